package com.example.root.readyassistcustomerapp.Transfer;

import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;

import java.util.List;

/**
 * Callbacks from SMS_Transfer_presenter. When result is false, list is always null.
 */
public interface SMS_Transfer_iview {
    void OnResult(SMS_Verify_Transfer that, Boolean result, String message);
    void OnUpdateSubscription(SMS_Verify_Transfer that, Boolean result, String message, List<Subscription_TO> list);
}
