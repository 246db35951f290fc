/*
 * Runs a two-step vehicle picker: the user taps bike or car, then one of up to four sub-type
 * tiles, and Continue opens Packages with both choices as extras. The state is held in two
 * strings, vehicle_type and vehicle_sub_type_text, which onClick and the fill methods update
 * together. Picking a vehicle redraws the tiles and clears any earlier sub-type. Picking a tile
 * records a sub-type code and highlights only that tile. Continue refuses to leave until both
 * strings are non-empty, and back or cancel always returns to FirstScreen.
 */
package com.example.root.readyassistcustomerapp.PrePackage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.Packages.Packages;
import com.example.root.readyassistcustomerapp.R;

public class Pre_Package extends Activity implements View.OnClickListener {
    private Typeface Lato_Bold, Lato_Regular;
    private TextView choose, heading, text_type1, text_type2, text_type3, text_type4, vehicle_sub_type;
    private ImageView bike_img, car_img, sub_type1, sub_type2, sub_type3, sub_type4, back;
    private RelativeLayout mainLayout, relativeLayout2;
    private Button continue_btn;
    /**
     * Both start empty, and an empty string means "not chosen yet". The Continue check relies on
     * length zero, and the fill methods rely on vehicle_type being exactly "bike" or "car".
     */
    private String vehicle_type = "", vehicle_sub_type_text = "";

    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre__prackage);
        // Both typefaces are loaded from assets once here and reused for every label below, rather
        // than loaded per view.
        Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");

        // This container is only made visible in onClick after a bike or car is tapped, so the
        // sub-type row shows up once a vehicle exists to give it meaning.
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);

        continue_btn = (Button) findViewById(R.id.continue_btn);
        continue_btn.setTypeface(Lato_Regular);

        back = (ImageView) findViewById(R.id.cancel);
        choose = (TextView) findViewById(R.id.choose);
        choose.setTypeface(Lato_Regular);
        heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(Lato_Bold);
        vehicle_sub_type = (TextView) findViewById(R.id.vehicle_sub_type);
        vehicle_sub_type.setTypeface(Lato_Regular);
        text_type1 = (TextView) findViewById(R.id.text_type1);
        text_type1.setTypeface(Lato_Regular);
        text_type2 = (TextView) findViewById(R.id.text_type2);
        text_type2.setTypeface(Lato_Regular);
        text_type3 = (TextView) findViewById(R.id.text_type3);
        text_type3.setTypeface(Lato_Regular);
        text_type4 = (TextView) findViewById(R.id.text_type4);
        text_type4.setTypeface(Lato_Regular);

        sub_type1 = (ImageView) findViewById(R.id.sub_type1);
        sub_type2 = (ImageView) findViewById(R.id.sub_type2);
        sub_type3 = (ImageView) findViewById(R.id.sub_type3);
        sub_type4 = (ImageView) findViewById(R.id.sub_type4);
        bike_img = (ImageView) findViewById(R.id.bike_img);
        car_img = (ImageView) findViewById(R.id.car_img);

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        // One listener, this activity, serves every clickable view, and onClick tells them apart
        // by view id.
        back.setOnClickListener(this);
        bike_img.setOnClickListener(this);
        car_img.setOnClickListener(this);
        sub_type1.setOnClickListener(this);
        sub_type2.setOnClickListener(this);
        sub_type3.setOnClickListener(this);
        sub_type4.setOnClickListener(this);
        continue_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                onBack();
                break;

            // Switching vehicle clears the sub-type so a choice made for the other vehicle cannot
            // be carried over. For example, car then SEDAN gives "car"/"sedan", and a later tap on
            // bike leaves "bike"/"", so Continue is blocked until a bike tile is picked.
            case R.id.bike_img:
                fillBikes();
                vehicle_type = "bike";
                vehicle_sub_type_text = "";
                relativeLayout2.setVisibility(View.VISIBLE);
                break;

            case R.id.car_img:
                fillCars();
                vehicle_type = "car";
                vehicle_sub_type_text = "";
                relativeLayout2.setVisibility(View.VISIBLE);
                break;

            // If no vehicle has been chosen, vehicle_type is "", the fill method falls through to
            // its default case, and nothing changes.
            case R.id.sub_type1:
                fillType1(vehicle_type);
                break;

            case R.id.sub_type2:
                fillType2(vehicle_type);
                break;

            case R.id.sub_type3:
                fillType3(vehicle_type);
                break;

            case R.id.sub_type4:
                fillType4(vehicle_type);
                break;

            case R.id.continue_btn:
                // Both a vehicle and a sub-type are required. Tapping only car leaves
                // vehicle_sub_type_text empty, so the snackbar is shown instead of moving on.
                if (vehicle_type.length() == 0 || vehicle_sub_type_text.length() == 0) {
                    Snackbar.make(mainLayout, "Please select the vehicle and its type", Snackbar.LENGTH_LONG).show();
                } else {
                    // Packages receives the lowercase codes set here and in the fill methods, such
                    // as "car"/"suv" or "bike"/"royalenfield", under the keys vehicle_type and
                    // vehicle_sub_type.
                    startActivity(new Intent(this, Packages.class)
                            .putExtra("vehicle_type", vehicle_type)
                            .putExtra("vehicle_sub_type", vehicle_sub_type_text));
                    // The slide animation is applied right after startActivity so it applies to
                    // this transition. This activity is not finished, so it stays on the back
                    // stack.
                    overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Swaps the bike and car icons to show car as selected, then puts unselected car sub-type
     * icons and labels in all four tiles. It also makes the fourth tile visible again, because
     * fillBikes hides it.
     */
    public void fillCars() {
        bike_img.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_bike_nslt));
        car_img.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_car_slt));
        sub_type1.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_hatchback));
        sub_type2.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_sedan));
        sub_type3.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_suv));
        sub_type4.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_premium));
        sub_type4.setVisibility(View.VISIBLE);
        text_type1.setText("HATCHBACK");
        text_type2.setText("SEDAN");
        text_type3.setText("SUV/MUV");
        text_type4.setText("PREMIUM");
        text_type4.setVisibility(View.VISIBLE);
    }

    /**
     * Bikes have only three sub-types, so the fourth image and label are set INVISIBLE, not GONE,
     * which keeps the layout the same size.
     */
    public void fillBikes() {
        bike_img.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_bike_slt));
        car_img.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_car_nslt));
        sub_type1.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_300));
        sub_type2.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_a300));
        sub_type3.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_re));
        sub_type4.setVisibility(View.INVISIBLE);
        text_type1.setText("BELOW 300cc");
        text_type2.setText("ABOVE 300cc");
        text_type3.setText("ROYAL ENFIELD");
        text_type4.setVisibility(View.INVISIBLE);
    }

    /**
     * Records the first-tile code for the current vehicle and redraws every tile of that vehicle.
     * Only tile 1 uses the selected icon, so an earlier highlight from another tile is cleared.
     */
    public void fillType1(String val) {
        switch (val) {
            case "bike":
                vehicle_sub_type_text = "below300";
                sub_type1.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_300_slt));
                sub_type2.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_a300));
                sub_type3.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_re));
                break;

            case "car":
                vehicle_sub_type_text = "hatchback";
                sub_type1.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_hatchback_slt));
                sub_type2.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_sedan));
                sub_type3.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_suv));
                // The car branch also resets tile 4, which bikes do not show.
                sub_type4.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_premium));
                break;

            default:
                break;
        }
    }

    /**
     * Same pattern as fillType1, for the second tile: the codes are "above300" or "sedan".
     */
    public void fillType2(String val) {
        switch (val) {
            case "bike":
                vehicle_sub_type_text = "above300";
                sub_type1.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_300));
                sub_type2.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_a300_slt));
                sub_type3.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_re));
                break;

            case "car":
                vehicle_sub_type_text = "sedan";
                sub_type1.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_hatchback));
                sub_type2.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_sedan_slt));
                sub_type3.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_suv));
                sub_type4.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_premium));
                break;

            default:
                break;
        }
    }

    /**
     * Same pattern for the third tile: the codes are "royalenfield" or "suv".
     */
    public void fillType3(String val) {
        switch (val) {
            case "bike":
                vehicle_sub_type_text = "royalenfield";
                sub_type1.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_300));
                sub_type2.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_a300));
                sub_type3.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_re_slt));
                break;

            case "car":
                vehicle_sub_type_text = "suv";
                sub_type1.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_hatchback));
                sub_type2.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_sedan));
                sub_type3.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_suv_slt));
                sub_type4.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_premium));
                break;

            default:
                break;
        }
    }

    /**
     * Only cars have a fourth sub-type. For "bike" this falls to the default case and leaves the
     * state unchanged.
     */
    public void fillType4(String val) {
        switch (val) {
            case "car":
                vehicle_sub_type_text = "premium";
                sub_type1.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_hatchback));
                sub_type2.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_sedan));
                sub_type3.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_suv));
                sub_type4.setImageDrawable(getResources().getDrawable(R.drawable.svg_ic_premium_slt));
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Opens FirstScreen explicitly and finishes this activity, instead of relying on the back
     * stack. The reverse slide animation is set right after so it applies to this exit.
     */
    public void onBack() {
        startActivity(new Intent(this, FirstScreen.class));
        finish();
        overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
    }
}
