/*
 * Shows the signed-in customer's profile, parsed from the JSON stored under "Customer_JSON", and
 * lets the user edit one of location, mobile number or gender at a time. Tapping an edit icon
 * records the field in change, sets flag and switches the screen to edit mode, where the update
 * button replaces the edit icons. In edit mode, cancel or back restores the stored values and
 * returns to view mode; outside it, they go to FirstScreen. The update button validates the chosen
 * field and hands it to profile_presenter. Its callbacks OnProfileUpdate and OnMobileUpdate
 * dismiss the progress dialog pd, then either save the new profile or move on to SMS verification.
 */
package com.example.root.readyassistcustomerapp.My_Profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Passcode.PasswordChange;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.SMS_Verify.SMS_Verify_Screen;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.example.root.readyassistcustomerapp.utils.Validations;
import com.google.gson.Gson;

/**
 * Implements profile_iview so the presenter can report request results back here, and acts as the
 * click listener for every button and edit icon.
 */
public class My_Profile_Screen extends Activity implements profile_iview, View.OnClickListener {

    /**
     * Profile rebuilt from prefs in onCreate; it holds the stored values that cancel and back
     * restore, and it is replaced only after a successful profile update.
     */
    Customer_TO obj;
    CustomProgressDialog customProgressDialog;
    PrefManager prefManager;
    profile_presenter presenter;

    private RelativeLayout mainLayout;
    private TextView nameText, locationText, mobileText, emailText, genderText, heading;
    private EditText name, email, mobile, location;
    private RadioButton male, female, transgender;
    private Button update_details_btn, change_passcode_btn;
    private ImageView back, edit_mob, edit_gender, edit_loc;
    /**
     * True while a field is in edit mode; set by the setElementsEnable methods and cleared by
     * setElementsDisable. It decides whether cancel and back leave edit mode or leave the screen.
     */
    boolean flag = false;
    /**
     * Names the field being edited: "location", "mobile", "gender", or empty when none is. The
     * update handler branches on it, and OnProfileUpdate resets it.
     */
    String change = "";
    /**
     * Progress dialog for a running request; it is assigned just before each presenter call
     * because both presenter callbacks dismiss it first thing.
     */
    private SweetAlertDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my__profile__screen);
        Typeface Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");

        customProgressDialog = new CustomProgressDialog(this);
        prefManager = new PrefManager(this);

        // The profile is stored as a JSON string through PrefManager, and Gson rebuilds it into a
        // Customer_TO.
        if (prefManager.getObject("Customer_JSON") != null) {
            Gson gson = new Gson();
            obj = gson.fromJson(prefManager.getObject("Customer_JSON"), Customer_TO.class);
        }


        // The presenter keeps this activity as its profile_iview and calls it back with the result
        // of each request.
        presenter = new profile_presenter(this);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        nameText = (TextView) findViewById(R.id.nameText);
        nameText.setTypeface(Lato_Regular);
        locationText = (TextView) findViewById(R.id.locationText);
        locationText.setTypeface(Lato_Regular);
        emailText = (TextView) findViewById(R.id.emailText);
        emailText.setTypeface(Lato_Regular);
        mobileText = (TextView) findViewById(R.id.mobileText);
        mobileText.setTypeface(Lato_Regular);
        genderText = (TextView) findViewById(R.id.genderText);
        genderText.setTypeface(Lato_Regular);
        heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);
        name = (EditText) findViewById(R.id.name);
        name.setTypeface(Lato_Regular);
        location = (EditText) findViewById(R.id.location);
        location.setTypeface(Lato_Regular);
        mobile = (EditText) findViewById(R.id.mobile);
        mobile.setTypeface(Lato_Regular);
        email = (EditText) findViewById(R.id.email);
        email.setTypeface(Lato_Regular);
        male = (RadioButton) findViewById(R.id.male);
        male.setTypeface(Lato_Regular);
        female = (RadioButton) findViewById(R.id.female);
        female.setTypeface(Lato_Regular);
        transgender = (RadioButton) findViewById(R.id.transgender);
        transgender.setTypeface(Lato_Regular);
        change_passcode_btn = (Button) findViewById(R.id.change_passcode);
        change_passcode_btn.setTypeface(Lato_Regular);
        update_details_btn = (Button) findViewById(R.id.update_details_btn);
        update_details_btn.setTypeface(Lato_Regular);
        back = (ImageView) findViewById(R.id.cancel);
        edit_mob = (ImageView) findViewById(R.id.edit_mob);
        edit_gender = (ImageView) findViewById(R.id.edit_gender);
        edit_loc = (ImageView) findViewById(R.id.edit_loc);

        // All six listeners point to onClick, which tells the views apart by id.
        update_details_btn.setOnClickListener(this);
        change_passcode_btn.setOnClickListener(this);
        back.setOnClickListener(this);
        edit_mob.setOnClickListener(this);
        edit_gender.setOnClickListener(this);
        edit_loc.setOnClickListener(this);


        // Capitalizes only the first letter, e.g. "abc" becomes "Abc"; the location gets the same
        // treatment but only when it is non-null.
        name.setText(obj.getName().substring(0, 1).toUpperCase() + obj.getName().substring(1));
        if (obj.getLocation() != null) {
            location.setText(obj.getLocation().substring(0, 1).toUpperCase() + obj.getLocation().substring(1));
        }

        // The username is the mobile number, so it fills the mobile field and is what the update
        // handler compares a new number against.
        mobile.setText(obj.getUsername());
        email.setText(obj.getEmail());

        // Matching is case-insensitive; a stored gender matching none of the three leaves every
        // radio button unchecked.
        if (obj.getGender() != null) {
            if (obj.getGender().equalsIgnoreCase("male")) {
                male.setChecked(true);
            } else if (obj.getGender().equalsIgnoreCase("female")) {
                female.setChecked(true);
            } else if (obj.getGender().equalsIgnoreCase("transgender")) {
                transgender.setChecked(true);
            }
        }

        // Opens in view mode: all fields locked, edit icons and the passcode button shown, update
        // button hidden.
        setElementsDisable();


    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns to this screen; with no connection the user is
        // sent to start_screen and this screen closes.
        ConnectionDetector cd = new ConnectionDetector(My_Profile_Screen.this);
        if (!cd.isConnectingToInternet()) {
            startActivity(new Intent(My_Profile_Screen.this, start_screen.class));
            finish();
            overridePendingTransition(R.anim.vertical_slide_in, R.anim.vertical_slide_out);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel: {
                // In edit mode cancel puts obj's values back into the fields and locks them again;
                // name and email are never made editable, so they need no reset. The restored
                // location skips the first-letter capitalization onCreate applies.
                if (flag) {
                    if (obj.getLocation() != null) {
                        location.setText(obj.getLocation());
                    }

                    mobile.setText(obj.getUsername());


                    if (obj.getGender() != null) {
                        if (obj.getGender().equalsIgnoreCase("male")) {
                            male.setChecked(true);
                        } else if (obj.getGender().equalsIgnoreCase("female")) {
                            female.setChecked(true);
                        } else if (obj.getGender().equalsIgnoreCase("transgender")) {
                            transgender.setChecked(true);
                        }
                    }

                    setElementsDisable();

                } else {
                    // Outside edit mode cancel leaves for FirstScreen, and finish keeps this
                    // screen off the back stack.
                    startActivity(new Intent(getApplicationContext(), FirstScreen.class));
                    finish();
                    overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
                }
                break;
            }

            // Each edit icon stores its field name in change before unlocking that field, so the
            // update button knows which value to validate and send.
            case R.id.edit_loc: {
                change = "location";
                setElementsEnableLoc();
                break;
            }
            case R.id.edit_mob: {
                change = "mobile";
                setElementsEnableMob();
                break;
            }
            case R.id.change_passcode: {
                // Opens the passcode change screen and closes this one.
                startActivity(new Intent(getApplicationContext(), PasswordChange.class));
                finish();
                overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
                break;
            }
            case R.id.edit_gender: {
                change = "gender";
                setElementsEnableGender();
                break;
            }
            case R.id.update_details_btn: {
                Validations validate = new Validations();
                // Only the branch matching change runs; an empty mobile or location field, or no
                // field chosen at all, falls through to the empty-field message at the end.
                if (change.equals("mobile") && mobile.getText().toString().trim().length() != 0) {
                    if (validate.mobileCheck(mobile.getText().toString().trim())) {
                        hideKeyboard();
                        // Re-entering the stored number sends nothing; the field is reset to the
                        // stored value, which also drops any spaces the user typed around it.
                        if (mobile.getText().toString().trim().equalsIgnoreCase(obj.getUsername()))
                        {
                            Snackbar.make(mainLayout, "Mobile number is not changed", Snackbar.LENGTH_LONG).show();
                            mobile.setText(obj.getUsername());
                        }
                        else
                        {
                            pd = customProgressDialog.normalDialog("Please wait while we update your information");
                            // A new number goes to updateMobile rather than updateProfile;
                            // validation used the trimmed text, but the text is sent untrimmed.
                            presenter.updateMobile(My_Profile_Screen.this, obj, mobile.getText().toString());
                        }

                    } else {
                        Snackbar.make(mainLayout, "Invalid mobile number", Snackbar.LENGTH_LONG).show();
                    }
                } else if (change.equals("location") && location.getText().toString().trim().length() != 0) {
                    hideKeyboard();
                    // letterCheck runs on the trimmed text, and the comparison with the stored
                    // location is case-sensitive, so "pune" against a stored "Pune" counts as a
                    // change.
                    if (validate.letterCheck(location.getText().toString().trim())) {
                        if (location.getText().toString().trim().equals(obj.getLocation())) {
                            Snackbar.make(mainLayout, "Location is not updated", Snackbar.LENGTH_LONG).show();
                            location.setText(obj.getLocation());
                        } else {
                            pd = customProgressDialog.normalDialog("Please wait while we update your information");
                            Customer_TO toObj = new Customer_TO();
                            // toObj is a copy of obj, so the cached profile keeps the stored
                            // location until the update succeeds. The presenter sends the copy's
                            // location.
                            toObj = new Gson().fromJson(new Gson().toJson(obj), Customer_TO.class);
                            toObj.setLocation(location.getText().toString());
                            // obj goes along so the presenter can take the customer id and access
                            // token from it, while toObj carries the new location.
                            presenter.updateProfile(My_Profile_Screen.this, toObj, obj);
                        }
                    } else {
                        Snackbar.make(mainLayout, "Invalid location", Snackbar.LENGTH_LONG).show();
                    }
                } else if (change.equals("gender")) {
                    // gen stays empty when no radio button is checked.
                    String gen = "";
                    if (male.isChecked()) {
                        gen = "male";
                    } else if (female.isChecked()) {
                        gen = "female";
                    } else if (transgender.isChecked()) {
                        gen = "transgender";
                    }

                    // Case-sensitive equals, unlike the equalsIgnoreCase used to tick the buttons;
                    // a stored "Male" with male checked gives "male", which differs and is sent as
                    // an update.
                    if (gen.equals(obj.getGender())) {
                        Snackbar.make(mainLayout, "Gender is not updated", Snackbar.LENGTH_LONG).show();
                    } else {
                        pd = customProgressDialog.normalDialog("Please wait while we update your information");
                        Customer_TO toObj = new Customer_TO();
                        // As with location, a copy of obj, whose gender the presenter sends.
                        toObj = new Gson().fromJson(new Gson().toJson(obj), Customer_TO.class);
                        toObj.setGender(gen);
                        presenter.updateProfile(My_Profile_Screen.this, toObj, obj);
                    }

                } else {
                    Snackbar.make(mainLayout, "Please do not leave any field empty", Snackbar.LENGTH_LONG).show();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void OnProfileUpdate(My_Profile_Screen that, Boolean result, String message, Customer_TO customer_to) {
        // The screen returns to view mode and clears change whether or not the update succeeded;
        // only success replaces obj.
        pd.dismiss();
        setElementsDisable();
        change = "";
        if (result) {
            Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
            // Saving under "Customer_JSON" makes the next onCreate load the updated profile. On
            // failure the cached obj and prefs keep the stored values.
            obj = customer_to;
            prefManager.setObject("Customer_JSON", customer_to);
        } else {
            Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void OnMobileUpdate(My_Profile_Screen that, Boolean result, String message, Customer_TO customer_to) {
        pd.dismiss();
        // On success the returned profile, now holding the new number as its username, is stored
        // under "Customer_Info_Update" instead of "Customer_JSON", and SMS_Verify_Screen opens
        // with "mobile_change" as its data extra. On failure edit mode stays on, so the user can
        // correct the number.
        if (result) {
                prefManager.setObject("Customer_Info_Update", customer_to);
                Intent i = new Intent(My_Profile_Screen.this, SMS_Verify_Screen.class);
                i.putExtra("data", "mobile_change");
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
        } else {
            Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my__profile__screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Mirrors cancel: in edit mode back reverts the displayed values and stays here; otherwise
        // it opens FirstScreen instead of the default back behavior.
        if (flag) {
            if (obj.getLocation() != null) {
                location.setText(obj.getLocation());
            }

            mobile.setText(obj.getUsername());
            if (obj.getGender() != null) {
                if (obj.getGender().equalsIgnoreCase("male")) {
                    male.setChecked(true);
                } else if (obj.getGender().equalsIgnoreCase("female")) {
                    female.setChecked(true);
                } else if (obj.getGender().equalsIgnoreCase("transgender")) {
                    transgender.setChecked(true);
                }
            }
            setElementsDisable();
        } else {
            startActivity(new Intent(getApplicationContext(), FirstScreen.class));
            finish();
            overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
        }
    }

    /**
     * Returns to view mode by locking every text field and radio button, showing the edit icons
     * and passcode button, and hiding the update button.
     */
    public void setElementsDisable() {
        flag = false;
        name.setFocusable(false);
        name.setEnabled(false);
        name.setCursorVisible(false);
        location.setFocusable(false);
        location.setEnabled(false);
        location.setCursorVisible(false);
        mobile.setFocusable(false);
        mobile.setEnabled(false);
        mobile.setCursorVisible(false);
        email.setFocusable(false);
        email.setEnabled(false);
        email.setCursorVisible(false);
        male.setEnabled(false);
        female.setEnabled(false);
        transgender.setEnabled(false);
        edit_mob.setVisibility(View.VISIBLE);
        edit_gender.setVisibility(View.VISIBLE);
        edit_loc.setVisibility(View.VISIBLE);
        change_passcode_btn.setVisibility(View.VISIBLE);
        update_details_btn.setVisibility(View.GONE);
    }

    /**
     * Unlocks and focuses only the location field; hiding every edit icon keeps one field in edit
     * at a time, matching the single value held in change.
     */
    public void setElementsEnableLoc() {
        flag = true;
        location.setFocusable(true);
        location.setEnabled(true);
        // Needed because setFocusable(false) in setElementsDisable also cleared
        // focusable-in-touch-mode, and setFocusable(true) does not restore it, so a tap could not
        // focus the field.
        location.setFocusableInTouchMode(true);
        location.setClickable(true);
        location.setCursorVisible(true);
        location.requestFocus();
        edit_mob.setVisibility(View.GONE);
        edit_gender.setVisibility(View.GONE);
        edit_loc.setVisibility(View.GONE);
        change_passcode_btn.setVisibility(View.GONE);
        update_details_btn.setVisibility(View.VISIBLE);
    }

    /**
     * Enables the three radio buttons only; every text field stays locked.
     */
    public void setElementsEnableGender() {
        flag = true;
        male.setEnabled(true);
        female.setEnabled(true);
        transgender.setEnabled(true);
        edit_mob.setVisibility(View.GONE);
        edit_gender.setVisibility(View.GONE);
        edit_loc.setVisibility(View.GONE);
        change_passcode_btn.setVisibility(View.GONE);
        update_details_btn.setVisibility(View.VISIBLE);
    }

    /**
     * Same steps as setElementsEnableLoc, applied to the mobile field.
     */
    public void setElementsEnableMob() {
        flag = true;
        mobile.setFocusable(true);
        mobile.setEnabled(true);
        mobile.setFocusableInTouchMode(true);
        mobile.setClickable(true);
        mobile.setCursorVisible(true);
        mobile.requestFocus();
        edit_mob.setVisibility(View.GONE);
        edit_gender.setVisibility(View.GONE);
        edit_loc.setVisibility(View.GONE);
        change_passcode_btn.setVisibility(View.GONE);
        update_details_btn.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the soft keyboard for the focused view, if any, then drops focus from every text field.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        name.clearFocus();
        email.clearFocus();
        mobile.clearFocus();
        location.clearFocus();
    }
}
