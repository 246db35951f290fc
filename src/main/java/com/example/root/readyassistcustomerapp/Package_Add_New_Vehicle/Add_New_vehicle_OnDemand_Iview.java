/*
 * Callback contract for the on-demand add-vehicle screen: one result carries keyed car and bike
 * string lists, the other a price map.
 */
package com.example.root.readyassistcustomerapp.Package_Add_New_Vehicle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface Add_New_vehicle_OnDemand_Iview {
    void onResult(Add_New_vehicle_OnDemand activity, boolean result, String message, Map<String ,List<String>> car, Map<String ,List<String>> bike);
    void onDemandResult(Add_New_vehicle_OnDemand activity, boolean result, String message, HashMap<String,Integer> pricemap);

}
