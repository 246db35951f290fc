/*
 * Walks a new customer from the home screen's breakdown button through vehicle entry and service
 * choice to the payment screen, and checks the invoice the backend priced. The vehicle form is
 * filled twice: once with one make and model, then, after backing out of the services, with a
 * second make whose own model is the one the order finally carries. The day-or-night price is read
 * from the screen and every later amount is derived from it.
 */
package com.example.root.readyassistcustomerapp.OnDemand;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.example.root.readyassistcustomerapp.Add_New_Vehicle.add_new_vehicle;
import com.example.root.readyassistcustomerapp.Choose_Service.Choose_Service;
import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.Payment_Init.Payment_Initialize;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Vehicle.Vehicle_Screen;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On-demand breakdown for a vehicle without a subscription, priced by the backend, up to the payment screen. */
public class OnDemandBreakdownTest extends JobTestBase {
    @Test
    public void breakdownIsPricedForPayment() throws Exception {
        FirstScreen home = home(loggedInCustomer("Meera Nair"));
        click(home, R.id.breakdown);
        // Vehicle_Screen is opened and, with no taps on it, is expected to start OnDemandService.
        OnDemandService ondemand = next(next(home, Vehicle_Screen.class), OnDemandService.class);
        click(ondemand, R.id.car_img);
        type(ondemand, R.id.reg_no, "KA03MN4321");
        click(ondemand, R.id.submit);

        add_new_vehicle vehicle = next(ondemand, add_new_vehicle.class);
        assertEquals("KA03MN4321", text(vehicle, R.id.registration));
        // The makes arrive asynchronously, so selection waits until the spinner has items.
        waitFor("the makes", () -> ((Spinner) vehicle.findViewById(R.id.make)).getCount() > 0);
        select(vehicle, R.id.make, "ARVO");
        select(vehicle, R.id.model, "PRIMA");
        type(vehicle, R.id.year, "2019");
        type(vehicle, R.id.owner, "MEERA NAIR");
        click(vehicle, R.id.petrol);
        click(vehicle, R.id.subscribe);

        // Back from the services, the form keeps the vehicle; another make then takes its own model.
        Choose_Service first = next(vehicle, Choose_Service.class);
        click(first, R.id.cancel);
        add_new_vehicle again = next(first, add_new_vehicle.class);
        waitFor("the saved make", () -> "ARVO".equals(((Spinner) again.findViewById(R.id.make)).getSelectedItem()));
        assertEquals("2019", text(again, R.id.year));
        // Only the make is changed and no model is picked, so the model comes from the new make's
        // list.
        select(again, R.id.make, "NORDA");
        click(again, R.id.subscribe);

        // The list needs the customer's own id with the token (it was sent the name).
        Choose_Service choose = next(again, Choose_Service.class);
        ViewGroup rows = choose.findViewById(R.id.mainLayout);
        // Four service rows with the loading dialog closed mean the list has fully arrived.
        waitFor("the services", () -> rows.getChildCount() == 4 && !ShadowDialog.getLatestDialog().isShowing());
        View flat = rows.getChildAt(0);
        assertEquals("FLAT TYRE", text(flat, R.id.checkBox));
        assertEquals("Puncture repair or stepney change at the spot", text(flat, R.id.runout));
        // Day or night rate, by the backend's clock.
        String price = text(flat, R.id.total_price);
        assertTrue(price, price.equals("₹ 300") || price.equals("₹ 500"));
        // The rupee sign is one char followed by a space, so substring(2) leaves the number: "₹
        // 300" gives 300.
        int rupees = Integer.parseInt(price.substring(2));
        flat.findViewById(R.id.checkBox).performClick();
        // Gives the checkbox's handler time to update the summary total.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(Integer.toString(rupees), text(choose.findViewById(R.id.relativeLayout3), R.id.total_price));
        click(choose, R.id.submit_btn);

        Payment_Initialize pay = next(choose, Payment_Initialize.class);
        assertTrue(text(pay, R.id.orderid).matches("#\\d{4,}"));
        // CGST and SGST are 9% each and the total is 118% of the price, printed as doubles: 300
        // gives ₹ 27.0 and ₹ 354.0, 500 gives ₹ 45.0 and ₹ 590.0.
        String tax = "₹ " + rupees * 9 / 100.0;
        assertEquals(List.of("FLAT TYRE " + price, "CGST " + tax, "SGST " + tax, "TOTAL ₹ " + rupees * 118 / 100.0), invoice(pay));
        // The backend's order records the second make's model, CITYGO, not the PRIMA chosen on the
        // first visit.
        assertEquals("CITYGO", order(text(pay, R.id.orderid).substring(1)).getString("model"));
    }
}
