/*
 * Plain catalogue fields plus a selection flag that setSelected changes. Regular_Service_TO keeps
 * a list of these, so a change made to an element is stored only when that order is saved again.
 */
package com.example.root.readyassistcustomerapp.Regular_Service;

/**
 * An add-on service of a regular-service order. selected is false until the user ticks it.
 */
public class AddOn_Services {
    private String service_id;
    private String service_description;
    private String service_brief;
    /**
     * A whole int, like Services_TO.price; 0 when never set.
     */
    private int price;
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
