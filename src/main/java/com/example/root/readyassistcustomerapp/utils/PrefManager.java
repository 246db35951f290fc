/*
 * Wraps one private SharedPreferences file named LocalCache and stores strings, booleans, and
 * objects serialized to JSON with Gson. Screens write objects through setObject or
 * setListOfObjects and read them back with getObject. They parse the result themselves, and null
 * means the key was never stored. Every write commits at once through one shared editor.
 */
package com.example.root.readyassistcustomerapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

public class PrefManager {
    public static final String PREF_NAME = "LocalCache";
    public static final String KEY_REGULAR_SERVICE_TYPE = "Regular_Service_Type";
    public static final String KEY_SERVICE_TYPE = "KeyServiceType";
    public static final String KEY_CUSTOMER = "Customer_JSON";
    public static final String KEY_REGULAR_HELPER = "Regular_Service_Helper";
    public static final String KEY_REGISTRATION_DATA="Register_Data";
    public static final String KEY_SUBSCRIPTION_DETAIL="Subscription_Detail";
    public static final String KEY_BREAKDOWN_ONDEMAND="Ondemand_Breakdown_Details";
    public static final String KEY_TRANSACT="Transact_Detail";
    public static final String KEY_SUBSCRIPTION_LIST="Subscription_List";
    public static final String KEY_SUBSCRIPTION_LIST_ITEM="Subscription_List_Item";
    public static final String KEY_SUBSCRIPTION_EXISTS="Subscription_Exists";
    public static final String KEY_ADDON_SERVICES="Addon_Services";
    public static final String KEY_ADDRESS="User_Address";
    public static final String KEY_TOWING_ONDEMAND="Towing_Ondemand";
    public static final String KEY_REGULAR_SERVICE="Regular_Service";
    public static final String KEY_PACKAGE="Package";
    public static final String KEY_CUSTOMER_INFO_UPDATE="Customer_Info_Update";
    public static final String KEY_MY_SERVICE_REQ="My_Service_Req";
    public static final String KEY_IS_WAITING_FOR_SMS="IsWaitingForSms";
    public static final String KEY_ORDER_SUCCESS_PAYMENT="Order_Success_Payment";
    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    SharedPreferences pref;
    Context _context;
    /**
     * One editor is made in the constructor and reused; each write commits at once, so no staged
     * edits are left between calls.
     */
    SharedPreferences.Editor editor;
    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor=pref.edit();
    }
    /**
     * Removes per-session service and subscription keys but keeps KEY_CUSTOMER,
     * KEY_REGULAR_HELPER, KEY_SUBSCRIPTION_LIST, KEY_IS_WAITING_FOR_SMS and
     * KEY_ORDER_SUCCESS_PAYMENT. Add any new session key here if it must be cleared too.
     */
    public void notLogin_ClearAll(){
        editor.remove(KEY_SERVICE_TYPE);
        editor.remove(KEY_PACKAGE);
        editor.remove(KEY_REGULAR_SERVICE_TYPE);
        editor.remove(KEY_REGULAR_SERVICE);
        editor.remove(KEY_SUBSCRIPTION_DETAIL);
        editor.remove(KEY_SUBSCRIPTION_LIST_ITEM);
        editor.remove(KEY_BREAKDOWN_ONDEMAND);
        editor.remove(KEY_TRANSACT);
        editor.remove(KEY_SUBSCRIPTION_EXISTS);
        editor.remove(KEY_ADDON_SERVICES);
        editor.remove(KEY_ADDRESS);
        editor.remove(KEY_TOWING_ONDEMAND);
        editor.remove(KEY_MY_SERVICE_REQ);
        editor.remove(KEY_REGISTRATION_DATA);
        editor.remove(KEY_CUSTOMER_INFO_UPDATE);
        editor.commit();
    }
    public void setSubscriptionExists(boolean exists){
        editor.putBoolean(KEY_SUBSCRIPTION_EXISTS, exists);
        editor.commit();
    }
    /**
     * Returns false when the flag has never been set.
     */
    public boolean doesSubscriptionExist()
    {
        return pref.getBoolean(KEY_SUBSCRIPTION_EXISTS, false);
    }
    public void setIsWaitingForSms(boolean isWaiting){
        editor.putBoolean(KEY_IS_WAITING_FOR_SMS, isWaiting);
        editor.commit();
    }
    public boolean isWaitingForSms()
    {
        return pref.getBoolean(KEY_IS_WAITING_FOR_SMS, false);
    }
    /**
     * Stores the list as one JSON array string under the key; readers must parse it with a
     * matching element type.
     */
    public <T> void setListOfObjects(String key, List<T> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        set(key, json);
    }
    /**
     * Serializes with Gson's default settings, so only what Gson writes for the object's fields is
     * stored.
     */
    public <T> void setObject(String key, Object object) {
        Gson gson = new Gson();
        String json = gson.toJson(object);
        set(key, json);
    }
    public void set(String key, String value) {
        editor.putString(key,value);
        // commit writes synchronously and returns only after the write, so a following getObject
        // sees the new value.
        editor.commit();
    }
    /**
     * Wipes every key in LocalCache, including the customer and flags that notLogin_ClearAll
     * keeps.
     */
    public void clearSession() {
        editor.clear();
        editor.commit();
    }
    public void clearParticular(String Key) {
        editor.remove(Key);
        editor.commit();
    }
    /**
     * Returns null when the key is absent, which lets callers tell a missing entry from a stored
     * empty string.
     */
    public String getObject(String Key) {
        String value = null;
        if (pref.contains(Key)) {
            value = pref.getString(Key, "");
        }
        return value;
    }
}
