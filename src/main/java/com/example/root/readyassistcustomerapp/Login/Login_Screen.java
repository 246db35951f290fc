package com.example.root.readyassistcustomerapp.Login;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.root.readyassistcustomerapp.Change_Password.Change_Password_Screen;
import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Register.Register_Screen;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.example.root.readyassistcustomerapp.utils.Validations;

import java.util.List;

//This is the login screen activity.The user login using his mobile_number & password or he will have the option to
// register if not registered.It contains three buttons (Login,Register,ForgotPassword)
public class Login_Screen extends Activity implements ILogin_View, View.OnClickListener
{
    //GUI view field initializations
    private Button login_btn, register_btn;
    private TextView forgot_pass;
    private RelativeLayout relativeLayout;
    private EditText mobile, password;
    Login_Presenter login_presenter;
    CustomProgressDialog customProgressDialog;
    /**
     * Shown while login runs. OnLoginResult dismisses it, so it must be assigned before doLogin is
     * called.
     */
    private SweetAlertDialog pd;
    PrefManager prefManager;


    //on-create method would instantiate the gui views & added listeners to the needed views for further modification
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login__screen);

        //declaring the manager for shared preferences
        prefManager = new PrefManager(getApplicationContext());

        //setting fonts for all text area
        Typeface Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");

        //instantiating the custom progress dialog box
        customProgressDialog = new CustomProgressDialog(this);

        //initializing the gui views for the activity
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        mobile = (EditText) findViewById(R.id.mobile);
        mobile.setTypeface(Lato_Regular);
        password = (EditText) findViewById(R.id.password);
        forgot_pass = (TextView) findViewById(R.id.forgot_pass);
        forgot_pass.setTypeface(Lato_Regular);
        register_btn = (Button) findViewById(R.id.register_btn);
        register_btn.setTypeface(Lato_Regular);
        login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setTypeface(Lato_Regular);
        clearText();
        login_btn.setOnClickListener(this);
        register_btn.setOnClickListener(this);
        forgot_pass.setOnClickListener(this);
        login_presenter = new Login_Presenter(this);

        //check if the user is logged in using the object stored locally
        if (prefManager.getObject("Customer_JSON") != null)
        {
            // A stored Customer_JSON means an earlier successful login. finish() takes this screen
            // off the back stack so back does not return to it.
            startActivity(new Intent(Login_Screen.this, FirstScreen.class));
            finish();
            overridePendingTransition(R.anim.vertical_slide_in, R.anim.vertical_slide_out);
        }

    }

    //function to check the internet connectivity on-start of the activity
    @Override
    protected void onStart()
    {
        super.onStart();
        ConnectionDetector cd = new ConnectionDetector(this);
        // This runs on every start, not only the first, so losing connectivity replaces this
        // screen with start_screen.
        if(!cd.isConnectingToInternet())
        {
            startActivity(new Intent(this,start_screen.class));
            finish();
            overridePendingTransition(R.anim.vertical_slide_in, R.anim.vertical_slide_out);
        }
        // Any saved registration data is cleared each time this screen starts.
        prefManager.clearParticular("Register_Data");
    }

    //onclick listener method where the click operations for each views are performed
    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            //in case of login
            case R.id.login_btn:
                Validations validate = new Validations();
                // Both fields must be non-blank and the trimmed number at most 10 characters.
                // mobileCheck and doLogin receive the text as typed, not the trimmed text.
                if (mobile.getText().toString().trim().length() != 0 && password.getText().toString().trim().length() != 0 && mobile.getText().toString().trim().length() < 11)
                {
                    if (validate.mobileCheck(mobile.getText().toString()))
                    {
                        mobile.clearFocus();
                        password.clearFocus();
                        // pd has to be set before doLogin, because the result callback dismisses
                        // it.
                        pd = customProgressDialog.normalDialog("Please wait while we log you in");
                        login_presenter.doLogin(Login_Screen.this, mobile.getText().toString(), password.getText().toString());
                        break;
                    }
                    else
                    {
                        Snackbar.make(relativeLayout, "Invalid phone number", Snackbar.LENGTH_LONG).show();
                        break;
                    }
                }
                else if(mobile.getText().toString().trim().length() > 10)
                {
                    Snackbar.make(relativeLayout, "Invalid phone number", Snackbar.LENGTH_LONG).show();
                    break;
                }
                else
                {
                    Snackbar.make(relativeLayout, "Please fill the necessary credentials", Snackbar.LENGTH_LONG).show();
                    break;
                }

            //in case of forgot password or create a new password option
            case R.id.forgot_pass:
                startActivity(new Intent(Login_Screen.this, Change_Password_Screen.class));
                // Finishing here means back from the next screen does not return to this login
                // screen.
                finish();
                overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
                break;

            //in case of new user register option
            case R.id.register_btn:
                startActivity(new Intent(Login_Screen.this, Register_Screen.class));
                finish();
                overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // super finishes this activity. The home intent then sends the user to the launcher
        // instead of any earlier screen.
        super.onBackPressed();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    //function to clear the text in mobile number and password field
    @Override
    public void clearText()
    {
        mobile.setText("");
        password.setText("");
    }

    //function to handle the http call result for login & to decide what operation should be made based on the result
    @Override
    public void OnLoginResult(Login_Screen that, Boolean result, String message, Customer_TO obj, List<Subscription_TO> subscription_tos)
    {
        // The dialog is dismissed on every result, success or failure.
        pd.dismiss();
        if (result)
        {
            // Storing Customer_JSON is what lets onCreate skip this screen on the next launch.
            prefManager.setObject("Customer_JSON", obj);
            // Subscription_List is written only when the list is non-empty, so an empty list
            // leaves any stored value as it was.
            if (subscription_tos.size() != 0)
            {
                prefManager.setListOfObjects("Subscription_List", subscription_tos);
            }
            startActivity(new Intent(Login_Screen.this, FirstScreen.class));
            finish();
            overridePendingTransition(R.anim.vertical_slide_in, R.anim.vertical_slide_out);
        }
        else
            Snackbar.make(relativeLayout, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login__screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //function implemented to hide the keyboard on-touch outside the keyboard
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches that no child view handles hide the keyboard and take focus from both fields.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null)
        {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        mobile.clearFocus();
        password.clearFocus();
        return true;
    }
}
