package com.example.root.readyassistcustomerapp.utils;

/**
 * Shared constants. Interface fields are implicitly public, static and final.
 */
public interface ProjectConstant { String url="https://api-service.example";
    String public_key="YOUR_RAZORPAY_KEY_ID";
}
