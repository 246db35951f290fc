/*
 * Binds Subscription_TO items to card rows in a RecyclerView. Each row shows a registration
 * number, make and model, an ACTIVE or EXPIRED label and a bike or car icon. The adapter holds the
 * constructor's list by reference, so binding and getItemCount read that list as it stands. A tap
 * on a row goes from its EventViewHolder to the listener set through SetOnItemClickListener, along
 * with the tapped position. Fonts come from the Vehicle_Screen kept in a static field, so that
 * screen's typefaces must be loaded before the first holder is built.
 */
package com.example.root.readyassistcustomerapp.Vehicle;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.R;

import java.util.List;

public class RVAdapter extends RecyclerView.Adapter<RVAdapter.EventViewHolder> {

    OnItemClickListener mItemClickListener;
    /**
     * Static, so every adapter shares it. Each constructor call replaces it, and all holders read
     * fonts from the most recently given screen.
     */
    static Vehicle_Screen that;
    Activity activity;
    List<Subscription_TO> data;

    /**
     * Looks up the row's views once, then keeps them as the RecyclerView recycles the row for
     * other positions.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
        RelativeLayout cv;
        TextView makerModel;
        TextView regNo,active,expiry;
        ImageView vehicle;

        EventViewHolder(View itemView) {
            super(itemView);
            cv = (RelativeLayout) itemView.findViewById(R.id.cv);
            regNo = (TextView)itemView.findViewById(R.id.orderid);
            // Reads fonts through the static screen, which the adapter's constructor must already
            // have set.
            regNo.setTypeface(that.Lato_Regular);
            makerModel = (TextView)itemView.findViewById(R.id.makerModel);
            makerModel.setTypeface(that.Lato_Bold);
            active = (TextView)itemView.findViewById(R.id.active);
            active.setTypeface(that.Lato_Bold);
            expiry = (TextView)itemView.findViewById(R.id.expiry);
            expiry.setTypeface(that.Lato_Regular);
            vehicle = (ImageView)itemView.findViewById(R.id.vehicle_type);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps that arrive before a listener is set are dropped.
            if(mItemClickListener != null){
                // Passes the row's position at tap time, which the screen uses to index the same
                // list it gave the adapter.
                mItemClickListener.onItemClick(v,getPosition());
            }
        }
    }

    public RVAdapter(Vehicle_Screen that , Activity activity, List<Subscription_TO> data){
        RVAdapter.that = that;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view, viewGroup, false);
        EventViewHolder pvh = new EventViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, final int i) {
        // Each branch below sets text, colour and icon, because a recycled holder still shows the
        // previous row's values. getRegNumber must be non-null here.
        holder.regNo.setText(data.get(i).getRegNumber().toUpperCase());
        holder.active.setText(data.get(i).isActive()? "ACTIVE" : "EXPIRED");
        if(data.get(i).isActive()){
            holder.active.setBackground(activity.getResources().getDrawable(R.drawable.active_view));
            holder.active.setTextColor(activity.getResources().getColor(R.color.green));
        }else {
            holder.active.setBackground(activity.getResources().getDrawable(R.drawable.inactive_view));
            holder.active.setTextColor(activity.getResources().getColor(R.color.red));
        }
        // Joins make and model in upper case. For example, maker "abc" and model "x1" give "ABC
        // X1".
        holder.makerModel.setText(data.get(i).getMaker().toUpperCase().concat(" ").concat(data.get(i).getModel().toUpperCase()));
        // Active rows show no prompt, and expired ones show "Renew Now" in red.
        holder.expiry.setText(data.get(i).isActive()?"":"Renew Now");
        if(data.get(i).isActive()){
            holder.expiry.setTextColor(activity.getResources().getColor(R.color.green));
        }else {
            holder.expiry.setTextColor(activity.getResources().getColor(R.color.red));
        }
        // "BIKE" and "CAR" ignore case; any other type clears the icon a reused holder may hold.
        if(data.get(i).getVehicleType().equalsIgnoreCase("BIKE")){
            Drawable myDrawable = activity.getResources().getDrawable(R.drawable.svg_ic_bike);
            holder.vehicle.setImageDrawable(myDrawable);
        }else if(data.get(i).getVehicleType().equalsIgnoreCase("CAR")){
            Drawable myDrawable = activity.getResources().getDrawable(R.drawable.svg_ic_car);
            holder.vehicle.setImageDrawable(myDrawable);
        }else {
            holder.vehicle.setImageDrawable(null);
        }
    }

    public interface OnItemClickListener{
        public void onItemClick(View view , int position);
    }

    /**
     * Replaces any earlier listener. Passing null stops taps from being reported.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener){
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Counts the held list directly, so items added to it later appear only once the adapter
        // is told of the change.
        return data.size();
    }

}
