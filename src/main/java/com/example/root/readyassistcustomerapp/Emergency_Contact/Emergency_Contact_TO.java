/*
 * Holds four texts of an emergency contact with plain getters and setters. Nothing here checks or
 * formats them, so a null or empty value passes through unchanged.
 */
package com.example.root.readyassistcustomerapp.Emergency_Contact;

/**
 * The customer's emergency contact and medical claim details.
 */
public class Emergency_Contact_TO {
    private String name;
    private String mobile;
    /**
     * The claim fields are independent of name and mobile; any field not set stays null.
     */
    private String medical_claim_id;
    private String medical_claim_company;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMedical_claim_id() {
        return medical_claim_id;
    }

    public void setMedical_claim_id(String medical_claim_id) {
        this.medical_claim_id = medical_claim_id;
    }

    public String getMedical_claim_company() {
        return medical_claim_company;
    }

    public void setMedical_claim_company(String medical_claim_company) {
        this.medical_claim_company = medical_claim_company;
    }
}
