/*
 * Sends a registration request with name, mobile and email as POST form parameters through the
 * shared Volley queue. It turns the outcome into a success flag and a user-facing message
 * delivered to the IRegister_View. The HTTP status is captured in parseNetworkResponse into the
 * statusCode field before onResponse reads it. When HTTP is 200, the JSON body's "status" field
 * picks the message. Network failures are sorted by the exception name found in the error text.
 */
package com.example.root.readyassistcustomerapp.Register;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.example.root.readyassistcustomerapp.utils.ProjectConstant;
import com.example.root.readyassistcustomerapp.utils.Util;

public class Register_Presenter {
    IRegister_View iRegister_view;
    /**
     * Written in parseNetworkResponse and read in onResponse for the same request. Volley parses
     * before it delivers, so the value is set by the time onResponse runs.
     */
    int statusCode;

    public Register_Presenter(IRegister_View iRegister_view) {
        this.iRegister_view = iRegister_view;
    }

    public void clear() {
        this.iRegister_view.clearText();
    }

    /**
     * The "that" screen is passed through untouched to every OnRegisterResult call, and "obj"
     * supplies the form parameters when Volley calls getParams.
     */
    public void doRegister(final Register_Screen that,final Register_TO obj) {
        String url= ProjectConstant.url.concat("/otp/usercreate");
        RequestQueue queue = Util.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Any HTTP status other than 200 that still reaches onResponse, such as
                    // another 2xx code, takes the generic failure branch below.
                    if(statusCode==200){
                        JSONObject jsonObject=new JSONObject(response);
                        int response_status=jsonObject.getInt("status");
                        String message;
                        // The app-level result lives in the JSON body, not the HTTP code. For
                        // example, an HTTP 200 with {"status":409} reports "Mobile number already
                        // exists". Only 200 counts as success, and unlisted codes get the generic
                        // message.
                        switch (response_status){
                            case 200:
                                message="We have sent you an OTP";
                                iRegister_view.OnRegisterResult(that, true, message);
                                break;
                            case 400:
                                message="There was some problem";
                                iRegister_view.OnRegisterResult(that, false, message);
                                break;
                            case 409:
                                message="Mobile number already exists";
                                iRegister_view.OnRegisterResult(that, false, message);
                                break;
                            case 408:
                                message="Email ID already exists";
                                iRegister_view.OnRegisterResult(that, false, message);
                                break;
                            case 500:
                                message="Server is not responding";
                                iRegister_view.OnRegisterResult(that, false, message);
                                break;
                            default:
                                message="Server is not responding";
                                iRegister_view.OnRegisterResult(that, false, message);
                                break;
                        }
                    }
                    else{
                        String message="Server is not responding";
                        // Only this branch clears the form fields before reporting. The
                        // JSON-status failures above leave the fields as typed.
                        clear();
                        iRegister_view.OnRegisterResult(that,false,message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String message="Server is not responding";
                    iRegister_view.OnRegisterResult(that,false,message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message;
                // The error is classified by searching its string form for exception class names.
                // An UnknownHostException, for example, maps to "No internet connection
                // available".
                if (error.toString().contains("UnknownHostException")) {
                    message = "No internet connection available";
                    iRegister_view.OnRegisterResult(that,false,message);
                }
                else if (error.toString().contains("AuthFailureError")) {
                    message = "Invalid credentials";
                    iRegister_view.OnRegisterResult(that,false,message);
                }  else {
                    message = "Server is not responding";
                    iRegister_view.OnRegisterResult(that,false,message);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name",obj.getName());
                params.put("mobile_no",obj.getMobile());
                params.put("email",obj.getEmail());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("secret_key","YOUR_SECRET_KEY");
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        int socketTimeout=30000;
        // A 30000 ms timeout with zero retries, so a slow server gives exactly one attempt and
        // then one error callback.
        RetryPolicy policy=new DefaultRetryPolicy(socketTimeout,0,1.0f);
        stringRequest.setRetryPolicy(policy);
        queue.add(stringRequest);
    }

}
