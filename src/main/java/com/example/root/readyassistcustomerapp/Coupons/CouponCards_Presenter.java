/*
 * Sends coupon-related calls to the backend with Volley and reports each outcome to a
 * CouponCards_Iview: checking a coupon card, creating a subscription, renewing one, and loading
 * the customer's subscriptions. Every public method builds a form request carrying the customer's
 * token and id, gives it a 30-second single-attempt retry policy and adds it to a queue obtained
 * from Util. Each request's parseNetworkResponse writes the HTTP status into the shared statusCode
 * field, and its success listener then reads that field together with the body's own "status"
 * number to pick a message. Transport failures go to an error listener that maps the error's text
 * to one of three messages.
 */
package com.example.root.readyassistcustomerapp.Coupons;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Packages.Packages_TO;
import com.example.root.readyassistcustomerapp.Packages.Services_TO;
import com.example.root.readyassistcustomerapp.Subscription.SubsTemp_TO;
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

/**
 * Holds only the view to notify and the last captured HTTP status; results are never returned from
 * the public methods but delivered later through the view's callbacks.
 */
public class CouponCards_Presenter {

    /**
     * Receiver of every result; each callback gets back the CouponCards instance the caller passed
     * in, unchanged, plus a success flag and a user-facing message.
     */
    CouponCards_Iview iview;
    // HTTP status of the last response, captured in parseNetworkResponse
    int statusCode;

    /**
     * The view is stored as given and used by every later request; it is not checked here, so a
     * null view would only fail once a response arrives.
     */
    public CouponCards_Presenter(CouponCards_Iview iview) {
        this.iview = iview;
    }

    /**
     * Posts the card number, pin and vehicle type to /coupon/check and reports through onResult.
     * It reports true with "SUCCESS" only when the HTTP status is 200, the body's status is 200
     * and the body holds a "data" object; every other path reports false. The method returns at
     * once and the answer comes later on a listener.
     */
    public void onCouponCheck(final CouponCards that, final Customer_TO obj, final String coupon,
                              final String pin, final String type){
        String url = ProjectConstant.url.concat("/coupon/check");

        // The app's shared queue.
        RequestQueue queue = Util.getInstance().getRequestQueue();
        // StringRequest hands the raw body to the listener; the anonymous subclass below adds the
        // form parameters and captures the HTTP status.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // statusCode was written by this request's
                                    // parseNetworkResponse before this listener ran, because
                                    // Volley parses the response on its worker thread first and
                                    // only then delivers the result.
                                    Log.d("statusCode", Integer.toString(statusCode));
                                    // A body that is not valid JSON throws here and ends in the
                                    // catch below as "Server is not responding".
                                    JSONObject jsonResponse = new JSONObject(response);
                                    Log.d("Logger CoupnCheck", jsonResponse.toString());
                                    // Two levels are checked: the HTTP code from the field and the
                                    // "status" number inside the JSON. Any HTTP code other than
                                    // exactly 200, such as 201, falls to the else branch even
                                    // though Volley treated it as a success.
                                    if (statusCode == 200){
                                        int status = jsonResponse.getInt("status");
                                        if (status == 200){
                                            String message = "SUCCESS";
                                            // The returned object is not used, but the call still
                                            // requires "data" to exist as a JSON object; a body
                                            // like {"status":200} with no data throws and is
                                            // reported as a failure by the catch.
                                            jsonResponse.getJSONObject("data");
                                            iview.onResult(that, true, message);

                                        }else {
                                            // Any body status other than 200, including
                                            // server-side error codes, is shown as an invalid
                                            // card.
                                            String message = "Invalid Coupon Card";
                                            iview.onResult(that, false, message);
                                        }
                                    }else{
                                        String message = "Server is not responding";
                                        iview.onResult(that, false, message);
                                    }

                                } catch (JSONException e){
                                    // A parse failure is logged and still ends in one failure
                                    // callback, so the view is not left waiting.
                                    e.printStackTrace();
                                    String message = "Server is not responding";
                                    iview.onResult(that, false, message);
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // message starts null, but each branch below sets it before the
                                // callback.
                                String message = null;

                                // Errors are told apart by searching the error's string form; a
                                // failed host lookup carries UnknownHostException in that text and
                                // is shown as no internet.
                                if (volleyError.toString().contains("UnknownHostException")){
                                    message = "No internet connection available";
                                    iview.onResult(that, false, message);
                                }else if (volleyError.toString().contains("AuthFailureError")){
                                    // Volley raises AuthFailureError for HTTP 401 and 403 answers,
                                    // which are shown as invalid credentials.
                                    message = "Invalid credentials";
                                    iview.onResult(that, false, message);
                                } else{
                                    // Everything else, including a timeout after the 30-second
                                    // limit and other 4xx or 5xx answers, is shown as a server
                                    // problem.
                                    message = "Server is not responding";
                                    iview.onResult(that, false, message);
                                }
                            }
                        }
                ){
                    @Override
                    protected Map<String, String> getParams(){
                        // Volley calls getParams when it builds the body of the request, so the
                        // values are read from obj and the captured strings at send time, not when
                        // onCouponCheck was called.
                        Map<String, String> params = new HashMap<>();

                        // The access token and customer id travel in the form body as "tokenid"
                        // and "customerid"; no auth header is set.
                        params.put("tokenid", obj.getAccess_token());
                        params.put("customerid", obj.getCustomer_id());
                        params.put("cardno", coupon);
                        params.put("pin", pin);
                        params.put("vehicle_type", type);

                        return params;
                    }

                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        // Runs on Volley's worker thread for a response Volley accepts as a
                        // success, before onResponse; it saves the HTTP code, which StringRequest
                        // does not pass on to the listener.
                        statusCode = response.statusCode;

                        return super.parseNetworkResponse(response);
                    }
                }
                ;
        // A 30000 ms timeout with 0 retries means a single attempt; a server that has not answered
        // within 30 seconds produces a timeout error that the error listener reports as "Server is
        // not responding". With a zero retry count the backoff multiplier has no effect, and a
        // slow POST is not sent a second time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding the request starts it asynchronously; this method returns before any callback.
        queue.add(stringRequest);
    }

    /**
     * Creates a subscription via PUT /subscriptions/create from the vehicle details in _obj,
     * marked as a coupon purchase, and reports through OnPaymentResult with a null package object
     * on every path.
     */
    public void addSubscription(final CouponCards that, final Customer_TO obj, final SubsTemp_TO _obj,
                                final String packagetype){
        String url = ProjectConstant.url.concat("/subscriptions/create");

        RequestQueue queue = Util.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.PUT, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            Log.d("Logger addsub", jsonResponse.toString());
                            // Same two-level check as the coupon call; only HTTP 200 goes on to
                            // read the body's status.
                            if (statusCode == 200){
                                int status = jsonResponse.getInt("status");
                                // The body status picks the message: 200 succeeds, 400 and 500
                                // give a generic problem, 401 an internal call error, 409 a
                                // duplicate registration number, and any other value the server
                                // message. For example a body {"status":409} arriving with HTTP
                                // 200 is shown as "Registration number already exists".
                                if (status == 200){
                                    String message = "SUCCESS";
                                    iview.OnPaymentResult(that, true, message, null);

                                }else if (status == 400){
                                    String message = "There was some problem";
                                    iview.OnPaymentResult(that, false, message, null);
                                }else if (status == 500){
                                    String message = "There was some problem";
                                    iview.OnPaymentResult(that, false, message, null);
                                } else if (status == 401){
                                    String message = "Internal API Call error";
                                    iview.OnPaymentResult(that, false, message, null);
                                } else if (status == 409){
                                    String message = "Registration number already exists";
                                    iview.OnPaymentResult(that, false, message, null);
                                }
                                else {
                                    String message = "Server is not responding";
                                    iview.OnPaymentResult(that, false, message, null);
                                }
                            }else{
                                // An HTTP success code other than 200 lands here.
                                String message = "Server is not responding";
                                iview.OnPaymentResult(that, false, message, null);
                            }

                        } catch (JSONException e){
                            e.printStackTrace();
                            String message = "Server is not responding";
                            iview.OnPaymentResult(that, false, message, null);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        String message = null;

                        // Same error mapping as in onCouponCheck, delivered through
                        // OnPaymentResult with a null object.
                        if (volleyError.toString().contains("UnknownHostException")){
                            message = "No internet connection available";
                            iview.OnPaymentResult(that, false, message, null);
                        }else if (volleyError.toString().contains("AuthFailureError")){
                            message = "Invalid credentials";
                            iview.OnPaymentResult(that, false, message, null);
                        } else{
                            message = "Server is not responding";
                            iview.OnPaymentResult(that, false, message, null);
                        }
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();

                params.put("tokenid", obj.getAccess_token());
                params.put("customerid", obj.getCustomer_id());
                // Vehicle fields are sent as stored on the SubsTemp_TO; only the year is
                // converted, from an int to its decimal text.
                params.put("vehicle_reg_num", _obj.getReg_no());
                params.put("vehicle_type", _obj.getType());
                params.put("vehicle_make", _obj.getMaker());
                params.put("vehicle_model", _obj.getModel());
                params.put("vehicle_year_of_purchase", Integer.toString(_obj.getYear()));
                params.put("vehicle_fuel_type", _obj.getFuel());
                params.put("packagetype", packagetype);
                params.put("owner_name", _obj.getOwner());
                // The coupon flag is sent as the text "true" on every call from this method.
                params.put("coupon", Boolean.toString(true));

                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Same status capture as in onCouponCheck; the field is shared by all four request
                // types, so it holds the code of whichever response was parsed most recently.
                statusCode = response.statusCode;

                return super.parseNetworkResponse(response);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);
    }

    /**
     * Renews the subscription identified by objTO's id via PUT /subscriptions/renew, marked as a
     * coupon renewal; on success the "data" object is turned into a Packages_TO and passed to
     * OnPaymentResult with "Subscription Renewed", otherwise the object is null.
     */
    public void getRenew(final CouponCards that, final Customer_TO obj, final Subscription_TO objTO,
                         final String packagetype){
        String url = ProjectConstant.url.concat("/subscriptions/renew");

        RequestQueue queue = Util.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.PUT, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            if (statusCode == 200){
                                int status = jsonResponse.getInt("status");
                                if (status == 200){
                                    // All five fields below must be present with usable types; one
                                    // missing field, such as duration_months, throws JSONException
                                    // and the renewal is reported to the view as a failure even
                                    // though HTTP and body status were both 200.
                                    JSONObject dataObj = jsonResponse.getJSONObject("data");

                                    Packages_TO _obj = new Packages_TO();

                                    _obj.setId(dataObj.getString("_id"));
                                    // The name is upper-cased with the device's default locale, so
                                    // "gold" becomes "GOLD".
                                    _obj.setPackage_name(dataObj.getString("package_name").toUpperCase());
                                    // getInt accepts a JSON number or a numeric string and
                                    // truncates decimals, so an amount of 499.5 is stored as 499.
                                    _obj.setPackage_amount(dataObj.getInt("package_amount"));
                                    _obj.setDuration(dataObj.getInt("duration_months"));
                                    _obj.setVehicle_type(dataObj.getString("vehicle_type"));

                                    String message = "Subscription Renewed";
                                    iview.OnPaymentResult(that, true, message, _obj);

                                }else if (status == 400){
                                    // Here 400 and 500 give the generic server message, unlike the
                                    // create call, while 401 is still an internal call error.
                                    String message = "Server is not responding";
                                    iview.OnPaymentResult(that, false, message, null);
                                }else if (status == 500){
                                    String message = "Server is not responding";
                                    iview.OnPaymentResult(that, false, message, null);
                                } else if (status == 401){
                                    String message = "Internal API Call error";
                                    iview.OnPaymentResult(that, false, message, null);
                                }else {
                                    String message = "Server is not responding";
                                    iview.OnPaymentResult(that, false, message, null);
                                }
                            }else{
                                String message = "Server is not responding";
                                iview.OnPaymentResult(that, false, message, null);
                            }

                        } catch (JSONException e){
                            // Unlike the other methods, the parse failure is not logged; only the
                            // failure callback is made.
                            String message = "Server is not responding";
                            iview.OnPaymentResult(that, false, message, null);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        String message = null;

                        if (volleyError.toString().contains("UnknownHostException")){
                            message = "No internet connection available";
                            iview.OnPaymentResult(that, false, message, null);
                        }else if (volleyError.toString().contains("AuthFailureError")){
                            message = "Invalid credentials";
                            iview.OnPaymentResult(that, false, message, null);
                        } else{
                            message = "Server is not responding";
                            iview.OnPaymentResult(that, false, message, null);
                        }
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();

                params.put("tokenid", obj.getAccess_token());
                params.put("customerid", obj.getCustomer_id());
                // Only the subscription id identifies what to renew; the package details come back
                // from the server rather than from the caller.
                params.put("subscriptionid", objTO.get_id());
                params.put("coupon", Boolean.toString(true));

                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                statusCode = response.statusCode;

                return super.parseNetworkResponse(response);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);
    }

    /**
     * Loads, without modifying anything, the customer's subscriptions: it POSTs only the token and
     * customer id to /subscriptions/search and hands the parsed list to OnUpdateSubscription, or
     * null with a message on failure.
     */
    public void updateSubscription(final CouponCards that, final Customer_TO obj){
        String url = ProjectConstant.url.concat("/subscriptions/search");

        RequestQueue queue = Util.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            if (statusCode == 200){
                                int status = jsonResponse.getInt("status");
                                if (status == 200){
                                    String message = "SUCCESS";

                                    // An empty "data" array gives a success callback with an empty
                                    // list.
                                    JSONArray subsObj = jsonResponse.getJSONArray("data");

                                    List<Subscription_TO> subs_List = new ArrayList<>();

                                    for (int i = 0; i < subsObj.length(); i++){
                                        JSONObject jsonObj = subsObj.getJSONObject(i);

                                        Subscription_TO _obj = new Subscription_TO();

                                        // Every top-level field read here must be present; one
                                        // missing field throws to the outer catch and the whole
                                        // list is dropped as a failure.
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

                                        // subscription_services is read outside the inner try
                                        // blocks, so a subscription without it also fails the
                                        // entire response.
                                        JSONObject service_obj = jsonObj.getJSONObject("subscription_services");

                                        List<Services_TO> breakdown = new ArrayList<>();

                                        // Each service group is parsed in its own try that catches
                                        // any Exception, so a problem in one group leaves the
                                        // others intact. On failure one null is appended after the
                                        // entries already added: if the third breakdown entry
                                        // lacks "count", breakdown becomes [first, second, null];
                                        // if "breakdown" is absent, it becomes [null]. Code
                                        // reading these lists must allow null elements.
                                        try {
                                            JSONArray breakdown_arr = service_obj.getJSONArray("breakdown");

                                            for (int j = 0; j < breakdown_arr.length(); j++){
                                                JSONObject servObj = breakdown_arr.getJSONObject(j);

                                                Services_TO toObj = new Services_TO();

                                                toObj.setService_id(servObj.getString("service_id"));
                                                toObj.setService_description(servObj.getString("service_name"));
                                                toObj.setCount(servObj.getInt("count"));

                                                breakdown.add(toObj);
                                            }
                                        } catch (Exception e){
                                            breakdown.add(null);
                                        }

                                        List<Services_TO> regular_s = new ArrayList<>();

                                        // Same partial-parse rule as the breakdown group, for the
                                        // regular_services key.
                                        try {
                                            JSONArray regular_arr = service_obj.getJSONArray("regular_services");

                                            for (int j = 0; j < regular_arr.length(); j++){
                                                JSONObject servObj = regular_arr.getJSONObject(j);

                                                Services_TO toObj = new Services_TO();

                                                toObj.setService_id(servObj.getString("service_id"));
                                                toObj.setService_description(servObj.getString("service_name"));
                                                toObj.setCount(servObj.getInt("count"));

                                                regular_s.add(toObj);
                                            }
                                        } catch (Exception e){
                                            regular_s.add(null);
                                        }

                                        List<Services_TO> towing = new ArrayList<>();

                                        // Same partial-parse rule again, for the towing key.
                                        try {
                                            JSONArray towing_arr = service_obj.getJSONArray("towing");

                                            for (int j = 0; j < towing_arr.length(); j++){
                                                JSONObject servObj = towing_arr.getJSONObject(j);

                                                Services_TO toObj = new Services_TO();

                                                toObj.setService_id(servObj.getString("service_id"));
                                                toObj.setService_description(servObj.getString("service_name"));
                                                toObj.setCount(servObj.getInt("count"));

                                                towing.add(toObj);
                                            }
                                        } catch (Exception e){
                                            towing.add(null);
                                        }

                                        _obj.setBreakdown_services(breakdown);
                                        _obj.setRegular_servives(regular_s);
                                        _obj.setTowing_services(towing);

                                        // Subscriptions are added in the server's array order.
                                        subs_List.add(_obj);
                                    }

                                    iview.OnUpdateSubscription(that, true, message, subs_List);

                                }else if (status == 400){
                                    String message = "There was some problem";
                                    iview.OnUpdateSubscription(that, false, message, null);
                                }else if (status == 500){
                                    // Only this method reports a body status of 500 as "Server
                                    // Error"; the other calls use a different message for it.
                                    String message = "Server Error";
                                    iview.OnUpdateSubscription(that, false, message, null);
                                } else if (status == 401){
                                    String message = "Internal API Call error";
                                    iview.OnUpdateSubscription(that, false, message, null);
                                }else {
                                    String message = "Server is not responding";
                                    iview.OnUpdateSubscription(that, false, message, null);
                                }
                            }else{
                                String message = "Server is not responding";
                                iview.OnUpdateSubscription(that, false, message, null);
                            }

                        } catch (JSONException e){
                            e.printStackTrace();
                            String message = "Server is not responding";
                            iview.OnUpdateSubscription(that, false, message, null);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        String message = null;

                        if (volleyError.toString().contains("UnknownHostException")){
                            message = "No internet connection available";
                            // Same error mapping as in onCouponCheck, delivered through
                            // OnUpdateSubscription with a null list.
                            iview.OnUpdateSubscription(that, false, message, null);
                        }else if (volleyError.toString().contains("AuthFailureError")){
                            message = "Invalid credentials";
                            iview.OnUpdateSubscription(that, false, message, null);
                        } else{
                            message = "Server is not responding";
                            iview.OnUpdateSubscription(that, false, message, null);
                        }
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();

                // No filter beyond the customer is sent, so the result covers whatever the server
                // returns for this customer id.
                params.put("tokenid", obj.getAccess_token());
                params.put("customerid", obj.getCustomer_id());

                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Same shared status capture as in the other requests.
                statusCode = response.statusCode;

                return super.parseNetworkResponse(response);
            }
        };

        // Same single 30-second attempt as the other requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);
    }


}
