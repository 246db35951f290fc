/*
 * Fetches the vehicles for a vehicle type from the "/vehicle/typelist" endpoint through Volley and
 * reports back to the view. getVehicleList sends a POST with the token, customer id, type and an
 * optional sub-type. parseNetworkResponse saves the HTTP status in statusCode, which onResponse
 * reads later. A body status of 200 becomes a map from upper-cased make to its models plus a list
 * of Vehicle_Details_TO. Any other status, JSON error or Volley error becomes onResult with false
 * and a message, and every path dismisses the activity's pd dialog first.
 */
package com.example.root.readyassistcustomerapp.Add_New_Vehicle;

import android.view.View;
import android.widget.AdapterView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.root.readyassistcustomerapp.Regular_Service.Vehicle_Details_TO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.root.readyassistcustomerapp.utils.ProjectConstant;
import com.example.root.readyassistcustomerapp.utils.Util;

public class add_new_vehicle_presenter implements AdapterView.OnItemSelectedListener {
    add_new_vehicle_iview iview;
    /**
     * Written by parseNetworkResponse before the response listener runs. The field is shared by
     * every request made through this presenter.
     */
    int statusCode;

    public add_new_vehicle_presenter(add_new_vehicle_iview iview) {
        this.iview = iview;
    }


    /**
     * Returns right after queuing the request. The result arrives later through iview.onResult.
     */
    public void getVehicleList(final add_new_vehicle that, final String tokenid, final String customerid,
                               final String vehicle_type, final String vehicle_sub_type) {
        String url = ProjectConstant.url.concat("/vehicle/typelist");
        RequestQueue queue = Util.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body is parsed before the HTTP status is checked, so a body that is not
                    // JSON goes to the catch block whatever the status.
                    JSONObject jsonResponse = new JSONObject(response);
                    // There are two levels of status. The HTTP status must be 200, then the body's
                    // "status" picks the outcome. Body codes other than 200, 400, 401 and 500 are
                    // reported as "Server is not responding".
                    if (statusCode == 200) {
                        that.pd.dismiss();
                        // The body's own "status" picks which message, if any, goes with a
                        // failure.
                        int status = jsonResponse.getInt("status");
                        if (status == 200) {
                            String message = "SUCCESS";
                            JSONArray dataArr = jsonResponse.getJSONArray("data");
                            Map<String, List<String>> vehicle = new HashMap<String, List<String>>();
                            List<Vehicle_Details_TO> list = new ArrayList<Vehicle_Details_TO>();
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject jsonObj = dataArr.getJSONObject(i);
                                Vehicle_Details_TO obj = new Vehicle_Details_TO();
                                // The value is not kept, but a row without "type" throws and the
                                // whole response is reported as a failure.
                                jsonObj.getString("type");
                                // Upper-casing merges spellings, so "Honda" and "HONDA" share one
                                // map key and one maker entry.
                                String make = jsonObj.getString("make").toUpperCase();
                                String model = jsonObj.getString("model").toUpperCase();
                                obj.setModel(model);
                                obj.setMake(make);
                                // A missing or non-numeric price field throws JSONException, so a
                                // single bad row fails the whole list.
                                obj.setPrice_general_service(jsonObj.getInt("price_general_service"));
                                obj.setPrice_general_checkup(jsonObj.getInt("price_general_checkup"));
                                List<String> car_model = new ArrayList<String>();

                                // The models so far are copied into a new list and the current
                                // model is added. Example: rows (HONDA, CITY) and (HONDA, JAZZ)
                                // give HONDA → [CITY, JAZZ]. Repeated models are kept.
                                if (vehicle.containsKey(make)) {
                                    car_model.addAll(vehicle.get(make));
                                }
                                // After checking existence of key and get carname
                                list.add(obj);
                                car_model.add(model);
                                vehicle.put(make, car_model);
                            } // end of loop

                            iview.onResult(that, true, message, vehicle, list);
                        } else if (status == 400) {
                            String message = "There was some problem";
                            iview.onResult(that, false, message, null, null);
                        } else if (status == 500) {
                            String message = "User does not exists, Please register";
                            iview.onResult(that, false, message, null, null);
                        } else if (status == 401) {
                            String message = "Internal API Call error";
                            iview.onResult(that, false, message, null, null);
                        } else {
                            String message = "Server is not responding";
                            iview.onResult(that, false, message, null, null);
                        }
                    } else {
                        that.pd.dismiss();
                        String message = "Server is not responding";
                        iview.onResult(that, false, message, null, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    that.pd.dismiss();
                    String message = "Server is not responding";
                    iview.onResult(that, false, message, null, null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                that.pd.dismiss();
                String message;
                // The kind of error is found by searching the error's text. For example, a failed
                // host lookup reports "No internet connection available".
                if (volleyError.toString().contains("UnknownHostException")) {
                    message = "No internet connection available";
                    iview.onResult(that, false, message, null, null);
                } else if (volleyError.toString().contains("AuthFailureError")) {
                    message = "Invalid credentials";
                    iview.onResult(that, false, message, null, null);
                } else {
                    message = "Server is not responding";
                    iview.onResult(that, false, message, null, null);
                }
            }
        }) {

            // POST body parameters
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tokenid", tokenid);
                params.put("customerid", customerid);
                params.put("vehicle_type", vehicle_type);
                // On-demand callers pass "", so they send no sub-type filter.
                if (vehicle_sub_type.length() != 0)
                    params.put("vehicle_sub_type", vehicle_sub_type);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // These headers are attached to every request this method sends.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("secret_key", "YOUR_SECRET_KEY");
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Saves the HTTP status before the normal string parsing, since the response
                // listener only receives the body.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }


        };
        // To avoid duplicate request
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue comes from the shared Util instance, and its listeners deliver the result
        // later.
        queue.add(stringRequest);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
