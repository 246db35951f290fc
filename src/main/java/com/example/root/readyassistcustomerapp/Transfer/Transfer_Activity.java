/*
 * Screen where the user enters the phone number of the person a subscription should go to, and
 * then starts the transfer. onCreate loads the customer and the selected subscription from
 * PrefManager, and onStart sends the user to start_screen when there is no connection. The done
 * button checks the number, opens a progress dialog and hands the customer, the number and the
 * subscription's registration number to Transfer_presenter. OnTransferResult closes the dialog
 * and, on success, waits for OK before opening SMS_Verify_Transfer with the number. The back key
 * and the cancel icon return to Vehicle_Details_Screen.
 */
package com.example.root.readyassistcustomerapp.Transfer;

import android.app.Activity;
import android.content.Context;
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

import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;
import com.example.root.readyassistcustomerapp.Vehicle_Details.Vehicle_Details_Screen;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.google.gson.Gson;

public class Transfer_Activity extends Activity implements Transfer_iview, View.OnClickListener {

    Transfer_presenter presenter;
    private ImageView back;
    private TextView heading, details;
    RelativeLayout mainLayout;
    private EditText mobile_number;
    private Button done_btn, home;
    CustomProgressDialog customProgressDialog;
    PrefManager prefManager;
    /**
     * Opened in onClick just before the request is sent; OnTransferResult dismisses it and expects
     * it to be set.
     */
    private SweetAlertDialog pd;
    /**
     * Stays null if no subscription is stored under Subscription_List_Item. The done button reads
     * its registration number.
     */
    private Subscription_TO _obj;
    /**
     * Stays null if Customer_JSON is absent. The done button compares the entered number with its
     * username before any other check.
     */
    Customer_TO obj;
    Typeface Lato_Bold, Lato_Regular;

    String new_mobile_no = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer__activity);

        Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");

        presenter = new Transfer_presenter(Transfer_Activity.this);

        prefManager = new PrefManager(Transfer_Activity.this);

        customProgressDialog = new CustomProgressDialog(Transfer_Activity.this);

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);

        back = (ImageView) findViewById(R.id.cancel);

        details = (TextView) findViewById(R.id.details);
        details.setTypeface(Lato_Regular);

        home = (Button) findViewById(R.id.home);
        home.setTypeface(Lato_Regular);

        mobile_number = (EditText) findViewById(R.id.mobile);
        mobile_number.setTypeface(Lato_Regular);

        done_btn = (Button) findViewById(R.id.done_btn);
        done_btn.setTypeface(Lato_Regular);
        done_btn.setOnClickListener(this);

        home.setOnClickListener(this);
        back.setOnClickListener(this);

        if (prefManager.getObject("Customer_JSON") != null) {
            obj = new Gson().fromJson(prefManager.getObject("Customer_JSON"), Customer_TO.class);
        }

        if (prefManager.getObject("Subscription_List_Item") != null) {
            _obj = new Gson().fromJson(prefManager.getObject("Subscription_List_Item"), Subscription_TO.class);
        }

    }

    @Override
    protected void onStart() {
        // The check runs on every start, not only on creation. When the device is offline, this
        // screen finishes and start_screen opens instead.
        super.onStart();
        ConnectionDetector cd = new ConnectionDetector(Transfer_Activity.this);

        if (!cd.isConnectingToInternet()) {

            startActivity(new Intent(Transfer_Activity.this, start_screen.class));
            finish();
            overridePendingTransition(R.anim.vertical_slide_in, R.anim.vertical_slide_out);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.home:
                startActivity(new Intent(Transfer_Activity.this, FirstScreen.class));
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
                break;


            case R.id.cancel:

                startActivity(new Intent(Transfer_Activity.this, Vehicle_Details_Screen.class));
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);

                break;


            case R.id.done_btn:

                // The checks run in this order: same number as the customer's username, then
                // empty, then length. For example, "98765" is non-empty and fails the length test
                // with "Enter a valid mobile number". Length is the only format test made here, so
                // exactly 10 characters of any kind pass.
                if (!mobile_number.getText().toString().equals(obj.getUsername())) {


                    if (mobile_number.getText().length() != 0) {
                        if (mobile_number.getText().length() == 10) {

                            pd = customProgressDialog.normalDialog("Please wait while we initiate the transfer process");

                            // This activity is passed along so the reply can reach this instance.
                            // The number is read from the field again, so it matches what was just
                            // checked.
                            presenter.onTransfer(Transfer_Activity.this, obj, mobile_number.getText().toString(), _obj.getRegNumber());

                        } else {

                            Snackbar.make(mainLayout, "Enter a valid mobile number", Snackbar.LENGTH_LONG).show();

                        }
                    } else {

                        Snackbar.make(mainLayout, "Enter a mobile number", Snackbar.LENGTH_LONG).show();

                    }
                } else {

                    Snackbar.make(mainLayout, "Sorry, you cannot transfer to the same user", Snackbar.LENGTH_LONG).show();

                }

                break;


            default:
                break;


        }


    }

    @Override
    public void OnTransferResult(Transfer_Activity that, Boolean result, String message) {

        // The dialog is closed on both outcomes, before the message is shown.
        that.pd.dismiss();

        if (result) {

            // With LENGTH_INDEFINITE the message stays until the user acts. The next screen opens
            // only from the OK action, never on its own.
            Snackbar.make(mainLayout, message, Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // The number is read when OK is pressed, not when the request was
                            // sent, so any edit made in between is what SMS_Verify_Transfer
                            // receives as "mobile".
                            startActivity(new Intent(Transfer_Activity.this, SMS_Verify_Transfer.class).
                                    putExtra("mobile", mobile_number.getText().toString()));
                            finish();
                            overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.blue_light))
                    .show();

        } else {
            // On failure the user stays on this screen, and the entered number is kept in the
            // field for another try.
            Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();


        }
    }

    @Override
    public void onBackPressed() {

        // Like the cancel icon, the system back key opens Vehicle_Details_Screen and finishes this
        // activity instead of returning to whatever was below it in the task.
        startActivity(new Intent(Transfer_Activity.this, Vehicle_Details_Screen.class));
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
        mobile_number.clearFocus();
        return true;
    }
}
