/*
 * Shows the feedback form, collects a comment and a star rating, and hands them to
 * App_Suggestion_Presenter together with the logged-in customer read from preferences. onCreate
 * binds the views and loads Customer_JSON into obj, and onStart leaves for start_screen when there
 * is no connection. The submit click opens a wait dialog and calls OnSuggest; the presenter later
 * calls OnResult, which closes that dialog and shows the message. The back arrow, the system back
 * key and the OK action after a successful send all open FirstScreen and finish this activity.
 */
package com.example.root.readyassistcustomerapp.App_Suggestion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.google.gson.Gson;

/*App Suggestion Screen - To pass customer suggestion-feedback to server for further analysis*/

public class App_Suggestion_Screen extends Activity implements App_Suggestion_iview,View.OnClickListener{

    private RelativeLayout rl2;
    private Button submit_btn;
    private RatingBar ratingBar;
    private ImageView back;
    /*Global Variable Declaration*/
    private TextView heading,rate;
    private EditText comments;
    CustomProgressDialog customProgressDialog;
    App_Suggestion_Presenter presenter;
    PrefManager prefManager;
    /**
     * Customer loaded from Customer_JSON. It stays null when that preference is absent.
     */
    Customer_TO obj;
    /**
     * Private-mode preferences named by MyPREFERENCES, opened in onCreate.
     */
    SharedPreferences sharedPreferences=null;
    public static final String MyPREFERENCES = "LocalCache" ;
    /**
     * Wait dialog opened on submit and dismissed in OnResult. It is only assigned on submit, so
     * OnResult expects a submit to have come first.
     */
    SweetAlertDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app__suggestion__screen);
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Both faces are loaded from the app's assets on each creation. The bold one styles the
        // heading and rating label, and the regular one styles the comment field.
        Typeface Lato_Regular= Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface Lato_Bold= Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        prefManager=new PrefManager(App_Suggestion_Screen.this);
        presenter=new App_Suggestion_Presenter(this);
        rl2=(RelativeLayout) findViewById(R.id.rl2);
        heading=(TextView) findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);
        rate=(TextView) findViewById(R.id.rate);
        rate.setTypeface(Lato_Bold);
        customProgressDialog=new CustomProgressDialog(this);
        comments=(EditText) findViewById(R.id.comments);
        // The cursor is hidden here, and onTouchEvent also clears focus from this field.
        comments.setCursorVisible(false);
        comments.setTypeface(Lato_Regular);
        ratingBar=(RatingBar) findViewById(R.id.ratingBar);
        submit_btn=(Button) findViewById(R.id.submit_btn);
        back=(ImageView) findViewById(R.id.back);
        // getObject is called twice: once to test for a stored customer, then again to read the
        // JSON that Gson maps onto Customer_TO.
        if(prefManager.getObject("Customer_JSON")!=null)
        {
            Gson gson=new Gson();
            String temp=prefManager.getObject("Customer_JSON");
            obj=gson.fromJson(temp,Customer_TO.class);
        }
        submit_btn.setOnClickListener(this);
        back.setOnClickListener(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
        ConnectionDetector cd=new ConnectionDetector(this);
        // Checked on every start, so coming back to this screen while offline also redirects.
        // finish removes this screen from the back stack.
        if(!cd.isConnectingToInternet())
        {/*If internet is not available it will take to next screen*/
            Intent i=new Intent(App_Suggestion_Screen.this,start_screen.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.vertical_slide_in,R.anim.vertical_slide_out);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                /*If user press back button it will take to home screen*/
                Intent i=new Intent(getApplicationContext(),FirstScreen.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in,R.anim.anti_horizontal_slide_out);
                break;
            case R.id.submit_btn:
                // Only an empty comment is rejected; a comment made only of spaces is still sent.
                // The rating goes out as a float string, for example 3.5 stars becomes 3.5 and no
                // stars becomes 0.0.
                if(comments.getText().length()!=0)
                {
                  // Kept in pd so that OnResult can dismiss it.
                  pd=customProgressDialog.normalDialog("Please wait");/*Loader*/
                  comments.clearFocus();
                  presenter.OnSuggest(this,obj,comments.getText().toString(),Float.toString(ratingBar.getRating()));
                }
                else
                {
                    Snackbar.make(rl2,"Please provide some feedback", Snackbar.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
        }

    @Override
    public void OnResult(App_Suggestion_Screen that,Boolean result, String message) {
        pd.dismiss();/*Hide Loader*/
        // Only success offers an OK action that leads to FirstScreen. A failure just shows the
        // message and leaves the form open for another try.
        if(result) {
            Snackbar.make(rl2, message, Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(App_Suggestion_Screen.this,FirstScreen.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
                }
            }).setActionTextColor(getResources().getColor(R.color.blue_light)).show();
        }else {
            Snackbar.make(rl2, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_app__suggestion__screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /*This method is used for hiding the keypad when the user touches the screen*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view has focus, hence the check before reading its
        // window token. Returning true marks every touch that reaches the activity as handled.
        if(getCurrentFocus()!=null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        comments.clearFocus();
        return true;
    }
    @Override
    public void onBackPressed() {
        // Back goes to FirstScreen rather than to the previous activity, with the same slide as
        // the back arrow.
        Intent i=new Intent(App_Suggestion_Screen.this,FirstScreen.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.anti_horizontal_slide_in,R.anim.anti_horizontal_slide_out);
    }
}/*Screen ends here*/
