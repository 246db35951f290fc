/*
 * Screen where a signed-in customer enters and confirms a new password. onCreate loads the stored
 * customer from preferences, styles the views and wires the clicks. Pressing the change button
 * validates both fields, opens a progress dialog and hands the trimmed password to the presenter.
 * The presenter later calls OnResult, which closes that dialog and shows either a success dialog
 * or a snackbar. Back, cancel, home and a lost connection each open another screen and finish this
 * one.
 */
package com.example.root.readyassistcustomerapp.Passcode;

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

import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.My_Profile.My_Profile_Screen;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.google.gson.Gson;

public class PasswordChange extends Activity implements View.OnClickListener, PasscodeChange_iview {

    private RelativeLayout mainLayout;

    private ImageView back;

    private TextView heading;
    private TextView passwordText;
    private TextView confirmPasswordText;

    private EditText passcode;
    private EditText confirm_passcode;

    private Button change_passcode_btn;
    private Button home;

    /**
     * Holds the progress dialog opened before the request, and afterwards the success dialog;
     * OnResult dismisses whatever it holds, so it must be set before a result arrives.
     */
    private SweetAlertDialog pd;

    Passcode_Change_Presenter presenter;

    /**
     * Customer parsed from the Customer_JSON preference; stays null when that preference is
     * absent, while the presenter needs it non-null.
     */
    Customer_TO obj;
    PrefManager prefManager;

    //For Loading
    CustomProgressDialog customProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);

        customProgressDialog = new CustomProgressDialog(this);

        Typeface Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        Typeface Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");

        prefManager = new PrefManager(this);
        if (prefManager.getObject("Customer_JSON") != null) {
            obj = new Gson().fromJson(prefManager.getObject("Customer_JSON"), Customer_TO.class);
        }

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        back = (ImageView) findViewById(R.id.cancel);

        heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);

        passwordText = (TextView) findViewById(R.id.passwordText);
        passwordText.setTypeface(Lato_Regular);

        confirmPasswordText = (TextView) findViewById(R.id.confirmPasswordText);
        confirmPasswordText.setTypeface(Lato_Regular);

        passcode = (EditText) findViewById(R.id.passcode);
        passcode.setTypeface(Lato_Regular);

        confirm_passcode = (EditText) findViewById(R.id.confirm_passcode);
        confirm_passcode.setTypeface(Lato_Regular);

        change_passcode_btn = (Button) findViewById(R.id.change_passcode_btn);
        change_passcode_btn.setTypeface(Lato_Regular);

        home = (Button) findViewById(R.id.home);
        home.setTypeface(Lato_Regular);

        home.setOnClickListener(this);
        change_passcode_btn.setOnClickListener(this);
        back.setOnClickListener(this);

        presenter = new Passcode_Change_Presenter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        ConnectionDetector cd = new ConnectionDetector(PasswordChange.this);
        // Runs on every start, not only on creation, so coming back to this screen without
        // connectivity also redirects to the start screen and finishes this one.
        if(!cd.isConnectingToInternet()) {
            startActivity(new Intent(PasswordChange.this, start_screen.class));
            finish();
            overridePendingTransition( R.anim.vertical_slide_in, R.anim.vertical_slide_out);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.home:
            {
                startActivity(new Intent(PasswordChange.this, FirstScreen.class));
                finish();
                overridePendingTransition( R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
                break;
            }
            // The cancel image and the system back key both go through onBack, so both lead to the
            // profile screen.
            case R.id.cancel:
            {
                onBack();
                break;
            }
            case R.id.change_passcode_btn:
            {
                // Hides the keyboard and clears focus from both fields whichever validation branch
                // follows.
                hideKeyboard();
                // Equality compares trimmed text, but the emptiness checks use the raw text. For
                // example, six spaces in both fields trim to equal empty strings and pass the
                // non-zero length checks, then fail the six-character rule below.
                if(passcode.getText().toString().trim().equals(confirm_passcode.getText().toString().trim()) && passcode.getText().toString().length() != 0 && confirm_passcode.getText().toString().length() != 0) {
                    // Length counts the trimmed text, so " abcde " (7 raw characters, 5 trimmed)
                    // is rejected.
                    if (passcode.getText().toString().trim().length() >= 6) {
                        pd = customProgressDialog.normalDialog("Please wait while we change your password");
                        // Sends the trimmed value, the same text that was validated.
                        presenter.changePassword(this, obj, passcode.getText().toString().trim());
                    }
                    else
                    {
                        Snackbar snackbar = Snackbar.make(mainLayout, "Password should be atleast 6 characters long", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                }
                else
                {
                    Snackbar snackbar = Snackbar.make(mainLayout, "Passwords do not match", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        }

    }

    @Override
    public void OnResult(PasswordChange that, Boolean result, String message) {
        // Closes the progress dialog that onClick opened before the request.
        pd.dismiss();
        if(result)
        {
            // On success pd is replaced by a confirmation dialog whose button opens the first
            // screen; a failure keeps the user here and shows the presenter's message.
            pd = customProgressDialog.changedPasswordSuccess();
            pd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    startActivity(new Intent(PasswordChange.this, FirstScreen.class));
                    finish();
                    overridePendingTransition( R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
                }
            }).show();
        }
        else
        {
            Snackbar snackbar = Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    //Back button click event
    public void onBack(){
        startActivity(new Intent(PasswordChange.this, My_Profile_Screen.class));
        finish();
        overridePendingTransition( R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
    }

    //Hiding the keyboard when clicked elsewhere
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only touches that no child view handled arrive here; each one hides the keyboard and is
        // consumed by returning true.
        InputMethodManager imm = (InputMethodManager) getSystemService(FirstScreen.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        // With no focused view there is no keyboard window to hide, so the call is skipped.
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }

        passcode.clearFocus();
        confirm_passcode.clearFocus();

        return true;
    }

    /**
     * Same steps as onTouchEvent, called from the change button before validation.
     */
    public void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(FirstScreen.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }

        passcode.clearFocus();
        confirm_passcode.clearFocus();
    }
}
