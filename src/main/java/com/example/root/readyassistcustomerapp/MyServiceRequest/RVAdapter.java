/*
 * Binds each orderTO to a card showing the registration, make and model, scheduled time, short
 * order id and a colour-coded status. For demand orders the card also shows the final amount.
 * Fonts come from the MyService_Request held in a static field that the constructor sets, so
 * holders created later read them from the most recently constructed adapter's activity. Row taps
 * go from each holder's click handler to the single listener registered through
 * SetOnItemClickListener, which receives the adapter position.
 */
package com.example.root.readyassistcustomerapp.MyServiceRequest;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.R;

import java.util.List;

public class RVAdapter extends RecyclerView.Adapter<RVAdapter.ServiceViewHolder>{

    OnItemClickListener mItemClickListener;
    /**
     * Static, so every adapter instance shares it and the last constructor call wins.
     */
    static MyService_Request that;
    Activity activity;
    /**
     * Held by reference, and the activity stores the same list object, so both index the same
     * sorted orders.
     */
    List<orderTO> data;
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Until this is called, ServiceViewHolder.onClick ignores taps on rows.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
    public RVAdapter(MyService_Request that,Activity activity,List<orderTO> data){
        this.that=that;
        this.activity=activity;
        this.data=data;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_service_card, viewGroup, false);
        ServiceViewHolder pvh = new ServiceViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        // Registration, make and model are upper-cased for display, so these getters must not
        // return null.
        holder.registration.setText(data.get(position).getRegNo().toUpperCase());
        holder.makeText.setText(data.get(position).getMake().toUpperCase()+" "+data.get(position).getModel().toUpperCase());
        // Shows the date and timing joined by a space when both exist. Otherwise the single string
        // from getTime() is shown as is.
        if(data.get(position).getDate()!=null && data.get(position).getTiming()!=null){
            holder.time.setText(data.get(position).getDate()+" "+data.get(position).getTiming());
        }  else{
            holder.time.setText(data.get(position).getTime());
        }
        holder.order.setText("Order Id \n#"+data.get(position).getShort_id());
        // The checks run in this order. Cancellation wins over the work flags, started and ended
        // together means completed, and started alone means in progress. Anything else is shown as
        // raised, including ended without started.
        if(data.get(position).isOrder_cancelled()){
            holder.orderstatus.setText("Cancelled");
            holder.orderstatus.setTextColor(activity.getResources().getColor(R.color.red));
        }
        else if(data.get(position).isWork_started() && data.get(position).isWork_ended()){
            holder.orderstatus.setText("Completed");
            holder.orderstatus.setTextColor(activity.getResources().getColor(R.color.green));
        }
        else if(data.get(position).isWork_started()){
            holder.orderstatus.setText("Work in progress");
            holder.orderstatus.setTextColor(activity.getResources().getColor(R.color.orange));
        }
        else{
            holder.orderstatus.setText("Request raised");
            holder.orderstatus.setTextColor(activity.getResources().getColor(R.color.blue_light));
        }
        // Only orders of type "demand" show the amount. It is formatted with Double.toString, so
        // 450 appears as "450.0", next to the rupee sign.
        if(data.get(position).getOrderType().equals("demand")){
            holder.amount.setText(Double.toString(data.get(position).getFinal_amount()));
            holder.type.setText("\u20B9");
            // Recycled holders may have been hidden by a non-demand order
            holder.amount.setVisibility(View.VISIBLE);
            holder.type.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE keeps the space, so these cards stay the same size as demand cards.
            holder.amount.setVisibility(View.INVISIBLE);
            holder.type.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    public class ServiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        CardView cv;
        TextView registration;
        TextView makeText;
        TextView time;
        TextView order;
        TextView amount;
        TextView type,orderstatus_text,orderstatus;
        /**
         * Reads fonts through the static activity reference, so an adapter must already have been
         * constructed.
         */
        ServiceViewHolder(View itemView){
            super(itemView);
            registration=(TextView)itemView.findViewById(R.id.reg_no);
            registration.setTypeface(that.Lato_Regular);
            makeText=(TextView)itemView.findViewById(R.id.make_model);
            makeText.setTypeface(that.Lato_Bold);
            time=(TextView)itemView.findViewById(R.id.date_time);
            time.setTypeface(that.Lato_Regular);
            order=(TextView)itemView.findViewById(R.id.orderid);
            order.setTypeface(that.Lato_Regular);
            amount =(TextView)itemView.findViewById(R.id.price);
            amount.setTypeface(that.Lato_Bold);
            type=(TextView)itemView.findViewById(R.id.type);
            type.setTypeface(that.Lato_Regular);
            orderstatus_text=(TextView)itemView.findViewById(R.id.orderstatus_text);
            orderstatus_text.setTypeface(that.Lato_Regular);
            orderstatus=(TextView)itemView.findViewById(R.id.orderstatus);
            orderstatus.setTypeface(that.Lato_Bold);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null)
            {
                // Passes the holder's current adapter position, which indexes the activity's
                // stored list.
                mItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

}
