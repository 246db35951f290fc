/*
 * Holds one tax line as a name and a double amount, read and written through plain accessors with
 * no checks or rounding.
 */
package com.example.root.readyassistcustomerapp.Choose_Service;

public class TaxTO {
    private String tax_name;
    private double tax_amount;

    public String getTax_name() {
        return tax_name;
    }

    public void setTax_name(String tax_name) {
        this.tax_name = tax_name;
    }

    public double getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(double tax_amount) {
        this.tax_amount = tax_amount;
    }
}
