/*
 * Two text fields set by the caller. vehicleType has only a setter, so code reading this class
 * sees just regNo.
 */
package com.example.root.readyassistcustomerapp.OnDemand;

/**
 * The vehicle of an on-demand request.
 */
public class OnDemandTO {
    private String regNo;
    private String vehicleType;

    public String getRegNo() {
        return regNo;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }
}
