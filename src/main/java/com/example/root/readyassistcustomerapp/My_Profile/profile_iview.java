/*
 * Callbacks through which profile_presenter returns each request's success, message, and resulting
 * profile or null.
 */
package com.example.root.readyassistcustomerapp.My_Profile;

import com.example.root.readyassistcustomerapp.Login.Customer_TO;

public interface profile_iview {

    void OnProfileUpdate(My_Profile_Screen that, Boolean result, String message, Customer_TO customer_to);

    void OnMobileUpdate(My_Profile_Screen that, Boolean result, String message, Customer_TO customer_to);
}
