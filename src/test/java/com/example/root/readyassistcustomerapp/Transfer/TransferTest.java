/*
 * Transfers a subscribed car to another registered customer from the vehicle details screen. The
 * recipient is registered first, and the owner gets a subscription through the backend. The
 * transfer screen looks up the number and sends a pin to the recipient, and the verify screen
 * accepts only that pin. Afterwards the owner's stored subscription list is empty, and the
 * recipient sees the vehicle after logging in.
 */
package com.example.root.readyassistcustomerapp.Transfer;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.Confirmation_Transfer.Confirmation_Transfer;
import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Vehicle.Vehicle_Screen;
import com.example.root.readyassistcustomerapp.Vehicle_Details.Vehicle_Details_Screen;
import com.example.root.readyassistcustomerapp.utils.PrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Transferring a subscription to another registered customer with the pin sent to them. */
public class TransferTest extends JobTestBase {
    @Test
    public void transfersToAnotherCustomer() throws Exception {
        String mobile = newMobile(), other = newMobile(), reg = "KA04" + mobile.substring(4);
        register("Arun Das", other, "secret2");
        subscribed("Meena Iyer", mobile, "secret1", "pkg-car-silver", "car", "ARVO", "PRIMA", reg);
        login(mobile, "secret1");
        Vehicle_Screen list = launch(Vehicle_Screen.class);
        ((RecyclerView) list.findViewById(R.id.rv)).getChildAt(0).performClick();
        Vehicle_Details_Screen details = next(list, Vehicle_Details_Screen.class);
        click(details, R.id.transfer);
        Transfer_Activity transfer = next(details, Transfer_Activity.class);
        // Taps on the background hide the keyboard, also once no field holds the focus.
        tapBackground(transfer);
        tapBackground(transfer);

        // An unregistered number is refused before any pin is sent.
        type(transfer, R.id.mobile, newMobile());
        click(transfer, R.id.done_btn);
        expectSnackbar(transfer, "No registered users found with the given mobile number");
        type(transfer, R.id.mobile, other);
        click(transfer, R.id.done_btn);
        // The snackbar names the recipient in capitals, and its OK action leads to the verify
        // screen.
        expectSnackbar(transfer, "A pin has been sent to ARUN DAS");
        withText(transfer.getWindow().getDecorView(), "OK").performClick();
        SMS_Verify_Transfer verify = next(transfer, SMS_Verify_Transfer.class);
        tapBackground(verify);
        tapBackground(verify);

        // The pin is read for the recipient, not the owner.
        String pin = pin(other);
        // A wrong pin comes from adding one modulo 10000, so 9999 becomes 0000.
        type(verify, R.id.otp, String.format("%04d", (Integer.parseInt(pin) + 1) % 10000));
        click(verify, R.id.verify_btn);
        expectSnackbar(verify, "Invalid pin");
        type(verify, R.id.otp, pin);
        click(verify, R.id.verify_btn);
        Confirmation_Transfer done = next(verify, Confirmation_Transfer.class);
        assertEquals(reg, text(done, R.id.vehiclenumber));
        // The owner's cached subscriptions are emptied by the transfer.
        assertEquals("[]", new PrefManager(RuntimeEnvironment.getApplication()).getObject("Subscription_List"));

        // Logging in as the recipient loads their subscriptions, which now hold the vehicle.
        login(other, "secret2");
        RecyclerView rv = launch(Vehicle_Screen.class).findViewById(R.id.rv);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(reg, ((TextView) rv.getChildAt(0).findViewById(R.id.orderid)).getText().toString());
    }
}
