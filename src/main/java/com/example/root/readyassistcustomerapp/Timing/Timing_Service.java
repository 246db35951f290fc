/*
 * Lets the customer pick a date, a time and a service address for a regular service booking, then
 * submits it. The customer and booking objects are read as JSON from PrefManager under
 * "Customer_JSON" and "Regular_Service". The picker callbacks and the address editor change them,
 * and both are written back before the presenter's createOrder is called. The date and time
 * callbacks fill utc_date, utc_time and f_time. The continue handler checks these and joins them
 * into the booking's date_time. The presenter reports back through onResult, which either stores
 * the server's version of the booking and opens payment, or shows the error message.
 */
package com.example.root.readyassistcustomerapp.Timing;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Payment_Init.Payment_Initialize;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Regular_Service.AddOn_Services;
import com.example.root.readyassistcustomerapp.Regular_Service.Regular_Service_AddVehicle;
import com.example.root.readyassistcustomerapp.Regular_Service.Regular_Service_TO;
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

public class Timing_Service extends FragmentActivity implements View.OnClickListener,TimePickerDialog.OnTimeSetListener,DatePickerDialog.OnDateSetListener,Timing_Service_Iview{

    TextView heading,confirm_address,title,date,time,date_icon,time_icon,edit_icon;
    ImageView back;
    Button _continue;
    RelativeLayout mainLayout;
    EditText address;
    /**
     * Progress dialog assigned only in the continue branch just before the order request; onResult
     * dismisses it on both success and failure.
     */
    private SweetAlertDialog pd;
    CustomProgressDialog customProgressDialog;
    PrefManager prefManager;
    Gson gson; Customer_TO obj;
    Regular_Service_TO regular_obj;
    private Timing_Service_Presenter presenter;
    /**
     * True while the address field is unlocked for editing; the edit icon toggles it and swaps its
     * glyph between edit and tick.
     */
    boolean edit_enable=false;
    /**
     * Day-month-year from the date picker, with the month made one-based and no zero padding;
     * while it is empty the continue button refuses to proceed.
     */
    String utc_date="";
    /**
     * Time in 12-hour form without am/pm as built in onTimeSet; joined to utc_date with 'T' to
     * form the booking's date_time.
     */
    String utc_time="";
    /**
     * Time in 24-hour H:m:s form; it is used for the one-hour lead check and is also stored on the
     * booking.
     */
    String f_time="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing__service);

        Typeface Lato_Regular=Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface Lato_Bold=Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        Typeface Lato_Bold_Italic=Typeface.createFromAsset(getAssets(), "fonts/Lato-BoldItalic.ttf");

        gson=new Gson();
        prefManager=new PrefManager(getApplicationContext());
        presenter=new Timing_Service_Presenter(this);
        customProgressDialog=new CustomProgressDialog(this);

        title=(TextView)findViewById(R.id.title); title.setTypeface(Lato_Regular);
        mainLayout=(RelativeLayout)findViewById(R.id.mainLayout);
        heading=(TextView)findViewById(R.id.heading); heading.setTypeface(Lato_Bold);
        back =(ImageView)findViewById(R.id.cancel);

        date_icon=(TextView)findViewById(R.id.date_icon); date_icon.setTypeface(FontManager.getTypeface(getApplicationContext(),"fonts/fontawesome-webfont.ttf"));
        time_icon=(TextView)findViewById(R.id.time_icon); time_icon.setTypeface(FontManager.getTypeface(getApplicationContext(),"fonts/fontawesome-webfont.ttf"));
        edit_icon=(TextView)findViewById(R.id.edit_icon); edit_icon.setTypeface(FontManager.getTypeface(getApplicationContext(),"fonts/fontawesome-webfont.ttf"));

        date=(TextView)findViewById(R.id.date); date.setTypeface(Lato_Bold_Italic);
        time=(TextView)findViewById(R.id.time); time.setTypeface(Lato_Bold_Italic);
        confirm_address=(TextView)findViewById(R.id.confirm_address); confirm_address.setTypeface(Lato_Regular);

        _continue =(Button)findViewById(R.id._continue); _continue.setTypeface(Lato_Regular);
        address=(EditText)findViewById(R.id.address); address.setEnabled(false); address.setTypeface(Lato_Regular);
        address.setTextColor(Color.parseColor("#757575"));
        address.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        // Restores the logged-in customer saved as JSON; its address seeds the address field and
        // it supplies the identity fields of the order.
        if(prefManager.getObject("Customer_JSON")!=null) {
            String _json=prefManager.getObject("Customer_JSON");
            obj = gson.fromJson(_json,Customer_TO.class);
        }

        // Restores the booking in progress; when returning from the invoice screen, it also
        // refills the picker labels and the three time strings, so continuing works without
        // picking again.
        if(prefManager.getObject("Regular_Service")!=null) {
            String _json=prefManager.getObject("Regular_Service");
            regular_obj=gson.fromJson(_json,Regular_Service_TO.class);
            if(getIntent().getStringExtra("screen")!=null && getIntent().getStringExtra("screen").equals("invoice")){
                date.setText(regular_obj.getDate_text());
                date_icon.setTextColor(getResources().getColor(R.color.blue_light));
                time.setText(regular_obj.getTime());
                time_icon.setTextColor(getResources().getColor(R.color.blue_light));
                address.setText(regular_obj.getAddress());
                f_time=regular_obj.getF_time();
                // date_time is split at its first 'T' into a date part and a time part, the
                // reverse of the join done on continue; a value without 'T' makes indexOf return
                // -1 and substring throw.
                utc_date=regular_obj.getDate_time().substring(0,regular_obj.getDate_time().indexOf('T'));
                utc_time=regular_obj.getDate_time().substring(regular_obj.getDate_time().indexOf('T')+1, regular_obj.getDate_time().length());
            }
        }

        // The customer's stored address is shown here, replacing the booking address set on the
        // invoice path above.
        address.setText(obj.getAddress());
        date.setOnClickListener(this); time.setOnClickListener(this); _continue.setOnClickListener(this); edit_icon.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picker dialogs restored by the fragment manager after the activity is recreated get
        // their listeners reattached to this instance, so a pick still reaches the current
        // activity.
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
     * Goes back to the vehicle step with a "timing" screen extra and reverse slide animations;
     * both the back key and the cancel icon use it.
     */
    public void onBack(){
        startActivity(new Intent(this, Regular_Service_AddVehicle.class).putExtra("screen","timing"));
        finish();
        overridePendingTransition(R.anim.anti_horizontal_slide_in,R.anim.anti_horizontal_slide_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                onBack();
                break;

            case R.id.date:
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        Timing_Service.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                // Past days cannot be chosen; today stays selectable, and the one-hour check on
                // continue catches times too close to now.
                dpd.setMinDate(Calendar.getInstance());
                dpd.show(getFragmentManager(), "Datepickerdialog");
                break;

            case R.id._continue:

                // All three inputs are required; utc_date and utc_time stay empty until a picker
                // sets them or the invoice path restores them.
                if(utc_date.length()==0 || utc_time.length()==0 || address.getText().toString().length()==0){
                    Snackbar.make(mainLayout,"Please do not leave any field blank",Snackbar.LENGTH_LONG).show();
                    return;
                }

                // f_time is used here because it is 24-hour, so afternoon slots parse correctly in
                // differenceTime, e.g. "13:5:0" rather than "1:5:0".
                String temp=utc_date+" "+f_time;
                // A result of 60 or less blocks the order, and so does the 0 returned on a parse
                // failure; a slot 61 minutes ahead passes.
                if(differenceTime(temp)<=60){
                    Snackbar.make(mainLayout,"Sorry! We need atleast an hour prior to the present time",Snackbar.LENGTH_LONG).show();
                    return;
                }

                List<String> add_on_ids=new ArrayList<>();
                List<String> add_on_desc=new ArrayList<>();

                // Collects the ids and descriptions of the selected add-ons in matching order; the
                // presenter separately builds add-on JSON from the same selected flags.
                for(AddOn_Services reg:regular_obj.getAdd_ons()){
                    if(reg.isSelected()){
                        add_on_ids.add(reg.getService_id());
                        add_on_desc.add(reg.getService_description());
                    }
                }

                regular_obj.setDate_time(utc_date+"T"+utc_time);
                regular_obj.setAdd_on_desc(add_on_desc);
                regular_obj.setAdd_on_ids(add_on_ids);

                // The booking is saved before the request, so its date_time and add-on lists are
                // stored whatever the outcome; on success, onResult overwrites it with the
                // server's version.
                prefManager.setObject("Regular_Service", regular_obj);

                pd=customProgressDialog.normalDialog("Please wait");

                presenter.createOrder(this,obj,regular_obj);

                break;

            case R.id.time:
                Calendar now2 = Calendar.getInstance();
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        Timing_Service.this,
                        now2.get(Calendar.HOUR_OF_DAY),
                        now2.get(Calendar.MINUTE),
                        false
                );
                // The picker limits choices to 9:00 through 17:59; onTimeSet checks the same
                // window again.
                tpd.setMinTime(9,0,0);
                tpd.setMaxTime(17,59,00);
                tpd.show(getFragmentManager(),"TimepickerDialog");
                break;

            case R.id.edit_icon:
                // The first tap unlocks the field and shows a tick. The second tap saves a
                // non-empty address to the customer object and its stored JSON, or restores the
                // saved address if the field was emptied. The order request reads the customer
                // object's address, so only saved edits are sent.
                if(!edit_enable){
                    edit_enable=true;
                    edit_icon.setText(getResources().getString(R.string.fa_tick));
                    address.setEnabled(true);
                    address.setTextColor(Color.parseColor("#424242"));
                }else{
                    if(address.getText().toString().length()!=0){
                        obj.setAddress(address.getText().toString());
                        prefManager.setObject("Customer_JSON",obj);
                    }else{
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

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // Rejects hours before 9 or from 18 on and leaves the earlier time values unchanged; the
        // indefinite snackbar stays until OK is tapped.
        if(hourOfDay>=18 || hourOfDay<9){
            final Snackbar snackbar=Snackbar.make(mainLayout, "Sorry! We do not do regular service after 6pm and before 9am", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            }).setActionTextColor(getResources().getColor(R.color.blue_light)).show();
        }else{
            // Only the hour is set on a calendar for now, so that HOUR and AM_PM can be read back
            // for the 12-hour display.
            Calendar _time=Calendar.getInstance();
            _time.set(Calendar.HOUR_OF_DAY,hourOfDay);
            // HOUR is the 12-hour value, e.g. hourOfDay 13 and minute 5 give "01:05 pm", utc_time
            // "1:5:0" and f_time "13:5:0"; noon's HOUR 0 reads as 12.
            int hour=_time.get(Calendar.HOUR);
            if (hour == 0) hour = 12;
            String s; if(_time.get(Calendar.AM_PM)==Calendar.AM){ s="am"; }else { s="pm"; }
            utc_time = hour + ":" + minute + ":" + second;
            f_time=hourOfDay + ":" + minute + ":" + second;
            regular_obj.setF_time(f_time);
            // Zero padding applies only to the displayed and stored label, not to utc_time or
            // f_time.
            time.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute)+" "+s);
            regular_obj.setTime(String.format("%02d", hour) + ":" + String.format("%02d", minute)+" "+s);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based: day 7 with monthOfYear 3 gives utc_date "7-4-" plus the year
        // and the label "7 APR" plus the year, while theMonth takes the raw index.
        utc_date=dayOfMonth+"-"+(monthOfYear+1)+"-"+year;
        date.setText(String.valueOf(dayOfMonth)+" "+theMonth(monthOfYear)+" "+String.valueOf(year));
        regular_obj.setDate_text(String.valueOf(dayOfMonth)+" "+theMonth(monthOfYear)+" "+String.valueOf(year));
        regular_obj.setDate(utc_date);
    }

    /**
     * Maps a zero-based month index to its label; an index outside 0 to 11 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String theMonth(int month){
        String[] monthNames = { "JAN", "FEB", "MAR", "APR", "MAY", "JUNE", "JULY", "AUG", "SEPT", "OCT", "NOV", "DEC"};
        return monthNames[month];
    }

    /**
     * Parses a "day-month-year H:m:s" string in the device's default time zone and returns the
     * whole minutes from now until then, negative for a past time. TimeUnit truncates, so 59
     * minutes 59 seconds gives 59. A parse failure is logged and yields 0.
     */
    public long differenceTime(String time){
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Date date;
        long diffMinutes=0;

        try {
            date = format.parse(time);
            Date d1=new Date();
            long diff = date.getTime() - d1.getTime();
            diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return diffMinutes;
    }

    @Override
    public void onResult(Timing_Service that, Boolean result, String message, Regular_Service_TO regular_obj) {
        // The regular_obj parameter is the server-updated booking and shadows the field; pd must
        // already exist from the continue branch, since both branches dismiss it.
        if(result==true){
            prefManager.setObject("Regular_Service",regular_obj);
            pd.dismiss();
            startActivity(new Intent(this,Payment_Initialize.class));
            finish();
            overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
        }else{
            pd.dismiss();
            Snackbar.make(mainLayout,message, Snackbar.LENGTH_LONG).show();
        }
    }
}
