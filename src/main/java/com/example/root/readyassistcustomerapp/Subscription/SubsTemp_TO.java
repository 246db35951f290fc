/*
 * One shape serves three flows, told apart by the key it is stored under and by type. Fields a
 * flow does not use stay null or 0. Callers fill it with setters, and nothing here recomputes
 * amount, discount or final_amount from the lists.
 */
package com.example.root.readyassistcustomerapp.Subscription;

import com.example.root.readyassistcustomerapp.Choose_Service.TaxTO;
import com.example.root.readyassistcustomerapp.Packages.Services_TO;

import java.util.List;

/**
 * A vehicle and order in progress: a subscription being bought ("Subscription_Detail") or an
 * on-demand breakdown or towing order ("Ondemand_Breakdown_Details", "Towing_Ondemand"), stored as
 * Gson JSON.
 */
public class SubsTemp_TO {
    private String type;
    private String reg_no;
    private String maker;
    private String model;
    /**
     * An int, so an unset year reads as 0.
     */
    private int year;
    private String fuel;
    private String owner;
    private String package_type;
    /**
     * orderid and shortid stay null until a caller sets them.
     */
    private String orderid;
    private String shortid;
    /**
     * The order's Services_TO entries; null until setList is called.
     */
    private List<Services_TO> list;
    /**
     * Null until setTaxList; nothing here adds the taxes into final_amount.
     */
    private List<TaxTO> taxList;
    private double amount;
    private double final_amount;
    /**
     * The discount fields have setters only: they are written to the stored JSON but not read back
     * through this class.
     */
    private String discount_name;
    private double discount_amount;
    private String payment_type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReg_no() {
        return reg_no;
    }

    public void setReg_no(String reg_no) {
        this.reg_no = reg_no;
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

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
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

    public String getPackage_type() {
        return package_type;
    }

    public void setPackage_type(String package_type) {
        this.package_type = package_type;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getShortid() {
        return shortid;
    }

    public void setShortid(String shortid) {
        this.shortid = shortid;
    }

    public List<Services_TO> getList() {
        return list;
    }

    public void setList(List<Services_TO> list) {
        this.list = list;
    }

    public List<TaxTO> getTaxList() {
        return taxList;
    }

    public void setTaxList(List<TaxTO> taxList) {
        this.taxList = taxList;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getFinal_amount() {
        return final_amount;
    }

    public void setFinal_amount(double final_amount) {
        this.final_amount = final_amount;
    }

    public void setDiscount_name(String discount_name) {
        this.discount_name = discount_name;
    }

    public void setDiscount_amount(double discount_amount) {
        this.discount_amount = discount_amount;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }
}
