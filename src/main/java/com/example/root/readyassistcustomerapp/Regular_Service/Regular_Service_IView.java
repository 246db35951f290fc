/*
 * Callbacks that hand the add-vehicle screen its makes, models and add-on lists, each with a
 * success flag and message.
 */
package com.example.root.readyassistcustomerapp.Regular_Service;

import java.util.List;
import java.util.Map;

public interface Regular_Service_IView {

   void onResult(Regular_Service_AddVehicle that, boolean result, String message, Map<String, List<String>> vehicle, List<Vehicle_Details_TO> list);
   void onServiceResult(Regular_Service_AddVehicle that, boolean result, String message, List<AddOn_Services> list);

}
