/*
 * An Activity that puts two Lato fonts on the heading and the body text, wires the back image to
 * onBack, and checks connectivity on every start. onBack, reached from the image and from the back
 * key, starts FirstScreen, finishes this screen and plays the reverse horizontal slide.
 */
package com.example.root.readyassistcustomerapp.Terms_Conditions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;

/**
 * Shows the terms and conditions, a fixed text from the layout. Back and the back key go to
 * FirstScreen, which finished itself when it opened this screen.
 */
public class terms extends Activity implements View.OnClickListener {
    private TextView heading, details;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        // Both fonts are loaded from assets each time the screen is created; nothing caches them.
        Typeface Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);
        details = (TextView) findViewById(R.id.details);
        details.setTypeface(Lato_Regular);
        back = (ImageView) findViewById(R.id.back);

        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back image uses this listener, so any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.back:
                onBack();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Offline, the app goes back to start_screen, as on the other screens.
        ConnectionDetector cd = new ConnectionDetector(terms.this);
        if (!cd.isConnectingToInternet()) {
            startActivity(new Intent(terms.this, start_screen.class));
            finish();
            // Set after finish so the animation applies to this exit.
            overridePendingTransition(R.anim.vertical_slide_in, R.anim.vertical_slide_out);
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    public void onBack() {
        // Starting FirstScreen and then finishing leaves only the new FirstScreen, so a back press
        // there does not return here.
        startActivity(new Intent(terms.this, FirstScreen.class));
        finish();
        overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
    }
}
