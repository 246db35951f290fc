/*
 * Gives the job tests one backend for the whole run and helpers that act on the app's screens as a
 * user would, under Robolectric. Test data is made in two ways: post() sends form requests
 * straight to the backend to register customers, buy subscriptions or raise orders, while launch,
 * type, click and next drive the real activities and follow the intents they start. Anything the
 * app does on other threads is awaited with waitFor, which keeps the main looper and its clock
 * moving until a condition holds or fifteen seconds pass. The session stored at login
 * (Customer_JSON) is read back by storedCustomer and supplies the credentials for backend lookups
 * such as order(), so those need a login first.
 */
package com.example.root.readyassistcustomerapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.atomic.AtomicLong;

import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Login.Login_Screen;
import com.example.root.readyassistcustomerapp.utils.PrefManager;

import backend.Backend;
import com.example.root.readyassistcustomerapp.Payment_Init.Payment_Initialize;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.razorpay.Checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the job tests: one backend stand-in per test class loader, with the app's base URL
 * pointed at it before any presenter reads it, and helpers that drive the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected static final Backend backend = startBackend();

    private static Backend startBackend() {
        Backend b = Backend.start(0);
        // The app reads its base URL from this property and post() uses the same url(), so both
        // reach the same server.
        System.setProperty("api.url", b.url());
        return b;
    }

    /**
     * Every test starts as a new app process would: the checkout unpaid (an approval that an earlier
     * test left unused goes), and no snackbar of an earlier test's screens still queued in the
     * design library's static manager, where it would hold back the next one.
     */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        // A null approval drops whatever an earlier test queued. A test that wants a payment to
        // succeed calls approveNextPayment and capturePayment with the same id itself.
        Checkout.approveNextPayment(null);
        // The field is private and static, so it is looked up by name, made accessible and set
        // with a null receiver; if the design library lacks that class or field the lookup throws
        // and every test fails in setup.
        Field manager = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("sSnackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /**
     * Starts between 9000000000 and 9899999999, picked from the clock so separate runs start
     * apart; a remainder of 123456789 makes the first number 9123456790. Numbers stay ten digits
     * while fewer than 100000000 are drawn, and the atomic counter never hands out the same one
     * twice in a run.
     */
    private static final AtomicLong numbers = new AtomicLong(9000000000L + (System.nanoTime() / 1000) % 900000000L);

    /** A 10-digit mobile number that no earlier test used. */
    protected static String newMobile() {
        return Long.toString(numbers.incrementAndGet());
    }

    /** A customer registered through the backend's own pin flow (the register job has its own test). */
    protected static String register(String name, String mobile, String password) {
        // The e-mail is derived from the mobile, so each fresh number also gets its own address;
        // it is sent in both steps and returned.
        String email = "c" + mobile + "@mail.example";
        post("/otp/usercreate", "name", name, "mobile_no", mobile, "email", email);
        // The pin can only be read after /otp/usercreate has sent its SMS, so the two posts must
        // stay in this order with the lookup between them.
        String pin = pin(mobile);
        post("/otp/usercheck", "name", name, "email", email, "mobile_no", mobile, "username", mobile, "password", password, "otp", pin);
        return email;
    }

    /** The pin in the last SMS sent to that number: its first run of digits. */
    protected static String pin(String mobile) {
        // The pattern consumes the leading non-digits, captures the first run of digits and drops
        // the rest: "Your pin is 4821. Thanks" gives "4821".
        return backend.lastSms(mobile).replaceAll("\\D*(\\d+).*", "$1");
    }

    /** The customer as the app stored it at login (Customer_JSON). */
    protected static Customer_TO storedCustomer() {
        // With nothing stored, Gson returns null and callers such as order() then fail on it, so a
        // login must come first.
        return new Gson().fromJson(new PrefManager(RuntimeEnvironment.getApplication()).getObject("Customer_JSON"), Customer_TO.class);
    }

    /** The stored customer's order with this short id, as the backend lists it. */
    protected static JSONObject order(String shortId) throws JSONException {
        Customer_TO c = storedCustomer();
        // The list is asked for with the stored session's id and token, so only orders of the
        // customer who logged in last are found.
        JSONArray orders = new JSONObject(post("/order/list", "customerid", c.getCustomer_id(), "tokenid", c.getAccess_token())).getJSONArray("orders");
        // Linear search on short_id; the first match wins, and a missing id fails the test rather
        // than returning null.
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("short_id").equals(shortId)) return orders.getJSONObject(i);
        }
        throw new AssertionError("no order " + shortId);
    }

    /**
     * A customer whose car or bike subscription was bought on the backend with a captured payment,
     * as the subscription screen buys it (that job has its own test). Returns the backend's login.
     */
    protected static JSONObject subscribed(String name, String mobile, String password, String pkg,
                                           String type, String make, String model, String reg) throws JSONException {
        // The login below goes straight to the backend and stores nothing in the app's
        // preferences, so a test that needs the app's session still calls login().
        register(name, mobile, password);
        JSONObject login = new JSONObject(post("/customer/login", "username", mobile, "password", password)).getJSONObject("login");
        // The payment id is marked captured before the subscription is created with it, and is
        // derived from the mobile so each customer's id differs.
        backend.capturePayment("pay_" + mobile);
        post("/subscriptions/create", "customerid", login.getString("customerid"), "tokenid", login.getString("tokenid"),
                "vehicle_reg_num", reg, "vehicle_type", type, "vehicle_make", make, "vehicle_model", model,
                "vehicle_year_of_purchase", "2019", "vehicle_fuel_type", "petrol", "owner_name", name.toUpperCase(),
                "packagetype", pkg, "paymentid", "pay_" + mobile);
        return login;
    }

    /** Logs in through the login screen, leaving Customer_JSON stored, and returns the home screen's intent. */
    protected static Intent login(String mobile, String password) {
        // Whoever was logged in logs out first, as the drawer's Logout does: a stored session
        // makes the login screen go straight home.
        new PrefManager(RuntimeEnvironment.getApplication()).clearSession();
        Login_Screen login = launch(Login_Screen.class);
        type(login, R.id.mobile, mobile);
        type(login, R.id.password, password);
        click(login, R.id.login_btn);
        // Returns only after the login screen starts FirstScreen; a refused login makes started()
        // time out after fifteen seconds and fail the test.
        return started(login, FirstScreen.class);
    }

    /** A new customer, registered with the password "secret1" and logged in; returns the home screen's intent. */
    protected static Intent loggedInCustomer(String name) {
        String mobile = newMobile();
        register(name, mobile, "secret1");
        return login(mobile, "secret1");
    }

    /** The device's last known location for the tests (DeviceGeocoder gives its address). */
    protected static final double LATITUDE = 12.9784, LONGITUDE = 77.6408;

    /**
     * Opens the home screen as a device with the location permission granted and a GPS fix, and
     * waits until the map's centre has an address.
     */
    protected static FirstScreen home(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Permission, provider and last location are all set before launch(), so they are in place
        // while the screen sets itself up.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LATITUDE);
        here.setLongitude(LONGITUDE);
        // The location carries the current time, so it reads as recent rather than dated at the
        // epoch.
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        FirstScreen home = launch(FirstScreen.class, intent);
        // Waits on the address text, which only fills once the location has been turned into an
        // address.
        waitFor("the address", () -> text(home, R.id.adressText).startsWith("12 Lake Road"));
        return home;
    }

    /** A form POST straight to the backend, as the SMS gateway or another device would make. */
    protected static String post(String path, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            // keyValues alternates names and values; an odd count throws
            // ArrayIndexOutOfBoundsException on the last name. Only values are URL-encoded, so
            // ("name", "Asha Rao") becomes name=Asha+Rao and names must already be form-safe.
            for (int i = 0; i < keyValues.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Writing the body sends the request; the response body is then read whole as UTF-8
            // text, and an error status makes getInputStream throw, which surfaces below as a
            // RuntimeException.
            try (OutputStream out = c.getOutputStream()) { out.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
            try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        } catch (IOException e) {
            // Wrapped so callers and lambdas need not declare IOException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds, while the backend answers on its own threads.
     * The looper's clock moves on with the wait, so animations and timeouts (a snackbar that waits
     * for the one before it to slide away) run as they would on a device.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is on the wall clock, so a wait gives up after about fifteen real seconds
        // whatever the looper's clock says.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs whatever the backend's answers have posted, so a condition already
            // met returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The real sleep gives the backend's threads time to answer; the looper is then moved
            // on by the same 20 ms so its clock keeps pace with the wall clock.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // fail throws, so a timeout ends the test naming what was awaited.
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        // setup() takes the activity through create, start, resume and being made visible, so the
        // returned screen is ready to be typed into and clicked.
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen that {@code from} starts and checks its class; returns its intent. */
    protected static Intent started(Activity from, Class<? extends Activity> expected) {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept in the array the
        // moment it is seen; asking again would give the next one or null. Any activity started
        // earlier and not yet taken matches first and then fails the class check.
        waitFor(expected.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Waits for the screen that {@code from} starts, checks its class and opens it with that intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        return launch(expected, started(from, expected));
    }

    /**
     * Sets the text directly, with no focus or key events; a missing view or one that is not an
     * EditText throws.
     */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // A missing view fails with its id instead of a NullPointerException.
        assertNotNull("no view " + id, v);
        v.performClick();
        // Only work already posted to the main looper runs here; answers from the backend still
        // need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the screen's background, beside its fields. */
    protected static void tapBackground(Activity a) {
        // A down and an up at point (1, 1) with event time 0, sent through the activity so its own
        // touch handling sees a whole tap.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Clicks with the server unreachable (requests go through a proxy on a closed port) and waits for the app's message. */
    protected static void clickWithServerDown(Activity a, int id) throws IOException {
        int deadPort;
        // A socket on port 0 gets a free port from the system and closes at once, so nothing
        // listens there and connections through it are refused.
        try (ServerSocket s = new ServerSocket(0)) { deadPort = s.getLocalPort(); }
        ProxySelector direct = ProxySelector.getDefault();
        // The default ProxySelector is process-wide, so during the click every URL connection, the
        // app's included, is sent to that dead proxy.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", deadPort)));
        try {
            click(a, id);
            expectSnackbar(a, "Server is not responding");
        } finally {
            // Restored in finally so a failed wait does not leave later tests unable to reach the
            // backend.
            ProxySelector.setDefault(direct);
        }
    }

    /** Waits until a snackbar with exactly this text shows on the screen. */
    protected static void expectSnackbar(Activity a, String text) {
        // Searches the activity's whole decor view on each round, so the snackbar counts only once
        // it is attached and shown.
        waitFor("snackbar \"" + text + "\"", () -> withText(a.getWindow().getDecorView(), text) != null);
    }

    /** Waits for the latest dialog (SweetAlert or other) to show this text. */
    protected static Dialog expectDialog(String text) {
        waitFor("dialog \"" + text + "\"", () -> {
            // Only the most recent dialog is checked; an earlier dialog still open with the text
            // does not count.
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && withText(d.getWindow().getDecorView(), text) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The shown TextView (or button) under v with exactly this text, or null. */
    protected static View withText(View v, String text) {
        // contentEquals compares with any CharSequence, styled text included, and isShown needs
        // the view and all its ancestors visible; the search is depth-first and returns the first
        // match in child order.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Looks inside a row or card instead of a whole screen.
     */
    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Picks the spinner's item as a user would. */
    protected static void select(Activity a, int spinner, String item) {
        Spinner s = a.findViewById(spinner);
        // Every matching item is selected in turn, so with duplicates the last one wins; with no
        // match the selection is left as it was and nothing fails.
        for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).equals(item)) s.setSelection(i);
        // The looper is advanced 400 ms so the selection callback and what it posts can run before
        // the caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The invoice's rows as "NAME PRICE". */
    protected static List<String> invoice(Payment_Initialize pay) {
        ViewGroup layout = pay.findViewById(R.id.invoiceLayout);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View row = layout.getChildAt(i);
            // Children without a name view are skipped; each row gives its name and total_price
            // joined by a space, such as "CGST ₹ 27.0".
            if (row.findViewById(R.id.name) != null) rows.add(text(row, R.id.name) + " " + text(row, R.id.total_price));
        }
        return rows;
    }

    /** Picks the day and the time in the screen's pickers and confirms each with OK. */
    protected static void pickSlot(Activity a, LocalDate day, int hour, int minute) {
        click(a, R.id.date);
        // The picker is added by a fragment transaction, so pending transactions are run before it
        // can be found by its tag.
        a.getFragmentManager().executePendingTransactions();
        DatePickerDialog date = (DatePickerDialog) a.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The picker counts months from 0, hence getMonthValue() - 1: a day in March is passed as
        // month 2.
        date.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getDialog().findViewById(R.id.ok).performClick();
        click(a, R.id.time);
        a.getFragmentManager().executePendingTransactions();
        // The time is set on the radial layout directly instead of by dragging the hands, then
        // confirmed with the dialog's OK.
        TimePickerDialog time = (TimePickerDialog) a.getFragmentManager().findFragmentByTag("TimepickerDialog");
        ((RadialPickerLayout) time.getDialog().findViewById(R.id.time_picker)).setTime(new Timepoint(hour, minute));
        time.getDialog().findViewById(R.id.ok).performClick();
    }
}
