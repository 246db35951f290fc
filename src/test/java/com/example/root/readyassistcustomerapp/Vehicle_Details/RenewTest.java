/*
 * Renews a car subscription from Vehicle_Details_Screen through Subscription_Screen, once paid
 * through Checkout and once with a coupon card. Both tests reach the payment screen with
 * toRenewal, which makes and logs in the subscribed customer, and end with expectRenewed, which
 * checks the confirmation and reopens the details. JUnit makes a new instance for each test
 * method, so each test gets its own mobile and reg.
 */
package com.example.root.readyassistcustomerapp.Vehicle_Details;

import android.support.v7.widget.RecyclerView;

import com.example.root.readyassistcustomerapp.Confirmation.Confirmation_Screen;
import com.example.root.readyassistcustomerapp.Coupons.CouponCards;
import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Subscription.Subscription_Screen;
import com.example.root.readyassistcustomerapp.Vehicle.Vehicle_Screen;
import com.razorpay.Checkout;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;

/** Renewing a subscription, paid through Checkout or with a coupon card. */
public class RenewTest extends JobTestBase {
    /**
     * Field initialisers run in order, so mobile is set before reg takes "KA03" plus mobile from
     * its fifth character.
     */
    private final String mobile = newMobile(), reg = "KA03" + mobile.substring(4);

    @Test
    public void renewsWithPayment() throws Exception {
        Subscription_Screen pay = toRenewal();
        click(pay, R.id.proceed);
        // No payment is approved yet, so the first Proceed must fail and show this snackbar.
        expectSnackbar(pay, "Oops ! Your payment failed, please try again");
        Checkout.approveNextPayment("pay_r" + mobile);
        // The same id is given to Checkout and recorded as captured on the backend, so the second
        // Proceed can complete.
        backend.capturePayment("pay_r" + mobile);
        click(pay, R.id.proceed);
        expectRenewed(next(pay, Confirmation_Screen.class));
    }

    @Test
    public void renewsWithCouponCard() throws Exception {
        Subscription_Screen pay = toRenewal();
        // The card's number is built from the mobile, so each test has its own, and its type and
        // package match the customer's car on pkg-car-silver.
        backend.addCouponCard("R" + mobile, "4321", "car", "pkg-car-silver");
        click(pay, R.id.coupon);
        CouponCards card = next(pay, CouponCards.class);
        type(card, R.id.coupon, "R" + mobile);
        type(card, R.id.pin, "4321");
        click(card, R.id.submit);
        expectRenewed(next(card, Confirmation_Screen.class));
    }

    /** A customer with a car subscription bought on the backend opens it and taps Renew. */
    private Subscription_Screen toRenewal() throws Exception {
        subscribed("Meena Iyer", mobile, "secret1", "pkg-car-silver", "car", "ARVO", "PRIMA", reg);
        login(mobile, "secret1");
        Vehicle_Details_Screen details = openDetails();
        click(details, R.id.renew);
        Subscription_Screen pay = next(details, Subscription_Screen.class);
        assertEquals(reg, text(pay, R.id.vehicle_num));
        // The amount arrives after the screen opens, so the test waits for it before checking the
        // package name.
        waitFor("package", () -> text(pay, R.id.amount).equals("1499"));
        assertEquals("SILVER", text(pay, R.id._package));
        return pay;
    }

    private static Vehicle_Details_Screen openDetails() {
        Vehicle_Screen list = launch(Vehicle_Screen.class);
        ((RecyclerView) list.findViewById(R.id.rv)).getChildAt(0).performClick();
        return next(list, Vehicle_Details_Screen.class);
    }

    /** Confirmed, and valid for another year after the first. */
    private static void expectRenewed(Confirmation_Screen done) {
        assertEquals("SUBSCRIPTION CONFIRMED", text(done, R.id.heading));
        assertEquals("SILVER", text(done, R.id.orderid_text));
        Vehicle_Details_Screen details = openDetails();
        assertEquals("Valid", text(details, R.id.subscription_status));
        // Expected 24 months from today, the first year plus the renewed one, in d/M/yyyy with no
        // zero padding.
        assertEquals(LocalDate.now().plusMonths(24).format(DateTimeFormatter.ofPattern("d/M/yyyy")), text(details, R.id.subscription_expiry));
    }
}
