/*
 * Sends the post-payment calls for the PostPayment screen to the server over Volley and turns each
 * reply into a callback on PostPayment_Iview. Each public method builds one form-encoded
 * StringRequest on the shared queue, with the customer's token and id plus fields for that call,
 * and returns as soon as the request is queued. The result arrives later in a response or error
 * listener. The response path first checks the HTTP code that parseNetworkResponse copied into the
 * shared statusCode field, then the status number inside the JSON body, and only then reads the
 * data. Each listener branch ends in one view callback carrying the PostPayment screen it was
 * given, a success flag and a user-facing message.
 */
package com.example.root.readyassistcustomerapp.PostPayment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Payment.Transact_TO;
import com.example.root.readyassistcustomerapp.Subscription.SubsTemp_TO;
import com.example.root.readyassistcustomerapp.Subscription.SubscriptionType_TO;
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
 * One instance can issue all six calls; its only mutable state is statusCode, which every request
 * it sends writes into.
 */
public class PostPayment_Presenter {
    /**
     * Set once by the constructor; every listener branch in this class reports through it.
     */
    PostPayment_Iview iview;
    /**
     * Shared by all requests from this presenter, so it holds the HTTP code of whichever response
     * was parsed last; each listener reads it right after its own parse step has set it.
     */
    int statusCode;

    /**
     * Only stores the view; no request is sent until one of the methods below is called.
     */
    public PostPayment_Presenter(PostPayment_Iview iview) {
        this.iview=iview;
    }

    /**
     * Posts the transaction id to the payment check path and reports through onResult with a
     * PostPayment_TO filled from the reply's data object, or with null on any failure. It is a
     * request starter, not a Volley callback; the inner method of the same name is the callback.
     */
    public void onResponse(final PostPayment that, final Customer_TO obj, final Transact_TO _obj){

        // ProjectConstant.url supplies the server base and each method appends its own path.
        String url= ProjectConstant.url+"/payment/check";

        // The app's shared queue, as in the other methods.
        RequestQueue queue = Util.getInstance().getRequestQueue();

        // The anonymous subclass below supplies the form body and captures the HTTP code; the two
        // listeners split success from transport failures.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Runs only for replies Volley treats as successful; connection failures, timeouts
                // and non-2xx codes go to the error listener instead.
                try {
                    // A body that is not a JSON object, such as an HTML page served with HTTP 200,
                    // throws JSONException here and ends in the catch branch.
                    JSONObject jsonResponse = new JSONObject(response);
                    // Volley routes non-2xx codes to the error listener, so this check only
                    // separates 200 from other 2xx codes, which are reported as failures.
                    if (statusCode == 200) {
                        // getInt throws if status is absent or not numeric, and the catch below
                        // turns that into a failure.
                        int status=jsonResponse.getInt("status");
                        if (status == 200) {

                            boolean result=true;
                            String message="SUCCESS";
                            // data must be an object with status, registration and transactionid;
                            // if any one is missing, getString throws and no partially filled
                            // object reaches the view.
                            JSONObject dataObj=jsonResponse.getJSONObject("data");
                            PostPayment_TO __obj=new PostPayment_TO();
                            __obj.setStatus(dataObj.getString("status"));
                            __obj.setRegNo(dataObj.getString("registration"));
                            __obj.setTransactionID(dataObj.getString("transactionid"));
                            // message is optional: when the key is absent getString throws, and
                            // the inner catch stores null instead, so the view can get a null
                            // message on success.
                            try {
                                __obj.setMsg(dataObj.getString("message"));
                            } catch (Exception e) {
                                __obj.setMsg(null);
                            }
                            // The top-level message is always the fixed "SUCCESS"; the server's
                            // own status and message travel inside __obj.
                            iview.onResult(that,result,message,__obj);
                        } else {
                            // A body status other than 200 under HTTP 200 gets the same generic
                            // text as a network failure, and the server's code is not passed on.
                            boolean result=false;
                            String message = "Server is not responding";
                            iview.onResult(that,result,message,null);
                        }
                    } else {
                        boolean result=false;
                        String message = "Server is not responding";
                        iview.onResult(that,result,message,null);
                    }
                } catch (JSONException e) {
                    // The stack trace goes only to the log; the view sees the generic message with
                    // a null object.
                    e.printStackTrace();
                    boolean result=false;
                    String message = "Server is not responding";
                    iview.onResult(that,result,message,null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Chooses the message by searching the error's text for exception names. An
                // offline device usually produces a NoConnectionError whose text includes
                // UnknownHostException.
                boolean result=false;
                String message="";
                // If both names were present, the host check would win because it is tested first.
                if (error.toString().contains("UnknownHostException")) {
                    message= "No internet connection available";
                    iview.onResult(that,result,message,null);
                } else if (error.toString().contains("AuthFailureError")){
                    message = "Invalid credentials";
                    iview.onResult(that,result,message,null);
                } else {
                    // Timeouts, other HTTP error codes and parse errors all share this text.
                    message = "Server is not responding";
                    iview.onResult(that,result,message,null);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tokenid", obj.getAccess_token());
                params.put("customerid",obj.getCustomer_id());
                params.put("transactionid",_obj.getTransactionid());
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Records the HTTP code before delegating. Volley calls this before it delivers
                // the result to the listener, which is why the listener can read statusCode.
                statusCode = response.statusCode;
                // The parent decodes the raw bytes into the String handed to the response
                // listener, using the charset named in the response headers.
                return super.parseNetworkResponse(response);
            }
        };
        // 30 * 1000 gives a 30000 ms timeout, and 0 retries means each call is sent once. The
        // backoff multiplier has no effect because no retry follows.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Returns right after enqueuing; the listeners fire later.
        queue.add(stringRequest);
    }

    /**
     * Follows the same flow as onResponse but uses the subscription payment check path. The
     * reply's data is read without a message field, so setMsg is never called on this path.
     */
    public void onSubscriptionResponse(final PostPayment that, final Customer_TO obj, final Transact_TO _obj){

        String url= ProjectConstant.url+"/payment/subscheck";

        RequestQueue queue = Util.getInstance().getRequestQueue();

        // Form POST whose three params match onResponse, so the server tells the two checks apart
        // only by path.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // Same HTTP-then-body status gate as in onResponse.
                    if (statusCode == 200) {
                        int status=jsonResponse.getInt("status");
                        if (status == 200) {
                            boolean result=true;
                            String message="SUCCESS";
                            JSONObject dataObj=jsonResponse.getJSONObject("data");
                            PostPayment_TO __obj=new PostPayment_TO();
                            // status, registration and transactionid are required here; one
                            // missing key sends the whole reply to the failure branch.
                            __obj.setStatus(dataObj.getString("status"));
                            __obj.setRegNo(dataObj.getString("registration"));
                            __obj.setTransactionID(dataObj.getString("transactionid"));
                            // No message is read from data on this path, unlike the payment check.
                            iview.onResult(that,result,message,__obj);
                        } else {
                            boolean result=false;
                            String message = "Server is not responding";
                            iview.onResult(that,result,message,null);
                        }
                    } else {
                        boolean result=false;
                        String message = "Server is not responding";
                        iview.onResult(that,result,message,null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    boolean result=false;
                    String message = "Server is not responding";
                    iview.onResult(that,result,message,null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                boolean result=false;
                String message="";
                // Same message mapping as onResponse's error listener; this screen's pd is not
                // touched on this path.
                if (error.toString().contains("UnknownHostException")) {
                    message= "No internet connection available";
                    iview.onResult(that,result,message,null);
                } else if (error.toString().contains("AuthFailureError")){
                    message = "Invalid credentials";
                    iview.onResult(that,result,message,null);
                } else {
                    message = "Server is not responding";
                    iview.onResult(that,result,message,null);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Reads the customer and transaction getters only when the body is built.
                Map<String, String> params = new HashMap<>();
                params.put("tokenid", obj.getAccess_token());
                params.put("customerid",obj.getCustomer_id());
                params.put("transactionid",_obj.getTransactionid());
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Needed so the listener above can compare statusCode with 200.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // A single attempt with a 30 s timeout, as in every method here.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Creates an on-demand request through a PUT, passing the transaction id as orderid. The
     * outcome goes to onDemandResult, which receives only a flag and a message, with no data
     * object.
     */
    public void onDemand(final PostPayment that, final Customer_TO obj, final Transact_TO _obj) {

        String url = ProjectConstant.url + "/raiserequest/ondemandcreate";

        RequestQueue queue = Util.getInstance().getRequestQueue();

        // PUT, unlike the two check calls; Volley also sends the getParams body for PUT.
        StringRequest stringRequest = new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body is parsed before any check, so a non-JSON body fails even under
                    // HTTP 200.
                    JSONObject jsonResponse = new JSONObject(response);

                    // Any 2xx code other than 200 that reaches here is reported as a failure.
                    if (statusCode == 200) {

                        int status=jsonResponse.getInt("status");
                        // A body status of 200 is success. Any other body status with HTTP 200 is
                        // reported as a failure.
                        if (status == 200) {

                            boolean result = true;
                            String message = "SUCCESS";

                            // Nothing from the reply's data reaches the view on success; only the
                            // flag and the fixed text are passed.
                            iview.onDemandResult(that,result,message);

                        } else {
                            boolean result=false;
                            String message = "Server is not responding";
                            iview.onDemandResult(that,result,message);
                        }
                    }else{
                        boolean result=false;
                        String message = "Server is not responding";
                        iview.onDemandResult(that,result,message);
                    }

                } catch (JSONException e) {
                    // Parse failures are logged and reported with the same generic text as other
                    // failures.
                    e.printStackTrace();
                    boolean result=false;
                    String message = "Server is not responding";
                    iview.onDemandResult(that,result,message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the subscription calls, this error listener does not dismiss the screen's
                // pd.
                boolean result = false;
                String message = "";
                if (error.toString().contains("UnknownHostException")) {
                    message = "No internet connection available";
                    iview.onDemandResult(that,result,message);
                } else if (error.toString().contains("AuthFailureError")) {
                    message = "Invalid credentials";
                    iview.onDemandResult(that,result,message);
                } else {
                    message = "Server is not responding";
                    iview.onDemandResult(that,result,message);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tokenid", obj.getAccess_token());
                params.put("customerid",obj.getCustomer_id());
                // The transaction id is sent under the key orderid here, not transactionid as in
                // the check calls.
                params.put("orderid",_obj.getTransactionid());
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Gives the listener its HTTP code, as in the other requests.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };

        // One try with a 30 s limit; a slow server surfaces as the generic failure text.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Creates a subscription for one vehicle. The vehicle details come from SubsTemp_TO, the plan
     * id from SubscriptionType_TO, and the outcome goes to onSubscriptionResult. Unlike the
     * payment calls, it maps several body status codes to separate messages.
     */
    public void addSubscription(final PostPayment that, final Customer_TO obj, final SubscriptionType_TO objTO, final SubsTemp_TO _obj){

        String url= ProjectConstant.url+"/subscriptions/create";

        RequestQueue queue = Util.getInstance().getRequestQueue();

        // PUT whose ten form fields come from getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);

                    // Only HTTP 200 gets as far as the body's status mapping.
                    if (statusCode == 200) {
                        int status=jsonResponse.getInt("status");

                        // Body status codes are mapped to fixed messages. 409 means the
                        // registration number is already taken; 400 and 500 share one message,
                        // as do codes not listed here.
                        if (status == 200) {

                            // A body status of 200 is the only success; for example, a body status
                            // of 401 yields "Internal API Call error".
                            boolean result = true;
                            String message = "SUCCESS";
                            iview.onSubscriptionResult(that,result,message);

                        } else if(status == 400){
                            boolean result = false;
                            String message = "There was some problem";
                            iview.onSubscriptionResult(that,result,message);
                        } else if(status == 500){
                            boolean result = false;
                            String message = "There was some problem";
                            iview.onSubscriptionResult(that,result,message);
                        } else if(status == 401){
                            boolean result = false;
                            String message = "Internal API Call error";
                            iview.onSubscriptionResult(that,result,message);
                        } else if(status == 409){
                            boolean result = false;
                            String message = "Registration number already exists";
                            iview.onSubscriptionResult(that,result,message);
                        } else {
                            boolean result = false;
                            String message = "There was some problem";
                            iview.onSubscriptionResult(that,result,message);
                        }
                    }else{
                        // pd is dismissed here, in the parse catch and in the error listener, but
                        // not in the body-status branches above, which go straight to the view.
                        that.pd.dismiss();
                        boolean result=false;
                        String message = "Server is not responding";
                        iview.onSubscriptionResult(that,result,message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Dismissed before reporting, so the screen's pd closes when the body cannot
                    // be parsed.
                    that.pd.dismiss();
                    boolean result=false;
                    String message = "Server is not responding";
                    iview.onSubscriptionResult(that,result,message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed before a message is picked, so it closes on every network-level
                // failure.
                that.pd.dismiss();
                boolean result = false;
                String message = "";
                if (error.toString().contains("UnknownHostException")) {
                    message = "No internet connection available";
                    iview.onSubscriptionResult(that,result,message);
                } else if (error.toString().contains("AuthFailureError")) {
                    message = "Invalid credentials";
                    iview.onSubscriptionResult(that,result,message);
                } else {
                    message = "Server is not responding";
                    iview.onSubscriptionResult(that,result,message);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Same token and customer id as every other call in this class.
                params.put("tokenid", obj.getAccess_token());
                params.put("customerid",obj.getCustomer_id());
                params.put("vehicle_reg_num",_obj.getReg_no());
                params.put("vehicle_type",_obj.getType());
                params.put("vehicle_make",_obj.getMaker());
                params.put("vehicle_model",_obj.getModel());
                // The year is an int in SubsTemp_TO and must be sent as text; for example, 2018
                // becomes "2018".
                params.put("vehicle_year_of_purchase",Integer.toString(_obj.getYear()));
                params.put("vehicle_fuel_type", _obj.getFuel());
                // The plan id comes from the subscription type object, not from the vehicle
                // object.
                params.put("subscriptiontype",objTO.getId());
                // The owner name is sent as the last field; key order in the HashMap is not
                // preserved in the body.
                params.put("owner_name", _obj.getOwner());
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Fetches the customer's subscriptions by posting only the token and customer id to the search
     * path. It turns the data array into Subscription_TO objects and hands the list to
     * onUpdateSubscription, or null on failure.
     */
    public void updateSubscription(final PostPayment that, final Customer_TO obj){

        String url= ProjectConstant.url+"/subscriptions/search";

        RequestQueue queue = Util.getInstance().getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);

                    if (statusCode == 200) {
                        int status=jsonResponse.getInt("status");

                        if (status == 200) {

                            boolean result = true;
                            String message = "SUCCESS";

                            // data must be an array; an empty array gives an empty list that is
                            // still reported as success.
                            JSONArray subsObj = jsonResponse.getJSONArray("data");
                            List<Subscription_TO> subs_List = new ArrayList<Subscription_TO>();
                            // Every element must carry all ten keys read below. One missing key
                            // throws, the catch drops the whole list, and the view gets null.
                            for(int i = 0; i < subsObj.length(); i ++){
                                JSONObject jsonObj = subsObj.getJSONObject(i);
                                Subscription_TO _obj = new Subscription_TO();
                                _obj.set_id(jsonObj.getString("_id"));
                                _obj.setRegNumber(jsonObj.getString("vehicle_reg_num"));
                                // Only the exact, case-sensitive text "valid" marks a subscription
                                // active; for example, "expired" or "Valid" gives false.
                                _obj.setActive(jsonObj.getString("subscription_status").equals("valid"));
                                _obj.setMaker(jsonObj.getString("vehicle_make"));
                                _obj.setModel(jsonObj.getString("vehicle_model"));
                                _obj.setVehicleType(jsonObj.getString("vehicle_type"));
                                _obj.setOwner(jsonObj.getString("owner_name"));
                                _obj.setName(jsonObj.getString("subscription_name"));
                                _obj.setFuel(jsonObj.getString("vehicle_fuel_type"));
                                // valid_till is stored as the raw string; no date parsing happens
                                // here.
                                _obj.setExpiry(jsonObj.getString("valid_till"));
                                subs_List.add(_obj);
                            }

                            // The list keeps the order in which the server sent the elements.
                            iview.onUpdateSubscription(that,result,message,subs_List);

                        } else if(status == 400){
                            boolean result = false;
                            String message = "There was some problem";
                            iview.onUpdateSubscription(that,result,message,null);
                        } else if(status == 500){
                            boolean result = false;
                            String message = "There was some problem";
                            iview.onUpdateSubscription(that,result,message,null);
                        } else if(status == 401){
                            boolean result = false;
                            String message = "Internal API Call error";
                            iview.onUpdateSubscription(that,result,message,null);
                        } else {
                            boolean result = false;
                            String message = "There was some problem";
                            iview.onUpdateSubscription(that,result,message,null);
                        }
                    }else{
                        // As in addSubscription, pd is dismissed only on the HTTP, parse and
                        // network failure paths.
                        that.pd.dismiss();
                        boolean result=false;
                        String message = "Server is not responding";
                        iview.onUpdateSubscription(that,result,message,null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    that.pd.dismiss();
                    boolean result=false;
                    String message = "Server is not responding";
                    iview.onUpdateSubscription(that,result,message,null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closing pd first leaves the screen responsive whichever message follows.
                that.pd.dismiss();
                boolean result = false;
                String message = "";
                if (error.toString().contains("UnknownHostException")) {
                    message = "No internet connection available";
                    iview.onUpdateSubscription(that,result,message,null);
                } else if (error.toString().contains("AuthFailureError")) {
                    message = "Invalid credentials";
                    iview.onUpdateSubscription(that,result,message,null);
                } else {
                    message = "Server is not responding";
                    iview.onUpdateSubscription(that,result,message,null);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // No filter beyond the customer is sent, so the reply covers whatever the server
                // returns for this customer.
                params.put("tokenid", obj.getAccess_token());
                params.put("customerid",obj.getCustomer_id());
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Renews the subscription named by subscription_id onto the plan in SubscriptionType_TO. It
     * reuses onSubscriptionResult, so the view receives renewals through the same callback as
     * creations.
     */
    public void getRenew(final PostPayment that, final Customer_TO obj, final SubscriptionType_TO objTO, final String subscription_id){

        String url= ProjectConstant.url+"/subscriptions/renew";

        RequestQueue queue = Util.getInstance().getRequestQueue();

        // POST, whereas addSubscription uses PUT; the listener logic mirrors addSubscription.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);

                    if (statusCode == 200) {
                        int status=jsonResponse.getInt("status");

                        // The success text "Subscription Renewed" replaces "SUCCESS" and is the
                        // only thing that separates this result from addSubscription's.
                        if (status == 200) {

                            boolean result = true;
                            String message = "Subscription Renewed";
                            iview.onSubscriptionResult(that,result,message);

                        } else if(status == 400){
                            boolean result = false;
                            String message = "There was some problem";
                            iview.onSubscriptionResult(that,result,message);
                        } else if(status == 500){
                            boolean result = false;
                            String message = "There was some problem";
                            iview.onSubscriptionResult(that,result,message);
                        } else if(status == 401){
                            boolean result = false;
                            String message = "Internal API Call error";
                            iview.onSubscriptionResult(that,result,message);
                        } else if(status == 409){
                            boolean result = false;
                            String message = "Registration number already exists";
                            iview.onSubscriptionResult(that,result,message);
                        } else {
                            boolean result = false;
                            String message = "There was some problem";
                            iview.onSubscriptionResult(that,result,message);
                        }
                    }else{
                        // Same pd handling as addSubscription: dismissed on a non-200 HTTP code, a
                        // parse failure or a network error.
                        that.pd.dismiss();
                        boolean result=false;
                        String message = "Server is not responding";
                        iview.onSubscriptionResult(that,result,message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    that.pd.dismiss();
                    boolean result=false;
                    String message = "Server is not responding";
                    iview.onSubscriptionResult(that,result,message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every network-level failure closes pd before the message is chosen.
                that.pd.dismiss();
                boolean result = false;
                String message = "";
                if (error.toString().contains("UnknownHostException")) {
                    message = "No internet connection available";
                    iview.onSubscriptionResult(that,result,message);
                } else if (error.toString().contains("AuthFailureError")) {
                    message = "Invalid credentials";
                    iview.onSubscriptionResult(that,result,message);
                } else {
                    message = "Server is not responding";
                    iview.onSubscriptionResult(that,result,message);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tokenid", obj.getAccess_token());
                params.put("customerid",obj.getCustomer_id());
                // The new plan's id goes under the same key that addSubscription uses.
                params.put("subscriptiontype",objTO.getId());
                // subscription_id is passed through as given by the caller.
                params.put("subscriptionid", subscription_id);
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // One attempt with a 30 s timeout, matching the other calls.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
