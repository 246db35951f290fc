/*
 * Lets a customer pick a date, a time between 9am and 6pm, and a service address for a regular
 * subscription service, then submits the booking. onCreate restores the customer and the chosen
 * service helper from PrefManager as Gson JSON. The pickers fill the date and time strings.
 * Continue validates them and requires the slot to be more than an hour ahead before handing
 * everything to Timing_RegSub_Presenter. OnResult then triggers a subscription refresh, and
 * OnUpdateSubscription stores the returned list and moves on to Confirmation_Screen. The progress
 * dialog pd is opened before the request and closed in whichever callback ends the flow.
 */
package com.example.root.readyassistcustomerapp.Timing_Regular_Subscription;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.root.readyassistcustomerapp.Choose_Service.Choose_Service;
import com.example.root.readyassistcustomerapp.Choose_Service.Regular_Helper;
import com.example.root.readyassistcustomerapp.Confirmation.Confirmation_Screen;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.FontManager;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener and as the listener for both picker dialogs, so all the callbacks
 * below share the field state declared here.
 */
public class Timing_RegSub extends Activity implements View.OnClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener,Timing_RegSub_IView {



    PrefManager prefManager;
    ImageView back;
    TextView date_icon, curr_time_icon, edit_icon;
    TextView date, time, confirm_address;
    Button _continue;
    EditText address;
    /**
     * Tracks whether the address box is in edit mode; edit_icon flips it, and the icon shows a
     * tick while editing.
     */
    boolean edit_enable = false;
    CustomProgressDialog customProgressDialog;
    RelativeLayout mainLayout;
    Gson gson;
    private SweetAlertDialog pd;
    /**
     * Both stay empty until the pickers fire, and Continue treats an empty value as a blank field.
     * _date holds the day-month-year string and __time the padded 12-hour text shown on screen.
     */
    String _date = "", __time = "";
    TextView heading, title;
    private Regular_Helper helper;
    Customer_TO obj;
    private Timing_RegSub_Presenter presenter;
    /**
     * utc_date is an unpadded day-month-year string and utc_time uses the 12-hour hour.
     * utc_date_time joins them with "T" just before the request.
     */
    String utc_date = "";
    String utc_time = "";
    String utc_date_time = "";

    /**
     * The picked time in 24-hour form, used only for the one-hour-ahead check.
     */
    String f_time = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing__reg_sub);


        final Typeface Lato_Regular = Typeface.createFromAsset(getAssets(),
                "fonts/Lato-Regular.ttf");
        final Typeface Lato_Bold = Typeface.createFromAsset(getAssets(),
                "fonts/Lato-Bold.ttf");
        final Typeface Lato_Bold_Italic = Typeface.createFromAsset(getAssets(),
                "fonts/Lato-BoldItalic.ttf");

        gson = new Gson();
        prefManager = new PrefManager(this.getApplicationContext());
        presenter = new Timing_RegSub_Presenter(this);
        customProgressDialog = new CustomProgressDialog(this);


        title = (TextView) findViewById(R.id.title);
        title.setTypeface(Lato_Regular);

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);

        back = (ImageView) findViewById(R.id.cancel);

        date_icon = (TextView) findViewById(R.id.date_icon);
        date_icon.setTypeface(FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf"));

        curr_time_icon = (TextView) findViewById(R.id.time_icon);
        curr_time_icon.setTypeface(FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf"));

        edit_icon = (TextView) findViewById(R.id.edit_icon);
        edit_icon.setTypeface(FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf"));

        date = (TextView) findViewById(R.id.date);
        date.setTypeface(Lato_Bold_Italic);

        time = (TextView) findViewById(R.id.time);
        time.setTypeface(Lato_Bold_Italic);

        confirm_address = (TextView) findViewById(R.id.confirm_address);
        confirm_address.setTypeface(Lato_Regular);

        _continue = (Button) findViewById(R.id._continue);
        _continue.setTypeface(Lato_Regular);

        address = (EditText) findViewById(R.id.address);
        // The address starts read-only in grey; the edit icon toggles it.
        address.setEnabled(false);
        address.setTypeface(Lato_Regular);
        address.setTextColor(Color.parseColor("#757575"));
        address.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        // Both objects were saved as JSON by earlier screens. If a key is absent, the matching
        // field stays null.
        if (prefManager.getObject("Customer_JSON") != null) {
            String _json = prefManager.getObject("Customer_JSON");
            obj = gson.fromJson(_json, Customer_TO.class);
        }

        if (prefManager.getObject("Regular_Service_Helper") != null) {
            String _json = prefManager.getObject("Regular_Service_Helper");
            helper = gson.fromJson(_json, Regular_Helper.class);
        }

        address.setText(obj.getAddress());



        date.setOnClickListener(this);
        time.setOnClickListener(this);
        _continue.setOnClickListener(this);
        edit_icon.setOnClickListener(this);
        back.setOnClickListener(this);

    }


    @Override
    public void onResume() {
        super.onResume();


        // After the activity is recreated, for example on rotation, the fragment manager restores
        // open pickers without their listener. The listener is reattached here, using the same
        // tags as onClick.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        TimePickerDialog tpd = (TimePickerDialog) getFragmentManager().findFragmentByTag("TimepickerDialog");

        if(tpd != null) tpd.setOnTimeSetListener(this);
        if(dpd != null) dpd.setOnDateSetListener(this);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Goes to Choose_Service rather than the previous back-stack entry, and finishes this screen
     * so it is not kept behind.
     */
    public void onBack() {
        startActivity(new Intent(this, Choose_Service.class));
        finish();
        overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.cancel:
                onBack();
                break;

            case R.id.date:
                Calendar now = Calendar.getInstance();
                // Opens on today's date and blocks past days through setMinDate.
                DatePickerDialog dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dpd.setMinDate(Calendar.getInstance());
                dpd.show(getFragmentManager(), "Datepickerdialog");
                break;

            case R.id.time:
                Calendar now1 = Calendar.getInstance();
                TimePickerDialog tpd = TimePickerDialog.newInstance(this, now1.get(Calendar.HOUR_OF_DAY), now1.get(Calendar.MINUTE), false);
                // The picker limits choices to 9:00–17:59, and onTimeSet checks the hour range
                // again.
                tpd.setMinTime(9,0,0);

                tpd.setMaxTime(17,59,0);
                tpd.show(getFragmentManager(),"TimepickerDialog");
                break;

            case R.id._continue:

                // All four date and time strings must be set and the address must be non-empty.
                if (_date.length() == 0 || __time.length() == 0 || utc_date.length() == 0 || utc_time.length() == 0 || address.getText().toString().length() == 0 ) {
                    Snackbar.make(mainLayout, "Please do not leave any field blank", Snackbar.LENGTH_SHORT)
                            .show();
                }else {

                    // Builds an unpadded "d-M-yyyy H:m:s" string from the picked values.
                    // differenceTime's pattern still parses it, because SimpleDateFormat ignores
                    // field width when fields are separated by delimiters.
                    String temp = utc_date+" "+f_time;
                      long t = differenceTime(temp);
                    // The slot must be more than 60 whole minutes ahead. Picking 11:00 at 10:00:30
                    // gives 59 minutes after truncation, so it is refused. A parse failure returns
                    // 0 and is refused too.
                    if(t <= 60)
                    {
                        Snackbar.make(mainLayout, "Sorry! We need atleast an hour prior to the present time", Snackbar.LENGTH_SHORT)
                                .show();
                    }
                    else {

                        List<Subscription_TO> removable_Subscriptions = new ArrayList<>();
                        List<Subscription_TO> ret_list = new ArrayList<>();

                        utc_date_time = utc_date +"T"+utc_time;

                        // pd must be assigned before the request, because both callbacks dismiss
                        // it.
                        pd = customProgressDialog.normalDialog("Please wait");
                        // Sends the customer, the helper's subscription and service lists, the
                        // "regular" type, and both the display strings and the joined date-time
                        // string.
                        presenter.RegularSubsRequest(this,obj ,helper.getSubsTO(),helper.getApplied_services(),helper.getServices(),"regular",_date,__time,utc_date_time);
                    }

                }
                break;

            case R.id.edit_icon:
                /**
                 * implemented customer address changing .
                 */
                if(!edit_enable) {
                    // First tap: shows the tick icon and unlocks the box in a darker colour.
                    edit_enable = true;
                    edit_icon.setText(getResources().getString(R.string.fa_tick));
                    address.setEnabled(true);
                    address.setTextColor(Color.parseColor("#424242"));


                }
                else {
                    // Second tap: a non-empty address is written to obj and saved back under
                    // Customer_JSON, so later screens read the new value. An empty box is reset to
                    // the saved address.
                    if(address.getText().toString().length() != 0)
                    {
                        obj.setAddress(address.getText().toString());
                        prefManager.setObject("Customer_JSON",obj);
                    }
                    else {
                        address.setText(obj.getAddress());
                    }
                    edit_enable = false;
                    edit_icon.setText(getResources().getString(R.string.fa_edit));
                    address.setEnabled(false);
                    address.setTextColor(Color.parseColor("#757575"));
                }
                break;
        }
    }

    /**
     * setting on time set
     * @param view
     * @param hourOfDay
     * @param minute
     * @param second
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {

        // Hours 9 to 17 pass, so any minute up to 17:59 is accepted. 18:00 onward is refused with
        // a snackbar that stays until OK is tapped.
        if(hourOfDay < 18 && hourOfDay >= 9)
        {
            Calendar _time = Calendar.getInstance();
            _time.set(Calendar.HOUR_OF_DAY, hourOfDay);
            // Calendar.HOUR is 0 for noon, so it is shown as 12. Example: 13:05 gives hour 1 and
            // PM, displayed as "01:05 pm", while f_time is "13:5:0".
            int hour = _time.get(Calendar.HOUR);
            if (hour == 0) hour = 12;
            String am_pm = "";
            if(_time.get(Calendar.AM_PM) == Calendar.AM){
                am_pm = "am";
            }
            else{
                am_pm = "pm";
            }

            // utc_time keeps the 12-hour hour, so picking 14:30 yields "2:30:0" here.
            utc_time = hour+":"+minute+":"+second;
            f_time = hourOfDay+":"+minute+":"+second;

            time.setText(String.format("%02d",hour) + ":" + String.format("%02d",minute) + " " + am_pm );
            __time = String.format("%02d",hour) + ":" + String.format("%02d",minute) + " " + am_pm ;
        }
        else {
            final Snackbar snackbar = Snackbar.make(mainLayout, "Sorry! We do not do regular service after 6pm and before 9am", Snackbar.LENGTH_INDEFINITE);

            snackbar.setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    snackbar.dismiss();
                }
            })
                    .setActionTextColor(getResources().getColor(R.color.blue_light))
                    .show();
        }

    }
    /**
     * setting on date set
     * @param view
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {


        // monthOfYear is zero-based, hence the +1. Day 5 with monthOfYear 2 gives "5-3-" followed
        // by the year, and the screen shows "5 MAR" with the year. _date receives the same string.
        utc_date = (dayOfMonth)+"-"+(monthOfYear+1)+"-"+year;
        date.setText(dayOfMonth+" "+theMonth(monthOfYear)+" "+year);
        _date = utc_date;
    }

    public static String theMonth(int month){
        // Indexed by the zero-based month, so only 0–11 are valid; any other value throws
        // ArrayIndexOutOfBoundsException.
        String[] monthNames = {"JAN", "FEB", "MAR", "APR", "MAY", "JUNE", "JULY", "AUG", "SEPT", "OCT", "NOV", "DEC"};
        return monthNames[month];
    }

    /**
     * Returns whole minutes from now to the given "dd-MM-yyyy HH:mm:ss" time in the device time
     * zone. The result is negative when that time is past and 0 when parsing fails.
     */
    public long differenceTime(String time)
    {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Date d1 = new Date();
        long diffMinutes = 0;
        try {
            Date d2 = format.parse(time);

            long diff = d2.getTime() - d1.getTime();
            // toMinutes truncates toward zero, so 90 seconds counts as 1 minute.
            diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return diffMinutes;
    }

    @Override
    public void OnResult(Timing_RegSub that, Boolean result, String message) {
        // A successful booking is followed by a subscription refresh. The progress dialog stays
        // open until OnUpdateSubscription.
        if(result)
        {

            presenter.updateSubscription(this,obj);

        }
        else {
            pd.dismiss();
            Snackbar.make(mainLayout, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnUpdateSubscription(Timing_RegSub that, Boolean result, String message, List<Subscription_TO> list) {
        if(result)
        {
            // An empty list leaves the previously stored Subscription_List untouched.
            if(list.size() != 0)
            {
                prefManager.setListOfObjects("Subscription_List",list);

            }
            pd.dismiss();
            Intent i = new Intent(Timing_RegSub.this,Confirmation_Screen.class);
            // The confirmation screen receives the registration number of the subscribed vehicle
            // under "regNo".
            i.putExtra("regNo",helper.getSubsTO().getRegNumber());
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
        }
        else {
            pd.dismiss();
            Snackbar.make(mainLayout, message, Snackbar.LENGTH_SHORT).show();
        }
    }
}
