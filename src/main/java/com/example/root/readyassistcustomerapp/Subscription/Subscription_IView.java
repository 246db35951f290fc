/*
 * Callbacks through which Subscription_Presenter reports each outcome to the screen: a success
 * flag, a message for the user, and the parsed data, or null on failure.
 */
package com.example.root.readyassistcustomerapp.Subscription;

import com.example.root.readyassistcustomerapp.Packages.Packages_TO;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;

import java.util.List;

public interface Subscription_IView {
    void OnSubscriptionUpdate(Subscription_Screen that, Boolean result, String message, List<Subscription_TO> sub_list);
    void OnSubscriptionResult(Subscription_Screen that, Boolean result, String message);
    void OnPackageResult(Subscription_Screen that, Boolean result, String message, Packages_TO pkg);
}
