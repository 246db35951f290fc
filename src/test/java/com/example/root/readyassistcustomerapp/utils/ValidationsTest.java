/*
 * Checks each Validations rule on inputs it must take and must refuse; every assertion is given
 * the input as its message, so a failure names the value that broke the rule.
 */
package com.example.root.readyassistcustomerapp.utils;

import com.example.root.readyassistcustomerapp.JobTestBase;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The format rules the screens rely on, each with inputs it must take and refuse. */
public class ValidationsTest extends JobTestBase {
    @Test
    public void rulesTakeGoodAndRefuseBadInput() {
        Validations v = new Validations();
        // checkYear's upper bound is the current year, read at run time so the test holds in any
        // year.
        int year = Calendar.getInstance().get(Calendar.YEAR);

        assertTrue(v.mobileCheck("9876543210"));
        // Login checks the trimmed length, then this the typed text: a space must not pass.
        for (String bad : new String[]{"987654321", "98765432101", " 9876543210", "98765-4321", "+919876543"}) assertFalse(bad, v.mobileCheck(bad));

        assertTrue(v.checkEmail("asha.rao@mail.example"));
        for (String bad : new String[]{"asha.mail.example", "asha@", "asha @mail.example"}) assertFalse(bad, v.checkEmail(bad));

        assertTrue(v.letterCheck("Asha Rao"));
        // An empty name fails here, unlike letter_digitCheck below, which takes empty text.
        for (String bad : new String[]{"Asha2", "Asha-Rao", ""}) assertFalse(bad, v.letterCheck(bad));

        assertTrue(v.checkPassword("secret1"));
        // A five-character password, one with a space and one with a symbol must all fail.
        for (String bad : new String[]{"abc12", "secret 1", "secret!"}) assertFalse(bad, v.checkPassword(bad));

        // Optional fields (medical claim id) are checked empty; reg numbers may hold spaces.
        for (String good : new String[]{"", "KA01AB1234", "KA 01 AB 1234"}) assertTrue(good, v.letter_digitCheck(good));
        for (String bad : new String[]{"KA-01", "KA01#"}) assertFalse(bad, v.letter_digitCheck(bad));

        // add_new_vehicle parses the year after this check, so nothing parseInt refuses may pass.
        for (String good : new String[]{"2015", Integer.toString(year)}) assertTrue(good, v.checkYear(good));
        for (String bad : new String[]{Integer.toString(year + 1), "20a5", " 2015", ""}) assertFalse(bad, v.checkYear(bad));

        assertTrue(v.checkCoupon("RC1234"));
        // Coupon codes take no separator, neither a hyphen nor a space.
        for (String bad : new String[]{"RC-1234", "RC 1234"}) assertFalse(bad, v.checkCoupon(bad));

        assertTrue(v.checkPin("4821"));
        // Only digits pass: a letter, a space or empty text fails.
        for (String bad : new String[]{"48a1", "48 21", ""}) assertFalse(bad, v.checkPin(bad));
    }
}
