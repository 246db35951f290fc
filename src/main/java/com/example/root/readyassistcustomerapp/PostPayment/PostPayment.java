/*
 * Shows the result of a payment and drives the follow-up work it needs. onCreate rebuilds the
 * customer, transaction and subscription objects cached as JSON in the "LocalCache" preferences.
 * Depending on the stored "payment_desc" value, it asks the presenter to check either a
 * subscription payment or a service-request payment. The presenter's answers arrive through the
 * PostPayment_Iview callbacks: a successful check leads on to adding or renewing a subscription or
 * placing the service request, and a successful subscription step leads to refreshing the cached
 * subscription list. A progress dialog shown at start stays up while these calls chain, and
 * "payment_desc" is removed by later callbacks and by the home button.
 */
package com.example.root.readyassistcustomerapp.PostPayment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Payment.Transact_TO;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.Subscription.SubsTemp_TO;
import com.example.root.readyassistcustomerapp.Subscription.SubscriptionType_TO;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.google.gson.Gson;

import java.util.List;

/**
 * Acts as the view for PostPayment_Presenter: this activity is passed into each presenter call,
 * and results come back through the interface methods below.
 */
public class PostPayment extends Activity implements View.OnClickListener,PostPayment_Iview {
    PostPayment_Presenter presenter;
    private TextView status,orderId,subMsg,heading;private Button home;
    ProgressDialog pd;
    /**
     * Preferences file holding the JSON-encoded objects that onCreate reads and that set writes.
     */
    public static final String MyPREFERENCES ="LocalCache" ;
    SharedPreferences sharedPreferences = null;
    /**
     * Rebuilt once from preferences in onCreate and then passed unchanged to the presenter in
     * later callbacks.
     */
    Customer_TO obj;
    Transact_TO _obj;
    Subscription_TO __obj;
    SubsTemp_TO _sub_obj;
    /**
     * Parsed from the "subAmount" key; it also supplies the subscription id used for renewals.
     */
    SubscriptionType_TO _type_obj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_payment);

        Gson gson =new Gson();
        pd=new ProgressDialog(this);
        pd.setMessage("Loading.. Please wait");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        sharedPreferences=getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        home=(Button)findViewById(R.id.home);
        orderId=(TextView)findViewById(R.id.orderid);
        status=(TextView)findViewById(R.id.status);
        subMsg=(TextView)findViewById(R.id.subMsg);
        heading=(TextView)findViewById(R.id.heading);
        // Shown before the presenter is called and left up while calls chain; setCancelable(false)
        // keeps the user from closing it until a callback dismisses it.
        pd.show();
        String json = sharedPreferences.getString("Customer_JSON", "");
        obj = gson.fromJson(json, Customer_TO.class);
        json = sharedPreferences.getString("transact", "");
        _obj = gson.fromJson(json, Transact_TO.class);
        json = sharedPreferences.getString("Subs_JSON", "");
        __obj = gson.fromJson(json, Subscription_TO.class);

        Gson gson1 =new Gson();
        String json1 = sharedPreferences.getString("Customer_JSON", "");
        obj = gson1.fromJson(json1, Customer_TO.class);

        String json2 = sharedPreferences.getString("SubsTemp_JSON","");
        _sub_obj = gson1.fromJson(json2,SubsTemp_TO.class);

        String json3 = sharedPreferences.getString("subAmount","");
        _type_obj = gson1.fromJson(json3,SubscriptionType_TO.class);

        presenter=new PostPayment_Presenter(this);
        String desc=sharedPreferences.getString("payment_desc","");
        // Both subscription kinds use the same check call and only diverge later in onResult,
        // which reads payment_desc again; any other or missing value is handled as a paid service
        // request.
        if(desc.equals("normal_subscription")){
            heading.setText("SUBSCRIPTION CONFIRMATION");
            presenter.onSubscriptionResponse(PostPayment.this, obj, _obj);
        }else if(desc.equals("renew_subscription")) {
            heading.setText("SUBSCRIPTION CONFIRMATION");
            presenter.onSubscriptionResponse(PostPayment.this, obj, _obj);
        }else{heading.setText("REQUEST CONFIRMATION");
            presenter.onResponse(PostPayment.this, obj, _obj);
        }

        home.setOnClickListener(this);
    }
    @Override
    protected void onStart(){
        super.onStart();
        ConnectionDetector cd=new ConnectionDetector(this);
        // When offline, the dialog is dismissed so it does not outlive this activity, and the user
        // is sent to the start screen instead of waiting on results.
        if (!cd.isConnectingToInternet()) {
            pd.dismiss();
            startActivity(new Intent(PostPayment.this, start_screen.class));
            finish();
            overridePendingTransition(R.anim.vertical_slide_in, R.anim.vertical_slide_out);
        }

    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case(R.id.home):
                // With payment_desc cleared, a later visit to this screen without a fresh value
                // takes the service-request branch in onCreate.
                sharedPreferences.edit().remove("payment_desc").commit();
                startActivity(new Intent(PostPayment.this, FirstScreen.class));
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
                break;
        }

    }
    @Override
    public void onResult(PostPayment that, Boolean result, String message,PostPayment_TO pp_obj) {
        if(result){
            // Only the exact status "success" counts as paid; any other status shows the failure
            // text and stops the chain.
            if(pp_obj.getStatus().equals("success")){
                orderId.setText("Order ID : ".concat(pp_obj.getTransactionID()));
                String desc=sharedPreferences.getString("payment_desc","");
                if(desc.equals("normal_subscription")){
                    // The status text is set at once, while the dialog stays up until the
                    // subscription callbacks finish.
                    presenter.addSubscription(PostPayment.this, obj, _type_obj, _sub_obj);
                    status.setText("Payment Successful");
                }else if(desc.equals("renew_subscription")){
                    // A renewal needs the subscription type cached under "subAmount"; its renew id
                    // names the subscription to extend.
                    presenter.getRenew(PostPayment.this, obj, _type_obj,_type_obj.getRenew_subscriptionid());
                    status.setText("Payment Successful");
                }else{presenter.onDemand(that,obj,_obj); status.setText("Thank You");}
            }
            else{
                that.pd.dismiss();
                orderId.setText("Order Id : ".concat(pp_obj.getTransactionID()));
                status.setText("Payment Unsuccessful");
                // Optional server message; the field keeps its layout text when none is returned.
                if(pp_obj.getMsg()!=null){subMsg.setText(pp_obj.getMsg());}
            }

        }
        else{
            // A failed check comes with no pp_obj, so the id is the one that was checked.
            that.pd.dismiss();
            orderId.setText("Order Id : ".concat(_obj.getTransactionid()));
            status.setText("Payment Unsuccessful");
            subMsg.setText(message);

        }
    }

    @Override
    public void onDemandResult(PostPayment that, Boolean result, String message) {
        // payment_desc is cleared before the result is checked, so both outcomes end the request
        // flow.
        sharedPreferences.edit().remove("payment_desc").commit();
        if (result) {
            that.pd.dismiss();
            subMsg.setText("We have received your service request, ReadyAssist service engineers will assist you within 30 mins.\n\nView all your service requests under \n Home > Menu > My Service Request.");

        }else{sharedPreferences.edit().remove("payment_desc").commit();
            that.pd.dismiss();
            Toast.makeText(PostPayment.this,message,Toast.LENGTH_SHORT).show();}
    }
    /* Disable back key */
    @Override
    public void onBackPressed() {
    }
    @Override
    public void onSubscriptionResult(PostPayment that, Boolean result, String message) {
        if (result) {
            // After a successful add or renewal, the customer's subscriptions are fetched; the
            // answer arrives in onUpdateSubscription, so the dialog stays up until then.
            presenter.updateSubscription(PostPayment.this, obj);

        }else{sharedPreferences.edit().remove("payment_desc").commit();
            that.pd.dismiss();
            Toast.makeText(PostPayment.this,message,Toast.LENGTH_LONG).show();}
    }
    @Override
    public void onUpdateSubscription(PostPayment that, Boolean result, String message,List<Subscription_TO> list_) {
        if (result) {
            // An empty list leaves the previously cached "Subscription_JSON" as it was instead of
            // overwriting it with an empty array.
            if(list_.size()!=0) {
                setList("Subscription_JSON", list_);
            }
            SharedPreferences.Editor prefsEditor1 = sharedPreferences.edit();
            // The pending data under "SubsTemp_JSON" is dropped once the refresh succeeds.
            prefsEditor1.remove("SubsTemp_JSON");
            prefsEditor1.commit();
            that.pd.dismiss();

            // payment_desc has to be read before the remove below, because it decides which
            // confirmation text is shown.
            String desc=sharedPreferences.getString("payment_desc","");
            if(desc.equals("normal_subscription")){
                subMsg.setText("Your subscription has been added. Thank you for subscribing to our roadside assistance.");
            }else if(desc.equals("renew_subscription")){
                subMsg.setText("Your subscription has been renewed. Thank you for subscribing to our roadside assistance.");
            }sharedPreferences.edit().remove("payment_desc").commit();

        }else{
            sharedPreferences.edit().remove("payment_desc").commit();
            that.pd.dismiss();
            Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();}
    }
    /*
*
* @method : setList
  @param :  key:->key value of preferance
            list: ->Values passed for preferance
*
* */
    public <T> void setList(String key, List<T> list) {
        // Stores the whole list as one JSON string under key; for example, a list of two
        // subscriptions becomes a JSON array of two objects.
        Gson gson = new Gson();
        String json = gson.toJson(list);
        set(key, json);
    }
    /*
* method : setObject
* @param : key , Value
* */
    public <T> void setObject(String key, Object obj) {
        Gson gson = new Gson();
        // Same as setList, but for a single object.
        String json = gson.toJson(obj);
        set(key, json);
    }
    /*
  *
  * @method : set
  * @param : key ,value
    * */
    public void set(String key, String value) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        // commit() writes before returning, so a read right after this call sees the new value.
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }
}
