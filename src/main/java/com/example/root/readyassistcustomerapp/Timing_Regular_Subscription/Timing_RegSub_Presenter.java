/*
 * Sends two Volley requests about a customer's subscriptions and reports each outcome to a
 * Timing_RegSub_IView. updateSubscription POSTs the customer's token and id to the subscriptions
 * search endpoint and turns the "data" array into Subscription_TO objects, each with breakdown,
 * regular and towing service lists, for OnUpdateSubscription. RegularSubsRequest PUTs a service
 * request built from the customer, the chosen subscription, the picked services, an order type and
 * a date and time, then stores the returned order id before calling OnResult. Both requests share
 * the statusCode and message fields, and parseNetworkResponse must write statusCode before the
 * response listener reads it.
 */
package com.example.root.readyassistcustomerapp.Timing_Regular_Subscription;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Packages.Services_TO;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.root.readyassistcustomerapp.utils.ProjectConstant;
import com.example.root.readyassistcustomerapp.utils.Util;

public class Timing_RegSub_Presenter {

    /**
     * HTTP status of the latest parsed response, written in parseNetworkResponse and read in
     * onResponse; both request methods share this one field.
     */
    int statusCode;
    /**
     * Text last sent to the view; each outcome branch reassigns it before calling the view.
     */
    String message = "";
    /**
     * Receives every outcome of both requests; set once in the constructor.
     */
    Timing_RegSub_IView iview;

    public Timing_RegSub_Presenter(Timing_RegSub_IView iview) {
        this.iview = iview;
    }

    /**
     * Returns at once; the result arrives later through iview.OnUpdateSubscription, which gets
     * back the same screen object passed in as that. obj supplies the access token and customer id
     * sent as form parameters.
     */
    public void updateSubscription(final Timing_RegSub that, final Customer_TO obj) {

        String url = ProjectConstant.url.concat("/subscriptions/search");

        // The app's shared queue.
        RequestQueue queue = Util.getInstance().getRequestQueue();
        // POST body is form-encoded from getParams below, with fields tokenid and customerid.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // The body is parsed before the HTTP status is checked, so a body that is not
                    // JSON goes to the JSONException catch whatever the status.
                    JSONObject jsonResponse = new JSONObject(response);
                    // This is the HTTP status. The body's own "status" field is checked next. Any
                    // body status other than 200, 400, 500 or 401 is reported as "Server is not
                    // responding".
                    if (statusCode == 200) {

                        // A missing or non-numeric "status" throws JSONException, which also ends
                        // in the catch below.
                        int status = jsonResponse.getInt("status");
                        if (status == 200) {
                            message = "SUCCESS";
                            // Every listed key must be present on each entry; one missing or
                            // wrongly typed field throws, drops the whole list and reports failure
                            // through the catch.
                            JSONArray subsObj = jsonResponse.getJSONArray("data");
                            List<Subscription_TO> subs_List = new ArrayList<>();

                            // Entries keep server order, so a "data" array of two subscriptions
                            // yields a two-element list; an empty array gives an empty list that
                            // is still reported as success.
                            for (int i = 0; i < subsObj.length(); i++) {
                                JSONObject jsonObj = subsObj.getJSONObject(i);
                                Subscription_TO _obj = new Subscription_TO();
                                _obj.set_id(jsonObj.getString("_id"));
                                _obj.setSubscriptionType(jsonObj.getString("subscription_type"));
                                _obj.setRegNumber(jsonObj.getString("vehicle_reg_num"));
                                _obj.setActive(jsonObj.getBoolean("subscription_status"));
                                _obj.setMaker(jsonObj.getString("vehicle_make"));
                                _obj.setModel(jsonObj.getString("vehicle_model"));
                                _obj.setVehicleType(jsonObj.getString("vehicle_type"));
                                _obj.setExpiry(jsonObj.getString("valid_till"));
                                _obj.setFuel(jsonObj.getString("vehicle_fuel_type"));
                                _obj.setOwner(jsonObj.getString("owner_name"));
                                _obj.setName(jsonObj.getString("subscription_name"));
                                // Unlike the three service lists below, a missing
                                // "subscription_services" object is not caught here and fails the
                                // whole response.
                                JSONObject service_obj = jsonObj.getJSONObject("subscription_services");


                                // Each category is parsed in its own try, so one bad category does
                                // not affect the others. If the array is missing or an entry lacks
                                // service_id, service_name or a numeric count, the catch appends
                                // null after whatever entries were already added: three entries
                                // whose second lacks "count" give [first, null].
                                List<Services_TO> breakdown = new ArrayList<>();
                                try {
                                    JSONArray breakdown_arr = service_obj.getJSONArray("breakdown");
                                    for(int i1 = 0;i1<breakdown_arr.length();i1++){
                                        JSONObject servObj = breakdown_arr.getJSONObject(i1);
                                        Services_TO toObj = new Services_TO();
                                        toObj.setService_id(servObj.getString("service_id"));
                                        toObj.setService_description(servObj.getString("service_name"));
                                        toObj.setCount(servObj.getInt("count"));
                                        breakdown.add(toObj);
                                    }
                                }catch(Exception e){
                                    // Readers of these lists must expect a trailing null element;
                                    // a missing key gives [null], not an empty list.
                                    breakdown.add(null);
                                }


                                // Same parsing and null rule as breakdown, for the
                                // "regular_service" array.
                                List<Services_TO> regular_s = new ArrayList<>();
                                try {
                                    JSONArray regular_arr = service_obj.getJSONArray("regular_service");
                                    for(int i1 = 0;i1<regular_arr.length();i1++){
                                        JSONObject servObj = regular_arr.getJSONObject(i1);
                                        Services_TO toObj = new Services_TO();
                                        toObj.setService_id(servObj.getString("service_id"));
                                        toObj.setService_description(servObj.getString("service_name"));
                                        toObj.setCount(servObj.getInt("count"));
                                        regular_s.add(toObj);
                                    }
                                }catch (Exception e){
                                    regular_s.add(null);
                                }

                                // Same parsing and null rule as breakdown, for the "towing" array.
                                List<Services_TO> towing = new ArrayList<>();
                                try {
                                    JSONArray towing_arr = service_obj.getJSONArray("towing");
                                    for(int i1 = 0;i1<towing_arr.length();i1++){
                                        JSONObject servObj = towing_arr.getJSONObject(i1);
                                        Services_TO toObj = new Services_TO();
                                        toObj.setService_id(servObj.getString("service_id"));
                                        toObj.setService_description(servObj.getString("service_name"));
                                        toObj.setCount(servObj.getInt("count"));
                                        towing.add(toObj);
                                    }
                                }catch (Exception e){
                                    towing.add(null);
                                }

                                // The service lists are attached only after all three are built,
                                // so each subscription always carries three non-null lists.
                                _obj.setBreakdown_services(breakdown);
                                _obj.setRegular_servives(regular_s);
                                _obj.setTowing_services(towing);

                                subs_List.add(_obj);
                            }

                            // message is "SUCCESS" only on this path.
                            iview.OnUpdateSubscription(that,true,message,subs_List);

                        } else if (status == 400) {

                            // Body status 400, 500 and 401 each map to their own fixed text and a
                            // null list.
                            message = "There was some problem";
                            iview.OnUpdateSubscription(that,false,message,null);
                        } else if (status == 500) {

                            message = "Server Error";
                            iview.OnUpdateSubscription(that,false,message,null);

                        }
                        else if (status == 401) {

                            message = "Internal API Call error";
                            iview.OnUpdateSubscription(that,false,message,null);

                        }
                        else {

                            message = "Server is not responding";
                            iview.OnUpdateSubscription(that,false,message,null);

                        }
                    }
                    else {

                        message = "Server is not responding";
                        iview.OnUpdateSubscription(that,false,message,null);

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                    // This local shadows the field, so on a parse failure the field message keeps
                    // whatever value it had before.
                    String message = "Server is not responding";
                    iview.OnUpdateSubscription(that,false,message,null);

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Errors are told apart by text in the error's string form, which carries the
                // exception class names; a lookup failure for the host is read as no connection.
                if(volleyError.toString().contains("UnknownHostException")){

                    message = "No internet connection available";
                    iview.OnUpdateSubscription(that,false,message,null);


                }
                else if(volleyError.toString().contains("AuthFailureError")){

                    // Volley raises AuthFailureError for HTTP 401 and 403 responses.
                    message = "Invalid credentials";
                    iview.OnUpdateSubscription(that,false,message,null);


                }
                else {

                    message = "Server is not responding";
                    iview.OnUpdateSubscription(that,false,message,null);

                }

            }
        })
        {
            // Volley calls this when writing the request body; the values are read from obj at
            // send time.
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("tokenid",obj.getAccess_token());
                params.put("customerid",obj.getCustomer_id());
                return params;
            }
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Volley parses only responses its network layer did not treat as errors (2xx), so
                // a non-200 seen in onResponse is another success-range code such as 201, which is
                // reported as "Server is not responding".
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }

        };


        // 30-second timeout and zero retries, so a slow server produces a single timeout that
        // reaches the final else of the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Queuing starts the request asynchronously; nothing is returned to the caller.
        queue.add(stringRequest);


    }


    /**
     * list holds the chosen service ids and services their details; the date and time strings are
     * passed through unchanged. Results arrive through iview.OnResult.
     */
    public void RegularSubsRequest(final Timing_RegSub that, final Customer_TO obj, final Subscription_TO _obj, final List<String> list, final List<Services_TO> services, final String order_type, final String date, final String time, final String date_time) {

        String url = ProjectConstant.url.concat("/raiserequest/create");

        RequestQueue queue = Util.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    if (statusCode == 200) {
                        int status = jsonResponse.getInt("status");
                        if (status == 200) {
                            // "data" is read as the new order id string.
                            String orderid = jsonResponse.getString("data");
                            // This modifies the caller's Subscription_TO; the id is set before
                            // saving so the stored copy carries it.
                            _obj.setOrderid(orderid);
                            // Persisted under the key "Subscription_List_Item" through the
                            // screen's prefManager before the view is told of success.
                            that.prefManager.setObject("Subscription_List_Item",_obj);
                            message = "Your request has been submitted";
                            iview.OnResult(that,true,message);
                        } else if (status == 400) {
                            message = "There was some problem";
                            iview.OnResult(that,false,message);
                        } else if (status == 500) {
                            // Here body status 500 maps to a registration message, unlike the
                            // "Server Error" text in updateSubscription.
                            message = "User does not exists, Please register";
                            iview.OnResult(that,false,message);
                        }
                        else if (status == 401) {
                            message = "Internal API Call error";
                            iview.OnResult(that,false,message);
                        }
                        else {
                            message = "Server is not responding";
                            iview.OnResult(that,false,message);
                        }
                    } else {
                        message = "Server is not responding";
                        iview.OnResult(that,false,message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Shadows the field as in updateSubscription, so the field message is left
                    // unchanged on a parse failure.
                    String message = "Server is not responding";
                    iview.OnResult(that,false,message);
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Same text-based error classification as in updateSubscription.
                if(volleyError.toString().contains("UnknownHostException")){
                    message = "No internet connection available";
                    iview.OnResult(that,false,message);
                }
                else if(volleyError.toString().contains("AuthFailureError")){
                    message = "Invalid credentials";
                    iview.OnResult(that,false,message);
                }
                else {
                    message = "Server is not responding";
                    iview.OnResult(that,false,message);
                }
            }
        })
        {
            @Override
            protected Map<String,String> getParams() {
                // Built anew each time Volley asks for the body.
                Map<String, String> params = new HashMap<String, String>();
                try {
                    JSONArray jarr = new JSONArray();
                    // Each service becomes an object with service_id and service_description for
                    // the services_details field.
                    for(Services_TO serve:services){
                        JSONObject jObj = new JSONObject();
                        jObj.put("service_id",serve.getService_id());
                        jObj.put("service_description",serve.getService_description());
                        // Putting at index jarr.length() appends, so order matches the services
                        // list.
                        jarr.put(jarr.length(),jObj);
                    }
                    // The token goes with the request body, as in updateSubscription.
                    params.put("tokenid", obj.getAccess_token());
                    params.put("requester", obj.getName());
                    // requester_contact and mobile both come from the customer's username, and
                    // requester and name both from getName.
                    params.put("requester_contact",obj.getUsername());
                    params.put("reg_no", _obj.getRegNumber());
                    params.put("customerid", obj.getCustomer_id());
                    params.put("subscriptionid", _obj.get_id());
                    params.put("email", obj.getEmail());
                    params.put("mobile", obj.getUsername());
                    params.put("name", obj.getName());
                    params.put("address", obj.getAddress());
                    params.put("make", _obj.getMaker());
                    params.put("model", _obj.getModel());
                    params.put("vehicle_type", _obj.getVehicleType());
                    // Double.toString writes plain decimals such as "12.97" for ordinary
                    // coordinates.
                    params.put("latitude",Double.toString(obj.getLatitude()));
                    params.put("longitude",Double.toString(obj.getLongitude()));
                    // Entries pass through List.toString() and are then parsed back as a JSON
                    // array. A JSONException there is caught below and stops the request.
                    params.put("services",new JSONArray(list.toString()).toString());
                    // For the services field above, ids "3" and "7" give the text "[3, 7]", which
                    // parses as numbers and is sent as "[3,7]"; services_details is the array
                    // built from services at the top of this method.
                    params.put("services_details",jarr.toString());
                    // ordertype, date, time and date_time are sent exactly as the caller passed
                    // them.
                    params.put("ordertype", order_type);
                    params.put("date",date);
                    params.put("time",time);
                    params.put("date_time",date_time);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Thrown on Volley's thread before the body is written, so the PUT is not sent
                    // and the error listener reports "Server is not responding" on the main thread.
                    throw new RuntimeException(e);
                }
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Same status capture as in updateSubscription; it writes the shared field, so it
                // reflects whichever request was parsed last.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };

        // Same 30-second, no-retry policy as the search request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Returns at once; the stored order id and the view callback both happen later in the
        // listeners.
        queue.add(stringRequest);

    }
}
