/*
 * A plain holder filled by setters. orderTO.servicesOf, for one, sets the id, description and
 * price, leaving service_brief null and count 0.
 */
package com.example.root.readyassistcustomerapp.Packages;

/**
 * One service of a subscription, of an order or of the service catalogue. It keeps Object's equals
 * and hashCode: Choose_Service keys a HashMap by these objects and removes them from lists by
 * identity.
 */
public class Services_TO {
    /**
     * service_id plays no part in equality, so two objects with the same id are still distinct map
     * keys.
     */
    private String service_id;
    private String service_description;
    private String service_brief;
    /**
     * 0 when the server sends no price.
     */
    private int price;
    /**
     * Uses left: 0 is used up and -1 is unlimited.
     */
    private int count;

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getService_description() {
        return service_description;
    }

    public void setService_description(String service_description) {
        this.service_description = service_description;
    }

    public String getService_brief() {
        return service_brief;
    }

    public void setService_brief(String service_brief) {
        this.service_brief = service_brief;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    /**
     * Any int is accepted. Nothing here keeps count at -1 or above, so callers that decrement it
     * decide where to stop.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
