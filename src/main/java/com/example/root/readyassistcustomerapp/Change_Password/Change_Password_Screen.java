/*
 * Activity where a user enters an email to request a password reset and then returns to the login
 * screen. Tapping change validates the address, stores a "Please wait" dialog in pd and hands the
 * request to the presenter. The presenter answers through OnPassChange, which replaces pd with a
 * success dialog or shows the failure message in a Snackbar. The home and cancel buttons and the
 * back key all open Login_Screen and finish this activity, while onStart sends the user to
 * start_screen when there is no connection.
 */
package com.example.root.readyassistcustomerapp.Change_Password;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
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

import com.example.root.readyassistcustomerapp.Login.Login_Screen;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.Validations;

public class Change_Password_Screen extends Activity implements Change_Password_iview, View.OnClickListener {
    private TextView data, heading;
    private EditText email;
    private Button change, home;
    private ImageView back;
    Context context;
    CustomProgressDialog customProgressDialog;
    private RelativeLayout relativeLayout;
    /**
     * Public because the presenter dismisses it from its callbacks; it holds the progress dialog
     * while a request runs and the success dialog afterward.
     */
    public SweetAlertDialog pd;

    Change_Password_Presenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change__password__screen);
        final Typeface Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        final Typeface Lato_regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        // The application context is kept for the intent built in onBackPressed.
        context = getApplicationContext();
/* <<<<<<<<<<<<<<<<<<<<<<<font initilisations>>>>>>>>>>>>>>>>>>> */
        data = (TextView) findViewById(R.id.data);
        data.setTypeface(Lato_regular);
        heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);
        email = (EditText) findViewById(R.id.email);
        email.setTypeface(Lato_regular);
        change = (Button) findViewById(R.id.change);
        change.setTypeface(Lato_regular);
        home = (Button) findViewById(R.id.home);
        home.setTypeface(Lato_regular);
        back = (ImageView) findViewById(R.id.cancel);

        customProgressDialog = new CustomProgressDialog(this);
        // onclick listeners
        change.setOnClickListener(this);
        back.setOnClickListener(this);
        home.setOnClickListener(this);
        //Presenter initialisation
        presenter = new Change_Password_Presenter(Change_Password_Screen.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background; without connectivity the
        // user is moved to start_screen and this activity is finished.
        ConnectionDetector cd = new ConnectionDetector(Change_Password_Screen.this);
        if (!cd.isConnectingToInternet()) {
            startActivity(new Intent(Change_Password_Screen.this, start_screen.class));
            finish();
            // Called after finish so the vertical slide animation replaces the default transition.
            overridePendingTransition(R.anim.vertical_slide_in, R.anim.vertical_slide_out);
        }
    }

        @Override
    public void onBackPressed() {

        // Back opens the login screen rather than popping to whatever activity preceded this one,
        // and finish removes this screen from the stack.
        startActivity(new Intent(context, Login_Screen.class));
        finish();
        overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
    }
    @Override
    public void OnPassChange(Change_Password_Screen that, Boolean result, String message) {
        if (result) {
            that.pd.dismiss();
            // Reassigning pd means the dismiss inside the confirm listener closes the success
            // dialog, after which the user is taken to the login screen.
            pd = customProgressDialog.passwordSuccess("We have reset your password and sent to your registered mobile number. You can login and change your password in MY PROFILE.");
            pd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    pd.dismiss();
                    startActivity(new Intent(Change_Password_Screen.this, Login_Screen.class));
                    finish();
                    overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
                }
            });
        } else {
            that.pd.dismiss();
            // On failure the user stays on this screen and can edit the email and try again.
            Snackbar.make(relativeLayout, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
                startActivity(new Intent(Change_Password_Screen.this, Login_Screen.class));
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
                break;
            case R.id.cancel:
                //Redirecting to login screen
                startActivity(new Intent(Change_Password_Screen.this, Login_Screen.class));
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
                break;
            case R.id.change:
                // Empty input and input rejected by checkEmail both show the same "Invalid email"
                // Snackbar, and neither sends a request.
                if(email.getText().toString().length() != 0){
                    Validations validate = new Validations();
                    if(validate.checkEmail(email.getText().toString())) {
                        // pd must be assigned before changePassword runs, because each presenter
                        // callback dismisses that.pd.
                        pd = customProgressDialog.normalDialog("Please wait");
                        presenter.changePassword(Change_Password_Screen.this, email.getText().toString());
                    }
                    else
                    {
                        Snackbar.make(relativeLayout, "Invalid email", Snackbar.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Snackbar.make(relativeLayout, "Invalid email", Snackbar.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_change__password__screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    // To close popup keyboard on touch outside
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches that no child view handled; it hides the soft keyboard and
        // clears focus from the email field, and returning true marks the event as handled.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        email.clearFocus();
        return true;
    }
}
