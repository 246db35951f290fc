/*
 * Holds one transaction id with no setter, so a fresh object returns null.
 */
package com.example.root.readyassistcustomerapp.Payment;

/**
 * A payment transaction, read only by the PostPayment screen.
 */
public class Transact_TO {
    private String transactionid;

    public String getTransactionid() {
        return transactionid;
    }
}
