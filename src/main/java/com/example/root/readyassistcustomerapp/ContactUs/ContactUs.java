/*
 * Shows a contact screen whose texts use fonts loaded from the app's assets. Tapping the details
 * text opens the phone dialer with a fixed number filled in. The home button, the back arrow and
 * the system back key all return to FirstScreen with a reverse slide. Each time the screen starts
 * without a network connection, start_screen replaces it instead.
 */
package com.example.root.readyassistcustomerapp.ContactUs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;

public class ContactUs extends Activity implements View.OnClickListener {
    private TextView dial, support, heading, details;
    private Button home;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        Typeface Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        // dial and support only get the bold font and no click listener, so only details, home and
        // back react to taps.
        dial = (TextView) findViewById(R.id.dial);
        dial.setTypeface(Lato_Bold);
        support = (TextView) findViewById(R.id.support);
        support.setTypeface(Lato_Bold);
        heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);
        home = (Button) findViewById(R.id.home);
        home.setTypeface(Lato_Regular);
        back = (ImageView) findViewById(R.id.back);
        details = (TextView) findViewById(R.id.details);
        details.setTypeface(Lato_Bold);

        // This activity is the listener for all three views, and onClick tells them apart by view
        // id.
        home.setOnClickListener(this);
        back.setOnClickListener(this);
        details.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBack();
                break;
            case R.id.details:
                Log.d("Logger", "call");
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // has to press call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:5550100100"));
                startActivity(callIntent);
                break;
            case R.id.home:
                // This is the same navigation as onBack, and finish drops this screen so back from
                // FirstScreen does not return here.
                startActivity(new Intent(ContactUs.this, FirstScreen.class));
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the connection check repeats each
        // time, not only on first launch.
        ConnectionDetector cd = new ConnectionDetector(ContactUs.this);
        if (!cd.isConnectingToInternet()) {
            startActivity(new Intent(ContactUs.this, start_screen.class));
            finish();
            overridePendingTransition(R.anim.vertical_slide_in, R.anim.vertical_slide_out);
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * This is shared by the back arrow and the system back key. overridePendingTransition comes
     * right after startActivity and finish so the reverse slide applies to that switch.
     */
    public void onBack() {
        startActivity(new Intent(ContactUs.this, FirstScreen.class));
        finish();
        overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
    }
}
