/*
 * Drives the profile screen for a logged-in customer: location and gender edits that first fail
 * with the server unreachable and then succeed, and a mobile number change confirmed by the pin
 * sent to the new number. The tests log in again afterwards, so what is checked is what the
 * backend kept, not what the screen still shows.
 */
package com.example.root.readyassistcustomerapp.My_Profile;

import android.app.Activity;

import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.Login.Login_Screen;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.SMS_Verify.SMS_Verify_Screen;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Editing location and gender, and changing the mobile number with a pin, then logging in with it. */
public class MyProfileTest extends JobTestBase {
    /** Each edit first fails with the server down and is then sent again as it is. */
    @Test
    public void locationAndGenderAreSavedAndComeBackAtLogin() throws IOException {
        String mobile = newMobile();
        register("Kiran Das", mobile, "secret12");
        login(mobile, "secret12");
        My_Profile_Screen profile = launch(My_Profile_Screen.class);
        click(profile, R.id.edit_loc);
        type(profile, R.id.location, "Indiranagar");
        // clickWithServerDown already waits for the not-responding snackbar, so reaching the next
        // line means the first send failed.
        clickWithServerDown(profile, R.id.update_details_btn);
        // Edit mode is opened again before the retry; the typed location is still in the field and
        // is sent unchanged.
        click(profile, R.id.edit_loc);
        click(profile, R.id.update_details_btn);
        expectSnackbar(profile, "Profile is updated");
        click(profile, R.id.edit_gender);
        click(profile, R.id.female);
        clickWithServerDown(profile, R.id.update_details_btn);
        click(profile, R.id.edit_gender);
        click(profile, R.id.update_details_btn);
        // Waits on the stored session rather than on a message, so the gender must reach
        // Customer_JSON before the test goes on.
        waitFor("gender saved", () -> "female".equals(storedCustomer().getGender()));

        // login() clears the session first, so the values asserted below come from the backend's
        // login answer.
        login(mobile, "secret12");
        assertEquals("Indiranagar", storedCustomer().getLocation());
        assertEquals("female", storedCustomer().getGender());
    }

    @Test
    public void newMobileIsVerifiedByPinAndUsedForLogin() {
        String mobile = newMobile(), newMobile = newMobile();
        register("Kiran Das", mobile, "secret12");
        login(mobile, "secret12");
        My_Profile_Screen profile = launch(My_Profile_Screen.class);
        click(profile, R.id.edit_mob);
        enter(profile, R.id.mobile, newMobile);
        click(profile, R.id.update_details_btn);
        SMS_Verify_Screen sms = next(profile, SMS_Verify_Screen.class);
        // The pin goes to the new number, so it is read from that number's last SMS.
        type(sms, R.id.otp, pin(newMobile));
        click(sms, R.id.verify_btn);
        expectDialog("Your mobile number is changed. You will be logged out, Please login again")
                .findViewById(R.id.confirm_button).performClick();
        Login_Screen login = next(sms, Login_Screen.class);
        type(login, R.id.mobile, mobile);
        type(login, R.id.password, "secret12");
        click(login, R.id.login_btn);
        // The old number no longer belongs to any customer, so logging in with it is refused.
        expectSnackbar(login, "User does not exists, Please register");
        // The password is unchanged; only the username moved to the new number.
        login(newMobile, "secret12");
        assertEquals(newMobile, storedCustomer().getUsername());
    }

    @Test
    public void takenNumberAndWrongPinAreRefused() {
        String mobile = newMobile(), taken = newMobile(), newMobile = newMobile();
        register("Kiran Das", mobile, "secret12");
        register("Uma Shah", taken, "secret12");
        login(mobile, "secret12");
        My_Profile_Screen profile = launch(My_Profile_Screen.class);
        click(profile, R.id.edit_mob);
        // taken belongs to the other customer registered above, so the change must be refused.
        enter(profile, R.id.mobile, taken);
        click(profile, R.id.update_details_btn);
        expectSnackbar(profile, "Mobile number already exists");
        enter(profile, R.id.mobile, newMobile);
        click(profile, R.id.update_details_btn);
        SMS_Verify_Screen sms = next(profile, SMS_Verify_Screen.class);
        // Adds one to the real pin modulo 10000 and pads it to four digits, so a four-digit pin
        // always yields a different one: 4821 becomes 4822 and 9999 becomes 0000.
        type(sms, R.id.otp, String.format("%04d", (Integer.parseInt(pin(newMobile)) + 1) % 10000));
        click(sms, R.id.verify_btn);
        expectSnackbar(sms, "Invalid pin");
        // A wrong pin must leave the customer on the verify screen.
        assertNull(shadowOf(sms).getNextStartedActivity());
        // The original number must still log in, since neither attempt changed it.
        login(mobile, "secret12");
    }

    /** Typing into a field, which takes the focus as a tap on it would (the screen hides the keyboard of the focused view). */
    private static void enter(Activity a, int id, String text) {
        shadowOf(a).setCurrentFocus(a.findViewById(id));
        type(a, id, text);
    }
}
