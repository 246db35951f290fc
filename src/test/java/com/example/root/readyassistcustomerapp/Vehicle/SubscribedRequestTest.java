/*
 * Drives the breakdown and regular-service screens for a customer whose vehicle has a package, and
 * checks both what Choose_Service shows for each service and what order the backend stores. Each
 * test makes a subscribed customer with subscriber, logs in, goes from FirstScreen through
 * Vehicle_Screen to Choose_Service with chooseFor, then submits and compares Confirmation_Screen
 * with the order lastOrder reads back. The helpers row, box and runout find a service's row by the
 * text of its checkbox, so the tests name services by their shown labels.
 */
package com.example.root.readyassistcustomerapp.Vehicle;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.Choose_Service.Choose_Service;
import com.example.root.readyassistcustomerapp.Confirmation.Confirmation_Screen;
import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Timing_Regular_Subscription.Timing_RegSub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Breakdown on a subscription, with the terms popup, and regular service on a subscription, at a slot. */
public class SubscribedRequestTest extends JobTestBase {
    /**
     * Used both by subscriber when the account is made and by login, so the two must stay equal.
     */
    private static final String PASSWORD = "secret1";

    @Test
    public void breakdownUsesUpTheSubscriptionsCount() throws Exception {
        String mobile = newMobile();
        JSONObject login = subscriber(mobile, "pkg-car-silver");
        FirstScreen home = home(login(mobile, PASSWORD));
        click(home, R.id.breakdown);
        Choose_Service choose = chooseFor(next(home, Vehicle_Screen.class));
        // These are the package's starting counts: flat tyre has 2 left and fuel delivery 1, so
        // one use of fuel delivery brings it to zero, which the second half of the test checks.
        assertEquals("Services Left : 2", runout(choose, "FLAT TYRE"));
        assertEquals("Services Left : 1", runout(choose, "FUEL DELIVERY"));

        click(choose, R.id.info);
        // The dialog text must match exactly, including the "\n \n" between paragraphs; its
        // confirm_button is tapped before any service is ticked.
        expectDialog("Breakdown help is included in your subscription as counted in your package.\n \n"
                + "The technician reaches you within 45 minutes in city limits.\n \nSpare parts and fuel are charged separately.\n \n")
                .findViewById(R.id.confirm_button).performClick();
        box(choose, "FUEL DELIVERY").performClick();
        click(choose, R.id.submit_btn);
        Confirmation_Screen done = next(choose, Confirmation_Screen.class);
        JSONObject order = lastOrder(login);
        // The confirmation screen shows the stored short_id with a leading "#".
        assertEquals("#" + order.getString("short_id"), text(done, R.id.orderid));
        assertEquals("breakdown", order.getString("order_type"));
        assertEquals("BD03", order.getJSONArray("services").getJSONObject(0).getString("service_id"));

        // The next request shows the count used up.
        click(done, R.id.home);
        // The Home tap starts an activity; Robolectric's getNextStartedActivity gives the intent
        // it started, and home takes that intent.
        home = home(shadowOf(done).getNextStartedActivity());
        click(home, R.id.breakdown);
        choose = chooseFor(next(home, Vehicle_Screen.class));
        // Fuel delivery went from 1 to 0 with the order above, so its label changes and its
        // checkbox is disabled, while flat tyre, not used, still shows 2.
        assertEquals("You have run out of this service", runout(choose, "FUEL DELIVERY"));
        assertFalse(box(choose, "FUEL DELIVERY").isEnabled());
        assertEquals("Services Left : 2", runout(choose, "FLAT TYRE"));
    }

    @Test
    public void regularServiceAtASlot() throws Exception {
        String mobile = newMobile();
        JSONObject login = subscriber(mobile, "pkg-car-gold");
        FirstScreen home = home(login(mobile, PASSWORD));
        click(home, R.id.regular);
        Choose_Service choose = chooseFor(next(home, Vehicle_Screen.class));
        // Water wash is unlimited (-1) on this package; it opens once a general service is ticked.
        CheckBox wash = box(choose, "WATER WASH");
        assertEquals("* You can use it unlimited times !", runout(choose, "WATER WASH"));
        assertFalse(wash.isEnabled());
        box(choose, "GENERAL SERVICE").performClick();
        assertTrue(wash.isEnabled());
        wash.performClick();
        // Unlike breakdown, submitting a regular service goes to Timing_RegSub to pick a slot
        // before confirming.
        click(choose, R.id.submit_btn);

        Timing_RegSub timing = next(choose, Timing_RegSub.class);
        // Computed once, so the same day is used both to pick the slot and to build the expected
        // order date.
        LocalDate day = LocalDate.now().plusDays(1);
        pickSlot(timing, day, 12, 30);
        // 12:30 is shown with "pm", so noon counts as afternoon.
        assertEquals("12:30 pm", text(timing, R.id.time));
        click(timing, R.id._continue);
        Confirmation_Screen done = next(timing, Confirmation_Screen.class);
        JSONObject order = lastOrder(login);
        assertEquals("#" + order.getString("short_id"), text(done, R.id.orderid));
        assertEquals("regular", order.getString("order_type"));
        // The stored date has no zero padding: day 5 of month 3 is expected as "5-3-" followed by
        // the year.
        assertEquals(day.getDayOfMonth() + "-" + day.getMonthValue() + "-" + day.getYear(), order.getString("date"));
        assertEquals("12:30 pm", order.getString("timing"));
        JSONArray services = order.getJSONArray("services");
        // Both ids are joined with a space so one assert checks them and their order: general
        // service first, then the wash.
        assertEquals("GS01 RS01", services.getJSONObject(0).getString("service_id") + " " + services.getJSONObject(1).getString("service_id"));
    }

    /**
     * A customer with an ARVO PRIMA on the package, bought through the backend as the buying
     * screens do (see BuySubscriptionTest); returns the backend's login answer.
     */
    private static JSONObject subscriber(String mobile, String pkg) throws Exception {
        // The reg number is "KA05" plus the mobile from its fifth character on; mobile
        // "9876543210" gives "KA05543210", so each mobile gets its own number.
        return subscribed("Ravi Kumar", mobile, PASSWORD, pkg, "car", "ARVO", "PRIMA", "KA05" + mobile.substring(4));
    }

    /** Taps the vehicle's row and waits for the subscription check to open Choose_Service with its terms loaded. */
    private static Choose_Service chooseFor(Vehicle_Screen vehicles) {
        ((RecyclerView) vehicles.findViewById(R.id.rv)).getChildAt(0).performClick();
        Choose_Service choose = next(vehicles, Choose_Service.class);
        // Returns only once the latest dialog has closed, so the rows and counts read afterwards
        // are those the check loaded.
        waitFor("the terms", () -> !ShadowDialog.getLatestDialog().isShowing());
        return choose;
    }

    /**
     * Scans mainLayout's children in order and returns the first whose checkbox text equals the
     * name exactly; an unknown name fails the test with an AssertionError instead of giving null
     * to box or runout.
     */
    private static View row(Activity a, String service) {
        ViewGroup rows = a.findViewById(R.id.mainLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.checkBox)).getText().toString().equals(service)) return row;
        }
        throw new AssertionError("no row " + service);
    }

    private static CheckBox box(Activity a, String service) {
        return row(a, service).findViewById(R.id.checkBox);
    }

    /**
     * The runout label holds the count left, the run-out message or the unlimited note, depending
     * on the service.
     */
    private static String runout(Activity a, String service) {
        return ((TextView) row(a, service).findViewById(R.id.runout)).getText().toString();
    }

    /**
     * Posts the login's customerid and tokenid to /order/list and takes the last element of
     * "orders" as the order just placed; with no orders the index is -1 and getJSONObject throws.
     */
    private static JSONObject lastOrder(JSONObject login) throws Exception {
        JSONArray orders = new JSONObject(post("/order/list", "customerid", login.getString("customerid"),
                "tokenid", login.getString("tokenid"))).getJSONArray("orders");
        return orders.getJSONObject(orders.length() - 1);
    }
}
