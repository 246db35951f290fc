/*
 * Drives the splash screen under Robolectric's paused main looper, advancing virtual time to pin
 * down when it navigates. When online, it moves to the login screen after its delay. With no
 * active network, it stays put and shows support text and a call button that opens the dialer.
 */
package com.example.root.readyassistcustomerapp.Start_Screen;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.Login.Login_Screen;
import com.example.root.readyassistcustomerapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The splash. Online it opens the login screen after its delay; offline it offers the support call. */
public class SplashTest extends JobTestBase {
    @Test
    public void onlineReachesLoginAfterDelay() {
        start_screen splash = launch(start_screen.class);
        // Nothing has started at 1900 ms and login has started by 2100 ms, so the delay lies
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        next(splash, Login_Screen.class);
    }

    @Test
    public void offlineShowsSupportAndCallOpensDialer() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        start_screen splash = launch(start_screen.class);
        // Past the online delay, still no screen has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.support).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.call).getVisibility());
        click(splash, R.id.call);
        Intent dial = shadowOf(splash).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100100", dial.getData().toString());
    }
}
