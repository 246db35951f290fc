/*
 * Runs the home map screen. It centres a Google map on the device, reverse-geocodes whatever point
 * the camera stops on into a text address, and lets the user send that location to Vehicle_Screen
 * as a breakdown, towing or regular request. The customer object loaded from preferences is the
 * shared state: geocoding results and service choices are written into it and saved back under
 * Customer_JSON before the screen changes. The call order is onCreate, then onStart, then
 * onConnected, then setupMap. onCreate wires the views and drawer. onStart builds the location
 * client, checks network and location providers, and shows the loading dialog pd while the
 * presenter checks the app version. onConnected calls setupMap, which starts the GetLocationAsync
 * lookups that fill address and center. onResult closes pd when the version check returns.
 */
package com.example.root.readyassistcustomerapp.First;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.crashlytics.android.Crashlytics;
import com.example.root.readyassistcustomerapp.App_Suggestion.App_Suggestion_Screen;
import com.example.root.readyassistcustomerapp.ContactUs.ContactUs;
import com.example.root.readyassistcustomerapp.Emergency_Contact.Emergency_Contact_Screen;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Login.Login_Screen;
import com.example.root.readyassistcustomerapp.MyServiceRequest.MyService_Request;
import com.example.root.readyassistcustomerapp.My_Profile.My_Profile_Screen;
import com.example.root.readyassistcustomerapp.PrePackage.Pre_Package;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Start_Screen.start_screen;
import com.example.root.readyassistcustomerapp.Terms_Conditions.terms;
import com.example.root.readyassistcustomerapp.Vehicle.Vehicle_Screen;
import com.example.root.readyassistcustomerapp.utils.ConnectionDetector;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.FontManager;
import com.example.root.readyassistcustomerapp.utils.GPSTracker;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.example.root.readyassistcustomerapp.utils.ResizeAnimation;
import com.example.root.readyassistcustomerapp.utils.ResizeAnimation_Neg;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * Acts as the drawer host, the click handler for the six views registered in onCreate, the Play
 * services connection callback and the receiver of the presenter's version-check result through
 * onResult.
 */
public class FirstScreen extends FragmentActivity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, FirstScreen_Iview
{
    /**
     * Assigned only in setupMap, so it stays null until the location client has connected.
     */
    GoogleMap googleMap;
    /**
     * The same code is passed to requestPermission in onStart and matched in
     * onRequestPermissionsResult; the two must stay equal for a grant to be handled.
     */
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 1;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Built only when ACCESS_FINE_LOCATION is granted, in onStart or after a grant, so it can be
     * null; every disconnect in this class checks for that.
     */
    private GoogleApiClient googleApiClient;
    /**
     * The map point last geocoded or last under the camera. It is null until the first lookup
     * succeeds or the camera first moves.
     */
    private LatLng center;
    private Geocoder geocoder;
    /**
     * Written by GetLocationAsync on its background thread and read in onPostExecute on the UI
     * thread.
     */
    private List<Address> addresses;
    private RelativeLayout mainLayout;
    TextView adressText,textRequest;
    private TextView car_IV;
    RelativeLayout subReq_BTN,downLayout;
    TextView icon;
    /**
     * The joined address text from the last successful lookup. The three service buttons act only
     * when it is non-null and non-empty.
     */
    String address;
    ImageView breakdown,regular,towing,_package;
    private LocationRequest mLocationRequest;
    CustomProgressDialog customDialog;
    Typeface Lato_Bold, Lato_Regular;
    Custom_Adapter_Nav_List adapter = null;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private TextView navDrawerIcon;
    List<Nav_List_Obj> list = new ArrayList<Nav_List_Obj>();
    FirstScreen_Presenter presenter;
    /**
     * The logged-in customer, deserialized from preferences in onCreate. The lookup and service
     * handlers update it, and the service handlers save it back under the same key.
     */
    Customer_TO obj;
    PrefManager pref;
    Context context;
    TextView greet;
    boolean mUpdatesRequested = false;









    /**
     * Sets up the layout, fonts, loading dialog, presenter, customer object, drawer and click
     * listeners; no location or network work starts here, that waits for onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_first_screen);

        pref = new PrefManager(getApplicationContext());

        mainLayout =(RelativeLayout) findViewById(R.id.mainLayout);

        Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");

        context = getApplicationContext();

        customDialog = new CustomProgressDialog(FirstScreen.this);
        // Only created here; onStart shows it and onResult dismisses it.
        pd = customDialog.normalDialog("Please wait while we load the map");


        adressText = (TextView) findViewById(R.id.adressText);

        presenter = new FirstScreen_Presenter(this);

        Gson gson = new Gson();
        String _json = pref.getObject("Customer_JSON");
        // A stored Customer_JSON is a precondition: the greeting just below and later handlers use
        // obj without a null check.
        obj = gson.fromJson(_json,Customer_TO.class);

        car_IV = (TextView) findViewById(R.id.car_IV);
        subReq_BTN = (RelativeLayout) findViewById(R.id.subReq_BTN);
        icon = (TextView) findViewById(R.id.icon);
        textRequest = (TextView) findViewById(R.id.textRequest);

        breakdown = (ImageView) findViewById(R.id.breakdown);
        regular = (ImageView) findViewById(R.id.regular);
        towing = (ImageView) findViewById(R.id.towing);
        _package = (ImageView) findViewById(R.id._package);
        downLayout = (RelativeLayout) findViewById(R.id.downLayout);

        greet = (TextView) findViewById(R.id.greet);
        greet.setTypeface(Lato_Regular);
        greet.setText(obj.getName().toUpperCase());

        icon.setTypeface(FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf"));


        //navigation drawer

        mDrawerList = (ListView) findViewById(R.id.navList);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Starts with the drawer closed, so the back and map-click handlers begin from the
        // collapsed, closed state.
        mDrawerLayout.closeDrawer(Gravity.LEFT);

        navDrawerIcon = (TextView) findViewById(R.id.navDrawer_IV);
        navDrawerIcon.setTypeface(FontManager.getTypeface(getApplicationContext(),"fonts/fontawesome-webfont.ttf"));

        // The 55 px of bottom padding keeps the last drawer entries clear of the list's lower
        // edge.
        mDrawerList.setPadding(0, 0, 0, 55);
        // The entry titles built here are the strings onItemClick compares against, so a title
        // changed there must be changed in both places.
        list.addAll(new List_Nav().getList(getApplicationContext()));

        adapter = new Custom_Adapter_Nav_List(FirstScreen.this, list);
        mDrawerList.setAdapter(adapter);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,R.drawable.navigation_drawer_icon,R.string.drawer_open, R.string.drawer_close)
        {
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

        };

        // Registering the toggle and syncing it here lets the toggle follow drawer opens and
        // closes; onPostCreate syncs it again once state is restored.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        // The font-icon text view opens the drawer because this FragmentActivity has no action bar
        // home button to do it.
        navDrawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });


        //clicklisteners
        car_IV.setOnClickListener(this);
        // All five of these go to onClick(View), which tells them apart by view id.
        subReq_BTN.setOnClickListener(this);
        breakdown.setOnClickListener(this);
        regular.setOnClickListener(this);
        towing.setOnClickListener(this);
        _package.setOnClickListener(this);
    }








    /**
     * Either shows a toast or asks the system, never both. When a rationale is due, only the toast
     * appears and no request is made, so onRequestPermissionsResult is not called for that
     * attempt.
     */
    public static void requestPermission(String strPermission,int perCode, Context _c, Activity _a)
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(_a, strPermission))
        {
            Toast.makeText(_a.getApplicationContext(), "GPS permission allows us to access location data. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        }
        else
        {
            ActivityCompat.requestPermissions(_a, new String[]{strPermission}, perCode);
        }
    }




    /**
     * Returns true only for PERMISSION_GRANTED; any other result, such as denied, gives false.
     */
    public static boolean checkPermission(String strPermission,Context _c,Activity _a){
        int result = ContextCompat.checkSelfPermission(_c, strPermission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }








    /**
     * Only the location request code is handled; any other code passes through the switch with no
     * effect.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case PERMISSION_REQUEST_CODE_LOCATION:
                // grantResults is empty when the request was interrupted, so that case counts as a
                // denial. A grant builds and connects the client, as onStart does when the
                // permission is already held, then rechecks the providers.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    googleApiClient =new GoogleApiClient.Builder(FirstScreen.this).addConnectionCallbacks(FirstScreen.this).enableAutoManage(FirstScreen.this,FirstScreen.this).addApi(LocationServices.API).build();
                    googleApiClient.connect();
                    checkLocation();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Permission Denied, You cannot access location data.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }




    /**
     * The order matters: the client is built first, the network check may leave for start_screen,
     * and only with a network are the providers checked and the version check started behind the
     * loading dialog.
     */
    @Override
    protected void onStart() {
        super.onStart();

        //for Marshmallow Permissions
        if(checkPermission(ACCESS_FINE_LOCATION, getApplicationContext(), FirstScreen.this))
        {
            //if permission is granted then connect

            googleApiClient =new GoogleApiClient.Builder(FirstScreen.this).addConnectionCallbacks(FirstScreen.this).enableAutoManage(FirstScreen.this,FirstScreen.this).addApi(LocationServices.API).build();

            googleApiClient.connect();
        }

        else
        {

            //else request permission
            requestPermission(ACCESS_FINE_LOCATION,PERMISSION_REQUEST_CODE_LOCATION,getApplicationContext(),FirstScreen.this);

        }


        // With no network the user goes to start_screen and this activity finishes, so pd is never
        // shown and no version check is made.
        ConnectionDetector cd = new ConnectionDetector(FirstScreen.this);
        if (!cd.isConnectingToInternet()) {

            startActivity(new Intent(FirstScreen.this, start_screen.class));
            FirstScreen.this.finish();
            overridePendingTransition(R.anim.vertical_slide_in, R.anim.vertical_slide_out);
        }
        else {
            checkLocation();
            // Shown before the presenter call so it covers the wait; both branches of onResult
            // dismiss it.
            pd.show();
            presenter.OnVersionCheck(FirstScreen.this, obj);
        }

        // Runs at the end of both onStart and onResume, whichever branch was taken above.
        pref.notLogin_ClearAll();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // When Play services are missing or outdated, the library's error dialog is shown with
        // request code 10 and the location request below is not built.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        if (status != ConnectionResult.SUCCESS)
        {

            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this,
                    requestCode);
            dialog.show();
        }

        else
        {
            // Asks for high accuracy with a 5000 ms interval, but never more often than every 1000
            // ms.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(1000 * 5);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(1000 * 1);
            mUpdatesRequested = false;

        }

        pref.notLogin_ClearAll();
    }






    //Navigation Drawer Click
    public void onItemClick(Nav_List_Obj obj) {

        // Entries are matched by exact title text. Each navigation branch opens its screen and
        // finishes this one, and a title matching no branch does nothing.
        if (obj.getTitle().equals("My Profile")) {
            // My Profile
            startActivity(new Intent(context, My_Profile_Screen.class));
            FirstScreen.this.finish();
            overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
        }

        if (obj.getTitle().equals("My Service Requests")) {
            startActivity(new Intent(context, MyService_Request.class));
            FirstScreen.this.finish();
            overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
        }

        if (obj.getTitle().equals("Emergency Contacts")) {
            startActivity(new Intent(context, Emergency_Contact_Screen.class));
            FirstScreen.this.finish();
            overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
        }

        if (obj.getTitle().equals("Terms & Conditions")) {
            startActivity(new Intent(context, terms.class));
            FirstScreen.this.finish();
            overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
        }

        if (obj.getTitle().equals("App Suggestions")) {
            startActivity(new Intent(context, App_Suggestion_Screen.class));
            FirstScreen.this.finish();
            overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
        }

        if (obj.getTitle().equals("Contact Us")) {
            startActivity(new Intent(context, ContactUs.class));
            FirstScreen.this.finish();
            overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
        }

        // Logout closes the drawer first so the confirmation appears over the map, not over the
        // open list.
        if (obj.getTitle().equals("Logout")) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
            // pd now refers to the logout dialog, so the cancel listener below cancels that
            // dialog, not the loading dialog it held before.
            pd = customDialog.logoutDialog();
            pd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    pd.cancel();
                }
            })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Clearing the session before opening Login_Screen means the next
                            // launch of this screen would find no stored session.
                            pref.clearSession();
                            startActivity(new Intent(context, Login_Screen.class));
                            FirstScreen.this.finish();
                            overridePendingTransition(R.anim.anti_vertical_slide_in, R.anim.anti_vertical_slide_out);
                        }
                    })
                    .show();
        }

    }


    //Result of the checkVersion API Call
    @Override
    public void onResult(FirstScreen container, Boolean result, String message, final String url) {

        // A true result means the presenter found a newer app version. Both branches dismiss the
        // loading dialog on the container passed in. The update dialog cannot be dismissed by back
        // or outside touches, only by its two buttons.
        if(result == true)
        {
            container.pd.dismiss();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set title
            alertDialogBuilder.setTitle("ReadyAssist App Update");

            // set dialog message
            alertDialogBuilder
                    .setMessage("A new version of this app is available, To update click on download")

                    .setCancelable(false)
                    .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // if this button is clicked, open the download link and close
                            // current activity
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // Download opens the url from the version check in whatever app
                            // handles ACTION_VIEW, then finishes this screen.
                            i.setData(Uri.parse(url));
                            startActivity(i);
                            FirstScreen.this.finish();
                            overridePendingTransition(R.anim.vertical_slide_in,R.anim.vertical_slide_out);

                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // if this button is clicked,
                            // just close
                            // the dialog box and do nothing
                            dialog.cancel();
                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        }
        else
        {
            container.pd.dismiss();
        }

    }



    /**
     * Map setup waits for the client connection because setupMap reads the fused last location
     * through googleApiClient.
     */
    @Override
    public void onConnected(Bundle bundle)
    {
        setupMap();
    }




    @Override
    public void onConnectionSuspended(int i)
    {
    }




    @Override
    public void onLocationChanged(Location location)
    {

    }




    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {

    }





    @Override
    public void onProviderEnabled(String provider)
    {

    }

    @Override
    public void onProviderDisabled(String provider)
    {

    }



    @Override
    public void onConnectionFailed(ConnectionResult connectionResult){

    }


    @Override
    public void onClick(View v) {

        // Runs before every branch, so even a click that stays on this screen leaves the client
        // disconnected until the next onStart builds a new one. Without the location permission
        // no client was built.
        if (googleApiClient != null)
            googleApiClient.disconnect();

        // Only these six view ids have cases; any other view that sends a click here is ignored
        // after the disconnect above.
        switch (v.getId())
        {
            case R.id.car_IV:
                startActivity(new Intent(FirstScreen.this, Vehicle_Screen.class));
                FirstScreen.this.finish();
                overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
                break;




            case R.id.subReq_BTN:

                // currentLoc is set only inside setupMap, so null means the map was not set up
                // yet. The screen is relaunched with its own intent so that onStart and
                // onConnected run again.
                if(currentLoc == null)
                {
                    // no location yet, restart the screen
                    Intent mIntent = getIntent();
                    FirstScreen.this.finish();
                    startActivity(mIntent);
                }

                else if (downLayout.getHeight() < (int)getResources().getDimension(R.dimen.slide_up))

                {

                    subReq_BTN.setBackground(getResources().getDrawable(R.drawable.register_btn_pressed));
                    textRequest.setText("SELECT A SERVICE");

                    ResizeAnimation resize = new ResizeAnimation(downLayout,(int)getResources().getDimension(R.dimen.slide_up));
                    resize.setDuration(600);
                    downLayout.startAnimation(resize);
                    icon.setVisibility(View.VISIBLE);
                }

                else
                {
                    textRequest.setText("SUBMIT REQUEST");
                    subReq_BTN.setBackground(getResources().getDrawable(R.drawable.register_btn_normal));

                    ResizeAnimation_Neg resize = new ResizeAnimation_Neg(downLayout,(int)getResources().getDimension(R.dimen.slide_down));
                    resize.setDuration(600);
                    downLayout.startAnimation(resize);
                    icon.setVisibility(View.INVISIBLE);

                    // setElevation exists only from API 21. Only the collapse sets elevation; the
                    // expand branch leaves it as it was.
                    if(Build.VERSION.SDK_INT >=21)
                    {
                        downLayout.setElevation((int)getResources().getDimension(R.dimen.elevation_down));
                    }
                }
                break;

            case R.id.breakdown:
                // Requires a non-empty address from the geocoder. The saved coordinates are
                // center, the point that address was found for; customerLoc keeps the device's
                // GPSTracker fix.
                if(address != null && address.length() != 0) {
                    obj.setLatitude(center.latitude);
                    obj.setLongitude(center.longitude );
                    obj.setAddress(address);
                    obj.setCustomerLoc(currentLoc.toString());
                    pref.setObject("Customer_JSON", obj);
                    pref.set("KeyServiceType", "BREAKDOWN");
                    pref.set("type", "breakdown_service");
                    startActivity(new Intent(FirstScreen.this, Vehicle_Screen.class).putExtra("data", "subscribed"));
                    FirstScreen.this.finish();
                    overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
                }
                else
                {
                    Snackbar.make(mainLayout,"Please wait while we search the address",Snackbar.LENGTH_SHORT).show();
                }

                break;

            // A non-empty address means onPostExecute completed and set center in the same step,
            // so center is non-null here.
            case R.id.towing:
                // Same as breakdown, except that the type key is not written, so any earlier value
                // of it stays in preferences.
                if(address != null && address.length() != 0) {
                    obj.setLatitude(center.latitude);
                    obj.setLongitude(center.longitude );
                    obj.setAddress(address);
                    obj.setCustomerLoc(currentLoc.toString());
                    pref.setObject("Customer_JSON", obj);
                    pref.set("KeyServiceType", "TOWING");
                    startActivity(new Intent(FirstScreen.this, Vehicle_Screen.class).putExtra("data", "subscribed"));
                    FirstScreen.this.finish();
                    overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
                }
                else
                {
                    Snackbar.make(mainLayout,"Please wait while we search the address",Snackbar.LENGTH_SHORT).show();
                }

                break;

            case R.id.regular:

                // Same as towing, with REGULAR as the service type.
                if(address != null && address.length() != 0) {
                    obj.setLatitude(center.latitude);
                    obj.setLongitude(center.longitude );
                    obj.setAddress(address );
                    obj.setCustomerLoc(currentLoc.toString());
                    pref.setObject("Customer_JSON", obj);
                    pref.set("KeyServiceType", "REGULAR");
                    startActivity(new Intent(FirstScreen.this, Vehicle_Screen.class).putExtra("data", "subscribed"));
                    FirstScreen.this.finish();
                    overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
                }
                else
                {
                    Snackbar.make(mainLayout,"Please wait while we search the address",Snackbar.LENGTH_SHORT).show();
                }

                break;

            // Packages need no location, so this case skips the address check.
            case R.id._package:
                startActivity(new Intent(FirstScreen.this, Pre_Package.class));
                FirstScreen.this.finish();
                overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
                break;
        }
    }




    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();

    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_first_screen, menu);
        return true;
    }




    @Override
    public void onBackPressed()
    {
        // Each back press undoes one layer at a time: the open panel (and the drawer too if both
        // are open), then the drawer alone, and only when neither is open does it offer to exit.
        if (downLayout.getHeight() > (int)getResources().getDimension(R.dimen.slide_down) && mDrawerLayout.isDrawerOpen(GravityCompat.START))
        {
            textRequest.setText("SUBMIT REQUEST");

            ResizeAnimation_Neg resize = new ResizeAnimation_Neg(downLayout,(int)getResources().getDimension(R.dimen.slide_down));
            resize.setDuration(600);
            downLayout.startAnimation(resize);
            icon.setVisibility(View.INVISIBLE);

            if(Build.VERSION.SDK_INT >=21)
            {
                downLayout.setElevation((int)getResources().getDimension(R.dimen.elevation_down));
            }
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }

        else if (downLayout.getHeight() > (int)getResources().getDimension(R.dimen.slide_down))
        {
            textRequest.setText("SUBMIT REQUEST");

            ResizeAnimation_Neg resize = new ResizeAnimation_Neg(downLayout,(int)getResources().getDimension(R.dimen.slide_down));
            resize.setDuration(600);
            downLayout.startAnimation(resize);
            icon.setVisibility(View.INVISIBLE);

            if(Build.VERSION.SDK_INT >=21)
            {
                downLayout.setElevation((int)getResources().getDimension(R.dimen.elevation_down));
            }

        }

        else if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
        {
            mDrawerLayout.closeDrawer(Gravity.LEFT);

        }

        else
        {

            // The client is disconnected before the exit dialog; if the user then cancels, it
            // stays disconnected until the next onStart builds a new one.
            if (googleApiClient != null)
                googleApiClient.disconnect();
            closeApp();

        }
    }



    @Override
    protected void onStop() {
        super.onStop();

        // stopAutoManage runs before disconnect so that onStart can register a new auto-managed
        // client. Without the location permission no client was built.
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
    }




    /**
     * The settings item is consumed with no action; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * A non-cancelable logout confirmation built with AlertDialog. OK clears the session and opens
     * Login_Screen with the same transition as the drawer's Logout entry, and CANCEL only closes
     * the dialog.
     */
    public void getAlertDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle("Logout");

        // set dialog message
        alertDialogBuilder
                .setMessage("Do you want to logout ?")
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, clear the session and close
                        // current activity
                        pref.clearSession();
                        startActivity(new Intent(context, Login_Screen.class));
                        FirstScreen.this.finish();
                        overridePendingTransition(R.anim.anti_vertical_slide_in,R.anim.anti_vertical_slide_out);

                    }
                })

                .setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked,
                        // just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }


    /**
     * OK sends the user to the home screen without finishing this activity, so it stays in the
     * back stack; CANCEL keeps the user here.
     */
    public void closeApp()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle("Exit");

        // set dialog message
        alertDialogBuilder
                .setMessage("Do you want to exit the App ?")
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // go to the home screen
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeIntent);
                    }
                })

                .setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked,
                        // just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }


    /**
     * Any exception from a provider query leaves that flag false, so an unreadable provider counts
     * as disabled. The dialog appears only when both GPS and network are off.
     */
    public void checkLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        } catch (Exception ex) {
        }

        try {

            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        } catch (Exception ex) {
        }


        if (!gps_enabled && !network_enabled) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set title
            alertDialogBuilder.setTitle("Enable Location");

            // set dialog message
            alertDialogBuilder
                    .setMessage("Please turn on your location and restart the app")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // open the location settings
                            Intent myIntent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // context is the application context, and starting an activity from a
                            // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(myIntent);

                        }
                    })

                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // close the dialog, finish the activity
                            // and go to the home screen
                            dialog.cancel();
                            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                            homeIntent.addCategory(Intent.CATEGORY_HOME);
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // CANCEL finishes this screen and then goes home, so the user cannot
                            // come back to it without location.
                            FirstScreen.this.finish();
                            startActivity(homeIntent);
                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        }
    }


    //Mapupdate AsyncTask

    SweetAlertDialog pd;


    /**
     * Reverse-geocodes one point, with x as latitude and y as longitude. doInBackground fills the
     * activity field addresses and the task's str, and onPostExecute reads them on the UI thread.
     * The String result is always null and is not used.
     */
    private class GetLocationAsync extends AsyncTask<String, Void, String> {
        /**
         * Captured at construction, so a later camera move does not change the point this task
         * looks up.
         */
        double x, y;
        /**
         * Rebuilt at the start of each lookup. It holds only the city, country and code parts that
         * onPostExecute appends after the two address lines.
         */
        StringBuilder str;

        public GetLocationAsync(double latitude, double longitude) {

            x = latitude;
            y = longitude;
        }

        @Override
        protected void onPreExecute() {
            // The placeholder stays in the address field if the lookup fails, because only a
            // successful onPostExecute replaces it.
            adressText.setText(" Getting location ");

        }

        @Override
        protected String doInBackground(String... params) {

            try {

                Log.d("Logger x,y", Double.toString(x) + " " + Double.toString(y));
                // A new Geocoder is made on every run with English results. Asking for at most 1
                // result means only addresses.get(0) is ever read.
                geocoder = new Geocoder(FirstScreen.this, Locale.ENGLISH);
                // 1. latitude, 2. longitude 3. maxresult
                addresses = geocoder.getFromLocation(x, y, 1);
                String city;
                String region_code;
                String zipcode;
                str = new StringBuilder();
                // An empty result list makes get(0) throw. The catch below logs it, and str keeps
                // whatever was appended before the failure.
                if (Geocoder.isPresent()) {
                    Address returnAddress = addresses.get(0);
                    city = returnAddress.getLocality();
                    String country = returnAddress.getCountryName();
                    region_code = returnAddress.getCountryCode();
                    zipcode = returnAddress.getPostalCode();

                    str.append(city + " ");
                    str.append(country + " " + region_code + " ");
                    // A missing postal code adds nothing. For example, city C, country N, code CC
                    // and no zip give "C N CC ", with the trailing space kept.
                    str.append(zipcode == null ? "" : zipcode);

                }
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Joins the first two address lines with the city, country, code and zip text. For
                // example, lines "L0" and "L1" with str "C N CC Z" give "L0 L1 C N CC Z". A null
                // line becomes the text "null". If addresses is null or empty, the exception is
                // caught and address and center keep their previous values.
                address = (addresses.get(0).getAddressLine(0) + " " + addresses.get(0).getAddressLine(1) + " " + str);
                // The looked-up point, its address and the customer object change together, so the
                // service buttons save a location and an address from the same lookup.
                center = new LatLng(x, y);
                obj.setLatitude(x);
                obj.setLongitude(y);
                obj.setAddress(address);
                adressText.setText(address);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Void... params) {

        }

    }



    /**
     * The device fix taken from GPSTracker in setupMap. It is separate from center, which follows
     * the camera.
     */
    LatLng currentLoc;
    /**
     * Called from onConnected. Any exception stops the remaining steps and is only printed, so for
     * example currentLoc can stay null and the request button then relaunches the screen.
     */
    private void setupMap()
    {
        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // setMyLocationEnabled needs the location permission, which holds here because the
            // client that led to this call is built only after it is granted.
            googleMap = mapFragment.getMap();
            googleMap.setMyLocationEnabled(true);
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);


            // The fused last location can be null when no fix is known yet; then no early lookup
            // runs and the first address comes from the camera listener.
            if (LocationServices.FusedLocationApi.getLastLocation(googleApiClient) != null) {
                new GetLocationAsync(LocationServices.FusedLocationApi.getLastLocation(googleApiClient).getLatitude(), LocationServices.FusedLocationApi.getLastLocation(googleApiClient).getLongitude()).execute();
            }

            gps = new GPSTracker(FirstScreen.this);

            gps.canGetLocation();

            Double latitude = gps.getLatitude();
            Double longitude = gps.getLongitude();

            // Taken from GPSTracker, not from the fused location above, and used both as the
            // camera start and as the readiness flag for the request button.
            currentLoc = new LatLng(latitude, longitude);

            // Jumps to zoom 17 at the fix, then animates to zoom 17 over 2000 ms. The camera
            // change fires the listener below, which starts the lookup for this point.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLoc,17));

            googleMap.animateCamera(CameraUpdateFactory.zoomTo(17), 2000, null);

            googleMap.clear();

            // look up the address of the map centre whenever the camera moves
            googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition arg0) {


                    // center is updated straight away, while address changes only when the lookup
                    // finishes, so for a moment the two can refer to different points.
                    center = googleMap.getCameraPosition().target;
                    googleMap.clear();
                    try {
                        // Each camera move starts a new task, so a slow lookup can finish after a
                        // newer one has started.
                        new GetLocationAsync(center.latitude, center.longitude).execute();
                    } catch (Exception e) {

                    }

                }
            });

            // Map taps follow the same steps as the first three branches of onBackPressed, but a
            // tap never offers to exit the app.
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng)
                {

                    if (downLayout.getHeight() > (int)getResources().getDimension(R.dimen.slide_down) && mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    {
                        textRequest.setText("SUBMIT REQUEST");
                        ResizeAnimation_Neg resize = new ResizeAnimation_Neg(downLayout,(int)getResources().getDimension(R.dimen.slide_down));
                        resize.setDuration(600);
                        downLayout.startAnimation(resize);
                        icon.setVisibility(View.INVISIBLE);

                        if(Build.VERSION.SDK_INT >=21)
                        {
                            downLayout.setElevation((int)getResources().getDimension(R.dimen.elevation_down));
                        }
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                    }

                    else if(downLayout.getHeight() > (int)getResources().getDimension(R.dimen.slide_down)){
                        textRequest.setText("SUBMIT REQUEST");
                        ResizeAnimation_Neg resize = new ResizeAnimation_Neg(downLayout,(int)getResources().getDimension(R.dimen.slide_down));
                        resize.setDuration(600);
                        downLayout.startAnimation(resize);
                        icon.setVisibility(View.INVISIBLE);

                        if(Build.VERSION.SDK_INT >=21)
                        {
                            downLayout.setElevation((int)getResources().getDimension(R.dimen.elevation_down));
                        }
                    }

                    else if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    {
                        mDrawerLayout.closeDrawer(Gravity.LEFT);

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Recreated on every setupMap call; read only there, for the latitude and longitude that set
     * currentLoc.
     */
    private GPSTracker gps;


}
