package com.example.root.readyassistcustomerapp.utils;

/**
 * Shared constants. Interface fields are implicitly public, static and final. The server's base
 * URL is a setting: the system property api.url, with the production host as its default.
 */
public interface ProjectConstant { String url=System.getProperty("api.url", "https://api-service.example");
    String public_key="YOUR_RAZORPAY_KEY_ID";
}
