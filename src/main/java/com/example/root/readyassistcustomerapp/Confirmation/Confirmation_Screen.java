/*
 * Shows the final confirmation after an order or subscription, built entirely from JSON entries
 * that PrefManager holds and Gson decodes. onCreate checks four order keys in a fixed order, and
 * each one writes the same views, so when several are stored the last one checked decides what is
 * shown. After that, either the "data" intent extra or a stored subscription item sets the heading
 * and details and can override the status again. Back is blocked, so the screen is left only
 * through its two buttons. Each button calls notLogin_ClearAll on the PrefManager, starts the next
 * screen and finishes this one.
 */
package com.example.root.readyassistcustomerapp.Confirmation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.MyServiceRequest.MyService_Request;
import com.example.root.readyassistcustomerapp.MyServiceRequest.orderTO;
import com.example.root.readyassistcustomerapp.Packages.Packages_TO;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Regular_Service.Regular_Service_TO;
import com.example.root.readyassistcustomerapp.Subscription.SubsTemp_TO;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.google.gson.Gson;

public class Confirmation_Screen extends Activity implements View.OnClickListener {
    private Button order_btn, home;
    private TextView orderid_text,payment_status,orderid,details,heading;
    PrefManager pref;
    ImageView payment_status_image;
    String _orderid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation__screen);

        pref = new PrefManager(getApplicationContext());
        Typeface Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        payment_status_image = (ImageView) findViewById(R.id.payment_status_image);
        payment_status = (TextView) findViewById(R.id.payment_status);
        payment_status.setTypeface(Lato_Bold);

        heading = (TextView) findViewById(R.id.heading);
        orderid = (TextView) findViewById(R.id.orderid);
        orderid.setTypeface(Lato_Regular);
        orderid_text = (TextView) findViewById(R.id.orderid_text);
        orderid_text.setTypeface(Lato_Regular);
        heading.setTypeface(Lato_Bold);
        home = (Button) findViewById(R.id.home);
        home.setTypeface(Lato_Regular);
        details = (TextView) findViewById(R.id.details);
        details.setTypeface(Lato_Regular);
        order_btn = (Button) findViewById(R.id.order_btn);
        order_btn.setTypeface(Lato_Regular);


        // This entry is checked first, so any later key that is also stored overwrites its order
        // id and status. For example, with both this entry and Towing_Ondemand present, the towing
        // short id and payment state are what remain on screen.
        if(pref.getObject("Order_Success_Payment") != null) {
            String json = pref.getObject("Order_Success_Payment");
            orderTO obj = new Gson().fromJson(json,orderTO.class);
            orderid_text.setText("ORDER ID");
            orderid.setText("#" + obj.getShort_id());
            payment_status.setText("PAYMENT SUCCESSFUL");
            payment_status.setTextColor(getResources().getColor(R.color.green));
            payment_status_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_24px));

        }
        if(pref.getObject("Regular_Service") != null){
            String json = pref.getObject("Regular_Service");
            Regular_Service_TO obj = new Gson().fromJson(json,Regular_Service_TO.class);
            orderid_text.setText("ORDER ID");
            orderid.setText("#" + obj.getShortid());
            // Only the exact string CASH counts as unpaid, and any other value shows as paid.
            // equals is called on the stored payment type, so it must be non-null.
            if(obj.getPayment_type().equals("CASH")){
                payment_status.setText("PAYMENT PENDING");
                payment_status.setTextColor(getResources().getColor(R.color.orange));
                payment_status_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_error_24px));
            }
            else {
                payment_status.setText("PAYMENT SUCCESSFUL");
                payment_status.setTextColor(getResources().getColor(R.color.green));
                payment_status_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_24px));
            }
        }

        // This decodes into SubsTemp_TO rather than Regular_Service_TO, and it overrides the
        // Regular_Service block when both keys are stored.
        if(pref.getObject("Ondemand_Breakdown_Details") != null){
            String json = pref.getObject("Ondemand_Breakdown_Details");
            SubsTemp_TO obj = new Gson().fromJson(json,SubsTemp_TO.class);
            orderid_text.setText("ORDER ID");
            orderid.setText("#" + obj.getShortid());
            if(obj.getPayment_type().equals("CASH")){
                payment_status.setText("PAYMENT PENDING");
                payment_status.setTextColor(getResources().getColor(R.color.orange));
                payment_status_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_error_24px));
            }
            else {
                payment_status.setText("PAYMENT SUCCESSFUL");
                payment_status.setTextColor(getResources().getColor(R.color.green));
                payment_status_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_24px));
            }
        }
        // Towing_Ondemand is checked last of the four order keys, so its values win over all
        // earlier ones.
        if(pref.getObject("Towing_Ondemand") != null){
            String json = pref.getObject("Towing_Ondemand");
            SubsTemp_TO obj = new Gson().fromJson(json,SubsTemp_TO.class);
            orderid_text.setText("ORDER ID");
            orderid.setText("#" + obj.getShortid());
            if(obj.getPayment_type().equals("CASH")){
                payment_status.setText("PAYMENT PENDING");
                payment_status.setTextColor(getResources().getColor(R.color.orange));
                payment_status_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_error_24px));
            }
            else {
                payment_status.setText("PAYMENT SUCCESSFUL");
                payment_status.setTextColor(getResources().getColor(R.color.green));
                payment_status_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_24px));
            }
        }

        // Only the presence of the extra is tested, and its value is never read. The branch forces
        // a successful status whatever the blocks above set. It puts the package name in the
        // order-id label, clears the id and expects a Package entry to be stored.
        if(getIntent().hasExtra("data")){
            Packages_TO pkg = new Gson().fromJson(pref.getObject("Package"),Packages_TO.class);
            payment_status.setText("PAYMENT SUCCESSFUL");
            payment_status.setTextColor(getResources().getColor(R.color.green));
            payment_status_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_24px));
            orderid_text.setText(pkg.getPackage_name());
            // Hiding the order button leaves home as the only way off the screen for a
            // subscription.
            order_btn.setVisibility(View.GONE);
            heading.setText("SUBSCRIPTION CONFIRMED");
            orderid.setText("");
            details.setText("Thank you for subscribing to our roadside assistance.\n\nPlease update your emergency contact details to help us serve better.");
        }

        else if(pref.getObject("Subscription_List_Item") != null){
            // This runs only without the data extra. It replaces any status set above with
            // SUBSCRIBED VEHICLE and shows the subscription's order id instead of a short id.
            String json = pref.getObject("Subscription_List_Item");
            Subscription_TO subs = new Gson().fromJson(json,Subscription_TO.class);
            orderid_text.setText("ORDER ID");
            orderid.setText("#" +subs.getOrderid());
            payment_status.setText("SUBSCRIBED VEHICLE");
            payment_status.setTextColor(getResources().getColor(R.color.green));
            payment_status_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_24px));
            heading.setText("REQUEST CONFIRMATION");
            details.setText("We have received your service request, QuickAid service engineers will assist you within 30 mins.");
        }
        else {
            // This fallback sets only the heading and details, so the order id and status come
            // from the key blocks above or keep their layout defaults.
            heading.setText("REQUEST CONFIRMATION");
            details.setText("We have received your service request, QuickAid service engineers will assist you within 30 mins.");
        }
        home.setOnClickListener(this);
        order_btn.setOnClickListener(this);
    }

    /**
     * Because super is not called, the default finish never happens, so the two buttons are the
     * only exit.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                // Both branches call notLogin_ClearAll before starting the next screen. Calling
                // finish keeps this screen off the back stack.
                pref.notLogin_ClearAll();
                startActivity(new Intent(Confirmation_Screen.this, FirstScreen.class));
                finish();
                // This is called after finish so the custom pair replaces the default transition.
                // Home uses the anti_ slide pair and the order button uses the plain horizontal
                // pair.
                overridePendingTransition(R.anim.anti_horizontal_slide_in,R.anim.anti_horizontal_slide_out);
                break;


            case R.id.order_btn:
                pref.notLogin_ClearAll();
                startActivity(new Intent(Confirmation_Screen.this, MyService_Request.class));
                finish();
                overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
                break;

        }
    }
}
