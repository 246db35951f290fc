/*
 * Sends three POST requests through the app's shared Volley queue: account creation with an OTP,
 * mobile-number change with an OTP, and login. Each outcome becomes a success flag and a message
 * for the ISMS_Verify_View. Each request overrides parseNetworkResponse to store the HTTP code in
 * the shared statusCode field. The success listener checks that code before reading the JSON
 * body's own "status" field, which picks the message. Network failures go to an error listener
 * that picks a message by matching text in the error's string form. Every request is sent with
 * zero retries, so a timeout is reported once as a failure.
 */
package com.example.root.readyassistcustomerapp.SMS_Verify;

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
import com.example.root.readyassistcustomerapp.Register.Register_TO;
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

public class SMS_Verify_Presenter {

    /**
     * Receives every result; set once in the constructor and then used from inside the Volley
     * callbacks.
     */
    ISMS_Verify_View isms_verify_view;
    /**
     * HTTP code of the most recently parsed response, written by each request's
     * parseNetworkResponse on Volley's worker thread before the success listener runs. All three
     * requests share it, so it holds whichever response was parsed last.
     */
    int statusCode;
    /**
     * OTP from the latest doVerify call. doVerify's getParams reads this field rather than the
     * method parameter, and it does so when Volley builds the body, so the value held at that
     * moment is the one sent.
     */
    String _otp;


    /* Constructor*/

    public SMS_Verify_Presenter(ISMS_Verify_View isms_verify_view) {
        this.isms_verify_view = isms_verify_view;
    }

    /**
     * Called on the failure paths of doVerify and doVerifyMobile so the view clears its entered
     * text before the message is shown.
     */
    public void clear() {
        isms_verify_view.clearText();
    }


    // api call to validate user
    public void doVerify(final SMS_Verify_Screen sms_verify_screen, final Register_TO obj, String otp) {

        // Posts the registration details together with the OTP; a body "status" of 200 means the
        // account was created.
        String url = ProjectConstant.url.concat("/otp/usercheck");
        // Kept in a field because the anonymous request's getParams below reads _otp, not the otp
        // argument.
        _otp = otp;
        // The app's shared queue.
        RequestQueue queue = Util.getInstance().getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Logger", "usercheck : " + response);
                        try {
                            // Volley delivers only 2xx responses to this listener, so this check
                            // sends any other 2xx code, for example 201, to the failure branch
                            // below without reading the body.
                            if (statusCode == 200) {

                                // A body that is not JSON, or has no integer "status", throws here
                                // and is handled by the catch below as a server failure.
                                JSONObject jsonResponse = new JSONObject(response);

                                int status = jsonResponse.getInt("status");

                                // Only 200, 400, 409 and 500 are mapped; any other "status" value
                                // is reported as "Server is not responding".
                                if (status == 200) {
                                    String s = "Account Successfully created";

                                    isms_verify_view.OnVerifyResult(sms_verify_screen, true, s);
                                } else if (status == 400) {

                                    String s = "There was some problem";

                                    isms_verify_view.OnVerifyResult(sms_verify_screen, false, s);

                                } else if (status == 409) {

                                    String s = "Mobile number already exists";

                                    isms_verify_view.OnVerifyResult(sms_verify_screen, false, s);

                                } else if (status == 500) {

                                    String s = "Server is not responding";

                                    isms_verify_view.OnVerifyResult(sms_verify_screen, false, s);
                                } else {

                                    String s = "Server is not responding";

                                    isms_verify_view.OnVerifyResult(sms_verify_screen, false, s);
                                }
                            } else {

                                // This branch also clears the view's text, which the exception
                                // path below does not do.
                                String s = "Server is not responding";
                                clear();
                                isms_verify_view.OnVerifyResult(sms_verify_screen, false, s);

                            }
                        } catch (Exception e) {
                            // Catches any exception, from parsing or from the view callback
                            // itself, and reports the generic server message with verified set to
                            // false.
                            e.printStackTrace();

                            String s = "Server is not responding";

                            isms_verify_view.OnVerifyResult(sms_verify_screen, false, s);

                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Every network failure in this request clears the view first; only the message
                // differs between the cases below.
                clear();

                String s;
                // Matches on the error's string form: text containing UnknownHostException, from a
                // failed host-name lookup, is shown as no connection. Volley's AuthFailureError,
                // raised for HTTP 401 or 403, is shown as an invalid pin. Anything else, including
                // timeouts, falls to the generic message.
                if (error.toString().contains("UnknownHostException")) {

                    s = "No internet connection available";

                    isms_verify_view.OnVerifyResult(sms_verify_screen, false, s);
                } else if (error.toString().contains("AuthFailureError")) {

                    s = "Invalid pin";

                    isms_verify_view.OnVerifyResult(sms_verify_screen, false, s);
                } else {
                    s = "Server is not responding";

                    isms_verify_view.OnVerifyResult(sms_verify_screen, false, s);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent form-encoded as the POST body; Volley calls this while building the
                // request, after doVerify has already returned.
                Map<String, String> params = new HashMap<String, String>();


                params.put("name", obj.getName());
                params.put("email", obj.getEmail());
                params.put("mobile_no", obj.getMobile());
                // The mobile number is sent both as mobile_no and as username.
                params.put("username", obj.getMobile());
                params.put("password", obj.getPassword());
                params.put("otp", _otp);

                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Captures the HTTP code before the base class decodes the body into the string
                // handed to the listener.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };

        // 20 000 ms initial timeout, 0 retries, backoff multiplier 1.0: a server that does not
        // answer produces one error callback after about 20 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));

        queue.add(stringRequest);

    }


    // api call to verify mobile
    public void doVerifyMobile(final SMS_Verify_Screen sms_verify_screen, final Customer_TO obj, final String otp) {

        // Posts the customer id, token, mobile number and OTP; a body "status" of 200 means the
        // number was changed, and the message tells the user they will be logged out.
        String url = ProjectConstant.url.concat("/otp/editmobile");

        RequestQueue queue = Util.getInstance().getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // As in doVerify, only HTTP 200 reaches the JSON status mapping; other
                            // 2xx codes take the else branch.
                            if (statusCode == 200) {

                                // pd.dismiss() is called on every outcome path of this request,
                                // including the else branch, the catch and the error listener,
                                // before the view is told the result.
                                sms_verify_screen.pd.dismiss();

                                JSONObject jsonResponse = new JSONObject(response);

                                int status = jsonResponse.getInt("status");

                                // Same mapping as doVerify: 200 succeeds, 400 and 409 have their
                                // own messages, and 500 or any unlisted value gives the server
                                // message.
                                if (status == 200) {
                                    String s = "Your mobile number is changed. You will be logged out, Please login again";

                                    isms_verify_view.OnMobileVerifyResult(sms_verify_screen, true, s);

                                } else if (status == 400) {

                                    String s = "There was some problem";

                                    isms_verify_view.OnMobileVerifyResult(sms_verify_screen, false, s);

                                } else if (status == 409) {

                                    String s = "Mobile number already exists";

                                    isms_verify_view.OnMobileVerifyResult(sms_verify_screen, false, s);


                                } else if (status == 500) {

                                    String s = "Server is not responding";

                                    isms_verify_view.OnMobileVerifyResult(sms_verify_screen, false, s);
                                } else {

                                    String s = "Server is not responding";

                                    isms_verify_view.OnMobileVerifyResult(sms_verify_screen, false, s);
                                }

                            } else {

                                sms_verify_screen.pd.dismiss();

                                // Unlike doVerify, a 2xx code other than 200 is reported with the
                                // text "FAILURE" rather than the server message.
                                String s = "FAILURE";
                                clear();
                                isms_verify_view.OnMobileVerifyResult(sms_verify_screen, false, s);
                            }
                        } catch (Exception e) {
                            // Any exception here, including one thrown by the view callback, still
                            // leads to pd.dismiss() and the generic server message.
                            e.printStackTrace();
                            sms_verify_screen.pd.dismiss();

                            String s = "Server is not responding";

                            isms_verify_view.OnMobileVerifyResult(sms_verify_screen, false, s);

                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                sms_verify_screen.pd.dismiss();

                // As in doVerify, every network error clears the view, here after pd.dismiss().
                clear();

                String s;

                // Same string matching as in doVerify: a host lookup failure means no connection,
                // and AuthFailureError means an invalid pin.
                if (error.toString().contains("UnknownHostException")) {

                    s = "No internet connection available";

                    isms_verify_view.OnMobileVerifyResult(sms_verify_screen, false, s);

                } else if (error.toString().contains("AuthFailureError")) {

                    s = "Invalid pin";

                    isms_verify_view.OnMobileVerifyResult(sms_verify_screen, false, s);
                } else {
                    s = "Server is not responding";

                    isms_verify_view.OnMobileVerifyResult(sms_verify_screen, false, s);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("customerid", obj.getCustomer_id());
                params.put("tokenid", obj.getAccess_token());
                // The username field of the Customer_TO is what is sent as mobile_no.
                params.put("mobile_no", obj.getUsername());
                params.put("otp", otp);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds a secret_key header to the request, which doVerify does not send.
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("secret_key", "YOUR_SECRET_KEY");

                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Same capture of the HTTP code as in doVerify, overwriting the shared field.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };

        // Same 20 s timeout with no retries as doVerify.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));

        queue.add(stringRequest);

    }

    // api call to login user
    public void doLogin(final SMS_Verify_Screen sms_verify_screen, final String username, final String password) {

        // Posts username and password. On a body "status" of 200 it builds a Customer_TO from the
        // "login" object and one Subscription_TO per element of the "subscription" array.
        String url = ProjectConstant.url.concat("/customer/login");

        RequestQueue queue = Util.getInstance().getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body is parsed before the HTTP code is checked, so a non-JSON
                            // body goes to the JSONException handler even when the code is not
                            // 200.
                            JSONObject jsonResponse = new JSONObject(response);
                            if (statusCode == 200) {

                                // Mapped values: 200 success, 401 "Incorrect Password", 500 "User
                                // does not exists", and 400 or any unlisted value the server
                                // message.
                                int status = jsonResponse.getInt("status");

                                if (status == 200) {
                                    String s = "SUCCESS";

                                    JSONObject loginObj = jsonResponse.getJSONObject("login");

                                    Customer_TO obj = new Customer_TO();

                                    // The username comes from the caller's argument, not from the
                                    // reply.
                                    obj.setUsername(username);
                                    obj.setAccess_token(loginObj.getString("tokenid"));
                                    obj.setCustomer_id(loginObj.getString("customerid"));
                                    obj.setName(loginObj.getString("name"));

                                    // location and gender are optional: a missing key sets null
                                    // instead of failing the login.
                                    try {
                                        obj.setLocation(loginObj.getString("location"));
                                    } catch (JSONException e) {
                                        obj.setLocation(null);
                                    }

                                    // tokenid, customerid, name and email are required; a missing
                                    // one throws JSONException, and the whole login is reported as
                                    // a server failure with null customer and subscriptions.
                                    obj.setEmail(loginObj.getString("email"));

                                    try {
                                        obj.setGender(loginObj.getString("gender"));
                                    } catch (JSONException e) {
                                        obj.setGender(null);
                                    }

                                    // The "subscription" array and each scalar field read from its
                                    // elements are required in the same way; an empty array yields
                                    // an empty list and the login still succeeds.
                                    JSONArray subsObj = jsonResponse.getJSONArray("subscription");

                                    List<Subscription_TO> subs_List = new ArrayList<>();

                                    for (int i = 0; i < subsObj.length(); i++) {

                                        JSONObject jsonObj = subsObj.getJSONObject(i);

                                        Subscription_TO _obj = new Subscription_TO();


                                        _obj.set_id(jsonObj.getString("_id"));
                                        _obj.setSubscriptionType(jsonObj.getString("subscription_type"));
                                        _obj.setRegNumber(jsonObj.getString("vehicle_reg_num"));
                                        // subscription_status must be a JSON boolean or a string
                                        // the JSON library accepts as one; otherwise the whole
                                        // login fails.
                                        _obj.setActive(jsonObj.getBoolean("subscription_status"));
                                        _obj.setMaker(jsonObj.getString("vehicle_make"));
                                        _obj.setModel(jsonObj.getString("vehicle_model"));
                                        _obj.setVehicleType(jsonObj.getString("vehicle_type"));
                                        _obj.setExpiry(jsonObj.getString("valid_till"));
                                        _obj.setFuel(jsonObj.getString("vehicle_fuel_type"));
                                        _obj.setOwner(jsonObj.getString("owner_name"));
                                        _obj.setName(jsonObj.getString("subscription_name"));

                                        // subscription_services must be an object, but its
                                        // breakdown, regular_service and towing arrays are each
                                        // optional.
                                        JSONObject service_obj = jsonObj.getJSONObject("subscription_services");

                                        List<Services_TO> breakdown = new ArrayList<>();

                                        // If the array is missing or any entry is malformed, one
                                        // null is appended after the entries already parsed. For
                                        // example, two good entries followed by one without
                                        // "count" give [a, b, null], and an absent key gives
                                        // [null].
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

                                        List<Services_TO> regular_s = new ArrayList<>();

                                        // Same rule as breakdown: a missing array or a bad entry
                                        // appends a single null.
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

                                        List<Services_TO> towing = new ArrayList<>();

                                        // Same rule again for towing; a bad entry here does not
                                        // affect the breakdown or regular lists already built.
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

                                    // On success the view receives the customer and the
                                    // subscriptions; every failure path in this method passes null
                                    // for both.
                                    isms_verify_view.OnLoginResult(sms_verify_screen, true, s, obj, subs_List);

                                } else if (status == 400) {

                                    String s = "Server is not responding";
                                    isms_verify_view.OnLoginResult(sms_verify_screen, false, s, null, null);

                                } else if (status == 500) {

                                    String s = "User does not exists, Please register";

                                    isms_verify_view.OnLoginResult(sms_verify_screen, false, s, null, null);

                                } else if (status == 401) {

                                    String s = "Incorrect Password";

                                    isms_verify_view.OnLoginResult(sms_verify_screen, false, s, null, null);
                                } else {

                                    String s = "Server is not responding";

                                    isms_verify_view.OnLoginResult(sms_verify_screen, false, s, null, null);
                                }

                            } else {

                                // Reached for a 2xx code other than 200 whose body still parsed as
                                // JSON.
                                String s = "Server is not responding";

                                isms_verify_view.OnLoginResult(sms_verify_screen, false, s, null, null);

                            }
                        } catch (JSONException e) {
                            // Only JSONException is caught here, whereas the other two requests
                            // catch any Exception.
                            e.printStackTrace();

                            String s = "Server is not responding";

                            isms_verify_view.OnLoginResult(sms_verify_screen, false, s, null, null);

                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String s;

                // Unlike the other two requests, this error listener does not call clear();
                // AuthFailureError is shown as invalid credentials rather than an invalid pin.
                if (error.toString().contains("UnknownHostException")) {

                    s = "No internet connection available";

                    isms_verify_view.OnLoginResult(sms_verify_screen, false, s, null, null);

                } else if (error.toString().contains("AuthFailureError")) {

                    s = "Invalid credentials";

                    isms_verify_view.OnLoginResult(sms_verify_screen, false, s, null, null);
                } else {
                    s = "Server is not responding";

                    isms_verify_view.OnLoginResult(sms_verify_screen, false, s, null, null);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Only the two credentials go in the form body; the customer details come back in
                // the reply.
                params.put("username", username);
                params.put("password", password);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                // Same secret_key header as doVerifyMobile.
                headers.put("secret_key", "YOUR_SECRET_KEY");

                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Same capture of the HTTP code, overwriting the value left by any earlier
                // request.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };

        // Shorter timeout than the OTP requests: 15 000 ms, 0 retries, multiplier 1.0, so an
        // unanswered login fails after about 15 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));

        queue.add(stringRequest);

    }

}
