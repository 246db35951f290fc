/*
 * Redeems a coupon code and PIN against the subscription the user is buying or renewing, with the
 * subscription read from JSON saved in PrefManager. Submit checks both fields, opens a progress
 * dialog and asks the presenter to check the coupon. The presenter answers through the
 * CouponCards_Iview callbacks, which form a chain. A successful onResult starts an add or a
 * renewal request, chosen by the intent's "type" extra. A successful OnPaymentResult starts
 * updateSubscription, and a successful OnUpdateSubscription stores the new list and opens
 * Confirmation_Screen. A failure at any step dismisses the dialog and shows the message in a
 * Snackbar.
 */
package com.example.root.readyassistcustomerapp.Coupons;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.root.readyassistcustomerapp.Confirmation.Confirmation_Screen;
import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Packages.Packages_TO;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.Subscription.SubsTemp_TO;
import com.example.root.readyassistcustomerapp.Subscription.Subscription_Screen;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.example.root.readyassistcustomerapp.utils.Validations;
import com.google.gson.Gson;

import java.util.List;

public class CouponCards extends Activity implements View.OnClickListener, CouponCards_Iview {
    ImageView back;
    private EditText coupon, pin;
    private Button submit, home;
    private TextView heading;
    CouponCards_Presenter presenter;
    Customer_TO obj;
    private RelativeLayout mainLayout;
    CustomProgressDialog customProgressDialog;
    /**
     * This is created on submit and stays open through the successful steps of the chain. It is
     * dismissed on the first failure or in OnUpdateSubscription.
     */
    private SweetAlertDialog pd;
    PrefManager prefManager;
    SubsTemp_TO _obj;
    /**
     * vehicle_type starts as "", so with no stored subscription onCouponCheck receives "".
     * package_type then stays null.
     */
    String package_type, vehicle_type = "", vehicle_reg_no = "";
    Subscription_TO __obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_cards);
        Typeface Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        customProgressDialog = new CustomProgressDialog(CouponCards.this);
        prefManager = new PrefManager(CouponCards.this);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        back = (ImageView) findViewById(R.id.cancel);
        heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);
        coupon = (EditText) findViewById(R.id.coupon);
        coupon.setTypeface(Lato_Regular);
        pin = (EditText) findViewById(R.id.pin);
        pin.setTypeface(Lato_Regular);
        submit = (Button) findViewById(R.id.submit);
        submit.setTypeface(Lato_Regular);
        home = (Button) findViewById(R.id.home);
        home.setTypeface(Lato_Regular);

        presenter = new CouponCards_Presenter(CouponCards.this);

        // When "Customer_JSON" was never stored, obj stays null and is passed to the presenter as
        // it is.
        if (prefManager.getObject("Customer_JSON") != null) {
            String json = prefManager.getObject("Customer_JSON");
            obj = new Gson().fromJson(json, Customer_TO.class);
        }

        // _obj is the draft used for a normal subscription and passed to addSubscription.
        if (prefManager.getObject("Subscription_Detail") != null) {
            String _json = prefManager.getObject("Subscription_Detail");
            _obj = new Gson().fromJson(_json, SubsTemp_TO.class);
            vehicle_type = _obj.getType();
            vehicle_reg_no = _obj.getReg_no();
            package_type = _obj.getPackage_type();
        }

        // This is read after Subscription_Detail, so when both are stored, package_type and
        // vehicle_type come from the list item. vehicle_reg_no keeps the Subscription_Detail
        // value. __obj is the item passed to getRenew.
        if (prefManager.getObject("Subscription_List_Item") != null) {
            __obj = new Gson().fromJson(prefManager.getObject("Subscription_List_Item"), Subscription_TO.class);
            package_type = __obj.getSubscriptionType();
            vehicle_type = __obj.getVehicleType();
        }

        submit.setOnClickListener(this);
        home.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ConnectionDetector cd = new ConnectionDetector(CouponCards.this);
        if (!cd.isConnectingToInternet()) {
            startActivity(new Intent(CouponCards.this, start_screen.class));
            finish();
            overridePendingTransition(R.anim.vertical_slide_in, R.anim.vertical_slide_out);
        }
    }

    @Override
    public void onResult(CouponCards that, Boolean result, String message) {
        // For example, with type "renew_subscription" a valid coupon leads to getRenew with __obj
        // and the package_type read in onCreate.
        if (result) {
            if (getIntent().hasExtra("type")) {
                if (getIntent().getStringExtra("type").equals("normal_subscription")) {
                    presenter.addSubscription(CouponCards.this, obj, _obj, package_type);
                } else if (getIntent().getStringExtra("type").equals("renew_subscription")) {
                    presenter.getRenew(CouponCards.this, obj, __obj, package_type);
                }
            }
        } else {
            // The dialog is dismissed through the passed instance, which is the one whose submit
            // opened it.
            that.pd.dismiss();
            Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void OnUpdateSubscription(CouponCards that, Boolean result, String message, List<Subscription_TO> subs_List) {
        // This is the last step of the chain, so the dialog closes whatever the result.
        that.pd.dismiss();
        if (result) {
            // An empty list leaves any previously stored "Subscription_List" unchanged.
            if (subs_List.size() != 0)
                prefManager.setListOfObjects("Subscription_List", subs_List);
            startActivity(new Intent(CouponCards.this, Confirmation_Screen.class).putExtra("data", "coupon"));
            finish();
            overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
        } else {
            // Dropping the saved draft means a later onCreate of this screen no longer reads
            // Subscription_Detail.
            prefManager.clearParticular("Subscription_Detail");
            Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void OnPaymentResult(CouponCards that, Boolean result, String message, Packages_TO pkg) {
        if (result) {
            // A null package leaves whatever "Package" was stored before.
            if (pkg != null) {
                prefManager.setObject("Package", pkg);
            }
            // The dialog stays open here, and OnUpdateSubscription closes it.
            presenter.updateSubscription(that, obj);
        } else {
            that.pd.dismiss();
            Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                onBack();
                break;
            case R.id.submit:
                Validations validate = new Validations();
                // Fields are trimmed first, so a field of only spaces, such as "   ", has length 0
                // and counts as blank.
                if (coupon.getText().toString().trim().length() == 0 || pin.getText().toString().trim().length() == 0) {
                    Snackbar.make(mainLayout, "Please do not leave any field blank", Snackbar.LENGTH_LONG).show();
                } else {
                    // Only the coupon goes through Validations here, and the PIN is only required
                    // to be non-blank.
                    if (!validate.checkCoupon(coupon.getText().toString().trim())) {
                        Snackbar.make(mainLayout, "Invalid Subscription Number", Snackbar.LENGTH_LONG).show();
                    } else {
                        // pd is assigned before the request starts so that any callback can
                        // dismiss it.
                        pd = customProgressDialog.normalDialog("Please wait while we verify your coupon code");
                        presenter.onCouponCheck(CouponCards.this, obj, coupon.getText().toString().trim(), pin.getText().toString().trim(), vehicle_type);
                    }
                }
                break;
            case R.id.home:
                startActivity(new Intent(CouponCards.this, FirstScreen.class));
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    public void onBack() {
        // The constant comes first, so a missing "type" extra (null) takes the plain branch
        // instead of throwing. A renewal reopens Subscription_Screen with "data" set to "renew".
        if ("renew_subscription".equals(getIntent().getStringExtra("type"))) {
            startActivity(new Intent(CouponCards.this, Subscription_Screen.class).putExtra("data", "renew"));
        } else {
            startActivity(new Intent(CouponCards.this, Subscription_Screen.class));
        }
        finish();
        overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // nothing may hold focus when the screen is touched
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // Both fields are cleared even when neither held focus, so no caret stays in either one.
        coupon.clearFocus();
        pin.clearFocus();
        return true;
    }
}
