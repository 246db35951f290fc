/*
 * Drives the OTP step that follows either a new registration or a mobile number change, and the
 * intent extra "data" picks the mode: "mobile_change" verifies the stored customer through the
 * presenter's mobile check, and any other case verifies the stored registration data. In
 * registration mode the screen also waits 60 seconds for an automatic result, sent as a local
 * broadcast. The presenter reports back through the On*Result callbacks. The shared pd field holds
 * whichever dialog is showing, and each callback dismisses it, so pd must be assigned before each
 * presenter call. After a successful registration check, the screen logs in with the stored mobile
 * and password and saves the customer and subscriptions before opening FirstScreen.
 */
package com.example.root.readyassistcustomerapp.SMS_Verify;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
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
import com.example.root.readyassistcustomerapp.Login.Login_Screen;
import com.example.root.readyassistcustomerapp.My_Profile.My_Profile_Screen;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Register.Register_Screen;
import com.example.root.readyassistcustomerapp.Register.Register_TO;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.example.root.readyassistcustomerapp.utils.Validations;
import com.google.gson.Gson;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SMS_Verify_Screen extends Activity implements View.OnClickListener , ISMS_Verify_View{

    /**
     * Action the receiver listens for. A local broadcast with this action is read as the outcome
     * of automatic verification, taken from its boolean extra "result".
     */
    private static final String INTENT_FILTER_NAME = "AUTOSMS";

    private LocalBroadcastManager mLocalBroadcastManager;
    private EditText otp;
    private Button verify_btn;
    private Button alr_register_btn;
    private ImageView back;
    /**
     * The dialog currently on screen. It is replaced before each presenter call and dismissed by
     * whichever result callback arrives.
     */
    public SweetAlertDialog pd;
    private RelativeLayout mainLayout;
    private TextView heading;
    private TextView details;
    /**
     * Customer parsed from the "Customer_Info_Update" preference and passed to doVerifyMobile. It
     * stays null if that preference is absent.
     */
    Customer_TO obj;
    /**
     * Registration data parsed from "Register_Data". Its mobile and password are the credentials
     * used for the login that follows verification.
     */
    private Register_TO reg_TO;
    CustomProgressDialog customProgressDialog;
    PrefManager prefManager;
    SMS_Verify_Presenter presenter;
    /**
     * Set to true only when the "data" extra equals "mobile_change"; it chooses between the
     * mobile-change flow and the registration flow throughout the screen.
     */
    Boolean mobile_update = false;
    /**
     * Cleared once a mobile change succeeds. From then on onBack does nothing, so leaving the
     * screen goes through the confirm dialog instead.
     */
    boolean flag = true;
    /**
     * Receives the result of the automatic OTP verification.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // A true result shows the verification dialog, and confirming it logs in with the stored
        // registration credentials. A false or missing result offers a Snackbar action that
        // returns to Login_Screen.
        @Override
        public void onReceive(Context context, Intent intent) {
            //validate result
            if(intent.getBooleanExtra("result",false))
            {


                // pd now points at this dialog rather than a progress dialog, so the dismiss in
                // OnLoginResult acts on it.
                pd = customProgressDialog.otpVerificationDialog();
                pd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        presenter.doLogin(SMS_Verify_Screen.this, reg_TO.getMobile(), reg_TO.getPassword());
                    }
                }).show();



            }
            else
            {

                Snackbar snackbar = Snackbar.make(mainLayout,"There was some problem. Please try to login", Snackbar.LENGTH_LONG)
                        .setAction("OK", new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {


                                startActivity(new Intent(SMS_Verify_Screen.this,Login_Screen.class));
                                finish();
                                overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);


                            }
                        });
                snackbar.show();

            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms__verify__screen);
        Typeface Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        Typeface Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        //init local broadcastmanager
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        prefManager = new PrefManager(this);
        customProgressDialog = new CustomProgressDialog(this);

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        back = (ImageView)findViewById(R.id.cancel);
        otp = (EditText) findViewById(R.id.otp);
        otp.setTypeface(Lato_Regular);
        verify_btn = (Button) findViewById(R.id.verify_btn);
        verify_btn.setTypeface(Lato_Regular);
        alr_register_btn = (Button) findViewById(R.id.alr_register_btn);
        alr_register_btn.setTypeface(Lato_Regular);
        heading = (TextView)findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);
        details = (TextView)findViewById(R.id.details);
        details.setTypeface(Lato_Regular);
        clearText();
        //load stored customer and registration data
        if(prefManager.getObject("Customer_Info_Update") != null)
        {
            obj = new Gson().fromJson(prefManager.getObject("Customer_Info_Update"), Customer_TO.class);
        }

        if(prefManager.getObject("Register_Data") != null)
        {
            reg_TO = new Gson().fromJson(prefManager.getObject("Register_Data"), Register_TO.class);
        }

        verify_btn.setOnClickListener(this);
        alr_register_btn.setOnClickListener(this);
        back.setOnClickListener(this);

        presenter = new SMS_Verify_Presenter(this);

        // With no "data" extra, getStringExtra returns null and equals throws
        // NullPointerException, so the catch block acts as the registration branch. An extra with
        // any other value sets nothing here and skips that branch entirely.
        try{
            if(getIntent().getStringExtra("data").equals("mobile_change"))
            {
                mobile_update = true;
                alr_register_btn.setText("HOME");

            }
        }
        catch(Exception e)
        {
            details.setText("Dear customer, Please wait while we verify your OTP. If the OTP doesn't get verified in 60 seconds then manually enter it.");
            // Marks the app as waiting for an SMS. The Timer clears the mark after 60000 ms on its
            // own thread, whatever the screen has done in the meantime.
            prefManager.setIsWaitingForSms(true);

            new Timer().schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            prefManager.setIsWaitingForSms(false);

                        }
                    },
                    60000
            );
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Checked each time the activity becomes visible. With no connection, the user is sent to
        // start_screen and this screen finishes.
        ConnectionDetector cd = new ConnectionDetector(this);
        if(!cd.isConnectingToInternet())
        {
            startActivity(new Intent(this, start_screen.class));
            finish();
            overridePendingTransition(R.anim.vertical_slide_in, R.anim.vertical_slide_out);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause, so a result broadcast sent
        // while the screen is paused does not reach it.
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver,
                new IntentFilter(INTENT_FILTER_NAME));
    }
    @Override
    protected void onPause() {
        super.onPause();
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }
    @Override
    public void onClick(View v) {

        switch(v.getId())
        {
            case R.id.cancel:
                onBack();
                break;

            case R.id.verify_btn:

                // The emptiness check uses the trimmed text, but checkPin and the presenter
                // receive the untrimmed text. Empty input shows "Please provide the OTP", and
                // input that checkPin rejects shows "Invalid OTP".
                Validations validate = new Validations();
                if(otp.getText().toString().trim().length() != 0)
                {
                    if(validate.checkPin(otp.getText().toString()))
                    {
                        // Entering the OTP by hand ends the wait for an automatic SMS result.
                        prefManager.setIsWaitingForSms(false);

                        if(mobile_update)
                        {
                            hideKeyboard();
                            pd = customProgressDialog.normalDialog("Please wait while we verify your otp");
                            presenter.doVerifyMobile(this, obj, otp.getText().toString());
                        }
                        else {

                            hideKeyboard();
                            // Registration data is read again from preferences here, not taken
                            // from the reg_TO field.
                            Register_TO _obj = new Gson().fromJson(prefManager.getObject("Register_Data"), Register_TO.class);

                            pd = customProgressDialog.normalDialog("Please wait while we verify your otp");
                            presenter.doVerify(this, _obj, otp.getText().toString());
                        }
                    }
                    else
                    {
                        Snackbar.make(mainLayout,"Invalid OTP",Snackbar.LENGTH_LONG).show();
                    }

                }
                else
                {
                    Snackbar.make(mainLayout,"Please provide the OTP",Snackbar.LENGTH_LONG).show();
                }

                break;

            case R.id.alr_register_btn:

                // When a "data" extra is present, only "mobile_change" leads to FirstScreen, and
                // any other value does nothing. With no extra, the button opens Login_Screen.
                if(getIntent().hasExtra("data")){

                    if(getIntent().getStringExtra("data").equals("mobile_change"))
                    {
                        startActivity(new Intent(getApplicationContext(),FirstScreen.class));
                        finish();
                        overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
                    }

                }
                else
                {
                    startActivity(new Intent(this,Login_Screen.class));
                    finish();
                    overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
                }

                break;

        }

    }

    @Override
    public void clearText() {
        otp.setText("");
    }

    @Override
    public void OnVerifyResult(SMS_Verify_Screen that, Boolean result, String message) {

        // Dismisses the progress dialog shown before doVerify. On success the message appears and
        // a confirm dialog follows; confirming shows a new progress dialog and logs in with
        // reg_TO's credentials. On failure only the message is shown.
        pd.dismiss();

        if(result)
        {

            Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
            pd = customProgressDialog.otpVerificationDialog();
            pd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    pd.dismiss();

                    pd = customProgressDialog.normalDialog("Please wait");
                    presenter.doLogin(SMS_Verify_Screen.this, reg_TO.getMobile(), reg_TO.getPassword());

                }
            }).show();


        }
        else
        {
            Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
        }


    }

    @Override
    public void OnMobileVerifyResult(SMS_Verify_Screen that, Boolean result, String message) {

        pd.dismiss();

        if(result)
        {
            // Disables back navigation, so the confirm dialog below, which clears the session and
            // opens Login_Screen, is the way out.
            flag = false;

            pd = customProgressDialog.mobileChangedDialog(message);
            pd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {

                    prefManager.clearSession();

                    startActivity(new Intent(SMS_Verify_Screen.this,Login_Screen.class));
                    finish();
                    overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);

                }
            }).show();

        }
        else
        {
            Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
        }


    }

    @Override
    public void OnLoginResult(SMS_Verify_Screen that, Boolean result, String message, Customer_TO obj, List<Subscription_TO> subsList) {

        pd.dismiss();
        if(result)
        {
            prefManager.setObject("Customer_JSON",obj);
            // The list is saved only when it is non-empty. An empty list leaves any earlier
            // "Subscription_List" value as it was.
            if(subsList.size() != 0)
            {
                prefManager.setListOfObjects("Subscription_List",subsList);
            }

            startActivity(new Intent(this,FirstScreen.class));
            finish();
            overridePendingTransition(R.anim.vertical_slide_in, R.anim.vertical_slide_out);


        }
        else
        {
            // A failed login clears the stored session and sends the user back to Login_Screen.
            prefManager.clearSession();
            startActivity(new Intent(this,Login_Screen.class));
            finish();
            overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sms__verify__screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Returns true for action_settings without any further action, and lets the superclass
        // handle any other item.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * While flag is true, this goes to My_Profile_Screen in mobile-change mode and to
     * Register_Screen otherwise, finishing this screen either way. Once flag is false it does
     * nothing.
     */
    public void onBack(){
        if(flag)
        {
            if(mobile_update)
            {

                startActivity(new Intent(this,My_Profile_Screen.class));
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);

            }
            else
            {
                startActivity(new Intent(this,Register_Screen.class));
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
            }

        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focused = this.getCurrentFocus();
        if(focused != null)
        {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }

        otp.clearFocus();
        return true;
    }
    /**
     * Called before each presenter verification request, so the keyboard is closed while the
     * progress dialog is showing.
     */
    public void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focused = this.getCurrentFocus();
        if(focused != null)
        {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }

        otp.clearFocus();
    }
}
