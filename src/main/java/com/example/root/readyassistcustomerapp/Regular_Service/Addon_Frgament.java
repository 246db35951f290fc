/*
 * Shows the stored add-on services as a checklist inside a dialog fragment and collects the ones
 * the user ticks. It reads the add-on list and the current regular-service object from preferences
 * as JSON. It then inflates one row per add-on into loopLayout and keeps list_selected in step
 * with each row's checkbox. Pressing Done hands list_selected to the in-memory service object.
 */
package com.example.root.readyassistcustomerapp.Regular_Service;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Addon_Frgament extends DialogFragment implements View.OnClickListener {

    PrefManager prefManager;
    private LinearLayout loopLayout;
    private TextView price;
    private Button done_btn;
    Regular_Service_TO regular_obj;
    AddOn_Services obj;
    List<AddOn_Services> list;
    /**
     * Starts empty on each onCreateView call. It holds, in the order they were ticked, the add-ons
     * currently checked, as the same objects found in list.
     */
    List<AddOn_Services> list_selected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Gson gson  = new Gson() ;

        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface Lato_Bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
        prefManager = new PrefManager(getActivity());

        View view = inflater.inflate(R.layout.fragment_addon__frgament, container, false);

        loopLayout = (LinearLayout)view.findViewById(R.id.loopLayout);
        price = (TextView)view.findViewById(R.id.total_price);
        done_btn = (Button)view.findViewById(R.id.done_btn);
        done_btn.setOnClickListener(this);


        // The preference holds a JSON string. The TypeToken keeps the full List<AddOn_Services>
        // type so Gson builds AddOn_Services elements and not generic maps. With none stored the
        // dialog lists nothing.
        list = new ArrayList<AddOn_Services>();
        if(prefManager.getObject("Addon_Services") != null ) {
            String _json = prefManager.getObject("Addon_Services");
            Type type = new TypeToken<List<AddOn_Services>>() {
            }.getType();
            list = gson.fromJson(_json,type);
        }

        // Gives onClick the service object that receives the chosen add-ons.
        if(prefManager.getObject("Regular_Service") != null ) {
            String _json = prefManager.getObject("Regular_Service");
            regular_obj = gson.fromJson(_json, Regular_Service_TO.class);
        }

        list_selected = new ArrayList<AddOn_Services>();

        for (final AddOn_Services _serve : list) {

            View child = getActivity().getLayoutInflater().inflate(R.layout.addon_each, null);

            child.setBackgroundColor(getResources().getColor(R.color.white));

            TextView runout = (TextView)child.findViewById(R.id.runout);
            // The runout label is hidden on every row this fragment builds.
            runout.setVisibility(View.INVISIBLE);

            TextView description = (TextView)child.findViewById(R.id.description);

            TextView total_price = (TextView)child.findViewById(R.id.total_price);
            total_price.setVisibility(View.VISIBLE);
            total_price.setTypeface(Lato_Bold);
            total_price.setText("₹  " + _serve.getPrice());

            CheckBox checkBox = (CheckBox) child.findViewById(R.id.checkBox);
            checkBox.setText(_serve.getService_description().toUpperCase());
            checkBox.setTypeface(Lato_Bold);


            // Each listener captures its own _serve, so ticking appends that add-on to
            // list_selected and unticking removes it. The price TextView held in the price field
            // is not updated here.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){

                        list_selected.add(_serve);

                    }else {
                        list_selected.remove(_serve);
                    }

                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(0, 0, 0, 0);

            // Rows are appended in list order, so the checklist follows the stored order of the
            // add-ons.
            loopLayout.addView(child);

        }

        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.done_btn:
                // The chosen list goes onto regular_obj, the copy read from preferences in
                // onCreateView. This method writes nothing back to preferences.
                regular_obj.setAdd_ons(list_selected);
                break;

        }
    }
}
