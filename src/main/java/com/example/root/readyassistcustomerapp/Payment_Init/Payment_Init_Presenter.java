/*
 * Sends three kinds of order requests to the server and reports each outcome to a
 * Payment_Init_iview: recording a breakdown-service payment, recording a regular-service payment,
 * and checking a coupon against an order. Each method builds a JSON body from the customer's id
 * and token plus the order details and queues a JsonObjectRequest on the app-wide queue.
 * parseNetworkResponse copies the HTTP status into a shared field that the success listener reads.
 * The listeners turn the HTTP status, the body status or a Volley error into a flag and message
 * for the matching iview callback.
 */
package com.example.root.readyassistcustomerapp.Payment_Init;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;

import org.json.JSONException;
import org.json.JSONObject;
import com.example.root.readyassistcustomerapp.utils.ProjectConstant;
import com.example.root.readyassistcustomerapp.utils.Util;

public class Payment_Init_Presenter {
    
    /**
     * Shared by all three request types; each request's parseNetworkResponse writes its HTTP
     * status here before that request's success listener reads it.
     */
    int statusCode;
    Payment_Init_iview iview;
    /**
     * Written only by the breakdown payment's error listener; the other listeners keep their
     * message in a local variable.
     */
    String message = "";

    public Payment_Init_Presenter(Payment_Init_iview iview) {
        this.iview = iview;
    }

    /**
     * that is not used here. obj must be non-null; its id and token are read synchronously while
     * building the body, so a null obj throws out of this method before anything is queued.
     */
    public void createPayment(final Payment_Initialize that, final Customer_TO obj, final String orderid, final String paymentId, final String payment_type)
    {
        // A JSONException while building the body is caught at the end of the method: nothing is
        // queued and no iview callback fires.
        try {
            String url = ProjectConstant.url.concat("/raiserequest/breakdownservice/payment");

            RequestQueue queue = Util.getInstance().getRequestQueue();

            JSONObject json = new JSONObject();
            json.put("customerid", obj.getCustomer_id());
            json.put("tokenid", obj.getAccess_token());
            json.put("orderid", orderid);
            json.put("paymentid", paymentId);
            json.put("payment_type", payment_type);

            // POST with the JSON object as the body. Volley parses the reply into a JSONObject,
            // and a non-JSON reply reaches the error listener as a parse error, not the catch
            // inside onResponse.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Logs the raw reply before any checks, on failure replies as well as success.
                    Log.d("Logger res", response.toString());
                    try {
                        String message;
                        // Only HTTP 200 goes on to read the body; any other 2xx status gets the
                        // support-team message.
                        if(statusCode == 200)
                        {
                            // Body status 200 is the only success. Any other value is a failure,
                            // and a missing status field becomes one through the catch.
                            int status = response.getInt("status");

                            if(status == 200)
                            {
                                message = "SUCCESS";
                                iview.onBreakdownpayment(true, message);
                            }
                            else
                            {
                                message = "There was some problem, please contact the support team";
                                iview.onBreakdownpayment(false, message);
                            }
                        }
                        else
                        {
                            message = "There was some problem, please contact the support team";
                            iview.onBreakdownpayment(false, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        String message = "Server is not responding";
                        iview.onBreakdownpayment(false, message);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Matches on the error's string form; timeouts and parse errors fall through
                    // to the generic message.
                    if (volleyError.toString().contains("UnknownHostException")) {
                        message = "No internet connection available";
                        iview.onBreakdownpayment(false, message);
                    }
                    else if (volleyError.toString().contains("AuthFailureError")) {
                        message = "Invalid credentials";
                        iview.onBreakdownpayment(false, message);
                    }
                    else {
                        message = "Server is not responding";
                        iview.onBreakdownpayment(false, message);
                    }
                }
            }) {
                // Copies the HTTP status before the default JSON parsing, since the listener
                // receives only the parsed body.
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    statusCode = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            // 15-second timeout and zero retries: each call sends the request once, and a timeout
            // goes straight to the error listener.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Returns at once; the outcome arrives later through a single onBreakdownpayment call.
            queue.add(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as createPayment, but sent as PUT to the regular-service endpoint and reported
     * through onRegularpayment.
     */
    public void createPayment_reg(final Payment_Initialize that, final Customer_TO obj, final String orderid, final String paymentId, final String payment_type)
    {
        try {
            String url = ProjectConstant.url.concat("/raiserequest/ondemandcreate/regservice/payment");

            RequestQueue queue = Util.getInstance().getRequestQueue();

            JSONObject json = new JSONObject();
            json.put("customerid", obj.getCustomer_id());
            json.put("tokenid", obj.getAccess_token());
            json.put("orderid", orderid);
            json.put("paymentid", paymentId);
            json.put("payment_type", payment_type);

            // PUT here, where the breakdown payment uses POST; the body fields are identical.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.PUT, url, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("Logger res", response.toString());
                    try {
                        String message;
                        // As in createPayment, only HTTP 200 reads the body, and only body status
                        // 200 counts as success.
                        if(statusCode == 200)
                        {
                            int status = response.getInt("status");

                            if(status == 200)
                            {
                                message = "SUCCESS";
                                iview.onRegularpayment(true, message);
                            }
                            else
                            {
                                message = "There was some problem, please contact the support team";
                                iview.onRegularpayment(false, message);
                            }
                        }
                        else
                        {
                            message = "There was some problem, please contact the support team";
                            iview.onRegularpayment(false, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        String message = "Server is not responding";
                        iview.onRegularpayment(false, message);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The message is a local here, so this listener leaves the shared message
                    // field untouched.
                    String message;
                    if (volleyError.toString().contains("UnknownHostException")) {
                        message = "No internet connection available";
                        iview.onRegularpayment(false, message);
                    }
                    else if (volleyError.toString().contains("AuthFailureError")) {
                        message = "Invalid credentials";
                        iview.onRegularpayment(false, message);
                    }
                    else {
                        message = "Server is not responding";
                        iview.onRegularpayment(false, message);
                    }
                }
            }) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    statusCode = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Returns at once; the result comes back through onRegularpayment.
            queue.add(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks a coupon name against an order. On success it passes back the coupon name it was
     * given, together with the discount, final amount and discount id from the server's reply.
     */
    public void applyDiscount(final Payment_Initialize that, final Customer_TO obj, final String orderid, final String coupon_name)
    {
        try {
            String url = ProjectConstant.url.concat("/discount/check");

            RequestQueue queue = Util.getInstance().getRequestQueue();

            JSONObject json = new JSONObject();
            json.put("customerid", obj.getCustomer_id());
            json.put("tokenid", obj.getAccess_token());
            json.put("orderid", orderid);
            json.put("coupon_name", coupon_name);

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String message;
                        // Only HTTP 200 reads the body; other 2xx statuses get the support-team
                        // message with empty discount values.
                        if(statusCode == 200)
                        {
                            int status = response.getInt("status");

                            if(status == 200)
                            {
                                message = "SUCCESS";
                                // Success needs data.discount_amount, data.final_amount and
                                // data.discountid. For example, data {discount_amount: 50,
                                // final_amount: 450, discountid: "d1"} yields
                                // onDiscountApply(true, "SUCCESS", coupon_name, 50.0, "d1",
                                // 450.0). A missing field sends the catch's generic message
                                // instead.
                                JSONObject dataObj = response.getJSONObject("data");
                                double discount_amount = dataObj.getDouble("discount_amount");
                                double final_amount = dataObj.getDouble("final_amount");
                                String discount_id = dataObj.getString("discountid");
                                iview.onDiscountApply(true, message, coupon_name, discount_amount, discount_id, final_amount);
                            }
                            else
                            {
                                // For a rejected coupon, the server's own data text becomes the
                                // message shown; if data is absent, getString throws and the catch
                                // sends the generic message.
                                message = response.getString("data");
                                // Every failure callback in this method passes a null coupon, a
                                // null id and zero amounts, so the view must check result before
                                // using them.
                                iview.onDiscountApply(false, message, null, 0, null, 0);
                            }
                        }
                        else
                        {
                            message = "There was some problem, please contact the support team";
                            iview.onDiscountApply(false, message, null, 0, null, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        String message = "Server is not responding";
                        iview.onDiscountApply(false, message, null, 0, null, 0);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    String message;
                    if (volleyError.toString().contains("UnknownHostException")) {
                        message = "No internet connection available";
                        iview.onDiscountApply(false, message, null, 0, null, 0);
                    }
                    else if (volleyError.toString().contains("AuthFailureError")) {
                        message = "Invalid credentials";
                        iview.onDiscountApply(false, message, null, 0, null, 0);
                    }
                    else {
                        message = "Server is not responding";
                        iview.onDiscountApply(false, message, null, 0, null, 0);
                    }
                }
            }) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    // Copies the HTTP status before JSON parsing, for the listener's 200 check
                    // above.
                    statusCode = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            // Same 15-second single-attempt policy as the payment requests.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
