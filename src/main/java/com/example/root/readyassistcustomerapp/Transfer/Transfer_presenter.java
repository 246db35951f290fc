/*
 * Posts a new customer phone number, the current customer's id and token, and a registration
 * number to the /otp/transferotp endpoint. It reports the outcome to a Transfer_iview as a success
 * flag plus a user-facing message. onTransfer builds a Volley StringRequest. Its
 * parseNetworkResponse override stores the HTTP status in statusCode before the success listener
 * reads it. The listener then branches on the JSON body's own "status" value, and the error
 * listener maps network failures to messages.
 */
package com.example.root.readyassistcustomerapp.Transfer;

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

public class Transfer_presenter {

    Transfer_iview iView;
    /**
     * HTTP status of the latest response. It is shared by every request this presenter sends, and
     * each response overwrites it just before its listener runs.
     */
    int statusCode;

    public Transfer_presenter(Transfer_iview iView) {
        this.iView = iView;
    }

    /**
     * Queues the request and returns at once, and the view hears back later. custObj must be
     * non-null, because getParams reads its id and token when Volley sends the request.
     */
    public void onTransfer(Transfer_Activity that , Customer_TO custObj , String mobile_number , String regNumber){
        String url = ProjectConstant.url.concat("/otp/transferotp");
        RequestQueue queue = Util.getInstance().getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // Only an exact HTTP 200 counts, so a 204 gets the generic message.
                            // Volley sends statuses outside 2xx to the error listener instead.
                            if(statusCode == 200){
                                // The body carries its own status code, separate from the HTTP
                                // one. getInt throws JSONException if the key is missing.
                                int status = jsonResponse.getInt("status");
                                if(status == 200){
                                    // For example, a "data" value of "abc" gives "A pin has been
                                    // sent to ABC".
                                    String message = "A pin has been sent to ".concat(jsonResponse.getString("data").toUpperCase());
                                    iView.OnTransferResult(that , true ,message);
                                }else if(status == 409){
                                    String message = "No registered users found with the given mobile number";
                                    iView.OnTransferResult(that ,false,  message);
                                }else if(status == 500){
                                    String message = "There was some problem";
                                    iView.OnTransferResult(that ,false,  message);
                                }else if(status == 401){
                                    String message = "Internal API Call error";
                                    iView.OnTransferResult(that ,false,  message);
                                }else {
                                    String message = "Server is not responding";
                                    iView.OnTransferResult(that ,false,  message);
                                }
                            }else {
                                String message = "Server is not responding";
                                iView.OnTransferResult(that ,false,  message);
                            }
                        } catch (JSONException e) {
                            // OnTransferResult is not called on this path, so a body that isn't
                            // JSON or lacks these keys only prints a stack trace.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Errors are told apart by their text. A wrapped cause appears in
                        // toString, so a failed DNS lookup shows up as UnknownHostException.
                        if(volleyError.toString().contains("UnknownHostException")){
                            String message = "No internet connection available";
                            iView.OnTransferResult(that ,false,  message);
                        }else if(volleyError.toString().contains("AuthFailureError")){
                            String message = "Invalid pin";
                            iView.OnTransferResult(that ,false,  message);
                        }else {
                            String message = "Server is not responsing";
                            iView.OnTransferResult(that ,false,  message);
                        }
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams()
            {

                // These become the form-encoded POST body. They are read only when Volley builds
                // the request.
                Map<String, String> params = new HashMap<String, String>();
                params.put("new_customer_phone_no",mobile_number);
                params.put("customerid",custObj.getCustomer_id());
                params.put("tokenid", custObj.getAccess_token());
                params.put("regNo", regNumber);
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs before the listener gets this response, so onResponse sees this response's
                // status.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };

        // Uses a 30 second timeout with zero retries, so a slow server causes one error callback
        // rather than a repeated POST.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
