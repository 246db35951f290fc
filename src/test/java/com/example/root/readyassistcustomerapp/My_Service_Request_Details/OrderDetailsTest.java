/*
 * Opens an order's details from the requests list for a new customer with one breakdown order, and
 * checks cancelling it, paying a cash order's due amount through Checkout, a payment refused after
 * the invoice changed elsewhere, and the screen with no order. Orders, payments and the discount
 * are set up by posting to the backend with the customer that breakdownOrder keeps in the customer
 * field, so breakdownOrder must run first in each test. Outcomes are checked on the backend with
 * order() as well as on screen.
 */
package com.example.root.readyassistcustomerapp.My_Service_Request_Details;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.Confirmation.Confirmation_Screen;
import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.MyServiceRequest.MyService_Request;
import com.example.root.readyassistcustomerapp.R;
import com.razorpay.Checkout;

import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** An order's details; cancelling it, and paying what is due on it. */
public class OrderDetailsTest extends JobTestBase {
    /**
     * Null until breakdownOrder runs.
     */
    private Customer_TO customer;

    @Test
    public void cancelsAnOrder() throws Exception {
        String id = breakdownOrder();
        MyService_Request_Details details = details();
        // The registration field shows the order's short id with a leading #.
        assertEquals("#" + id, text(details, R.id.registration));
        click(details, R.id.order_cancel);
        expectDialog("Are you sure ?").findViewById(R.id.confirm_button).performClick();
        expectSnackbar(details, "Your order is cancelled");
        // The snackbar's OK action is what moves on to the requests list; withText returns that
        // view so it can be clicked.
        withText(details.getWindow().getDecorView(), "OK").performClick();

        MyService_Request list = next(details, MyService_Request.class);
        RecyclerView rv = list.findViewById(R.id.rv);
        waitFor("the card", () -> rv.getChildCount() == 1);
        assertEquals("Cancelled", ((TextView) rv.getChildAt(0).findViewById(R.id.orderstatus)).getText().toString());
        // Both the card's status and the backend's flag must show the cancellation.
        assertTrue(order(id).getBoolean("order_cancelled"));
    }

    @Test
    public void paysWhatIsDueOnACashOrder() throws Exception {
        String id = breakdownOrder();
        // Marks the order as cash with no payment id, leaving its amount due.
        pay(id, "CASH", "");
        // Read from the backend so the amount on screen is checked against it.
        int due = order(id).getInt("due_amount");
        MyService_Request_Details details = details();
        assertEquals("PAYMENT PENDING", text(details, R.id.payment_status));
        assertEquals("CASH", text(details, R.id.payment_type));
        assertNotNull(withText(details.findViewById(R.id.invoice_layout), "₹ " + due));

        // No approval is queued, freshProcess having cleared it, so Checkout ends as a cancelled
        // payment and nothing is paid.
        click(details, R.id.pay_btn);
        expectSnackbar(details, "It seems you have cancelled the payment, Please try again");
        assertFalse(order(id).getBoolean("payment_status"));

        // The same id is approved in Checkout and captured on the backend, so the payment the app
        // reports matches a captured one.
        Checkout.approveNextPayment("pay_" + id);
        backend.capturePayment("pay_" + id);
        click(details, R.id.pay_btn);
        Confirmation_Screen done = next(details, Confirmation_Screen.class);
        assertEquals("#" + id, text(done, R.id.orderid));
        assertEquals("PAYMENT SUCCESSFUL", text(done, R.id.payment_status));
        JSONObject order = order(id);
        assertTrue(order.getBoolean("payment_status"));
        // The whole due amount is paid, leaving nothing due.
        assertEquals(due, order.getInt("paid_amount"));
        assertEquals(0, order.getInt("due_amount"));
    }

    @Test
    public void anInvoiceChangedElsewhereIsNotPaid() throws Exception {
        String id = breakdownOrder();
        MyService_Request_Details details = details();
        // Another device applies a discount code (added by this test) after this screen was opened.
        backend.addDiscountCode("LESS" + id, "percent", 10, LocalDate.now().plusDays(1), 1);
        // Applied by posting to the backend directly, so the open screen still shows the old
        // invoice when pay is tapped.
        post("/discount/check", "customerid", customer.getCustomer_id(), "tokenid", customer.getAccess_token(), "orderid", id, "coupon_name", "LESS" + id);
        Checkout.approveNextPayment("pay_" + id);
        backend.capturePayment("pay_" + id);
        click(details, R.id.pay_btn);
        // Even with an approved and captured payment, the screen returns to the list and the order
        // stays unpaid.
        next(details, MyService_Request.class);
        assertFalse(order(id).getBoolean("payment_status"));
    }

    @Test
    public void withoutAStoredOrderNoActionIsOffered() {
        // Launched directly instead of from a card, so the screen has no order to show.
        MyService_Request_Details details = launch(MyService_Request_Details.class);
        expectSnackbar(details, "Oops ! There seems to be some problem");
        assertFalse(details.findViewById(R.id.pay_btn).isShown());
        assertFalse(details.findViewById(R.id.order_cancel).isShown());
        assertFalse(details.findViewById(R.id.apply).isShown());
    }

    /** A new customer, logged in, with an on-demand car breakdown order posted as Choose_Service posts one. */
    private String breakdownOrder() throws Exception {
        loggedInCustomer("Meena Iyer");
        customer = storedCustomer();
        // Returns the order's short id from the data object of the creation answer.
        return new JSONObject(post("/raiserequest/ondemandcreate/breakdownservice", "customerid", customer.getCustomer_id(), "tokenid", customer.getAccess_token(),
                "regno", "KA01AB1111", "vehicle_type", "car", "make", "ARVO", "model", "PRIMA", "name", customer.getName(), "address", "12 Lake Road",
                "services", "[{\"service_id\":\"BD02\"}]")).getJSONObject("data").getString("shortid");
    }

    private void pay(String id, String type, String paymentId) {
        post("/raiserequest/breakdownservice/payment", "customerid", customer.getCustomer_id(), "tokenid", customer.getAccess_token(),
                "orderid", id, "payment_type", type, "paymentid", paymentId);
    }

    /** My service requests, then a tap on the only card. */
    private static MyService_Request_Details details() {
        MyService_Request list = launch(MyService_Request.class);
        RecyclerView rv = list.findViewById(R.id.rv);
        // Each test uses a new customer, so the list holds exactly one card; a second order would
        // make this wait time out.
        waitFor("the card", () -> rv.getChildCount() == 1);
        rv.getChildAt(0).performClick();
        return next(list, MyService_Request_Details.class);
    }
}
