/*
 * A screen where the customer types a vehicle registration number and picks car or bike for an
 * on-demand request. On creation it reads the service type stored under "KeyServiceType" and
 * creates an empty draft for it. It then refills the form from whichever saved draft it finds
 * first: regular, then towing, then breakdown. Submit checks the input, removes spaces from the
 * number and saves the draft under the key for the current service type before moving to the next
 * screen. OnResult handles the presenter's subscription check, and back or cancel clears all three
 * drafts before returning to FirstScreen.
 */
package com.example.root.readyassistcustomerapp.OnDemand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.Add_New_Vehicle.add_new_vehicle;
import com.example.root.readyassistcustomerapp.Choose_Service.Choose_Service;
import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Regular_Service.Regular_Service_AddVehicle;
import com.example.root.readyassistcustomerapp.Regular_Service.Regular_Service_TO;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.Subscription.SubsTemp_TO;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.example.root.readyassistcustomerapp.utils.Validations;
import com.google.gson.Gson;

public class OnDemandService extends Activity implements View.OnClickListener,OnDemand_Iview{

    private Button submit;
    private ImageView car,bike,back;
    private RelativeLayout mainLayout;
    private TextView details,heading,choose;
    private EditText reg_no;
    private Button home;
    /**
     * Wraps the app's stored values; every draft and the service type are read and written through
     * it.
     */
    PrefManager prefManager;
    /**
     * Signed-in customer, filled only when "Customer_JSON" holds a non-empty string; otherwise it
     * stays null.
     */
    Customer_TO obj;
    /**
     * The empty string means no vehicle is chosen yet, and submit treats that as a blank field;
     * the icon taps set it to "car" or "bike".
     */
    String vehicle_type="";
    /**
     * Draft for the REGULAR service type; the TOWING and BREAKDOWN types use subs_obj instead.
     */
    Regular_Service_TO regular_obj;
    /**
     * Shared draft for both BREAKDOWN and TOWING; only the preference key it is saved under tells
     * the two apart.
     */
    SubsTemp_TO subs_obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_demand_service);

        prefManager=new PrefManager(this);

        Typeface Lato_Regular = Typeface.createFromAsset(getAssets(),"fonts/Lato-Regular.ttf");
        Typeface Lato_Bold = Typeface.createFromAsset(getAssets(),"fonts/Lato-Bold.ttf");

        back=(ImageView)findViewById(R.id.cancel);
        mainLayout=(RelativeLayout)findViewById(R.id.mainLayout);
        details=(TextView)findViewById(R.id.details);
        heading=(TextView)findViewById(R.id.heading);
        choose=(TextView)findViewById(R.id.choose);
        bike= (ImageView)findViewById(R.id.bike_img);
        car=(ImageView)findViewById(R.id.car_img);
        submit=(Button)findViewById(R.id.submit);
        home=(Button)findViewById(R.id.home);
        reg_no=(EditText)findViewById(R.id.reg_no);

        heading.setTypeface(Lato_Bold);
        reg_no.setTypeface(Lato_Regular);details.setTypeface(Lato_Regular);choose.setTypeface(Lato_Regular);
        // Keeps the keyboard in capitals so registration numbers are typed upper-case.
        reg_no.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        submit.setOnClickListener(this);home.setOnClickListener(this);bike.setOnClickListener(this);car.setOnClickListener(this);back.setOnClickListener(this);

        Gson gson=new Gson();
        if (prefManager.getObject("Customer_JSON").length()!=0)
        {
            String _json=prefManager.getObject("Customer_JSON");
            obj=gson.fromJson(_json,Customer_TO.class);
        }


        // Creates a blank draft matching the service type so submit has an object to fill even
        // when no draft was saved; an unrecognised type creates neither.
        if(prefManager.getObject("KeyServiceType")!=null){
            String service=prefManager.getObject("KeyServiceType");
            if(service.equals("BREAKDOWN")){
                subs_obj=new SubsTemp_TO();
            }
            else if(service.equals("TOWING")){
                subs_obj=new SubsTemp_TO();
            }
            else if(service.equals("REGULAR")){
                regular_obj=new Regular_Service_TO();
            }

        }

        // Only the first draft found is restored, in the order regular, towing, breakdown, and it
        // replaces the blank object created above.
        if (prefManager.getObject("Regular_Service")!=null)
        {
            String json=prefManager.getObject("Regular_Service");
            regular_obj=new Gson().fromJson(json,Regular_Service_TO.class);
            reg_no.setText(regular_obj.getVehicle_number());
            vehicle_type=regular_obj.getVehicle_type();
            // Any type other than "car" or "bike" leaves both icons as the layout draws them.
            if(vehicle_type.equals("car")){
                car.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_car_slt));
                bike.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_bike_nslt));
            }
            else if(vehicle_type.equals("bike")){
                car.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_car_nslt));
                bike.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_bike_slt));
            }

        }
        else if(prefManager.getObject("Towing_Ondemand")!=null){
            String json=prefManager.getObject("Towing_Ondemand");
            subs_obj=new Gson().fromJson(json,SubsTemp_TO.class);
            reg_no.setText(subs_obj.getReg_no());
            vehicle_type=subs_obj.getType();
            if(vehicle_type.equals("car")){
                car.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_car_slt));
                bike.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_bike_nslt));
            }
            else if(vehicle_type.equals("bike")){
                car.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_car_nslt));
                bike.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_bike_slt));
            }
        }
        else if(prefManager.getObject("Ondemand_Breakdown_Details")!=null)
        {
            String json=prefManager.getObject("Ondemand_Breakdown_Details");
            subs_obj=new Gson().fromJson(json,SubsTemp_TO.class);
            reg_no.setText(subs_obj.getReg_no());
            vehicle_type=subs_obj.getType();
            if(vehicle_type.equals("car")){
                car.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_car_slt));
                bike.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_bike_nslt));
            }
            else if(vehicle_type.equals("bike")){
                car.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_car_nslt));
                bike.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_bike_slt));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ConnectionDetector cd=new ConnectionDetector(OnDemandService.this);
        // Without connectivity the screen hands over to start_screen at once, so the form is never
        // used offline.
        if(!cd.isConnectingToInternet())
        {
            startActivity(new Intent(this,start_screen.class));
            finish();
            overridePendingTransition(R.anim.vertical_slide_in,R.anim.vertical_slide_out);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Unlike onBack, this path leaves the saved drafts in place.
            case R.id.home:
                startActivity(new Intent(this,FirstScreen.class));
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in,R.anim.anti_horizontal_slide_out);
                break;

            case R.id.cancel:
                onBack();
                break;

            case R.id.submit:

                Validations validate=new Validations();
                // Both the number and a vehicle choice are required; whitespace alone counts as
                // blank.
                if (reg_no.getText().toString().trim().length()!=0 &&
                        vehicle_type.length()!=0)
                {

                    // The number must first pass the letter and digit check, then the length limit
                    // below; either failure shows the same message.
                    if(validate.letter_digitCheck(reg_no.getText().toString().trim()))
                    {
                        // The limit counts the number as it is stored, with its spaces removed.
                        if(reg_no.getText().toString().replaceAll(" ", "").length()>11)
                        {
                            Snackbar.make(mainLayout, "Invalid vehicle registration number", Snackbar.LENGTH_LONG).show();
                        }
                        else {


                            OnDemandTO toObj=new OnDemandTO();
                            toObj.setRegNo(reg_no.getText().toString().replaceAll(" ", ""));
                            toObj.setVehicleType(vehicle_type);

                            // The service type picks the draft and its key, the same keys onCreate
                            // reads back, so coming back to this screen restores what was entered
                            // here.
                            if(prefManager.getObject("KeyServiceType").equals("REGULAR")){
                                // Spaces are removed before saving, so "KA 01 AB 1234" is stored
                                // as "KA01AB1234".
                                regular_obj.setVehicle_number(reg_no.getText().toString().replaceAll(" ", ""));
                                regular_obj.setVehicle_type(vehicle_type);
                                prefManager.setObject("Regular_Service",regular_obj);
                                startActivity(new Intent(OnDemandService.this, Regular_Service_AddVehicle.class));
                                finish();
                                overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
                            }
                            else if(prefManager.getObject("KeyServiceType").equals("BREAKDOWN")){
                                subs_obj.setType(vehicle_type);
                                subs_obj.setReg_no(reg_no.getText().toString().replaceAll(" ",""));
                                prefManager.setObject("Ondemand_Breakdown_Details",subs_obj);
                                // Breakdown and towing both continue to add_new_vehicle with the
                                // same extras; only the preference key for the draft differs.
                                Intent i=new Intent(OnDemandService.this,add_new_vehicle.class);
                                i.putExtra("data","OnDemand");
                                i.putExtra("screen","ondemand");
                                // The extra carries the same spaceless number that was just saved
                                // in the draft.
                                i.putExtra("regNo",reg_no.getText().toString().replaceAll(" ",""));
                                startActivity(i);
                                finish();
                                overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
                            }

                            else if(prefManager.getObject("KeyServiceType").equals("TOWING")){
                                subs_obj.setType(vehicle_type);
                                subs_obj.setReg_no(reg_no.getText().toString().replaceAll(" ",""));
                                prefManager.setObject("Towing_Ondemand",subs_obj);
                                Intent i=new Intent(OnDemandService.this,add_new_vehicle.class);
                                i.putExtra("data","OnDemand");
                                i.putExtra("screen","ondemand");
                                i.putExtra("regNo", reg_no.getText().toString().replaceAll(" ", ""));
                                startActivity(i);
                                finish();
                                overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
                            }
                        }

                    }
                    else
                    {
                        Snackbar.make(mainLayout, "Invalid vehicle registration number", Snackbar.LENGTH_LONG).show();
                    }

                }
                else
                {
                    Snackbar.make(mainLayout, "Oops ! You have left something blank", Snackbar.LENGTH_LONG).show();
                }
                break;
            case R.id.bike_img:
                // The selection lives only in vehicle_type, and the two icons are swapped so
                // exactly one shows as selected.
                vehicle_type="bike";
                bike.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_bike_slt));
                car.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_car_nslt));
                break;

            case R.id.car_img:
                vehicle_type="car";
                car.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_car_slt));
                bike.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_bike_nslt));
                break;

        }
    }

    @Override
    public void OnResult(OnDemandService that, boolean result, String message,Subscription_TO obj) {
        if (result)
        {
            // A non-null subscription means the vehicle is already subscribed: it is stored as
            // "Subscription_List_Item" and the flag is set before moving to Choose_Service.
            if (obj!=null)
            {
                prefManager.setObject("Subscription_List_Item",obj);
                prefManager.setSubscriptionExists(true);
                startActivity(new Intent(this,Choose_Service.class));
                finish();
                overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
            }
            else
            {
                // No subscription found: the flag is cleared and the flow continues exactly as a
                // successful submit does, branching on the service type.
                prefManager.setSubscriptionExists(false);

                if(prefManager.getObject("KeyServiceType").equals("REGULAR")){
                    regular_obj.setVehicle_number(reg_no.getText().toString().replaceAll(" ", ""));
                    regular_obj.setVehicle_type(vehicle_type);
                    prefManager.setObject("Regular_Service",regular_obj);
                    startActivity(new Intent(OnDemandService.this, Regular_Service_AddVehicle.class));
                    finish();
                    overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
                }
                else if(prefManager.getObject("KeyServiceType").equals("BREAKDOWN")){
                    subs_obj.setType(vehicle_type);
                    subs_obj.setReg_no(reg_no.getText().toString().replaceAll(" ",""));
                    prefManager.setObject("Ondemand_Breakdown_Details",subs_obj);
                    Intent i=new Intent(OnDemandService.this,add_new_vehicle.class);
                    i.putExtra("data","OnDemand");
                    i.putExtra("screen","ondemand");
                    i.putExtra("regNo",reg_no.getText().toString().replaceAll(" ",""));
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
                }

                else if(prefManager.getObject("KeyServiceType").equals("TOWING")){
                    subs_obj.setType(vehicle_type);
                    // As in the towing branch in onClick, spaces are stripped before saving the
                    // draft.
                    subs_obj.setReg_no(reg_no.getText().toString().replaceAll(" ",""));
                    prefManager.setObject("Towing_Ondemand",subs_obj);
                    Intent i=new Intent(OnDemandService.this,add_new_vehicle.class);
                    i.putExtra("data","OnDemand");
                    i.putExtra("screen","ondemand");
                    i.putExtra("regNo", reg_no.getText().toString().replaceAll(" ", ""));
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
                }

            }
        }
        else
        {
            // Any failure keeps the user on this screen and shows the presenter's message.
            Snackbar.make(mainLayout,message,Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Shared by the cancel icon and the system back key; clearing all three drafts makes the next
     * visit start from an empty form.
     */
    public void onBack()
    {
        prefManager.clearParticular("Ondemand_Breakdown_Details");
        prefManager.clearParticular("Towing_Ondemand");
        prefManager.clearParticular("Regular_Service");

        startActivity(new Intent(this,FirstScreen.class));
        finish();
        overridePendingTransition(R.anim.anti_horizontal_slide_in,R.anim.anti_horizontal_slide_out);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        reg_no.clearFocus();
        return true;
    }
}
