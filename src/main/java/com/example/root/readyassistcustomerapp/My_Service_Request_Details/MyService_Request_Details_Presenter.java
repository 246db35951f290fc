/*
 * Sends the order actions of the service request details screen to the backend through the app's
 * shared Volley queue, and reports each outcome to the view given to the constructor. Each public
 * method builds a request from the customer id and access token in the Customer_TO plus order
 * data, queues it and returns at once; the answer comes later on a listener. Every request
 * overrides parseNetworkResponse to store the HTTP status in the shared statusCode field, and its
 * success listener checks that field before reading the JSON "status" field. HTTP, JSON and
 * network failures all become a false flag with a fixed message, never an exception thrown to the
 * caller.
 */
package com.example.root.readyassistcustomerapp.My_Service_Request_Details;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.example.root.readyassistcustomerapp.utils.ProjectConstant;
import com.example.root.readyassistcustomerapp.utils.Util;

public class MyService_Request_Details_Presenter {
    /**
     * Receives every result; set once in the constructor and used by all five requests' listeners.
     */
    MyService_Request_Details_Iview iView;
    /**
     * Shared by all five requests: each request's parseNetworkResponse writes it, and that
     * request's success listener reads it afterwards.
     */
    int statusCode;

    public MyService_Request_Details_Presenter(MyService_Request_Details_Iview iView) {
        this.iView = iView;
    }




    /**
     * Asks the server to cancel the given order and hands that screen back through cancelResult
     * with the outcome. Unlike the other calls it sends a form-encoded POST built from getParams
     * rather than a JSON body, so the server gets customerid, tokenid and orderid as form fields.
     */
    public void cancelOrders(final MyService_Request_Details that, final Customer_TO obj,String orderid){
        String url = ProjectConstant.url + "/raiserequest/cancelorder";

        // The app's shared queue.
        RequestQueue queue = Util.getInstance().getRequestQueue();


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("Logger cancel res", response);

                            // The body is parsed by hand here, so a non-JSON body, or one without
                            // a status field, lands in the JSONException catch as "Server is not
                            // responding".
                            JSONObject jsonResponse = new JSONObject(response);

                            // Any HTTP code other than 200 that still reaches this listener, e.g.
                            // 204, is reported as "Server is not responding".
                            if (statusCode == 200) {
                                // The JSON status is the server's own result code, separate from
                                // the HTTP status; 400 and 500 share one message, and any other
                                // value, e.g. 401 in the body, gets "Internal API Call error".
                                int status = jsonResponse.getInt("status");
                                if (status == 200) {
                                    String message = "Your order is cancelled";
                                    iView.cancelResult(that,true, message);
                                }else if(status == 400){
                                    String message = "Oops ! There seems to be a problem";
                                    iView.cancelResult(that,false, message);
                                }else if (status == 500){
                                    String message = "Oops ! There seems to be a problem";
                                    iView.cancelResult(that,false, message);
                                }else{
                                    String message = "Internal API Call error";
                                    iView.cancelResult(that,false, message);
                                }
                            } else {
                                String message = "Server is not responding";
                                iView.cancelResult(that,false, message);

                            }

                        } catch (JSONException e) {
                            String message = "Server is not responding";
                            iView.cancelResult(that,false, message);
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        String message;

                        // Matches on the error's text: a failed DNS lookup arrives wrapped in a
                        // Volley error whose string includes the cause's class name, and is
                        // reported as no connection.
                        if (volleyError.toString().contains("UnknownHostException")) {
                            message = "No internet connection available";
                            iView.cancelResult(that,false, message);

                        } else if (volleyError.toString().contains("AuthFailureError")) {
                            // Volley reports HTTP 401 and 403 as AuthFailureError, so a rejected
                            // token shows up here as invalid credentials.
                            message = "Invalid credentials";
                            iView.cancelResult(that,false, message);

                        } else {
                            // Timeouts, other HTTP errors and failed parses all fall through to
                            // this generic message.
                            message = "Server is not responding";
                            iView.cancelResult(that,false, message);

                        }
                    }
                }) {

            // Volley calls this while building the POST body and form-encodes the returned map;
            // orderid is captured from the method argument.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("customerid", obj.getCustomer_id());
                params.put("tokenid", obj.getAccess_token());
                params.put("orderid", orderid);


                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's worker thread before the response is delivered to a listener,
                // which is what lets onResponse read the code afterwards.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };

        // A 30 second timeout with zero retries sends the cancel once; a timeout reaches the error
        // listener as "Server is not responding" instead of the request being repeated.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // Returns right after queueing; the result reaches the view only through cancelResult.
        queue.add(stringRequest);
    }



    /**
     * Records a payment against a breakdown order by POSTing a JSON body of customer, token,
     * order, payment id and payment type, then reports the result through onBreakdownpayment.
     */
    public void createPayment(final MyService_Request_Details that, final Customer_TO obj, String orderid,String paymentId, String payment_type){

        try {

            String url = ProjectConstant.url + "/raiserequest/breakdownservice/payment";
            RequestQueue queue = Util.getInstance().getRequestQueue();
            // These keys must match what the server reads; createPayment_reg sends the same five
            // keys, and only the endpoint, HTTP method and callback differ.
            JSONObject json = new JSONObject();
            json.put("customerid", obj.getCustomer_id());
            json.put("tokenid", obj.getAccess_token());
            json.put("orderid", orderid);
            json.put("paymentid",paymentId);
            json.put("payment_type", payment_type);
            // JsonObjectRequest parses the reply itself, so a non-JSON body reaches the error
            // listener as a parse error and shows "Server is not responding" without entering the
            // catch below.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("Logger res",response.toString());
                            try {

                                // A JSON status other than 200 and an HTTP code other than 200 get
                                // the same contact-the-team message, so the view cannot tell them
                                // apart.
                                if (statusCode == 200) {
                                    int status = response.getInt("status");
                                    if (status == 200) {
                                        String message = "SUCCESS";
                                        iView.onBreakdownpayment(true, message);
                                    } else {
                                        String message = "There was some problem, please contact the RoadHelp team";
                                        iView.onBreakdownpayment(false, message);
                                    }
                                } else {
                                    String message = "There was some problem, please contact the RoadHelp team";
                                    iView.onBreakdownpayment(false, message);
                                }

                            } catch (JSONException e) {
                                // Reached when the reply has no status field that reads as an int.
                                e.printStackTrace();
                                String message = "Server is not responding";
                                iView.onBreakdownpayment(false, message);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    String message;

                    // Same text matching as in cancelOrders: a DNS failure means no connection and
                    // AuthFailureError means bad credentials.
                    if (volleyError.toString().contains("UnknownHostException")) {
                        message = "No internet connection available";
                        iView.onBreakdownpayment(false, message);
                    } else if (volleyError.toString().contains("AuthFailureError")) {
                        message = "Invalid credentials";
                        iView.onBreakdownpayment(false, message);
                    } else {
                        message = "Server is not responding";
                        iView.onBreakdownpayment(false, message);
                    }

                }
            }) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    // Stores this reply's HTTP code before delivery, just as in cancelOrders.
                    statusCode = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            // 15 seconds and zero retries, so a slow payment call is never posted twice; the
            // timeout goes to the error listener.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(jsonRequest);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * Same flow as createPayment, but sent as PUT to the regular-service payment endpoint and
     * reported through onRegularpayment.
     */
    public void createPayment_reg(final MyService_Request_Details that, final Customer_TO obj, String orderid,String paymentId, String payment_type){

        try {

            String url = ProjectConstant.url + "/raiserequest/ondemandcreate/regservice/payment";
            RequestQueue queue = Util.getInstance().getRequestQueue();
            JSONObject json = new JSONObject();
            json.put("customerid", obj.getCustomer_id());
            json.put("tokenid", obj.getAccess_token());
            json.put("orderid", orderid);
            json.put("paymentid",paymentId);
            json.put("payment_type", payment_type);
            // PUT, unlike the POST used for breakdown payments; Volley still sends the JSON object
            // as the request body.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.PUT, url, json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("Logger res",response.toString());
                            try {

                                // statusCode is this presenter's shared field, written by the
                                // parseNetworkResponse override below before this listener runs.
                                if (statusCode == 200) {
                                    int status = response.getInt("status");
                                    if (status == 200) {
                                        String message = "SUCCESS";
                                        iView.onRegularpayment(true, message);
                                    } else {
                                        String message = "There was some problem, please contact the RoadHelp team";
                                        iView.onRegularpayment(false, message);
                                    }
                                } else {
                                    String message = "There was some problem, please contact the RoadHelp team";
                                    iView.onRegularpayment(false, message);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                String message = "Server is not responding";
                                iView.onRegularpayment(false, message);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    String message;

                    if (volleyError.toString().contains("UnknownHostException")) {
                        message = "No internet connection available";
                        iView.onRegularpayment(false, message);
                    } else if (volleyError.toString().contains("AuthFailureError")) {
                        message = "Invalid credentials";
                        iView.onRegularpayment(false, message);
                    } else {
                        message = "Server is not responding";
                        iView.onRegularpayment(false, message);
                    }

                }
            }) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    statusCode = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            // Same single 15 second attempt as createPayment.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(jsonRequest);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }







    /**
     * Checks a coupon against an order and, if the server accepts it, passes the coupon name back
     * with the discount id and amounts so the view can show the new total. On every failure the
     * name and id are null and the amounts 0, so the view should read them only when the flag is
     * true.
     */
    public void applyDiscount(final MyService_Request_Details that, final Customer_TO obj, String orderid, String coupon_name){

        try {

            // Only the customer, token, order id and coupon name are sent; the amounts come back
            // from the server.
            String url = ProjectConstant.url + "/discount/check";
            RequestQueue queue = Util.getInstance().getRequestQueue();
            JSONObject json = new JSONObject();
            json.put("customerid", obj.getCustomer_id());
            json.put("tokenid", obj.getAccess_token());
            json.put("orderid", orderid);
            json.put("coupon_name", coupon_name);
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                if (statusCode == 200) {
                                    int status = response.getInt("status");
                                    if (status == 200) {
                                        String message = "SUCCESS";
                                        // All four data fields are read before the callback, so a
                                        // reply missing any one of them goes to the catch and is
                                        // reported as a failure, even with a JSON status of 200.
                                        JSONObject dataObj = response.getJSONObject("data");
                                        double discount_amount = dataObj.getDouble("discount_amount");
                                        double final_amount = dataObj.getDouble("final_amount");
                                        // getInt truncates a fractional number, so a due_amount of
                                        // 149.5 arrives as 149, while discount_amount and
                                        // final_amount keep their fractions.
                                        int due_amount = dataObj.getInt("due_amount");
                                        String discount_id = dataObj.getString("discountid");

                                        // coupon_name is the caller's argument echoed back, not a
                                        // value read from the reply.
                                        iView.onDiscountApply(true, message,coupon_name,discount_amount,discount_id,final_amount,due_amount);
                                    } else {
                                        // On failure the server sends the error text in "data"
                                        String message = response.getString("data");
                                        // getString also returns a non-string data value as text;
                                        // a missing data field goes to the catch instead.
                                        iView.onDiscountApply(false,message, null, 0, null, 0,0);
                                    }
                                } else {
                                    String message = "There was some problem, please contact the RoadHelp team";
                                    iView.onDiscountApply(false, message, null, 0, null, 0,0);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                String message = "Server is not responding";
                                iView.onDiscountApply(false, message, null, 0, null, 0,0);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    String message;

                    // Network failures give the same null and zero values as server-side
                    // rejections.
                    if (volleyError.toString().contains("UnknownHostException")) {
                        message = "No internet connection available";
                        iView.onDiscountApply(false, message, null, 0, null, 0,0);
                    } else if (volleyError.toString().contains("AuthFailureError")) {
                        message = "Invalid credentials";
                        iView.onDiscountApply(false, message, null, 0, null, 0,0);
                    } else {
                        message = "Server is not responding";
                        iView.onDiscountApply(false, message, null, 0, null, 0,0);
                    }

                }
            }) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    // Stores this reply's HTTP code for the success listener, as the other
                    // requests do.
                    statusCode = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            // One 15 second attempt, as for the payment calls.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(jsonRequest);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * Sends an order and its due amount to the verify endpoint and passes the server's boolean
     * answer to onVerifyCheck. The flag is false on every failure, so a false flag alone does not
     * mean the server answered no; the success argument tells them apart.
     */
    public void checkService(final MyService_Request_Details that, final Customer_TO obj, String orderid, int amount){

        try {

            String url = ProjectConstant.url + "/order/listverify";
            RequestQueue queue = Util.getInstance().getRequestQueue();
            JSONObject json = new JSONObject();
            json.put("customerid", obj.getCustomer_id());
            json.put("tokenid", obj.getAccess_token());
            json.put("orderid", orderid);
            // Sent as a JSON number because amount is an int, e.g. 149 rather than "149".
            json.put("due_amount", amount);
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                if (statusCode == 200) {
                                    int status = response.getInt("status");
                                    if (status == 200) {
                                        String message = "SUCCESS";
                                        // getBoolean accepts a JSON boolean or the strings true
                                        // and false in any case; any other value throws and is
                                        // reported as a failure through the catch.
                                        boolean flag = response.getBoolean("data");

                                        iView.onVerifyCheck(true, message,flag);
                                    } else {
                                        String message = "There was some problem, please contact the RoadHelp team";
                                        iView.onVerifyCheck(false,message, false);
                                    }
                                } else {
                                    String message = "There was some problem, please contact the RoadHelp team";
                                    iView.onVerifyCheck(false, message, false);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                String message = "Server is not responding";
                                iView.onVerifyCheck(false, message, false);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    String message;

                    // Same error mapping as the other requests, with the flag forced to false.
                    if (volleyError.toString().contains("UnknownHostException")) {
                        message = "No internet connection available";
                        iView.onVerifyCheck(false, message, false);
                    } else if (volleyError.toString().contains("AuthFailureError")) {
                        message = "Invalid credentials";
                        iView.onVerifyCheck(false, message, false);
                    } else {
                        message = "Server is not responding";
                        iView.onVerifyCheck(false, message, false);
                    }

                }
            }) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    // Stores this reply's HTTP code before delivery, like the other requests.
                    statusCode = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            // A single 15 second attempt, like the other JSON calls.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(jsonRequest);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
}
