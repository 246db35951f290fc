/*
 * Opens the terms from the home drawer and checks both ways back. The back icon and the system
 * back key each finish the screen and also start the home screen explicitly.
 */
package com.example.root.readyassistcustomerapp.Terms_Conditions;

import android.content.Intent;

import com.example.root.readyassistcustomerapp.First.DrawerTest;
import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's Terms & Conditions shows the terms; back (icon or key) returns home. */
public class TermsTest extends JobTestBase {
    @Test
    public void drawerShowsTermsAndBackReturnsHome() {
        FirstScreen home = home(loggedInCustomer("Asha Rao"));
        DrawerTest.tapDrawerItem(home, "Terms & Conditions");
        terms screen = next(home, terms.class);
        assertEquals("TERMS & CONDITIONS", text(screen, R.id.heading));
        // The terms text is visible and begins with its first numbered clause.
        assertTrue(screen.findViewById(R.id.details).isShown());
        assertTrue(text(screen, R.id.details).startsWith("1. Roadside help"));

        click(screen, R.id.back);
        assertTrue(screen.isFinishing());
        next(screen, FirstScreen.class);

        // A fresh launch tests the back key separately from the icon.
        screen = launch(terms.class);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Back finishes the screen and also starts FirstScreen.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(FirstScreen.class.getName(), started.getComponent().getClassName());
    }
}
