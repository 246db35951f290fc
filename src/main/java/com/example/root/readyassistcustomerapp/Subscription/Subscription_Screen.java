/*
 * Shows a summary of a vehicle subscription (owner, vehicle, registration number, package and
 * amount) and takes payment for it through Razorpay Checkout, in one of two modes chosen by
 * whether the launching intent carries a "data" extra. In renew mode the vehicle comes from the
 * stored "Subscription_List_Item" and the package is fetched through the presenter, which answers
 * in OnPackageResult. Otherwise the vehicle comes from "Subscription_Detail" and the package from
 * the stored "Package". After a successful payment the presenter is asked to renew or create the
 * subscription; on success OnSubscriptionResult requests the updated list, and
 * OnSubscriptionUpdate saves it and opens the confirmation screen. The progress dialog pd is
 * opened before each presenter request and dismissed in the callbacks.
 */
package com.example.root.readyassistcustomerapp.Subscription;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.root.readyassistcustomerapp.Add_New_Vehicle.add_new_vehicle;
import com.example.root.readyassistcustomerapp.Confirmation.Confirmation_Screen;
import com.example.root.readyassistcustomerapp.Coupons.CouponCards;
import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Packages.Packages_TO;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;
import com.example.root.readyassistcustomerapp.Vehicle_Details.Vehicle_Details_Screen;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.FontManager;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.google.gson.Gson;
import com.razorpay.Checkout;

import java.util.List;

import org.json.JSONObject;

public class Subscription_Screen extends Activity implements Subscription_IView, View.OnClickListener {

    /**
     * Built in onCreate with this activity as its view; its results come back through the
     * On...Result callbacks below.
     */
    Subscription_Presenter presenter;
    /**
     * Logged-in customer parsed from the "Customer_JSON" preference; it stays null if that
     * preference is absent, yet startPayment and every presenter call read it.
     */
    Customer_TO obj;
    /**
     * Subscription being renewed, set only in renew mode.
     */
    Subscription_TO __obj;
    PrefManager prefManager;
    boolean flag = false;
    CustomProgressDialog customProgressDialog;
    /**
     * Progress dialog shared across the asynchronous steps: shown before a presenter request and
     * dismissed by whichever callback ends that step.
     */
    private SweetAlertDialog pd;
    /**
     * Package being paid for; in renew mode it is null until OnPackageResult succeeds unless a
     * "Package" preference already existed.
     */
    private Packages_TO pkg;
    private RelativeLayout mainLayout;
    private ImageView back;
    private TextView heading, name, vehicle, _package, vehicle_num, amount;
    private TextView name_text, vehicle_text, package_text, vehicle_num_text, amount_text;
    private TextView name_icon, vehicle_icon, package_icon, vehicle_num_icon, amount_icon;
    private Button home, proceed, coupon;
    int price=0;
    /**
     * Details of a new subscription, set only in create mode.
     */
    SubsTemp_TO _obj;

    Typeface Lato_Bold, Lato_Regular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription__screen);

        flag = false;
        Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        prefManager = new PrefManager(getApplicationContext());
        customProgressDialog = new CustomProgressDialog(this);
        back = (ImageView) findViewById(R.id.cancel);
        heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);
        home = (Button) findViewById(R.id.home);
        home.setTypeface(Lato_Regular);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        name = (TextView) findViewById(R.id.name);
        name_text = (TextView) findViewById(R.id.name_text);
        name_icon = (TextView) findViewById(R.id.name_icon);
        name.setTypeface(Lato_Regular);
        name_text.setTypeface(Lato_Regular);
        name_icon.setTypeface(FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf"));

        vehicle = (TextView) findViewById(R.id.vehicle);
        vehicle_text = (TextView) findViewById(R.id.vehicle_text);
        vehicle_icon = (TextView) findViewById(R.id.vehicle_icon);
        vehicle.setTypeface(Lato_Regular);
        vehicle_text.setTypeface(Lato_Regular);
        vehicle_icon.setTypeface(FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf"));

        _package = (TextView) findViewById(R.id._package);
        package_text = (TextView) findViewById(R.id.package_text);
        package_icon = (TextView) findViewById(R.id.package_icon);
        _package.setTypeface(Lato_Regular);
        package_text.setTypeface(Lato_Regular);
        package_icon.setTypeface(FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf"));

        vehicle_num = (TextView) findViewById(R.id.vehicle_num);
        vehicle_num_text = (TextView) findViewById(R.id.vehicle_num_text);
        vehicle_num_icon = (TextView) findViewById(R.id.vehicle_num_icon);
        vehicle_num.setTypeface(Lato_Regular);
        vehicle_num_text.setTypeface(Lato_Regular);
        vehicle_num_icon.setTypeface(FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf"));

        amount = (TextView) findViewById(R.id.amount);
        amount_text = (TextView) findViewById(R.id.amount_text);
        amount_icon = (TextView) findViewById(R.id.amount_icon);
        amount.setTypeface(Lato_Regular);
        amount_text.setTypeface(Lato_Regular);
        amount_icon.setTypeface(FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf"));

        proceed = (Button) findViewById(R.id.proceed);
        proceed.setTypeface(Lato_Regular);

        coupon = (Button) findViewById(R.id.coupon);
        coupon.setTypeface(Lato_Regular);

        proceed.setOnClickListener(this);
        back.setOnClickListener(this);
        coupon.setOnClickListener(this);
        home.setOnClickListener(this);

        presenter = new Subscription_Presenter(this);
        // The customer is read only when stored, so obj may remain null here.
        if (prefManager.getObject("Customer_JSON") != null) {

            String json = prefManager.getObject("Customer_JSON");
            obj = (new Gson()).fromJson(json, Customer_TO.class);
        }

        // Loading the stored package first lets the create branch below show it, and it is the
        // package used if no fetch replaces it.
        if (prefManager.getObject("Package") != null) {

            pkg = (new Gson()).fromJson(prefManager.getObject("Package"), Packages_TO.class);
            price = pkg.getPackage_amount();
        }

        // Renew mode needs both the "data" extra and a stored subscription item; if either is
        // missing the create branch runs.
        if (getIntent().hasExtra("data") && prefManager.getObject("Subscription_List_Item") != null) {

            __obj = (new Gson()).fromJson(prefManager.getObject("Subscription_List_Item"), Subscription_TO.class);

            name.setText(__obj.getOwner().toUpperCase());
            vehicle.setText(__obj.getMaker().toUpperCase() + " " + __obj.getModel().toUpperCase());
            vehicle_num.setText(__obj.getRegNumber().toUpperCase());

            // The dialog opened here is dismissed in OnPackageResult.
            pd = customProgressDialog.normalDialog("Please wait");
            presenter.getPackageOfSubscription(this, obj, __obj.getSubscriptionType());

        } else {

            // This branch dereferences _obj and pkg without checks, so it relies on
            // "Subscription_Detail" and "Package" both being stored by earlier screens.
            _obj = (new Gson()).fromJson(prefManager.getObject("Subscription_Detail"), SubsTemp_TO.class);

            name.setText(_obj.getOwner().toUpperCase());
            vehicle.setText(_obj.getMaker().toUpperCase() + " " + _obj.getModel().toUpperCase());
            vehicle_num.setText(_obj.getReg_no().toUpperCase());
            _package.setText(pkg.getPackage_name().toUpperCase());
            amount.setText(Integer.toString(pkg.getPackage_amount()));
        }
    }

    @Override
    protected void onStart() {

        super.onStart();

        // Checked on every start, not just on creation; without a connection the user is sent to
        // the start screen and this screen closes.
        ConnectionDetector cd = new ConnectionDetector(this);
        if (!cd.isConnectingToInternet()) {

            Intent intent = new Intent(this, start_screen.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.vertical_slide_in, R.anim.vertical_slide_out);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:

                Intent newIntent = new Intent(this, FirstScreen.class);
                startActivity(newIntent);
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
                break;

            case R.id.cancel:
                onBack();
                break;

            case R.id.coupon:

                // The "type" extra tells the coupon screen which flow it serves; this screen then
                // finishes, so a later return rebuilds it from the stored preferences.
                if (getIntent().hasExtra("data")) {
                    Intent couponIntent = new Intent(this, CouponCards.class).putExtra("type", "renew_subscription");
                    startActivity(couponIntent);
                } else {
                    Intent couponIntent = new Intent(this, CouponCards.class).putExtra("type", "normal_subscription");
                    startActivity(couponIntent);
                }
                finish();
                overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
                break;

            case R.id.proceed:
                // Pays for the current pkg, which in renew mode is the package fetched from the
                // presenter.
                startPayment(pkg);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Shared by the cancel icon and the system back button. Renew mode returns to the vehicle
     * details screen tagged "renew_subscription"; otherwise it goes back to adding a vehicle.
     */
    public void onBack() {

        if (getIntent().hasExtra("data")) {
            Intent intent = new Intent(this, Vehicle_Details_Screen.class);
            intent.putExtra("data", "renew_subscription");
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
        } else {
            Intent intent = new Intent(this, add_new_vehicle.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
        }
    }

    @Override
    public void OnPackageResult(Subscription_Screen that, Boolean result, String message, Packages_TO pkg) {

        // Closes the dialog opened in onCreate's renew branch, whether the fetch succeeded or
        // failed.
        that.pd.dismiss();
        if (result) {

            // Saving the fetched package under "Package" lets a recreated screen (for example
            // after the coupon screen) find it.
            prefManager.setObject("Package", pkg);

            _package.setText(pkg.getPackage_name().toUpperCase());
            amount.setText(Integer.toString(pkg.getPackage_amount()));

            // startPayment reads this field, so the fetched package replaces any previously stored
            // one for payment.
            this.pkg = pkg;
        }

        else
            Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void OnSubscriptionResult(Subscription_Screen that, Boolean result, String message) {
        // The dialog stays open on success because the list update still follows;
        // OnSubscriptionUpdate closes it.
        if (result)
            presenter.updateSubscription(that, obj);
        else {
            that.pd.dismiss();
            Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void OnSubscriptionUpdate(Subscription_Screen that, Boolean result, String message, List<Subscription_TO> list) {

        that.pd.dismiss();
        if (result) {
            // The refreshed list is saved under "Subscription_List" before leaving, so the next
            // screens read current data.
            prefManager.setListOfObjects("Subscription_List", list);
            that.pd.dismiss();

            // The confirmation screen receives "renew_subscription" in both the renew and the
            // create flow.
            Intent intent = new Intent(this, Confirmation_Screen.class).putExtra("data", "renew_subscription");
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
        } else {

            Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_subscription__screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The settings item is consumed here without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the Checkout options from the package and the logged-in customer, then opens the
     * payment sheet; any failure while building or opening is shown in a snackbar instead of
     * crashing.
     */
    public void startPayment(Packages_TO package_obj) {

        final Activity activity = this;
        final Checkout co = new Checkout();
        co.setPublicKey("YOUR_RAZORPAY_KEY_ID");

        try {
            JSONObject options = new JSONObject("{image: 'https://assets.roadcare.example/images/logo/logo.png'," +
                    "currency: 'INR'}");
            options.put("description", String.valueOf(package_obj.getPackage_name()));
            // Razorpay takes amounts in the smallest currency unit, so rupees are multiplied by
            // 100: a package of 499 is sent as "49900".
            options.put("amount", Long.toString(package_obj.getPackage_amount() * 100));
            options.put("name", "RoadCare");
            // Prefills the checkout form with the customer's email and, as the contact, the
            // customer's username.
            options.put("prefill", new JSONObject("{" +
                    "email: " + obj.getEmail() + ", " +
                    "contact: " + obj.getUsername() + "}"));
            // Notes attach the package name, customer id and package id to the payment record.
            JSONObject notes = new JSONObject();
            notes.put("package_name", String.valueOf(package_obj.getPackage_name()));
            notes.put("customer_id", String.valueOf(obj.getCustomer_id()));
            notes.put("package_type", String.valueOf(package_obj.getId()));
            options.put("notes", notes);

            // The outcome comes back through onPaymentSuccess or onPaymentError below.
            co.open(activity, options);
        } catch (Exception e) {
            Snackbar.make(mainLayout, e.getMessage() , Snackbar.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Receives the payment id and forwards it to the presenter; the dialog opened here is
     * dismissed by OnSubscriptionResult on failure or by OnSubscriptionUpdate.
     */
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            pd = customProgressDialog.normalDialog("Please wait");
            // Same mode test as onCreate, so a renewal uses __obj and a new subscription uses
            // _obj.
            if(getIntent().hasExtra("data"))
            {
                Log.d("Logger", "Renew");
                presenter.renewSubscription(this, obj, __obj, razorpayPaymentID);
            }
            else {
            Log.d("Logger", "Create");
                presenter.createSubscription(this, obj, _obj, razorpayPaymentID);
            }
        } catch (Exception e) {
            Log.e("com.merchant", e.getMessage(), e);
        }
    }

    /**
     * The error code and response are ignored; the user sees a generic message and can tap proceed
     * again to retry.
     */
    public void onPaymentError(int code, String response) {
        try {
            Snackbar.make(mainLayout, "Oops ! Your payment failed, please try again", Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("com.merchant", e.getMessage(), e);
        }
    }
}
