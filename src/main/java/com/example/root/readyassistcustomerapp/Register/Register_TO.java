/*
 * Four texts with getters and setters and no checks. Gson writes them under their field names, so
 * renaming a field drops its value from data already stored.
 */
package com.example.root.readyassistcustomerapp.Register;

/**
 * The details typed at registration, stored as Gson JSON under "Register_Data" until the OTP is
 * checked.
 */
public class Register_TO {
    private String name;
    private String email;
    private String mobile;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
