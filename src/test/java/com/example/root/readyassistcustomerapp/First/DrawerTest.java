/*
 * Opens each drawer row from a fresh home screen and checks that it starts its screen and finishes
 * home. It then checks that logout asks first, and that only confirming clears the stored customer
 * and opens login. tapDrawerItem is public so other tests can open the drawer by its icon and
 * click a row by title.
 */
package com.example.root.readyassistcustomerapp.First;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.App_Suggestion.App_Suggestion_Screen;
import com.example.root.readyassistcustomerapp.ContactUs.ContactUs;
import com.example.root.readyassistcustomerapp.Emergency_Contact.Emergency_Contact_Screen;
import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.Login.Login_Screen;
import com.example.root.readyassistcustomerapp.MyServiceRequest.MyService_Request;
import com.example.root.readyassistcustomerapp.My_Profile.My_Profile_Screen;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Terms_Conditions.terms;
import com.example.root.readyassistcustomerapp.utils.PrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each drawer item opens its screen; logout asks, clears the session and opens login. */
public class DrawerTest extends JobTestBase {
    @Test
    public void itemsOpenTheirScreensAndLogoutEndsTheSession() {
        Intent intent = loggedInCustomer("Asha Rao");
        String[] titles = {"My Profile", "My Service Requests", "Emergency Contacts", "Terms & Conditions", "App Suggestions", "Contact Us"};
        Class<?>[] screens = {My_Profile_Screen.class, MyService_Request.class, Emergency_Contact_Screen.class, terms.class, App_Suggestion_Screen.class, ContactUs.class};
        // titles and screens are parallel arrays: index i pairs a row title with the activity it
        // must start.
        for (int i = 0; i < titles.length; i++) {
            // A new home each round, because every tap finishes the previous one.
            FirstScreen home = home(intent);
            tapDrawerItem(home, titles[i]);
            next(home, screens[i].asSubclass(Activity.class));
            assertTrue(titles[i], home.isFinishing());
        }

        FirstScreen home = home(intent);
        tapDrawerItem(home, "Logout");
        Dialog asked = expectDialog("Are you sure ?");
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        // Before confirming, nothing has started and the session is still stored, so showing the
        // dialog alone must not log out.
        assertNull(shadowOf(home).peekNextStartedActivity());
        assertNotNull(prefs.getObject("Customer_JSON"));
        asked.findViewById(R.id.confirm_button).performClick();
        // Runs the work posted by the confirm before the session is read.
        shadowOf(getMainLooper()).idle();
        assertNull(prefs.getObject("Customer_JSON"));
        next(home, Login_Screen.class);
    }

    /** Opens the drawer with its icon, as a user does, and taps the row with this title. */
    public static void tapDrawerItem(FirstScreen home, String title) {
        // The version check's answer dismisses whatever dialog pd holds, so let it come first.
        waitFor("the map's loading dialog to close", () -> !home.pd.isShowing());
        click(home, R.id.navDrawer_IV);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opening is an animated scroll. Each round advances one 16 ms frame and calls
        // computeScroll to step it, and the loop gives up after 200 rounds (3.2 s of virtual time)
        // so the assert reports a drawer that never opened.
        for (int i = 0; i < 200 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue("drawer open", drawer.isDrawerOpen(GravityCompat.START));
        ListView rows = home.findViewById(R.id.navList);
        // Only rows the ListView has laid out as children are searched, so a title past the
        // visible rows is reported as missing.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // contentEquals compares against the CharSequence directly, so styled text still
            // matches the plain title.
            if (title.contentEquals(((TextView) row.findViewById(R.id.nav_title)).getText())) {
                row.performClick();
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        fail("no drawer row " + title);
    }
}
