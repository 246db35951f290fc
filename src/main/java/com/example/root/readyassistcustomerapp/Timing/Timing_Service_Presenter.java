/*
 * Sends a regular-service booking to the server as a PUT and turns the reply into the booking's
 * order fields. createOrder builds the request body from the customer and booking objects and
 * queues it on the shared Volley queue. Each response or error then ends in one onResult call to
 * the view. The HTTP status is captured into the statusCode field in parseNetworkResponse, and the
 * success listener reads it afterwards; message holds the latest outcome text.
 */
package com.example.root.readyassistcustomerapp.Timing;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.root.readyassistcustomerapp.Choose_Service.TaxTO;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Packages.Services_TO;
import com.example.root.readyassistcustomerapp.Regular_Service.AddOn_Services;
import com.example.root.readyassistcustomerapp.Regular_Service.Regular_Service_TO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.root.readyassistcustomerapp.utils.ProjectConstant;
import com.example.root.readyassistcustomerapp.utils.Util;

public class Timing_Service_Presenter {
    String message="";
    Timing_Service_Iview iview;
    /**
     * Written by parseNetworkResponse before onResponse runs, and shared by every request this
     * presenter makes.
     */
    int statusCode;

    public Timing_Service_Presenter(Timing_Service_Iview iview) {
        this.iview=iview;
    }

    /**
     * that is passed to onResult unchanged; on success, regular_obj is updated in place and handed
     * back.
     */
    public void createOrder(final Timing_Service that, Customer_TO obj, final Regular_Service_TO regular_obj){
        try {
            final String url = ProjectConstant.url.concat("/raiserequest/ondemandcreate/regservice");
            RequestQueue queue = Util.getInstance().getRequestQueue();

            // Only selected add-ons are sent, each with id, description and price; putting at
            // index length() appends.
            JSONArray jarr=new JSONArray();
            for(AddOn_Services add:regular_obj.getAdd_ons()){
                if(add.isSelected()) {
                    JSONObject jobj = new JSONObject();
                    jobj.put("service_id", add.getService_id());
                    jobj.put("service_description", add.getService_description());
                    jobj.put("price", add.getPrice());
                    jarr.put(jarr.length(),jobj);
                }
            }

            JSONObject service_obj=new JSONObject();
            // The booking's service must be set, because its description and price are read here.
            service_obj.put("service_description",regular_obj.getService().getService_description());
            service_obj.put("price",regular_obj.getService().getPrice());

            JSONObject json = new JSONObject();
            // The service object and the add-on array are sent as JSON text inside string fields,
            // not as nested JSON.
            json.put("services",service_obj.toString());
            json.put("customerid",obj.getCustomer_id());
            json.put("tokenid",obj.getAccess_token());
            json.put("regno",regular_obj.getVehicle_number());
            json.put("name",obj.getName());
            json.put("email",obj.getEmail());
            json.put("mobile",obj.getUsername());
            json.put("vehicle_type",regular_obj.getVehicle_type());
            json.put("address",obj.getAddress());
            // Coordinates are sent as decimal strings.
            json.put("latitude",Double.toString(obj.getLatitude()));
            json.put("longitude",Double.toString(obj.getLongitude()));
            json.put("date",regular_obj.getDate());
            json.put("time",regular_obj.getTime());
            json.put("date_time",regular_obj.getDate_time());
            json.put("model",regular_obj.getModel());
            json.put("make",regular_obj.getMake());
            json.put("date_time",regular_obj.getDate_time());
            json.put("payment_status",regular_obj.getPayment_status());
            json.put("payment_type",regular_obj.getPayment_type());
            json.put("amount",regular_obj.getPrice());
            json.put("addons",jarr.toString());

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.PUT, url, json,

                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.d("Logger res",response.toString());

                            try {

                                // Both the HTTP status captured in parseNetworkResponse and the
                                // status field in the body must be 200; any other 2xx status is
                                // reported as a server failure.
                                if (statusCode == 200) {
                                    int status = response.getInt("status");
                                    if (status == 200) {
                                        message = "SUCCESS";

                                        JSONObject dataObj = response.getJSONObject("data");

                                        String orderid=dataObj.getString("orderid");
                                        String shortid=dataObj.getString("shortid");

                                        // The server's total replaces both price and final_amount
                                        // on the booking below.
                                        double amount=dataObj.getDouble("total_amount");

                                        JSONArray jarr=dataObj.getJSONArray("tax_array");
                                        JSONArray addon_arr=dataObj.getJSONArray("addon_services");

                                        // The booking's add-on list is rebuilt from the reply, so
                                        // it holds only the add-ons the server returns.
                                        List<AddOn_Services> addon_list=new ArrayList<>();
                                        for(int i=0;i<addon_arr.length();i++){
                                            JSONObject jObj=addon_arr.getJSONObject(i);
                                            AddOn_Services add=new AddOn_Services();
                                            add.setService_id(jObj.getString("service_id"));
                                            add.setService_description(jObj.getString("service_description"));
                                            add.setPrice(jObj.getInt("price"));
                                            addon_list.add(add);
                                        }

                                        List<TaxTO> tax_list=new ArrayList<>();
                                        // Each tax entry's amount is read from its "price" key.
                                        for(int i=0;i<jarr.length();i++){
                                            JSONObject tax_obj=jarr.getJSONObject(i);

                                            TaxTO to=new TaxTO();
                                            to.setTax_name(tax_obj.getString("tax_name"));
                                            to.setTax_amount(tax_obj.getDouble("price"));

                                            tax_list.add(to);
                                        }

                                        JSONObject serve_json=dataObj.getJSONObject("services");

                                        Services_TO serve=new Services_TO();
                                        serve.setService_description(serve_json.getString("service_description"));
                                        // Service and add-on prices are read as int, while tax
                                        // amounts and the total are read as double.
                                        serve.setPrice(serve_json.getInt("price"));

                                        regular_obj.setService(serve);
                                        regular_obj.setPrice(amount);
                                        regular_obj.setFinal_amount(amount);
                                        regular_obj.setAdd_ons(addon_list);
                                        regular_obj.setOrder_id(orderid);
                                        regular_obj.setShortid(shortid);
                                        regular_obj.setTax_list(tax_list);

                                        iview.onResult(that, true, message, regular_obj);
                                    } else {
                                        message = "There was some problem";
                                        iview.onResult(that, false, message, null);
                                    }
                                } else {
                                    message = "Server is not responding";
                                    iview.onResult(that, false, message, null);
                                }

                            }catch (JSONException e){
                                // A missing key or a wrong type anywhere in the reply ends up here
                                // and is reported as a server failure.
                                e.printStackTrace();String message = "Server is not responding";
                                iview.onResult(that, false, message, null);
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // The error kind is matched by class name in the error's text: an
                            // unknown host means no network, an auth failure means rejected
                            // credentials, and anything else, timeouts included, is a generic
                            // server failure.
                            if (volleyError.toString().contains("UnknownHostException")) {
                                message = "No internet connection available";
                                iview.onResult(that, false, message, null);
                            } else if (volleyError.toString().contains("AuthFailureError")) {
                                message = "Invalid credentials";
                                iview.onResult(that, false, message, null);
                            } else {
                                message = "Server is not responding";
                                iview.onResult(that, false, message, null);
                            }
                        }
                    }
            ) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    // Records the HTTP status before the body is parsed, because the JSON listener
                    // receives only the body.
                    statusCode = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };

            // 15-second timeout with zero retries, so a slow create request is not sent again; a
            // timeout goes to the error listener.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(15000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(jsonRequest);
        }catch (JSONException je){
            // A failure while building the body is only logged; nothing is queued and the view
            // gets no callback.
            je.printStackTrace();
        }
    }
}
