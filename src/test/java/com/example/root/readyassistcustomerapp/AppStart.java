/*
 * Launches the launcher activity against the local backend, advances the main looper so the splash
 * can move on, takes the next screen and prints a text outline of its visible views. It has no
 * asserts of its own; the printout is its result.
 */
package com.example.root.readyassistcustomerapp;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.Login.Login_Screen;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;

import org.junit.Test;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on the host: the backend stand-in on 127.0.0.1, then the manifest's launcher
 * activity under Robolectric. The splash runs its course and the screen it reaches is printed.
 * Run it with the README's start command; its name keeps it out of the test run.
 */
public class AppStart extends JobTestBase {
    @Test
    public void start() {
        System.out.println("Backend stand-in at " + backend.url());
        start_screen splash = launch(start_screen.class);
        // Robolectric's main looper runs delayed tasks only when advanced; without these 2000 ms
        // of virtual time, the splash's posted work would never run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Activity screen = next(splash, Login_Screen.class);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.findViewById(android.R.id.content));
    }

    /**
     * Walks the tree depth first, skipping hidden views together with their subtrees; only
     * ViewGroups that match no earlier case are descended into.
     */
    private static void print(View v) {
        if (!v.isShown()) return;
        // EditText and Button are both TextViews, so they are tested first to get their own
        // labels.
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            System.out.println("  [field] " + e.getText() + (e.getHint() != null ? " (" + e.getHint() + ")" : ""));
        } else if (v instanceof Button) {
            System.out.println("  [button] " + ((Button) v).getText());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }
}
