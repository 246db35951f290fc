/*
 * Asks the server, through a POST to /subscriptions/check, whether one subscription is still
 * active, and passes the answer to a Vehicle_Iview. onSubscriptionCheck sends the customer id,
 * token and subscription id as form fields with a secret_key header. It records the HTTP status in
 * statusCode from parseNetworkResponse so the success listener can test it. A body status of 200
 * delivers the server's boolean along with the given subscription and list. Every other outcome,
 * including unparsable JSON and network errors, delivers false, a message and nulls.
 */
package com.example.root.readyassistcustomerapp.Vehicle;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.example.root.readyassistcustomerapp.utils.ProjectConstant;
import com.example.root.readyassistcustomerapp.utils.Util;

public class Vehicle_Presenter {

    Vehicle_Iview iView;
    /**
     * Shared by every request from this presenter. Each response overwrites it right before its
     * own listener runs.
     */
    int statusCode;

    public Vehicle_Presenter(Vehicle_Iview iView) {
        this.iView = iView;
    }

    /**
     * Returns straight away, and the view's onResult follows when the response or error arrives.
     * custObj and subObj must be non-null because getParams reads them when the request goes out.
     */
    public void onSubscriptionCheck(Vehicle_Screen that , Customer_TO custObj , Subscription_TO subObj , List<Subscription_TO> filter_list){
        String url = ProjectConstant.url.concat("/subscriptions/check");
        RequestQueue queue = Util.getInstance().getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse;
                            Log.d("Logger check res" ,response);
                            jsonResponse = new JSONObject(response);
                            // Accepts HTTP 200 only, so other 2xx statuses get the generic
                            // message. Statuses outside 2xx reach the error listener.
                            if(statusCode == 200){
                                int status = jsonResponse.getInt("status");
                                if(status == 200){
                                    // getBoolean accepts a boolean or the strings "true" and
                                    // "false". Any other value throws and lands in the catch
                                    // below.
                                    Boolean active = jsonResponse.getBoolean("data");
                                    String message = "Active/Inactive";
                                    // On success, the same subscription and list come back so the
                                    // screen can mark that entry expired when active is false.
                                    iView.onResult(that , true , message , subObj , active , filter_list);
                                }else if(status == 400){
                                    String message = "Oops ! There seems to be some problem";
                                    // Failure paths pass null for both objects, so the view may
                                    // use them only when result is true.
                                    iView.onResult(that ,false,  message , null , false , null);
                                }else if(status == 500){
                                    String message = "There was some problem";
                                    iView.onResult(that ,false,  message , null , false , null);
                                }else if(status == 401){
                                    String message = "Internal API Call error";
                                    iView.onResult(that ,false,  message , null , false , null);
                                }else {
                                    String message = "Server is not responding";
                                    iView.onResult(that ,false,  message , null , false , null);
                                }
                            }else {
                                String message = "Server is not responding";
                                iView.onResult(that ,false,  message , null , false , null);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or lacks status or data, still produces a
                            // failure callback, so the screen's progress dialog gets closed.
                            e.printStackTrace();
                            String message = "Server is not responding";
                            iView.onResult(that ,false,  message , null , false , null);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Told apart by the error's text, which includes any wrapped cause. A
                        // failed DNS lookup is therefore shown as having no connection.
                        if(volleyError.toString().contains("UnknownHostException")){
                            String message = "No internet connection available";
                            iView.onResult(that ,false,  message , null , false , null);
                        }else if(volleyError.toString().contains("AuthFailureError")){
                            String message = "Invalid pin";
                            iView.onResult(that ,false,  message , null , false , null);
                        }else {
                            String message = "Server is not responding";
                            iView.onResult(that ,false,  message , null , false , null);
                        }
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("customerid",custObj.getCustomer_id());
                params.put("tokenid", custObj.getAccess_token());
                params.put("subscriptionid", subObj.get_id());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sent as a request header, apart from the form fields that getParams supplies.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("secret_key", "YOUR_SECRET_KEY");
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Called before the response is handed to the listener, so statusCode matches this
                // response when onResponse reads it.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // Makes one attempt with a 30 second timeout. A timeout's text matches neither check
        // above, so it ends in "Server is not responding" rather than a resend.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
