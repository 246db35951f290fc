/*
 * Posts a customer's new password to the server's edit-password endpoint and turns the reply into
 * a success flag and a user-facing message for the view. changePassword builds a form-encoded POST
 * on the app-wide queue. parseNetworkResponse stores the HTTP status in a field, and the response
 * listener then checks that status and the body's own status code before calling OnResult once.
 * Network failures go to the error listener instead, which picks a message by matching the error's
 * text.
 */
package com.example.root.readyassistcustomerapp.Passcode;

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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.example.root.readyassistcustomerapp.utils.ProjectConstant;
import com.example.root.readyassistcustomerapp.utils.Util;

/**
 * Sends the new password to the server and reports the result through iview, on the app's shared
 * request queue.
 */
public class Passcode_Change_Presenter {

    /**
     * HTTP status of the latest reply, written by parseNetworkResponse while Volley parses the
     * reply, before the listener reads it on delivery; it stays 0 until a reply has been parsed.
     */
    int statusCode;

    PasscodeChange_iview iview;

    public Passcode_Change_Presenter(PasscodeChange_iview iview) {
        this.iview = iview;
    }

    /**
     * that is handed back untouched to OnResult. custObj must be non-null, because its token and
     * customer id are read only when Volley builds the body in getParams, after this method has
     * returned.
     */
    public void changePassword(final PasswordChange that, final Customer_TO custObj, final String password)
    {
        String url = ProjectConstant.url.concat("/customer/editpass");

        RequestQueue queue = Util.getInstance().getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String message;
                    // Volley sends HTTP statuses outside 2xx to the error listener, so this check
                    // only separates exactly 200 from other 2xx replies, and only 200 goes on to
                    // read the body.
                    if(statusCode == 200)
                    {
                        // The body carries its own status code, separate from HTTP; getInt throws
                        // JSONException if the field is absent or can't be read as an int, which
                        // lands in the catch below.
                        int status = jsonResponse.getInt("status");

                        // Each known body status maps to a fixed message, and only 200 reports
                        // success; any unlisted code, for example 302, falls to the final else.
                        if(status == 200) {
                            message = "Password Changed";
                            iview.OnResult(that, true, message);
                        }
                        else if(status == 204)
                        {
                            message = "Email id not found";
                            iview.OnResult(that, false, message);
                        }
                        else if(status == 400)
                        {
                            message = "There was some problem";
                            iview.OnResult(that, false, message);
                        }
                        else if(status == 500)
                        {
                            message = "User does not exists, Please register";
                            iview.OnResult(that, false, message);
                        }
                        else if(status == 401)
                        {
                            message = "Internal API Call error";
                            iview.OnResult(that, false, message);
                        }
                        else
                        {
                            message = "Server is not responding";
                            iview.OnResult(that, false, message);
                        }
                    }
                    else
                    {
                        message = "Server is not responding";
                        iview.OnResult(that, false, message);
                    }
                }
                catch (JSONException e) {
                    // A non-JSON body or a missing status field ends here and is reported as a
                    // generic failure.
                    e.printStackTrace();
                    String message = "Server is not responding";
                    iview.OnResult(that, false, message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String message;
                // Matches on the error's string form: an unknown host reads as no connection, an
                // auth failure as bad credentials, and anything else, including a timeout, as the
                // server not responding.
                if(volleyError.toString().contains("UnknownHostException")) {
                    message = "No internet connection available";
                    iview.OnResult(that, false, message);
                }
                else if(volleyError.toString().contains("AuthFailureError")) {
                    message = "Invalid credentials";
                    iview.OnResult(that, false, message);
                }
                else {
                    message = "Server is not responding";
                    iview.OnResult(that, false, message);
                }
            }
        }
        ){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                // Sent as form fields in the POST body; PasswordChange passes the password already
                // trimmed.
                params.put("tokenid", custObj.getAccess_token());
                params.put("customerid", custObj.getCustomer_id());
                params.put("password", password);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("secret_key", "YOUR_SECRET_KEY");
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Captures the HTTP status before the normal string parsing, because the success
                // listener receives only the body and has no other way to see it.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // 30-second timeout with zero retries, so a slow server gets a single attempt and then the
        // error listener's generic message; the backoff multiplier changes nothing without
        // retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
