/*
 * Callbacks through which the PostPayment activity receives results for the payment check, the
 * service request, the subscription step and the refreshed subscription list.
 */
package com.example.root.readyassistcustomerapp.PostPayment;

import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;

import java.util.List;

public interface PostPayment_Iview {
    public void onResult(PostPayment that, Boolean result, String message, PostPayment_TO pp_obj);
    public void onDemandResult(PostPayment that, Boolean result, String message);
    public void onSubscriptionResult(PostPayment that, Boolean result, String message);
    public void onUpdateSubscription(PostPayment that, Boolean result, String message,List<Subscription_TO> s_to_);

}
