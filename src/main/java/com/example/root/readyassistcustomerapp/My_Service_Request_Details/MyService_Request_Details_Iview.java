/*
 * Callbacks through which the presenter hands each network result back to the screen, as a success
 * flag, a user-facing message and, for some calls, parsed values.
 */
package com.example.root.readyassistcustomerapp.My_Service_Request_Details;

public interface MyService_Request_Details_Iview {

    void cancelResult(MyService_Request_Details that, boolean isSuccess, String message);

    void onBreakdownpayment(Boolean isSuccess, String message);

    void onDiscountApply(Boolean isSuccess, String message, String coupon_name, double discount_amount, String discount_id, double final_amount, int due_amount);

    void onRegularpayment(Boolean isSuccess, String message);

    void onVerifyCheck(Boolean isSuccess, String message, Boolean flag);
}
