/*
 * Sets the backend's current android version, opens home and inspects the dialogs. v3 and v2 must
 * raise no AlertDialog; v4 must offer a download whose positive button starts a view intent. The
 * finally block restores v3 so later tests on the shared backend see no prompt.
 */
package com.example.root.readyassistcustomerapp.First;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.example.root.readyassistcustomerapp.JobTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's update check offers the download only when the server has a newer version. */
public class VersionCheckTest extends JobTestBase {
    @Test
    public void updateIsOfferedOnlyForANewerVersion() {
        Intent intent = loggedInCustomer("Gopal Shetty");
        try {
            for (String same_or_older : new String[]{"v3", "v2"}) {
                backend.setCurrentVersion("android", same_or_older);
                FirstScreen home = home(intent);
                // Only after pd closes has the check answered, so only then does the absence of an
                // AlertDialog mean anything.
                waitFor("version check", () -> !home.pd.isShowing());
                // All dialogs shown so far in the test are checked, including earlier rounds'.
                for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof AlertDialog);
            }
            backend.setCurrentVersion("android", "v4");
            FirstScreen home = home(intent);
            AlertDialog update = (AlertDialog) expectDialog("A new version of this app is available, To update click on download");
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the button's posted work so the download intent exists before it is read.
            shadowOf(getMainLooper()).idle();
            Intent download = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("https://download.example/customer-app.apk", download.getDataString());
        } finally {
            backend.setCurrentVersion("android", "v3");
        }
    }
}
