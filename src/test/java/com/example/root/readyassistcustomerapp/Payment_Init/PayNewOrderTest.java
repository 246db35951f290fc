/*
 * Builds a fresh on-demand breakdown order through the home, service and payment screens. It then
 * pays the order in cash, online, and with a discount, reading the stored order back from the
 * backend after each step. newOrder is the shared path: it seeds the vehicle the breakdown flow
 * reads from PrefManager, ticks the first service and lands on the payment screen. price reads
 * invoice rows by their label. An online payment succeeds only when Checkout approves a payment id
 * that the test backend has also captured, and payOnline sets both up before tapping.
 */
package com.example.root.readyassistcustomerapp.Payment_Init;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.Choose_Service.Choose_Service;
import com.example.root.readyassistcustomerapp.Confirmation.Confirmation_Screen;
import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Vehicle.Vehicle_Screen;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.razorpay.Checkout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying a new on-demand order in cash, online, and with a discount code the test added. */
public class PayNewOrderTest extends JobTestBase {
    /** The vehicle as OnDemandService and add_new_vehicle leave it for a breakdown order. */
    private static final String VEHICLE = "{\"type\":\"car\",\"reg_no\":\"KA05MN4321\",\"maker\":\"ARVO\",\"model\":\"PRIMA\","
            + "\"year\":2020,\"fuel\":\"petrol\",\"owner\":\"RAVI KUMAR\"}";

    @Test
    public void cashLeavesThePaymentPending() throws Exception {
        Payment_Initialize pay = newOrder();
        // The order id is shown with a leading "#", which is dropped so the order can be looked
        // up.
        String id = text(pay, R.id.orderid).substring(1);
        JSONObject order = order(id);
        // The service's price plus CGST and SGST at 9% each.
        assertEquals(Integer.parseInt(price(pay, "FLAT TYRE").substring(2)) * 1.18, order.getDouble("final_amount"), 0.001);
        // The TOTAL row prints the stored double as it is, for example "₹ 354.0" for a 300
        // service.
        assertEquals("₹ " + order.getDouble("final_amount"), price(pay, "TOTAL"));

        click(pay, R.id.cash);
        Confirmation_Screen done = next(pay, Confirmation_Screen.class);
        assertEquals("#" + id, text(done, R.id.orderid));
        assertEquals("PAYMENT PENDING", text(done, R.id.payment_status));
        // Cash records the payment type but leaves payment_status false, with the whole final
        // amount still due.
        order = order(id);
        assertEquals("CASH", order.getString("payment_type"));
        assertFalse(order.getBoolean("payment_status"));
        assertEquals(order.getInt("final_amount"), order.getInt("due_amount"));
    }

    @Test
    public void onlineIsPaidOnlyWithACapturedPayment() throws Exception {
        Payment_Initialize pay = newOrder();
        String id = text(pay, R.id.orderid).substring(1);
        click(pay, R.id.online);
        // Tapping online before any approval is queued gives the cancellation snackbar, and the
        // order stays unpaid.
        expectSnackbar(pay, "It seems you have cancelled the payment, Please try again");
        // A payment id the gateway never captured is refused.
        Checkout.approveNextPayment("pay_forged_" + id);
        click(pay, R.id.online);
        expectSnackbar(pay, "There was some problem, please contact the support team");
        assertFalse(order(id).getBoolean("payment_status"));

        // Only a payment that is both approved and captured marks the order paid, with paid_amount
        // equal to final_amount and nothing due.
        payOnline(pay, "pay_" + id);
        JSONObject order = order(id);
        assertTrue(order.getBoolean("payment_status"));
        assertEquals("ONLINE", order.getString("payment_type"));
        assertEquals(order.getDouble("final_amount"), order.getDouble("paid_amount"), 0);
        assertEquals(0, order.getInt("due_amount"));
    }

    @Test
    public void aDiscountCodeLowersThePrice() throws Exception {
        Payment_Initialize pay = newOrder();
        String id = text(pay, R.id.orderid).substring(1);
        double total = order(id).getDouble("final_amount");
        // The code embeds the order id, so it is unique to this order; until the backend knows it,
        // apply refuses it.
        String code = "SAVE" + id;
        type(pay, R.id.discount, code);
        click(pay, R.id.apply);
        expectSnackbar(pay, "Invalid coupon");

        // A flat 100 code valid until tomorrow is added, so the second tap on apply succeeds.
        backend.addDiscountCode(code, "flat", 100, LocalDate.now().plusDays(1), 1);
        click(pay, R.id.apply);
        // The GRAND TOTAL row appears only after the discount is applied; a total of 354.0, for
        // example, becomes "₹ 254.0".
        waitFor("the discount", () -> price(pay, "GRAND TOTAL") != null);
        assertEquals("₹ 100.0", price(pay, "DISCOUNT (" + code + ")"));
        assertEquals("₹ " + (total - 100), price(pay, "GRAND TOTAL"));
        // Apply is disabled once a code has been accepted.
        assertFalse(pay.findViewById(R.id.apply).isEnabled());

        payOnline(pay, "pay_" + id);
        JSONObject order = order(id);
        assertEquals(code, order.getString("discount_name"));
        // The online payment charges the discounted amount, and the order records the code's name.
        assertEquals(total - 100, order.getDouble("paid_amount"), 0);
    }

    /** A logged-in customer at the home screen's address picks a car breakdown service on demand. */
    private static Payment_Initialize newOrder() {
        FirstScreen home = home(loggedInCustomer("Ravi Kumar"));
        click(home, R.id.breakdown);
        // The home screen has stored the address and opened the vehicles screen; the order goes on demand from there.
        assertEquals(Vehicle_Screen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The breakdown flow reads the chosen vehicle from this preference key, so it is written
        // directly instead of going through the vehicle screens.
        new PrefManager(RuntimeEnvironment.getApplication()).set("Ondemand_Breakdown_Details", VEHICLE);
        Choose_Service choose = launch(Choose_Service.class);
        LinearLayout services = choose.findViewById(R.id.mainLayout);
        // Waits until all four services are listed and the dialog raised on open is no longer
        // showing, so the checkbox tap reaches the list.
        waitFor("the services and terms", () -> services.getChildCount() == 4 && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        ((CheckBox) services.getChildAt(0).findViewById(R.id.checkBox)).performClick();
        click(choose, R.id.submit_btn);
        Payment_Initialize pay = next(choose, Payment_Initialize.class);
        // The first service is FLAT TYRE at one of two prices, and both are accepted.
        assertTrue(price(pay, "FLAT TYRE").matches("₹ (300|500)"));
        return pay;
    }

    private static void payOnline(Payment_Initialize pay, String paymentId) {
        // The approval is queued and the payment captured before the tap, because the tap uses the
        // next approved payment.
        Checkout.approveNextPayment(paymentId);
        backend.capturePayment(paymentId);
        click(pay, R.id.online);
        assertEquals("PAYMENT SUCCESSFUL", text(next(pay, Confirmation_Screen.class), R.id.payment_status));
    }

    /** The price shown on the invoice row with this name, or null. */
    private static String price(Payment_Initialize pay, String name) {
        // Rows without a name label are skipped; the first row whose label matches exactly
        // supplies its total_price text.
        ViewGroup rows = pay.findViewById(R.id.invoiceLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView label = row.findViewById(R.id.name);
            if (label != null && name.contentEquals(label.getText())) return ((TextView) row.findViewById(R.id.total_price)).getText().toString();
        }
        // Returning null lets callers wait for a row that has not been added yet, as the discount
        // wait does.
        return null;
    }
}
