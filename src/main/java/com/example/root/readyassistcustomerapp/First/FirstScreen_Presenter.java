/*
 * Sends a POST to the server's version-check endpoint and reports the outcome to the
 * FirstScreen_Iview given at construction. The POST carries the customer's token and id, plus a
 * fixed platform name and version. Volley runs parseNetworkResponse first, which stores the HTTP
 * status in statusCode; the success listener then reads statusCode and the JSON body's own status
 * field to choose between update, no update and a generic failure. Transport errors go to the
 * error listener, which dismisses the screen's progress dialog and then maps the error text to a
 * message.
 */
package com.example.root.readyassistcustomerapp.First;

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

public class FirstScreen_Presenter
{
    /**
     * HTTP status of the response being handled, written in parseNetworkResponse, which Volley
     * runs before it delivers the body to onResponse.
     */
    int statusCode;
    FirstScreen_Iview iview;
    public FirstScreen_Presenter(FirstScreen_Iview iview)
    {
        this.iview = iview;
    }

    public void OnVersionCheck(final FirstScreen that, final Customer_TO obj)
    {
        String url = ProjectConstant.url.concat("/version/check");
        RequestQueue queue = Util.getInstance().getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONObject jsonResponse = new JSONObject(response);
                    String message;
                    // Only an exact 200 reaches the body checks. Volley sends codes outside
                    // 200–299 to the error listener, so this else branch only sees other 2xx codes
                    // such as 204.
                    if (statusCode == 200)
                    {
                        int status = jsonResponse.getInt("status");
                        // The body's status is a separate application code: 200 means an update
                        // exists and data holds the download URL, and 300 means none. For example,
                        // {"status":300} gives false, "No updates available" and a null url.
                        if (status == 200)
                        {
                            message = "Update available";
                            String url = jsonResponse.getString("data");
                            iview.onResult(that, true, message, url);
                        }
                        else if (status == 300)
                        {
                            message = "No updates available";
                            iview.onResult(that, false, message, null);
                        }
                        else
                        {
                            message = "Server is not responding";
                            iview.onResult(that, false, message, null);
                        }
                    }
                    else
                    {
                        message = "Server is not responding";
                        iview.onResult(that, false, message, null);
                    }
                }
                catch (JSONException e)
                {
                    // A body that is not JSON, or lacks status (or data when status is 200), ends
                    // here and is reported as an unresponsive server.
                    e.printStackTrace();
                    String message = "Server is not responding";
                    iview.onResult(that, false, message, null);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                // The screen's progress dialog is closed before any message is chosen.
                that.pd.dismiss();
                String message;
                // Errors are sorted by their text: an unknown host means no network, an auth
                // failure (Volley raises one on 401 or 403) is shown as invalid credentials, and
                // timeouts and everything else get the generic server message.
                if (volleyError.toString().contains("UnknownHostException"))
                {
                    message = "No internet connection available";
                    iview.onResult(that, false, message, null);
                }
                else if (volleyError.toString().contains("AuthFailureError"))
                {
                    message = "Invalid credentials";
                    iview.onResult(that, false, message, null);
                }
                else
                {
                    message = "Server is not responding";
                    iview.onResult(that, false, message, null);
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Sent as form-encoded POST parameters. The name and version values are fixed
                // here, so the server judges this build by them.
                Map<String, String> params = new HashMap<String, String>();
                params.put("tokenid", obj.getAccess_token());
                params.put("customerid", obj.getCustomer_id());
                params.put("name", "android");
                params.put("version", "v3");
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response)
            {
                // Captures the status code, then lets StringRequest decode the body into the
                // string passed to onResponse.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // Adding request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        // The retry policy set just above gives a 30 second timeout and zero retries, so a slow
        // server produces a single error callback after one attempt.
        queue.add(stringRequest);
    }
}
