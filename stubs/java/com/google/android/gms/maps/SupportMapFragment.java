// Stand-in for the map library's SupportMapFragment: an empty view holding one GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    public GoogleMap getMap() {
        // Made on the first call, even before onCreateView, where the library returns null until
        // the map view is ready.
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }
}
