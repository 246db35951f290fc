/*
 * Sends the emergency-contact requests to the server through Volley and turns each outcome into a
 * success flag and a user-facing message for the view. createEmergencyContact PUTs the contact
 * form fields. checkEmergencyContact POSTs only the customer identity and builds an
 * Emergency_Contact_TO from the reply's data object. Both requests send the customer's token and
 * id as form parameters, add a fixed secret_key header and make one attempt with a 30-second
 * timeout. Each request records its HTTP code in the shared statusCode field while parsing, so the
 * success listener can read it afterwards. Results reach the view later through its callbacks,
 * never as return values.
 */
package com.example.root.readyassistcustomerapp.Emergency_Contact;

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

public class Emergency_Contact_Presenter {
    /**
     * Receives every result from both methods, which report through it instead of returning
     * anything.
     */
    Emergency_Contact_View iview;
    /**
     * HTTP code of the most recently parsed response. parseNetworkResponse writes it and
     * onResponse reads it, and one field serves both request types.
     */
    int statusCode;

    public Emergency_Contact_Presenter(Emergency_Contact_View iview)
    {
        this.iview=iview;
    }

    /**
     * Sends the contact in _obj for the customer in obj and reports through OnResultContactCreate.
     * The screen reference that is handed back unchanged with each result.
     */
    public void createEmergencyContact(final Emergency_Contact_Screen that, final Customer_TO obj, final Emergency_Contact_TO _obj)
    {
        String url=ProjectConstant.url.concat("/emergency/create");
        // The app's shared queue.
        RequestQueue queue = Util.getInstance().getRequestQueue();
        // A PUT request whose form body comes from getParams below; the listener, error listener
        // and overrides all close over that, obj and _obj.
        StringRequest stringRequest = new StringRequest(Request.Method.PUT,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try
                {
                    // The body is parsed before any check, so a body that is not JSON lands in the
                    // catch below even when the HTTP code is 200.
                    JSONObject jsonResponse = new JSONObject(response);
                    // Both the HTTP code and the body's status field must be 200 for success. For
                    // example, HTTP 200 with body status 400 reports "Server is not responding".
                    if (statusCode == 200)
                    {
                        int status = jsonResponse.getInt("status");
                        if (status == 200) {
                            String message = "Emergency contact updated";
                            iview.OnResultContactCreate(that,true,message);
                        }
                        else {
                            String message = "Server is not responding";
                            iview.OnResultContactCreate(that,false,message);
                        }
                    }
                    else
                    {
                        String message = "Server is not responding";
                        iview.OnResultContactCreate(that,false,message);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    String message = "Server is not responding";
                    iview.OnResultContactCreate(that,false,message);
                }
            }
        },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                        String message;
                        // Matching uses the error's text form, which carries the exception class
                        // name. Anything else, such as a timeout after the single 30-second
                        // attempt, gets the generic message.
                        if (volleyError.toString().contains("UnknownHostException")) {
                            message = "No internet connection available";
                            iview.OnResultContactCreate(that,false,message);
                        }
                        else if (volleyError.toString().contains("AuthFailureError")) {
                            message = "Invalid credentials";
                            iview.OnResultContactCreate(that,false,message);
                        }
                        else
                        {
                            message = "Server is not responding";
                            iview.OnResultContactCreate(that,false,message);
                        }


                    }
                }
        )
        {
            // Volley encodes this map as the request body. The four contact values are taken from
            // _obj as given, so blank claim fields go out as the empty strings the screen stores
            // there.
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tokenid",obj.getAccess_token());
                params.put("customerid",obj.getCustomer_id());
                params.put("name",_obj.getName());
                params.put("mobileno",_obj.getMobile());
                params.put("medical_claim_id",_obj.getMedical_claim_id());
                params.put("medical_claim_company",_obj.getMedical_claim_company());



                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<String, String>();
                // The same header is added to both request types this presenter sends.
                headers.put("secret_key", "YOUR_SECRET_KEY");
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response)
            {
                // Runs before onResponse is delivered, which is what lets onResponse read
                // statusCode. Responses Volley treats as errors skip this and go to the error
                // listener.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // Timeout of 30000 ms and zero retries, so there is exactly one attempt and the backoff
        // multiplier has no effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));queue.add(stringRequest);


    }


    /**
     * Asks for the customer's saved contact and reports through OnResultContact, with a filled
     * Emergency_Contact_TO only when one is found.
     */
    public void checkEmergencyContact(final Emergency_Contact_Screen that, final Customer_TO obj)
    {

        String url=ProjectConstant.url.concat("/emergency/list");
        RequestQueue queue = Util.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try
                {
                    JSONObject jsonResponse = new JSONObject(response);
                    if (statusCode == 200)
                    {
                        int status = jsonResponse.getInt("status");
                        if (status == 200) {
                            String message = "Medical details found";
                            Emergency_Contact_TO toObj = new Emergency_Contact_TO();
                            // If data or any of its four keys is missing, a JSONException is
                            // thrown and the generic failure is reported.
                            JSONObject dataObj = jsonResponse.getJSONObject("data");
                            toObj.setName(dataObj.getString("name"));
                            toObj.setMobile(dataObj.getString("mobileno"));
                            toObj.setMedical_claim_id(dataObj.getString("medical_claim_id"));
                            toObj.setMedical_claim_company(dataObj.getString("medical_claim_company"));
                            iview.OnResultContact(that,true,message,toObj);
                        }
                        else if (status == 500) {
                            String message = "Medical data not found";
                            iview.OnResultContact(that,true,message,null);
                        }
                        else {
                            String message = "Server is not responding";
                            iview.OnResultContact(that,false,message,null);
                        }
                    }
                    else
                    {
                        String message = "Server is not responding";
                        iview.OnResultContact(that,false,message,null);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    String message = "Server is not responding";
                    iview.OnResultContact(that,false,message,null);
                }
            }
        },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                        String message;
                        if (volleyError.toString().contains("UnknownHostException")) {
                            message = "No internet connection available";
                            iview.OnResultContact(that,false,message,null);
                        }
                        else if (volleyError.toString().contains("AuthFailureError")) {
                            message = "Invalid credentials";
                            iview.OnResultContact(that,false,message,null);
                        }
                        else
                        {
                            message = "Server is not responding";
                            iview.OnResultContact(that,false,message,null);
                        }


                    }
                }
        )
        {
            // Only the token and customer id are sent for the lookup.
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tokenid",obj.getAccess_token());
                params.put("customerid",obj.getCustomer_id());


                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("secret_key", "YOUR_SECRET_KEY");
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response)
            {
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));queue.add(stringRequest);

    }
}
