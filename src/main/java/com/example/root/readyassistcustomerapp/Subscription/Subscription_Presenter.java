/*
 * Sends subscription requests to the backend through the app's shared Volley queue, and turns each
 * reply into one call on the Subscription_IView given at construction. Each public method builds a
 * body from the Customer_TO's id and token plus its own fields. It queues the request with no
 * retries and returns at once, and the result arrives later on a listener. Every request records
 * the HTTP status in the shared statusCode field inside parseNetworkResponse, and its success
 * listener checks that field before the body's own "status" field. Network failures map to one of
 * three messages by matching the error's text.
 */
package com.example.root.readyassistcustomerapp.Subscription;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Packages.Packages_TO;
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

public class Subscription_Presenter {

    /**
     * Receives every result; the screen passed in as that is handed back unchanged, so the view
     * knows which screen to update.
     */
    Subscription_IView iView;
    /**
     * HTTP status of the most recent reply, written in parseNetworkResponse just before the
     * listener runs and read there; this one field serves the requests of all four methods.
     */
    int statusCode;
    public Subscription_Presenter(Subscription_IView iView) {
        this.iView = iView;
    }

    /**
     * Asks for one package by id and reports it through OnPackageResult. Success needs HTTP 200
     * and a body status of 200, and the data object must then carry _id, package_name,
     * package_amount, duration_months and vehicle_type, or the JSONException path reports a
     * failure.
     */
    public void getPackageOfSubscription(final Subscription_Screen that, final Customer_TO obj, String packageid){
        try {
            String url = ProjectConstant.url.concat("/package/search");
            // The app's shared queue.
            RequestQueue queue = Util.getInstance().getRequestQueue();
            JSONObject json = new JSONObject();
            json.put("customerid", obj.getCustomer_id());
            json.put("tokenid", obj.getAccess_token());
            json.put("packageid", packageid);
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String message;
                                // Volley delivers here only for 2xx replies, so this check splits
                                // 200 from other success codes such as 204, which are reported as
                                // a server failure.
                                if (statusCode == 200) {
                                    int status = response.getInt("status");
                                    if (status == 200) {
                                        message = "SUCCESS";
                                        JSONObject dataObj = response.getJSONObject("data");
                                        Packages_TO _obj = new Packages_TO();
                                        _obj.setId(dataObj.getString("_id"));
                                        // The package name is upper-cased for display, e.g. "gold"
                                        // becomes "GOLD".
                                        _obj.setPackage_name(dataObj.getString("package_name").toUpperCase());
                                        // Amount and duration are read as ints, so a non-numeric
                                        // value throws and ends in the generic failure.
                                        _obj.setPackage_amount(dataObj.getInt("package_amount"));
                                        _obj.setDuration(dataObj.getInt("duration_months"));
                                        _obj.setVehicle_type(dataObj.getString("vehicle_type"));

                                        iView.OnPackageResult(that, true, message, _obj);
                                    }
                                    else {
                                        message = "Oops ! There was some problem.";
                                        iView.OnPackageResult(that, false, message, null);
                                    }
                                }
                                else {
                                    message = "Server is not responding";
                                    iView.OnPackageResult(that, false, message, null);
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                                String message = "Server is not responding";
                                iView.OnPackageResult(that, false, message, null);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            String message;
                            // The error is classified by its text: a host lookup failure gives the
                            // offline message, Volley's AuthFailureError (used for 401 and 403
                            // replies) gives the credentials message, and anything else, timeouts
                            // included, gives the generic one.
                            if (volleyError.toString().contains("UnknownHostException")) {
                                message = "No internet connection available";
                                iView.OnPackageResult(that, false, message, null);
                            }
                            else if (volleyError.toString().contains("AuthFailureError")) {
                                message = "Invalid credentials";
                                iView.OnPackageResult(that, false, message, null);
                            }
                            else {
                                message = "Server is not responding";
                                iView.OnPackageResult(that, false, message, null);
                            }
                        }
                    }
            ) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    statusCode = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            // A 15 s timeout and zero retries mean a slow server causes a single TimeoutError,
            // with no resend, which then reaches the generic branch of the error listener.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000, // timeout 15 sec
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(jsonRequest);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a subscription for the vehicle described by subs, tied to paymentid, and reports
     * success or failure through OnSubscriptionResult without data. The body fields come straight
     * from the SubsTemp_TO getters.
     */
    public void createSubscription(final Subscription_Screen that, final Customer_TO obj, SubsTemp_TO subs, String paymentid) {
        try {
            String url = ProjectConstant.url.concat("/subscriptions/create");
            RequestQueue queue = Util.getInstance().getRequestQueue();
            JSONObject json = new JSONObject();
            json.put("customerid", obj.getCustomer_id());
            json.put("tokenid", obj.getAccess_token());
            json.put("vehicle_reg_num", subs.getReg_no());
            json.put("vehicle_type", subs.getType());
            json.put("vehicle_make", subs.getMaker());
            json.put("vehicle_model", subs.getModel());
            json.put("vehicle_year_of_purchase", subs.getYear());
            json.put("vehicle_fuel_type", subs.getFuel());
            json.put("owner_name", subs.getOwner());
            json.put("packagetype", subs.getPackage_type());
            json.put("paymentid", paymentid);
            // Sent as PUT with the JSON body built above.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.PUT, url, json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String message;
                                if (statusCode == 200) {
                                    int status = response.getInt("status");
                                    if (status == 200) {
                                        message = "SUCCESS";
                                        // The value is discarded, but the call throws if "data" is
                                        // absent, which sends such a reply to the failure path
                                        // even when both statuses are 200.
                                        response.getString("data");
                                        iView.OnSubscriptionResult(that, true, message);
                                    }
                                    else {
                                        // A 200 HTTP reply with any other body status gets the
                                        // payment-problem message.
                                        message = "Oops ! There was some problem with the payment. Please contact the RoadHelp team.";
                                        iView.OnSubscriptionResult(that, false, message);
                                    }
                                }
                                else {
                                    message = "Server is not responding";
                                    iView.OnSubscriptionResult(that, false, message);
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                                String message = "Server is not responding";
                                iView.OnSubscriptionResult(that, false, message);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            String message;
                            if (volleyError.toString().contains("UnknownHostException")) {
                                message = "No internet connection available";
                                iView.OnSubscriptionResult(that, false, message);
                            }
                            else if (volleyError.toString().contains("AuthFailureError")) {
                                message = "Invalid credentials";
                                iView.OnSubscriptionResult(that, false, message);
                            }
                            else {
                                message = "Server is not responding";
                                iView.OnSubscriptionResult(that, false, message);
                            }
                        }
                    }
            ) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    statusCode = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            // With no retries, a timed-out PUT is not resent, so each call submits the payment id
            // at most once.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000, // timeout 15 sec
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(jsonRequest);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renews the subscription whose id is subs.get_id(), using paymentid. Its reply and error
     * handling, and the messages it uses, match createSubscription.
     */
    public void renewSubscription(final Subscription_Screen that, Customer_TO obj, Subscription_TO subs, String paymentid) {
        try {
            String url = ProjectConstant.url.concat("/subscriptions/renew");
            RequestQueue queue = Util.getInstance().getRequestQueue();
            JSONObject json = new JSONObject();
            json.put("customerid", obj.getCustomer_id());
            json.put("tokenid", obj.getAccess_token());
            json.put("subscriptionid", subs.get_id());
            json.put("paymentid", paymentid);
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.PUT, url, json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String message;
                                if (statusCode == 200) {
                                    int status = response.getInt("status");
                                    if (status == 200) {
                                        message = "SUCCESS";
                                        response.getString("data");
                                        iView.OnSubscriptionResult(that, true, message);
                                    }
                                    else {
                                        message = "Oops ! There was some problem with the payment. Please contact the RoadHelp team.";
                                        iView.OnSubscriptionResult(that, false, message);
                                    }
                                }
                                else {
                                    message = "Server is not responding";
                                    iView.OnSubscriptionResult(that, false, message);
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                                String message = "Server is not responding";
                                iView.OnSubscriptionResult(that, false, message);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            String message;
                            if (volleyError.toString().contains("UnknownHostException")) {
                                message = "No internet connection available";
                                iView.OnSubscriptionResult(that, false, message);
                            }
                            else if (volleyError.toString().contains("AuthFailureError")) {
                                message = "Invalid credentials";
                                iView.OnSubscriptionResult(that, false, message);
                            }
                            else {
                                message = "Server is not responding";
                                iView.OnSubscriptionResult(that, false, message);
                            }
                        }
                    }
            ) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    statusCode = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000, // timeout 15 sec
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(jsonRequest);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches all of the customer's subscriptions and reports them as Subscription_TO objects
     * through OnSubscriptionUpdate. Unlike the other methods, it sends a form-encoded POST through
     * StringRequest: the token and id go in getParams, and the reply text is parsed here.
     */
    public void updateSubscription(final Subscription_Screen that, final Customer_TO obj) {
        String url = ProjectConstant.url.concat("/subscriptions/search");
        RequestQueue queue = Util.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String message;
                            // Parsed before the status check, so a non-JSON body goes to the catch
                            // below whatever the HTTP status.
                            JSONObject jsonResponse = new JSONObject(response);
                            if (statusCode == 200) {
                                int status = jsonResponse.getInt("status");
                                if (status == 200) {

                                    message = "SUCCESS";
                                    JSONArray subsObj = jsonResponse.getJSONArray("data");
                                    List<Subscription_TO> subs_List = new ArrayList<>();
                                    // An empty data array yields an empty list and still a success
                                    // callback.
                                    for (int i = 0; i < subsObj.length(); i++) {
                                        JSONObject jsonObj = subsObj.getJSONObject(i);
                                        Subscription_TO _obj = new Subscription_TO();
                                        _obj.set_id(jsonObj.getString("_id"));
                                        _obj.setSubscriptionType(jsonObj.getString("subscription_type"));
                                        _obj.setRegNumber(jsonObj.getString("vehicle_reg_num"));
                                        // subscription_status must be a JSON boolean or a
                                        // "true"/"false" string; anything else throws, and the
                                        // whole list is lost.
                                        _obj.setActive(jsonObj.getBoolean("subscription_status"));
                                        _obj.setMaker(jsonObj.getString("vehicle_make"));
                                        _obj.setModel(jsonObj.getString("vehicle_model"));
                                        _obj.setVehicleType(jsonObj.getString("vehicle_type"));
                                        _obj.setExpiry(jsonObj.getString("valid_till"));
                                        _obj.setFuel(jsonObj.getString("vehicle_fuel_type"));
                                        _obj.setOwner(jsonObj.getString("owner_name"));
                                        _obj.setName(jsonObj.getString("subscription_name"));
                                        // Unlike the three service lists below, a missing
                                        // subscription_services object fails the whole reply.
                                        JSONObject service_obj = jsonObj.getJSONObject("subscription_services");
                                        List<Services_TO> breakdown, regular_s, towing;
                                        breakdown = new ArrayList<>();
                                        // Each service category is parsed in its own try. If the
                                        // array is missing or an entry is malformed, the list
                                        // keeps the entries read so far and one null is appended:
                                        // e.g. two good entries then a bad one give [a, b, null],
                                        // and an absent category gives [null]. Code that reads
                                        // these lists must expect null elements.
                                        try {
                                            JSONArray breakdown_arr = service_obj.getJSONArray("breakdown");
                                            for (int j = 0; j < breakdown_arr.length(); j++) {
                                                JSONObject servObj = breakdown_arr.getJSONObject(j);
                                                Services_TO toObj = new Services_TO();
                                                toObj.setService_id(servObj.getString("service_id"));
                                                toObj.setService_description(servObj.getString("service_name"));
                                                toObj.setCount(servObj.getInt("count"));
                                                breakdown.add(toObj);
                                            }
                                        } catch (Exception e) {
                                            breakdown.add(null);
                                        }

                                        // Same rule as for breakdown: a missing or malformed
                                        // regular_service array leaves a trailing null.
                                        regular_s = new ArrayList<>();
                                        try {
                                            JSONArray regular_arr = service_obj.getJSONArray("regular_service");
                                            for (int j = 0; j < regular_arr.length(); j++) {
                                                JSONObject servObj = regular_arr.getJSONObject(j);
                                                Services_TO toObj = new Services_TO();
                                                toObj.setService_id(servObj.getString("service_id"));
                                                toObj.setService_description(servObj.getString("service_name"));
                                                toObj.setCount(servObj.getInt("count"));
                                                regular_s.add(toObj);
                                            }
                                        } catch (Exception e) {
                                            regular_s.add(null);
                                        }
                                        // Same rule again for towing.
                                        towing = new ArrayList<>();
                                        try {
                                            JSONArray towing_arr = service_obj.getJSONArray("towing");
                                            for (int j = 0; j < towing_arr.length(); j++) {
                                                JSONObject servObj = towing_arr.getJSONObject(j);
                                                Services_TO toObj = new Services_TO();
                                                toObj.setService_id(servObj.getString("service_id"));
                                                toObj.setService_description(servObj.getString("service_name"));
                                                toObj.setCount(servObj.getInt("count"));
                                                towing.add(toObj);
                                            }
                                        } catch (Exception e) {
                                            towing.add(null);
                                        }

                                        _obj.setBreakdown_services(breakdown);
                                        _obj.setRegular_servives(regular_s);
                                        _obj.setTowing_services(towing);
                                        subs_List.add(_obj);
                                    }
                                    // Reached only when every entry parsed, because one bad
                                    // top-level field in any entry aborts the whole list.
                                    iView.OnSubscriptionUpdate(that, true, message, subs_List);
                                }
                                else if (status == 400) {
                                    message = "Server is not responding";
                                    iView.OnSubscriptionUpdate(that, false, message, null);
                                }
                                else {
                                    message = "Server is not responding";
                                    iView.OnSubscriptionUpdate(that, false, message, null);
                                }
                            }
                            else {
                                message = "Server is not responding";
                                iView.OnSubscriptionUpdate(that, false, message, null);
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            String message = "Server is not responding";
                            iView.OnSubscriptionUpdate(that, false, message, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        String message;
                        if (volleyError.toString().contains("UnknownHostException")) {
                            message = "No internet connection available";
                            iView.OnSubscriptionUpdate(that, false, message, null);
                        } else if (volleyError.toString().contains("AuthFailureError")) {
                            message = "Invalid credentials";
                            iView.OnSubscriptionUpdate(that, false, message, null);
                        } else {
                            message = "Server is not responding";
                            iView.OnSubscriptionUpdate(that, false, message, null);
                        }
                    }
                }
        ) {

            // Sent as a form-encoded body because this is a POST StringRequest; Volley calls this
            // when it builds the body, so the token and id are read from obj at send time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tokenid", obj.getAccess_token());
                params.put("customerid", obj.getCustomer_id());
                return params;
            }

            // Records the status for onResponse, as the other requests do.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // The timeout here is 30 s, against 15 s in the other three methods, again with no
        // retries; a timeout reaches the generic branch of the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, // timeout 30 sec
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
