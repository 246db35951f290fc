/*
 * Walks a new customer through the pre-package screens, the package list and the vehicle form to
 * the subscription payment screen. The purchase is then finished either with a Checkout payment or
 * with a coupon card. toSubscription registers and logs in with the mobile number of this test
 * instance. expectConfirmed checks the confirmation screen and that the bike is now listed on the
 * vehicles screen under the same registration. A Checkout payment counts only when the backend has
 * captured the approved id, and a coupon card only once the backend knows the card and its pin.
 */
package com.example.root.readyassistcustomerapp.PrePackage;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.Add_New_Vehicle.add_new_vehicle;
import com.example.root.readyassistcustomerapp.Confirmation.Confirmation_Screen;
import com.example.root.readyassistcustomerapp.Coupons.CouponCards;
import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.Packages.Packages;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Subscription.Subscription_Screen;
import com.example.root.readyassistcustomerapp.Vehicle.Vehicle_Screen;
import com.razorpay.Checkout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Buying a subscription, paid through Checkout or with a coupon card. */
public class BuySubscriptionTest extends JobTestBase {
    /**
     * JUnit builds a new instance for each test, so each test gets its own mobile number and a
     * registration derived from it, keeping backend records apart.
     */
    private final String mobile = newMobile(), reg = "KA02" + mobile.substring(4);

    @Test
    public void buysWithPayment() {
        Subscription_Screen pay = toSubscription();
        assertEquals("SILVER", text(pay, R.id._package));
        assertEquals("499", text(pay, R.id.amount));
        click(pay, R.id.proceed);
        // With no approval queued, the payment fails outright.
        expectSnackbar(pay, "Oops ! Your payment failed, please try again");
        // Checkout says paid, but the gateway never captured the payment.
        Checkout.approveNextPayment("pay_x" + mobile);
        click(pay, R.id.proceed);
        expectSnackbar(pay, "Oops ! There was some problem with the payment. Please contact the RoadHelp team.");

        // The same id is approved and captured, so the third attempt succeeds.
        Checkout.approveNextPayment("pay_" + mobile);
        backend.capturePayment("pay_" + mobile);
        click(pay, R.id.proceed);
        expectConfirmed(next(pay, Confirmation_Screen.class));
    }

    @Test
    public void subscribesWithCouponCard() {
        Subscription_Screen pay = toSubscription();
        click(pay, R.id.coupon);
        CouponCards card = next(pay, CouponCards.class);
        type(card, R.id.coupon, "C" + mobile);
        type(card, R.id.pin, "4321");
        click(card, R.id.submit);
        expectSnackbar(card, "Invalid Coupon Card");

        // Once the card and pin exist for a bike on the Silver bike package, the same entry is
        // accepted.
        backend.addCouponCard("C" + mobile, "4321", "bike", "pkg-bike-silver");
        click(card, R.id.submit);
        expectConfirmed(next(card, Confirmation_Screen.class));
    }

    @Test
    public void switchingVehicleClearsTheSubType() {
        Pre_Package pre = launch(Pre_Package.class);
        click(pre, R.id.bike_img);
        click(pre, R.id.sub_type1);
        // Choosing the car after a bike sub-type discards that sub-type, so continuing is refused
        // and no screen starts.
        click(pre, R.id.car_img);
        click(pre, R.id.continue_btn);
        expectSnackbar(pre, "Please select the vehicle and its type");
        assertNull(shadowOf(pre).getNextStartedActivity());
    }

    /** A new customer picks a bike below 300cc, the Silver package and fills in the vehicle. */
    private Subscription_Screen toSubscription() {
        register("Ravi Kumar", mobile, "secret1");
        login(mobile, "secret1");
        Pre_Package pre = launch(Pre_Package.class);
        click(pre, R.id.bike_img);
        click(pre, R.id.sub_type1);
        click(pre, R.id.continue_btn);
        Packages packages = next(pre, Packages.class);
        ViewGroup cards = packages.findViewById(R.id.car_pkg_layout);
        // The first of the two package cards is the Silver one.
        waitFor("packages", () -> cards.getChildCount() == 2);
        cards.getChildAt(0).findViewById(R.id.buy_btn).performClick();
        add_new_vehicle vehicle = next(packages, add_new_vehicle.class);
        Spinner make = vehicle.findViewById(R.id.make), model = vehicle.findViewById(R.id.model);
        waitFor("makes", () -> make.getCount() == 2);
        // The makes spinner holds two entries, and entry 1 is selected.
        make.setSelection(1);
        // Waiting on the selected make as well ensures the two models belong to ZEPHYR and not to
        // an earlier list.
        waitFor("models", () -> model.getCount() == 2 && "ZEPHYR".equals(make.getSelectedItem()));
        model.setSelection(1);
        type(vehicle, R.id.registration, reg);
        type(vehicle, R.id.year, "2019");
        type(vehicle, R.id.owner, "RAVI KUMAR");
        click(vehicle, R.id.petrol);
        click(vehicle, R.id.subscribe);
        return next(vehicle, Subscription_Screen.class);
    }

    /** Confirmed, and listed on the vehicles screen with the bike icon. */
    private void expectConfirmed(Confirmation_Screen done) {
        assertEquals("SUBSCRIPTION CONFIRMED", text(done, R.id.heading));
        assertEquals("SILVER", text(done, R.id.orderid_text));
        // Only the new subscription is listed, and its row shows the make and model joined by a
        // space.
        RecyclerView rv = launch(Vehicle_Screen.class).findViewById(R.id.rv);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(reg, ((TextView) rv.getChildAt(0).findViewById(R.id.orderid)).getText().toString());
        assertEquals("ZEPHYR RIDE 125", ((TextView) rv.getChildAt(0).findViewById(R.id.makerModel)).getText().toString());
        assertEquals("ACTIVE", ((TextView) rv.getChildAt(0).findViewById(R.id.active)).getText().toString());
        ImageView icon = rv.getChildAt(0).findViewById(R.id.vehicle_type);
        // The icon is compared by the resource its drawable was created from.
        assertEquals(R.drawable.svg_ic_bike, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
