/*
 * Splash screen that waits two seconds after each start, then checks connectivity. When online it
 * opens Login_Screen and closes itself. When offline it hides the progress bar and shows a support
 * label, a text and a button that opens the phone dialer with a support number. onCreate sets up
 * crash reporting and fonts and hides the support views, onStart schedules the check on the shared
 * Handler, and onStop clears that Handler so the check never fires while the screen is stopped.
 */
package com.example.root.readyassistcustomerapp.Start_Screen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.example.root.readyassistcustomerapp.Login.Login_Screen;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;

import io.fabric.sdk.android.Fabric;

public class start_screen extends Activity implements View.OnClickListener{
    Typeface Lato_Bold, Lato_Regular;
    private ImageView logo;
    private ProgressBar progressBar;
    private Button call;
    private TextView support,dial;
    /**
     * A single Handler lets onStop drop every pending callback in one call.
     */
    private final Handler handler = new Handler();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
		setContentView(R.layout.activity_start_screen);

		logo = findViewById(R.id.logo);
		progressBar = findViewById(R.id.progressBar);
        call = findViewById(R.id.call);
        support = findViewById(R.id.support);
        dial = findViewById(R.id.dial);
        Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        call.setTypeface(Lato_Regular);
        support.setTypeface(Lato_Bold);
        dial.setTypeface(Lato_Regular);
        // The support views stay hidden unless the delayed check finds no connection.
        call.setVisibility(View.GONE);
        support.setVisibility(View.GONE);
        dial.setVisibility(View.GONE);
        // Only the call button is registered, so onClick only ever receives R.id.call.
        call.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Posted on every onStart and cancelled in onStop, so each return to this screen waits
		// 2000 ms again before the check runs on the main thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                if (cd.isConnectingToInternet()) {
                    startActivity(new Intent(getApplicationContext(), Login_Screen.class));
                    // finish() removes the splash from the back stack, so pressing Back on the
                    // login screen does not return here; the transition override follows
                    // startActivity and finish so the fade applies to this switch.
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.cb_face_out);
                }
                else {
                    progressBar.setVisibility(View.GONE);
                    support.setVisibility(View.VISIBLE);
                    call.setVisibility(View.VISIBLE);
                    dial.setVisibility(View.VISIBLE);
                }
			}
		}, 2000);

	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacksAndMessages(null);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call:
                Log.d("Logger", "call");
                // ACTION_DIAL only opens the dialer with the number filled in and the user places
                // the call, so no call permission is required.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:5550100100"));
                startActivity(callIntent);
                break;
        }
    }
}
