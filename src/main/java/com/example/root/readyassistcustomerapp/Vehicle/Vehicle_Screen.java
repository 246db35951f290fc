/*
 * Shows the customer's saved vehicle subscriptions and routes a tap on one to the next step.
 * onCreate reads the customer and the subscription list from PrefManager. When a service type is
 * stored, it keeps only subscriptions with services of that type, shows a button for unsubscribed
 * vehicles, and sends the user to on-demand service if none match. Tapping a row either opens
 * vehicle details or, when the launching intent carries "data", checks an active subscription with
 * the server through Vehicle_Presenter. onResult handles that check: active leads to
 * Choose_Service, and inactive is marked expired in the stored list and on screen with a renew
 * prompt.
 */
package com.example.root.readyassistcustomerapp.Vehicle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.root.readyassistcustomerapp.Choose_Service.Choose_Service;
import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.OnDemand.OnDemandService;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.Vehicle_Details.Vehicle_Details_Screen;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Vehicle_Screen extends Activity implements View.OnClickListener , Vehicle_Iview {

    private RelativeLayout mainLayout;
    private ImageView back;
    private TextView heading,text;
    private View view2;
    private CustomProgressDialog customProgressDialog;
    private Button uns_vehicle;
    private RecyclerView rv;
    private RVAdapter adapter;
    /**
     * Loaded in onCreate before the adapter exists, because RVAdapter's holders read Lato_Bold and
     * Lato_Regular from this screen.
     */
    Typeface Lato_Black , Lato_Bold , Lato_Regular;
    /**
     * Holds every saved subscription. filter_list holds these same objects, so a change made
     * through one list is seen in the other.
     */
    List<Subscription_TO> list;
    /**
     * Null when no Customer_JSON is stored. onSubscriptionCheck reads its id and token, so a
     * server check needs it set.
     */
    Customer_TO obj;
    /**
     * Set just before a subscription check, and dismissed in onResult through the screen the
     * presenter passes back.
     */
    private SweetAlertDialog pd;
    Vehicle_Presenter presenter;
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle__screen);
        Lato_Black = Typeface.createFromAsset(getAssets(), "fonts/Lato-Black.ttf");
        Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        customProgressDialog = new CustomProgressDialog(this);
        presenter = new Vehicle_Presenter(this);
        prefManager = new PrefManager(getApplicationContext());
        mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        view2 = findViewById(R.id.view2);
        uns_vehicle = (Button)findViewById(R.id.uns_vehicle);
        rv = (RecyclerView)findViewById(R.id.rv);
        list = new ArrayList<>();
        back = (ImageView)findViewById(R.id.back);
        heading = (TextView)findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);
        text = (TextView)findViewById(R.id.text);
        text.setTypeface(Lato_Bold);
        rv.setHasFixedSize(true);
        back.setOnClickListener(this);
        uns_vehicle.setOnClickListener(this);
        // A stored service type means the user is choosing a vehicle for a request. The title
        // changes and the unsubscribed vehicle button appears.
        if(prefManager.getObject("KeyServiceType") != null){
            uns_vehicle.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            heading.setText("SUBMIT REQUEST");
        }
        if(prefManager.getObject("Customer_JSON") != null){
            obj = new Gson().fromJson(prefManager.getObject("Customer_JSON") ,Customer_TO.class);
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        // Final so the row click listener can index it. It is also the list the adapter displays.
        final List<Subscription_TO> filter_list = new ArrayList<>();
        if(prefManager.getObject("Subscription_List") != null){
            String json = prefManager.getObject("Subscription_List");
            Type type = new TypeToken<List<Subscription_TO>>() {}.getType();
            // Replaces the empty list made above with the saved subscriptions.
            list = new Gson().fromJson(json,type);
            if(prefManager.getObject("KeyServiceType") != null){
                String check = prefManager.getObject("KeyServiceType");
                // Keeps subscriptions with at least one service of the stored type. With BREAKDOWN
                // and three saved vehicles of which one has breakdown services, one row shows.
                // With none, the user goes to OnDemandService. Any other type string matches no
                // case, so the list stays empty and only the empty-state text shows.
                switch (check){
                    case "BREAKDOWN":
                            for(Subscription_TO sub : list){
                                if(sub.getBreakdown_services().size() != 0){
                                    filter_list.add(sub);
                                }
                            }
                            if(filter_list.size() == 0){
                                // finish() does not end onCreate, so the adapter below is still
                                // set up on the closing screen.
                                startActivity(new Intent(Vehicle_Screen.this,OnDemandService.class));
                                finish();
                                overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
                            }
                        break;
                    case "REGULAR":
                        for(Subscription_TO sub : list){
                            if(sub.getRegular_servives().size() != 0){
                                filter_list.add(sub);
                            }
                        }
                        if(filter_list.size() == 0){
                            startActivity(new Intent(Vehicle_Screen.this,OnDemandService.class));
                            finish();
                            overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
                        }
                        break;
                    case "TOWING":
                        for(Subscription_TO sub : list){
                            if(sub.getTowing_services().size() != 0){
                                filter_list.add(sub);
                            }
                        }
                        if(filter_list.size() == 0){
                            startActivity(new Intent(Vehicle_Screen.this,OnDemandService.class));
                            finish();
                            overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
                        }
                        break;
                    default:
                }
            }else {
                // Without a service type, every saved subscription is listed.
                filter_list.addAll(list);
            }
            adapter = new RVAdapter(this,Vehicle_Screen.this, filter_list);
            rv.setAdapter(adapter);
            adapter.SetOnItemClickListener(new RVAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Saved in preferences before any branch. onResume removes it again whenever
                    // this screen comes back to the front.
                    prefManager.setObject("Subscription_List_Item",filter_list.get(position));
                    // A "data" extra on the launching intent selects the request flow. There, only
                    // an active subscription may proceed, and the server checks it first.
                    if(getIntent().getStringExtra("data") != null){
                        if(filter_list.get(position).isActive()){
                            // pd must be assigned before the call, because onResult dismisses it
                            // through the screen.
                            pd = customProgressDialog.normalDialog("Please wait while we check your subscription");
                            presenter.onSubscriptionCheck(Vehicle_Screen.this,obj, filter_list.get(position),filter_list);
                        }else {
                            // Expired per the saved flag, so no server call is made. A lasting
                            // prompt appears whose Renew action opens vehicle details with
                            // data=subscribed.
                            Snackbar.make(mainLayout, "Subscription for the vehicle no: "
                                    + filter_list.get(position).getRegNumber().toUpperCase() + " has expired, Please renew your subscription", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("Renew", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(Vehicle_Screen.this, Vehicle_Details_Screen.class)
                                            .putExtra("data", "subscribed"));
                                            finish();
                                            overridePendingTransition(R.anim.vertical_slide_in , R.anim.vertical_slide_out);
                                        }
                                    }).setActionTextColor(getResources().getColor(R.color.blue_light)).show();
                        }

                    }else {
                        // Without the extra, any tap opens vehicle details whatever the
                        // subscription state.
                        startActivity(new Intent(Vehicle_Screen.this,Vehicle_Details_Screen.class));
                        finish();
                        overridePendingTransition(R.anim.vertical_slide_in , R.anim.vertical_slide_out);
                    }
                }
            });
            // When nothing passed the filter, the empty-state text shows instead of the list.
            if(filter_list.size() != 0){
                rv.setVisibility(View.VISIBLE);
                text.setVisibility(View.INVISIBLE);
            }else {
                text.setVisibility(View.VISIBLE);
            }
        }else {
            // No saved subscriptions at all. In the request flow the user goes straight to
            // on-demand service; otherwise the empty-state text is shown.
            if(prefManager.getObject("KeyServiceType") != null){
                startActivity(new Intent(Vehicle_Screen.this,OnDemandService.class));
                finish();
                overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
            }
            rv.setVisibility(View.INVISIBLE);
            text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears selections left over from an earlier visit each time the screen returns to the
        // front.
        prefManager.clearParticular("Subscription_Detail");
        prefManager.clearParticular("Subscription_List_Item");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, not just at creation, so a connection lost while away sends the
        // user to start_screen on return.
        ConnectionDetector cd = new ConnectionDetector(Vehicle_Screen.this);
        if(!cd.isConnectingToInternet()){
            startActivity(new Intent(Vehicle_Screen.this, start_screen.class));
            finish();
            overridePendingTransition(R.anim.vertical_slide_in , R.anim.vertical_slide_out);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // The on-screen back arrow leads to FirstScreen with a reversed slide, the same as
                // the system back key below.
                startActivity(new Intent(Vehicle_Screen.this,FirstScreen.class));
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in,R.anim.anti_horizontal_slide_out);
                break;
            case R.id.uns_vehicle:
                // For a vehicle without a subscription, the user skips the list and goes to
                // on-demand service.
                startActivity(new Intent(Vehicle_Screen.this, OnDemandService.class));
                finish();
                overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back action so it always opens FirstScreen and finishes this
        // screen.
        startActivity(new Intent(Vehicle_Screen.this,FirstScreen.class));
        finish();
        overridePendingTransition(R.anim.anti_horizontal_slide_in,R.anim.anti_horizontal_slide_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_vehicle__screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumes the settings item without taking any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResult(Vehicle_Screen that , Boolean result, String message , Subscription_TO subObj , Boolean active , List<Subscription_TO> filter_list) {
        // Dismisses the dialog on every result, success or failure, through the screen the
        // presenter passes back.
        that.pd.dismiss();
        if(result){
            // The server's answer. It counts only when result is true, since failures always send
            // false.
            if(!active){
                Snackbar.make(mainLayout, "Subscription for the vehicle no: "
                        + subObj.getRegNumber().toUpperCase() + " has expired, Please renew your subscription", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Renew", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(Vehicle_Screen.this, Vehicle_Details_Screen.class)
                                        .putExtra("data", "subscribed"));
                                finish();
                                overridePendingTransition(R.anim.vertical_slide_in , R.anim.vertical_slide_out);
                            }
                        }).setActionTextColor(getResources().getColor(R.color.blue_light)).show();
                // Finds the checked subscription by id in the full saved list, marks it expired
                // and writes the list back. For example, if the server says id "a1" is inactive,
                // the first entry with id "a1" is set inactive and stays so the next time the list
                // is loaded.
                for(Subscription_TO sub : list){
                    if(sub.get_id().equals(subObj.get_id())){
                        sub.setActive(false);
                        break;
                    }
                }
                prefManager.setListOfObjects("Subscription_List" , list);

                // Marks the same id in the displayed list, which feeds the adapter built below.
                for(Subscription_TO subscription_to : filter_list){
                    if(subscription_to.get_id().equals(subObj.get_id())) {
                        subscription_to.setActive(false);
                        break;
                    }
                }
                // A new adapter, with the old one's row click listener, is swapped in so the rows
                // rebind with the updated active flag and styling.
                adapter = new RVAdapter(this,Vehicle_Screen.this, filter_list);
                // rv.getAdapter() still returns the old adapter here, so its listener is copied
                // before the swap.
                adapter.SetOnItemClickListener(((RVAdapter) rv.getAdapter()).mItemClickListener);
                rv.swapAdapter(adapter,false);
            }else {
                // Active on the server, so the user moves on to choosing a service.
                startActivity(new Intent(this, Choose_Service.class));
                finish();
                overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
            }
        }else {
            // Shows the presenter's failure message, for example "No internet connection
            // available" after a DNS failure.
            Snackbar.make(mainLayout, message , Snackbar.LENGTH_LONG).show();
        }
    }
}
