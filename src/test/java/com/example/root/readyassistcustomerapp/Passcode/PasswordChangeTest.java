/*
 * Drives the password-change screen as a logged-in customer, then checks the result through the
 * login screen. The change goes through a confirmation dialog whose confirm button opens the home
 * screen. The session is then cleared, so the login screen can show that the old password now
 * fails and the new one works.
 */
package com.example.root.readyassistcustomerapp.Passcode;

import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.Login.Login_Screen;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.utils.PrefManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Change the password from the profile; the new one logs in and the old one no longer does. */
public class PasswordChangeTest extends JobTestBase {
    @Test
    public void newPasswordReplacesTheOld() {
        String mobile = newMobile();
        register("Neha Jain", mobile, "secret12");
        login(mobile, "secret12");
        PasswordChange screen = launch(PasswordChange.class);
        type(screen, R.id.passcode, "fresh789");
        type(screen, R.id.confirm_passcode, "fresh789");
        // A touch beside the fields, which leaves no field focused.
        tapBackground(screen);
        click(screen, R.id.change_passcode_btn);
        expectDialog("Your password has been changed").findViewById(R.id.confirm_button).performClick();
        // Confirming the dialog starts the home screen rather than returning to the previous
        // screen.
        assertEquals(FirstScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Clears the stored session so the following logins start from a logged-out state.
        new PrefManager(screen).clearSession();
        Login_Screen login = launch(Login_Screen.class);
        type(login, R.id.mobile, mobile);
        type(login, R.id.password, "secret12");
        click(login, R.id.login_btn);
        // The old password now gets this snackbar, and a login with the new password must then
        // succeed.
        expectSnackbar(login, "Incorrect Password");
        login(mobile, "fresh789");
    }
}
