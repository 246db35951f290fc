/*
 * Checks the logged-in home screen in three settings. With location, panning updates the map, and
 * each service button must carry the address, the panned point and the service type forward. With
 * the permission denied, the buttons and back must still work. With the permission granted from
 * the request, the map must load without a restart. LATITUDE and LONGITUDE are inherited and are
 * the device's fix; DeviceGeocoder supplies the one address.
 */
package com.example.root.readyassistcustomerapp.First;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.PrePackage.Pre_Package;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Vehicle.Vehicle_Screen;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The home map: name, located map, the geocoded address, the service panel and the three services. */
public class HomeMapTest extends JobTestBase {
    /** What FirstScreen makes of DeviceGeocoder's address: both lines, then city, country, code and zip. */
    static final String ADDRESS = "12 Lake Road Indiranagar Bengaluru India IN 560038";
    /** A service spot the user pans the map to, away from the device's fix. */
    static final LatLng SPOT = new LatLng(12.9716, 77.5946);

    @Test
    public void mapShowsTheAddressAndServicesCarryIt() {
        Intent intent = loggedInCustomer("Asha Rao");
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        String[] services = {"BREAKDOWN", "TOWING", "REGULAR"};
        int[] buttons = {R.id.breakdown, R.id.towing, R.id.regular};
        // One round per service: buttons[i] must store services[i] as KeyServiceType.
        for (int i = 0; i < buttons.length; i++) {
            FirstScreen home = home(intent);
            assertEquals("ASHA RAO", text(home, R.id.greet));
            expectLocated(home);
            // Every lookup returns the same address, so the text stays ADDRESS; only the stored
            // latitude and longitude below show that SPOT was used.
            home.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(SPOT, 17));
            waitFor("the spot's address", () -> ADDRESS.equals(text(home, R.id.adressText)));

            click(home, R.id.subReq_BTN);
            // 700 ms of virtual time lets the panel grow before its height is read.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
            assertEquals("SELECT A SERVICE", text(home, R.id.textRequest));
            // getDimension returns pixels as a float, truncated here to compare with the view's
            // int height.
            assertEquals((int) home.getResources().getDimension(R.dimen.slide_up), home.findViewById(R.id.downLayout).getHeight());

            click(home, buttons[i]);
            next(home, Vehicle_Screen.class);
            Customer_TO stored = storedCustomer();
            assertEquals(ADDRESS, stored.getAddress());
            // A 1e-9 tolerance allows only rounding, so the stored point must be SPOT, not the
            // device fix.
            assertEquals(SPOT.latitude, stored.getLatitude(), 1e-9);
            assertEquals(SPOT.longitude, stored.getLongitude(), 1e-9);
            assertEquals(services[i], prefs.getObject("KeyServiceType"));
        }
    }

    /** Location not allowed: a button still opens its screen, back still asks to exit, and the screen stops. */
    @Test
    public void withoutLocationTheScreenStillWorks() {
        Intent intent = loggedInCustomer("Meera Iyer");
        // Denied before setup, so FirstScreen starts without location.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<FirstScreen> controller = Robolectric.buildActivity(FirstScreen.class, intent).setup();
        FirstScreen home = controller.get();
        home.onBackPressed();
        expectDialog("Do you want to exit the App ?");
        click(home, R.id._package);
        started(home, Pre_Package.class);
        // Taking the screen through pause and stop checks that its lifecycle finishes without
        // location.
        controller.pause().stop();
    }

    /** Issue 11: the permission granted from the system's dialog loads the map without a restart. */
    @Test
    public void grantFromTheDialogLoadsTheMap() {
        Intent intent = loggedInCustomer("Ravi Kumar");
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and given a cached fix before launch, so the read after the
        // grant finds LATITUDE and LONGITUDE.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LATITUDE);
        here.setLongitude(LONGITUDE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        FirstScreen home = launch(FirstScreen.class, intent);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        assertNull(home.googleMap);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not deliver the result itself, so the callback is called with the
        // request's own code and permissions, as the system would.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor("the address", () -> ADDRESS.equals(text(home, R.id.adressText)));
        expectLocated(home);
    }


    /**
     * The camera must sit on the device fix to within 1e-9 degrees, with the geocoded address
     * shown.
     */
    private static void expectLocated(FirstScreen home) {
        LatLng centre = home.googleMap.getCameraPosition().target;
        assertEquals(LATITUDE, centre.latitude, 1e-9);
        assertEquals(LONGITUDE, centre.longitude, 1e-9);
        assertEquals(ADDRESS, text(home, R.id.adressText));
    }
}
