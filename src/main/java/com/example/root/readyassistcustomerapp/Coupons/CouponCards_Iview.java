/*
 * These are the callbacks through which the coupon screen learns each step's outcome. Each one
 * gets the CouponCards instance, a success flag and a message.
 */
package com.example.root.readyassistcustomerapp.Coupons;

import com.example.root.readyassistcustomerapp.Packages.Packages_TO;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;

import java.util.List;

public interface CouponCards_Iview {
    void onResult(CouponCards that, Boolean result, String message);

    /**
     * subs_List is the updated subscription list that is stored on success.
     */
    void OnUpdateSubscription(CouponCards that, Boolean result, String message, List<Subscription_TO> subs_List);

    void OnPaymentResult(CouponCards that, Boolean result, String message, Packages_TO pkg);
}
