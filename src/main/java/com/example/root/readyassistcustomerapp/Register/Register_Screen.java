/*
 * Collects name, mobile, email and password, checks them, and hands a valid form to
 * Register_Presenter. It stores the form as "Register_Data" in PrefManager first. A successful
 * registration leads to SMS_Verify_Screen. A failure shows the message and deletes the stored
 * data, so the next attempt sends a fresh request. If stored data already matches the typed mobile
 * and email, only the password is checked and re-saved, and the flow jumps straight to
 * verification without a network call. Losing connectivity at onStart sends the user to
 * start_screen.
 */
package com.example.root.readyassistcustomerapp.Register;

import android.app.Activity;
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
import com.example.root.readyassistcustomerapp.SMS_Verify.SMS_Verify_Screen;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.example.root.readyassistcustomerapp.utils.Validations;
import com.google.gson.Gson;

public class Register_Screen extends Activity implements View.OnClickListener,IRegister_View{
    private ImageView back;
    private EditText name,mobile,email,password;
    private Button alr_register_btn,register_btn;
    private RelativeLayout relativeLayout;
    private TextView heading;
    private SweetAlertDialog pd;
    Register_Presenter presenter;
    Register_TO obj;
    CustomProgressDialog customProgressDialog;
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register__screen);
        Typeface Lato_Bold=Typeface.createFromAsset(getAssets(),"fonts/Lato-Bold.ttf");
        Typeface Lato_Regular=Typeface.createFromAsset(getAssets(),"fonts/Lato-Regular.ttf");
        prefManager=new PrefManager(this);
        customProgressDialog=new CustomProgressDialog(this);
        relativeLayout=(RelativeLayout)findViewById(R.id.relativeLayout);
        back=(ImageView)findViewById(R.id.cancel);
        name=(EditText) findViewById(R.id.name);
        name.setTypeface(Lato_Regular);
        mobile=(EditText) findViewById(R.id.mobile);
        mobile.setTypeface(Lato_Regular);
        email=(EditText) findViewById(R.id.email);
        email.setTypeface(Lato_Regular);
        password=(EditText) findViewById(R.id.password);
        register_btn=(Button) findViewById(R.id.register_btn);
        register_btn.setTypeface(Lato_Regular);
        alr_register_btn=(Button) findViewById(R.id.alr_register_btn);
        alr_register_btn.setTypeface(Lato_Regular);
        heading=(TextView)findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);
        // Fields are emptied first, then name, mobile and email are refilled from any stored
        // registration. The password is never restored, so it must be typed again.
        clearText();
        if(prefManager.getObject("Register_Data")!=null){
            obj=new Gson().fromJson(prefManager.getObject("Register_Data"),Register_TO.class);
            name.setText(obj.getName());
            mobile.setText(obj.getMobile());
            email.setText(obj.getEmail());
        }
        register_btn.setOnClickListener(this);
        alr_register_btn.setOnClickListener(this);
        back.setOnClickListener(this);
        presenter=new Register_Presenter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, not only creation, so returning to this screen while offline
        // also leaves it.
        ConnectionDetector cd=new ConnectionDetector(this);
        if(!cd.isConnectingToInternet()){
            startActivity(new Intent(this, start_screen.class));
            finish();
            overridePendingTransition(R.anim.vertical_slide_in,R.anim.vertical_slide_out);
        }
    }

    @Override
    public void onClick(View v) {
        Validations validate=new Validations();
        switch (v.getId()){
            case R.id.cancel:
                onBack();
                break;
            case R.id.register_btn:
                clearAllFocus();
                // Shortcut for a user who already submitted these details. If the stored mobile
                // and email equal the trimmed field text, no request is sent.
                if(prefManager.getObject("Register_Data")!=null){
                    obj=new Gson().fromJson(prefManager.getObject("Register_Data"),Register_TO.class);
                    if(obj.getMobile().equals(mobile.getText().toString().trim())
                            && obj.getEmail().equals(email.getText().toString().trim())){
                        if(validate.checkPassword(password.getText().toString().trim())){
                            obj.setPassword(password.getText().toString().trim());
                            prefManager.setObject("Register_Data",obj);
                            // Called directly with success, so it navigates to SMS verification.
                            // On this path pd may never have been created, which the try block in
                            // OnRegisterResult absorbs.
                            OnRegisterResult(this,true,"");
                        }
                        else{
                            Snackbar.make(relativeLayout,"Password must be of atleast 6 characters, No special character allowed",Snackbar.LENGTH_LONG).show();
                        }
                    }
                    else {
                        noRegisterData(validate);
                    }
                }
                else {
                    noRegisterData(validate);
                }
                break;
            case R.id.alr_register_btn:
                startActivity(new Intent(this,Login_Screen.class));
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in,R.anim.anti_horizontal_slide_out);
                break;
        }
    }

    /**
     * Builds a new Register_TO from the raw, untrimmed field text. It validates the fields in a
     * fixed order and stops at the first failure, showing that field's message.
     */
    public void noRegisterData(Validations validate){
        Register_TO obj=new Register_TO();
        obj.setName(name.getText().toString());
        obj.setEmail(email.getText().toString());
        obj.setMobile(mobile.getText().toString());
        obj.setPassword(password.getText().toString());
        // Only emptiness is tested here. Whitespace-only input passes this check and is left to
        // the per-field validators below.
        if(obj.getName().length()==0 || obj.getPassword().length()==0
                || obj.getEmail().length()==0 || obj.getMobile().length()==0){
            Snackbar.make(relativeLayout,"Please fill all the details",Snackbar.LENGTH_LONG).show();
        }
        else{
            // Order matters for the message the user sees: name, then email, then mobile, then
            // password. With a bad email and a bad mobile, only "Invalid Email" is shown.
            if(validate.letterCheck(obj.getName())){
                if(validate.checkEmail(obj.getEmail())){
                    if(validate.mobileCheck(obj.getMobile())){
                        if(validate.checkPassword(obj.getPassword())){
                            // The progress dialog is shown and the data saved before the request
                            // starts. OnRegisterResult later dismisses the dialog, and on failure
                            // it deletes the saved data.
                            pd=customProgressDialog.normalDialog("Please wait while we register you");
                            prefManager.setObject("Register_Data",obj);
                            presenter.doRegister(this,obj);
                        }
                        else{
                            Snackbar.make(relativeLayout,"Password must be of atleast 6 characters, No special character allowed",Snackbar.LENGTH_LONG).show();
                        }
                    }
                    else{
                        Snackbar.make(relativeLayout,"Invalid Mobile number",Snackbar.LENGTH_LONG).show();
                    }
                }
                else{
                    Snackbar.make(relativeLayout,"Invalid Email",Snackbar.LENGTH_LONG).show();
                }
            }
            else{
                Snackbar.make(relativeLayout,"Invalid Name",Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void clearText() {
        name.setText("");
        mobile.setText("");
        email.setText("");
        password.setText("");
    }

    @Override
    public void OnRegisterResult(Register_Screen that,Boolean result, String message) {
        // The progress dialog may not have been shown yet
        try{
            pd.dismiss();
        }
        catch (Exception e){

        }
        // On success the stored Register_Data is kept, which is what lets the shortcut in onClick
        // skip the request on a later attempt.
        if(result){
            startActivity(new Intent(this,SMS_Verify_Screen.class));
            finish();
            overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
        }
        else{
            Snackbar.make(relativeLayout,message,Snackbar.LENGTH_LONG).show();
            // Removing the stored data makes the next Register tap go through full validation and
            // a new request.
            prefManager.clearParticular("Register_Data");
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Always goes to Login_Screen and finishes, both for the cancel icon and for the system back
     * key.
     */
    public void onBack() {
        startActivity(new Intent(this, Login_Screen.class));
        finish();
        overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_register__screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here with no action taken.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clearing focus on all four fields ensures no EditText stays focused before validation or
     * after a touch outside.
     */
    public void clearAllFocus(){
        name.clearFocus();
        email.clearFocus();
        mobile.clearFocus();
        password.clearFocus();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        clearAllFocus();
        return true;
    }
}
