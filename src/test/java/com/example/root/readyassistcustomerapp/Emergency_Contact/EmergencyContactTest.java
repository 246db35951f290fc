/*
 * Drives the emergency-contact screen across several launches. Each launch waits for its listing,
 * each submit must finish the screen and start FirstScreen, and a reopened screen must show what
 * was saved. The second test cuts the server during a submit and checks that the same screen can
 * resend both a create and an update.
 */
package com.example.root.readyassistcustomerapp.Emergency_Contact;

import android.app.Activity;

import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The emergency contact is listed when the screen opens, then saved (created, later updated). */
public class EmergencyContactTest extends JobTestBase {
    @Test
    public void contactIsSavedListedAndUpdated() {
        loggedInCustomer("Lata Menon");
        Emergency_Contact_Screen screen = open();
        // A fresh customer has no contact yet, so the name field starts empty.
        assertEquals("", text(screen, R.id.name));
        type(screen, R.id.name, "Sunil Menon");
        type(screen, R.id.mobile, "9876543210");
        click(screen, R.id.submit_btn);
        home(screen);

        screen = open();
        assertEquals("Sunil Menon", text(screen, R.id.name));
        assertEquals("9876543210", text(screen, R.id.mobile));
        // A listed contact comes back read-only, so edit must be clicked before typing.
        assertFalse(screen.findViewById(R.id.name).isEnabled());
        click(screen, R.id.edit);
        type(screen, R.id.mobile, "9876543211");
        type(screen, R.id.medical_claim_id, "MC 1042");
        type(screen, R.id.medical_claim_company, "Safe Health");
        click(screen, R.id.submit_btn);
        home(screen);

        screen = open();
        assertEquals("9876543211", text(screen, R.id.mobile));
        assertEquals("MC 1042", text(screen, R.id.medical_claim_id));
        assertEquals("Safe Health", text(screen, R.id.medical_claim_company));
    }

    /**
     * The server cannot be reached while saving: the message shows and the loading dialog closes,
     * and the same details can then be sent again, as a new contact and as an update.
     */
    @Test
    public void failedSaveClosesItsDialogAndCanBeSentAgain() throws IOException {
        loggedInCustomer("Lata Menon");
        Emergency_Contact_Screen screen = open();
        type(screen, R.id.name, "Sunil Menon");
        type(screen, R.id.mobile, "9876543210");
        clickWithServerDown(screen, R.id.submit_btn);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Resending from the same still-filled form must now save the contact as new.
        click(screen, R.id.submit_btn);
        home(screen);

        screen = open();
        click(screen, R.id.edit);
        type(screen, R.id.mobile, "9876543211");
        type(screen, R.id.medical_claim_id, "MC 1042");
        type(screen, R.id.medical_claim_company, "Safe Health");
        clickWithServerDown(screen, R.id.submit_btn);
        // Retries the failed update with the edit fields still filled.
        click(screen, R.id.submit_btn);
        home(screen);
        // The update could only have reached the server through the retry, so reading the mobile
        // back proves it.
        assertEquals("9876543211", text(open(), R.id.mobile));
    }

    /** Opens the screen and waits until its contact has been listed. */
    private static Emergency_Contact_Screen open() {
        Emergency_Contact_Screen screen = launch(Emergency_Contact_Screen.class);
        // The latest dialog is the loading one, so its closing marks the listing as done.
        waitFor("contact listed", () -> !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    /**
     * Waiting for isFinishing first ensures the started FirstScreen intent has been recorded
     * before it is read.
     */
    private static void home(Activity from) {
        waitFor("home screen", () -> from.isFinishing());
        assertEquals(FirstScreen.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
