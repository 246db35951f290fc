/*
 * Posts the customer's token, id and lowercased registration number to the "/ondemand/check"
 * endpoint and reports the outcome through OnDemand_Iview.OnResult. The HTTP status is captured in
 * parseNetworkResponse into the statusCode field, and onResponse reads it afterwards, so the two
 * callbacks share that field. A body status of 200 reports an existing subscription, 500 reports
 * none, and every other case, including JSON and network errors, reports failure with a message.
 */
package com.example.root.readyassistcustomerapp.OnDemand;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.example.root.readyassistcustomerapp.utils.ProjectConstant;
import com.example.root.readyassistcustomerapp.utils.Util;

public class  OnDemand_Presenter {

    OnDemand_Iview iview;
    /**
     * Written by parseNetworkResponse before onResponse runs for the same request, and shared by
     * every request this presenter sends.
     */
    int statusCode;

    public OnDemand_Presenter(OnDemand_Iview iview) {
        this.iview = iview;
    }

    /**
     * Runs asynchronously: the method returns once the request is queued, and the result arrives
     * later through iview.OnResult.
     */
    public void OnDemandSubmit(final OnDemandService that, final Customer_TO obj, final OnDemandTO onDemandObj)
    {
        String url= ProjectConstant.url.concat("/ondemand/check");
        // The app's shared queue.
        RequestQueue queue = Util.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            // A body that is not a JSON object throws here and ends in the catch
                            // below with the failure message.
                            JSONObject jsonResponse=new JSONObject(response);
                            // Two checks apply: first the HTTP status, then the body's "status". A
                            // body status of 200 means an existing subscription and 500 means
                            // none. Any other body status is reported as "Server is not responding".
                            if(statusCode==200)
                            {
                                int stat=jsonResponse.getInt("status");
                                if (stat==200)
                                {
                                    String message="This vehicle is already under subscription";
                                    // Any missing key in "data" throws JSONException, so a partial
                                    // record is reported as a server failure rather than a
                                    // subscription.
                                    JSONObject jsonObject=jsonResponse.getJSONObject("data");
                                    Subscription_TO _obj=new Subscription_TO();
                                    {
                                        _obj.set_id(jsonObject.getString("_id"));
                                        _obj.setRegNumber(jsonObject.getString("vehicle_reg_num"));
                                        // Only the exact string "valid" marks the subscription
                                        // active; any other value, such as "expired", gives false.
                                        _obj.setActive(jsonObject.getString("subscription_status").equals("valid") ? true : false);
                                        _obj.setMaker(jsonObject.getString("vehicle_make"));
                                        _obj.setModel(jsonObject.getString("vehicle_model"));
                                        _obj.setVehicleType(jsonObject.getString("vehicle_type"));
                                        _obj.setExpiry(jsonObject.getString("valid_till"));
                                        _obj.setFuel(jsonObject.getString("vehicle_fuel_type"));
                                        _obj.setOwner(jsonObject.getString("owner_name"));
                                        _obj.setName(jsonObject.getString("subscription_name"));
                                    }

                                    iview.OnResult(that,true,message,_obj);
                                }
                                else if(stat==500)
                                {
                                    String message="Enter your vehicle details";
                                    iview.OnResult(that,true,message,null);
                                }
                                else
                                {
                                    String message="Server is not responding";
                                    iview.OnResult(that,false,message,null);
                                }
                            }
                            else
                            {
                                String message="Server is not responding";
                                iview.OnResult(that,false,message,null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            String message="Server is not responding";
                            iview.OnResult(that,false,message,null);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String message;
                        // Errors are classified by their text; only a host lookup failure gets its
                        // own message, and every other error reports "Server is not responding".
                        if (error.toString().contains("UnknownHostException")) {
                            message = "No internet connection available";
                            iview.OnResult(that, false, message,null);
                        } else if (error.toString().contains("AuthFailureError")) {
                            message = "Server is not responding";
                            iview.OnResult(that, false, message,null);
                        } else {
                            message = "Server is not responding";
                            iview.OnResult(that, false, message,null);
                        }
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                // Sent as form fields; obj must be non-null here, since both the token and the
                // customer id are read from it.
                param.put("tokenid", obj.getAccess_token());
                param.put("customerid",obj.getCustomer_id());
                // The number is lowercased before sending, so "KA01AB1234" goes out as
                // "ka01ab1234".
                param.put("reg_no",onDemandObj.getRegNo().toLowerCase());
                return param;
            }
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                // keep the HTTP status for onResponse
                statusCode= response.statusCode;

                return super.parseNetworkResponse(response);
            }
        };
        // A 30 second timeout with zero retries means each submit sends the request only once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);

    }
}
