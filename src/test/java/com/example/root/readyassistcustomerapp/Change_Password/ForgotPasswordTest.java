/*
 * Covers password reset against the backend. A reset for a registered email must send a fresh
 * password by SMS that replaces the old one. An unknown email must show an error and start
 * nothing.
 */
package com.example.root.readyassistcustomerapp.Change_Password;

import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.Login.Login_Screen;
import com.example.root.readyassistcustomerapp.R;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password. A new password goes to the registered mobile by SMS and logs in. */
public class ForgotPasswordTest extends JobTestBase {
    @Test
    public void newPasswordArrivesBySmsAndLogsIn() {
        String mobile = newMobile();
        String email = register("Meena Iyer", mobile, "secret12");
        Change_Password_Screen screen = launch(Change_Password_Screen.class);
        type(screen, R.id.email, email);
        click(screen, R.id.change);
        expectDialog("PASSWORD RESET SUCCESSFUL").findViewById(R.id.confirm_button).performClick();
        Login_Screen login = next(screen, Login_Screen.class);
        // The greedy .* on both sides leaves only the captured word; if the phrase is absent, the
        // message comes back whole and the login below fails.
        String password = backend.lastSms(mobile).replaceAll(".*Your new password is (\\w+).*", "$1");
        type(login, R.id.mobile, mobile);
        type(login, R.id.password, "secret12");
        click(login, R.id.login_btn);
        // The old password must now be refused, so the reset really replaced it.
        expectSnackbar(login, "Incorrect Password");
        login(mobile, password);
    }

    @Test
    public void unknownEmailIsReported() {
        Change_Password_Screen screen = launch(Change_Password_Screen.class);
        type(screen, R.id.email, "nobody" + newMobile() + "@mail.example");
        click(screen, R.id.change);
        expectSnackbar(screen, "Email id not found");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
