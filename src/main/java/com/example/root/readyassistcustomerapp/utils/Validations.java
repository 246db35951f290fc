/*
 * Stateless regex checks. String.matches anchors each pattern to the whole text, so a value passes
 * only if every character fits, and a null argument makes every method throw NullPointerException.
 */
package com.example.root.readyassistcustomerapp.utils;

import android.util.Patterns;

import java.util.Calendar;

/**
 * Format checks for the values typed on the screens. Each takes the text as the caller passes it,
 * so surrounding spaces fail every check except letterCheck and letter_digitCheck.
 */
public class Validations {

    /**
     * Exactly 10 digits.
     */
    public boolean mobileCheck(String mobile) {
        return mobile.matches("[0-9]{10}");
    }

    public boolean checkEmail(String email) {
        // Uses the platform's Patterns.EMAIL_ADDRESS expression, matched against the entire
        // string.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Letters and spaces (names of people and places), at least one character.
     */
    public boolean letterCheck(String text) {
        return text.matches("[a-zA-Z ]+");
    }

    /**
     * Letters, digits and spaces. An empty text passes, because optional fields are checked too.
     */
    public boolean letter_digitCheck(String text) {
        return text.matches("[a-zA-Z0-9 ]*");
    }

    /**
     * At least 6 letters or digits, no special characters.
     */
    public boolean checkPassword(String password) {
        // Example: abc123 passes; abc12 (too short) and abc12! (symbol) fail.
        return password.matches("[a-zA-Z0-9]{6,}");
    }

    /**
     * A 4-digit year that is not after the current year.
     */
    public boolean checkYear(String year) {
        // The regex runs first, so parseInt only ever sees four digits and cannot throw; 0999
        // passes the format, parses as 999 and so passes.
        return year.matches("[0-9]{4}")
                && Integer.parseInt(year) <= Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * A subscription card number: letters and digits only.
     */
    public boolean checkCoupon(String coupon) {
        return coupon.matches("[a-zA-Z0-9]+");
    }

    /**
     * An OTP: 4 to 6 digits.
     */
    public boolean checkPin(String pin) {
        // Example: 1234 and 123456 pass; 123 and 1234567 fail.
        return pin.matches("[0-9]{4,6}");
    }
}
