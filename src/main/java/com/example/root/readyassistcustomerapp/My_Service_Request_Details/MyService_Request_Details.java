/*
 * Shows one stored service order and lets the customer cancel it, apply a coupon and pay the
 * amount due, then reports each presenter result on screen. onCreate reads the customer and the
 * order from PrefManager as JSON. It fills the detail fields and tag cloud through showData, and
 * for demand orders it builds the invoice rows with createInvoice. Cancel, pay and apply each
 * leave a wait dialog in the shared pd field before calling the presenter, and the result methods
 * dismiss pd and then either update this screen or move to another activity. Paying takes two
 * steps: a presenter check answered in onVerifyCheck, then startPayment opens checkout, and
 * onPaymentSuccess records the payment id with the presenter.
 */
package com.example.root.readyassistcustomerapp.My_Service_Request_Details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.root.readyassistcustomerapp.Choose_Service.TaxTO;
import com.example.root.readyassistcustomerapp.Confirmation.Confirmation_Screen;
import com.example.root.readyassistcustomerapp.Login.Customer_TO;
import com.example.root.readyassistcustomerapp.MyServiceRequest.MyService_Request;
import com.example.root.readyassistcustomerapp.MyServiceRequest.orderTO;
import com.example.root.readyassistcustomerapp.Packages.Services_TO;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.FontManager;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.google.gson.Gson;
import com.razorpay.Checkout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the view the presenter works with and as the one click listener for back, cancel, pay
 * and apply; onClick tells those four apart by view id.
 */
public class MyService_Request_Details extends Activity implements MyService_Request_Details_Iview,View.OnClickListener{
    /**
     * Labels for the service tag cloud: upper-cased service descriptions followed by add-on
     * descriptions. showData appends to it and hands an array copy to the tag adapter.
     */
    List<String> val ;
    private Typeface Lato_Regular, Lato_Bold;

    private PrefManager prefManager;
    /**
     * The order being shown, parsed from the My_Service_Req preference in onCreate, or null when
     * that preference is absent. A successful discount result changes its fields in memory only.
     */
    private orderTO obj;

    private RelativeLayout main_layout;
    MyService_Request_Details_Presenter presenter;
    CustomProgressDialog customProgressDialog;
    /**
     * Logged-in customer parsed from Customer_JSON. It is passed to every presenter call and used
     * to prefill the payment form, and it is null when that preference is absent.
     */
    private Customer_TO custObj;
    /**
     * The one dialog currently on screen. Each action replaces it before calling the presenter,
     * and the result handlers dismiss whichever dialog it holds at that moment.
     */
    private SweetAlertDialog pd;
    private RelativeLayout invoice_cover;
    private TextView payment_status;
    private LinearLayout invoice_layout;
    private TagFlowLayout mFlowLayout;
    private Button apply;
    private TextView order_cancel;
    private Button pay_btn;

    private ImageView payment_status_image;
    /**
     * Payment checkout object, created afresh on each startPayment call.
     */
    Checkout co;

    private ImageView back;
    private TextView heading;
    private TextView order_text,order_icon, order;
    private TextView name_text,name_icon, name;
    private TextView date_text, date_icon,date;
    private TextView service_text,service_icon;
    private TextView vehicle_text, vehicle_icon, vehicle;
    private TextView address_text, address_icon, address;
    private TextView payment_type_text, payment_type_icon, payment_type;
    private EditText discount;

    /**
     * val is created here so that it already exists when onCreate calls showData.
     */
    public MyService_Request_Details() {
        val=new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service__request__details);

        Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Lato_Bold=Typeface.createFromAsset(getAssets(),"fonts/Lato-Bold.ttf");

        prefManager=new PrefManager(getApplicationContext());
        customProgressDialog = new CustomProgressDialog(this);
        // The presenter is built with this activity as its view.
        presenter = new MyService_Request_Details_Presenter(this);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);

        invoice_layout = (LinearLayout) findViewById(R.id.invoice_layout);
        mFlowLayout =(TagFlowLayout) findViewById(R.id.id_flowlayout);
        payment_status_image = (ImageView) findViewById(R.id.payment_status_image);
        payment_status=(TextView) findViewById(R.id.payment_status);
        payment_status.setTypeface(Lato_Bold);

        back = (ImageView) findViewById(R.id.back);
        heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);

        apply=(Button) findViewById(R.id.apply);
        discount = (EditText) findViewById(R.id.discount);
        discount.setSelected(false);
        discount.setTypeface(Lato_Regular);
        // Caps-characters input only shapes the keyboard; the coupon code sent to the presenter is
        // the text as typed, trimmed.
        discount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);


        order_cancel = (TextView) findViewById(R.id.order_cancel);
        order_cancel.setTypeface(Lato_Regular);
        pay_btn = (Button) findViewById(R.id.pay_btn);
        pay_btn.setTypeface(Lato_Regular);


        order_text= (TextView) findViewById(R.id.order_text);
        order_icon= (TextView) findViewById(R.id.order_icon);
        order= (TextView) findViewById(R.id.registration);
        order_text.setTypeface(Lato_Regular);
        order.setTypeface(Lato_Bold);
        // The icon views take an icon font, so their text is drawn as glyphs rather than as
        // letters.
        order_icon.setTypeface(FontManager.getTypeface(getApplicationContext(),"fonts/fontawesome-webfont.ttf"));


        name_text= (TextView) findViewById(R.id.name_text);
        name_icon= (TextView) findViewById(R.id.name_icon);
        name= (TextView) findViewById(R.id.name);
        name_text.setTypeface(Lato_Regular);
        name.setTypeface(Lato_Bold);
        name_icon.setTypeface(FontManager.getTypeface(getApplicationContext(),"fonts/fontawesome-webfont.ttf"));


        vehicle_text= (TextView) findViewById(R.id.vehicle_text);
        vehicle_icon= (TextView) findViewById(R.id.vehicle_icon);
        vehicle= (TextView) findViewById(R.id.vehicle);
        vehicle_text.setTypeface(Lato_Regular);
        vehicle.setTypeface(Lato_Bold);
        vehicle_icon.setTypeface(FontManager.getTypeface(getApplicationContext(),"fonts/fontawesome-webfont.ttf"));


        address_text= (TextView) findViewById(R.id.address_text);
        address_icon= (TextView) findViewById(R.id.address_icon);
        address= (TextView) findViewById(R.id.address);
        address_text.setTypeface(Lato_Regular);
        address.setTypeface(Lato_Bold);
        address_icon.setTypeface(FontManager.getTypeface(getApplicationContext(),"fonts/fontawesome-webfont.ttf"));


        date_text= (TextView) findViewById(R.id.date_text);
        date_icon= (TextView) findViewById(R.id.date_icon);
        date= (TextView) findViewById(R.id.date);
        date_text.setTypeface(Lato_Regular);
        date.setTypeface(Lato_Bold);
        date_icon.setTypeface(FontManager.getTypeface(getApplicationContext(),"fonts/fontawesome-webfont.ttf"));



        service_text= (TextView) findViewById(R.id.service_text);
        service_text.setTypeface(Lato_Regular);
        service_icon= (TextView) findViewById(R.id.service_icon);
        service_icon.setTypeface(FontManager.getTypeface(getApplicationContext(),"fonts/fontawesome-webfont.ttf"));



        payment_type_text= (TextView) findViewById(R.id.payment_type_text);
        payment_type_icon= (TextView) findViewById(R.id.payment_type_icon);
        payment_type= (TextView) findViewById(R.id.payment_type);
        payment_type_text.setTypeface(Lato_Regular);
        payment_type.setTypeface(Lato_Bold);
        payment_type_icon.setTypeface(FontManager.getTypeface(getApplicationContext(),"fonts/fontawesome-webfont.ttf"));


        invoice_cover= (RelativeLayout) findViewById(R.id.invoice_cover);




        if(prefManager.getObject("Customer_JSON")!= null) {
            String json = prefManager.getObject("Customer_JSON");
            custObj = new Gson().fromJson(json, Customer_TO.class);
        }
      // Without a stored order, obj stays null: the pay, cancel and coupon actions, which read it,
      // are hidden and only the Snackbar is shown. The click listeners are still attached below.
      if(prefManager.getObject("My_Service_Req")!= null) {
          obj=new Gson().fromJson(prefManager.getObject("My_Service_Req"),orderTO.class);
          // showData runs first so that the switch below can overwrite its payment label and
          // pay-button state for demand orders.
          showData(obj);

          // Only "demand" and "subscription" are handled. Any other order type leaves the invoice
          // empty and the buttons as showData left them.
          switch (obj.getOrderType()){
              case "demand":
                  createInvoice();

                  // Coupon entry is hidden once the order already carries a discount, either by
                  // name or by a non-zero amount. With a null name and an amount of 0 it stays
                  // available.
                  if(obj.getDiscount_name() != null || obj.getDiscount_amount() != 0){
                      apply.setVisibility(View.GONE);
                      discount.setVisibility(View.GONE);

                  }
                  // A cancelled order keeps the ORDER CANCELLED label set by showData. Otherwise a
                  // paid order hides pay and coupon entry, and an unpaid order shows the pay
                  // button, even when showData hid it because work had started or ended.
                  if(!obj.isOrder_cancelled()) {
                      if(obj.getPayment_status()){
                          payment_status.setText("PAID");
                          payment_status.setTextColor(getResources().getColor(R.color.green));
                          payment_status_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_24px));
                          pay_btn.setVisibility(View.GONE);

                          apply.setVisibility(View.GONE);
                          discount.setVisibility(View.GONE);

                      } else {
                          payment_status.setText("PAYMENT PENDING");
                          payment_status.setTextColor(getResources().getColor(R.color.orange));
                          payment_status_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_error_24px));
                          pay_btn.setVisibility(View.VISIBLE);
                      }
                  }
                  break;
              // Subscription orders show no invoice, coupon or pay button. The cancel link keeps
              // whatever visibility showData gave it.
              case "subscription":
                  apply.setVisibility(View.GONE);
                  discount.setVisibility(View.GONE);
                  pay_btn.setVisibility(View.GONE);
                  invoice_cover.setVisibility(View.GONE);
                  break;
          }

      }
        else{
          order_cancel.setVisibility(View.GONE);
          pay_btn.setVisibility(View.GONE);
          invoice_cover.setVisibility(View.GONE);
          Snackbar.make(main_layout,"Oops ! There seems to be some problem", Snackbar.LENGTH_LONG).show();
      }



        // Listeners are attached in every branch, including the one where obj stayed null.
        pay_btn.setOnClickListener(this);
        back.setOnClickListener(this);
        order_cancel.setOnClickListener(this);
        apply.setOnClickListener(this);
    }

    /**
     * Fills the detail fields and the tag cloud from the given order. Example: short id A12 shows
     * as #A12, and make abc with model x1 shows as ABC X1.
     */
    public void showData(orderTO obj){

        order.setText("#"+obj.getShort_id());
        name.setText(obj.getName().toUpperCase());
        address.setText(obj.getAddress().toUpperCase());
        vehicle.setText(obj.getMake().toUpperCase()+" "+obj.getModel().toUpperCase());
        // Date and timing are joined with a comma only when both are present; otherwise the single
        // time field is shown upper-cased.
        if(obj.getDate() != null && obj.getTiming() !=null) {
            date.setText(obj.getDate() + ", " + obj.getTiming());
        }
        else {
            date.setText(obj.getTime().toUpperCase());
        }
        // Any of cancelled, started or ended hides the cancel and pay actions. Only a cancelled
        // order shows the "ORDER CANCELLED" label.
        if(obj.isOrder_cancelled() || obj.isWork_started() || obj.isWork_ended()){
            order_cancel.setVisibility(View.GONE);
            pay_btn.setVisibility(View.GONE);
            if(obj.isOrder_cancelled()) {
                payment_status.setText("ORDER CANCELLED");
                payment_status.setTextColor(getResources().getColor(R.color.red));
                payment_status_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_cancel_24px));
            }
        }
        // Demand orders show their payment type and subscription orders show a fixed label; any
        // other type leaves the field unset.
        if(obj.getOrderType().equals("demand")){
            payment_type.setText(obj.getPayment_type().toUpperCase());
        }
        else if(obj.getOrderType().equals("subscription")){
            payment_type.setText("SUBSCRIBED VEHICLE");
        }
        // Services come before add-ons in the tags, the same order the invoice rows use.
        for(Services_TO toObj : obj.getService_list()){
            val.add(toObj.getService_description().toUpperCase());
        }
        for(Services_TO toObj : obj.getAddon_list()){
            val.add(toObj.getService_description().toUpperCase());
        }
        // The adapter gets a new array built from val, so later additions to val do not reach it.
        // Each tag is a TextView inflated from the tv layout and set in the regular font.
        mFlowLayout.setAdapter(new TagAdapter<String>(val.toArray(new String[val.size()])){

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tv, mFlowLayout, false);
                tv.setText(s);
                tv.setTypeface(Lato_Regular);
                return tv;
            }
        });


    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MyService_Request.class));
        finish();
        overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
    }

    /**
     * Rebuilds the invoice from obj in this order: one row per service and per add-on, a divider,
     * SUB TOTAL, a divider, one row per tax, a divider, DISCOUNT, GRAND TOTAL, a divider, PAID and
     * DUE. Two services, one add-on and two taxes give 14 child views.
     */
    public void createInvoice(){
        // Clearing the layout first lets this method run again without duplicating rows.
        invoice_layout.removeAllViews();
        for (Services_TO serve : obj.getService_list()) {
            View child = getLayoutInflater().inflate(R.layout.invoice_items, null);
            TextView name = (TextView) child.findViewById(R.id.name);
            TextView price = (TextView) child.findViewById(R.id.total_price);
            name.setTypeface(Lato_Regular);
            price.setTypeface(Lato_Bold);
            name.setText(serve.getService_description().toUpperCase());
            // Item prices are ints. Tax amounts below go through Double.toString, so a tax of 9
            // shows as ₹ 9.0.
            price.setText("₹ " + Integer.toString(serve.getPrice()));

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(0, 0, 0, 0);
            invoice_layout.addView(child);
        }
        for (Services_TO addons : obj.getAddon_list()) {
            View child = getLayoutInflater().inflate(R.layout.invoice_items, null);
            TextView name = (TextView) child.findViewById(R.id.name);
            TextView price = (TextView) child.findViewById(R.id.total_price);
            name.setTypeface(Lato_Regular);
            price.setTypeface(Lato_Bold);
            name.setText(addons.getService_description().toUpperCase());
            price.setText("₹ " + Integer.toString(addons.getPrice()));

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(0, 0, 0, 0);
            invoice_layout.addView(child);
        }
        // Each divider is a grey view that fills the width and is 1 pixel high.
        View line = new View(this);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(Color.parseColor("#B3B3B3"));
        invoice_layout.addView(line);

        View child = getLayoutInflater().inflate(R.layout.invoice_items, null);
        TextView name = (TextView) child.findViewById(R.id.name);
        TextView price = (TextView) child.findViewById(R.id.total_price);
        name.setTypeface(Lato_Bold);
        price.setTypeface(Lato_Bold);
        name.setText("SUB TOTAL");
        // The subtotal shows the order's stored amount, not a sum of the rows above it.
        price.setText("₹ "+obj.getAmount());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(0, 0, 0, 0);
        invoice_layout.addView(child);

        View line1 = new View(this);
        line1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
        line1.setBackgroundColor(Color.parseColor("#B3B3B3"));
        invoice_layout.addView(line1);


        for (TaxTO tax : obj.getTax_list()) {
            child = getLayoutInflater().inflate(R.layout.invoice_items, null);
            TextView tax_name = (TextView) child.findViewById(R.id.name);
            TextView tax_price = (TextView) child.findViewById(R.id.total_price);

            tax_name.setTypeface(Lato_Regular);
            tax_price.setTypeface(Lato_Bold);
            tax_name.setText(tax.getTax_name().toUpperCase());
            tax_price.setText("₹ " + Double.toString(tax.getTax_amount()));

            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp3.setMargins(0, 0, 0, 0);
            invoice_layout.addView(child);
        }

        View line2 = new View(this);
        line2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
        line2.setBackgroundColor(Color.parseColor("#B3B3B3"));
        invoice_layout.addView(line2);

        child = getLayoutInflater().inflate(R.layout.invoice_items, null);
        TextView report_layout_discount_name = (TextView) child.findViewById(R.id.name);
        TextView report_layout_discount_price = (TextView) child.findViewById(R.id.total_price);

        report_layout_discount_name.setTypeface(Lato_Bold);
        report_layout_discount_price.setTypeface(Lato_Bold);
        // The coupon name appears in brackets only when it is present. The amount row always
        // shows, with a leading minus sign.
        if(obj.getDiscount_name() !=null) {
            report_layout_discount_name.setText("DISCOUNT" + " (" + obj.getDiscount_name() + ")");
        } else {
            report_layout_discount_name.setText("DISCOUNT");
        }
        report_layout_discount_price.setText("-₹ "+ obj.getDiscount_amount());

        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp4.setMargins(0, 0, 0, 0);
        invoice_layout.addView(child);

        child = getLayoutInflater().inflate(R.layout.invoice_items, null);
        TextView total_layout_name = (TextView) child.findViewById(R.id.name);
        TextView total_layout_price = (TextView) child.findViewById(R.id.total_price);

        total_layout_name.setTypeface(Lato_Bold);
        total_layout_price.setTypeface(Lato_Bold);
        total_layout_name.setText("GRAND TOTAL");
        // Grand total, paid and due are shown as stored on the order; none of them is recomputed
        // here.
        total_layout_price.setText("₹ "+ obj.getFinal_amount());

        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp5.setMargins(0, 0, 0, 0);
        invoice_layout.addView(child);


        View line3 = new View(this);
        line3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
        line3.setBackgroundColor(Color.parseColor("#B3B3B3"));
        invoice_layout.addView(line3);

        child = getLayoutInflater().inflate(R.layout.invoice_items, null);
        TextView paid_name = (TextView) child.findViewById(R.id.name);
        TextView paid_price = (TextView) child.findViewById(R.id.total_price);

        paid_name.setTypeface(Lato_Bold);
        paid_price.setTypeface(Lato_Bold);
        paid_name.setText("PAID");
        paid_price.setText("₹ "+ obj.getPaid_amount());

        LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp6.setMargins(0, 0, 0, 0);
        invoice_layout.addView(child);

        child = getLayoutInflater().inflate(R.layout.invoice_items, null);
        report_layout_discount_name = (TextView) child.findViewById(R.id.name);
        report_layout_discount_price = (TextView) child.findViewById(R.id.total_price);

        report_layout_discount_name.setTypeface(Lato_Bold);
        report_layout_discount_price.setTypeface(Lato_Bold);
        report_layout_discount_name.setText("DUE");
        report_layout_discount_price.setText("₹ "+ obj.getDue_amount());

        LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp7.setMargins(0, 0, 0, 0);
        invoice_layout.addView(child);


    }
    @Override
    public void cancelResult(MyService_Request_Details that,boolean result, String message) {
        that.pd.dismiss();
        if (result) {
            order_cancel.setVisibility(View.INVISIBLE);
            Snackbar snackbar = Snackbar
                    .make(main_layout, message, Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(MyService_Request_Details.this, MyService_Request.class));
                            finish();
                            overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
                        }
                    });

            snackbar.setActionTextColor(getResources().getColor(R.color.blue_light));

            snackbar.show();



        } else {
            Snackbar.make(main_layout,message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBreakdownpayment(Boolean result,String message) {
        if(result){
            pd.dismiss();
            prefManager.setObject("Order_Success_Payment",obj);
            startActivity(new Intent(this, Confirmation_Screen.class));
            finish();
            overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
        }
        else{
            pd.dismiss();
            Snackbar.make(main_layout,message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRegularpayment(Boolean result,String message) {
        if(result){
            pd.dismiss();
            prefManager.setObject("Order_Success_Payment",obj);
            startActivity(new Intent(this, Confirmation_Screen.class));
            finish();
            overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);
        }
        else{
            pd.dismiss();
            Snackbar.make(main_layout,message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onVerifyCheck(Boolean result, String message,Boolean flag) {
        pd.dismiss();
        if (result) {
            if(flag){
                startPayment(obj.getShort_id(),obj.getDue_amount(),custObj);
            }
            else {
                Snackbar.make(main_layout, "Your invoice was updated recently.", Snackbar.LENGTH_LONG).show();
                startActivity(new Intent(this, MyService_Request.class));
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
            }
        }
        else {
            Snackbar.make(main_layout,message, Snackbar.LENGTH_LONG).show();
        }

    }

    @Override
    public void onDiscountApply(Boolean result,String message,String discount_name,double discount_amount,String discount_id,double final_amount,int due_amount) {
        if(result){
            Snackbar.make(main_layout,"Discount is applied", Snackbar.LENGTH_SHORT).show();

            obj.setOrderid(obj.getOrderid());
            obj.setDiscount_name(discount_name);
            obj.setDiscount_amount(discount_amount);
            obj.setFinal_amount(final_amount);
            obj.setDue_amount(due_amount);

            // The coupon controls are disabled rather than hidden, so the code that was entered
            // stays visible and a second code cannot be sent from this screen.
            apply.setEnabled(false);
            discount.setEnabled(false);


            invoice_layout.removeAllViews();

            for (Services_TO serve : obj.getService_list()) {
                View child = getLayoutInflater().inflate(R.layout.invoice_items, null);
                TextView name = (TextView) child.findViewById(R.id.name);
                TextView price = (TextView) child.findViewById(R.id.total_price);
                name.setTypeface(Lato_Regular);
                price.setTypeface(Lato_Bold);
                name.setText(serve.getService_description().toUpperCase());
                price.setText("₹ " + Integer.toString(serve.getPrice()));

                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(0, 0, 0, 0);
                invoice_layout.addView(child);
            }
            for (Services_TO addons : obj.getAddon_list()) {
                View child = getLayoutInflater().inflate(R.layout.invoice_items, null);
                TextView name = (TextView) child.findViewById(R.id.name);
                TextView price = (TextView) child.findViewById(R.id.total_price);
                name.setTypeface(Lato_Regular);
                price.setTypeface(Lato_Bold);
                name.setText(addons.getService_description().toUpperCase());
                price.setText("₹ " + Integer.toString(addons.getPrice()));

                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(0, 0, 0, 0);
                invoice_layout.addView(child);
            }
            View line = new View(this);
            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            line.setBackgroundColor(Color.parseColor("#B3B3B3"));
            invoice_layout.addView(line);

            View child = getLayoutInflater().inflate(R.layout.invoice_items, null);
            TextView name = (TextView) child.findViewById(R.id.name);
            TextView price = (TextView) child.findViewById(R.id.total_price);
            name.setTypeface(Lato_Bold);
            price.setTypeface(Lato_Bold);
            name.setText("SUB TOTAL");
            price.setText("₹ " + obj.getAmount());
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(0, 0, 0, 0);
            invoice_layout.addView(child);

            View line1 = new View(this);
            line1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            line1.setBackgroundColor(Color.parseColor("#B3B3B3"));
            invoice_layout.addView(line1);


            for (TaxTO tax : obj.getTax_list()) {
                child = getLayoutInflater().inflate(R.layout.invoice_items, null);
                TextView tax_name = (TextView) child.findViewById(R.id.name);
                TextView tax_price = (TextView) child.findViewById(R.id.total_price);

                tax_name.setTypeface(Lato_Regular);
                tax_price.setTypeface(Lato_Bold);
                tax_name.setText(tax.getTax_name().toUpperCase());
                tax_price.setText("₹ " + Double.toString(tax.getTax_amount()));

                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp3.setMargins(0, 0, 0, 0);
                invoice_layout.addView(child);
            }

            View line2 = new View(this);
            line2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            line2.setBackgroundColor(Color.parseColor("#B3B3B3"));
            invoice_layout.addView(line2);

            child = getLayoutInflater().inflate(R.layout.invoice_items, null);
            TextView report_layout_discount_name = (TextView) child.findViewById(R.id.name);
            TextView report_layout_discount_price = (TextView) child.findViewById(R.id.total_price);

            report_layout_discount_name.setTypeface(Lato_Bold);
            report_layout_discount_price.setTypeface(Lato_Bold);
            // The name and amounts shown here come from the method arguments; obj was given the
            // same values just above.
            if (obj.getDiscount_name() != null) {
                report_layout_discount_name.setText("DISCOUNT" + " (" + discount_name + ")");
            } else {
                report_layout_discount_name.setText("DISCOUNT");
            }
            report_layout_discount_price.setText("-₹ " + discount_amount);

            LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp4.setMargins(0, 0, 0, 0);
            invoice_layout.addView(child);

            child = getLayoutInflater().inflate(R.layout.invoice_items, null);
            TextView total_layout_name = (TextView) child.findViewById(R.id.name);
            TextView total_layout_price = (TextView) child.findViewById(R.id.total_price);

            total_layout_name.setTypeface(Lato_Bold);
            total_layout_price.setTypeface(Lato_Bold);
            total_layout_name.setText("GRAND TOTAL");
            total_layout_price.setText("₹ " + final_amount);

            LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp5.setMargins(0, 0, 0, 0);
            invoice_layout.addView(child);


            View line3 = new View(this);
            line3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            line3.setBackgroundColor(Color.parseColor("#B3B3B3"));
            invoice_layout.addView(line3);

            child = getLayoutInflater().inflate(R.layout.invoice_items, null);
            TextView paid_name = (TextView) child.findViewById(R.id.name);
            TextView paid_price = (TextView) child.findViewById(R.id.total_price);

            paid_name.setTypeface(Lato_Bold);
            paid_price.setTypeface(Lato_Bold);
            paid_name.setText("PAID");

                paid_price.setText("₹ " + obj.getPaid_amount());

            LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp6.setMargins(0, 0, 0, 0);
            invoice_layout.addView(child);

            child = getLayoutInflater().inflate(R.layout.invoice_items, null);
            report_layout_discount_name = (TextView) child.findViewById(R.id.name);
            report_layout_discount_price = (TextView) child.findViewById(R.id.total_price);

            report_layout_discount_name.setTypeface(Lato_Bold);
            report_layout_discount_price.setTypeface(Lato_Bold);
            report_layout_discount_name.setText("DUE");

            report_layout_discount_price.setText("₹ " + obj.getDue_amount());

            LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp7.setMargins(0, 0, 0, 0);
            invoice_layout.addView(child);
            // The wait dialog closes only after the invoice has been rebuilt.
            pd.dismiss();
        }
        else{
            pd.dismiss();
            Snackbar.make(main_layout,message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                startActivity(new Intent(this, MyService_Request.class));
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
                break;

            case R.id.order_cancel:

                // Cancelling needs confirmation. Dismissing the prompt only closes it, while
                // confirming swaps in a wait dialog and asks the presenter to cancel the order by
                // its short id.
                pd = customProgressDialog.orderCancelDialog();
                pd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        pd.cancel();
                    }
                })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                pd.cancel();
                                pd = customProgressDialog.normalDialog("Please wait while we cancel your request");
                                presenter.cancelOrders(MyService_Request_Details.this, custObj, obj.getShort_id());
                            }
                        })
                        .show();


                break;
                case R.id.pay_btn:
                    pd=customProgressDialog.normalDialog("Please wait");
                    // Before any payment, the presenter checks the order by short id and the due
                    // amount shown; onVerifyCheck then decides whether checkout opens.
                    presenter.checkService(this,custObj,obj.getShort_id(),obj.getDue_amount());
                    break;

                    case R.id.apply:

                    // A blank or whitespace-only code never reaches the presenter. The discount is
                    // requested by order id, while cancel and pay use the short id.
                    if(discount.getText().toString().trim().length() !=0){
                        pd=customProgressDialog.normalDialog("Please wait");
                        presenter.applyDiscount(this,custObj,obj.getOrderid(),discount.getText().toString().trim());
                    } else {
                        Snackbar.make(main_layout, "Enter a valid discount coupon", Snackbar.LENGTH_LONG).show();
                    }



       }

    }
    /**
     * Builds checkout options from the order id, the amount and the customer, then opens the
     * payment form for this activity.
     */
    public void startPayment(String orderid, double amount,Customer_TO custObj) {

        // amount is sent in the smallest currency unit
        final double final_amount = amount * 100;

        co = new Checkout();
        co.setPublicKey("YOUR_RAZORPAY_KEY_ID");


        try {
            // The options start from a fixed JSON literal that holds the image and the INR
            // currency, and the remaining keys are added to that object.
            JSONObject options = new JSONObject("{image: 'https://company.example/assets/images/logo/logo.png',currency: 'INR'}");
            options.put("description", "Order-Id : " + orderid);

            Log.d("final_amount",Double.toString(final_amount));
            // With a due amount of 450, the value logged and sent is 45000.0, a double rather than
            // an int.
            options.put("amount",final_amount);
            options.put("name", "Roadside Service");
            JSONObject prefill = new JSONObject();
            // Prefill uses the email and the username as the contact. A null custObj makes these
            // calls throw, and the catch below handles that.
            prefill.put("email", custObj.getEmail());
            prefill.put("contact", custObj.getUsername());
            options.put("prefill", prefill);
            co.open(this, options);


        } catch (Exception e) {
            // Any failure while building the options or opening checkout is shown in a Snackbar,
            // with its stack trace printed.
            Snackbar.make(main_layout,e.getMessage(), Snackbar.LENGTH_LONG).show();
            e.printStackTrace();

        }

    }
    /**
     * Records a successful payment id with the presenter, with the order_type value choosing the
     * call. "regular" and "breakdown" each put up a wait dialog and send an ONLINE payment by
     * order id; any other value does nothing.
     */
    public void onPaymentSuccess(String razorpayPaymentID) {

        try {
            switch (obj.getOrder_type()){
                case "regular":
                    pd=customProgressDialog.normalDialog("Please wait");
                    presenter.createPayment_reg(this,custObj,obj.getOrderid(),razorpayPaymentID, "ONLINE");
                    break;
                case "breakdown":
                    pd=customProgressDialog.normalDialog("Please wait");
                    presenter.createPayment(this,custObj,obj.getOrderid(),razorpayPaymentID, "ONLINE");
                    break;
            }
        } catch (Exception e) {
            // Exceptions here are only logged, including the one thrown when the switch gets a
            // null order type, so the user sees no message.
            Log.e("com.merchant", e.getMessage(), e);
        }
    }

    /**
     * Code 0 gets the cancelled-payment message and any other code gets the generic one. The
     * response text is never shown.
     */
    public void onPaymentError(int code, String response) {
        if(code == 0){
            Snackbar.make(main_layout,"It seems you have cancelled the payment, Please try again", Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(main_layout,"Oops ! There seems to be some problem, Please try again", Snackbar.LENGTH_LONG).show();
        }
    }

}
