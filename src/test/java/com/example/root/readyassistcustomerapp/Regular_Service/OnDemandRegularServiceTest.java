/*
 * Follows a regular-service booking from the home screen through the vehicle, add-on and slot
 * screens to payment. Along the way it checks the running total on the client, then the invoice
 * and the order the backend priced. The home-screen address is captured first, because the timing
 * screen falls back to it and the stored order must carry it. The order is fetched by logging in
 * and listing orders through the backend API, then compared with the payment screen.
 */
package com.example.root.readyassistcustomerapp.Regular_Service;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.OnDemand.OnDemandService;
import com.example.root.readyassistcustomerapp.Payment_Init.Payment_Initialize;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Timing.Timing_Service;
import com.example.root.readyassistcustomerapp.Vehicle.Vehicle_Screen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** On-demand regular service with an add-on, at a slot, priced by the backend, up to the payment screen. */
public class OnDemandRegularServiceTest extends JobTestBase {
    @Test
    public void regularServiceWithAddOnAtASlot() throws Exception {
        String mobile = newMobile();
        register("Meera Nair", mobile, "secret1");
        FirstScreen home = home(login(mobile, "secret1"));
        String address = text(home, R.id.adressText);
        click(home, R.id.regular);
        OnDemandService ondemand = next(next(home, Vehicle_Screen.class), OnDemandService.class);
        click(ondemand, R.id.car_img);
        type(ondemand, R.id.reg_no, "KA03MN4321");
        click(ondemand, R.id.submit);

        Regular_Service_AddVehicle vehicle = next(ondemand, Regular_Service_AddVehicle.class);
        // Makes load asynchronously, so selection waits until the spinner has entries.
        waitFor("the makes", () -> ((Spinner) vehicle.findViewById(R.id.make)).getCount() > 0);
        select(vehicle, R.id.make, "ARVO");
        select(vehicle, R.id.model, "PRIMA");
        select(vehicle, R.id.main_service, "GENERAL SERVICE");
        // The general service alone costs 3200.
        assertEquals("3200", text(vehicle, R.id.total_price));
        click(vehicle, R.id.addon);
        // The add-on dialog fills its list later, so the wait checks both that the list exists and
        // that it holds three entries.
        waitFor("the add-ons", () -> ShadowDialog.getLatestDialog().findViewById(R.id.loopLayout) != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.loopLayout)).getChildCount() == 3);
        Dialog addons = ShadowDialog.getLatestDialog();
        View wash = ((ViewGroup) addons.findViewById(R.id.loopLayout)).getChildAt(0);
        assertEquals("WATER WASH", text(wash, R.id.checkBox));
        assertEquals("₹  300", text(wash, R.id.total_price));
        wash.findViewById(R.id.checkBox).performClick();
        addons.findViewById(R.id.done_btn).performClick();
        // After a short idle the 300 wash is included: 3200 + 300 = 3500.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("3500", text(vehicle, R.id.total_price));
        click(vehicle, R.id._continue);

        Timing_Service timing = next(vehicle, Timing_Service.class);
        // An emptied address goes back to the customer's on ✓.
        click(timing, R.id.edit_icon);
        type(timing, R.id.address, "");
        click(timing, R.id.edit_icon);
        assertEquals(address, text(timing, R.id.address));
        // A slot tomorrow at 12:30 is shown in 12-hour form.
        LocalDate day = LocalDate.now().plusDays(1);
        pickSlot(timing, day, 12, 30);
        assertEquals("12:30 pm", text(timing, R.id.time));
        click(timing, R.id._continue);

        Payment_Initialize pay = next(timing, Payment_Initialize.class);
        // Tax is 9% CGST and 9% SGST of 3500, which is 315 each, so the total is 3500 + 630 =
        // 4130.
        assertEquals(List.of("WATER WASH ₹ 300", "GENERAL SERVICE ₹ 3200", "CGST ₹ 315.0", "SGST ₹ 315.0", "TOTAL ₹ 4130.0"), invoice(pay));
        JSONObject login = new JSONObject(post("/customer/login", "username", mobile, "password", "secret1")).getJSONObject("login");
        JSONArray orders = new JSONObject(post("/order/list", "customerid", login.getString("customerid"),
                "tokenid", login.getString("tokenid"))).getJSONArray("orders");
        // A new customer has only this order, so it comes first.
        JSONObject order = orders.getJSONObject(0);
        assertEquals("#" + order.getString("short_id"), text(pay, R.id.orderid));
        // The backend stores the date as day-month-year without zero padding.
        assertEquals(day.getDayOfMonth() + "-" + day.getMonthValue() + "-" + day.getYear(), order.getString("date"));
        assertEquals("12:30 pm", order.getString("timing"));
        assertEquals(address, order.getString("address"));
    }
}
