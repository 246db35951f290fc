/*
 * Shows the service packages for the vehicle type and sub-type passed in the launching intent and
 * lets the user buy one. onCreate reads both extras, shows a progress dialog and asks
 * Packages_Presenter to fetch. The presenter reports back through getResult, which dismisses that
 * dialog and adds one expandable card per package. Buying saves the chosen package in PrefManager
 * and moves to add_new_vehicle. The cancel icon returns to FirstScreen and the back key returns to
 * Pre_Package.
 */
package com.example.root.readyassistcustomerapp.Packages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.root.readyassistcustomerapp.Add_New_Vehicle.add_new_vehicle;
import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.PrePackage.Pre_Package;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.utils.CustomProgressDialog;
import com.example.root.readyassistcustomerapp.utils.FontManager;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.example.root.readyassistcustomerapp.utils.ResizeAnimation;
import com.example.root.readyassistcustomerapp.utils.ResizeAnimation_Neg;

import java.util.List;

public class Packages extends Activity implements Packages_iview,View.OnClickListener {
    private RelativeLayout mainLayout,body;
    private LinearLayout car_pkg_layout;
    private TextView heading;
    Typeface Lato_Regular,Lato_Bold;
    private Packages_Presenter presenter;
    ImageView cancel;
    /**
     * Stays "" unless both intent extras are present; its value is copied onto each package before
     * the package is saved.
     */
    private String vehicle_type = "";
    private String vehicle_sub_type = "";
    /**
     * Created only when a fetch starts; getResult dismisses it through the activity reference the
     * presenter passes back, so the dialog must exist before the request is queued.
     */
    private SweetAlertDialog pd;
    PrefManager prefManager;
    CustomProgressDialog customProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);

        prefManager = new PrefManager(this);
        customProgressDialog = new CustomProgressDialog(this);
        Lato_Regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Lato_Bold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        heading = (TextView) findViewById(R.id.heading);
        car_pkg_layout = (LinearLayout) findViewById(R.id.car_pkg_layout);
        body = (RelativeLayout) findViewById(R.id.body);

        heading.setTypeface(Lato_Bold);

        cancel= (ImageView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),FirstScreen.class));
                finish();
                overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
            }
        });

        presenter = new Packages_Presenter(this);

        // Both extras are required; if either is missing, only a snackbar is shown, no request is
        // sent and the body stays as the layout defines it.
        if (getIntent().getStringExtra("vehicle_type") != null && getIntent().getStringExtra("vehicle_sub_type") != null) {
            vehicle_type = getIntent().getStringExtra("vehicle_type");
            vehicle_sub_type = getIntent().getStringExtra("vehicle_sub_type");

            // The dialog is assigned before getPackages so that it is set by the time either of
            // the presenter's callbacks reaches getResult.
            pd = customProgressDialog.normalDialog("Please wait while we fetch all the packages");
            presenter.getPackages(this, vehicle_type, vehicle_sub_type);
        } else {
            Snackbar.make(mainLayout, "Oops! There seems to be some problem", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The presenter passes a null list whenever result is false, so the list is only read on the
     * success path.
     */
    @Override
    public void getResult(final Packages activity, Boolean result, String message, List<Packages_TO> _packages) {
        if (result) {
            // An empty list adds no cards, but the body is still made visible and the dialog
            // dismissed below.
            if (_packages.size() != 0) {
                for (Packages_TO obj : _packages) {

                    View child = getLayoutInflater().inflate(R.layout.packages_card_view, null);

                    final RelativeLayout mainRel = (RelativeLayout) child.findViewById(R.id.mainRel);
                    // Every card starts at the collapsed height mainRelheight; the show-more
                    // handler compares against this same value to tell whether the card is open.
                    mainRel.getLayoutParams().height = (int) getResources().getDimension(R.dimen.mainRelheight);

                    final TextView description = (TextView) child.findViewById(R.id.description);
                    description.setTypeface(Lato_Regular);

                    Button buy_btn = (Button) child.findViewById(R.id.buy_btn);
                    buy_btn.setTypeface(Lato_Regular);

                    final View line = child.findViewById(R.id.line);

                    final TextView show_more = (TextView) child.findViewById(R.id.showMoreIcon);
                    show_more.setTypeface(FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf"));

                    TextView date_icon = (TextView) child.findViewById(R.id.date_icon);
                    date_icon.setTypeface(FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf"));

                    TextView pkg_name = (TextView) child.findViewById(R.id.pkg_name);
                    pkg_name.setTypeface(Lato_Bold);

                    TextView duration = (TextView) child.findViewById(R.id.duration);
                    duration.setTypeface(Lato_Bold);

                    TextView price = (TextView) child.findViewById(R.id.total_price);
                    price.setTypeface(Lato_Bold);

                    pkg_name.setText(obj.getPackage_name());
                    duration.setText(Integer.toString(obj.getDuration()) + " Months");
                    price.setText(Integer.toString(obj.getPackage_amount()));
                    // The activity's requested type and sub-type replace the type parsed from the
                    // server, so the object saved on purchase carries the values this screen was
                    // opened with.
                    obj.setVehicle_type(vehicle_type);
                    obj.setVehicle_sub_type(vehicle_sub_type);
                    description.setText(obj.getPackage_description());

                    // A final copy of the loop variable, so each card's buy listener keeps its own
                    // package.
                    final Packages_TO package_obj = obj;

                    show_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A card taller than the collapsed height counts as open and animates
                            // back down. Otherwise it grows by the description's height plus the
                            // buffer dimension; for example, 120 px collapsed, an 80 px
                            // description and a 20 px buffer give 220 px.
                            if (mainRel.getHeight() > (int) getResources().getDimension(R.dimen.mainRelheight)) {
                                show_more.setText(getResources().getString(R.string.fa_down));
                                ResizeAnimation_Neg resize = new ResizeAnimation_Neg(mainRel, (int) getResources().getDimension(R.dimen.mainRelheight));
                                resize.setDuration(600);
                                mainRel.startAnimation(resize);
                                line.setVisibility(View.INVISIBLE);

                            } else {
                                show_more.setText(getResources().getString(R.string.fa_up));
                                ResizeAnimation resize = new ResizeAnimation(mainRel, mainRel.getHeight() + description.getHeight() + (int) getResources().getDimension(R.dimen.buffer));
                                resize.setDuration(600);
                                mainRel.startAnimation(resize);
                                line.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    buy_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The package is stored under the key "Package" before the next screen
                            // starts; the "screen" extra of "packages" goes with it in the intent.
                            prefManager.setObject("Package", package_obj);
                            startActivity(new Intent(getApplicationContext(), add_new_vehicle.class).putExtra("screen","packages"));
                            finish();
                            overridePendingTransition(R.anim.horizontal_slide_in, R.anim.horizontal_slide_out);
                        }
                    });
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0, 0);
                    // Cards are appended in the order the server returned the packages.
                    car_pkg_layout.addView(child);
                }
            }
            body.setVisibility(View.VISIBLE);
            activity.pd.dismiss();
        }
        else {
            // On failure no cards are added and the body's visibility is left unchanged; only the
            // server or network message is shown.
            activity.pd.dismiss();
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        // Back always goes to Pre_Package and finishes this screen, instead of returning to
        // whichever screen started it.
        startActivity(new Intent(getApplicationContext(),Pre_Package.class));
        finish();
        overridePendingTransition(R.anim.anti_horizontal_slide_in, R.anim.anti_horizontal_slide_out);
    }
}
