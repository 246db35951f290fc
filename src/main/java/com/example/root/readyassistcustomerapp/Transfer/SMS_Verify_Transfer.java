/*
 * Screen where the user enters the otp for a subscription transfer and, once it is accepted,
 * refreshes the stored subscriptions before moving on to the confirmation screen. onCreate
 * restores the logged-in customer and the selected subscription from PrefManager as Gson JSON. The
 * verify button calls OnTransferPinCheck with the number from the "mobile" intent extra. A
 * successful OnResult leads straight into updateSubscription while the progress dialog stays open;
 * OnUpdateSubscription then closes it, saves the list under Subscription_List and opens
 * Confirmation_Transfer. Any failure closes the dialog and shows the message in a Snackbar.
 */
package com.example.root.readyassistcustomerapp.Transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.root.readyassistcustomerapp.Confirmation_Transfer.Confirmation_Transfer;
import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.google.gson.Gson;

import java.util.List;

public class SMS_Verify_Transfer extends Activity implements SMS_Transfer_iview, View.OnClickListener {

    SMS_Transfer_presenter presenter;
    private ImageView back;
    private TextView heading;
    private RelativeLayout mainLayout;
    private EditText otp;
    private Button verify, home;
    CustomProgressDialog customProgressDialog;
    PrefManager prefManager;
    /**
     * Shown from the verify click until the last callback of the chain. The callbacks dismiss it
     * through that.pd, and that is this same activity.
     */
    private SweetAlertDialog pd;
    /**
     * Stays null when nothing is stored under Customer_JSON, and the presenter dereferences it
     * when it builds each request body.
     */
    Customer_TO obj;
    /**
     * Stays null when nothing is stored under Subscription_List_Item; its id is read when the otp
     * request body is built.
     */
    Subscription_TO _obj;
    Typeface Lato_Bold, Lato_Regular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms__verify__transfer);

        Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");

        prefManager = new PrefManager(SMS_Verify_Transfer.this);
        customProgressDialog = new CustomProgressDialog(SMS_Verify_Transfer.this);

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);

        back = (ImageView) findViewById(R.id.cancel);

        otp = (EditText) findViewById(R.id.otp);
        otp.setTypeface(Lato_Regular);

        verify = (Button) findViewById(R.id.verify_btn);
        verify.setTypeface(Lato_Regular);

        home = (Button) findViewById(R.id.home);
        home.setTypeface(Lato_Regular);

        if (prefManager.getObject("Customer_JSON") != null) {
            obj = new Gson().fromJson(prefManager.getObject("Customer_JSON"), Customer_TO.class);
        }

        if (prefManager.getObject("Subscription_List_Item") != null) {
            _obj = new Gson().fromJson(prefManager.getObject("Subscription_List_Item"), Subscription_TO.class);
        }

        presenter = new SMS_Transfer_presenter(SMS_Verify_Transfer.this);

        verify.setOnClickListener(this);
        home.setOnClickListener(this);
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.home:
                startActivity(new Intent(SMS_Verify_Transfer.this, FirstScreen.class));
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);

                break;


            case R.id.cancel:
                onBack();
                break;


            case R.id.verify_btn:
                // Only an empty field is rejected here. Any non-empty text is sent as the otp
                // without further checks.
                if (otp.getText().toString().length() != 0) {

                    pd = customProgressDialog.normalDialog("Please wait while we verify your otp");

                    Log.d("Logger", "new_customer_mobile_no: " + getIntent().getStringExtra("mobile"));
                    // Transfer_Activity sets the "mobile" extra when it opens this screen. If the
                    // extra is absent, getStringExtra returns null.
                    presenter.OnTransferPinCheck(SMS_Verify_Transfer.this, obj, getIntent().getStringExtra("mobile"), _obj, otp.getText().toString());

                } else {
                    Snackbar.make(mainLayout, "Please provide the otp", Snackbar.LENGTH_LONG).show();
                }

                break;


            default:
                break;


        }


    }

    @Override
    public void OnResult(SMS_Verify_Transfer that, Boolean result, String message) {
        if (result) {

            // The dialog stays open because a second request follows; OnUpdateSubscription closes
            // it.
            presenter.updateSubscription(SMS_Verify_Transfer.this,obj);

        } else {
            that.pd.dismiss();
            Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void OnUpdateSubscription(SMS_Verify_Transfer that, Boolean result, String message, List<Subscription_TO> list) {
        that.pd.dismiss();
        if (result) {

            // This replaces the stored list, so later screens read the subscriptions as they stand
            // after the transfer.
            prefManager.setListOfObjects("Subscription_List", list);

            startActivity(new Intent(SMS_Verify_Transfer.this, Confirmation_Transfer.class));
            finish();
            overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
        } else {

            Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();

        }
    }

    @Override
    public void onBackPressed() {

        onBack();
    }


    /**
     * The back key and the cancel icon both lead here. Both return to Transfer_Activity and finish
     * this screen, so the number has to be entered again there.
     */
    public void onBack() {
        startActivity(new Intent(SMS_Verify_Transfer.this, Transfer_Activity.class));
        finish();
        overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        otp.clearFocus();
        return true;
    }
}
