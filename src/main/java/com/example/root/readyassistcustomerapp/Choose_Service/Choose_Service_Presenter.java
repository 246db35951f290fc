/*
 * Runs the network calls behind the service-selection screen: it fetches service terms, lists the
 * available services, submits a subscription service request, prices an on-demand breakdown
 * request and reloads the customer's subscriptions. Each method builds a Volley request against
 * ProjectConstant.url and puts it on the queue held by the Util singleton. Each request overrides
 * parseNetworkResponse to copy the HTTP status into the shared statusCode field. Its success
 * listener then checks that status and the body's own "status" code before calling back the
 * Choose_Service_iview with the Choose_Service it was given. Every request uses a 30 s timeout
 * with no retry, and failures are classified by the text of the VolleyError.
 */
package com.example.root.readyassistcustomerapp.Choose_Service;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Packages.Services_TO;
import com.example.root.readyassistcustomerapp.Subscription.SubsTemp_TO;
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

public class Choose_Service_Presenter {
    /**
     * HTTP status of the latest response, written by each request's parseNetworkResponse override
     * on Volley's network thread and read by that request's success listener afterwards; the one
     * field serves all five request kinds.
     */
    int statusCode;
    /**
     * Last user-facing reason set by a listener; OnFetchTerms hands its view only null, so for
     * that call the reason is kept only here. Some paths assign a same-named local variable
     * instead and leave this field as it was.
     */
    String message = "";
    /**
     * Receives every result; set once at construction and called from Volley listeners, which
     * Volley delivers on the main thread by default.
     */
    Choose_Service_iview iview;

    public Choose_Service_Presenter(Choose_Service_iview iview) {
        this.iview = iview;
    }
    /**
     * Posts service_type and order_type as form fields to /service/getInfo and passes the
     * data.description array to OnInfoResult, or null on every failure path, so a missing record
     * and a network error differ only in message.
     */
    public void OnFetchTerms(final Choose_Service that, final String service_type, final String order_type)
    {
        String url = ProjectConstant.url.concat("/service/getInfo");
        RequestQueue queue = Util.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body is parsed before any status check, so a body that is not a JSON
                    // object lands in the catch whatever the HTTP status.
                    JSONObject jsonResponse = new JSONObject(response);
                    // Volley routes HTTP statuses outside 200–299 to the error listener, so this
                    // else only sees other 2xx codes such as 201.
                    if(statusCode == 200)
                    {
                        int status_code = jsonResponse.getInt("status");
                        // The body carries its own status code. Body statuses other than 200 and
                        // 500 are reported like a server that does not respond.
                        if(status_code == 200)
                        {
                            // A missing data object or description array throws JSONException and
                            // ends in the catch with a null result.
                            JSONObject dataObj = jsonResponse.getJSONObject("data");
                            JSONArray jarr = dataObj.getJSONArray("description");
                            iview.OnInfoResult(that,jarr);
                        }
                        else if(status_code == 500)
                        {
                            message = "Info not present";
                            iview.OnInfoResult(that,null);
                        }
                        else
                        {
                            message = "Server is not responding";
                            iview.OnInfoResult(that,null);
                        }
                    }
                    else
                    {
                        message = "Server is not responding";
                        iview.OnInfoResult(that,null);
                    }

                } catch (JSONException e) {
                    // message is not assigned on this path, so it keeps whatever an earlier call
                    // left in it.
                    e.printStackTrace();
                    iview.OnInfoResult(that,null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley's NoConnectionError text includes its cause, so a failed host lookup
                // shows up as UnknownHostException in toString(); AuthFailureError is Volley's
                // error for 401 and 403 replies. Everything else, including a timeout after the
                // single 30 s attempt, takes the last branch.
                if (volleyError.toString().contains("UnknownHostException")) {
                    message = "No internet connection available";
                    iview.OnInfoResult(that,null);
                } else if (volleyError.toString().contains("AuthFailureError")) {
                    message = "Invalid credentials";
                    iview.OnInfoResult(that,null);
                } else {
                    message = "Server is not responding";
                    iview.OnInfoResult(that,null);
                }
            }
        }) {
            @Override
            protected Map<String,String> getParams()
            {
                // Volley form-encodes this map into the POST body when it builds the request on
                // its network thread.
                Map<String,String> param = new HashMap<>();
                param.put("service_type",service_type);
                param.put("order_type",order_type);
                return param;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse resp)
            {
                // Written before Volley delivers this request's onResponse, which then compares it
                // with 200.
                statusCode = resp.statusCode;
                return super.parseNetworkResponse(resp);
            }
        };
        // 30000 ms timeout and zero retries, so each call makes exactly one attempt and the
        // backoff multiplier has no effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // add() returns at once; the listeners run later, so callers must not expect a result when
        // this method returns.
        queue.add(stringRequest);
    }

    /**
     * PUTs a service request for the vehicle in _obj to /raiserequest/create, with the chosen ids
     * in list and their details in services. On success the returned order id is written into
     * _obj, and _obj is saved through the screen's prefManager under Subscription_List_Item before
     * the view is told true.
     */
    public void OnSubmitRequest(final Choose_Service that, final Customer_TO obj,final Subscription_TO _obj,
                                final List<String> list, final List<Services_TO> services, final String order_type)
    {
        String url = ProjectConstant.url.concat("/raiserequest/create");
        RequestQueue queue = Util.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    if(statusCode == 200)
                    {
                        int status_code = jsonResponse.getInt("status");
                        if(status_code == 200)
                        {
                            // Here data holds the order id as a plain string, not an object.
                            String order_id = jsonResponse.getString("data");
                            // The caller's Subscription_TO gets the new order id before it is
                            // handed to prefManager, so the object passed to setObject carries it.
                            _obj.setOrderid(order_id);
                            that.prefManager.setObject("Subscription_List_Item", _obj);
                            message = "Your request has been submitted";
                            iview.OnResult(that,true,message);
                        }
                        else if(status_code == 400)
                        {
                            // Body codes map to fixed texts: 400 to a general problem, 500 to an
                            // unregistered user, 401 to an internal API error, and any other code
                            // to the generic server text.
                            message = "There was some problem";
                            iview.OnResult(that,false,message);
                        }
                        else if(status_code == 500)
                        {
                            message = "User does not exists, Please register";
                            iview.OnResult(that,false,message);
                        }
                        else if(status_code == 401)
                        {
                            message = "Internal API Call error";
                            iview.OnResult(that,false,message);
                        }
                        else
                        {
                            message = "Server is not responding";
                            iview.OnResult(that,false,message);
                        }
                    }
                    else
                    {
                        message = "Server is not responding";
                        iview.OnResult(that,false,message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A local variable shadows the field here, so the message field is not updated
                    // on this path.
                    String message = "Server is not responding";
                    iview.OnResult(that,false,message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.toString().contains("UnknownHostException")) {
                    message = "No internet connection available";
                    iview.OnResult(that,false,message);
                } else if (volleyError.toString().contains("AuthFailureError")) {
                    message = "Invalid credentials";
                    iview.OnResult(that,false,message);
                } else {
                    message = "Server is not responding";
                    iview.OnResult(that,false,message);
                }
            }
        }) {
            @Override
            protected Map<String,String> getParams()
            {
                // Volley calls this on its network thread when it writes the body, so list and
                // services are read at send time, not when OnSubmitRequest was called.
                Map<String,String> param = new HashMap<>();
                try {
                    JSONArray jarr = new JSONArray();
                    for(Services_TO serve : services)
                    {
                        JSONObject jObj = new JSONObject();
                        jObj.put("service_id",serve.getService_id());
                        jObj.put("service_description",serve.getService_description());
                        // put at index length() appends, so services_details keeps the order of
                        // services; two entries give an array text of two objects.
                        jarr.put(jarr.length(),jObj);
                    }
                    // The username is sent twice, as requester_contact and mobile, and the name
                    // twice, as requester and name.
                    param.put("tokenid",obj.getAccess_token());
                    param.put("requester",obj.getName());
                    param.put("requester_contact",obj.getUsername());
                    param.put("reg_no",_obj.getRegNumber());
                    param.put("customerid",obj.getCustomer_id());
                    param.put("subscriptionid",_obj.get_id());
                    param.put("email",obj.getEmail());
                    param.put("mobile",obj.getUsername());
                    param.put("name",obj.getName());
                    param.put("address",obj.getAddress());
                    param.put("make",_obj.getMaker());
                    param.put("model",_obj.getModel());
                    param.put("vehicle_type",_obj.getVehicleType());
                    // Coordinates go as Double.toString text, e.g. 12.9716 becomes "12.9716",
                    // while 0.0001 would become "1.0E-4".
                    param.put("latitude",Double.toString(obj.getLatitude()));
                    param.put("longitude",Double.toString(obj.getLongitude()));
                    // The List's bracketed toString text, e.g. "[a, b]", is re-parsed as a
                    // JSONArray and written back as JSON text; a parse failure goes to the catch
                    // below.
                    param.put("services",new JSONArray(list.toString()).toString());
                    // Both arrays travel as JSON text inside form fields, so the server receives
                    // strings it must decode.
                    param.put("services_details",jarr.toString());
                    param.put("ordertype",order_type);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Thrown on Volley's thread before the body is written, so the PUT is not sent
                    // and the error listener reports "Server is not responding" on the main thread.
                    throw new RuntimeException(e);
                }



                return param;
            }
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse resp)
            {
                statusCode = resp.statusCode;
                return super.parseNetworkResponse(resp);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Posts tokenid, customerid, vehicle_type and service_type to /service/getServices and gives
     * OnService a list of Services_TO built from the data array, or null with a reason on any
     * failure.
     */
    public void getServices(final Choose_Service that, final Customer_TO obj, final String vehicle_type,
                            final String service_type)
    {
        String url = ProjectConstant.url.concat("/service/getServices");
        RequestQueue queue = Util.getInstance().getRequestQueue();
        StringRequest stringRequest =new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                // A local message is used throughout, so getServices never changes the message
                // field.
                String message;
                try {
                    List<Services_TO> list = new ArrayList<>();
                    JSONObject jsonResponse = new JSONObject(response);
                    if(statusCode == 200)
                    {
                        int status_code = jsonResponse.getInt("status");
                        // Unlike the other methods, every body status other than 200 gets the same
                        // generic text.
                        if(status_code == 200)
                        {
                            message = "SUCCESS";
                            JSONArray jsonArr = jsonResponse.getJSONArray("data");
                            for(int i=0;i<jsonArr.length();i++)
                            {
                                JSONObject jsonObj = jsonArr.getJSONObject(i);
                                // This obj shadows the Customer_TO parameter only inside the loop;
                                // getParams still reads the parameter.
                                Services_TO obj = new Services_TO();
                                // service_id and service_description are required; if either is
                                // missing in any entry, the whole list is dropped through the
                                // outer catch.
                                obj.setService_id(jsonObj.getString("service_id"));
                                try {
                                    // service_brief is optional and becomes an empty string when
                                    // the key is missing.
                                    obj.setService_brief(jsonObj.getString("service_brief"));
                                } catch (Exception e) {
                                    obj.setService_brief("");
                                }
                                obj.setService_description(jsonObj.getString("service_description"));
                                try {
                                    // Both prices go to the same setter and price_night is read
                                    // last, so it wins: {price_day:150, price_night:200} gives
                                    // 200, {price_day:150} alone gives 150, and with neither key
                                    // the price keeps Services_TO's default.
                                    obj.setPrice(jsonObj.getInt("price_day"));
                                } catch (Exception ex) {}
                                try {
                                    obj.setPrice(jsonObj.getInt("price_night"));
                                }
                                catch (Exception ex){}
                                list.add(obj);
                            }
                            iview.OnService(that,true,message,list);
                        }
                        else
                        {
                            message = "Server is not responding";
                            iview.OnService(that,false,message,null);
                        }
                    }
                    else
                    {
                        message = "Server is not responding";
                        iview.OnService(that,false,message,null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = "Server is not responding";
                    iview.OnService(that,false,message,null);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String message;
                if (volleyError.toString().contains("UnknownHostException")) {
                    message = "No internet connection available";
                    iview.OnService(that,false,message,null);
                } else if (volleyError.toString().contains("AuthFailureError")) {
                    message = "Invalid credentials";
                    iview.OnService(that,false,message,null);
                } else {
                    message = "Server is not responding";
                    iview.OnService(that,false,message,null);
                }
            }
        }) {
            @Override
            protected Map<String,String> getParams()
            {
                Map<String,String> param = new HashMap<>();
                param.put("tokenid",obj.getAccess_token());
                param.put("customerid",obj.getCustomer_id());
                param.put("vehicle_type",vehicle_type);
                param.put("service_type",service_type);
                return param;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response)
            {
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Builds a JSON body for an on-demand breakdown request for the vehicle in _obj and the chosen
     * services, then PUTs it to /raiserequest/ondemandcreate/breakdownservice. On success it fills
     * _obj with the order ids, priced services, taxes and total and passes it to OnDemandResult.
     * The body is built here on the calling thread, while the form-based methods build theirs
     * later in getParams.
     */
    public void OnDemandServices(final Choose_Service that, final Customer_TO obj, final SubsTemp_TO _obj, List<Services_TO> list)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jarr = new JSONArray();
            for(Services_TO serve : list)
            {
                JSONObject jobj = new JSONObject();
                jobj.put("service_id",serve.getService_id());
                jobj.put("service_description",serve.getService_description());
                // Unlike OnSubmitRequest, each service entry here carries its price.
                jobj.put("price",serve.getPrice());
                jarr.put(jarr.length(),jobj);
            }
            jsonObject.put("tokenid",obj.getAccess_token());
            jsonObject.put("regno",_obj.getReg_no());
            jsonObject.put("customerid",obj.getCustomer_id());
            jsonObject.put("email",obj.getEmail());
            jsonObject.put("mobile",obj.getUsername());
            jsonObject.put("name",obj.getName());
            jsonObject.put("model",_obj.getModel());
            jsonObject.put("make",_obj.getMaker());
            jsonObject.put("fuel",_obj.getFuel());
            jsonObject.put("vehicle_type",_obj.getType());
            jsonObject.put("address",obj.getAddress());
            // As in OnSubmitRequest, coordinates go as text, not as JSON numbers.
            jsonObject.put("latitude",Double.toString(obj.getLatitude()));
            jsonObject.put("longitude",Double.toString(obj.getLongitude()));
            // services is stored as a string holding JSON, not as a nested array, so the server
            // has to decode it a second time.
            jsonObject.put("services",jarr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // This failure is reported through OnResult, the callback used by OnSubmitRequest, not
            // through OnDemandResult.
            message = "Server is not responding";
            iview.OnResult(that,false,message);
        }
        String url = ProjectConstant.url.concat("/raiserequest/ondemandcreate/breakdownservice");
        RequestQueue queue = Util.getInstance().getRequestQueue();
        // JsonObjectRequest sends jsonObject as the body and parses the reply into a JSONObject; a
        // reply that is not JSON becomes a ParseError in the error listener rather than reaching
        // the catch below.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.PUT, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // The body is already a parsed JSONObject here, so only the HTTP and body
                    // status checks remain.
                    if (statusCode == 200) {
                        int status_code = response.getInt("status");
                        if (status_code == 200) {
                            message = "SUCCESS";
                            // Logs the full response, order id included, at debug level.
                            Log.d("Logger res",response.toString());
                            JSONObject dataObj = response.getJSONObject("data");
                            JSONArray jarr = dataObj.getJSONArray("tax_array");
                            List<TaxTO> tax_list = new ArrayList<>();
                            for(int i=0;i<jarr.length();i++)
                            {
                                JSONObject tax_obj = jarr.getJSONObject(i);
                                TaxTO to = new TaxTO();
                                to.setTax_name(tax_obj.getString("tax_name"));
                                // Tax amounts are read as doubles, while service prices below use
                                // getInt, which drops the fraction: a price of 99.5 becomes 99.
                                to.setTax_amount(tax_obj.getDouble("price"));
                                tax_list.add(to);
                            }
                            JSONArray serve_arr = dataObj.getJSONArray("services");
                            List<Services_TO> serve_list = new ArrayList<>();
                            for(int i=0;i<serve_arr.length();i++)
                            {
                                JSONObject serve_obj = serve_arr.getJSONObject(i);
                                Services_TO to = new Services_TO();
                                to.setService_id(serve_obj.getString("service_id"));
                                to.setService_description(serve_obj.getString("service_description"));
                                to.setPrice(serve_obj.getInt("price"));
                                serve_list.add(to);
                            }
                            // All reads finish before the first setter on _obj, so a missing
                            // total_amount, orderid or shortid throws before _obj changes and the
                            // view gets null.
                            double amount = dataObj.getDouble("total_amount");
                            String order_id = dataObj.getString("orderid");
                            _obj.setShortid(dataObj.getString("shortid"));
                            _obj.setOrderid(order_id);
                            _obj.setList(serve_list);
                            _obj.setTaxList(tax_list);
                            // The server's total is stored as both amount and final_amount; no
                            // taxes are added to it here.
                            _obj.setAmount(amount);
                            _obj.setFinal_amount(amount);
                            // The view gets back the same _obj the caller passed in, now holding
                            // the server's results.
                            iview.OnDemandResult(that,true,message,_obj);

                        }
                        else if(status_code == 500)
                        {
                            // Only body status 500 has its own text here; any other non-200 code
                            // gets the generic one.
                            message = "There was some problem";
                            iview.OnDemandResult(that,false,message,null);
                        }
                        else
                        {
                            message = "Server is not responding";
                            iview.OnDemandResult(that,false,message,null);
                        }
                    } else {
                        message = "Server is not responding";
                        iview.OnDemandResult(that,false,message,null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    String message = "Server is not responding";
                    iview.OnDemandResult(that,false,message,null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.toString().contains("UnknownHostException")) {
                    message = "No internet connection available";
                    iview.OnDemandResult(that,false,message,null);
                } else if (volleyError.toString().contains("AuthFailureError")) {
                    message = "Invalid credentials";
                    iview.OnDemandResult(that,false,message,null);
                } else {
                    message = "Server is not responding";
                    iview.OnDemandResult(that,false,message,null);
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse resp)
            {
                // The status is recorded before super parses the body, so it is set even when that
                // parse then fails.
                statusCode = resp.statusCode;
                return super.parseNetworkResponse(resp);
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonRequest);
    }

    /**
     * Posts tokenid and customerid to /subscriptions/search and rebuilds the customer's
     * subscriptions, each with breakdown, regular and towing service lists, for
     * OnUpdateSubscription.
     */
    public void updateSubscription(final Choose_Service that, final Customer_TO obj)
    {
        String url = ProjectConstant.url.concat("/subscriptions/search");
        RequestQueue queue = Util.getInstance().getRequestQueue();
        StringRequest stringRequest =new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    if(statusCode == 200)
                    {
                        int status_code = jsonResponse.getInt("status");
                        if(status_code == 200)
                        {
                            message = "SUCCESS";
                            JSONArray subsObj = jsonResponse.getJSONArray("data");
                            List<Subscription_TO> subs_List = new ArrayList<>();
                            for(int i=0;i<subsObj.length();i++)
                            {
                                JSONObject jsonObj = subsObj.getJSONObject(i);
                                Subscription_TO _obj = new Subscription_TO();
                                // Every top-level field read here is required; one missing key in
                                // any subscription discards the whole list through the outer
                                // catch.
                                _obj.set_id(jsonObj.getString("_id"));
                                _obj.setSubscriptionType(jsonObj.getString("subscription_type"));
                                _obj.setRegNumber(jsonObj.getString("vehicle_reg_num"));
                                // getBoolean accepts a JSON boolean or the strings "true"/"false";
                                // any other value throws and discards the list.
                                _obj.setActive(jsonObj.getBoolean("subscription_status"));
                                _obj.setMaker(jsonObj.getString("vehicle_make"));
                                _obj.setModel(jsonObj.getString("vehicle_model"));
                                _obj.setVehicleType(jsonObj.getString("vehicle_type"));
                                _obj.setExpiry(jsonObj.getString("valid_till"));
                                _obj.setFuel(jsonObj.getString("vehicle_fuel_type"));
                                _obj.setOwner(jsonObj.getString("owner_name"));
                                _obj.setName(jsonObj.getString("subscription_name"));
                                List<Services_TO> breakdown,regular_s,towing;

                                // subscription_services itself is required, but its three arrays
                                // are each parsed in their own try, so a bad category does not
                                // drop the others.
                                JSONObject service_obj = jsonObj.getJSONObject("subscription_services");
                                breakdown = new ArrayList<>();
                                // On any failure a null is appended after the entries already
                                // parsed: a missing breakdown array gives [null], and a second
                                // entry without count gives [first, null], so readers must expect
                                // null elements.
                                try{
                                JSONArray breakdown_arr = service_obj.getJSONArray("breakdown");
                                for(int j=0;j<breakdown_arr.length();j++)
                                {
                                    JSONObject servObj = breakdown_arr.getJSONObject(j);
                                    Services_TO toObj = new Services_TO();
                                    toObj.setService_id(servObj.getString("service_id"));
                                    toObj.setService_description(servObj.getString("service_name"));
                                    toObj.setCount(servObj.getInt("count"));
                                    breakdown.add(toObj);
                                }
                                }catch (Exception e){
                                    breakdown.add(null);
                                }
                                regular_s = new ArrayList<>();
                               // Same rule as breakdown: the list ends with a null if
                               // regular_service is missing or any entry is malformed.
                               try {
                                   JSONArray regular_arr = service_obj.getJSONArray("regular_service");
                                   for(int j=0;j<regular_arr.length();j++)
                                   {
                                       JSONObject servObj = regular_arr.getJSONObject(j);
                                       Services_TO toObj = new Services_TO();
                                       toObj.setService_id(servObj.getString("service_id"));
                                       toObj.setService_description(servObj.getString("service_name"));
                                       toObj.setCount(servObj.getInt("count"));
                                       regular_s.add(toObj);
                                   }
                               }catch (Exception e){regular_s.add(null);}

                                towing = new ArrayList<>();
                               // Same rule again for towing, parsed the same way.
                               try {
                                   JSONArray towing_arr = service_obj.getJSONArray("towing");
                                   for(int j=0;j<towing_arr.length();j++)
                                   {
                                       JSONObject servObj = towing_arr.getJSONObject(j);
                                       Services_TO toObj = new Services_TO();
                                       toObj.setService_id(servObj.getString("service_id"));
                                       toObj.setService_description(servObj.getString("service_name"));
                                       toObj.setCount(servObj.getInt("count"));
                                       towing.add(toObj);
                                   }
                               }catch(Exception e){towing.add(null);}

                                _obj.setBreakdown_services(breakdown);
                                _obj.setRegular_servives(regular_s);
                                _obj.setTowing_services(towing);

                                subs_List.add(_obj);
                            }
                            // The list keeps the server's order and is empty when data is an empty
                            // array.
                            iview.OnUpdateSubscription(that,true,message, subs_List);
                        }
                        else if(status_code == 400)
                        {
                            message = "There was some problem";
                            iview.OnUpdateSubscription(that,false,message,null);
                        }
                        else if(status_code == 500)
                        {
                            // Unlike OnSubmitRequest, body status 500 here is reported as a server
                            // error, not as an unknown user.
                            message = "Server Error";
                            iview.OnUpdateSubscription(that,false,message,null);
                        }
                        else if(status_code == 401)
                        {
                            message = "Internal API Call error";
                            iview.OnUpdateSubscription(that,false,message,null);
                        }
                        else
                        {
                            message = "Server is not responding";
                            iview.OnUpdateSubscription(that,false,message,null);
                        }
                    }
                    else
                    {
                        message = "Server is not responding";
                        iview.OnUpdateSubscription(that,false,message,null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A local variable shadows the field, so the message field is not updated on
                    // this path.
                    String message = "Server is not responding";
                    iview.OnUpdateSubscription(that,false,message,null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Same classification as the other methods; the view always gets a null list on
                // this path.
                if (volleyError.toString().contains("UnknownHostException")) {
                    message = "No internet connection available";
                    iview.OnUpdateSubscription(that,false,message,null);
                } else if (volleyError.toString().contains("AuthFailureError")) {
                    message = "Invalid credentials";
                    iview.OnUpdateSubscription(that,false,message,null);
                } else {
                    message = "Server is not responding";
                    iview.OnUpdateSubscription(that,false,message,null);
                }
            }
        }) {
            @Override
            protected Map<String,String> getParams()
            {
                Map<String,String> param = new HashMap<>();
                // Only the token and customer id are sent; the reply's data array decides which
                // subscriptions come back.
                param.put("tokenid",obj.getAccess_token());
                param.put("customerid",obj.getCustomer_id());

                return param;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response)
            {
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
