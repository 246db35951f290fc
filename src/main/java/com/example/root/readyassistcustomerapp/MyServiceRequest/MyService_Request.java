/*
 * Screen that lists the signed-in customer's past service orders. On creation it rebuilds the
 * customer from preferences, shows a wait dialog and asks the presenter for the order list. The
 * presenter's OnResult callback dismisses the dialog and then fills the RecyclerView, shows an
 * empty-state text, or shows the error in a Snackbar. Tapping a row stores that order in
 * preferences and opens the details screen. Back, by key or button, returns to the first screen,
 * and each of these navigations finishes this activity.
 */
package com.example.root.readyassistcustomerapp.MyServiceRequest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.My_Service_Request_Details.MyService_Request_Details;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyService_Request extends Activity implements MyService_Iview, View.OnClickListener {
    private RecyclerView rv;
    private ImageView back;
    private TextView heading;
    /**
     * Loaded once in onCreate and read by RVAdapter's view holders through their reference to this
     * activity.
     */
    Typeface Lato_Regular,Lato_Bold;
    private RelativeLayout mainLayout;
    CustomProgressDialog customDialog;
    /**
     * Shown for the whole request, and every OnResult path dismisses it.
     */
    private SweetAlertDialog pd;
    PrefManager prefManager;
    Customer_TO obj;
    /**
     * The sorted list also given to the adapter, kept so that a clicked row's position maps to the
     * same order.
     */
    List<orderTO> orderList;
    MyService_Presenter presenter;
    TextView hiddenText;
    RVAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service__request);
        prefManager=new PrefManager(getApplicationContext());
        Lato_Regular=Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Lato_Bold=Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        mainLayout=(RelativeLayout)findViewById(R.id.mainLayout);
        presenter=new MyService_Presenter(this);
        customDialog=new CustomProgressDialog(this);
        pd=customDialog.normalDialog("Please wait while we load your history");
        heading=(TextView)findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);
        back=(ImageView)findViewById(R.id.back);
        rv=(RecyclerView)findViewById(R.id.rv);
        hiddenText=(TextView)findViewById(R.id.hiddenText);
        hiddenText.setTypeface(Lato_Bold);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);
        // The customer is stored in preferences as JSON and rebuilt here with Gson.
        if(prefManager.getObject("Customer_JSON")!=null) {
            obj = new Gson().fromJson(prefManager.getObject("Customer_JSON"), Customer_TO.class);
        }
        back.setOnClickListener(this);
        // Shown before the request is queued, so the dialog is already up when any callback
        // dismisses it.
        pd.show();
        presenter.getOrderList(this,obj);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate has already queued the request. This check only redirects to
        // the start screen; the queued request is not cancelled here.
        ConnectionDetector cd = new ConnectionDetector(this);
        if (!cd.isConnectingToInternet()) {
            pd.dismiss();
            startActivity(new Intent(this, start_screen.class));
            MyService_Request.this.finish();
            overridePendingTransition(R.anim.vertical_slide_in, R.anim.vertical_slide_out);
        }
    }

    @Override
    public void OnResult(final MyService_Request that, Boolean result, String message, List<orderTO> orderList) {
        // Dismissed through the passed activity, which is this same instance for the request made
        // in onCreate.
        that.pd.dismiss();
        if(result){
            // On success the list is non-null. Failures pass null and take the else branch
            // instead.
            Log.d("Logger","list size : "+orderList.size());
            if(orderList.size()>0){
                // Sorted in place before being stored and passed to the adapter, so adapter
                // positions and this.orderList index the same orders.
                sortList(orderList);
                this.orderList=orderList;
                adapter=new RVAdapter(this,this,orderList);
                rv.setAdapter(adapter);
                adapter.SetOnItemClickListener(new RVAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The chosen order is saved under "My_Service_Req" for the details screen.
                        // This activity then finishes, leaving only the details screen.
                        prefManager.setObject("My_Service_Req",MyService_Request.this.orderList.get(position));
                        startActivity(new Intent(getApplicationContext(),MyService_Request_Details.class));
                        MyService_Request.this.finish();
                        overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
                    }
                });
            }
            else{
                // An empty orders array shows the hidden empty-state text and sets no adapter.
                hiddenText.setVisibility(View.VISIBLE);
            }
        }
        else{
            // message is the presenter's text: the server's own message, a no-connection notice or
            // a server-down notice.
            Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
        }
    }
    @Override
    public void onBackPressed(){
        // Goes to the first screen explicitly and finishes, instead of relying on the activity
        // stack.
        startActivity(new Intent(this,FirstScreen.class));
        MyService_Request.this.finish();
        overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                startActivity(new Intent(this,FirstScreen.class));
                MyService_Request.this.finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
                break;

        }
    }
    /**
     * Sorts the given list in place. The comparator casts to orderTO, so every element must be
     * one.
     */
    public void sortList(List arrlst) {

        // Newest orders first: higher short id comes before lower
        Collections.sort(arrlst, new Comparator<orderTO>() {
            public int compare(orderTO o1, orderTO o2) {
                int o1temp=0, o2temp=0;
                try {
                    // Short ids "120", "105" and "98" sort as 120, 105, 98.
                    o1temp=Integer.parseInt(o1.getShort_id());
                    o2temp=Integer.parseInt(o2.getShort_id());
                    if( o1temp> o2temp) {
                        return -1;
                    }
                    else if( o1temp< o2temp)
                    {
                        return 1;
                    }

                } catch(Exception e){ e.printStackTrace();  }

                // Reached when the short ids are equal or one does not parse as an integer. Such a
                // pair compares as equal.
                return 0;
            }
        });

    }
}
