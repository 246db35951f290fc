/*
 * Sends two form-encoded POST requests through Volley for moving a subscription to another phone
 * number, and reports each outcome to an SMS_Transfer_iview. OnTransferPinCheck posts the entered
 * otp with the new number, the customer's credentials and the subscription id, and answers through
 * OnResult. updateSubscription fetches the customer's subscriptions, builds a Subscription_TO with
 * three service lists for each entry, and answers through OnUpdateSubscription. In each request,
 * parseNetworkResponse writes the HTTP code into the shared statusCode field. Volley runs that
 * method before it hands the body to the listener, and each listener then compares the field with
 * 200. SMS_Verify_Transfer calls updateSubscription only after a successful OnResult.
 */
package com.example.root.readyassistcustomerapp.Transfer;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Packages.Services_TO;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.root.readyassistcustomerapp.utils.ProjectConstant;
import com.example.root.readyassistcustomerapp.utils.Util;

public class SMS_Transfer_presenter {
    /**
     * Receives every outcome of both requests. Volley delivers listener callbacks on the main
     * thread, so the view can touch its widgets directly.
     */
    SMS_Transfer_iview iView;
    /**
     * Holds the last HTTP code seen by parseNetworkResponse in either request. It is written on
     * Volley's network thread and read in the success listeners.
     */
    int statusCode;

    public SMS_Transfer_presenter(SMS_Transfer_iview iView) {
        this.iView = iView;
    }

    /**
     * Posts new_customer_phone_no, customerid, tokenid, subscriptionid and otp to
     * /otp/checktransfer. Every response or error ends in one OnResult call. The value passed as
     * that comes back unchanged, so the view can reach its own progress dialog. custObj and _obj
     * are only dereferenced later, inside getParams.
     */
    public void OnTransferPinCheck(final SMS_Verify_Transfer that, final Customer_TO custObj,
                                   final String mobile_number, final Subscription_TO _obj, final String otp)
    {
        String url = ProjectConstant.url.concat("/otp/checktransfer");

        // The app's shared queue.
        RequestQueue queue = Util.getInstance().getRequestQueue();

        // With POST, StringRequest sends the map from getParams as a form-encoded body. The
        // anonymous subclass below supplies the params and headers and captures the status code.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // The raw body is logged before parsing, so it shows up even when the
                            // JSON turns out to be malformed.
                            Log.d("Logger check res", response);
                            JSONObject jsonResponse = new JSONObject(response);
                            // Volley hands only 2xx codes to this listener, so a 2xx other than
                            // 200 is shown as "Server is not responding", as are body status values
                            // other than 200, 400, 500 and 401.
                            if (statusCode == 200) {
                                // The body carries its own status next to the HTTP code. getInt
                                // throws JSONException if the key is missing or not numeric, and
                                // that lands in the catch below.
                                int status = jsonResponse.getInt("status");
                                if (status == 200) {

                                    // For example, data "ab12" gives "A pin has been sent to
                                    // AB12". A missing data key throws and is reported as "Server
                                    // is not responding".
                                    String message = "A pin has been sent to ".concat(
                                            jsonResponse.getString("data").toUpperCase());
                                    iView.OnResult(that, true, message);

                                } else if (status == 400) {

                                    String message = "Oops ! There seems to be some problem";
                                    iView.OnResult(that, false, message);

                                } else if (status == 500) {

                                    String message = "There was some problem";
                                    iView.OnResult(that, false, message);

                                } else if (status == 401) {

                                    String message = "Internal API Call error";
                                    iView.OnResult(that, false, message);

                                } else {

                                    String message = "Server is not responding";
                                    iView.OnResult(that, false, message);

                                }
                            } else {
                                String message = "Server is not responding";
                                iView.OnResult(that, false, message);


                            }
                        } catch (JSONException e) {
                            // Malformed JSON and a missing status or data key all end here, so the
                            // view still gets a failure callback instead of none.
                            e.printStackTrace();
                            String message = "Server is not responding";
                            iView.OnResult(that, false, message);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Errors are told apart by text in volleyError.toString(), which holds the
                        // error class and its message. A failed host lookup appears through the
                        // wrapped UnknownHostException, and Volley raises AuthFailureError for
                        // HTTP 401 and 403.
                        String message;
                        if (volleyError.toString().contains("UnknownHostException")) {
                            message = "No internet connection available";
                            iView.OnResult(that, false, message);
                        } else if (volleyError.toString().contains("AuthFailureError")) {
                            // Here an auth failure is read as a wrong otp, whereas
                            // updateSubscription reports the same error as invalid credentials.
                            message = "Invalid pin";
                            iView.OnResult(that, false, message);
                        } else {
                            // Timeouts after the 30 s limit and other HTTP error codes fall here.
                            message = "Server is not responding";
                            iView.OnResult(that, false, message);
                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Keys are the form field names the endpoint reads. Volley calls this when it
                // builds the body, on its own thread, so the getters run then and not when the
                // request is created.
                Map<String, String> params = new HashMap<>();
                params.put("new_customer_phone_no", mobile_number);
                params.put("customerid", custObj.getCustomer_id());
                params.put("tokenid", custObj.getAccess_token());
                params.put("subscriptionid", _obj.get_id());
                params.put("otp",otp);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A fixed secret_key header goes with this request only; updateSubscription sends
                // no extra headers.
                Map<String, String> headers = new HashMap<>();
                headers.put("secret_key", "YOUR_SECRET_KEY");
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Volley calls this only for responses it treats as successful, so error responses
                // leave statusCode unchanged. That is harmless, because neither error listener
                // reads the field.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };

        // The 30000 ms timeout with zero retries means a single attempt. A slow server surfaces in
        // the error listener after 30 s, and the otp is never posted twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding the request starts it asynchronously. The method returns at once, and the result
        // arrives only through iView.
        queue.add(stringRequest);

    }

    /**
     * Posts customerid and tokenid to /subscriptions/search and turns each element of data into a
     * Subscription_TO. The list goes to OnUpdateSubscription in the same order as the array, and
     * every failure path passes null instead.
     */
    public void updateSubscription(final SMS_Verify_Transfer that, final Customer_TO obj)
    {
        String url = ProjectConstant.url.concat("/subscriptions/search");

        RequestQueue rq = Util.getInstance().getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {

                    JSONObject jsonResponse = new JSONObject(response);
                    // As in OnTransferPinCheck, only HTTP 200 leads on to reading the body status.
                    if(statusCode == 200){
                        int status = jsonResponse.getInt("status");
                        if(status == 200){

                            String message = "SUCCESS";
                            // If data is missing or not an array, the outer catch reports "Server
                            // is not responding". An empty array still counts as success and
                            // yields an empty list.
                            JSONArray subsObj = jsonResponse.getJSONArray("data");
                            List<Subscription_TO> subs_List = new ArrayList<>();

                            for (int i=0;i<subsObj.length();i++)
                            {
                                JSONObject jsonObj = subsObj.getJSONObject(i);
                                Subscription_TO _obj = new Subscription_TO();

                                // Every key read here with getString or getBoolean is required.
                                // One missing key in any element fails the whole response through
                                // the outer catch, so no partial list is ever delivered.
                                _obj.set_id(jsonObj.getString("_id"));
                                _obj.setSubscriptionType(jsonObj.getString("subscription_type"));
                                _obj.setRegNumber(jsonObj.getString("vehicle_reg_num"));
                                _obj.setActive(jsonObj.getBoolean("subscription_status"));
                                _obj.setMaker(jsonObj.getString("vehicle_make"));
                                _obj.setModel(jsonObj.getString("vehicle_model"));
                                _obj.setVehicleType(jsonObj.getString("vehicle_type"));
                                _obj.setExpiry(jsonObj.getString("valid_till"));
                                _obj.setFuel(jsonObj.getString("vehicle_fuel_type"));
                                _obj.setOwner(jsonObj.getString("owner_name"));
                                _obj.setName(jsonObj.getString("subscription_name"));

                                // subscription_services is required as well; only the three arrays
                                // inside it are optional.
                                JSONObject service_obj = jsonObj.getJSONObject("subscription_services");


                                // All three service lists are filled the same way. Because the
                                // catch takes any Exception, a missing array or a bad element does
                                // not fail the subscription; instead one null entry is appended
                                // after the items already added. For example, breakdown with two
                                // good elements and a third lacking count yields [item, item,
                                // null], and no breakdown key at all yields [null].
                                List<Services_TO> breakdown = new ArrayList<>();
                                try {
                                    JSONArray breakdown_arr = service_obj.getJSONArray("breakdown");

                                    for (int j=0;j<breakdown_arr.length();j++)
                                    {
                                        JSONObject servObj = breakdown_arr.getJSONObject(j);

                                        Services_TO toObj = new Services_TO();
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


                                List<Services_TO> regular_s = new ArrayList<>();
                                try {
                                    JSONArray regular_arr = service_obj.getJSONArray("regular_service");

                                    for (int j=0;j<regular_arr.length();j++)
                                    {
                                        JSONObject servObj = regular_arr.getJSONObject(j);

                                        Services_TO toObj = new Services_TO();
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

                                List<Services_TO> towing = new ArrayList<>();
                                try {
                                    JSONArray towing_arr = service_obj.getJSONArray("towing");

                                    for (int j=0;j<towing_arr.length();j++)
                                    {
                                        JSONObject servObj = towing_arr.getJSONObject(j);
                                        Services_TO toObj = new Services_TO();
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


                                // The lists are attached even when they hold only a null entry, so
                                // each Subscription_TO built here gets three non-null lists.
                                _obj.setBreakdown_services(breakdown);
                                _obj.setRegular_servives(regular_s);
                                _obj.setTowing_services(towing);

                                subs_List.add(_obj);
                            }

                            iView.OnUpdateSubscription(that, true, message, subs_List);

                        }
                        else if (status == 400){

                            // Body status 400, 500 and any unlisted value all give this same text;
                            // only 401 differs.
                            String message = "There was some problem";
                            iView.OnUpdateSubscription(that,false, message, null);

                        }
                        else if (status == 500){

                            String message = "There was some problem";
                            iView.OnUpdateSubscription(that,false, message, null);

                        }
                        else if(status == 401){

                            String message = "Internal API Call error";
                            iView.OnUpdateSubscription(that,false, message, null);

                        }
                        else {

                            String message = "There was some problem";
                            iView.OnUpdateSubscription(that,false, message, null);

                        }

                    }

                    else {

                        String message ="Server is not responding";
                        iView.OnUpdateSubscription(that,false, message, null);

                    }
                }

                catch (JSONException e)
                {
                    // Ends here on a JSONException from the top-level parse or from any required
                    // field. Errors inside the three service arrays are absorbed earlier and never
                    // reach this catch.
                    e.printStackTrace();
                    String message = "Server is not responding";
                    iView.OnUpdateSubscription(that,false, message, null);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                String message = null;

                // The text matching works as in OnTransferPinCheck, but an auth failure is
                // reported as invalid credentials.
                if (volleyError.toString().contains("UnknownHostException")) {
                    message = "No internet connection available";
                    iView.OnUpdateSubscription(that,false, message, null);


                } else if (volleyError.toString().contains("AuthFailureError")) {
                    message = "Invalid credentials";
                    iView.OnUpdateSubscription(that,false, message, null);


                } else {

                    message = "Server is not responding";
                    iView.OnUpdateSubscription(that,false, message, null);


                }
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // This runs when Volley builds the body, so obj must be non-null by then.
                String customerid = obj.getCustomer_id();
                String tokenid = obj.getAccess_token();

                Map<String,String> map = new HashMap<>();
                map.put("customerid", customerid);
                map.put("tokenid", tokenid);

                return map;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };

        // A single attempt with a 30 s timeout, as for the otp check.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000 /*30s*/, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(sr);
    }
}
