/*
 * Sends two form-encoded POST requests through the shared Volley queue from Util and turns their
 * JSON replies into model objects for the view. getVehicleList groups model names by make and
 * builds one price record per row. getServices builds add-on service records. Each request
 * overrides parseNetworkResponse to copy the HTTP status into statusCode before Volley passes the
 * body to the response listener, and that listener checks the field before it reads the body's own
 * "status" code. Every branch of both listeners ends in a call to the view's onResult or
 * onServiceResult, passing back the caller's Regular_Service_AddVehicle unchanged; failure
 * branches pass null data and a fixed message.
 */
package com.example.root.readyassistcustomerapp.Regular_Service;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.root.readyassistcustomerapp.utils.ProjectConstant;
import com.example.root.readyassistcustomerapp.utils.Util;

public class Regular_Service_Presenter {

    /**
     * View that receives the result or error message of both requests, along with the
     * Regular_Service_AddVehicle each request was started with.
     */
    Regular_Service_IView iview;
    /**
     * HTTP status of the most recently parsed response, written in parseNetworkResponse and read
     * in onResponse; both requests write this one field, and it is 0 until a response has been
     * parsed.
     */
    int statusCode;

    /**********************
     * Public Constructor
     **********************/
    public Regular_Service_Presenter(Regular_Service_IView iview) {
        this.iview = iview;
    }

    /***************************
     *  Call to Web Service For Fetching the List
     *  of all the Vehicle Details
     ****************************/
    public void getVehicleList(final Regular_Service_AddVehicle that, final String tokenid, final String customerid,
                               final String vehicle_type){

        // Build the Full URL.
        String url = ProjectConstant.url.concat("/vehicle/typelist");

        // Volley Request Queue for sending the HTTPs
        RequestQueue queue = Util.getInstance().getRequestQueue();

        // POST Request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            String message;

                            // The body is parsed before statusCode is checked, so a body that is
                            // not valid JSON ends in the JSONException branch whatever the HTTP
                            // code was.
                            JSONObject jsonResponse = new JSONObject(response);

                            // Any HTTP code other than 200 that still reaches this listener is
                            // reported as "Server is not responding" without reading the body's
                            // status field.
                            if(statusCode == 200) {

                                // Start Parsing.
                                int status = jsonResponse.getInt("status");

                                // The JSON "status" is a second code inside the body: only 200
                                // builds data, 400, 500 and 401 each get their own fixed message,
                                // and any other value gets the generic one.
                                if (status == 200) {

                                    // Set the message.
                                    message = "SUCCESS";

                                    // Parse the Response.
                                    JSONArray dataArr = jsonResponse.getJSONArray("data");

                                    // Handle the Multiple Car/Bike Models
                                    Map<String, List<String>> vehicle = new HashMap<>();
                                    // The map holds model names grouped by make, and the list
                                    // holds one record per data element, with prices, in the
                                    // server's order.
                                    List<Vehicle_Details_TO> list = new ArrayList<>();

                                    // Loop to Fetch Details
                                    for(int i = 0; i < dataArr.length(); i++) {

                                        // Fetch
                                        JSONObject jsonObj = dataArr.getJSONObject(i);
                                        Vehicle_Details_TO obj = new Vehicle_Details_TO();

                                        // Fetch (the type is required but not stored)
                                        String type = jsonObj.getString("type");

                                        // Make and model are upper-cased before they are stored,
                                        // so rows with "Honda" and "HONDA" share one map key; a
                                        // missing make or model makes getString throw, which drops
                                        // the whole reply into the catch below.
                                        String make = jsonObj.getString("make").toUpperCase();
                                        String model = jsonObj.getString("model").toUpperCase();
                                        obj.setModel(model);
                                        obj.setMake(make);

                                        // getInt throws JSONException when a price is missing or
                                        // not numeric, which abandons the whole list and reports
                                        // the generic failure instead of skipping the row.
                                        obj.setPrice_general_service(jsonObj.getInt("price_general_service"));
                                        obj.setPrice_general_checkup(jsonObj.getInt("price_general_checkup"));

                                        // A new list is built from the make's earlier models,
                                        // extended, and put back under the same key; for example,
                                        // rows (HONDA, CITY) then (HONDA, JAZZ) leave vehicle =
                                        // {HONDA: [CITY, JAZZ]} and two records in list. A model
                                        // that repeats for a make is added again, not merged.
                                        List<String> car_model = new ArrayList<String>();
                                        if(vehicle.containsKey(make))
                                            car_model.addAll(vehicle.get(make));

                                        // Add the Object to List
                                        list.add(obj);

                                        // Add in Hash Map
                                        car_model.add(model);
                                        // put replaces the make's previous list with the extended
                                        // copy, so the map always holds the latest full list for
                                        // each make.
                                        vehicle.put(make, car_model);
                                    }

                                    // Notify the UI
                                    iview.onResult(that, true, message, vehicle, list);
                                }

                                else if ( status == 400) {

                                    message = "There was some problem";

                                    // Notify the UI
                                    iview.onResult(that, false, message, null, null);
                                }

                                else if (status == 500) {

                                    message = "User does not exists, Please register";

                                    // Notify the UI
                                    iview.onResult(that, false, message, null, null);
                                }

                                else if (status == 401) {

                                    message = "Internal API Call error";

                                    // Notify the UI
                                    iview.onResult(that, false, message, null, null);
                                }

                                else {

                                    message = "Server is not responding";

                                    // Notify the UI
                                    iview.onResult(that, false, message, null, null);
                                }
                            } else {

                                message = "Server is not responding";

                                // Notify the UI
                                iview.onResult(that, false, message, null, null);

                            }
                        }
                        // Error in Server/Web Service
                        catch(JSONException e) {
                            // Reached for malformed JSON and for any missing or mistyped field
                            // while the data array is being read; nothing parsed so far is passed
                            // to the view.
                            e.printStackTrace();

                            String message = "Server is not responding";

                            // Notify the UI
                            iview.onResult(that, false, message, null, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        String message;

                        // The kind of error is picked by searching the error's toString text for
                        // those class names. With a 15000 ms timeout and 0 retries set below, a
                        // request that times out is tried once and then falls to the generic
                        // message.
                        if (volleyError.toString().contains("UnknownHostException")) {

                            message = "No internet connection available";

                            // Notify the UI
                            iview.onResult(that, false, message, null, null);
                        } else if (volleyError.toString().contains("AuthFailureError")) {

                            // Matches when the error's text contains AuthFailureError, the Volley
                            // error class used for authentication failures.
                            message = "Invalid credentials";

                            // Notify the UI
                            iview.onResult(that, false, message, null, null);

                        } else {

                            message = "Server is not responding";

                            // Notify the UI
                            iview.onResult(that, false, message, null, null);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as form fields in the POST body; all three are the values captured when
                // getVehicleList was called.
                params.put("tokenid", tokenid);
                params.put("customerid", customerid);
                params.put("vehicle_type",vehicle_type);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Adds a fixed secret_key header to this request only; getServices does not
                // override getHeaders, so it sends none.
                headers.put("secret_key", "YOUR_SECRET_KEY");
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs before the listener for each response Volley parses, which is how
                // statusCode holds this response's code when onResponse reads it; super still does
                // the normal string decoding.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }


        };
        // Set Retry policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Finally, send the request.
        queue.add(stringRequest);
    }

    /***************************
     *  Call to Web Service For Fetching the List
     *  of all the Services Available
     ****************************/
    public void getServices(final Regular_Service_AddVehicle that, final String vehicle_type){

        // Build the Full URL.
        String url = ProjectConstant.url.concat("/service/getServices");

        // Volley Request Queue for sending the HTTPs
        final RequestQueue queue = Util.getInstance().getRequestQueue();

        // POST Request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    String message;

                    // As in getVehicleList, a body that is not valid JSON goes to the
                    // JSONException branch before the HTTP code is looked at.
                    JSONObject jsonResponse = new JSONObject(response);

                    if(statusCode == 200) {

                        // Start Parsing.
                        int status = jsonResponse.getInt("status");

                        // Only a body status of 200 builds the add-on list; 400, 500 and 401 map
                        // to the same fixed messages as the vehicle request, and anything else to
                        // the generic one.
                        if (status == 200) {

                            // Set the message.
                            message = "SUCCESS";

                            // Log the response.
                            Log.d("Logger res", response);

                            // Parse the Response.
                            JSONArray dataArr = jsonResponse.getJSONArray("data");

                            // Hold the add-on services
                            List<AddOn_Services> addon = new ArrayList<>();

                            // Loop to Fetch Details
                            for(int i = 0; i < dataArr.length(); i++) {

                                // Fetch
                                JSONObject jsonObj = dataArr.getJSONObject(i);
                                // One AddOn_Services is built per data element; service_id,
                                // service_description and service_brief are required, so any of
                                // them missing throws JSONException and aborts the whole list.
                                AddOn_Services obj = new AddOn_Services();

                                // Fetch
                                String service_id = jsonObj.getString("service_id");
                                String service_description = jsonObj.getString("service_description");
                                String service_brief = jsonObj.getString("service_brief");

                                // Set the Object.
                                obj.setService_brief(service_brief);
                                obj.setService_id(service_id);
                                obj.setService_description(service_description);

                                // Both prices are optional: a missing or non-numeric value is
                                // caught and ignored, so an entry with neither never has setPrice
                                // called.
                                try {

                                    // Fetch
                                    int price = jsonObj.getInt("price_day");

                                    // Set
                                    obj.setPrice(price);

                                } catch (Exception e) {}

                                // Runs after the day price and uses the same setter, so when both
                                // are present the night value wins; for example, price_day 300 and
                                // price_night 450 leave the price at 450.
                                try {

                                    // Fetch
                                    int price = jsonObj.getInt("price_night");

                                    // Set
                                    obj.setPrice(price);

                                } catch (Exception e) {}

                                // Add the Object to List
                                addon.add(obj);
                            }

                            // Notify the UI
                            iview.onServiceResult(that, true, message, addon);
                        }
                        else if ( status == 400) {
                            message = "There was some problem";
                            // Notify the UI
                            iview.onServiceResult(that, false, message, null);
                        }
                        else if (status == 500) {
                            message = "User does not exists, Please register";
                            // Notify the UI
                            iview.onServiceResult(that, false, message, null);
                        }
                        else if (status == 401) {
                            message = "Internal API Call error";
                            // Notify the UI
                            iview.onServiceResult(that, false, message, null);
                        }
                        else {
                            message = "Server is not responding";
                            // Notify the UI
                            iview.onServiceResult(that, false, message, null);
                        }
                    }
                    else {
                        // A non-200 HTTP code that still reaches this listener is reported without
                        // reading the body's status.
                        message = "Server is not responding";
                        // Notify the UI
                        iview.onServiceResult(that, false, message, null);

                    }
                }
                // Error in Server/Web Service
                catch(JSONException e) {
                    // Any JSON error while the list is being read discards the services parsed so
                    // far and reports the generic failure.
                    e.printStackTrace();
                    String message = "Server is not responding";
                    // Notify the UI
                    iview.onServiceResult(that, false, message, null);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        String message;

                        // The same text-based classification as the vehicle request, reported
                        // through onServiceResult; a timeout after one 15000 ms attempt gets the
                        // generic message.
                        if (volleyError.toString().contains("UnknownHostException")) {
                            message = "No internet connection available";
                            // Notify the UI
                            iview.onServiceResult(that, false, message, null);
                        } else if (volleyError.toString().contains("AuthFailureError")) {
                            message = "Invalid credentials";
                            // Notify the UI
                            iview.onServiceResult(that, false, message, null);
                        } else {
                            message = "Server is not responding";
                            // Notify the UI
                            iview.onServiceResult(that, false, message, null);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // service_type is always the fixed value "rs" for this request; only vehicle_type
                // comes from the caller.
                params.put("service_type","rs");
                params.put("vehicle_type",vehicle_type);

                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Writes the same statusCode field that getVehicleList uses, just before this
                // request's onResponse reads it.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }


        };
        // Set Retry policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Finally, send the request.
        queue.add(stringRequest);
    }
}
