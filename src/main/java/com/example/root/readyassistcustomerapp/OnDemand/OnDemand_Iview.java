/*
 * Callback through which the presenter reports a subscription check's outcome.
 */
package com.example.root.readyassistcustomerapp.OnDemand;

import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;

public interface OnDemand_Iview {

    void OnResult(OnDemandService that, boolean result, String message, Subscription_TO obj);
}
