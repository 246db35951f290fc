/*
 * Stores the running Application in a static field during onCreate and lazily builds one Volley
 * RequestQueue that all callers share; getInstance returns null if called before onCreate has run.
 */
package com.example.root.readyassistcustomerapp.utils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application (android:name in the manifest). It gives the presenters and the AutoSMS
 * services one shared Volley queue.
 */
public class Util extends Application {
    private static Util mInstance;
    /**
     * Created on the first request.
     */
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized Util getInstance() {
        return mInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built from the application context, so the shared queue keeps no activity alive.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
