/*
 * Background service that checks an OTP taken from an SMS against the server and reports the
 * outcome to the app through a local broadcast. onHandleIntent loads the pending registration from
 * the Register_Data preference. It then passes the mobile number and the intent's otp extra to
 * ReqOtpValidate. ReqOtpValidate posts the registration fields plus the OTP to /otp/usercheck, and
 * the reply arrives on Volley callbacks that can run after onHandleIntent has returned. Every
 * reply or error path ends by sending one AUTOSMS broadcast with a boolean result extra.
 */
package com.example.root.readyassistcustomerapp.AutoSMS;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.root.readyassistcustomerapp.Register.Register_TO;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.example.root.readyassistcustomerapp.utils.Util;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.example.root.readyassistcustomerapp.utils.ProjectConstant;

public class ImcomingSMS_presenter extends IntentService {
    private static String TAG = ImcomingSMS_presenter.class.getSimpleName();
    /**
     * Action of the local broadcast. A receiver must register for this same string to get the
     * result.
     */
    private static final String INTENT_FILTER_NAME = "AUTOSMS";
    CustomProgressDialog customProgressDialog;
    /**
     * Static, so one slot is shared by every instance of this class. parseNetworkResponse writes
     * it and onResponse reads it for the same reply.
     */
    static int statusCode;
    /**
     * Copied from the otp argument so that the getParams override can read it when Volley builds
     * the body.
     */
    String _otp = "";
    /**
     * Registration data loaded in onHandleIntent; getParams reads its fields.
     */
    Register_TO obj;
    PrefManager prefManager;
    SweetAlertDialog pd;

    public ImcomingSMS_presenter() {
        super(ImcomingSMS_presenter.class.getSimpleName());
    }
    /*If sms contains otp then the intent contains that otp*/
    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent only gets a toast, and no broadcast is sent.
        if (intent != null) {
            customProgressDialog=new CustomProgressDialog(this);
            prefManager=new PrefManager(getApplicationContext());
            // When no registration is stored, no request is made and no broadcast follows.
            if(prefManager.getObject("Register_Data")!=null) {
                Gson gson = new Gson();
                obj = gson.fromJson(prefManager.getObject("Register_Data"), Register_TO.class);

                String number = obj.getMobile();
                // A missing otp extra gives null here.
                String otp=intent.getStringExtra("otp");
                // This service is passed as the context. The body's mobile fields come from obj,
                // the same record that number was read from.
                ReqOtpValidate(this,number,otp);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Error in reading message", Toast.LENGTH_LONG).show();
        }
    }
    /*If otp is captured from sms then it will be sent to server for validation*/
    public void ReqOtpValidate(final Context context, final String number, final String otp)
    {
        // Posts to the server base followed by /otp/usercheck.
        String url = ProjectConstant.url.concat("/otp/usercheck");
        _otp=otp;
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Logger", "usercheck : " + response);
                try {
                    // Broadcasts "AUTOSMS" with a boolean "result". It is true only when the HTTP
                    // code is 200 and the body status is 200. Any other body status broadcasts
                    // false.
                    if(statusCode==200)
                    {
                        JSONObject jsonResponse = new JSONObject(response);
                        int status=jsonResponse.getInt("status");
                        if(status==200)
                        {
                            Intent intent = new Intent(INTENT_FILTER_NAME);
                            intent.putExtra("result", true);
                            LocalBroadcastManager.getInstance(ImcomingSMS_presenter.this).sendBroadcast(intent);
                        }
                        else if(status==400)
                        {
                            Intent intent = new Intent(INTENT_FILTER_NAME);
                            intent.putExtra("result", false);
                            LocalBroadcastManager.getInstance(ImcomingSMS_presenter.this).sendBroadcast(intent);
                        }
                        else if(status==409)
                        {
                            Intent intent = new Intent(INTENT_FILTER_NAME);
                            intent.putExtra("result", false);
                            LocalBroadcastManager.getInstance(ImcomingSMS_presenter.this).sendBroadcast(intent);
                        }
                        else if(status==500)
                        {
                            Intent intent = new Intent(INTENT_FILTER_NAME);
                            intent.putExtra("result", false);
                            LocalBroadcastManager.getInstance(ImcomingSMS_presenter.this).sendBroadcast(intent);
                        }
                        else
                        {
                            Intent intent = new Intent(INTENT_FILTER_NAME);
                            intent.putExtra("result", false);
                            LocalBroadcastManager.getInstance(ImcomingSMS_presenter.this).sendBroadcast(intent);
                        }
                    }
                    else
                    {
                        Intent intent = new Intent(INTENT_FILTER_NAME);
                        intent.putExtra("result", false);
                        LocalBroadcastManager.getInstance(ImcomingSMS_presenter.this).sendBroadcast(intent);
                    }

                }  catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(INTENT_FILTER_NAME);
                    intent.putExtra("result", false);
                    LocalBroadcastManager.getInstance(ImcomingSMS_presenter.this).sendBroadcast(intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                /*AutoVerification Error Listener */
                if(volleyError.toString().contains("UnknownHostException"))
                {
                    Intent intent = new Intent(INTENT_FILTER_NAME);
                    intent.putExtra("result", false);
                    LocalBroadcastManager.getInstance(ImcomingSMS_presenter.this).sendBroadcast(intent);
                }
                else if(volleyError.toString().contains("AuthFailureError"))
                {
                    Intent intent = new Intent(INTENT_FILTER_NAME);
                    intent.putExtra("result", false);
                    LocalBroadcastManager.getInstance(ImcomingSMS_presenter.this).sendBroadcast(intent);
                }
                else
                {
                    Intent intent = new Intent(INTENT_FILTER_NAME);
                    intent.putExtra("result", false);
                    LocalBroadcastManager.getInstance(ImcomingSMS_presenter.this).sendBroadcast(intent);
                }

            }
        })

        {
            @Override
            protected Map<String, String> getParams() {
                // Form fields for the POST body. The mobile number is sent both as mobile_no and
                // as username, alongside the stored name, email, password and the OTP.
                Map<String, String> params = new HashMap<String, String>();
                params.put("name",obj.getName());
                params.put("email",obj.getEmail());
                params.put("mobile_no",obj.getMobile());
                params.put("username",obj.getMobile());
                params.put("password",obj.getPassword());
                params.put("otp",_otp);
                return params;
            }
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // 20000 ms timeout and 0 retries. A slow server therefore ends in the error listener and a
        // false broadcast.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Sent through the app-wide queue held by Util.
        Util.getInstance().addToRequestQueue(stringRequest);
    }
}
