/*
 * Plain fields with getters and setters and no logic. Gson writes the stored JSON under the field
 * names, so renaming a field loses that value for customers already saved.
 */
package com.example.root.readyassistcustomerapp.Login;

/**
 * The logged-in customer. It is stored as Gson JSON under "Customer_JSON", and its presence marks
 * the user as logged in. username is the mobile number as typed at login.
 */
public class Customer_TO {
    private String username;
    /**
     * Kept as text with the rest of the customer, so it is in the stored JSON along with every
     * other field.
     */
    private String access_token;
    private String customer_id;
    private String name;
    private String location;
    private String email;
    private String gender;
    private String address;
    /**
     * latitude and longitude are primitives, so an absent value reads as 0.0, not null.
     */
    private double latitude;
    private double longitude;
    private String customerLoc;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCustomerLoc() {
        return customerLoc;
    }

    public void setCustomerLoc(String customerLoc) {
        this.customerLoc = customerLoc;
    }
}
