/*
 * Shows that a vehicle subscription was transferred, using a Subscription_TO that Gson decodes
 * from the Subscription_List_Item preference entry. If that entry is missing, the field stays null
 * and showData leaves the layout's own text in place. Back is blocked, so the screen is left only
 * through its two buttons. Each button calls notLogin_ClearAll, opens the home or vehicle screen
 * and finishes this one.
 */
package com.example.root.readyassistcustomerapp.Confirmation_Transfer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;
import com.example.root.readyassistcustomerapp.Vehicle.Vehicle_Screen;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.google.gson.Gson;

public class Confirmation_Transfer extends Activity implements View.OnClickListener {

    private TextView payment_status, vehicle_text, vehicleNumber,details,heading, vehicles_btn;
    PrefManager prefManager;
    private Button home;
    private Subscription_TO obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation__transfer);
        Typeface Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");

        prefManager = new PrefManager(getApplicationContext());
        heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);
        payment_status = (TextView) findViewById(R.id.payment_status);
        payment_status.setTypeface(Lato_Bold);
        vehicle_text = (TextView) findViewById(R.id.vehicle_text);
        vehicle_text.setTypeface(Lato_Bold);
        vehicleNumber = (TextView) findViewById(R.id.vehiclenumber);
        vehicleNumber.setTypeface(Lato_Regular);
        // The field is typed TextView but holds a Button. That works because Button extends
        // TextView, and only setTypeface and the click listener are used.
        vehicles_btn = (Button) findViewById(R.id.vehicles_btn);
        vehicles_btn.setTypeface(Lato_Regular);
        home = (Button) findViewById(R.id.home);
        home.setTypeface(Lato_Regular);
        details = (TextView) findViewById(R.id.details);
        details.setTypeface(Lato_Regular);

        // When the key is absent, obj keeps its default null, which showData treats as nothing to
        // display.
        if (prefManager.getObject("Subscription_List_Item") != null) {
            obj = new Gson().fromJson(prefManager.getObject("Subscription_List_Item"), Subscription_TO.class);
        }
        showData(obj);

        vehicles_btn.setOnClickListener(this);
        home.setOnClickListener(this);
    }

    public void showData(Subscription_TO obj) {
        // Nothing to show when no subscription was stored
        if (obj == null) {
            return;
        }
        // Maker and model are uppercased and joined by one space, so maker "honda" with model
        // "city" shows "HONDA CITY". toUpperCase is called on maker, model and registration
        // number, so each must be non-null.
        vehicle_text.setText(obj.getMaker().toUpperCase()+" "+obj.getModel().toUpperCase());
        vehicleNumber.setText(obj.getRegNumber().toUpperCase());
        details.setText("Dear customer,\n Your vehicle subscription has been transferred. Thank you for using our service.");
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                // Both buttons call notLogin_ClearAll before leaving, and finish keeps this screen
                // off the back stack.
                prefManager.notLogin_ClearAll();
                startActivity(new Intent(Confirmation_Transfer.this, FirstScreen.class));
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in,R.anim.anti_horizontal_slide_out);
                break;
            case R.id.vehicles_btn:
                prefManager.notLogin_ClearAll();
                startActivity(new Intent(Confirmation_Transfer.this, Vehicle_Screen.class));
                finish();
                // The vehicle screen opens with the vertical slide pair, while home uses the anti_
                // horizontal pair.
                overridePendingTransition(R.anim.vertical_slide_in,R.anim.vertical_slide_out);
                break;
        }
    }
}
