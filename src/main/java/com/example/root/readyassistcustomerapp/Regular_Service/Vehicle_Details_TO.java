/*
 * One make and model with two int prices, all set by callers. A default object reads as offering
 * neither service, because unset prices are 0.
 */
package com.example.root.readyassistcustomerapp.Regular_Service;

/**
 * One vehicle catalogue row with the prices of the two general services; a price of 0 means not
 * offered.
 */
public class Vehicle_Details_TO {
    private String make;
    private String model;
    /**
     * Each price is compared with 0 on its own, so a model can offer one service and not the
     * other.
     */
    private int price_general_service;
    private int price_general_checkup;

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getPrice_general_service() {
        return price_general_service;
    }

    public void setPrice_general_service(int price_general_service) {
        this.price_general_service = price_general_service;
    }

    public int getPrice_general_checkup() {
        return price_general_checkup;
    }

    public void setPrice_general_checkup(int price_general_checkup) {
        this.price_general_checkup = price_general_checkup;
    }
}
