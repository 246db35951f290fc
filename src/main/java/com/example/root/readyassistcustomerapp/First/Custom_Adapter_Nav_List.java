/*
 * Builds the navigation drawer rows from a list of Nav_List_Obj. FirstScreen supplies the inflater
 * context and the Lato font, and it receives the clicks. getView reuses a row view when one is
 * given, fills it on every call, and attaches a listener that reports that row's entry back to
 * FirstScreen.
 */
package com.example.root.readyassistcustomerapp.First;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.utils.FontManager;

import java.util.List;

/**
 * The drawer's rows: an icon glyph and a title per entry. FirstScreen sets no item click listener
 * on the drawer list, so each row hands its own clicks to FirstScreen.onItemClick.
 */
public class Custom_Adapter_Nav_List extends BaseAdapter {
    FirstScreen that;
    List<Nav_List_Obj> list;

    public Custom_Adapter_Nav_List(FirstScreen that, List<Nav_List_Obj> list) {
        this.that = that;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a null convertView inflates a new row. Attach is false because the ListView adds
        // the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(that).inflate(R.layout.nav_list_item, parent, false);
        }
        TextView icon = (TextView) convertView.findViewById(R.id.nav_icon);
        TextView title = (TextView) convertView.findViewById(R.id.nav_title);
        // The icon font is set on every bind, whether or not the row is recycled.
        icon.setTypeface(FontManager.getTypeface(that.getApplicationContext(),
                "fonts/fontawesome-webfont.ttf"));
        // FirstScreen loads its fonts before it builds this adapter.
        title.setTypeface(that.Lato_Regular);
        icon.setText(list.get(position).getIcon());
        title.setText(list.get(position).getTitle());
        // The listener is replaced on every bind, so a recycled row never reports the position it
        // showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                that.onItemClick(list.get(position));
            }
        });
        return convertView;
    }
}
