/*
 * Lets the customer view, enter and change one emergency contact with optional medical-claim
 * details, using the presenter's list and create requests. onCreate restores the customer from
 * preferences and starts the lookup. OnResultContact then either fills the form and locks it
 * behind an edit button, or leaves it blank for first entry. The flag field decides how submit
 * validates: true for first entry, where only name and mobile are required, and false after edit,
 * where all four fields are required and must differ from the loaded contact. A successful save
 * returns to FirstScreen, as do the back icon and the back key.
 */
package com.example.root.readyassistcustomerapp.Emergency_Contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.example.root.readyassistcustomerapp.utils.Validations;
import com.google.gson.Gson;

public class Emergency_Contact_Screen extends Activity implements View.OnClickListener,Emergency_Contact_View{

    Emergency_Contact_Presenter presenter;
    Customer_TO obj;
    /**
     * Contact loaded from the server, or null when none exists or the lookup failed. The edit path
     * compares the form against it.
     */
    Emergency_Contact_TO _obj;
    PrefManager prefManager;
    CustomProgressDialog customDialog;
    private SweetAlertDialog pd;
    private RelativeLayout mainLayout;
    private TextView emergencyText,medicalText,heading,data;
    private EditText name,mobile,medical_claim_id,medical_claim_company;
    private Button submit_btn;
    private ImageView back,edit;
    /**
     * Stays true until the edit button is pressed. Only setElementsEnable changes it, and nothing
     * sets it back to true.
     */
    boolean flag=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency__contact__screen);
        Typeface Lato_Bold = Typeface.createFromAsset(getAssets(),  "fonts/Lato-Bold.ttf");
        Typeface Lato_Regular = Typeface.createFromAsset(getAssets(),  "fonts/Lato-Regular.ttf");
        prefManager= new PrefManager(Emergency_Contact_Screen.this);
        presenter= new Emergency_Contact_Presenter(Emergency_Contact_Screen.this);
        customDialog= new CustomProgressDialog(Emergency_Contact_Screen.this);
        mainLayout= (RelativeLayout) findViewById(R.id.mainLayout);
        emergencyText = (TextView) findViewById(R.id.emergencyText);
        emergencyText.setTypeface(Lato_Regular);
        medicalText = (TextView) findViewById(R.id.medicalText);
        medicalText.setTypeface(Lato_Regular);
        heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);
        data = (TextView) findViewById(R.id.data);
        data.setTypeface(Lato_Regular);
        name = (EditText) findViewById(R.id.name);
        name.setTypeface(Lato_Regular);
        mobile = (EditText) findViewById(R.id.mobile);
        mobile.setTypeface(Lato_Regular);
        medical_claim_id = (EditText) findViewById(R.id.medical_claim_id);
        medical_claim_id.setTypeface(Lato_Regular);
        medical_claim_company = (EditText) findViewById(R.id.medical_claim_company);
        medical_claim_company.setTypeface(Lato_Regular);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        submit_btn.setTypeface(Lato_Regular);
        back = (ImageView) findViewById(R.id.back);
        edit = (ImageView) findViewById(R.id.edit);
        // Hidden until a saved contact is loaded, so the edit path (flag false) can only run once
        // _obj is set.
        edit.setVisibility(View.INVISIBLE);
        submit_btn.setOnClickListener(this);
        back.setOnClickListener(this);
        edit.setOnClickListener(this);
        // The customer is stored as JSON under Customer_JSON. If it is absent, obj stays null and
        // is still passed to the presenter below.
        if (prefManager.getObject("Customer_JSON")!=null)
        {
            obj= new Gson().fromJson(prefManager.getObject("Customer_JSON"),Customer_TO.class);
        }
        // Kept in pd so that whichever result callback runs can dismiss it.
        pd=customDialog.normalDialog("Please wait while we load your emergency contact");
        // The lookup result arrives later in OnResultContact.
        presenter.checkEmergencyContact(Emergency_Contact_Screen.this,obj);


    }
    @Override
    protected void onStart() {
        super.onStart();
        ConnectionDetector cd = new ConnectionDetector(Emergency_Contact_Screen.this);

        // This check runs in onStart, after onCreate has already queued the lookup. With no
        // connection the screen opens start_screen and closes itself.
        if (!cd.isConnectingToInternet()) {

            startActivity(new Intent(Emergency_Contact_Screen.this, start_screen.class));
            finish();
            overridePendingTransition(R.anim.vertical_slide_in, R.anim.vertical_slide_out);
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_emergency__contact__screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.submit_btn:
                Validations validate = new Validations();
                // First-entry mode: the claim fields are optional but are still passed through
                // letter_digitCheck.
                if (flag)
                {
                    // Checks run in this order and stop at the first failure, each showing its own
                    // Snackbar.
                    if (name.getText().toString().trim().length()!=0 && mobile.getText().toString().trim().length()!=0) {
                        if (validate.letterCheck(name.getText().toString().trim())) {
                            if (validate.mobileCheck(mobile.getText().toString().trim())) {
                                if (validate.letter_digitCheck(medical_claim_id.getText().toString().trim())) {
                                    if (validate.letter_digitCheck(medical_claim_company.getText().toString().trim())) {
                                        pd.show();
                                        Emergency_Contact_TO _obj = new Emergency_Contact_TO();
                                        _obj.setName(name.getText().toString().trim());
                                        _obj.setMobile(mobile.getText().toString().trim());
                                        // Both branches store the trimmed text, which is the empty
                                        // string when the field is blank.
                                        if (medical_claim_company.getText().toString().trim().length()!=0) {
                                            _obj.setMedical_claim_company(medical_claim_company.getText().toString().trim());
                                        }
                                        else
                                        {
                                            _obj.setMedical_claim_company("");
                                        }
                                        if (medical_claim_id.getText().toString().trim().length()!=0) {
                                            _obj.setMedical_claim_id(medical_claim_id.getText().toString().trim());
                                        }
                                        else
                                        {
                                            _obj.setMedical_claim_id("");
                                        }
                                        // pd was shown above and is dismissed in
                                        // OnResultContactCreate.
                                        presenter.createEmergencyContact(Emergency_Contact_Screen.this,obj,_obj);
                                    } else
                                        Snackbar.make(mainLayout,"Invalid medical claim company",Snackbar.LENGTH_LONG).show();
                                } else
                                    Snackbar.make(mainLayout,"Invalid medical claim ID",Snackbar.LENGTH_LONG).show();

                            }
                            else
                                Snackbar.make(mainLayout,"Invalid mobile",Snackbar.LENGTH_LONG).show();

                        }
                        else
                            Snackbar.make(mainLayout,"Invalid name",Snackbar.LENGTH_LONG).show();
                    }
                    else
                        Snackbar.make(mainLayout,"Please fill in the details",Snackbar.LENGTH_LONG).show();
                }
                else
                {
                    // Compared untrimmed against the loaded contact. For example, a name "A "
                    // against a stored "A" counts as changed and goes on to validation, where the
                    // trimmed "A" is what gets sent.
                    if (name.getText().toString().equals(_obj.getName())&&mobile.getText().toString().equals(_obj.getMobile())&&medical_claim_company.getText().toString().equals(_obj.getMedical_claim_company())&&medical_claim_id.getText().toString().equals(_obj.getMedical_claim_id()))
                    {
                        Snackbar.make(mainLayout,"Same details are present",Snackbar.LENGTH_LONG).show();
                    }
                    else {
                        // In edit mode all four fields are required, unlike first entry.
                        if (name.getText().toString().trim().length()!=0 && mobile.getText().toString().trim().length()!=0 && medical_claim_company.getText().toString().trim().length()!=0 && medical_claim_id.getText().toString().trim().length()!=0) {
                            if (validate.letterCheck(name.getText().toString().trim())) {
                                if (validate.mobileCheck(mobile.getText().toString().trim())) {
                                    if (validate.letter_digitCheck(medical_claim_id.getText().toString().trim())) {
                                        if (validate.letter_digitCheck(medical_claim_company.getText().toString().trim())) {
                                            pd.show();

                                            // A new object, like first entry, so the loaded _obj
                                            // keeps the stored values if the request fails.
                                            Emergency_Contact_TO _obj = new Emergency_Contact_TO();
                                            _obj.setName(name.getText().toString().trim());
                                            _obj.setMobile(mobile.getText().toString().trim());
                                            _obj.setMedical_claim_company(medical_claim_company.getText().toString().trim());
                                            _obj.setMedical_claim_id(medical_claim_id.getText().toString().trim());
                                            presenter.createEmergencyContact(Emergency_Contact_Screen.this, obj, _obj);
                                        } else
                                            Snackbar.make(mainLayout,"Invalid medical claim company",Snackbar.LENGTH_LONG).show();
                                    } else
                                        Snackbar.make(mainLayout,"Invalid medical claim ID",Snackbar.LENGTH_LONG).show();

                                }
                                else
                                    Snackbar.make(mainLayout,"Invalid mobile",Snackbar.LENGTH_LONG).show();

                            }
                            else
                                Snackbar.make(mainLayout,"Invalid name",Snackbar.LENGTH_LONG).show();
                        }
                        else
                            Snackbar.make(mainLayout,"Please fill in the details",Snackbar.LENGTH_LONG).show();
                    }

                }

                break;
            case R.id.back:
                startActivity(new Intent(Emergency_Contact_Screen.this,FirstScreen.class));
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
                break;
            // Unlocks the form and switches submit into edit mode.
            case R.id.edit:
                setElementsEnable();
                break;
            default:
                break;
        }

    }
    /**
     * On success shows the message and returns to FirstScreen. On failure keeps the form as it is
     * so the user can submit again.
     */
    @Override
    public void OnResultContactCreate(final Emergency_Contact_Screen that, Boolean result, String message) {
        pd.dismiss();
        if (result)
        {
            Snackbar.make(mainLayout,message,Snackbar.LENGTH_LONG).show();
            startActivity(new Intent(Emergency_Contact_Screen.this,FirstScreen.class));
            finish();
            overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);

        }
        else
        {
            Snackbar.make(mainLayout,message,Snackbar.LENGTH_LONG).show();
        }

    }
    @Override
    public void OnResultContact(final Emergency_Contact_Screen that, Boolean result, String message,Emergency_Contact_TO obj) {
        // Stored even when null, so a failed or empty lookup leaves _obj null and the edit button
        // hidden.
        this._obj=obj;
        if (result)
        {
            // A null object with result true means no contact is saved. The form stays editable
            // with submit visible, and flag stays true.
            if (_obj!=null)
            {
                submit_btn.setVisibility(View.INVISIBLE);
                name.setText(obj.getName());
                mobile.setText(obj.getMobile());
                medical_claim_company.setText(obj.getMedical_claim_company());
                medical_claim_id.setText(obj.getMedical_claim_id());
                edit.setVisibility(View.VISIBLE);
                setElementsDisable();
            }
            that.pd.dismiss();
        }
        else
        {
            // Only failures show a Snackbar; the message from a successful lookup is not
            // displayed.
            that.pd.dismiss();
            Snackbar.make(mainLayout,message,Snackbar.LENGTH_LONG).show();
        }



    }

    /**
     * Locks the four fields for read-only display. setFocusable(false) also clears
     * focusable-in-touch-mode, which setElementsEnable has to restore.
     */
    public void setElementsDisable()
    {
        name.setFocusable(false);
        name.setEnabled(false);
        name.setCursorVisible(false);
        mobile.setFocusable(false);
        mobile.setEnabled(false);
        mobile.setCursorVisible(false);
        medical_claim_company.setFocusable(false);
        medical_claim_company.setEnabled(false);
        medical_claim_company.setCursorVisible(false);
        medical_claim_id.setFocusable(false);
        medical_claim_id.setEnabled(false);
        medical_claim_id.setCursorVisible(false);
    }
    /**
     * Turns edit mode on for the rest of the screen's life and restores the focus flags. Each
     * requestFocus overrides the one before it, so medical_claim_id ends up focused.
     */
    public void setElementsEnable()
    {
        flag=false;
        name.setFocusable(true);
        name.setEnabled(true);
        name.setFocusableInTouchMode(true);
        name.setClickable(true);
        name.setCursorVisible(true);
        name.requestFocus();
        mobile.setFocusable(true);
        mobile.setEnabled(true);
        mobile.setFocusableInTouchMode(true);
        mobile.setClickable(true);
        mobile.setCursorVisible(true);
        mobile.requestFocus();
        medical_claim_company.setFocusable(true);
        medical_claim_company.setEnabled(true);
        medical_claim_company.setFocusableInTouchMode(true);
        medical_claim_company.setClickable(true);
        medical_claim_company.setCursorVisible(true);
        medical_claim_company.requestFocus();
        medical_claim_id.setFocusable(true);
        medical_claim_id.setEnabled(true);
        medical_claim_id.setFocusableInTouchMode(true);
        medical_claim_id.setClickable(true);
        medical_claim_id.setCursorVisible(true);
        medical_claim_id.requestFocus();
        // Submit replaces the edit button, which cannot be pressed again until the screen is
        // reopened.
        submit_btn.setVisibility(View.VISIBLE);
        edit.setVisibility(View.INVISIBLE);
    }

    /**
     * super finishes this activity, and FirstScreen is then started explicitly with the same
     * slide-back animation as the back icon.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(Emergency_Contact_Screen.this,FirstScreen.class));
        finish();
        overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
    }
}
