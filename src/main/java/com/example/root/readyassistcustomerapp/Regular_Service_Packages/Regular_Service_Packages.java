/*
 * Shows four tappable rows: car general service, car general checkup, bike general service and
 * bike general checkup, each with an arrow that grows or shrinks the row by its description's
 * height. Tapping a row saves which of the four was chosen in PrefManager under
 * "Regular_Service_Type", opens Vehicle_Screen with the extra data="request", and finishes this
 * screen. Tapping an arrow animates its row between the collapsed height R.dimen.mainRelheight and
 * that height plus the description height and a buffer, and swaps the arrow text between fa_down
 * and fa_up. Every click, from a row or an arrow, is routed through one onClick switch on the view
 * id.
 */
package com.example.root.readyassistcustomerapp.Regular_Service_Packages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.Vehicle.Vehicle_Screen;
import com.example.root.readyassistcustomerapp.utils.FontManager;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.example.root.readyassistcustomerapp.utils.ResizeAnimation;
import com.example.root.readyassistcustomerapp.utils.ResizeAnimation_Neg;

public class Regular_Service_Packages extends Activity implements View.OnClickListener{

        /**
         * Row containers; their current height is both the visible collapsed or expanded state and
         * the value the arrow cases read to decide which way to animate.
         */
        private RelativeLayout car_reg_gen;
        private RelativeLayout car_reg_chk;
        private RelativeLayout bike_reg_gen;
        private RelativeLayout bike_reg_chk;

        /**
         * Arrow views shown in the fontawesome font loaded in onCreate; their text switches
         * between fa_down and fa_up to match the row's state.
         */
        private TextView cgs_down_icon;

        private TextView cgc_down_icon;

        private TextView bgs_down_icon;

        private TextView bgc_down_icon;

        /**
         * Description views whose measured height sets how far a row grows when expanded;
         * getHeight returns 0 until layout has run.
         */
        private TextView desc_cgs;
        private TextView desc_cgc;
        private TextView desc_bgs;
        private TextView desc_bgc;

        private TextView sn1;
        private TextView sn2;
        private TextView sn3;
        private TextView sn4;

        private TextView title1;
        private TextView title2;
        private TextView title3;
        private TextView title4;

        /**
         * Loaded once from the app's assets in onCreate.
         */
        Typeface Lato_Black;
        Typeface Lato_Bold;
        Typeface Lato_Regular;

        /**
         * Used only to record the chosen service type before this screen starts Vehicle_Screen.
         */
        PrefManager prefManager;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_regular__service__packages);

            // Initiate the Fonts
            Lato_Black = Typeface.createFromAsset(getAssets(), "fonts/Lato-Black.ttf");
            Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
            Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");

            // Inititate the Resizible Bars
            // IDs

            car_reg_gen = (RelativeLayout) findViewById(R.id.car_reg_gen);
            car_reg_chk = (RelativeLayout) findViewById(R.id.car_reg_chk);
            bike_reg_gen = (RelativeLayout) findViewById(R.id.bike_reg_gen);
            bike_reg_chk = (RelativeLayout) findViewById(R.id.bike_reg_chk);

            // Sets every row to the collapsed height before the first layout, so the first arrow
            // tap takes the expand branch. getDimension returns pixels as a float, which is cast
            // to int here and in each comparison, so both sides use the same value.
            car_reg_gen.getLayoutParams().height = (int) getResources().getDimension(R.dimen.mainRelheight);
            car_reg_chk.getLayoutParams().height = (int) getResources().getDimension(R.dimen.mainRelheight);
            bike_reg_gen.getLayoutParams().height = (int) getResources().getDimension(R.dimen.mainRelheight);
            bike_reg_chk.getLayoutParams().height = (int) getResources().getDimension(R.dimen.mainRelheight);

            // Initiate arrows for animation.
            cgs_down_icon = (TextView)findViewById(R.id.cgs_down_icon);
            cgc_down_icon = (TextView)findViewById(R.id.cgc_down_icon) ;
            bgs_down_icon = (TextView)findViewById(R.id.bgs_down_icon);
            bgc_down_icon = (TextView)findViewById(R.id.bgc_down_icon);

            // Description's
            desc_cgs = (TextView)findViewById(R.id.desc_cgs);
            desc_cgc = (TextView)findViewById(R.id.desc_cgc);
            desc_bgs = (TextView)findViewById(R.id.desc_bgs);
            desc_bgc = (TextView)findViewById(R.id.desc_bgc);

            sn1 = (TextView)findViewById(R.id.sn1);
            sn2 = (TextView)findViewById(R.id.sn2);
            sn3 = (TextView)findViewById(R.id.sn3);
            sn4 = (TextView)findViewById(R.id.sn4);

            // The title fields are bound to the cgs_text, cgc_text, bgs_text and bgc_text views,
            // in the same row order as the other groups.
            title1 = (TextView)findViewById(R.id.cgs_text);
            title2 = (TextView)findViewById(R.id.cgc_text);
            title3 = (TextView)findViewById(R.id.bgs_text);
            title4 = (TextView)findViewById(R.id.bgc_text);

            // Fonts sn1
            sn1.setTypeface(Lato_Regular);
            sn2.setTypeface(Lato_Regular);
            sn3.setTypeface(Lato_Regular);
            sn4.setTypeface(Lato_Regular);

            title1.setTypeface(Lato_Regular);
            title2.setTypeface(Lato_Regular);
            title3.setTypeface(Lato_Regular);
            title4.setTypeface(Lato_Regular);

            // Set Fonts.
            cgs_down_icon.setTypeface(FontManager.getTypeface(getApplicationContext(),
                    "fonts/fontawesome-webfont.ttf"));
            cgc_down_icon.setTypeface(FontManager.getTypeface(getApplicationContext(),
                    "fonts/fontawesome-webfont.ttf"));
            bgs_down_icon.setTypeface(FontManager.getTypeface(getApplicationContext(),
                    "fonts/fontawesome-webfont.ttf"));
            bgc_down_icon.setTypeface(FontManager.getTypeface(getApplicationContext(),
                    "fonts/fontawesome-webfont.ttf"));

            // Initiate the Other.
            prefManager = new PrefManager(this);

            // Handle Click Listeners.
            car_reg_gen.setOnClickListener(this);
            // Rows and arrows share this activity as listener. Because an arrow has its own
            // listener, a tap on an arrow goes to that arrow's case rather than the row's, so it
            // does not open Vehicle_Screen.
            car_reg_chk.setOnClickListener(this);
            bike_reg_gen.setOnClickListener(this);
            bike_reg_chk.setOnClickListener(this);

            cgs_down_icon.setOnClickListener(this);
            cgc_down_icon.setOnClickListener(this);
            bgs_down_icon.setOnClickListener(this);
            bgc_down_icon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Cases are matched by view id: the first four handle the row taps and the last four
            // handle the arrow toggles.
            switch(v.getId())
            {
                case R.id.car_reg_gen:
                    // The four row cases differ only in the stored value: it is saved before
                    // Vehicle_Screen starts, so it is already stored by the time the next screen
                    // opens.
                    prefManager.set("Regular_Service_Type","CAR_GENERAL_SERVICE");

                    // Start the Vehicle_Screen
                    Intent i = new Intent(getApplicationContext(), Vehicle_Screen.class);
                    i.putExtra("data","request");
                    startActivity(i);
                    // finish removes this screen, so pressing Back on Vehicle_Screen does not
                    // return here; the transition override that follows applies the slide
                    // animation to this switch.
                    finish();

                    // Apply animations
                    overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);

                    break;
                case R.id.car_reg_chk:
                    prefManager.set("Regular_Service_Type","CAR_GENERAL_CHECKUP");

                    // Start the Vehicle_Screen
                    Intent intent = new Intent(getApplicationContext(), Vehicle_Screen.class);
                    intent.putExtra("data","request");
                    startActivity(intent);
                    finish();

                    // Apply animations
                    overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);

                    break;
                case R.id.bike_reg_gen:
                    prefManager.set("Regular_Service_Type","BIKE_GENERAL_SERVICE");

                    // Start the Vehicle_Screen
                    Intent intent_bgs = new Intent(getApplicationContext(), Vehicle_Screen.class);
                    intent_bgs.putExtra("data","request");
                    startActivity(intent_bgs);
                    finish();

                    // Apply animations
                    overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);

                    break;
                case R.id.bike_reg_chk:
                    prefManager.set("Regular_Service_Type","BIKE_GENERAL_CHECKUP");

                    // Start the Vehicle_Screen
                    Intent intent_bgc = new Intent(getApplicationContext(), Vehicle_Screen.class);
                    intent_bgc.putExtra("data","request");
                    startActivity(intent_bgc);
                    finish();

                    // Apply animations
                    overridePendingTransition(R.anim.horizontal_slide_in,R.anim.horizontal_slide_out);

                    break;
                // The direction comes from the row's current height: if it is above the collapsed
                // size the row shrinks back, otherwise it grows. For example, with a collapsed
                // height of 100 px, a 60 px description and a 20 px buffer, the first tap animates
                // to 180 px and the next tap back to 100 px. A tap during an expand that has
                // already passed 100 px collapses the row instead.
                case R.id.cgs_down_icon:

                    if (car_reg_gen.getHeight() > (int) getResources().getDimension(R.dimen.mainRelheight)) {
                        cgs_down_icon.setText(getResources().getString(R.string.fa_down));

                        // Shrinks the row back to exactly the collapsed dimension over 600 ms,
                        // whatever height it had reached.
                        ResizeAnimation_Neg resize_cgs_n = new ResizeAnimation_Neg(car_reg_gen, (int) getResources().getDimension(R.dimen.mainRelheight));
                        resize_cgs_n.setDuration(600);
                        car_reg_gen.startAnimation(resize_cgs_n);
                    } else {
                        cgs_down_icon.setText(getResources().getString(R.string.fa_up));
                        // The expand target is computed from the current height, so it adds the
                        // description height and buffer to the collapsed size when the row starts
                        // from rest.
                        ResizeAnimation resize_cgs = new ResizeAnimation(car_reg_gen, car_reg_gen.getHeight() + desc_cgs.getHeight() + (int) getResources().getDimension(R.dimen.buffer));
                        resize_cgs.setDuration(600);
                        car_reg_gen.startAnimation(resize_cgs);
                    }
                    break;
                // The same toggle as the car service arrow, applied to the car checkup row and its
                // desc_cgc height.
                case R.id.cgc_down_icon:

                    if (car_reg_chk.getHeight() > (int) getResources().getDimension(R.dimen.mainRelheight)) {
                        cgc_down_icon.setText(getResources().getString(R.string.fa_down));

                        ResizeAnimation_Neg resize_cgc_n = new ResizeAnimation_Neg(car_reg_chk, (int) getResources().getDimension(R.dimen.mainRelheight));
                        resize_cgc_n.setDuration(600);
                        car_reg_chk.startAnimation(resize_cgc_n);
                    } else {
                        cgc_down_icon.setText(getResources().getString(R.string.fa_up));
                        ResizeAnimation resize_cgc = new ResizeAnimation(car_reg_chk, car_reg_chk.getHeight() + desc_cgc.getHeight() + (int) getResources().getDimension(R.dimen.buffer));
                        resize_cgc.setDuration(600);
                        car_reg_chk.startAnimation(resize_cgc);
                    }
                    break;
                // The same toggle, applied to the bike service row and its desc_bgs height.
                case R.id.bgs_down_icon:

                    if (bike_reg_gen.getHeight() > (int) getResources().getDimension(R.dimen.mainRelheight)) {
                        bgs_down_icon.setText(getResources().getString(R.string.fa_down));

                        ResizeAnimation_Neg resize_bgs_n = new ResizeAnimation_Neg(bike_reg_gen, (int) getResources().getDimension(R.dimen.mainRelheight));
                        resize_bgs_n.setDuration(600);
                        bike_reg_gen.startAnimation(resize_bgs_n);
                    } else {
                        bgs_down_icon.setText(getResources().getString(R.string.fa_up));
                        ResizeAnimation resize_bgs = new ResizeAnimation(bike_reg_gen, bike_reg_gen.getHeight() + desc_bgs.getHeight() + (int) getResources().getDimension(R.dimen.buffer));
                        resize_bgs.setDuration(600);
                        bike_reg_gen.startAnimation(resize_bgs);
                    }
                    break;
                // The same toggle, applied to the bike checkup row and its desc_bgc height.
                case R.id.bgc_down_icon:

                    if (bike_reg_chk.getHeight() > (int) getResources().getDimension(R.dimen.mainRelheight)) {
                        bgc_down_icon.setText(getResources().getString(R.string.fa_down));

                        ResizeAnimation_Neg resize_bgc_n = new ResizeAnimation_Neg(bike_reg_chk, (int) getResources().getDimension(R.dimen.mainRelheight));
                        resize_bgc_n.setDuration(600);
                        bike_reg_chk.startAnimation(resize_bgc_n);
                    } else {
                        bgc_down_icon.setText(getResources().getString(R.string.fa_up));
                        ResizeAnimation resize_bgc = new ResizeAnimation(bike_reg_chk, bike_reg_chk.getHeight() + desc_bgc.getHeight() + (int) getResources().getDimension(R.dimen.buffer));
                        resize_bgc.setDuration(600);
                        bike_reg_chk.startAnimation(resize_bgc);
                    }
                    break;
            }
        }
    }
