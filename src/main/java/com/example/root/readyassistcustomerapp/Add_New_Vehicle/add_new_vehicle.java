/*
 * Collects a customer's vehicle details (registration, make, model, year, owner and fuel) and
 * passes them on to a subscription or an on-demand service flow. onCreate reads the logged-in
 * customer and either a chosen package or an on-demand breakdown or towing record from
 * PrefManager, then asks the presenter for the vehicle list. The presenter's onResult fills the
 * make spinner, and picking a make fills the model spinner. On submit, onClick validates the form,
 * and onVehicleCheck stores the completed record and opens Choose_Service or Subscription_Screen.
 * When the intent's "screen" extra is "choose_service", the saved year, owner, fuel, maker and
 * model are restored into the form.
 */
package com.example.root.readyassistcustomerapp.Add_New_Vehicle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.root.readyassistcustomerapp.Choose_Service.Choose_Service;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.OnDemand.OnDemandService;
import com.example.root.readyassistcustomerapp.Packages.Packages;
import com.example.root.readyassistcustomerapp.Packages.Packages_TO;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Regular_Service.Vehicle_Details_TO;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.Subscription.SubsTemp_TO;
import com.example.root.readyassistcustomerapp.Subscription.Subscription_Screen;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.example.root.readyassistcustomerapp.utils.Validations;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Acts as its own click, spinner-selection and presenter callback listener, so every UI event and
 * every network result arrives at this one instance.
 */
public class add_new_vehicle extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener, add_new_vehicle_iview {

    private Spinner model, make;
    SweetAlertDialog pd;
    /**
     * make_type and model_type start empty, so the completeness check in onClick fails until each
     * spinner has reported a selection. fuel_type is only set inside onVehicleCheck.
     */
    String make_type = "", model_type = "", fuel_type;
    PrefManager prefManager;
    private TextView heading, fuel;
    private EditText registration, year, owner;
    private RadioGroup radioFuel;
    private RadioButton petrol, diesel, gas;
    private ImageView cancel;
    private Button subscribe;
    Packages_TO pkg;
    /**
     * Maps each upper-cased maker to its model names. It is replaced on each successful onResult
     * and read by onItemSelected to fill the model spinner.
     */
    Map<String, List<String>> vehicle = new HashMap<>();
    List<String> makers = new ArrayList<>();
    /**
     * The TreeSet sorts the maker names and drops duplicates, and makers is the ordered list that
     * backs the make spinner's adapter.
     */
    Set<String> set = new TreeSet<>();
    Gson gson = new Gson();
    Customer_TO obj;
    add_new_vehicle_presenter presenter;
    List<Vehicle_Details_TO> _list;
    CustomProgressDialog customProgressDialog;
    ArrayAdapter<String> adapter;
    /**
     * The record being filled in. It is either created fresh from the package or loaded from the
     * on-demand preference entry, and onVehicleCheck writes the form values into it.
     */
    SubsTemp_TO subs_obj;
    RelativeLayout rl1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_vehicle);
        prefManager = new PrefManager(add_new_vehicle.this);
        Typeface Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        rl1 = (RelativeLayout) findViewById(R.id.rl1);

        customProgressDialog = new CustomProgressDialog(this);
        radioFuel = (RadioGroup) findViewById(R.id.radioFuel);
        petrol = (RadioButton) findViewById(R.id.petrol);
        diesel = (RadioButton) findViewById(R.id.diesel);
        gas = (RadioButton) findViewById(R.id.gas);
        cancel = (ImageView) findViewById(R.id.cancel);
        heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);
        fuel = (TextView) findViewById(R.id.fuel);
        fuel.setTypeface(Lato_Regular);
        registration = (EditText) findViewById(R.id.registration);
        registration.setTypeface(Lato_Regular);
        model = (Spinner) findViewById(R.id.model);
        make = (Spinner) findViewById(R.id.make);
        year = (EditText) findViewById(R.id.year);
        year.setTypeface(Lato_Regular);
        year.setPressed(false);
        owner = (EditText) findViewById(R.id.owner);
        owner.setTypeface(Lato_Regular);
        owner.setPressed(false);
        subscribe = (Button) findViewById(R.id.subscribe);
        subscribe.setTypeface(Lato_Regular);
        // pd is the wait dialog that the presenter callbacks and onResult dismiss once the vehicle
        // list request finishes.
        pd = customProgressDialog.normalDialog("Please wait");
        presenter = new add_new_vehicle_presenter(add_new_vehicle.this);
        // Forces a capital-letter keyboard for registration and owner, in line with the letter
        // checks in onClick.
        registration.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        owner.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        // Requires a stored "Customer_JSON" entry. Without it obj is null, and the getVehicleList
        // calls below would fail when reading the token.
        String _json = prefManager.getObject("Customer_JSON");
        obj = gson.fromJson(_json, Customer_TO.class);
        // Package path: loads the vehicle list filtered by type and sub-type, and starts a new
        // SubsTemp_TO holding the package's type and id.
        if (prefManager.getObject("Package") != null) {
            String json = prefManager.getObject("Package");
            pkg = gson.fromJson(json, Packages_TO.class);

            presenter.getVehicleList(add_new_vehicle.this, obj.getAccess_token(), obj.getCustomer_id(), pkg.getVehicle_type(), pkg.getVehicle_sub_type());

            // init subscription object
            subs_obj = new SubsTemp_TO();
            subs_obj.setType(pkg.getVehicle_type());
            subs_obj.setPackage_type(pkg.getId());
        }

        // This check does not depend on the package check above. If a breakdown entry also exists,
        // subs_obj is replaced by the stored record and a second list request is sent.
        if (prefManager.getObject("Ondemand_Breakdown_Details") != null) {
            String json = prefManager.getObject("Ondemand_Breakdown_Details");
            subs_obj = gson.fromJson(json, SubsTemp_TO.class);
            heading.setText("VEHICLE DETAILS");
            registration.setText(subs_obj.getReg_no());                        // set regno.
            // The registration number comes from the earlier on-demand screen, so the field is
            // shown but locked.
            registration.setEnabled(false);                                    // disable reg no.
            subscribe.setText("CONTINUE");
            // prefill saved details when coming back from choose service
            if (getIntent().getStringExtra("screen") != null &&
                    getIntent().getStringExtra("screen").equals("choose_service")) {
                // Fuel is matched against the three strings that onVehicleCheck writes. Any other
                // value leaves every radio button unchecked.
                year.setText(Integer.toString(subs_obj.getYear()));
                owner.setText(subs_obj.getOwner());
                if (subs_obj.getFuel().equals("petrol"))
                    petrol.setChecked(true);
                else if (subs_obj.getFuel().equals("diesel"))
                    diesel.setChecked(true);
                else if (subs_obj.getFuel().equals("gas"))
                    gas.setChecked(true);
            }

            // An empty sub-type makes the presenter leave vehicle_sub_type out of the POST body.
            presenter.getVehicleList(add_new_vehicle.this, obj.getAccess_token(), obj.getCustomer_id(), subs_obj.getType(), "");

        } // breakdown
        else if (prefManager.getObject("Towing_Ondemand") != null) {
            String json = prefManager.getObject("Towing_Ondemand");
            subs_obj = gson.fromJson(json, SubsTemp_TO.class);
            heading.setText("VEHICLE DETAILS");
            registration.setText(subs_obj.getReg_no());                        // set regno.
            registration.setEnabled(false);                                    // disable reg no.
            subscribe.setText("CONTINUE");
            // prefill saved details when coming back from choose service
            if (getIntent().getStringExtra("screen") != null &&
                    getIntent().getStringExtra("screen").equals("choose_service")) {
                year.setText(Integer.toString(subs_obj.getYear()));
                owner.setText(subs_obj.getOwner());
                if (subs_obj.getFuel().equals("petrol"))
                    petrol.setChecked(true);
                else if (subs_obj.getFuel().equals("diesel"))
                    diesel.setChecked(true);
                else if (subs_obj.getFuel().equals("gas"))
                    gas.setChecked(true);
            }

            presenter.getVehicleList(add_new_vehicle.this, obj.getAccess_token(), obj.getCustomer_id(), subs_obj.getType(), "");

        } // towing
        // Listeners are attached last, after the fields and subs_obj are ready for the callbacks
        // to use.
        cancel.setOnClickListener(this);
        subscribe.setOnClickListener(this);
        model.setOnItemSelectedListener(add_new_vehicle.this);
        make.setOnItemSelectedListener(add_new_vehicle.this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background. Without a connection the
        // screen is replaced by start_screen.
        ConnectionDetector cd = new ConnectionDetector(add_new_vehicle.this);
        if (!cd.isConnectingToInternet()) {
            startActivity(new Intent(add_new_vehicle.this, start_screen.class));
            finish();
            overridePendingTransition(R.anim.vertical_slide_in, R.anim.vertical_slide_out);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onResult(add_new_vehicle that, boolean result, String message, Map<String, List<String>> vehicle, List<Vehicle_Details_TO> _list) {
        // Both lists are cleared first, so a failed result leaves makers empty while the map from
        // an earlier success stays in place.
        set.clear();
        makers.clear();
        that.pd.dismiss();
        if (result) {
            // Example: keys {"MARUTI", "HONDA"} become makers ["HONDA", "MARUTI"] in that order.
            set.addAll(vehicle.keySet());
            makers.addAll(set);
            this.vehicle = vehicle;
            this._list = _list;
            adapter = new ArrayAdapter<String>(add_new_vehicle.this, R.layout.spinner_item, makers);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Setting the adapter makes the spinner report a selection, which runs onItemSelected
            // and fills the model spinner for the first maker.
            make.setAdapter(adapter);
            // reselect saved maker when coming back from choose service
            if (getIntent().getStringExtra("screen") != null &&
                    getIntent().getStringExtra("screen").equals("choose_service")) {
                // Reselects the restored maker by its position. Its onItemSelected call then
                // restores the saved model.
                make.setSelection(adapter.getPosition(subs_obj.getMaker()));
            }

        } else {
            // message is the text the presenter chose for the failed request or error.
            Snackbar.make(rl1, message, Snackbar.LENGTH_LONG).show();
        }

    }

    @Override
    public void onVehicleCheck(add_new_vehicle that, boolean result, String message) {
        // The only call shown comes from onClick with result true, after every field has passed
        // validation.
        if (result) {
            // onClick has already made sure a radio button is checked (id not -1), so fuel_type is
            // set by one of these branches.
            int selectedId = radioFuel.getCheckedRadioButtonId();
            if (selectedId == petrol.getId()) {
                fuel_type = "petrol";
            } else if (selectedId == diesel.getId()) {
                fuel_type = "diesel";
            } else if (selectedId == gas.getId()) {
                fuel_type = "gas";
            }

            // mapping vehicle details to subs_obj
            subs_obj.setFuel(fuel.getText().toString().trim());
            subs_obj.setFuel(fuel_type);
            subs_obj.setModel(model_type);
            subs_obj.setMaker(make_type);
            // The year text has passed checkYear in onClick before it is converted here.
            subs_obj.setYear(Integer.parseInt(year.getText().toString().trim()));
            subs_obj.setOwner(owner.getText().toString().trim());

            // The presence of a "data" extra alone selects the on-demand return path. If neither
            // on-demand key exists, nothing happens and the screen stays open.
            if (getIntent().getStringExtra("data") != null) {
                if (prefManager.getObject("Ondemand_Breakdown_Details") != null) {     // If breakdown
                    // Writes the updated record back under the same key it was loaded from, so
                    // Choose_Service, and this screen when reopened, see the new year, owner,
                    // fuel, maker and model.
                    prefManager.setObject("Ondemand_Breakdown_Details", subs_obj);
                    Intent i = new Intent(add_new_vehicle.this, Choose_Service.class);
                    i.putExtra("data", "ONDEMAND");
                    i.putExtra("screen", "ondemand");
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
                } else if (prefManager.getObject("Towing_Ondemand") != null) {
                    prefManager.setObject("Towing_Ondemand", subs_obj);
                    Intent i = new Intent(add_new_vehicle.this, Choose_Service.class);
                    i.putExtra("data", "ONDEMAND");
                    i.putExtra("screen", "ondemand");
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
                }


            } else {
                // Only the subscription path takes the registration number from the field, with
                // spaces removed: "KA 01 AB 1234" becomes "KA01AB1234".
                subs_obj.setReg_no(registration.getText().toString().trim().replaceAll(" ", ""));
                prefManager.setObject("Subscription_Detail", subs_obj);
                startActivity(new Intent(add_new_vehicle.this, Subscription_Screen.class));
                finish();
                overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);

            }
        } else {
            // On failure the wait dialog is closed and the message is shown instead of moving on.
            that.pd.dismiss();
            Snackbar.make(rl1, message, Snackbar.LENGTH_LONG).show();
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener and are told apart by view id.
        if (parent.getId() == R.id.make) {
            String item = parent.getItemAtPosition(position).toString();
            make_type = item;
            // Each make change builds a new model adapter from the map, which resets the model
            // spinner to its first entry and so updates model_type through the model branch.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(add_new_vehicle.this, R.layout.spinner_item, vehicle.get(item));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            model.setAdapter(adapter);
            if (getIntent().getStringExtra("screen") != null &&
                    getIntent().getStringExtra("screen").equals("choose_service")) {
                // This has to run here, after the model adapter for the restored maker exists, not
                // in onResult. A make without the saved model keeps its first model selected.
                if (adapter.getPosition(subs_obj.getModel()) >= 0) {
                    model.setSelection(adapter.getPosition(subs_obj.getModel()));
                }
            }
        } // End of make

        else if (parent.getId() == R.id.model) {
            String item = parent.getItemAtPosition(position).toString();
            // model_type always follows the model spinner's current selection. It is read by
            // onClick's completeness check and by onVehicleCheck.
            model_type = item;
        } // End of model
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * The target is chosen by which preference entry exists, with on-demand checked before
     * package. If neither exists, back does nothing.
     */
    public void onBack() {
        // before choose service
        if (prefManager.getObject("Ondemand_Breakdown_Details") != null || prefManager.getObject("Towing_Ondemand") != null) {
            startActivity(new Intent(add_new_vehicle.this, OnDemandService.class));
            finish();
            overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
        }
        // before packages
        else if (prefManager.getObject("Package") != null) {
            // Passes the package's vehicle type and sub-type so Packages can load the same list
            // again.
            startActivity(new Intent(add_new_vehicle.this, Packages.class).
                    putExtra("vehicle_type", pkg.getVehicle_type()).
                    putExtra("vehicle_sub_type", pkg.getVehicle_sub_type()));
            finish();
            overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                onBack();
                break;
            case R.id.subscribe:
                Validations validate = new Validations();
                int selectedId = radioFuel.getCheckedRadioButtonId();
                // First makes sure every field is filled: non-empty registration, a maker and
                // model picked, year and owner given, and a fuel radio checked (-1 means none).
                if (registration.getText().length() != 0 && make_type.length() != 0 && model_type.length() != 0 && year.getText().toString().trim
                        ().length() != 0 && selectedId != -1 && owner.getText().toString().trim().length() != 0) {
                    // The checks run in order: registration letters/digits, year, owner letters,
                    // then length. Each failure shows its own message and stops.
                    if (validate.letter_digitCheck(registration.getText().toString().trim())) {
                        if (validate.checkYear(year.getText().toString())) {
                            if (validate.letterCheck(owner.getText().toString())) {
                                // The length limit uses the untrimmed text, while the letter/digit
                                // check above uses the trimmed text.
                                if (registration.getText().toString().length() <= 11) {
                                    // Validation passed, so the form is handed straight to
                                    // onVehicleCheck with a success result. No network call
                                    // happens at this step.
                                    onVehicleCheck(add_new_vehicle.this, true, "SUCCESS");
                                } else {
                                    Snackbar.make(rl1, "Invalid vehicle registration number", Snackbar.LENGTH_LONG).show();
                                }
                            } else {
                                Snackbar.make(rl1, "Invalid owner name", Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            Snackbar.make(rl1, "Invalid year, It cannot be more than present year", Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        Snackbar.make(rl1, "Invalid vehicle registration number", Snackbar.LENGTH_LONG).show();
                    }

                } else {
                    Snackbar.make(rl1, "Please fill in all the details", Snackbar.LENGTH_LONG).show();
                }

                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_new_vehicle, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not used by a child view end up here. They hide the keyboard for whatever has
        // focus and clear focus from every input.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        registration.clearFocus();
        make.clearFocus();
        model.clearFocus();
        year.clearFocus();
        owner.clearFocus();
        // Returning true marks the touch as handled.
        return true;
    }

}
