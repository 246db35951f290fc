/*
 * Sends a customer's app feedback and star rating to the server's /appsuggest/create endpoint and
 * turns the reply into a success flag and a message for the user. OnSuggest builds a Volley
 * StringRequest with two overrides. Its parseNetworkResponse override records the HTTP code in
 * statusCode before onResponse reads it, so the two callbacks share that field. Every outcome,
 * including network errors and bodies that fail to parse, ends in one iview.OnResult call that
 * carries back the screen passed in.
 */
package com.example.root.readyassistcustomerapp.App_Suggestion;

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

/*App Suggestion Presenter Class - To pass customer suggestion-feedback to server for further analysis*/

public class App_Suggestion_Presenter {

    /**
     * HTTP code of the latest reply. parseNetworkResponse writes it and onResponse reads it. It
     * stays 0 until the first reply has been parsed.
     */
    int statusCode;
    /**
     * Receiver of every result, set once by the constructor.
     */
    App_Suggestion_iview iview;

    public App_Suggestion_Presenter(App_Suggestion_iview iview){
        this.iview=iview;
    }

    /**
     * Sends the feedback once as a PUT form body and reports back through iview.OnResult. A body
     * "status" other than 200, 204, 400, 500 or 401 is reported as "Server is not responding".
     */
    public void OnSuggest(final App_Suggestion_Screen that,final Customer_TO custObj, final String comments,final String rating){
        // ProjectConstant.url is the server base, so the request goes to that base followed by
        // /appsuggest/create.
        String url = ProjectConstant.url.concat("/appsuggest/create");
        // The app's shared queue.
        RequestQueue queue = Util.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.PUT,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String message="";
                try {
                    // The body is parsed before the HTTP code is checked. A body that is not JSON
                    // therefore falls to the catch and reports failure, whatever the code was.
                    JSONObject jsonResponse = new JSONObject(response);
                    // Only HTTP 200 goes on to read the body status. Any other code that reaches
                    // this listener, such as 201, takes the else branch.
                    if(statusCode==200)
                    {
                        // getInt throws JSONException when status is missing or not numeric, and
                        // the catch turns that into the generic failure message.
                        int status=jsonResponse.getInt("status");
                        // Only body status 200 gives result true. For example, a body with status
                        // 204 gives false with the message Email id not found.
                        if(status==200)
                        {
                            message="Thank you for your valuable feedback";
                            iview.OnResult(that,true,message);
                        }
                        else if(status==204)
                        {
                            message="Email id not found";
                            iview.OnResult(that,false,message);
                        }
                        else if(status==400)
                        {
                            message="There was some problem";
                            iview.OnResult(that,false,message);
                        }
                        else if(status==500)
                        {
                            message="User does not exists, Please register";
                            iview.OnResult(that,false,message);
                        }
                        else if(status==401)
                        {
                            message="Internal API Call error";
                            iview.OnResult(that,false,message);
                        }
                        else
                        {
                            message="Server is not responding";
                            iview.OnResult(that,false,message);
                        }
                    }
                    else
                    {
                        message="Server is not responding";
                        iview.OnResult(that,false,message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message="Server is not responding";
                    iview.OnResult(that,false,message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String message="";
                // The error is matched by its text, so the message shown depends on which class
                // and cause names appear in volleyError.toString().
                if(volleyError.toString().contains("UnknownHostException"))
                {
                    message="No internet connection available";
                    iview.OnResult(that,false,message);
                }
                else if(volleyError.toString().contains("AuthFailureError"))
                {
                    message="Invalid credentials";
                    iview.OnResult(that,false,message);
                }
                else
                {
                    message="Server is not responding";
                    iview.OnResult(that,false,message);
                }
            }
        })

        {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these pairs as the request body. The token and customer id come
                // from custObj, and the comment and rating are passed through as given.
                Map<String, String> params = new HashMap<String, String>();
                params.put("tokenid",custObj.getAccess_token());
                params.put("customerid",custObj.getCustomer_id());
                params.put("comments",comments);
                params.put("rating",rating);
                return params;
            }
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs before onResponse for the same reply, which is why statusCode is already
                // set when onResponse checks it.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // 30000 ms timeout and a retry count of 0, with the default backoff multiplier; a timeout
        // goes to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);

    }

}
