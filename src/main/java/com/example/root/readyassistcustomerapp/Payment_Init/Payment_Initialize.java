/*
 * Shows the invoice for the order that is waiting to be paid, lets the customer apply one coupon,
 * and takes payment in cash or online through Razorpay Checkout. The order is read from
 * PrefManager under one of three keys, Regular_Service, Ondemand_Breakdown_Details or
 * Towing_Ondemand, checked in that order by every method, so the same key decides the invoice, the
 * amount charged and where back leads. Button taps go to Payment_Init_Presenter. Its results
 * return through the Payment_Init_iview callbacks, which close the progress dialog held in pd and
 * then either open Confirmation_Screen or show the server message.
 */
package com.example.root.readyassistcustomerapp.Payment_Init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.root.readyassistcustomerapp.Choose_Service.Choose_Service;
import com.example.root.readyassistcustomerapp.Choose_Service.TaxTO;
import com.example.root.readyassistcustomerapp.Confirmation.Confirmation_Screen;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.Packages.Services_TO;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Regular_Service.AddOn_Services;
import com.example.root.readyassistcustomerapp.Regular_Service.Regular_Service_TO;
import com.example.root.readyassistcustomerapp.Subscription.SubsTemp_TO;
import com.example.root.readyassistcustomerapp.Timing.Timing_Service;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.google.gson.Gson;
import com.razorpay.Checkout;

import org.json.JSONObject;

/**
 * Holds the parsed customer and order between onCreate, the click handlers and the presenter
 * callbacks. A regular service is kept in regular_obj, and breakdown or towing orders are kept in
 * _obj.
 */
public class Payment_Initialize extends Activity implements View.OnClickListener, Payment_Init_iview {
    private Button online, cash, apply;
    private ImageView back;
    private TextView heading,invoice, orderid;
    private EditText discount;
    private LinearLayout invoiceLayout;
    Typeface Lato_Bold, Lato_Regular;
    private CustomProgressDialog customProgressDialog;
    private PrefManager prefManager;
    private Payment_Init_Presenter _presenter;
    /**
     * Logged-in customer parsed from Customer_JSON. It is passed to every presenter call and
     * supplies the checkout prefill.
     */
    private Customer_TO obj;
    /**
     * Progress dialog opened before each presenter request. The callbacks dismiss it, so it must
     * be assigned before the request starts.
     */
    private SweetAlertDialog pd;
    Checkout co;
    private Gson gson;
    /**
     * Server order id of the loaded order, sent with a coupon request. It stays empty when none of
     * the three order keys is stored.
     */
    String order_id = "";
    /**
     * Breakdown or towing order, whichever key was found first in onCreate.
     */
    private SubsTemp_TO _obj;
    private Regular_Service_TO regular_obj;
    RelativeLayout main_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment__initialize);
        gson = new Gson();
        prefManager = new PrefManager(getApplicationContext());
        customProgressDialog = new CustomProgressDialog(this);

        Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        back = (ImageView) findViewById(R.id.cancel);
        apply = (Button) findViewById(R.id.apply);
        discount = (EditText) findViewById(R.id.discount);
        // The coupon field takes text with the capital-characters flag, so the keyboard starts in
        // upper case for coupon codes.
        discount.setSelected(false);
        discount.setTypeface(Lato_Regular);
        discount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        orderid=(TextView)findViewById(R.id.orderid);
        main_layout=(RelativeLayout)findViewById(R.id.main_layout);
        invoiceLayout=(LinearLayout)findViewById(R.id.invoiceLayout);
        //initialize invoice text

        invoice   = (TextView) findViewById(R.id.invoice);

        // The customer JSON is parsed only when the key exists; otherwise obj stays null.
        if (prefManager.getObject("Customer_JSON") != null) {
            String _json = prefManager.getObject("Customer_JSON");
            obj = gson.fromJson(_json, Customer_TO.class);
        }
        // A regular service invoice lists its add-ons first, then the main service, a divider, the
        // taxes, another divider and a TOTAL row taken from getPrice.
        if (prefManager.getObject("Regular_Service") != null) {
            String _json = prefManager.getObject("Regular_Service");
            regular_obj = gson.fromJson(_json, Regular_Service_TO.class);

            // The order id is cached in the field because the coupon request and onDiscountApply
            // read it later.
            order_id = regular_obj.getOrder_id();
            // Any views already in the layout are cleared first, so the invoice holds only rows
            // for this order.
            invoiceLayout.removeAllViews();
            orderid.setText("#"+regular_obj.getShortid());
            for (AddOn_Services serve : regular_obj.getAdd_ons()) {
                // Each row is a fresh inflation of invoice_items, with its own name and price
                // views.
                View child = getLayoutInflater().inflate(R.layout.invoice_items, null);
                TextView name = (TextView) child.findViewById(R.id.name);
                TextView price = (TextView) child.findViewById(R.id.total_price);
                name.setTypeface(Lato_Regular);
                price.setTypeface(Lato_Bold);
                name.setText(serve.getService_description().toUpperCase());
                // Service prices are ints, so a price of 350 shows as "₹ 350".
                price.setText("₹ " + Integer.toString(serve.getPrice()));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                invoiceLayout.addView(child);
            }

            //Service amount manually added
            Services_TO serve = regular_obj.getService();
            // The main service row is added after the add-on rows, so it sits directly above the
            // first divider.
            View child = getLayoutInflater().inflate(R.layout.invoice_items, null);
            TextView name = (TextView) child.findViewById(R.id.name);
            TextView price = (TextView) child.findViewById(R.id.total_price);
            name.setTypeface(Lato_Regular);
            price.setTypeface(Lato_Bold);
            name.setText(serve.getService_description().toUpperCase());
            price.setText("₹ " + Integer.toString(serve.getPrice()));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            invoiceLayout.addView(child);

            ///line code
            View line1 = new View(this);
            // A full-width divider whose height of 1 is in pixels, separating the services from
            // the taxes.
            line1.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            line1.setBackgroundColor(Color.parseColor("#B3B3B3"));
            invoiceLayout.addView(line1);
            for (TaxTO tax : regular_obj.getTax_list()) {
                child = getLayoutInflater().inflate(R.layout.invoice_items, null);
                TextView name1 = (TextView) child.findViewById(R.id.name);
                TextView price1 = (TextView) child.findViewById(R.id.total_price);
                name1.setTypeface(Lato_Regular);
                price1.setTypeface(Lato_Bold);
                name1.setText(tax.getTax_name().toUpperCase());
                // Tax amounts are doubles formatted with Double.toString, so 45 shows as "₹ 45.0"
                // and 45.5 as "₹ 45.5".
                price1.setText("₹ " + Double.toString(tax.getTax_amount()));

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.setMargins(0, 0, 0, 0);
                invoiceLayout.addView(child);
            }
            ///line code
            View line2 = new View(this);
            line2.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            line2.setBackgroundColor(Color.parseColor("#B3B3B3"));
            invoiceLayout.addView(line2);
            child = getLayoutInflater().inflate(R.layout.invoice_items, null);
            TextView name1 = (TextView) child.findViewById(R.id.name);
            TextView price1 = (TextView) child.findViewById(R.id.total_price);
            name1.setTypeface(Lato_Bold);
            price1.setTypeface(Lato_Bold);
            name1.setText("TOTAL");
            // The total comes from the order's own price field rather than being summed from the
            // rows shown above.
            price1.setText("₹ " + regular_obj.getPrice());

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(0, 0, 0, 0);
            invoiceLayout.addView(child);

        }
        // Breakdown and towing orders both parse into SubsTemp_TO and build the same invoice.
        // Breakdown wins when both keys are stored. A stored regular service wins over both, as in
        // every other method here, so the invoice and order_id belong to the order that is paid.
        else if (prefManager.getObject("Ondemand_Breakdown_Details") != null) {
            // Breakdown and towing orders use the same field names: getOrderid, getList,
            // getTaxList and getAmount.
            String _json = prefManager.getObject("Ondemand_Breakdown_Details");
            _obj = gson.fromJson(_json, SubsTemp_TO.class);

            order_id = _obj.getOrderid();
            invoiceLayout.removeAllViews();
            orderid.setText("#"+_obj.getShortid());
            // Unlike a regular service, every service row here comes from a single list, with no
            // separate main service row.
            for (Services_TO serve : _obj.getList()) {
                View child = getLayoutInflater().inflate(R.layout.invoice_items, null);
                TextView name = (TextView) child.findViewById(R.id.name);
                TextView price = (TextView) child.findViewById(R.id.total_price);
                name.setTypeface(Lato_Regular);
                price.setTypeface(Lato_Bold);
                name.setText(serve.getService_description().toUpperCase());
                price.setText("₹ " + Integer.toString(serve.getPrice()));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                invoiceLayout.addView(child);
            }
            ///line code
            View line1 = new View(this);
            line1.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            line1.setBackgroundColor(Color.parseColor("#B3B3B3"));
            invoiceLayout.addView(line1);
            for (TaxTO tax : _obj.getTaxList()) {
                View child = getLayoutInflater().inflate(R.layout.invoice_items, null);
                TextView name = (TextView) child.findViewById(R.id.name);
                TextView price = (TextView) child.findViewById(R.id.total_price);
                name.setTypeface(Lato_Regular);
                price.setTypeface(Lato_Bold);
                name.setText(tax.getTax_name().toUpperCase());
                price.setText("₹ " + Double.toString(tax.getTax_amount()));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                invoiceLayout.addView(child);
            }
            ///line code
            View line2 = new View(this);
            line2.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            line2.setBackgroundColor(Color.parseColor("#B3B3B3"));
            invoiceLayout.addView(line2);
            View child = getLayoutInflater().inflate(R.layout.invoice_items, null);
            TextView name = (TextView) child.findViewById(R.id.name);
            TextView price = (TextView) child.findViewById(R.id.total_price);
            name.setTypeface(Lato_Bold);
            price.setTypeface(Lato_Bold);
            name.setText("TOTAL");
            // The TOTAL row uses the stored amount; a discount later adds its own rows below it
            // instead of changing this one.
            price.setText("₹ " + _obj.getAmount());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            invoiceLayout.addView(child);
        } else if (prefManager.getObject("Towing_Ondemand") != null) {
            // This branch builds exactly the same invoice as the breakdown branch, only from the
            // towing key.
            String _json = prefManager.getObject("Towing_Ondemand");
            _obj = gson.fromJson(_json, SubsTemp_TO.class);

            order_id = _obj.getOrderid();
            invoiceLayout.removeAllViews();
            orderid.setText("#"+_obj.getShortid());
            for (Services_TO serve : _obj.getList()) {
                View child = getLayoutInflater().inflate(R.layout.invoice_items, null);
                TextView name = (TextView) child.findViewById(R.id.name);
                TextView price = (TextView) child.findViewById(R.id.total_price);
                name.setTypeface(Lato_Regular);
                price.setTypeface(Lato_Bold);
                name.setText(serve.getService_description().toUpperCase());
                price.setText("₹ " + Integer.toString(serve.getPrice()));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                invoiceLayout.addView(child);
            }
            ///line code
            View line1 = new View(this);
            line1.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            line1.setBackgroundColor(Color.parseColor("#B3B3B3"));
            invoiceLayout.addView(line1);
            for (TaxTO tax : _obj.getTaxList()) {
                View child = getLayoutInflater().inflate(R.layout.invoice_items, null);
                TextView name = (TextView) child.findViewById(R.id.name);
                TextView price = (TextView) child.findViewById(R.id.total_price);
                name.setTypeface(Lato_Regular);
                price.setTypeface(Lato_Bold);
                name.setText(tax.getTax_name().toUpperCase());
                price.setText("₹ " + Double.toString(tax.getTax_amount()));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                invoiceLayout.addView(child);
            }
            ///line code
            View line2 = new View(this);
            line2.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            line2.setBackgroundColor(Color.parseColor("#B3B3B3"));
            invoiceLayout.addView(line2);
            View child = getLayoutInflater().inflate(R.layout.invoice_items, null);
            TextView name = (TextView) child.findViewById(R.id.name);
            TextView price = (TextView) child.findViewById(R.id.total_price);
            name.setTypeface(Lato_Bold);
            price.setTypeface(Lato_Bold);
            name.setText("TOTAL");
            price.setText("₹ " + _obj.getAmount());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            invoiceLayout.addView(child);
        }

        // The presenter receives this activity as its view, so its results come back through the
        // callbacks below.
        _presenter = new Payment_Init_Presenter(this);
        online = (Button) findViewById(R.id.online);
        online.setTypeface(Lato_Regular);
        cash = (Button) findViewById(R.id.cash);
        cash.setTypeface(Lato_Regular);
        heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);

        // Listeners are attached only after the order objects and the presenter exist, because
        // every click handler relies on them.
        back.setOnClickListener(this);
        online.setOnClickListener(this);
        cash.setOnClickListener(this);
        apply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every case chooses its order by the same key precedence as onCreate, so it acts on the
        // order the invoice shows.
        switch (v.getId()) {
            case R.id.cancel:
                onBack();
                break;
            case R.id.apply:

                // A coupon made only of spaces counts as empty. It gets a snackbar and no request
                // is sent.
                if(discount.getText().toString().trim().length() !=0){
                    pd = customProgressDialog.normalDialog("Please wait");
                    // Sends the trimmed coupon code with the customer and the cached order id; the
                    // answer arrives in onDiscountApply.
                    _presenter.applyDiscount(this,obj,order_id,discount.getText().toString().trim());

                }else{
                    Snackbar.make(main_layout, "Enter a valid discount coupon", Snackbar.LENGTH_LONG).show();
                }

                break;
            case R.id.online:

                // The amount charged is the order's final amount, which onDiscountApply overwrites
                // when a coupon is accepted. When no order key is stored, nothing happens.
                if(prefManager.getObject("Regular_Service")!= null) {
                    startPayment(regular_obj.getShortid(), regular_obj.getFinal_amount(), obj);
                }else if(prefManager.getObject("Ondemand_Breakdown_Details")!= null) {
                    startPayment(_obj.getShortid(), _obj.getFinal_amount(), obj);
                }else if(prefManager.getObject("Towing_Ondemand")!= null) {
                    startPayment(_obj.getShortid(), _obj.getFinal_amount(), obj);
                }
                break;
            case R.id.cash:

                // For cash, the payment type is set on the in-memory order and written back under
                // its own key before the request, so the stored copy carries CASH. The gateway
                // payment id is passed as an empty string.
                if (prefManager.getObject("Regular_Service") != null) {
                    pd = customProgressDialog.normalDialog("Please wait");
                    regular_obj.setPayment_type("CASH");
                    prefManager.setObject("Regular_Service", regular_obj);
                    _presenter.createPayment_reg(this,obj,regular_obj.getOrder_id(),"","CASH");

                }else if(prefManager.getObject("Ondemand_Breakdown_Details")!= null) {
                    pd = customProgressDialog.normalDialog("Please wait");
                    _obj.setPayment_type("CASH");
                    prefManager.setObject("Ondemand_Breakdown_Details",_obj);
                    // Breakdown and towing orders go to createPayment, while a regular service
                    // goes to createPayment_reg. Each reports back through its own callback.
                    _presenter.createPayment(this, obj, _obj.getOrderid(), "", "CASH");
                }else if(prefManager.getObject("Towing_Ondemand")!= null) {
                    pd = customProgressDialog.normalDialog("Please wait");
                    _obj.setPayment_type("CASH");
                    prefManager.setObject("Towing_Ondemand",_obj);
                    _presenter.createPayment(this, obj, _obj.getOrderid(), "", "CASH");
                }
                break;
            default:
                break;
        }
    }
    /**
     * Takes the gateway payment id of a finished online payment and records it the same way as
     * cash, except with type ONLINE and the real id. Any exception is logged, not rethrown, so no
     * dialog is opened when a step before the request fails.
     */
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            if (prefManager.getObject("Regular_Service") != null) {
                pd = customProgressDialog.normalDialog("Please wait");
                regular_obj.setPayment_type("ONLINE");
                prefManager.setObject("Regular_Service", regular_obj);
                _presenter.createPayment_reg(this, obj, regular_obj.getOrder_id(), razorpayPaymentID, "ONLINE");
            } else if (prefManager.getObject("Ondemand_Breakdown_Details") != null) {
                pd = customProgressDialog.normalDialog("Please wait");
                _obj.setPayment_type("ONLINE");
                prefManager.setObject("Ondemand_Breakdown_Details", _obj);
                _presenter.createPayment(this, obj, _obj.getOrderid(), razorpayPaymentID, "ONLINE");
            } else if(prefManager.getObject("Towing_Ondemand")!= null) {
                pd = customProgressDialog.normalDialog("Please wait");
                _obj.setPayment_type("ONLINE");
                prefManager.setObject("Towing_Ondemand", _obj);
                _presenter.createPayment(this, obj, _obj.getOrderid(), razorpayPaymentID, "ONLINE");
            }
        } catch (Exception e) {
            Log.e("com.merchant", e.getMessage(), e);
        }
    }

    /**
     * Code 0 gets the cancellation message and any other code gets the generic retry message.
     * Either way the customer stays on this screen and can pay again.
     */
    public void onPaymentError(int code, String response){
        if(code == 0){
            Snackbar.make(main_layout, "It seems you have cancelled the payment, Please try again", Snackbar.LENGTH_LONG).show();
        }else{
            Snackbar.make(main_layout, "Oops ! There seems to be some problem, Please try again", Snackbar.LENGTH_LONG).show();
        }

    }
    @Override
    public void onBreakdownpayment(Boolean result,String message){
        if(result){
            pd.dismiss();
            startActivity(new Intent(this, Confirmation_Screen.class));
            finish();
            overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
        }else{
            pd.dismiss();
            Snackbar.make(main_layout, message, Snackbar.LENGTH_LONG).show();
        }

    }
    @Override
    public void onRegularpayment(Boolean result,String message){
        if(result){
            pd.dismiss();
            startActivity(new Intent(this, Confirmation_Screen.class));
            finish();
            overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
        }else{
            pd.dismiss();
            Snackbar.make(main_layout, message, Snackbar.LENGTH_LONG).show();
        }

    }
    @Override
    public void onDiscountApply(Boolean result,String message,String discount_name,double discount_amount,String discount_id,double final_amount){
        if(result){
            if(prefManager.getObject("Regular_Service") != null) {
                // The cached order id is written back onto the order together with the discount
                // fields before saving.
                regular_obj.setOrder_id(order_id);
                regular_obj.setDiscount_name(discount_name);
                regular_obj.setDiscount_amount(discount_amount);
                regular_obj.setFinal_amount(final_amount);
                prefManager.setObject("Regular_Service",regular_obj);
            }else if(prefManager.getObject("Ondemand_Breakdown_Details") != null) {
                _obj.setOrderid(order_id);
                _obj.setDiscount_name(discount_name);
                _obj.setDiscount_amount(discount_amount);
                _obj.setFinal_amount(final_amount);
                prefManager.setObject("Ondemand_Breakdown_Details", _obj);
            }else if(prefManager.getObject("Towing_Ondemand") != null) {
                _obj.setOrderid(order_id);
                _obj.setDiscount_name(discount_name);
                _obj.setDiscount_amount(discount_amount);
                _obj.setFinal_amount(final_amount);
                prefManager.setObject("Towing_Ondemand", _obj);
            }
            // The coupon button and field are disabled, so only one coupon can be applied while
            // this screen is open.
            apply.setEnabled(false);
            discount.setEnabled(false);

            // A DISCOUNT row, a divider and a GRAND TOTAL row are appended under the existing
            // TOTAL row. For example, a total of 500 with a 50 discount gives a grand total row
            // built from the server's final_amount, such as "₹ 450.0".
            View child = getLayoutInflater().inflate(R.layout.invoice_items, null);
            TextView name = (TextView) child.findViewById(R.id.name);
            TextView price = (TextView) child.findViewById(R.id.total_price);
            name.setTypeface(Lato_Bold);
            price.setTypeface(Lato_Bold);
            name.setText("DISCOUNT (" + discount_name + ")");
            price.setText("₹ " + discount_amount);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            invoiceLayout.addView(child);
            ///line code
            View line3 = new View(this);
            line3.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            line3.setBackgroundColor(Color.parseColor("#B3B3B3"));
            invoiceLayout.addView(line3);
            child = getLayoutInflater().inflate(R.layout.invoice_items, null);
            TextView name1 = (TextView) child.findViewById(R.id.name);
            TextView price1 = (TextView) child.findViewById(R.id.total_price);
            name1.setTypeface(Lato_Bold);
            price1.setTypeface(Lato_Bold);
            name1.setText("GRAND TOTAL");
            price1.setText("₹ " + final_amount);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(0, 0, 0, 0);
            invoiceLayout.addView(child);
            // The dialog is dismissed only after the rows are added, on both the success and the
            // failure path.
            pd.dismiss();
        }else{
            pd.dismiss();
            Snackbar.make(main_layout, message, Snackbar.LENGTH_LONG).show();
        }

    }

    /**
     * Opens Razorpay Checkout for the given amount in rupees, with the short order id in the
     * description and the customer's email and username prefilled as the contact. Completion is
     * reported outside this method.
     */
    public void startPayment(String orderid,double amount,Customer_TO obj) {
        // Checkout takes the amount in whole paise, so rupees are multiplied by 100 and rounded.
        // For example 499.99 becomes 49999.
        long final_amount = Math.round(amount * 100);
        final Activity activity = this;
        // A new Checkout is created on every call, so each tap on the online button starts a
        // separate checkout.
        co = new Checkout();
        co.setPublicKey("YOUR_RAZORPAY_KEY_ID");

        try {

            /**
             * Pass your payment options to the Razorpay Checkout as a JSONObject
             */
            JSONObject options = new JSONObject("{" +
                    "image: " + "'" + "https://www.roadaid.example/assets/images/logo/logo.png" + "'" + "," +
                    "currency: 'INR'}");
            options.put("description", "Order-Id : " + orderid);


            Log.d("final_amount", Long.toString(final_amount));

            options.put("amount", final_amount);
            options.put("name", "RoadAid");
            JSONObject prefill = new JSONObject();
            prefill.put("email", obj.getEmail());
            // The customer's username is sent as the contact number in the prefill.
            prefill.put("contact", obj.getUsername());
            options.put("prefill", prefill);



            // A JSON error or a failure to open the checkout lands in the catch, which shows the
            // exception message in a snackbar.
            co.open(activity, options);
        } catch (Exception e) {
            Snackbar.make(main_layout, e.getMessage(), Snackbar.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * A regular service goes back to Timing_Service, while breakdown and towing orders go back to
     * Choose_Service. Both are sent with screen set to invoice. With no order key stored, nothing
     * happens and the screen stays open.
     */
    public void onBack(){
        if(prefManager.getObject("Regular_Service") != null) {
            startActivity(new Intent(this, Timing_Service.class).putExtra("screen","invoice"));
            finish();
            overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
        }else if(prefManager.getObject("Ondemand_Breakdown_Details") != null || prefManager.getObject("Towing_Ondemand") != null) {
            startActivity(new Intent(this, Choose_Service.class).putExtra("screen", "invoice"));
            finish();
            overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
        }
    }
    @Override
    public void onBackPressed() {

        onBack();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        //TOUCH TO CLOSE KEYBOARD
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        discount.clearFocus();
        return true;
    }
}
