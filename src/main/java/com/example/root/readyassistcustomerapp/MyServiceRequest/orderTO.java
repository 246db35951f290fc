/*
 * Parses one order JSONObject into fields through setOrderJson, then serves them through getters.
 * The few setters let screens change the order id and the payment figures after parsing. Nested
 * arrays go through servicesOf for services and add-ons, and through an inline loop for taxes.
 * Each of these always yields a non-null list. Call setOrderJson before any getter, because a
 * fresh object has null lists and strings.
 */
package com.example.root.readyassistcustomerapp.MyServiceRequest;

import com.example.root.readyassistcustomerapp.Choose_Service.TaxTO;
import com.example.root.readyassistcustomerapp.Packages.Services_TO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One order of the /order/list answer. setOrderJson copies the values into plain fields, because
 * the order is stored as Gson JSON ("My_Service_Req", "Order_Success_Payment") and read back.
 * Missing keys leave the defaults: "" for texts, 0 for numbers, false for flags and empty lists;
 * date, timing and discount_name stay null when missing.
 */
public class orderTO {
    private String orderid;
    private String short_id;
    private String regNo;
    private String make;
    private String model;
    private String name;
    private String address;
    private String date;
    private String timing;
    private String time;
    private boolean order_cancelled;
    private boolean work_started;
    private boolean work_ended;
    /**
     * "demand" or "subscription".
     */
    private String orderType;
    /**
     * "regular" or "breakdown": picks the payment call after an online payment.
     */
    private String order_type;
    private boolean payment_status;
    private String payment_type;
    private List<Services_TO> service_list;
    private List<Services_TO> addon_list;
    private List<TaxTO> tax_list;
    private double amount;
    private double final_amount;
    private String discount_name;
    private double discount_amount;
    private double paid_amount;
    private int due_amount;

    public void setOrderJson(JSONObject json) {
        orderid = json.optString("orderid");
        short_id = json.optString("short_id");
        // The JSON key is reg_no but the field is regNo, so a Gson round trip stores it as regNo.
        regNo = json.optString("reg_no");
        make = json.optString("make");
        model = json.optString("model");
        name = json.optString("name");
        address = json.optString("address");
        // isNull is true both for a missing key and for a JSON null, so either case gives null
        // here instead of optString's fallback.
        date = json.isNull("date") ? null : json.optString("date");
        timing = json.isNull("timing") ? null : json.optString("timing");
        // time uses plain optString, so a missing key gives "" rather than null as date and timing
        // do.
        time = json.optString("time");
        // Each flag is false when its key is missing.
        order_cancelled = json.optBoolean("order_cancelled");
        work_started = json.optBoolean("work_started");
        work_ended = json.optBoolean("work_ended");
        orderType = json.optString("orderType");
        order_type = json.optString("order_type");
        payment_status = json.optBoolean("payment_status");
        payment_type = json.optString("payment_type");
        // Both lists come from servicesOf, so an absent array gives an empty list, not null.
        service_list = servicesOf(json.optJSONArray("services"));
        addon_list = servicesOf(json.optJSONArray("addon_services"));
        // A new list on every call, left empty when tax_array is absent.
        tax_list = new ArrayList<TaxTO>();
        JSONArray taxes = json.optJSONArray("tax_array");
        if (taxes != null) {
            for (int i = 0; i < taxes.length(); i++) {
                // Each element is expected to be an object carrying tax_name and price.
                JSONObject taxObj = taxes.optJSONObject(i);
                TaxTO tax = new TaxTO();
                tax.setTax_name(taxObj.optString("tax_name"));
                // The amount is read from the key price, not tax_amount. A missing price gives 0.
                tax.setTax_amount(taxObj.optDouble("price", 0));
                tax_list.add(tax);
            }
        }
        // Absent figures fall back to 0, so a missing amount cannot be told apart from a zero one.
        amount = json.optDouble("amount", 0);
        final_amount = json.optDouble("final_amount", 0);
        discount_name = json.isNull("discount_name") ? null : json.optString("discount_name");
        discount_amount = json.optDouble("discount_amount", 0);
        paid_amount = json.optDouble("paid_amount", 0);
        // Read as an int: optInt truncates a fractional value, so 12.75 becomes 12.
        due_amount = json.optInt("due_amount");
    }

    /**
     * Rows of {service_id, service_description, price}; a missing array gives an empty list.
     */
    private static List<Services_TO> servicesOf(JSONArray array) {
        List<Services_TO> list = new ArrayList<Services_TO>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each element is expected to be an object with service_id, service_description
                // and price.
                JSONObject servObj = array.optJSONObject(i);
                Services_TO serve = new Services_TO();
                serve.setService_id(servObj.optString("service_id"));
                serve.setService_description(servObj.optString("service_description"));
                // price is read as an int, so 99.5 is stored as 99, and a missing price gives 0.
                serve.setPrice(servObj.optInt("price"));
                list.add(serve);
            }
        }
        return list;
    }

    public String getOrderid() {
        return orderid;
    }

    /**
     * The only setter among the id fields. It lets a caller replace the id after parsing.
     */
    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getShort_id() {
        return short_id;
    }

    public String getRegNo() {
        return regNo;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDate() {
        return date;
    }

    public String getTiming() {
        return timing;
    }

    public String getTime() {
        return time;
    }

    public boolean isOrder_cancelled() {
        return order_cancelled;
    }

    public boolean isWork_started() {
        return work_started;
    }

    public boolean isWork_ended() {
        return work_ended;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrder_type() {
        return order_type;
    }

    public boolean getPayment_status() {
        return payment_status;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public List<Services_TO> getService_list() {
        return service_list;
    }

    public List<Services_TO> getAddon_list() {
        return addon_list;
    }

    public List<TaxTO> getTax_list() {
        return tax_list;
    }

    public double getAmount() {
        return amount;
    }

    public double getFinal_amount() {
        return final_amount;
    }

    /**
     * These setters let a screen adjust the figures after parsing. Calling setOrderJson again
     * overwrites them.
     */
    public void setFinal_amount(double final_amount) {
        this.final_amount = final_amount;
    }

    public String getDiscount_name() {
        return discount_name;
    }

    public void setDiscount_name(String discount_name) {
        this.discount_name = discount_name;
    }

    public double getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(double discount_amount) {
        this.discount_amount = discount_amount;
    }

    public double getPaid_amount() {
        return paid_amount;
    }

    public int getDue_amount() {
        return due_amount;
    }

    public void setDue_amount(int due_amount) {
        this.due_amount = due_amount;
    }
}
