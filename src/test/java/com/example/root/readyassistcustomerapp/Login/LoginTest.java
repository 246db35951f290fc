/*
 * Checks that a registered customer's login stores their session and reaches home, and that a
 * wrong password or an unknown number is refused on the login screen with its own message, with
 * nothing started or stored.
 */
package com.example.root.readyassistcustomerapp.Login;

import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.utils.PrefManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Login with mobile number and password. */
public class LoginTest extends JobTestBase {
    @Test
    public void registeredCustomerReachesHome() {
        String mobile = newMobile();
        register("Asha Rao", mobile, "secret12");
        login(mobile, "secret12");
        Customer_TO stored = storedCustomer();
        // The stored username is the mobile number the customer logged in with.
        assertEquals(mobile, stored.getUsername());
        assertEquals("Asha Rao", stored.getName());
    }

    @Test
    public void wrongPasswordAndUnknownNumberStayOnLogin() {
        String mobile = newMobile();
        register("Asha Rao", mobile, "secret12");
        Login_Screen screen = launch(Login_Screen.class);
        type(screen, R.id.mobile, mobile);
        type(screen, R.id.password, "secret13");
        click(screen, R.id.login_btn);
        expectSnackbar(screen, "Incorrect Password");
        // The same screen is reused; a fresh number from newMobile() was never registered, so the
        // backend reports no such user.
        type(screen, R.id.mobile, newMobile());
        type(screen, R.id.password, "secret12");
        click(screen, R.id.login_btn);
        expectSnackbar(screen, "User does not exists, Please register");
        // Neither refusal may open another screen or leave a session behind.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(new PrefManager(screen).getObject("Customer_JSON"));
    }
}
