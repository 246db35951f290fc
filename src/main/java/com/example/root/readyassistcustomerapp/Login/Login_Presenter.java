/*
 * Posts the entered mobile number and password to the customer login endpoint and turns the reply
 * into a Customer_TO and a list of Subscription_TO for the ILogin_View. parseNetworkResponse
 * stores the HTTP status in statusCode before onResponse runs. onResponse then reads the body's
 * own status field to pick success or one of the failure messages. On success, each subscription
 * entry is parsed together with its breakdown, regular and towing service lists. Network errors,
 * non-200 codes and malformed required JSON all end in OnLoginResult with false and null data.
 */
package com.example.root.readyassistcustomerapp.Login;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

/**
 *This is the login_presenter which communicates with the login_view(activity) using interface contract(ILogin_View).
 * Operations are performed based on interface functions.
 */
public class Login_Presenter
{
    /**
     * The view that receives each login result and the clearText call made through clear().
     */
    ILogin_View iLoginView;
    /**
     * HTTP status written in parseNetworkResponse, which Volley runs before delivering the decoded
     * body to onResponse.
     */
    int statusCode;

    //Constructor
    public Login_Presenter(ILogin_View iLoginView)
    {
        this.iLoginView = iLoginView;
    }

    //clear function to clear text in the view
    public void clear()
    {
        iLoginView.clearText();
    }

    //Do-login function to make server requests for login
    public void doLogin(final Login_Screen that, final String username, final String password)
    {
        String url = ProjectConstant.url.concat("/customer/login");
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
                    // Only an exact 200 reaches the body checks. Codes outside 200–299 go to the
                    // error listener, so this else branch only sees other 2xx codes.
                    if (statusCode == 200)
                    {
                        int status = jsonResponse.getInt("status");
                        // Application status codes: 200 is success, 500 is an unregistered user
                        // and 401 a wrong password, while 400 and any unlisted code give the
                        // generic message. For example, {"status":401} gives false with "Incorrect
                        // Password".
                        if (status == 200)
                        {
                            message = "SUCCESS";
                            JSONObject loginObj = jsonResponse.getJSONObject("login");
                            final Customer_TO obj = new Customer_TO();
                            // The username stored is the value the user typed, not one read from
                            // the reply. tokenid, customerid, name and email are required, and a
                            // missing one aborts the whole login through the outer JSONException
                            // catch.
                            obj.setUsername(username);
                            obj.setAccess_token(loginObj.getString("tokenid"));
                            obj.setCustomer_id(loginObj.getString("customerid"));
                            obj.setName(loginObj.getString("name"));
                            // Location and gender are optional: a missing key is stored as null
                            // instead of failing the login.
                            try
                            {
                                obj.setLocation(loginObj.getString("location"));
                            }
                            catch (JSONException e)
                            {
                                obj.setLocation(null);
                            }
                            obj.setEmail(loginObj.getString("email"));
                            try
                            {
                                obj.setGender(loginObj.getString("gender"));
                            }
                            catch (JSONException e)
                            {
                                obj.setGender(null);
                            }
                            // The subscription array itself is required. An empty array gives an
                            // empty but non-null list, which the view still receives on success.
                            JSONArray subsObj = jsonResponse.getJSONArray("subscription");
                            List<Subscription_TO> subs_List = new ArrayList<Subscription_TO>();

                            for (int i = 0; i < subsObj.length(); i++)
                            {
                                // Each field read below, including the subscription_services
                                // object, is required. One missing key throws JSONException and
                                // turns the whole login into "Server is not responding".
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
                                JSONObject service_obj = jsonObj.getJSONObject("subscription_services");

                                // Each of the three service groups is parsed in its own try block,
                                // so a missing or malformed group affects neither the others nor
                                // the login.
                                List<Services_TO> breakdown = new ArrayList<Services_TO>();

                                try
                                {
                                    // Each breakdown entry needs service_id, service_name and an
                                    // integer count.
                                    JSONArray breakdown_arr = service_obj.getJSONArray("breakdown");
                                    for (int j = 0; j < breakdown_arr.length(); j++)
                                    {
                                        JSONObject servObj = breakdown_arr.getJSONObject(j);
                                        Services_TO toObj = new Services_TO();
                                        toObj.setService_id(servObj.getString("service_id"));
                                        toObj.setService_description(servObj.getString("service_name"));
                                        toObj.setCount(servObj.getInt("count"));
                                        breakdown.add(toObj);
                                    }
                                }
                                catch (Exception e)
                                {
                                    // On failure, the group ends with one null element after any
                                    // entries parsed before the error. For example, a missing
                                    // breakdown key gives [null], and code reading these lists
                                    // must allow null elements.
                                    breakdown.add(null);
                                    Log.d("Logger Exception", e.getMessage());
                                }

                                List<Services_TO> regular_s = new ArrayList<Services_TO>();

                                try
                                {
                                    // Regular service entries follow the same rules as breakdown:
                                    // three required keys per entry, and a failure appends a null.
                                    JSONArray regular_arr = service_obj.getJSONArray("regular_service");
                                    for (int j = 0; j < regular_arr.length(); j++)
                                    {
                                        JSONObject servObj = regular_arr.getJSONObject(j);
                                        Services_TO toObj = new Services_TO();
                                        toObj.setService_id(servObj.getString("service_id"));
                                        toObj.setService_description(servObj.getString("service_name"));
                                        toObj.setCount(servObj.getInt("count"));
                                        regular_s.add(toObj);
                                    }
                                }
                                catch (Exception e)
                                {
                                    regular_s.add(null);
                                    Log.d("Logger Exception", e.getMessage());
                                }
                                List<Services_TO> towing = new ArrayList<Services_TO>();


                                try
                                {
                                    // Towing entries are parsed the same way; a failure leaves
                                    // earlier entries in place and adds one null.
                                    JSONArray towing_arr = service_obj.getJSONArray("towing");
                                    for (int j = 0; j < towing_arr.length(); j++)
                                    {
                                        JSONObject servObj = towing_arr.getJSONObject(j);
                                        Services_TO toObj = new Services_TO();
                                        toObj.setService_id(servObj.getString("service_id"));
                                        toObj.setService_description(servObj.getString("service_name"));
                                        toObj.setCount(servObj.getInt("count"));
                                        towing.add(toObj);
                                    }
                                }
                                catch (Exception e)
                                {
                                    towing.add(null);
                                    Log.d("Logger Exception", e.getMessage());
                                }
                                _obj.setBreakdown_services(breakdown);
                                _obj.setRegular_servives(regular_s);
                                _obj.setTowing_services(towing);
                                // A subscription is added only after all three groups are
                                // attached, so every element of subs_List carries three non-null
                                // lists.
                                subs_List.add(_obj);
                            }
                            // The success callback receives the customer and the subscriptions in
                            // the order the server listed them.
                            iLoginView.OnLoginResult(that, true, message, obj, subs_List);
                        }
                        else if (status == 400)
                        {
                            message = "Server is not responding";
                            // From here on, every failure passes null for both the customer and
                            // the subscription list, so the view must check result before using
                            // either.
                            iLoginView.OnLoginResult(that, false, message, null, null);
                        }
                        else if (status == 500)
                        {
                            message = "User does not exists, Please register";
                            iLoginView.OnLoginResult(that, false, message, null, null);
                        }
                        else if (status == 401)
                        {
                            message = "Incorrect Password";
                            iLoginView.OnLoginResult(that, false, message, null, null);
                        }
                        else
                        {
                            message = "Server is not responding";
                            iLoginView.OnLoginResult(that, false, message, null, null);
                        }
                    }
                    else
                    {
                        message = "Server is not responding";
                        iLoginView.OnLoginResult(that, false, message, null, null);
                    }
                }
                catch (JSONException e)
                {
                    // Reached when the body is not JSON or lacks a required key such as status,
                    // login or subscription. Partly built objects are discarded.
                    e.printStackTrace();
                    String message = "Server is not responding";
                    iLoginView.OnLoginResult(that, false, message, null, null);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                String message;
                // Errors are sorted by their text: an unknown host means no network, an auth
                // failure (Volley raises one on 401 or 403) becomes "Invalid credentials", and
                // timeouts and all others get the generic message. No dialog is closed here; the
                // view's callback does that.
                if (volleyError.toString().contains("UnknownHostException"))
                {
                    message = "No internet connection available";
                    iLoginView.OnLoginResult(that, false, message, null, null);
                }
                else if (volleyError.toString().contains("AuthFailureError"))
                {
                    message = "Invalid credentials";
                    iLoginView.OnLoginResult(that, false, message, null, null);
                }
                else
                {
                    message = "Server is not responding";
                    iLoginView.OnLoginResult(that, false, message, null, null);
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Credentials are sent as form-encoded POST parameters, exactly as passed in,
                // without trimming.
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // A fixed secret_key header is attached to every login request alongside the form
                // body.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("secret_key", "YOUR_SECRET_KEY");
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response)
            {
                // Records the status for onResponse, then lets StringRequest decode the body using
                // the charset given in the response headers.
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // Adding request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        // The retry policy set just above gives a 15 second timeout and zero retries, so a slow or
        // lost request produces one error callback after a single attempt.
        queue.add(stringRequest);
    }
}
