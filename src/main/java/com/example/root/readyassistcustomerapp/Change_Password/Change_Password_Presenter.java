/*
 * Requests a password reset for an email address and reports the outcome to a view as a success
 * flag plus a user-facing message. changePassword builds a Volley string request and adds it to
 * the shared queue from Util. Its callbacks later turn the HTTP status, the JSON body status or
 * the Volley error into a fixed message for iview.OnPassChange. parseNetworkResponse stores the
 * HTTP status in the statusCode field before onResponse reads it, so the two callbacks share that
 * field. The caller must set the screen's pd dialog before calling, because every callback
 * dismisses it.
 */
package com.example.root.readyassistcustomerapp.Change_Password;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.example.root.readyassistcustomerapp.utils.ProjectConstant;
import com.example.root.readyassistcustomerapp.utils.Util;

public class Change_Password_Presenter {
    Change_Password_iview iview;
    /**
     * Holds the HTTP status of the most recently parsed response; written in parseNetworkResponse
     * and read afterward in onResponse.
     */
    int statusCode;
    public Change_Password_Presenter(Change_Password_iview iview) {
        this.iview = iview;
    }
    /**
     * Sends a PUT with the email as a form parameter. Every path dismisses that.pd. A 200 HTTP
     * reply whose body status is not 200, 204, 400, 401 or 500 is reported as "Server is not
     * responding".
     */
    public void changePassword(final Change_Password_Screen that, final String email) {
        String URL = ProjectConstant.url + "/otp/passchange";
        RequestQueue MyRequestQueue = Util.getInstance().getRequestQueue();
        StringRequest postrequest = new StringRequest(Request.Method.PUT, URL, new com.android.volley.Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    // A body that is not a JSON object throws JSONException here, before any
                    // branch runs, and the catch below reports it.
                    JSONObject jsonObject = new JSONObject(response);
                    // The HTTP-level code comes from the field set in parseNetworkResponse, so
                    // another success code such as 201 falls to the else branch even when the body
                    // is valid.
                    if (statusCode == 200) {
                        that.pd.dismiss();
                        // getInt throws JSONException when "status" is missing or not numeric,
                        // which lands in the catch block below.
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            String message = "SUCCESS";
                            iview.OnPassChange(that, true,message);
                        } else if (status == 204) {
                            String message = "Email id not found";
                            iview.OnPassChange(that, false,message);
                    } else if (status == 400) {
                        String message = "There was some problem";
                        iview.OnPassChange(that, false,message);
                    }else if(status==500){
                            String message = "User does not exists, Please register";
                            iview.OnPassChange(that, false,message);
                        }else if(status==401){
                            String message = "Internal API Call error";
                            iview.OnPassChange(that, false,message);
                        }else {
                            String message = "Server is not responding";
                            iview.OnPassChange(that, false,message);
                        }
                    } else {
                        that.pd.dismiss();
                        String message = "Server is not responding";
                        iview.OnPassChange(that, false,message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    that.pd.dismiss();
                    String message = "Server is not responding";
                    iview.OnPassChange(that, false, message);

                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                that.pd.dismiss();
                String message;
                // The error is classified by substring of its string form; an error whose text
                // contains UnknownHostException maps to the no-internet message.
                if (error.toString().contains("UnknownHostException")) {
                    message = "No internet connection available";
                    iview.OnPassChange(that, false,message);
                } else if (error.toString().contains("AuthFailureError")) {
                    message = "Invalid credentials";
                    iview.OnPassChange(that, false,message);
                } else {
                    message = "Server is not responding";
                    iview.OnPassChange(that, false,message);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("email", email);

                return MyData;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("secret_key", "YOUR_SECRET_KEY");
                return MyData;
            }
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The status is recorded before the body is decoded, so it is already set when
                // Volley delivers the response to onResponse.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // A 30-second timeout with zero retries means a slow reply is never resent; a timeout
        // reaches the error listener and yields the generic message.
        postrequest.setRetryPolicy(new DefaultRetryPolicy(30000,0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyRequestQueue.add(postrequest);
    }
}
