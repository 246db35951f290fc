package com.example.root.readyassistcustomerapp.Regular_Service;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.OnDemand.OnDemandService;
import com.example.root.readyassistcustomerapp.Payment_Init.Payment_Initialize;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Timing.Timing_Service;
import com.example.root.readyassistcustomerapp.Vehicle.Vehicle_Screen;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job J17: on-demand regular service with an add-on, at a slot, priced by the backend, up to the payment screen. */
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
        waitFor("the makes", () -> ((Spinner) vehicle.findViewById(R.id.make)).getCount() > 0);
        select(vehicle, R.id.make, "ARVO");
        select(vehicle, R.id.model, "PRIMA");
        select(vehicle, R.id.main_service, "GENERAL SERVICE");
        assertEquals("3200", text(vehicle, R.id.total_price));
        click(vehicle, R.id.addon);
        waitFor("the add-ons", () -> ShadowDialog.getLatestDialog().findViewById(R.id.loopLayout) != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.loopLayout)).getChildCount() == 3);
        Dialog addons = ShadowDialog.getLatestDialog();
        View wash = ((ViewGroup) addons.findViewById(R.id.loopLayout)).getChildAt(0);
        assertEquals("WATER WASH", text(wash, R.id.checkBox));
        assertEquals("₹  300", text(wash, R.id.total_price));
        wash.findViewById(R.id.checkBox).performClick();
        addons.findViewById(R.id.done_btn).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("3500", text(vehicle, R.id.total_price));
        click(vehicle, R.id._continue);

        Timing_Service timing = next(vehicle, Timing_Service.class);
        // An emptied address goes back to the customer's on ✓.
        click(timing, R.id.edit_icon);
        type(timing, R.id.address, "");
        click(timing, R.id.edit_icon);
        assertEquals(address, text(timing, R.id.address));
        LocalDate day = LocalDate.now().plusDays(1);
        pickSlot(timing, day, 12, 30);
        assertEquals("12:30 pm", text(timing, R.id.time));
        click(timing, R.id._continue);

        Payment_Initialize pay = next(timing, Payment_Initialize.class);
        assertEquals(List.of("WATER WASH ₹ 300", "GENERAL SERVICE ₹ 3200", "CGST ₹ 315.0", "SGST ₹ 315.0", "TOTAL ₹ 4130.0"), invoice(pay));
        JSONObject login = new JSONObject(post("/customer/login", "username", mobile, "password", "secret1")).getJSONObject("login");
        JSONArray orders = new JSONObject(post("/order/list", "customerid", login.getString("customerid"),
                "tokenid", login.getString("tokenid"))).getJSONArray("orders");
        JSONObject order = orders.getJSONObject(0);
        assertEquals("#" + order.getString("short_id"), text(pay, R.id.orderid));
        assertEquals(day.getDayOfMonth() + "-" + day.getMonthValue() + "-" + day.getYear(), order.getString("date"));
        assertEquals("12:30 pm", order.getString("timing"));
        assertEquals(address, order.getString("address"));
    }

    private static void select(Activity a, int spinner, String item) {
        Spinner s = a.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).equals(item)) s.setSelection(i);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The invoice's rows as "NAME PRICE". */
    private static List<String> invoice(Payment_Initialize pay) {
        ViewGroup layout = pay.findViewById(R.id.invoiceLayout);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View row = layout.getChildAt(i);
            if (row.findViewById(R.id.name) != null) rows.add(text(row, R.id.name) + " " + text(row, R.id.total_price));
        }
        return rows;
    }

    /** Picks the day and the time in the screen's pickers and confirms each with OK. */
    private static void pickSlot(Activity a, LocalDate day, int hour, int minute) {
        click(a, R.id.date);
        a.getFragmentManager().executePendingTransactions();
        DatePickerDialog date = (DatePickerDialog) a.getFragmentManager().findFragmentByTag("Datepickerdialog");
        date.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getDialog().findViewById(R.id.ok).performClick();
        click(a, R.id.time);
        a.getFragmentManager().executePendingTransactions();
        TimePickerDialog time = (TimePickerDialog) a.getFragmentManager().findFragmentByTag("TimepickerDialog");
        ((RadialPickerLayout) time.getDialog().findViewById(R.id.time_picker)).setTime(new Timepoint(hour, minute));
        time.getDialog().findViewById(R.id.ok).performClick();
    }
}
