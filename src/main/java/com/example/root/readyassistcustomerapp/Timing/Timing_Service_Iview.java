/*
 * Callback through which the presenter hands the order result and the updated booking to the
 * screen.
 */
package com.example.root.readyassistcustomerapp.Timing;

import com.example.root.readyassistcustomerapp.Regular_Service.Regular_Service_TO;

public interface Timing_Service_Iview {
    void onResult(Timing_Service that, Boolean result, String message, Regular_Service_TO regular_to);
}
