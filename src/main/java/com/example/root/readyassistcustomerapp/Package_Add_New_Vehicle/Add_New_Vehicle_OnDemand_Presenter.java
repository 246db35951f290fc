/*
 * Sends two form-encoded requests to the backend through the shared Volley queue and reports each
 * outcome back to the screen through its view interface. getVehicleList posts the customer's token
 * and id to /vehicle/list and groups the returned entries into make-to-models maps, one for cars
 * and one for bikes. OnDemandReq puts the customer and vehicle details to /ondemand/create and
 * turns the returned list into a price for each service type. Each request overrides
 * parseNetworkResponse to store the HTTP status in the statusCode field, which the success
 * listener reads afterwards. Every outcome, success or failure, dismisses the screen's progress
 * dialog before reporting.
 */
package com.example.root.readyassistcustomerapp.Package_Add_New_Vehicle;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Subscription.SubsTemp_TO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.root.readyassistcustomerapp.utils.ProjectConstant;
import com.example.root.readyassistcustomerapp.utils.Util;

/**
 * Implements the spinner selection interface with empty callbacks, so all spinner selection
 * handling happens in the activity.
 */
public class Add_New_Vehicle_OnDemand_Presenter implements AdapterView.OnItemSelectedListener  {

    /**
     * Callback target for results; every listener branch below reports through it exactly once.
     */
    Add_New_vehicle_OnDemand_Iview iview;
    /**
     * HTTP status of the latest response, written in parseNetworkResponse and read in onResponse;
     * both request methods share this one field.
     */
    int statusCode;
    public  Add_New_Vehicle_OnDemand_Presenter (Add_New_vehicle_OnDemand_Iview view){

        this.iview = view;
    }

    /**
     * Returns as soon as the request is queued; results arrive later through iview.onResult, and
     * that is the activity whose progress dialog gets dismissed.
     */
    public void getVehicleList(final Add_New_vehicle_OnDemand that , final String tokenid , final String customerid){
        String url = ProjectConstant.url.concat("/vehicle/list");
        // The app's shared queue.
        RequestQueue queue = Util.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // The body is parsed before the HTTP status check, so a body that is
                            // not JSON lands in the catch below whatever the status was.
                            JSONObject jsonResponse = new JSONObject(response);

                            if(statusCode == 200) {
                                that.pd.dismiss();
                                // The body carries its own status code, separate from the HTTP
                                // one, and this code chooses the message the screen shows.
                                int status = jsonResponse.getInt("status");


                    /*Map 401,400,500 to their respective messages*/

                                if (status == 200) {


                                    String message = "SUCCESS";

                                    JSONArray dataArr = jsonResponse.getJSONArray("data");

                                    // Keys are upper-cased makes and values are upper-cased models
                                    // in arrival order; entries whose type is neither car nor bike
                                    // are dropped.
                                    Map<String,List<String>> car = new HashMap<>();
                                    Map<String,List<String>> bike = new HashMap<>();

                                    for(int i = 0 ; i < dataArr.length();i++){
                                        JSONObject jsonObj = dataArr.getJSONObject(i);
                                        String type = jsonObj.getString("type");
                                        String make  = jsonObj.getString("make").toUpperCase();
                                        String model = jsonObj.getString("model").toUpperCase();

                                        if(type.equals("car")){
                                            // Copies any existing models into a fresh list,
                                            // appends the new one and replaces the map entry; for
                                            // example, (car, Honda, City) followed by (car, honda,
                                            // jazz) gives HONDA -> [CITY, JAZZ], and a repeated
                                            // model is appended again rather than merged.
                                            List<String> car_model = new ArrayList<>();
                                            if(car.containsKey(make)){
                                                car_model.addAll(car.get(make));
                                            }
                                            car_model.add(model);
                                            car.put(make,car_model);

                                        }

                                        else if(type.equals("bike")){
                                            List<String> bike_model = new ArrayList<>();
                                            if(bike.containsKey(make)){
                                                bike_model.addAll(bike.get(make));
                                            }
                                            bike_model.add(model);
                                            bike.put(make,bike_model);
                                        }

                                    }


                                    // An empty data array still counts as success and delivers two
                                    // empty maps.
                                    iview.onResult(that, true, message, car, bike);
                                } else if (status == 400) {
                                    String message = "There was some problem";
                                    iview.onResult(that, false, message, null, null);
                                } else if (status == 500) {
                                    String message = "User does not exists, Please register";
                                    iview.onResult(that, false, message, null, null);
                                } else if (status == 401) {
                                    String message = "Internal API Call error";
                                    iview.onResult(that, false, message, null, null);
                                } else {
                                    String message = "Server is not responding";
                                    iview.onResult(that, false, message, null, null);
                                }
                            } else{
                                that.pd.dismiss();
                                String message = "Server is not responding";
                                iview.onResult(that, false, message, null, null);
                            }

                        } catch (JSONException e) {
                            // Covers a malformed body and missing status, data, type, make or
                            // model keys alike, and always reports the generic failure.
                            e.printStackTrace();
                            that.pd.dismiss();
                            String message = "Server is not responding";
                            iview.onResult(that, false, message, null, null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Dismissed first so the dialog closes whichever message follows.
                that.pd.dismiss();
                String message ;
                // Matches on the error's string form; any error that contains neither name falls
                // through to the generic message.
                if (error.toString().contains(
                        "UnknownHostException")) {
                    message = "No internet connection available";
                    iview.onResult(that,false,message,null,null);
                } else if(error.toString().contains("AuthFailureError")){
                    message = "Invalid credentials";
                    iview.onResult(that,false,message,null,null);
                }
                else {
                    message ="Server is not responding";
                    iview.onResult(that,false,message,null,null);
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent as the form-encoded body of the POST.
                Map<String, String> params = new HashMap<String, String>();
                params.put("tokenid", tokenid);
                params.put("customerid", customerid);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // A fixed header attached to every request this class sends.
                headers.put("secret_key","YOUR_SECRET_KEY");
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs before the listener, so the statusCode that onResponse reads belongs to
                // this response.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // 15-second timeout with zero retries, so a timed-out request is not resent and goes
        // straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }


    /*On Demand service*/

    public void OnDemandReq( final Add_New_vehicle_OnDemand that , final Customer_TO obj ,final SubsTemp_TO _obj){
        // Sends a PUT whose form values come from the logged-in customer and the vehicle just
        // entered; on success it reports a price for each service type.
        String url = ProjectConstant.url.concat("/ondemand/create");
        RequestQueue queue = Util.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.PUT, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject(response);
                            Log.d("Logger OnDemand res",jsonResponse.toString());

                            if(statusCode == 200) {
                                that.pd.dismiss();
                                int status = jsonResponse.getInt("status");

                                // Only body status 200 succeeds here; every other body status gets
                                // one generic message, unlike the per-code messages in
                                // getVehicleList.
                                if (status == 200) {
                                    String message = "SUCCESS";

                                    // Example: [{service_type: A, price_day: 100}, {service_type:
                                    // B, price_night: 150}] gives {A=100, B=150}.
                                    HashMap<String,Integer> priceMap = new HashMap<>();
                                    JSONArray jsonArray = jsonResponse.getJSONArray("data");

                                    for(int i = 0 ; i < jsonArray.length() ; i++){
                                        JSONObject obj = jsonArray.getJSONObject(i);

                                        // When an entry has both price_day and price_night,
                                        // price_day wins. A later entry with the same service_type
                                        // replaces an earlier one. An entry with neither fails the
                                        // whole list.
                                        if(obj.has("price_day"))
                                        priceMap.put(obj.getString("service_type"),obj.getInt("price_day"));

                                        else if(obj.has("price_night"))
                                        priceMap.put(obj.getString("service_type"),obj.getInt("price_night"));

                                        else {
                                            // Returns before the success call, so the partly
                                            // filled map is discarded and only this failure is
                                            // reported.
                                            iview.onDemandResult(that,false,"Sorry Couldn't fetch the price list",null);
                                            return;
                                        }
                                    }

                                    // An empty data array reports success with an empty map.
                                    iview.onDemandResult(that,true,message,priceMap);


                                } else {
                                    String message = "Server is not responding";
                                    iview.onDemandResult(that, false, message, null);
                                }

                            } else{
                                that.pd.dismiss();
                                String message = "Server is not responding";
                                iview.onDemandResult(that, false, message, null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            that.pd.dismiss();
                            String message = "Server is not responding";
                            iview.onDemandResult(that, false, message, null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                that.pd.dismiss();
                String message ;
                if (error.toString().contains(
                        "UnknownHostException")) {
                    message = "No internet connection available";
                    iview.onDemandResult(that,false,message,null);
                } else if(error.toString().contains("AuthFailureError")){
                    message = "Invalid credentials";
                    iview.onDemandResult(that,false,message,null);
                }
                else {
                    message ="Server is not responding";
                    iview.onDemandResult(that,false,message,null);
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the request body, so these getters are
                // read then, not when OnDemandReq is called.
                params.put("tokenid", obj.getAccess_token());
                params.put("customerid", obj.getCustomer_id());
                params.put("reg_no", _obj.getReg_no());
                params.put("make", _obj.getMaker());
                params.put("model", _obj.getModel());
                params.put("fuel", _obj.getFuel());
                // Only the vehicle type is upper-cased, for example car becomes CAR; the other
                // values go as stored.
                params.put("vehicle_type", _obj.getType().toUpperCase());
                params.put("current_loc", obj.getCustomerLoc());
                params.put("email", obj.getEmail());
                params.put("mobile", obj.getUsername());
                params.put("name", obj.getName());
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
                // Captures the status the same way as in getVehicleList, ahead of the listener.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // The same 15-second, no-retry policy as the catalogue request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }



    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
