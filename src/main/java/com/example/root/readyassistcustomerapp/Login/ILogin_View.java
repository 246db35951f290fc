package com.example.root.readyassistcustomerapp.Login;

import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;

import java.util.List;

/**
 * Functions will be called in this interface by the login presenter
 */
public interface ILogin_View
{
    void clearText();
    /**
     * On failure obj and subscription_tos are null. On success both are set, though the list may
     * be empty.
     */
    void OnLoginResult(Login_Screen that, Boolean result, String message, Customer_TO obj, List<Subscription_TO> subscription_tos);
}
