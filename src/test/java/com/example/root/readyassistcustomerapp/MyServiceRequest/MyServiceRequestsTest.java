/*
 * Checks the service requests list, first empty for a new customer, then with two breakdown orders
 * posted straight to the backend, the newer card first. Each card is compared field by field with
 * the order the backend returned when it was created.
 */
package com.example.root.readyassistcustomerapp.MyServiceRequest;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.R;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** My service requests, newest first. */
public class MyServiceRequestsTest extends JobTestBase {
    @Test
    public void listsTheOrdersNewestFirst() throws Exception {
        loggedInCustomer("Meena Iyer");
        // Launched before any order exists, so the list is empty and the hidden text is shown
        // instead.
        MyService_Request none = launch(MyService_Request.class);
        waitFor("no requests", () -> none.findViewById(R.id.hiddenText).isShown());

        Customer_TO c = storedCustomer();
        // Declarators run left to right, so the first order is created before the second and is
        // the older one.
        JSONObject older = breakdownOrder(c, "KA01AB1111", "BD01"), newer = breakdownOrder(c, "KA02CD2222", "BD04");
        // A new screen is launched so the list is fetched again with both orders in it.
        MyService_Request list = launch(MyService_Request.class);
        RecyclerView rv = list.findViewById(R.id.rv);
        waitFor("two cards", () -> rv.getChildCount() == 2);
        expectCard(rv.getChildAt(0), newer, "KA02CD2222");
        expectCard(rv.getChildAt(1), older, "KA01AB1111");
    }

    /** An on-demand breakdown order for a car, posted as Choose_Service posts one. */
    private static JSONObject breakdownOrder(Customer_TO c, String regNo, String serviceId) throws Exception {
        // The services field is a JSON array built as text, with the service id inserted as given.
        return new JSONObject(post("/raiserequest/ondemandcreate/breakdownservice", "customerid", c.getCustomer_id(), "tokenid", c.getAccess_token(),
                "regno", regNo, "vehicle_type", "car", "make", "ARVO", "model", "PRIMA", "name", c.getName(), "address", "12 Lake Road",
                "services", "[{\"service_id\":\"" + serviceId + "\"}]")).getJSONObject("data");
    }

    private static void expectCard(View card, JSONObject order, String regNo) throws Exception {
        // The card puts a newline between the label and the short id.
        assertEquals("Order Id \n#" + order.getString("shortid"), text(card, R.id.orderid));
        assertEquals(regNo, text(card, R.id.reg_no));
        assertEquals("ARVO PRIMA", text(card, R.id.make_model));
        assertEquals("Request raised", text(card, R.id.orderstatus));
        // The price is shown as Java prints a double, so a total of 300 reads "300.0".
        assertEquals(Double.toString(order.getDouble("total_amount")), text(card, R.id.price));
    }
}
