/*
 * Callbacks that report, with a success flag and a message, the outcome of delete, transfer and
 * renew actions for the vehicle-details screen.
 */
package com.example.root.readyassistcustomerapp.Vehicle_Details;

public interface Vehicle_Details_iview {
    void onDeleteResult(Vehicle_Details_Screen activity, Boolean isSuccess, String message);
    void onTransferResult(Vehicle_Details_Screen activity, Boolean isSuccess, String message);
    void onRenewResult(Vehicle_Details_Screen activity, Boolean isSuccess, String message);
}
