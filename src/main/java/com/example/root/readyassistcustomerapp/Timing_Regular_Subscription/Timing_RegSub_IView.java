/*
 * Callbacks that tell the booking screen the outcome of the booking request and of the
 * subscription refresh.
 */
package com.example.root.readyassistcustomerapp.Timing_Regular_Subscription;

import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;

import java.util.List;

public interface Timing_RegSub_IView {

    void OnResult(Timing_RegSub that , Boolean result,String message);

    void OnUpdateSubscription(Timing_RegSub that , Boolean result,String message ,List<Subscription_TO> list);
}
