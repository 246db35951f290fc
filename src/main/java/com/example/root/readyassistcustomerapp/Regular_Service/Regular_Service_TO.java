/*
 * Collects the choices of a regular-service booking in one object: vehicle, service, add-ons, date
 * and time, prices, taxes and the server's order ids. The object is saved and read back as Gson
 * JSON between screens. Every field is set by callers and the class computes nothing, so price,
 * discount and final_amount stay exactly as set. Several fields have only a setter or only a
 * getter, yet they still travel in the stored JSON.
 */
package com.example.root.readyassistcustomerapp.Regular_Service;

import com.example.root.readyassistcustomerapp.Choose_Service.TaxTO;
import com.example.root.readyassistcustomerapp.Packages.Services_TO;

import java.util.List;

/**
 * An on-demand regular-service order in progress, stored as Gson JSON under "Regular_Service".
 */
public class Regular_Service_TO {
    private String vehicle_number;
    private String vehicle_type;
    private String make;
    private String model;
    private String service_type;
    /**
     * A Services_TO, so its count and brief are stored along with the id and price.
     */
    private Services_TO service;
    /**
     * add_ons holds the full objects, while add_on_ids and add_on_desc hold only texts. Nothing
     * here keeps the three in step, so a caller changing add_ons must set the other two again.
     */
    private List<AddOn_Services> add_ons;
    private List<String> add_on_ids;
    private List<String> add_on_desc;
    /**
     * A double here, while Services_TO and AddOn_Services keep int prices.
     */
    private double price;
    private double final_amount;
    /**
     * The discount fields have setters only: they reach the stored JSON but are not read back
     * through this class.
     */
    private String discount_name;
    private double discount_amount;
    /**
     * order_id and shortid stay null until a caller sets them.
     */
    private String order_id;
    private String shortid;
    private List<TaxTO> tax_list;
    /**
     * These five date and time texts are independent. Nothing here derives one from another, so
     * each must be set on its own.
     */
    private String date;
    private String date_text;
    private String time;
    private String f_time;
    private String date_time;
    private String payment_type;
    /**
     * Never set, so it stays null and is left out of the order request.
     */
    private String payment_status;
    /**
     * Getter only, so it stays null unless the stored JSON being read carries it.
     */
    private String address;

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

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

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public Services_TO getService() {
        return service;
    }

    public void setService(Services_TO service) {
        this.service = service;
    }

    public List<AddOn_Services> getAdd_ons() {
        return add_ons;
    }

    public void setAdd_ons(List<AddOn_Services> add_ons) {
        this.add_ons = add_ons;
    }

    public void setAdd_on_ids(List<String> add_on_ids) {
        this.add_on_ids = add_on_ids;
    }

    public void setAdd_on_desc(List<String> add_on_desc) {
        this.add_on_desc = add_on_desc;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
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

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getShortid() {
        return shortid;
    }

    public void setShortid(String shortid) {
        this.shortid = shortid;
    }

    public List<TaxTO> getTax_list() {
        return tax_list;
    }

    public void setTax_list(List<TaxTO> tax_list) {
        this.tax_list = tax_list;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate_text() {
        return date_text;
    }

    public void setDate_text(String date_text) {
        this.date_text = date_text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getF_time() {
        return f_time;
    }

    public void setF_time(String f_time) {
        this.f_time = f_time;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public String getAddress() {
        return address;
    }
}
