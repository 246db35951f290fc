// Stand-in for the map library's GoogleMap. It draws nothing: it keeps the camera position,
// reports camera moves to the camera-change listener (posted to the main thread, as a rendered
// map reports them later), and lets a test click the map through performMapClick.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /** Only passed as null by the app; never called back. */
    public interface CancelableCallback {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;

    GoogleMap() {
    }

    /**
     * Ignored here; the library shows a my-location dot and button.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMapType(int type) {
    }

    public void clear() {
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        final CameraPosition moved = update.applyTo(cameraPosition);
        cameraPosition = moved;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(moved);
                }
            }
        });
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // Jumps at once, ignoring the duration; the library animates over durationMs and reports
        // to the callback when done or cancelled.
        moveCamera(update);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** Test hook: a click on the map at this point. */
    public void performMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }
}
