/*
 * Background service that logs a newly registered customer in with the credentials saved at
 * registration, stores the returned profile and subscriptions in preferences, and opens
 * FirstScreen. onHandleIntent reads Register_Data into obj and calls doLogin with its mobile
 * number and password. doLogin posts them to /customer/login, and parseNetworkResponse records the
 * HTTP code in the static statusCode before onResponse parses the body. On HTTP 200 with body
 * status 200, it builds a Customer_TO and a list of Subscription_TO, each holding three service
 * lists. It saves them as Customer_JSON and Subscription_List, then starts FirstScreen in a new
 * task.
 */
package com.example.root.readyassistcustomerapp.AutoSMS;

import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Packages.Services_TO;
import com.example.root.readyassistcustomerapp.Register.Register_TO;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.example.root.readyassistcustomerapp.utils.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.root.readyassistcustomerapp.utils.ProjectConstant;

/*Presenter for automatic login after registration*/

public class VerifyIncomingSMS_presenter extends IntentService {
    private static String TAG = VerifyIncomingSMS_presenter.class.getSimpleName();/*To know the name of the class*/
    CustomProgressDialog customProgressDialog;
    /**
     * Static, so shared by all instances. Holds the HTTP code of the latest parsed reply.
     */
    static int statusCode;
    String _otp = "";
    /**
     * Registration record from Register_Data; its mobile number is used as the login username.
     */
    Register_TO obj;
    PrefManager prefManager;
    SweetAlertDialog pd;

    public VerifyIncomingSMS_presenter() {
        super(VerifyIncomingSMS_presenter.class.getSimpleName());/*Intent Service Constructor*/
    }
    /*If intent is not null, doLogin fires with the stored registration mobile number and password*/
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            customProgressDialog=new CustomProgressDialog(this);
            prefManager=new PrefManager(getApplicationContext());
            Gson gson=new Gson();
            // Register_Data must already be stored, since obj is used on the next line without a
            // check.
            obj=gson.fromJson(prefManager.getObject("Register_Data"),Register_TO.class);
            doLogin(obj.getMobile(),obj.getPassword());/*Login Method Call from Here*/
        } else {
            Toast.makeText(this, "Error in reading message", Toast.LENGTH_LONG).show();
        }
    }
    /*To Login and Fetch the Details like subscription and so on*/
    public void doLogin(final String username,final String password)
    {
        // Posts to the server base followed by /customer/login.
        String url = ProjectConstant.url.concat("/customer/login");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonResponse, jsonObject;
                try {
                    // Parsed before the HTTP code check, so a body that is not JSON always goes to
                    // the catch, which only prints the error.
                    jsonResponse = new JSONObject(response);
                    // Any HTTP code other than 200, or any body status other than 200, ends with
                    // nothing visible: no preference is written and no screen starts.
                    if(statusCode==200)
                    {
                        int status=jsonResponse.getInt("status");
                        if(status==200)
                        {
                            /*On Sucess of Login Call, the details of the customer will be loaded to TO object*/
                            jsonObject=jsonResponse.getJSONObject("login");
                            Customer_TO obj=new Customer_TO();
                            obj.setUsername(username);
                            obj.setAccess_token(jsonObject.getString("tokenid"));
                            obj.setCustomer_id(jsonObject.getString("customerid"));
                            obj.setName(jsonObject.getString("name"));
                            // location and gender are optional. A missing key stores null instead
                            // of failing the login.
                            try
                            {
                                obj.setLocation(jsonObject.getString("location"));
                            }catch(JSONException e)
                            {
                                obj.setLocation(null);
                            }
                            obj.setEmail(jsonObject.getString("email"));
                            try
                            {
                                obj.setGender(jsonObject.getString("gender"));
                            }catch (JSONException e)
                            {
                                obj.setGender(null);
                            }
                            JSONArray jsonArray;
                            // subscription must be present as an array, though it may be empty. An
                            // empty array leaves subs_List empty, and Subscription_List is then
                            // not written.
                            jsonArray=jsonResponse.getJSONArray("subscription");
                            List<Subscription_TO> subs_List=new ArrayList<Subscription_TO>();
                            for(int i=0;i<jsonArray.length();i++)
                            {
                                JSONObject jsonObj=jsonArray.getJSONObject(i);
                                Subscription_TO _obj=new Subscription_TO();
                                _obj.set_id(jsonObj.getString("_id"));
                                _obj.setSubscriptionType(jsonObj.getString("subscription_type"));
                                _obj.setRegNumber(jsonObj.getString("vehicle_reg_num"));
                                // subscription_status is read as a boolean. Every other
                                // subscription field except subscription_services is read as a
                                // string.
                                _obj.setActive(jsonObj.getBoolean("subscription_status"));
                                _obj.setMaker(jsonObj.getString("vehicle_make"));
                                _obj.setModel(jsonObj.getString("vehicle_model"));
                                _obj.setVehicleType(jsonObj.getString("vehicle_type"));
                                _obj.setExpiry(jsonObj.getString("valid_till"));
                                _obj.setFuel(jsonObj.getString("vehicle_fuel_type"));
                                _obj.setOwner(jsonObj.getString("owner_name"));
                                _obj.setName(jsonObj.getString("subscription_name"));
                                // subscription_services is required for each subscription, while
                                // each of its three arrays is optional.
                                JSONObject service_obj=jsonObj.getJSONObject("subscription_services");
                                List<Services_TO> breakdown=new ArrayList<Services_TO>();
                                // A missing or malformed breakdown array leaves a null appended to
                                // the list. Entries parsed before the failure stay ahead of it.
                                // For example, if the second entry lacks count, the list becomes
                                // the first entry followed by null.
                                try
                                {
                                    JSONArray breakdown_arr=service_obj.getJSONArray("breakdown");
                                    for(int j=0;j<breakdown_arr.length();j++)
                                    {

                                        JSONObject servObj = breakdown_arr.getJSONObject(j);
                                        Services_TO toObj=new Services_TO();
                                        toObj.setService_id(servObj.getString("service_id"));
                                        toObj.setService_description(servObj.getString("service_name"));
                                        toObj.setCount(servObj.getInt("count"));
                                        breakdown.add(toObj);
                                    }
                                }
                                catch (Exception e)
                                {
                                    breakdown.add(null);
                                }
                                List<Services_TO> regular_s=new ArrayList<Services_TO>();
                                // Same rule for regular_service: on failure a null is appended
                                // after any entries already parsed.
                                try
                                {
                                    JSONArray regular_arr=service_obj.getJSONArray("regular_service");
                                    for(int j=0;j<regular_arr.length();j++)
                                    {
                                        JSONObject servObj = regular_arr.getJSONObject(j);
                                        Services_TO toObj=new Services_TO();
                                        toObj.setService_id(servObj.getString("service_id"));
                                        toObj.setService_description(servObj.getString("service_name"));
                                        toObj.setCount(servObj.getInt("count"));
                                        regular_s.add(toObj);
                                    }
                                }
                                catch (Exception e)
                                {
                                    regular_s.add(null);
                                }
                                List<Services_TO> towing=new ArrayList<Services_TO>();
                                // Same rule for towing.
                                try
                                {
                                    JSONArray towing_arr=service_obj.getJSONArray("towing");
                                    for(int j=0;j<towing_arr.length();j++)
                                    {
                                        JSONObject servObj = towing_arr.getJSONObject(j);
                                        Services_TO toObj=new Services_TO();
                                        toObj.setService_id(servObj.getString("service_id"));
                                        toObj.setService_description(servObj.getString("service_name"));
                                        toObj.setCount(servObj.getInt("count"));
                                        towing.add(toObj);
                                    }
                                }
                                catch (Exception e)
                                {
                                    towing.add(null);
                                }
                                _obj.setBreakdown_services(breakdown);
                                _obj.setRegular_servives(regular_s);
                                _obj.setTowing_services(towing);
                                subs_List.add(_obj);
                            }
                            /*Customer Object was set into prefrence*/
                            prefManager.setObject("Customer_JSON",obj);
                            // An empty list skips the write, so this call leaves Subscription_List
                            // untouched.
                            if(subs_List.size()!=0)
                            {
                                prefManager.setListOfObjects("Subscription_List",subs_List);
                            }
                            Intent i=new Intent(VerifyIncomingSMS_presenter.this,FirstScreen.class);
                            // A service has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK
                            // is needed to start an activity from it.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
           @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failure starts no screen; its message shows as a toast.
                String message;
                if(volleyError.toString().contains("UnknownHostException"))
                {
                    message = "No internet connection available";
                }
                else if(volleyError.toString().contains("AuthFailureError"))
                {
                    message = "Invalid credentials";
                }
                else
                {
                    message = "Server is not responding";
                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() {
                // Form body for the POST: the username and password given to doLogin.
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("secret_key","YOUR_SECRET_KEY");
                return headers;
            }
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs before onResponse for the same reply, so the check there sees this code.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // 15000 ms timeout and 0 retries. A timeout goes to the error listener and, matching
        // neither text test, shows the generic message.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide queue from Util.
        Util.getInstance().addToRequestQueue(stringRequest);
    }
}/*Class Ends Here*/
