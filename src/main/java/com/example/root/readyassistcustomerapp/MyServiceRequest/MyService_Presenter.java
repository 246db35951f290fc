/*
 * Posts the customer's token, id and mobile number as form fields to the order list endpoint
 * through the app's shared Volley queue. On a 200 reply it wraps each element of the "orders"
 * array in an orderTO and hands the list to the view. The HTTP status is captured on the network
 * side in parseNetworkResponse and read later in the response listener, so the two share the
 * statusCode field. Network errors, parse failures and server error bodies all end in an OnResult
 * call with result false. The calling activity passed in is carried back to the view unchanged.
 */
package com.example.root.readyassistcustomerapp.MyServiceRequest;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.example.root.readyassistcustomerapp.utils.ProjectConstant;
import com.example.root.readyassistcustomerapp.utils.Util;

public class MyService_Presenter {

    /**
     * Written by parseNetworkResponse before the listener runs, so onResponse sees the status of
     * the reply it is handling.
     */
    int statusCode;
    MyService_Iview iview;

    MyService_Presenter(MyService_Iview iview){
        this.iview=iview;
    }
    /**
     * The activity passed as that is only relayed to OnResult, while obj supplies the form fields
     * when Volley builds the request body.
     */
    public void getOrderList(final MyService_Request that, final Customer_TO obj){
        String url = ProjectConstant.url.concat("/order/list");
        // The app's shared queue.
        RequestQueue queue = Util.getInstance().getRequestQueue();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response){

                            // Only 200 is treated as an order list, and any other status that
                            // reaches this listener is read as an error object.
                            switch(statusCode){
                                case 200:
                                    Log.i("Response",response);
                                    try{
                                        JSONObject json =new JSONObject(response);
                                        // A body such as {"orders":[{...},{...}]} yields two
                                        // orderTO objects in server order, while a missing
                                        // "orders" key throws and lands in the catch below.
                                        JSONArray array =json.getJSONArray("orders");
                                        List<orderTO> list = new ArrayList<orderTO>();
                                        for(int i=0;i<array.length();i++){

                                            orderTO ord = new orderTO();
                                            // Each array element is handed over whole as a
                                            // JSONObject, and the cast throws if an element is not
                                            // an object.
                                            ord.setOrderJson((JSONObject)array.get(i));
                                            list.add(ord);
                                        }
                                        // Returning here skips the failure report that follows the
                                        // catch.
                                        iview.OnResult(that,true,null,list);
                                        return;

                                    }catch(Exception e){e.printStackTrace();}
                                    // A body that is not such a list is reported as a failure.
                                    iview.OnResult(that,false,"Server is not responding",null);
                                    break;
                                default:

                                    try {
                                        // Non-200 bodies are expected to carry a "message" string,
                                        // which reaches the view as is. If that parse fails, the
                                        // view gets a failure with a null message.
                                        JSONObject errorJson = new JSONObject(response);
                                        String errorMsg = errorJson.getString("message");
                                        iview.OnResult(that,false,errorMsg,null);
                                        return;

                                    }catch(Exception e){e.printStackTrace();}
                                    iview.OnResult(that,false,null,null);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Picks the message by matching the error's text against the host
                            // lookup failure. Every other Volley error, timeouts included, is
                            // reported as the server not responding.
                            if(error.toString().contains("UnknownHostException")){
                                String msg="No internet connection available";
                                iview.OnResult(that,false,msg,null);
                            }
                            else{
                                String msg="Server is not responding";
                                iview.OnResult(that,false,msg,null);
                            }

                        }
                    }){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tokenid",obj.getAccess_token());
                    params.put("customerid",obj.getCustomer_id());
                    params.put("mobile",obj.getUsername());
                    return params;
                }
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // The only place the status code is recorded; it runs before the listener is
                    // called.
                    statusCode=response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };

        // A 30-second timeout with zero retries, so a slow server produces one error callback and
        // the POST is not sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Add the request to the RequestQueue.
            queue.add(stringRequest);
        }

    }
