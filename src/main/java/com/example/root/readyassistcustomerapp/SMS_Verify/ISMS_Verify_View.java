/*
 * Callbacks through which the SMS verification presenter reports to its screen: a request to clear
 * input, and a success flag with a message for account creation, mobile change and login; the
 * login callback also carries the customer and subscriptions.
 */
package com.example.root.readyassistcustomerapp.SMS_Verify;

import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;

import java.util.List;

public interface ISMS_Verify_View {

    void clearText();

    /*Methods to post results to view */

    void OnVerifyResult(SMS_Verify_Screen sms_verify_screen, Boolean verified, String s_msg);

    void OnMobileVerifyResult(SMS_Verify_Screen sms_verify_screen, Boolean verified, String s_msg);

    void OnLoginResult(SMS_Verify_Screen sms_verify_screen, Boolean result, String s_msg, Customer_TO customer_to, List<Subscription_TO> subscription_tos);


}
