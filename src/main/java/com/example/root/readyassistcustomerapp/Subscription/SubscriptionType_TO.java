/*
 * Two ids with getters and no setters, so a fresh object returns null for both.
 */
package com.example.root.readyassistcustomerapp.Subscription;

/**
 * A subscription plan, read only by the PostPayment screen.
 */
public class SubscriptionType_TO {
    private String id;
    private String renew_subscriptionid;

    public String getId() {
        return id;
    }

    public String getRenew_subscriptionid() {
        return renew_subscriptionid;
    }
}
