/*
 * Shows the details and subscription status of one vehicle. It reads the vehicle as JSON from the
 * shared preference cache and renders its fields in upper case. Every return to the foreground
 * checks for connectivity and sends the user to the start screen when offline. Button presses and
 * the back key lead to the home, renewal, transfer or vehicle-list screens. The back route
 * forwards a "subscribed" marker only when this screen was itself opened with a "data" extra.
 */
package com.example.root.readyassistcustomerapp.Vehicle_Details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.Subscription.Subscription_Screen;
import com.example.root.readyassistcustomerapp.Transfer.Transfer_Activity;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;
import com.example.root.readyassistcustomerapp.Vehicle.Vehicle_Screen;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.example.root.readyassistcustomerapp.utils.FontManager;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.google.gson.Gson;

/**
 * Implements OnClickListener itself, so one onClick method dispatches on view id for all four
 * buttons.
 */
public class Vehicle_Details_Screen extends Activity implements View.OnClickListener {
    private ImageView back;
    private TextView heading,subscription_status,registration_icon,make_icon,model_icon,fuel_icon,owner_icon,subscription_status_icon,subscription_expiry_icon,make,model,fuel,owner,subscription_expiry,registration,subscription_status_text,subscription_expiry_text,registration_text,make_text,model_text,fuel_text,owner_text;
    private Button renew,transfer,home;
    /**
     * Created in onCreate from the application context and used to read the cached subscription
     * item.
     */
    PrefManager prefManager;
    /**
     * Stays null when no subscription item is cached, and then no field is filled in.
     */
    Subscription_TO obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle__details__screen);
        prefManager = new PrefManager(getApplicationContext());

        // Loaded once here and shared by every label, instead of reading the asset again for each
        // view.
        Typeface Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");

        heading=(TextView)findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);

        registration=(TextView)findViewById(R.id.registration);
        registration.setTypeface(Lato_Regular);

        registration_text=(TextView)findViewById(R.id.registration_text);
        registration_text.setTypeface(Lato_Regular);

        registration_icon=(TextView)findViewById(R.id.registration_icon);
        // The icon TextViews use icon-glyph fonts from FontManager, so their layout text is drawn
        // as a symbol rather than as letters.
        registration_icon.setTypeface(FontManager.getTypeface(
                getApplicationContext(), "fonts/untitled-font-7.ttf"));

        make=(TextView)findViewById(R.id.make);
        make.setTypeface(Lato_Regular);

        make_text = (TextView)findViewById(R.id.make_text);
        make_text.setTypeface(Lato_Regular);

        make_icon=(TextView)findViewById(R.id.make_icon);
        make_icon.setTypeface(FontManager.getTypeface(
                getApplicationContext(), "fonts/fontawesome-webfont.ttf"));

        model=(TextView)findViewById(R.id.model);
        model.setTypeface(Lato_Regular);

        model_text = (TextView)findViewById(R.id.model_text);
        model_text.setTypeface(Lato_Regular);

        model_icon=(TextView)findViewById(R.id.model_icon);
        model_icon.setTypeface(FontManager.getTypeface(
                getApplicationContext(), "fonts/fontawesome-webfont.ttf"));

        fuel=(TextView)findViewById(R.id.fuel);
        fuel.setTypeface(Lato_Regular);

        fuel_text = (TextView)findViewById(R.id.fuel_text);
        fuel_text.setTypeface(Lato_Regular);

        fuel_icon=(TextView)findViewById(R.id.fuel_icon);
        fuel_icon.setTypeface(FontManager.getTypeface(
                getApplicationContext(), "fonts/untitled-font-7.ttf"));

        owner=(TextView)findViewById(R.id.owner);
        owner.setTypeface(Lato_Regular);

        owner_text = (TextView)findViewById(R.id.owner_text);
        owner_text.setTypeface(Lato_Regular);

        owner_icon=(TextView)findViewById(R.id.owner_icon);
        owner_icon.setTypeface(FontManager.getTypeface(
                getApplicationContext(), "fonts/fontawesome-webfont.ttf"));

        subscription_status=(TextView)findViewById(R.id.subscription_status);
        subscription_status.setTypeface(Lato_Regular);

        subscription_status_text = (TextView)findViewById(R.id.subscription_status_text);
        subscription_status_text.setTypeface(Lato_Regular);

        subscription_status_icon=(TextView)findViewById(R.id.subscription_status_icon);
        subscription_status_icon.setTypeface(FontManager.getTypeface(
                getApplicationContext(), "fonts/fontawesome-webfont.ttf"));

        subscription_expiry=(TextView)findViewById(R.id.subscription_expiry);
        subscription_expiry.setTypeface(Lato_Regular);

        subscription_expiry_text = (TextView)findViewById(R.id.subscription_expiry_text);
        subscription_expiry_text.setTypeface(Lato_Regular);

        subscription_expiry_icon=(TextView)findViewById(R.id.subscription_expiry_icon);
        subscription_expiry_icon.setTypeface(FontManager.getTypeface(
                getApplicationContext(), "fonts/fontawesome-webfont.ttf"));

        renew=(Button)findViewById(R.id.renew);
        renew.setTypeface(Lato_Regular);

        transfer=(Button)findViewById(R.id.transfer);
        transfer.setTypeface(Lato_Regular);

        home=(Button)findViewById(R.id.home);
        home.setTypeface(Lato_Regular);

        back=(ImageView)findViewById(R.id.back);

        // The key literal equals PrefManager.KEY_SUBSCRIPTION_LIST_ITEM, and getObject returns
        // null only when that key is absent, so a cached item is parsed only when one was stored.
        if(prefManager.getObject("Subscription_List_Item")!=null){
            obj= new Gson().fromJson(prefManager.getObject("Subscription_List_Item"),Subscription_TO.class);
            Log.d("Logger pkg type",obj.getSubscriptionType());

            // Each getter's result is dereferenced by toUpperCase, so the stored item must carry
            // non-null registration, maker, model, fuel and owner values.
            registration.setText(obj.getRegNumber().toUpperCase());
            make.setText(obj.getMaker().toUpperCase());
            model.setText(obj.getModel().toUpperCase());
            fuel.setText(obj.getFuel().toUpperCase());
            owner.setText(obj.getOwner().toUpperCase());
            subscription_status.setText(obj.isActive()?"Valid":"Invalid");
            // Keeps the text before the first comma, for example "A, B" becomes "A". If the expiry
            // has no comma, indexOf gives -1 and substring(0, -1) throws.
            subscription_expiry.setText(obj.getExpiry().substring(0,obj.getExpiry().indexOf(",")));

            // For an inactive subscription the transfer button is greyed and disabled, so onClick
            // never receives the transfer case; renew stays enabled.
            if(!obj.isActive()){
                transfer.setTextColor(Color.parseColor("#BDBDBD"));
                transfer.setEnabled(false);
            }
        }

        // Listeners are attached even when no item was cached, so navigation still works on an
        // empty screen.
        back.setOnClickListener(this);
        home.setOnClickListener(this);
        renew.setOnClickListener(this);
        transfer.setOnClickListener(this);
    }

    /**
     * Runs on every start, including returns from screens opened here, and finishes this activity
     * when there is no connection.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ConnectionDetector cd = new ConnectionDetector(this);
        boolean isConnected = cd.isConnectingToInternet();
        if (!isConnected) {
            Intent intent = new Intent(Vehicle_Details_Screen.this, start_screen.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.vertical_slide_in, R.anim.vertical_slide_out);
        }
    }

    /**
     * Home and transfer finish this activity, but renew does not, so the user comes back here
     * after the subscription screen.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.home:
                i = new Intent(Vehicle_Details_Screen.this, FirstScreen.class);
                startActivity(i);
                finish();
                overridePendingTransition((R.anim.anti_horizontal_slide_in), (R.anim.anti_horizontal_slide_out));
                break;
            case R.id.back:
                onBack();
                break;
            case R.id.renew:
                i = new Intent(Vehicle_Details_Screen.this, Subscription_Screen.class);
                // The "Renew" extra tells the subscription screen which flow it was opened for.
                i.putExtra("data", "Renew");
                startActivity(i);
                overridePendingTransition((R.anim.horizontal_slide_in), (R.anim.horizontal_slide_out));
                break;
            case R.id.transfer:
                i = new Intent(Vehicle_Details_Screen.this, Transfer_Activity.class);
                startActivity(i);
                finish();
                overridePendingTransition((R.anim.horizontal_slide_in), (R.anim.horizontal_slide_out));
                break;
        }
    }

    /**
     * Returning true makes the inflated menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_vehicle__details__screen, menu);
        return true;
    }

    /**
     * The settings item is consumed with no action; other items fall through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The system back key takes the same route as the on-screen back arrow, opening the vehicle
     * list instead of just popping this activity.
     */
    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Only the presence of the incoming "data" extra is checked, not its value; any non-null value
     * makes the vehicle list open with "data" set to "subscribed".
     */
    public void onBack() {
        Intent i;
        if(getIntent().getStringExtra("data")!=null){
            i = new Intent(Vehicle_Details_Screen.this, Vehicle_Screen.class).putExtra("data","subscribed");
        }else{
            i = new Intent(Vehicle_Details_Screen.this, Vehicle_Screen.class);
        }
        startActivity(i);
        finish();
        overridePendingTransition((R.anim.anti_vertical_slide_in), (R.anim.anti_vertical_slide_out));
    }
}
