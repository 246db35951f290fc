/*
 * Shows the vehicles screen with an active subscription bought through the backend and an expired
 * one appended to the cached list, then opens each row's details. myVehicles must log in first so
 * the cached list exists. It then decodes that list with Gson, appends EXPIRED and writes it back
 * before launching the screen. The rows keep that order: the active bike first and the expired car
 * second.
 */
package com.example.root.readyassistcustomerapp.Vehicle;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Vehicle_Details.Vehicle_Details_Screen;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My vehicles, with active and expired rows, and a vehicle's details. */
public class MyVehiclesTest extends JobTestBase {
    /** An expired subscription, as Login stores one; none can be bought in the past. */
    private static final String EXPIRED = "{\"_id\":\"old1\",\"subscriptionType\":\"pkg-car-silver\",\"regNumber\":\"MH12CD5678\","
            + "\"active\":false,\"maker\":\"ARVO\",\"model\":\"PRIMA\",\"vehicleType\":\"car\",\"expiry\":\"3/1/2023, 9:00:00 AM\","
            + "\"fuel\":\"diesel\",\"owner\":\"ASHA RAO\",\"name\":\"SILVER\",\"breakdown_services\":[],\"regular_servives\":[],\"towing_services\":[]}";

    /**
     * Per-instance fields give each test its own customer and registration.
     */
    private final String mobile = newMobile(), reg = "KA01" + mobile.substring(4);

    @Test
    public void listsActiveAndExpiredVehicles() throws Exception {
        RecyclerView rv = myVehicles().findViewById(R.id.rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        // An active row shows no expiry text, while the expired row offers renewal and uses the
        // car icon.
        expectRow(rv.getChildAt(0), reg, "KORA SPARK 150", "ACTIVE", "", R.drawable.svg_ic_bike);
        expectRow(rv.getChildAt(1), "MH12CD5678", "ARVO PRIMA", "EXPIRED", "Renew Now", R.drawable.svg_ic_car);
    }

    @Test
    public void detailsShowTheSubscription() throws Exception {
        Vehicle_Screen list = myVehicles();
        ((RecyclerView) list.findViewById(R.id.rv)).getChildAt(0).performClick();
        Vehicle_Details_Screen details = next(list, Vehicle_Details_Screen.class);
        assertEquals(reg, text(details, R.id.registration));
        assertEquals("KORA", text(details, R.id.make));
        assertEquals("SPARK 150", text(details, R.id.model));
        assertEquals("PETROL", text(details, R.id.fuel));
        assertEquals("ASHA RAO", text(details, R.id.owner));
        assertEquals("Valid", text(details, R.id.subscription_status));
        // The expiry is twelve months from today, formatted without zero padding.
        assertEquals(LocalDate.now().plusMonths(12).format(DateTimeFormatter.ofPattern("d/M/yyyy")), text(details, R.id.subscription_expiry));
        // Transfer is enabled while the subscription is valid and disabled for the expired row.
        assertTrue(details.findViewById(R.id.transfer).isEnabled());

        // A fresh list is launched to open the second row.
        list = launch(Vehicle_Screen.class);
        ((RecyclerView) list.findViewById(R.id.rv)).getChildAt(1).performClick();
        details = next(list, Vehicle_Details_Screen.class);
        assertEquals("Invalid", text(details, R.id.subscription_status));
        // The expired row shows only the date part of its stored expiry.
        assertEquals("3/1/2023", text(details, R.id.subscription_expiry));
        assertFalse(details.findViewById(R.id.transfer).isEnabled());
    }

    /** A customer with a bike subscription bought on the backend and an expired car one, on the vehicles screen. */
    private Vehicle_Screen myVehicles() throws Exception {
        subscribed("Asha Rao", mobile, "secret1", "pkg-bike-silver", "bike", "KORA", "SPARK 150", reg);
        login(mobile, "secret1");
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        // Login stored the subscriptions as JSON under this key.
        List<Subscription_TO> subs = gson.fromJson(prefs.getObject("Subscription_List"), new TypeToken<List<Subscription_TO>>() {}.getType());
        // Appending after the active subscription makes it row 1.
        subs.add(gson.fromJson(EXPIRED, Subscription_TO.class));
        prefs.setListOfObjects("Subscription_List", subs);
        return launch(Vehicle_Screen.class);
    }

    private static void expectRow(View row, String reg, String vehicle, String status, String expiry, int icon) {
        assertEquals(reg, ((TextView) row.findViewById(R.id.orderid)).getText().toString());
        assertEquals(vehicle, ((TextView) row.findViewById(R.id.makerModel)).getText().toString());
        assertEquals(status, ((TextView) row.findViewById(R.id.active)).getText().toString());
        assertEquals(expiry, ((TextView) row.findViewById(R.id.expiry)).getText().toString());
        // The icon is compared by the resource its drawable was created from.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.vehicle_type)).getDrawable()).getCreatedFromResId());
    }
}
