/*
 * Goes from the home drawer to Contact Us, checks the shown number, and checks that tapping it
 * fires ACTION_DIAL, which opens the dialer without placing the call.
 */
package com.example.root.readyassistcustomerapp.ContactUs;

import android.content.Intent;

import com.example.root.readyassistcustomerapp.First.DrawerTest;
import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drawer → Contact Us; tapping the number opens the dialer with it. */
public class ContactUsTest extends JobTestBase {
    @Test
    public void tappingTheNumberOpensTheDialer() {
        FirstScreen home = home(loggedInCustomer("Asha Rao"));
        DrawerTest.tapDrawerItem(home, "Contact Us");
        ContactUs screen = next(home, ContactUs.class);
        assertEquals("☎ 555 0100 100", text(screen, R.id.details));
        click(screen, R.id.details);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel: URI carries only the digits, without the spaces and symbol shown on screen.
        assertEquals("tel:5550100100", dial.getDataString());
    }
}
