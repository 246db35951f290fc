/*
 * Sends profile edits to the server with Volley: updateProfile posts a changed gender or location
 * to "/customer/edit", and updateMobile sends a new number to "/otp/mobileotp" with PUT. Each
 * request records the HTTP status in the shared statusCode field from parseNetworkResponse, and
 * its listener then reads the JSON body's own "status" field and maps it to a message. Every
 * branch of the listeners reports through one profile_iview callback, passing the customer object
 * on success and null otherwise. Both requests run on the app-wide queue from Util with a 30
 * second timeout and no retries.
 */
package com.example.root.readyassistcustomerapp.My_Profile;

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

public class profile_presenter {

    /**
     * HTTP status of the latest response, written by parseNetworkResponse before the listener
     * runs; one field is shared by both request types.
     */
    int statusCode;
    /**
     * Receives every result; Volley delivers listener calls on the main thread, so the callbacks
     * may touch views directly.
     */
    profile_iview iView;

    public profile_presenter(profile_iview iView) {
        this.iView = iView;
    }

    /**
     * custObj carries the new values and is handed back on success; obj supplies the customer id
     * and access token.
     */
    public void updateProfile(final My_Profile_Screen that, final Customer_TO custObj, final Customer_TO obj) {

        String url = ProjectConstant.url.concat("/customer/edit");
        RequestQueue queue = Util.getInstance().getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String message = "";
                    // Two checks: the HTTP status must be 200, then the body's "status" must be
                    // 200 too. Any other body status is a failure, e.g. 409 or 500 give "There was
                    // some problem" and 401 gives "Internal API Call error".
                    if (statusCode == 200) {
                        int status = jsonResponse.getInt("status");
                        if (status == 200) {
                            // The value is unused, but getString throws JSONException when "data"
                            // is missing, so the catch turns such a reply into a failure even with
                            // status 200.
                            jsonResponse.getString("data");
                            message = "Profile is updated";
                            // Hands back the edited copy, which the screen then keeps as its
                            // profile.
                            iView.OnProfileUpdate(that, true, message, custObj);
                        } else if (status == 409) {
                            message = "There was some problem";
                            iView.OnProfileUpdate(that, false, message, null);
                        } else if (status == 500) {
                            message = "There was some problem";
                            iView.OnProfileUpdate(that, false, message, null);
                        } else if (status == 401) {
                            message = "Internal API Call error";
                            iView.OnProfileUpdate(that, false, message, null);
                        } else {
                            message = "There was some problem";
                            iView.OnProfileUpdate(that, false, message, null);
                        }
                    } else {
                        message = "Server is not responding";
                        iView.OnProfileUpdate(that, false, message, null);
                    }

                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks "status", is reported as the server
                    // not responding.
                    e.printStackTrace();
                    String message = "Server is not responding";
                    iView.OnProfileUpdate(that, false, message, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String message = "";
                // The kind of error is found by searching the error's string form; a failed host
                // lookup shows up as UnknownHostException and maps to the no-connection message.
                if ((volleyError.toString().contains("UnknownHostException"))) {
                    message = "No internet connection available";
                    iView.OnProfileUpdate(that, false, message, null);
                } else if ((volleyError.toString().contains("AuthFailureError"))) {
                    message = "Invalid credentials";
                    iView.OnProfileUpdate(that, false, message, null);
                } else {
                    message = "Server is not responding";
                    iView.OnProfileUpdate(that, false, message, null);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("customerid", obj.getCustomer_id());
                params.put("tokenid", obj.getAccess_token());
                // The values come from custObj, the screen's edited copy of obj.
                if (custObj.getGender() != null)
                    params.put("gender", custObj.getGender());
                // Every non-null field of custObj is sent, not only the edited one, because it
                // copies all stored values; e.g. a location change also resends the stored gender.
                if (custObj.getLocation() != null)
                    params.put("location", custObj.getLocation());

                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Captures the HTTP status on Volley's worker thread, before the parsed response
                // reaches onResponse.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };

        // 30 second timeout, no retries
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The app's shared queue starts the request right away.
        queue.add(stringRequest);
    }


    /**
     * The same custObj supplies the id and token and, on success, is returned with mobile_no set
     * as its username.
     */
    public void updateMobile(final My_Profile_Screen that, final Customer_TO custObj, final String mobile_no) {

        String url = ProjectConstant.url.concat("/otp/mobileotp");
        RequestQueue queue = Util.getInstance().getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String message = "";
                    if (statusCode == 200) {
                        int status = jsonResponse.getInt("status");
                        if (status == 200) {
                            // The screen passes its own obj here, so this changes the cached
                            // profile's username in place before it is handed back.
                            custObj.setUsername(mobile_no);
                            jsonResponse.getString("data");
                            message = "Profile is updated";
                            iView.OnMobileUpdate(that, true, message, custObj);
                        } else if (status == 409) {
                            // Unlike updateProfile, a 409 here gets its own message saying the
                            // number is already registered.
                            message = "Mobile number already exists";
                            iView.OnMobileUpdate(that, false, message, null);
                        } else if (status == 500) {
                            message = "There was some problem";
                            iView.OnMobileUpdate(that, false, message, null);
                        } else if (status == 401) {
                            message = "Internal API Call error";
                            iView.OnMobileUpdate(that, false, message, null);
                        } else {
                            // Unlisted body statuses read as the server not responding here, where
                            // updateProfile shows the generic problem message.
                            message = "Server is not responding";
                            iView.OnMobileUpdate(that, false, message, null);
                        }
                    } else {
                        message = "Server is not responding";
                        iView.OnMobileUpdate(that, false, message, null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    String message = "Server is not responding";
                    iView.OnMobileUpdate(that, false, message, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String message = "";
                if ((volleyError.toString().contains("UnknownHostException"))) {
                    message = "No internet connection available";
                    iView.OnMobileUpdate(that, false, message, null);
                } else if ((volleyError.toString().contains("AuthFailureError"))) {
                    // The same AuthFailureError case that updateProfile reports as invalid
                    // credentials is reported here as an invalid pin.
                    message = "Invalid pin";
                    iView.OnMobileUpdate(that, false, message, null);
                } else {
                    message = "Server is not responding";
                    iView.OnMobileUpdate(that, false, message, null);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("customerid", custObj.getCustomer_id());
                params.put("tokenid", custObj.getAccess_token());
                params.put("mobile", mobile_no);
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
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };

        // 30 second timeout, no retries
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the same queue and retry policy as updateProfile; the result arrives later through
        // the listeners above.
        queue.add(stringRequest);
    }

}
