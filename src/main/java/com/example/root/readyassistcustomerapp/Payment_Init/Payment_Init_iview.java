/*
 * Callbacks receiving the outcomes of breakdown payment, regular-service payment and coupon
 * discount requests.
 */
package com.example.root.readyassistcustomerapp.Payment_Init;

public interface Payment_Init_iview {
    
    void onBreakdownpayment(Boolean result, String message);

    void onRegularpayment(Boolean result, String message);

    void onDiscountApply(Boolean result, String message, String coupon_name, double discount_amount, String discountid, double final_amount);
}
