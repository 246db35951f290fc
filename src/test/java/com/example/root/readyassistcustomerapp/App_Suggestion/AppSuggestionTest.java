/*
 * Logs a customer in, rates the app four stars with a comment and submits; the thanks snackbar
 * must appear, and its action must start FirstScreen.
 */
package com.example.root.readyassistcustomerapp.App_Suggestion;

import android.widget.RatingBar;

import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Send a suggestion with a rating; the thanks offers the way home. */
public class AppSuggestionTest extends JobTestBase {
    @Test
    public void suggestionIsSentAndThanked() {
        loggedInCustomer("Vijay Nair");
        App_Suggestion_Screen screen = launch(App_Suggestion_Screen.class);
        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(4);
        type(screen, R.id.comments, "Quick help on the highway");
        click(screen, R.id.submit_btn);
        expectSnackbar(screen, "Thank you for your valuable feedback");
        // The action is found by the support library's standard snackbar id, so the app must have
        // set an action on that snackbar.
        click(screen, R.id.snackbar_action);
        assertEquals(FirstScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
