/*
 * One vehicle's subscription record, with plain getters and setters and no logic. The three
 * Services_TO lists carry per-service counts, so a change to one entry reaches storage only when
 * the list or item holding it is saved again under its key.
 */
package com.example.root.readyassistcustomerapp.Vehicle;

import com.example.root.readyassistcustomerapp.Packages.Services_TO;

import java.util.List;

/**
 * One subscribed vehicle with its three service lists. It is stored as Gson JSON, as a list under
 * "Subscription_List" and alone under "Subscription_List_Item", so the field names are the stored
 * format.
 */
public class Subscription_TO {
    /**
     * This record's own id, separate from subscriptionType.
     */
    private String _id;
    /**
     * The package id.
     */
    private String subscriptionType;
    private String regNumber;
    /**
     * A primitive, so a record without it reads as inactive.
     */
    private boolean active;
    private String maker;
    private String model;
    private String vehicleType;
    /**
     * valid_till as sent by the server.
     */
    private String expiry;
    private String fuel;
    private String owner;
    /**
     * Setter only: written to the stored JSON but not read back through this class.
     */
    private String name;
    private List<Services_TO> breakdown_services;
    /**
     * Its spelling is also the stored key, so renaming the field would lose the list in records
     * already saved.
     */
    private List<Services_TO> regular_servives;
    private List<Services_TO> towing_services;
    /**
     * Set after a request is raised for this vehicle.
     */
    private String orderid;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public String getRegNumber() {
        return regNumber;
    }

    public void setRegNumber(String regNumber) {
        this.regNumber = regNumber;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getMaker() {
        return maker;
    }

    public void setMaker(String maker) {
        this.maker = maker;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Services_TO> getBreakdown_services() {
        return breakdown_services;
    }

    public void setBreakdown_services(List<Services_TO> breakdown_services) {
        this.breakdown_services = breakdown_services;
    }

    public List<Services_TO> getRegular_servives() {
        return regular_servives;
    }

    public void setRegular_servives(List<Services_TO> regular_servives) {
        this.regular_servives = regular_servives;
    }

    public List<Services_TO> getTowing_services() {
        return towing_services;
    }

    public void setTowing_services(List<Services_TO> towing_services) {
        this.towing_services = towing_services;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
