/*
 * Lets a customer pick the services for a vehicle request, in one of two modes chosen by which
 * keys are present in PrefManager. In subscription mode (key "Subscription_List_Item"),
 * ShowServices builds unpriced rows from the stored Subscription_TO and the terms are fetched. In
 * on-demand mode (key "Ondemand_Breakdown_Details" or "Towing_Ondemand"), the presenter is asked
 * for priced services, OnService builds rows with a running total, and then the terms are fetched.
 * Ticked services gather in applied_services and services, which the submit button passes on.
 * Presenter results arrive through the Choose_Service_iview callbacks, which dismiss the dialog
 * held in pd, so pd must be set before each presenter call.
 */
package com.example.root.readyassistcustomerapp.Choose_Service;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.root.readyassistcustomerapp.Add_New_Vehicle.add_new_vehicle;
import com.example.root.readyassistcustomerapp.Confirmation.Confirmation_Screen;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Packages.Services_TO;
import com.example.root.readyassistcustomerapp.Payment_Init.Payment_Initialize;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.Subscription.SubsTemp_TO;
import com.example.root.readyassistcustomerapp.Timing_Regular_Subscription.Timing_RegSub;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;
import com.example.root.readyassistcustomerapp.Vehicle.Vehicle_Screen;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * Acts as its own click listener and as the view for Choose_Service_Presenter, which gets this
 * instance and reports back through the On... callbacks below.
 */
public class Choose_Service extends Activity implements View.OnClickListener,Choose_Service_iview {

    private ImageView back,info;
    private Button submit_btn;
    LinearLayout mainLayout;
    CustomProgressDialog customProgressDialog;
    Choose_Service_Presenter presenter;
    Context context;
    PrefManager prefManager;
    Subscription_TO _obj;
    Customer_TO obj;
    /**
     * Service ids ticked in subscription mode, kept in step with services. Only the subscription
     * submit path reads it; on-demand listeners never fill it.
     */
    List<String> applied_services;
    /**
     * Service objects ticked in either mode. On-demand submit checks its size, and subscription
     * submit sends it together with the ids.
     */
    List<Services_TO> services;
    /**
     * service_type is the short code ("bs", "tw" or "rs") sent with the terms request.
     * service_parent_type is the stored "KeyServiceType" and selects which subscription list
     * ShowServices shows.
     */
    String service_type = "",service_parent_type = "";
    /**
     * The dialog currently on screen. Each presenter callback dismisses it, so it is reassigned to
     * a fresh "Please wait" dialog just before every request.
     */
    private SweetAlertDialog pd;
    private RelativeLayout headLayout;
    RelativeLayout price_layout;
    TextView total_price;
    private TextView heading;
    /**
     * Running sum of the prices of the ticked on-demand services. It moves by exactly one
     * service's price on each tick or untick, and animateTextView shows it.
     */
    int _total = 0;
    /**
     * On-demand request details read from whichever on-demand key is present. OnService reads its
     * list for pre-selection, and submit sends it back to the presenter.
     */
    SubsTemp_TO subs_obj;
    Typeface Lato_Regular,Lato_Bold;
    /**
     * Terms text built by OnInfoResult and shown by the info button. It stays empty until the
     * terms request returns.
     */
    String entire_desc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose__service);
        context = getApplicationContext();
        prefManager = new PrefManager(this);
        Lato_Bold = Typeface.createFromAsset(getAssets(),"fonts/Lato-Bold.ttf");
        Lato_Regular = Typeface.createFromAsset(getAssets(),"fonts/Lato-Regular.ttf");
        customProgressDialog = new CustomProgressDialog(this);
        applied_services = new ArrayList<>();
        services = new ArrayList<>();
        headLayout = (RelativeLayout) findViewById(R.id.headLayout);
        price_layout = (RelativeLayout) findViewById(R.id.relativeLayout3);
        total_price = (TextView) findViewById(R.id.total_price);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        back = (ImageView) findViewById(R.id.cancel);
        info = (ImageView) findViewById(R.id.info);
        heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);
        submit_btn.setOnClickListener(this);
        back.setOnClickListener(this);
        info.setOnClickListener(this);
        presenter = new Choose_Service_Presenter(this);
        // Read once here. Both ShowServices and the submit branch in onClick compare it against
        // "BREAKDOWN", "TOWING" and "REGULAR".
        service_parent_type = prefManager.getObject("KeyServiceType");
        Gson gson = new Gson();
        String _json = prefManager.getObject("Customer_JSON");
        // The logged-in customer, decoded from JSON stored at login. It is passed to every
        // presenter request.
        obj = gson.fromJson(_json,Customer_TO.class);
        // The presence of this key alone picks subscription mode. onClick and onBack test the same
        // key, so all three stay consistent while the screen is open.
        if(prefManager.getObject("Subscription_List_Item") != null){
            String json = prefManager.getObject("Subscription_List_Item");
            _obj = gson.fromJson(json,Subscription_TO.class);
            // Rows come from data already stored locally, so the list shows right away. The terms
            // request below only fills entire_desc.
            ShowServices();
            price_layout.setVisibility(View.GONE);
            // Shown before the terms request. OnInfoResult dismisses it when the terms arrive.
            pd = customProgressDialog.normalDialog("Please wait");
            String order_type = "sub";
            // Maps the stored type to the short code for the terms request. A type matching none
            // of the three leaves service_type as "" and still sends the request.
            if (prefManager.getObject("KeyServiceType").equals("BREAKDOWN")) {
                service_type = "bs";
            } else if (prefManager.getObject("KeyServiceType").equals("TOWING")) {
                service_type = "tw";
            } else if (prefManager.getObject("KeyServiceType").equals("REGULAR")) {
                service_type = "rs";
            }
            // Subscription mode always sends order type "sub", while OnService sends "ondemand"
            // for the same terms call.
            presenter.OnFetchTerms(this,service_type,order_type);
        }else{
            // In on-demand mode the price bar is shown and the rows get prices. Breakdown details
            // are checked first, so they win if both on-demand keys are stored.
            price_layout.setVisibility(View.VISIBLE);
            if(prefManager.getObject("Ondemand_Breakdown_Details") != null){
                String json = prefManager.getObject("Ondemand_Breakdown_Details");
                subs_obj = gson.fromJson(json,SubsTemp_TO.class);
                pd = customProgressDialog.normalDialog("Please wait");
                // The presenter answers in OnService, which builds the priced rows. If neither
                // on-demand key is present, no request is made and the list stays empty.
                presenter.getServices(this,obj,subs_obj.getType(), "bs");
            }else if(prefManager.getObject("Towing_Ondemand") != null){
                String json = prefManager.getObject("Towing_Ondemand");
                subs_obj = gson.fromJson(json,SubsTemp_TO.class);
                pd = customProgressDialog.normalDialog("Please wait");
                presenter.getServices(this,obj,subs_obj.getType() ,"tw");
            }
        }
    }

    /**
     * Fills mainLayout with one checkbox row per service in the subscription list matching
     * service_parent_type. A count of 0 disables the box, -1 means unlimited, and any other value
     * is the number of uses left. A type outside the three known ones leaves the layout empty.
     */
    public void ShowServices() {
        // Clears earlier rows so that calling this again does not duplicate them.
        mainLayout.removeAllViews();
        if(service_parent_type.equals("BREAKDOWN")){
            List<Services_TO> list = _obj.getBreakdown_services();
            for (final Services_TO _serve : list) {
                View child = getLayoutInflater().inflate(R.layout.choose_service_item, null);
                final TextView price = (TextView) child.findViewById(R.id.total_price);
                // INVISIBLE rather than GONE, so the price slot keeps its space while subscription
                // rows carry no price.
                price.setVisibility(View.INVISIBLE);
                final CheckBox checkBox = (CheckBox) child.findViewById(R.id.checkBox);
                checkBox.setText(_serve.getService_description().toUpperCase());
                checkBox.setTypeface(Lato_Bold);
                TextView runout = (TextView) child.findViewById(R.id.runout);
                // For example, count 0 shows "You have run out of this service" with the box
                // disabled, and count 3 shows "Services Left : 3".
                if(_serve.getCount() == 0){
                    checkBox.setEnabled(false);
                    checkBox.setTextColor(Color.parseColor("#757575"));
                    runout.setText("You have run out of this service");
                    runout.setTextColor(Color.parseColor("#C83453"));
                }else if(_serve.getCount() == -1){
                    runout.setText("Services Left : Unlimited");
                    runout.setTextColor(getResources().getColor(R.color.blue_dark));
                }else{
                    runout.setText("Services Left : "+_serve.getCount());
                    runout.setTextColor(getResources().getColor(R.color.blue_dark));
                }
                // Keeps the id list and the object list in step. Removing by id takes out the
                // first equal string, so a single tick and untick leaves both lists as they were.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            applied_services.add(_serve.getService_id());
                            services.add(_serve);
                        }else{
                            applied_services.remove(_serve.getService_id());
                            services.remove(_serve);
                        }
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                mainLayout.addView(child);
            }
        }else if(service_parent_type.equals("TOWING")){
            // Same row building as the breakdown branch, but it reads the towing list of the
            // subscription.
            List<Services_TO> list = _obj.getTowing_services();
            for (final Services_TO _serve : list) {
                View child = getLayoutInflater().inflate(R.layout.choose_service_item, null);
                final TextView price = (TextView) child.findViewById(R.id.total_price);
                price.setVisibility(View.INVISIBLE);
                final CheckBox checkBox = (CheckBox) child.findViewById(R.id.checkBox);
                checkBox.setText(_serve.getService_description().toUpperCase());
                checkBox.setTypeface(Lato_Bold);
                TextView runout = (TextView) child.findViewById(R.id.runout);
                if(_serve.getCount() == 0){
                    checkBox.setEnabled(false);
                    checkBox.setTextColor(Color.parseColor("#757575"));
                    runout.setText("You have run out of this service");
                    runout.setTextColor(Color.parseColor("#C83453"));
                }else if(_serve.getCount() == -1){
                    runout.setText("Services Left : Unlimited");
                    runout.setTextColor(getResources().getColor(R.color.blue_dark));
                }else{
                    runout.setText("Services Left : "+_serve.getCount());
                    runout.setTextColor(getResources().getColor(R.color.blue_dark));
                }
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            applied_services.add(_serve.getService_id());
                            services.add(_serve);
                        }else{
                            applied_services.remove(_serve.getService_id());
                            services.remove(_serve);
                        }
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                mainLayout.addView(child);
            }
        }else if(service_parent_type.equals("REGULAR")){
            // Regular services add a dependency: only GS01 and GS02 can be ticked at first. The
            // other rows are unlocked by ticking one of those two.
            List<Services_TO> list = _obj.getRegular_servives();
            // Holds the dependent rows (ids other than GS01 and GS02) mapped to their checkboxes,
            // so the listeners can unlock, untick and lock them as a group.
            final Map<Services_TO,CheckBox> checks = new HashMap<Services_TO,CheckBox>();

            for (final Services_TO _serve : list) {
                View child = getLayoutInflater().inflate(R.layout.choose_service_item, null);
                final TextView price = (TextView) child.findViewById(R.id.total_price);
                price.setVisibility(View.INVISIBLE);
                final CheckBox checkBox = (CheckBox) child.findViewById(R.id.checkBox);
                TextView runout = (TextView) child.findViewById(R.id.runout);

                if(_serve.getCount() == 0){
                    checkBox.setEnabled(false);
                    checkBox.setText(_serve.getService_description().toUpperCase());
                    checkBox.setTextColor(Color.parseColor("#757575"));
                    runout.setText("* You have run out of this service");
                    runout.setTextColor(Color.parseColor("#C83453"));
                }else if(_serve.getCount() == -1){
                    checkBox.setText(_serve.getService_description().toUpperCase());
                    runout.setText("* You can use it unlimited times !");
                    runout.setTextColor(getResources().getColor(R.color.blue_dark));
                }else{
                    checkBox.setText(_serve.getService_description().toUpperCase());
                    // For example, count 1 reads "* You are left with 1 more service" and count 3
                    // reads "* You are left with 3 more services".
                    runout.setText("* You are left with "+_serve.getCount()+((_serve.getCount() == 1) ? " more service" : " more services"));
                    runout.setTextColor(getResources().getColor(R.color.blue_dark));
                }

                // Services other than GS01/GS02 stay locked until one of those is selected
                if(!_serve.getService_id().equals("GS01") && !_serve.getService_id().equals("GS02")){
                    checkBox.setEnabled(false);
                    checks.put(_serve, checkBox);
                }

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            // Ticking GS01 or GS02 unlocks the dependent services that have uses left
                            // (a count above zero, or -1 for unlimited). A box left disabled cannot be
                            // ticked by the user.
                            if(_serve.getService_id().equals("GS01") || _serve.getService_id().equals("GS02")){
                                Set<Services_TO> set = checks.keySet();
                                for (Iterator<Services_TO> iterator = set.iterator(); iterator.hasNext(); ) {
                                    // This loop variable hides the field _obj inside the loop. The
                                    // subscription object itself is not touched here.
                                    Services_TO _obj = iterator.next();
                                    if(_obj.getCount() != 0){
                                        checks.get(_obj).setEnabled(true);
                                    }
                                }
                            }
                            // The id is recorded whatever the service, so GS01 or GS02 counts as a
                            // selected service too.
                            applied_services.add(_serve.getService_id());
                            services.add(_serve);
                        }else{
                            // Unticking GS01 or GS02 unticks and locks every dependent box. Each
                            // setChecked(false) fires that box's own listener, which drops its id.
                            // Then its own id goes, so the other of GS01/GS02, if still ticked,
                            // stays selected.
                            if(_serve.getService_id().equals("GS01") || _serve.getService_id().equals("GS02")) {
                                Set<Services_TO> set = checks.keySet();
                                for (Iterator<Services_TO> iterator = set.iterator(); iterator.hasNext(); ) {
                                    Services_TO _obj = iterator.next();
                                    checks.get(_obj).setChecked(false);
                                    checks.get(_obj).setEnabled(false);
                                }
                                applied_services.remove(_serve.getService_id());
                                services.remove(_serve);
                            }else{
                                applied_services.remove(_serve.getService_id());
                                services.remove(_serve);
                            }
                        }
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                mainLayout.addView(child);
            }
        }
    }

    @Override
    protected void onStart() {
        // Runs on every start, including a return from the background. Without a connection, the
        // user is sent to start_screen and this screen is closed.
        super.onStart();
        ConnectionDetector cd = new ConnectionDetector(this);
        if(!cd.isConnectingToInternet()){
            startActivity(new Intent(this,start_screen.class));
            finish();
            overridePendingTransition(R.anim.vertical_slide_in,R.anim.vertical_slide_out);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel :
                onBack();
                break;
            case R.id.submit_btn :
                // Submit follows the same mode test as onCreate. Subscription mode needs at least
                // one ticked id before anything is sent.
                if(prefManager.getObject("Subscription_List_Item") != null) {
                    if(applied_services.size() != 0){
                        pd = customProgressDialog.normalDialog("Please wait");
                        if(service_parent_type.equals("BREAKDOWN")){
                            // Breakdown and towing submit at once, passing both the ids and the
                            // objects together with a lowercase type name. A successful OnResult
                            // then refreshes the subscription.
                            presenter.OnSubmitRequest(this, obj, _obj,applied_services,services,"breakdown");
                        }else if(service_parent_type.equals("TOWING")){
                            presenter.OnSubmitRequest(this, obj, _obj, applied_services, services, "towing");
                        }else if(service_parent_type.equals("REGULAR")){
                            // Regular services are not submitted from here. The selection and
                            // subscription are bundled and stored under "Regular_Service_Helper",
                            // and Timing_RegSub is opened next.
                            Regular_Helper helper = new Regular_Helper();
                            helper.setApplied_services(applied_services);
                            helper.setServices(services);
                            helper.setSubsTO(_obj);
                            prefManager.setObject("Regular_Service_Helper",helper);
                            startActivity(new Intent(this, Timing_RegSub.class));
                            // Finishing removes this screen from the back stack, so going back
                            // from the next screen does not return here.
                            finish();
                            overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
                        }
                    }else{
                        Snackbar.make(headLayout,"Please select atleast one service",Snackbar.LENGTH_LONG).show();
                    }

                }else {
                    // On-demand checks services rather than applied_services, because only
                    // services is filled by the priced rows' listeners.
                    if(prefManager.getObject("Ondemand_Breakdown_Details") != null){
                        if(services.size() != 0){
                            pd = customProgressDialog.normalDialog("Please wait");
                            // Both on-demand branches make the same call, since subs_obj was
                            // already loaded from whichever key is present. The answer arrives in
                            // OnDemandResult.
                            presenter.OnDemandServices(this,obj,subs_obj,services);
                        }else{
                            Snackbar.make(headLayout,"Please select atleast one service",Snackbar.LENGTH_LONG).show();
                        }
                    }else if(prefManager.getObject("Towing_Ondemand") != null){
                        if(services.size() != 0){
                            pd = customProgressDialog.normalDialog("Please wait");
                            presenter.OnDemandServices(this,obj,subs_obj,services);
                        }else{
                            Snackbar.make(headLayout,"Please select atleast one service",Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case R.id.info :
                // Shows whatever terms text has arrived so far, which is empty before OnInfoResult
                // runs. The dialog replaces the one held in pd.
                pd = customProgressDialog.termsConditionDialog(entire_desc);
                pd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        pd.dismiss();
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void OnInfoResult(Choose_Service that, JSONArray info) {
        pd.dismiss();
        if(info != null){
            entire_desc = "";
            for(int i = 0;i < info.length();i++){
                try {
                    entire_desc = entire_desc.concat(info.getString(i)).concat("\n \n");
                }catch (Exception e){
                    Log.d("Logger exception",e.getMessage());
                }
            }
        }
    }

    @Override
    public void OnResult(Choose_Service that, Boolean result, String message) {
        if(result){
            presenter.updateSubscription(this,obj);
        }else{
            pd.dismiss();
            Snackbar.make(headLayout,message,Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void OnUpdateSubscription(Choose_Service that, Boolean result, String message, List<Subscription_TO> list) {
        if(result){
            // The stored subscription list is replaced only when the refreshed list is not empty.
            // An empty result keeps the old one.
            if(list.size() != 0){
                prefManager.setListOfObjects("Subscription_List",list);
            }
            pd.dismiss();
            Intent i = new Intent(this, Confirmation_Screen.class);
            // Confirmation_Screen gets the registration number of the subscription used for this
            // request.
            i.putExtra("regNo",_obj.getRegNumber());
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
        }else{
            pd.dismiss();
            Snackbar.make(headLayout,message,Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void OnService(Choose_Service that, Boolean result, String message, List<Services_TO> list) {
        if(result){
            mainLayout.removeAllViews();
            for (final Services_TO _serve : list) {
                View child = getLayoutInflater().inflate(R.layout.choose_service_item, null);
                TextView price = (TextView) child.findViewById(R.id.total_price);
                price.setVisibility(View.VISIBLE);
                CheckBox checkBox = (CheckBox) child.findViewById(R.id.checkBox);
                checkBox.setTypeface(Lato_Bold);
                TextView runout = (TextView) child.findViewById(R.id.runout);
                checkBox.setText(_serve.getService_description().toUpperCase());
                runout.setText(_serve.getService_brief());
                // The price is shown as the rupee sign followed by the whole number, so a price of
                // 150 reads "₹ 150".
                price.setText("₹ ".concat(Integer.toString(_serve.getPrice())));
                price.setTypeface(Lato_Bold);
                // When opened with screen extra "invoice", every row whose id matches a service
                // already held in subs_obj starts ticked, and its price is counted.
                if(getIntent().getStringExtra("screen") != null) {
                    if (getIntent().getStringExtra("screen").equals("invoice")) {
                        for(Services_TO s_obj : subs_obj.getList()) {
                            if (s_obj.getService_id().equals(_serve.getService_id())) {
                                // The box is ticked before its listener is attached below, so
                                // pre-selection does not fire it. Each match is added to services
                                // and the total is raised here by hand. Attaching the listener
                                // first would add each pre-selected service, and its price, twice.
                                checkBox.setChecked(true);
                                services.add(_serve);
                                // The animation goes from the old total to the new one, and only
                                // then is _total updated, so the start value is the amount shown
                                // before.
                                this.animateTextView(_total,_total+_serve.getPrice(),this.total_price);
                                _total = _total + _serve.getPrice();
                            }
                        }
                    }
                }
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // For example, with prices 150 and 200 the total goes 0 → 150 → 350 as
                        // both are ticked, and back to 200 when the first is unticked.
                        if (isChecked) {
                            services.add(_serve);
                            animateTextView(_total,_total+_serve.getPrice(),total_price);
                            _total = _total + _serve.getPrice();
                        } else {
                            services.remove(_serve);
                            animateTextView(_total,_total- _serve.getPrice(),total_price);
                            _total = _total- _serve.getPrice();
                        }
                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                mainLayout.addView(child);
            }
            String order_type = "ondemand";
            // This local variable hides the field service_type. The on-demand code is derived here
            // from the stored keys, breakdown first.
            String service_type = "";
            // Made visible again here, though onCreate already shows it in on-demand mode.
            price_layout.setVisibility(View.VISIBLE);
            if(prefManager.getObject("Ondemand_Breakdown_Details") != null){
                service_type = "bs";
            }else if(prefManager.getObject("Towing_Ondemand") != null){
                service_type = "tw";
            }
            presenter.OnFetchTerms(that,service_type,order_type);
        }else{
            that.pd.dismiss();
            Snackbar.make(headLayout,message,Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void OnDemandResult(Choose_Service that, Boolean result, String message, SubsTemp_TO _obj) {
        if(result){
            if(prefManager.getObject("Ondemand_Breakdown_Details") != null){
                prefManager.setObject("Ondemand_Breakdown_Details",_obj);
            }else if(prefManager.getObject("Towing_Ondemand") != null){
                prefManager.setObject("Towing_Ondemand",_obj);
            }
            pd.dismiss();
            startActivity(new Intent(this, Payment_Initialize.class).putExtra("screen","choose_service"));
            finish();
            overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
        }else{
            pd.dismiss();
            Snackbar.make(headLayout,message,Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_choose_, menu);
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

    @Override
    public void onBackPressed() {
        onBack();
    }
    /**
     * Shared by the cancel icon and the system back button. In subscription mode it removes the
     * stored subscription item, so the mode test will not pick subscription mode again until that
     * key is set anew. In on-demand mode the stored details are kept and add_new_vehicle is
     * reopened. With none of the keys set, nothing happens and the screen stays.
     */
    public void onBack(){
        if(prefManager.getObject("Subscription_List_Item") != null){
            prefManager.clearParticular("Subscription_List_Item");
            Intent i = new Intent(this, Vehicle_Screen.class);
            i.putExtra("data","submit_request");
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.anti_horizontal_slide_in,R.anim.anti_horizontal_slide_out);
        }else if(prefManager.getObject("Ondemand_Breakdown_Details") != null || prefManager.getObject("Towing_Ondemand") != null){
            Intent i = new Intent(this,add_new_vehicle.class);
            i.putExtra("screen","choose_service");
            i.putExtra("data","ondemand");
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.anti_horizontal_slide_in,R.anim.anti_horizontal_slide_out);
        }
    }

    /**
     * Counts from the old value to the new one over 300 ms and writes each step as plain digits,
     * without the rupee sign. For example, going from 150 to 350 shows the intermediate integers
     * before settling on 350. Each call starts its own animator.
     */
    public void animateTextView(int initialValue, int finalValue, final TextView textview) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialValue, finalValue);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                textview.setText(valueAnimator.getAnimatedValue().toString());
            }
        });
        valueAnimator.start();
    }

}
