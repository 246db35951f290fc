/*
 * Four texts set after a payment check. regNo has no getter, so only status, transaction id and
 * message are read back.
 */
package com.example.root.readyassistcustomerapp.PostPayment;

/**
 * The outcome of a payment check.
 */
public class PostPayment_TO {
    /**
     * Free text; nothing here limits which values it may hold.
     */
    private String status;
    private String regNo;
    private String transactionID;
    private String msg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
