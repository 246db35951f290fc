/*
 * Builds the navigation drawer entries by pairing seven fixed titles with icon strings read from
 * the app's resources, matched by position.
 */
package com.example.root.readyassistcustomerapp.First;

import android.content.Context;

import com.example.root.readyassistcustomerapp.R;

import java.util.ArrayList;
import java.util.List;

public class List_Nav
{
    public List_Nav()
    {
    }

    public List<Nav_List_Obj> getList(Context context)
    {
        List<Nav_List_Obj> list = new ArrayList<Nav_List_Obj>();

        List<String> title = new ArrayList<String>();
        title.add("My Profile");
        title.add("My Service Requests");
        title.add("Emergency Contacts");
        title.add("Terms & Conditions");
        title.add("App Suggestions");
        title.add("Contact Us");
        title.add("Logout");

        // Icons must be added in the same order as the titles because they are paired by index:
        // position 0, "My Profile", takes fa_profile, and position 6, "Logout", takes fa_logout.
        List<String> images = new ArrayList<String>();
        images.add(context.getResources().getString(R.string.fa_profile));
        images.add(context.getResources().getString(R.string.fa_request));
        images.add(context.getResources().getString(R.string.fa_emergency));
        images.add(context.getResources().getString(R.string.fa_terms));
        images.add(context.getResources().getString(R.string.fa_suggest));
        images.add(context.getResources().getString(R.string.fa_contact));
        images.add(context.getResources().getString(R.string.fa_logout));

        // The loop is bounded by title.size(), so a title without a matching icon would throw
        // IndexOutOfBoundsException at images.get(i).
        for (int i = 0 ; i<title.size();i++)
        {
            Nav_List_Obj obj = new Nav_List_Obj();
            obj.setTitle(title.get(i));
            obj.setIcon(images.get(i));
            list.add(obj);
        }
        return list;
    }
}
