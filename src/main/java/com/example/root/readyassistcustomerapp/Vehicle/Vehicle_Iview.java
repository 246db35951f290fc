/*
 * Callback through which a subscription check returns its outcome to the vehicle screen.
 */
package com.example.root.readyassistcustomerapp.Vehicle;

import java.util.List;

public interface Vehicle_Iview {
    void onResult(Vehicle_Screen that , Boolean result , String message , Subscription_TO subObj , Boolean active , List<Subscription_TO> filter_list);
}
