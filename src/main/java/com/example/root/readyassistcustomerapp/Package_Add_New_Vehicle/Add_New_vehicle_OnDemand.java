/*
 * Screen where the customer picks a vehicle type, make, model, fuel and registration number and
 * then asks for on-demand service prices. onCreate restores the customer from shared preferences
 * and asks the presenter for the vehicle catalogue; onResult fills the make spinner, and choosing
 * a make fills the model spinner from the matching map. If a form was saved earlier under
 * SubsTemp_JSON, onResult restores that vehicle instead of the car default. The submit button
 * saves the form under that key, sends the on-demand request and, on success, opens the service
 * chooser with the price map.
 */
package com.example.root.readyassistcustomerapp.Package_Add_New_Vehicle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.root.readyassistcustomerapp.Choose_Service.Choose_Service;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.Subscription.SubsTemp_TO;
import com.example.root.readyassistcustomerapp.Vehicle.Vehicle_Screen;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.example.root.readyassistcustomerapp.utils.FontManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Acts as its own click listener, spinner selection listener and presenter callback.
 */
public class Add_New_vehicle_OnDemand extends Activity  implements AdapterView.OnItemSelectedListener , View.OnClickListener , Add_New_vehicle_OnDemand_Iview{


    /**
     * Last make reported by the make spinner; it stays empty until a selection event fires and is
     * the value that submit sends.
     */
    String make_type = "";
    /**
     * Last model reported by the model spinner; it is sent on submit.
     */
    String model_type = "";
    /**
     * Shown in onCreate and dismissed by the presenter, which reaches it directly as that.pd.
     */
    ProgressDialog pd ;
    Customer_TO obj;
    Add_New_Vehicle_OnDemand_Presenter presenter;
    ArrayAdapter<String> adapter;
    ArrayAdapter<String> _adapter;

    /**
     * Static, so a new instance starts with the value the previous one left, until sharedPref,
     * onResult or an icon click sets it.
     */
    static String vehicle_type = "";

    Gson gson = new Gson();
    String fuel_type;

    private Spinner make ;
    private Spinner model ;
    private ImageView bike;
    private ImageView car;
    private ImageView taxi;
    private Button subscribe ;
    private TextView heading ;
    private TextView cancel;
    private TextView fuel;
    private RadioButton petrol;
    private RadioButton diesel;
    private RadioButton gas;
    private RadioGroup radioFuel;
    private EditText registration;

    SharedPreferences sharedPreferences = null ;
    public static final String MyPREFERENCES = "LocalCache";

    /**
     * Make-to-models maps from the last successful catalogue load; onItemSelected reads them.
     */
    Map<String,List<String>> _car = new HashMap<>();
    Map<String,List<String>> _bike = new HashMap<>();

    /**
     * The TreeSet sorts car makes and removes duplicates, and makers holds them as the list the
     * adapters show and indexOf searches when a form is restored.
     */
    List<String> makers = new ArrayList<>();
    Set<String> set = new TreeSet<>();


    /**
     * The bike counterparts of set and makers.
     */
    List<String> _makers = new ArrayList<>();
    Set<String> _set = new TreeSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_vehicle);

        // The private LocalCache file holds both the customer JSON and the saved vehicle form.
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        Typeface typefaceLATOBLACK = Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Black.ttf");
        Typeface typefaceLATOBOLD = Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Bold.ttf");
        Typeface typefacelatoregular = Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Regular.ttf");

        /*Register Views*/
        radioFuel = (RadioGroup)findViewById(R.id.radioFuel);
        petrol= (RadioButton)findViewById(R.id.petrol);
        diesel= (RadioButton)findViewById(R.id.diesel);
        gas= (RadioButton)findViewById(R.id.gas);
        cancel = (TextView)findViewById(R.id.back_icon);
        cancel.setTypeface(FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf"));
        heading = (TextView)findViewById(R.id.heading);
        heading.setTypeface(typefacelatoregular);
        fuel = (TextView)findViewById(R.id.fuel);
        fuel.setTypeface(typefacelatoregular);
        registration = (EditText)findViewById(R.id.registration);
        registration.setTypeface(typefacelatoregular);
        model =(Spinner)findViewById(R.id.model);
        make = (Spinner)findViewById(R.id.make);

        taxi = (ImageView)findViewById(R.id.taxi);
        bike =(ImageView)findViewById(R.id.bike);
        car = (ImageView)findViewById(R.id.car);
        subscribe = (Button)findViewById(R.id.subscribe);
        subscribe.setTypeface(typefacelatoregular);

        // Not cancellable, so the screen stays blocked until a presenter callback dismisses it.
        pd = new ProgressDialog(this);
        pd.setMessage("Loading.. Please wait");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);

        presenter = new Add_New_Vehicle_OnDemand_Presenter(this);
        registration.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        // Shown before the catalogue request goes out; the listeners of getVehicleList dismiss it.
        pd.show();
        String _json = sharedPreferences.getString("Customer_JSON","");
        // The customer record is stored as JSON; its token and id are sent with both requests.
        obj = gson.fromJson(_json,Customer_TO.class);
        // Must come after the presenter and the customer are set up, because it uses both.
        sharedPref();
        /*Register Callback*/
        cancel.setOnClickListener(this);
        subscribe.setOnClickListener(this);
        bike.setOnClickListener(this);
        car.setOnClickListener(this);
        taxi.setOnClickListener(this);
        model.setOnItemSelectedListener(this);
        make.setOnItemSelectedListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        ConnectionDetector cd = new ConnectionDetector(this);
        // With no connection the screen is replaced by the start screen; onCreate has already
        // shown the dialog and sent the catalogue request by then.
        if(cd.isConnectingToInternet()==false){
            Intent i = new Intent(this,start_screen.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.vertical_slide_in, R.anim.vertical_slide_out);
        }

    }



    /**
     * Both branches load the catalogue; only when no form is saved does it default the type to car
     * and highlight the car icon, because a saved form is applied later in onResult.
     */
    public void sharedPref()
    {
        if(sharedPreferences.getString("SubsTemp_JSON","").length()!=0)
        {
            presenter.getVehicleList(this,obj.getAccess_token(),obj.getCustomer_id());
        }
        else
        {
            vehicle_type = "car" ;
            car.setImageResource(R.mipmap.car_slt);
            presenter.getVehicleList(this,obj.getAccess_token(),obj.getCustomer_id());
        }
    }


    @Override
    public void onResult(Add_New_vehicle_OnDemand that, boolean result, String message, Map<String,List<String>> car, Map<String,List<String>> bike) {

        // Cleared even on failure, so a failed load leaves empty make lists for later icon clicks.
        set.clear();
        makers.clear();

        _set.clear();
        _makers.clear();


        if(result){

            // The TreeSet sorts the makes alphabetically before they are copied into the list the
            // adapter shows.
            set.addAll(car.keySet());
            makers.addAll(set);
            _car = car;
            adapter = new ArrayAdapter<String>(
                    this, R.layout.spinner_item, makers);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


            _set.addAll(bike.keySet());
            _makers.addAll(_set);
            _bike = bike;
            _adapter = new ArrayAdapter<String>(
                    this, R.layout.spinner_item, _makers);
            _adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // With no saved form the adapter follows the current type, and taxi shares the car
            // catalogue.
            if ( (vehicle_type.equals("car") || vehicle_type.equals("taxi")) && sharedPreferences.getString("SubsTemp_JSON", "").length() == 0 ) {
                make.setAdapter(adapter );
            }

            else if(vehicle_type.equals("bike")  && sharedPreferences.getString("SubsTemp_JSON","").length() == 0 ){
                make.setAdapter(_adapter);
            }

            else if(sharedPreferences.getString("SubsTemp_JSON","").length() != 0) {

                // restore the previously saved vehicle details
                String json = sharedPreferences.getString("SubsTemp_JSON", "");
                // The saved type decides which icon is highlighted and which make list is used; a
                // type other than bike, car or taxi sets no adapter here.
                SubsTemp_TO toObj = gson.fromJson(json, SubsTemp_TO.class);
                registration.setText(toObj.getReg_no());

                if (toObj.getType().equals("bike")) {
                    vehicle_type = "bike";
                    this.bike.setImageResource(R.mipmap.bike_s);
                    this.car.setImageResource(R.mipmap.car_nslt);
                    taxi.setImageResource(R.mipmap.taxi_nslt);
                    make.setAdapter(_adapter);
                    // The saved make is looked up by exact match in the sorted list; it was taken
                    // from the same upper-cased spinner values.
                    make.setSelection(_makers.indexOf(toObj.getMaker()));
                }

                else if (toObj.getType().equals("car")) {
                    vehicle_type = "car";
                    this.bike.setImageResource(R.mipmap.bike_nslt);
                    this.car.setImageResource(R.mipmap.car_slt);
                    taxi.setImageResource(R.mipmap.taxi_nslt);
                    make.setAdapter(adapter);
                    make.setSelection(makers.indexOf(toObj.getMaker()));
                }
                else if (toObj.getType().equals("taxi")) {
                    vehicle_type = "taxi";
                    this.bike.setImageResource(R.mipmap.bike_nslt);
                    this.car.setImageResource(R.mipmap.car_nslt);
                    taxi.setImageResource(R.mipmap.taxi_slt);
                    make.setAdapter(adapter);
                    make.setSelection(makers.indexOf(toObj.getMaker()));
                }


                // Any saved fuel other than petrol or diesel checks gas; none saved checks none.
                if("petrol".equals(toObj.getFuel())) petrol.setChecked(true);
                else if("diesel".equals(toObj.getFuel())) diesel.setChecked(true);
                else if(toObj.getFuel() != null) gas.setChecked(true);
            }

        }

        else
            Toast.makeText(this, message ,Toast.LENGTH_SHORT).show();
    }



    @Override
    public void onDemandResult(Add_New_vehicle_OnDemand that, boolean result, String message,HashMap<String,Integer> priceMap) {

        // priceMap is a HashMap and therefore travels in the intent as a Serializable extra.
        if(result){
            Intent intent = new Intent(this, Choose_Service.class);
            intent.putExtra("data","ondemand");
            intent.putExtra("priceMap", priceMap);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
        }

        else
            Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }



    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Selecting a make rebuilds the model adapter from the map that matches the current type.
        if(parent.getId() == R.id.make){
            String item = parent.getItemAtPosition(position).toString();
            make_type = item;
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    this, R.layout.spinner_item, (vehicle_type.equals("car") || vehicle_type.equals("taxi")) ? _car.get(item) : _bike.get(item) );
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            model.setAdapter(adapter);
        }

        else if(parent.getId() == R.id.model){
            String item =  parent.getItemAtPosition(position).toString();
            model_type = item ;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onBackPressed() {

        // Any data extra sends the user back with data=submit_request; otherwise Vehicle_Screen
        // opens with no extra.
        if(getIntent().getStringExtra("data") != null) {
            Intent i = new Intent(this, Vehicle_Screen.class);
            i.putExtra("data","submit_request");
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
        } else {
            startActivity(new Intent(this, Vehicle_Screen.class));
            finish();
            overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
        }
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){

            case R.id.taxi:
                vehicle_type = "taxi";
                bike.setImageResource(R.mipmap.bike_nslt);
                car.setImageResource(R.mipmap.car_nslt);
                taxi.setImageResource(R.mipmap.taxi_slt);
                ArrayAdapter<String> taxiAdapter = new ArrayAdapter<String>(
                        this, R.layout.spinner_item, makers);
                taxiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                make.setAdapter(taxiAdapter);
                break;

            case R.id.car:
                vehicle_type = "car";
                bike.setImageResource(R.mipmap.bike_nslt);
                car.setImageResource(R.mipmap.car_slt);
                taxi.setImageResource(R.mipmap.taxi_nslt);
                ArrayAdapter<String> carAdapter = new ArrayAdapter<String>(
                        this, R.layout.spinner_item, makers);
                carAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                make.setAdapter(carAdapter);
                break;

            case R.id.bike:
                vehicle_type = "bike";
                bike.setImageResource(R.mipmap.bike_s);
                car.setImageResource(R.mipmap.car_nslt);
                taxi.setImageResource(R.mipmap.taxi_nslt);
                ArrayAdapter<String> bikeAdapter = new ArrayAdapter<String>(
                        this, R.layout.spinner_item, _makers);
                bikeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                make.setAdapter(bikeAdapter);
                break;

            case R.id.subscribe:
                // If no radio button is checked, fuel_type keeps its earlier value, which is null
                // before any submit.
                int selectedId = radioFuel.getCheckedRadioButtonId();
                if(selectedId== petrol.getId()) {
                    fuel_type = "petrol";
                }
                else if(selectedId == diesel.getId()) {
                    fuel_type = "diesel";
                }
                else if(selectedId == gas.getId()) {
                    fuel_type = "gas";
                }

                SubsTemp_TO toObj = new SubsTemp_TO();
                // Built from the current fields; make and model are whatever the spinners last
                // reported.
                toObj.setReg_no(registration.getText().toString().trim());
                toObj.setType(vehicle_type);
                toObj.setFuel(fuel_type);
                toObj.setModel(model_type);
                toObj.setMaker(make_type);
                // Saved before the request, so a reopened screen restores this vehicle even if the
                // request fails.
                setObject("SubsTemp_JSON",toObj);
                presenter.OnDemandReq(this,obj,toObj);
                break;


            case R.id.back_icon:
                // Same navigation as onBackPressed.
                if(getIntent().getStringExtra("data") != null) {
                    Intent i = new Intent(this, Vehicle_Screen.class);
                    i.putExtra("data","submit_request");
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
                } else {
                    startActivity(new Intent(this, Vehicle_Screen.class));
                    finish();
                    overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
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
        // The settings item is consumed with no action; any other item goes to the default
        // handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }




    /* Object <-> JSON <-> SharedPref */

    public <T> void setObject(String key, Object obj) {
        // Serializes the object with a fresh Gson instance and stores the JSON string under the
        // given key.
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        set(key,json);
    }



    public void set(String key,String value){
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(key, value);
        // commit writes synchronously, so the value is stored before set returns and before the
        // request in onClick is sent.
        prefsEditor.commit();
    }

}
