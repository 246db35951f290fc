/*
 * Lets the user pick make, model and service type for a vehicle, optionally tick add-ons in a
 * dialog, and see a running price before moving on to the timing screen. The vehicle list arrives
 * in onResult, which fills the make spinner. Each make choice fills the model spinner and each
 * model choice fills the service spinner, so selections cascade in that order. Selected add-ons
 * live in the Addon_Services preference and in regular_obj, and _total_price holds the running
 * total. When the activity is opened with the "screen" extra equal to "timing", the saved choices
 * are restored along the same cascade instead of being reset.
 */
package com.example.root.readyassistcustomerapp.Regular_Service;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.OnDemand.OnDemandService;
import com.example.root.readyassistcustomerapp.Packages.Services_TO;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Timing.Timing_Service;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Regular_Service_AddVehicle extends FragmentActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, Regular_Service_IView {

    private Spinner model;
    private Spinner make;
    ArrayAdapter<String> adapter ;
    List<String> makers = new ArrayList<String>();
    /**
     * TreeSet sorts the make names in natural string order; makers takes its contents for the make
     * spinner.
     */
    Set<String> set = new TreeSet<String>();
    Gson gson = new Gson();
    Regular_Service_Presenter presenter;
    /**
     * Maps each make to its model names. It is filled from onResult and read when a make is
     * chosen.
     */
    Map<String , List<String>> vehicle = new HashMap<String, List<String>>();
    ImageView back;
    Button _continue;
    /**
     * These start empty so the length checks in onClick reject a continue until the make, model
     * and service spinners have each delivered a choice.
     */
    String make_type ="", model_type = "", service_type = "";
    Customer_TO obj;
    Regular_Service_TO regular_obj;
    PrefManager prefManager;
    List<AddOn_Services> _addon = new ArrayList<AddOn_Services>();
    CustomProgressDialog customProgressDialog;
    private SweetAlertDialog pd;
    List<Vehicle_Details_TO> _list;
    List<String> services = new ArrayList<String>();
    /**
     * Static, so the running total belongs to the class rather than the instance. It is set to 0
     * on fresh make or model choices and recomputed whenever a service type is chosen.
     */
    static int _total_price = 0;
    Button addon;
    TextView price, heading;
    Spinner main_service;
    TextView vehicle_no;
    String vehicle_type;
    Vehicle_Details_TO detailsObj;
    Typeface Lato_Bold, Lato_Regular;
    LinearLayout loopLayout;
    /**
     * Price of the chosen base service. It stays 0 until a service type is chosen, and onClick
     * reports a 0 as the service being unavailable.
     */
    int service_price = 0;
    /**
     * One dialog is built in onCreate and reused for every add-on listing; onServiceResult refills
     * its rows each time.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_regular__service__add_vehicle);


        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        prefManager = new PrefManager(getApplicationContext());

        // Each entry starts with no cached add-ons. The block below puts the saved ones back only
        // when returning from the timing screen.
        prefManager.clearParticular("Addon_Services");

        services.add("GENERAL SERVICE");
        services.add("GENERAL CHECKUP");


        Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window.setLayout takes raw pixel values, so the dialog is sized 300 by 400 pixels.
        dialog.getWindow().setLayout(300, 400);
        dialog.setContentView(R.layout.fragment_addon__frgament);
        // With cancel and outside-touch dismissal both off, the Done button wired in
        // onServiceResult is the way this code closes the add-on dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        loopLayout = (LinearLayout)dialog.findViewById(R.id.loopLayout);



        presenter = new Regular_Service_Presenter(this);
        customProgressDialog = new CustomProgressDialog(this);

        heading = (TextView)findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);

        price = (TextView)findViewById(R.id.total_price);

        model = (Spinner) findViewById(R.id.model);

        make = (Spinner) findViewById(R.id.make);

        main_service = (Spinner) findViewById(R.id.main_service);

        vehicle_no = (TextView)findViewById(R.id.vehicle_number);
        vehicle_no.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        vehicle_no.setFocusable(false);

        addon = (Button)findViewById(R.id.addon);
        back = (ImageView)findViewById(R.id.cancel);
        _continue = (Button)findViewById(R.id._continue);

        // animateTextView and updatePrice parse this text with Integer.parseInt, so it must always
        // hold a plain integer. Starting at "0" keeps the first parse valid.
        price.setText(Integer.toString(0));

        if(prefManager.getObject("Customer_JSON") != null )
        {
            String _json = prefManager.getObject("Customer_JSON");

            obj = gson.fromJson(_json, Customer_TO.class);
        }


        if(prefManager.getObject("Regular_Service") != null ) {
            String _json = prefManager.getObject("Regular_Service");

            regular_obj = gson.fromJson(_json, Regular_Service_TO.class);

            if(getIntent().getStringExtra("screen") != null){
                if(getIntent().getStringExtra("screen").equals("timing")) {
                    // Restores the add-ons chosen earlier, with their selected flags, so the addon
                    // button can reuse them without a new fetch.
                    prefManager.setListOfObjects("Addon_Services", regular_obj.getAdd_ons());

                }
            }
        }


        vehicle_type = regular_obj.getVehicle_type();
        vehicle_no.setText(regular_obj.getVehicle_number());

        vehicle_no.setCursorVisible(false);
        vehicle_no.setFocusable(false);

        // onResult dismisses this progress dialog when the vehicle list comes back.
        pd = customProgressDialog.normalDialog("Please wait");
        presenter.getVehicleList(this, obj.getAccess_token(), obj.getCustomer_id(),vehicle_type);

        back.setOnClickListener(this);
        addon.setOnClickListener(this);
        _continue.setOnClickListener(this);

        model.setOnItemSelectedListener(this);
        make.setOnItemSelectedListener(this);
        main_service.setOnItemSelectedListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.cancel:
                onBack();
                break;

            case R.id.addon:

                _addon.clear();

                // Cached add-ons are shown straight away by calling onServiceResult with result
                // true. Only when none are cached does the presenter fetch the list for this
                // vehicle type.
                if(prefManager.getObject("Addon_Services") != null ) {
                    String json = prefManager.getObject("Addon_Services");
                    Type type = new TypeToken<List<AddOn_Services>>() {
                    }.getType();
                    _addon = gson.fromJson(json, type);

                    onServiceResult(Regular_Service_AddVehicle.this, true, "SUCCESS", _addon);


                }else {

                    pd = customProgressDialog.normalDialog("Please wait");
                    presenter.getServices(this, vehicle_type);

                }

                break;

            case R.id._continue:

                // The checks run in this order: a zero base price first, then a positive total
                // with non-empty make, model and service. For example, a checkup priced 500 with
                // make and model chosen passes both checks.
                if(service_price != 0) {
                    if (_total_price > 0 && make_type.length() != 0 && model_type.length() != 0 && service_type.length() != 0) {

                        // Re-reads the add-ons from preferences so the saved object carries the
                        // list last confirmed with Done. With nothing cached, the list is left
                        // empty.
                        _addon.clear();

                        if (prefManager.getObject("Addon_Services") != null) {
                            String json = prefManager.getObject("Addon_Services");
                            Type type = new TypeToken<List<AddOn_Services>>() {
                            }.getType();
                            _addon = gson.fromJson(json, type);
                        }

                        Services_TO s_obj = new Services_TO();
                        s_obj.setService_description(service_type);
                        s_obj.setPrice(service_price);

                        regular_obj.setService(s_obj);
                        regular_obj.setPrice(_total_price);
                        regular_obj.setAdd_ons(_addon);
                        regular_obj.setService_type(service_type);
                        regular_obj.setMake(make_type);
                        regular_obj.setModel(model_type);

                        // The whole object is stored as JSON under Regular_Service, which onCreate
                        // reads back on a later visit.
                        prefManager.setObject("Regular_Service", regular_obj);

                        startActivity(new Intent(getApplicationContext(), Timing_Service.class));
                        // finish removes this screen from the back stack, and the slide transition
                        // is applied after it.
                        finish();
                        overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
                    } else {
                        Toast.makeText(this, "Oops ! It seems you have left something blank", Toast.LENGTH_SHORT).show();
                    }
                }else {

                    Toast.makeText(this, "General service is not available for this vehicle", Toast.LENGTH_SHORT).show();

                }

                break;

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if(parent.getId() == R.id.make){

            String item = parent.getItemAtPosition(position).toString();

            make_type = item;

            // vehicle.get(item) yields the models of the chosen make, as stored in onResult.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(Regular_Service_AddVehicle.this, R.layout.spinner_item, vehicle.get(item));

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            model.setAdapter(adapter);

            // On a return from the timing screen the saved model is preselected, which fires the
            // model branch next. On a fresh choice, cached add-ons and the total are dropped since
            // the earlier picks no longer apply.
            if(getIntent().getStringExtra("screen") != null){
                if(getIntent().getStringExtra("screen").equals("timing")) {
                    model.setSelection(adapter.getPosition(regular_obj.getModel()));
                }
            }else {
                prefManager.clearParticular("Addon_Services");
                _total_price = 0;
                regular_obj.setAdd_ons(null);

            }

        }else if(parent.getId() == R.id.model){

            String item = parent.getItemAtPosition(position).toString();

            model_type = item;

            // Keeps the last entry in _list that matches both make and model, and detailsObj then
            // supplies the service prices below. If nothing matches, detailsObj keeps its previous
            // value.
            for (Vehicle_Details_TO s : _list){
                if(s.getMake().equals(make_type) && s.getModel().equals(model_type)){
                    detailsObj = s;
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(Regular_Service_AddVehicle.this, R.layout.spinner_item, services);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            main_service.setAdapter(adapter);

            if(getIntent().getStringExtra("screen") != null){
                if(getIntent().getStringExtra("screen").equals("timing")) {
                    main_service.setSelection(adapter.getPosition(regular_obj.getService_type()));
                    // Removing the extra here ends the restore cascade, so every later make or
                    // model choice takes the reset path.
                    getIntent().removeExtra("screen");
                }
            }else {
                prefManager.clearParticular("Addon_Services");
                _total_price = 0;
                regular_obj.setAdd_ons(null);
            }
        }else if(parent.getId() == R.id.main_service){

            String item = parent.getItemAtPosition(position).toString();

            service_type = item;

            if(item.equals("GENERAL SERVICE")){

                addon.setEnabled(true);
                addon.setTextColor(getResources().getColor(R.color.blue_light));

                // The total is the general-service price plus each add-on whose selected flag is
                // set. For example, a base of 1500 with add-ons of 200 (selected) and 300 (not
                // selected) gives 1700.
                _total_price = detailsObj.getPrice_general_service();

                // Any exception in the loop, such as the add-on list having been set to null by a
                // reset, is swallowed, and the total stays at the base price.
                try {

                    for (AddOn_Services add : regular_obj.getAdd_ons()) {
                        Log.d("Logger", "addon entry");
                        if (add.isSelected()) {
                            _total_price += add.getPrice();
                        }
                    }

                }catch (Exception e){



                }

                service_price = detailsObj.getPrice_general_service();

                // Animates from whatever number is shown now up or down to the new total.
                animateTextView(Integer.parseInt( price.getText().toString()),_total_price,price);



            }else if(item.equals("GENERAL CHECKUP")){
                // A checkup takes no add-ons. The cache and the object's list are cleared, and the
                // addon button is disabled and greyed out.
                prefManager.clearParticular("Addon_Services");
                regular_obj.setPrice(detailsObj.getPrice_general_checkup());
                regular_obj.setAdd_ons(null);
                addon.setEnabled(false);
                addon.setTextColor(Color.parseColor("#BDBDBD"));

                service_price = detailsObj.getPrice_general_checkup();

                _total_price = detailsObj.getPrice_general_checkup();

                animateTextView(Integer.parseInt( price.getText().toString()),_total_price,price);

            }

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onResult(Regular_Service_AddVehicle that, boolean result, String message, Map<String, List<String>> vehicle, List<Vehicle_Details_TO> list) {

        // Both collections are cleared first so a repeated result replaces the make list rather
        // than adding to it.
        set.clear();

        makers.clear();

        // pd is dismissed on success and failure alike.
        that.pd.dismiss();

        if (result == true) {

            set.addAll(vehicle.keySet());

            makers.addAll(set);




            this.vehicle = vehicle;

            this._list = list;

            adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, makers);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            make.setAdapter(adapter);

            // Restoring the saved make fires the make branch of onItemSelected, which starts the
            // restore cascade.
            if(getIntent().getStringExtra("screen") != null){
                if(getIntent().getStringExtra("screen").equals("timing")) {
                    make.setSelection(adapter.getPosition(regular_obj.getMake()));
                }
            }

        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public void onServiceResult(Regular_Service_AddVehicle that, boolean result, String message, final List<AddOn_Services> list) {

        if (result == true) {

            that.pd.dismiss();


            // The dialog is reused, so rows from the previous listing are removed before new ones
            // are added.
            loopLayout.removeAllViews();

            // The dialog's own total starts from the current _total_price and then follows the
            // checkboxes.
            final TextView total_price = (TextView) dialog.findViewById(R.id.total_price);
            total_price.setText(Integer.toString(_total_price));
            total_price.setTypeface(Lato_Regular);

            Button done_btn = (Button) dialog.findViewById(R.id.done_btn);

            done_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Saves the whole list, unticked add-ons included, with each one's selected
                    // flag. Readers later sum only the flagged ones.
                    prefManager.setListOfObjects("Addon_Services", list);

                    regular_obj.setAdd_ons(list);

                    dialog.dismiss();

                    // Brings the screen's price in line with the total the checkboxes changed.
                    updatePrice();


                }
            });
            for (final AddOn_Services _serve : list) {

                View child = dialog.getLayoutInflater().inflate(R.layout.addon_each, null);

                child.setBackgroundColor(getResources().getColor(R.color.white));

                TextView description = (TextView) child.findViewById(R.id.description);
                description.setText(_serve.getService_brief());

                TextView total_price1 = (TextView) child.findViewById(R.id.total_price);
                total_price1.setVisibility(View.VISIBLE);
                total_price1.setTypeface(Lato_Bold);
                total_price1.setText("₹  " + _serve.getPrice());

                CheckBox checkBox = (CheckBox) child.findViewById(R.id.checkBox);
                checkBox.setText(_serve.getService_description().toUpperCase());
                checkBox.setTypeface(Lato_Bold);

                // The checked state is set before the listener is attached, so restoring a saved
                // tick does not add its price a second time.
                if (_serve.isSelected()) {

                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }

                // Ticking sets the add-on's flag and adds its price to _total_price; unticking
                // reverses both. For example, 1500 becomes 1700 on ticking a 200 add-on and
                // returns to 1500 on unticking it. The flag lives on the object in list, so Done
                // saves it.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            _serve.setSelected(true);

                            _total_price += _serve.getPrice();

                        } else {
                            _serve.setSelected(false);

                            _total_price -= _serve.getPrice();
                        }

                        animateTextView(Integer.parseInt(total_price.getText().toString()), _total_price, total_price);


                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                params.setMargins(0, 0, 0, 0);

                loopLayout.addView(child);

            }
            dialog.show();

        } else {
            that.pd.dismiss();
            Toast.makeText(that, message, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Skips the animation when the shown price already equals _total_price.
     */
    public void updatePrice()
    {
        if(Integer.parseInt( price.getText().toString()) != _total_price)
        {
            animateTextView(Integer.parseInt( price.getText().toString()),_total_price,price);
        }
    }

    /**
     * Counts the TextView from initialValue to finalValue over 300 ms, writing each intermediate
     * int as text.
     */
    public void animateTextView(int initialValue, int finalValue, final TextView textview) {

        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialValue, finalValue);
        valueAnimator.setDuration(300);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                textview.setText(valueAnimator.getAnimatedValue().toString());
            }
        });
        valueAnimator.start();
    }


    /**
     * Both the cancel icon and the system back button lead here. This returns to the on-demand
     * service screen and closes this one with the reverse slide.
     */
    public void onBack() {

        startActivity(new Intent(getApplicationContext(), OnDemandService.class));

            finish();

                overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);

}

    @Override
    public void onBackPressed() {

        onBack();

    }

}
