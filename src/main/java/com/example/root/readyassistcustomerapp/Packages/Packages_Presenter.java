/*
 * Fetches the packages for a vehicle type and sub-type with a Volley POST to the base URL plus
 * "/package/getPackages", sending both values as form parameters. parseNetworkResponse records the
 * HTTP status in a field, which onResponse checks before reading the JSON status and data. Each
 * package object becomes a Packages_TO, with its breakdown and regular service names merged into
 * one list. Whether the call succeeds or fails, the result goes to the view's getResult, with a
 * null list and a message on every failure path.
 */
package com.example.root.readyassistcustomerapp.Packages;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.root.readyassistcustomerapp.utils.ProjectConstant;
import com.example.root.readyassistcustomerapp.utils.Util;

public class Packages_Presenter {
    Packages_iview iview;

    public Packages_Presenter(Packages_iview iview) {
        this.iview = iview;
    }

    /**
     * Written by parseNetworkResponse before Volley delivers the parsed body to onResponse. It is
     * an instance field, so requests sent through the same presenter share it.
     */
    int statusCode;

    /**
     * The activity argument is only passed back through getResult unchanged, so the view can reach
     * that screen's progress dialog.
     */
    public void getPackages(final Packages activity, final String vehicle_type, final String vehicle_sub_type) {
        String url = ProjectConstant.url;
        String tag_string_req = "/package/getPackages";
        url = url.concat(tag_string_req);
        // The app's shared queue.
        RequestQueue queue = Util.getInstance().getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                            // The body is parsed before the HTTP code is checked, so a non-JSON
                            // body goes to the catch block whatever the code.
                            JSONObject jsonResponse = new JSONObject(response);
                            // Only HTTP 200 together with a JSON "status" of 200 counts as
                            // success; any other HTTP code gives "Server is not responding".
                            if (statusCode == 200) {
                                int status = jsonResponse.getInt("status");
                                if (status == 200) {
                                    String message = "SUCCESS";
                                    JSONArray dataArr = jsonResponse.getJSONArray("data");
                                    final List<Packages_TO> _package = new ArrayList<>();
                                    for (int i = 0; i < dataArr.length(); i++) {
                                        JSONObject jsonObj = dataArr.getJSONObject(i);
                                        Packages_TO obj = new Packages_TO();
                                        obj.setId(jsonObj.getString("_id"));
                                        // Names are upper-cased here, so the cards and the stored
                                        // package show the upper-case form.
                                        obj.setPackage_name(jsonObj.getString("package_name").toUpperCase());
                                        obj.setPackage_amount(jsonObj.getInt("package_amount"));
                                        obj.setDuration(jsonObj.getInt("duration_months"));
                                        obj.setVehicle_type(jsonObj.getString("vehicle_type"));
                                        obj.setPackage_description(jsonObj.getString("package_description"));

                                        // A package missing "services_provided", "breakdown" or
                                        // "regular_service" throws JSONException, and the whole
                                        // response is then reported as a failure rather than
                                        // skipping that package.
                                        JSONObject service_obj = jsonObj.getJSONObject("services_provided");
                                        JSONArray breakdown_arr = service_obj.getJSONArray("breakdown");
                                        List<String> services = new ArrayList<>();
                                        for (int j = 0; j < breakdown_arr.length(); j++) {
                                            JSONObject servObj = breakdown_arr.getJSONObject(j);
                                            services.add(servObj.getString("service_name"));
                                        }
                                        JSONArray regular_arr = service_obj.getJSONArray("regular_service");
                                        for (int j = 0; j < regular_arr.length(); j++) {
                                            JSONObject servObj = regular_arr.getJSONObject(j);
                                            services.add(servObj.getString("service_name"));
                                        }
                                        // Breakdown names come first, then regular-service names,
                                        // all in one list with no marker of which group each came
                                        // from.
                                        obj.setAll_Service_list(services);
                                        _package.add(obj);
                                    }

                                    iview.getResult(activity, true, message, _package);
                                } else if (status == 400) {
                                    String message = "There was some problem";
                                    iview.getResult(activity, false, message, null);
                                } else if (status == 500) {
                                    String message = "User does not exists, Please register";
                                    iview.getResult(activity, false, message, null);
                                } else if (status == 401) {
                                    String message = "Internal API Call error";
                                    iview.getResult(activity, false, message, null);
                                } else {
                                    String message = "Server is not responding";
                                    iview.getResult(activity, false, message, null);
                                }
                            } else {
                                String message = "Server is not responding";
                                iview.getResult(activity, false, message, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            String message = "Server is not responding";
                            iview.getResult(activity, false, message, null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error is classified by searching its string form for exception class names;
                // anything unmatched, timeouts included, is reported as "Server is not
                // responding".
                String errorString = volleyError.toString();
                String message;
                if (errorString.contains("UnknownHostException")) {
                    message = "No internet connection available";
                    iview.getResult(activity, false, message, null);
                } else if (errorString.contains("AuthFailureError")) {
                    message = "Invalid credentials";
                    iview.getResult(activity, false, message, null);
                } else {
                    message = "Server is not responding";
                    iview.getResult(activity, false, message, null);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("vehicle_type", vehicle_type);
                params.put("vehicle_sub_type", vehicle_sub_type);
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // Adding request to request queue

        int socketTimeout = 15000; // 15 seconds, no retries
        // With zero retries, the backoff multiplier never takes effect; it is passed only because
        // the constructor requires it.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // The request runs asynchronously, and both listeners are delivered later, after this
        // method has returned.
        queue.add(stringRequest);
    }
}
