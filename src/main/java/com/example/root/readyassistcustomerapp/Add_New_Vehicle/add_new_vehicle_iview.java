/*
 * The callbacks that add_new_vehicle implements: onResult receives the presenter's maker-to-models
 * map, and onVehicleCheck receives the result of the form check.
 */
package com.example.root.readyassistcustomerapp.Add_New_Vehicle;

import com.example.root.readyassistcustomerapp.Regular_Service.Vehicle_Details_TO;

import java.util.List;
import java.util.Map;

public interface add_new_vehicle_iview {
    void onResult(add_new_vehicle that, boolean result, String message, Map<String, List<String>> vehicle, List<Vehicle_Details_TO> _list);

    void onVehicleCheck(add_new_vehicle that, boolean result, String message);
}
