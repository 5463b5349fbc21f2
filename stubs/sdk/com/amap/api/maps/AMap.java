/* Stand-in for AMap's 3D map SDK: the map behind a MapView/TextureMapView. It needs AMap's native
 * libraries to draw, so it draws nothing: it keeps the camera, the markers and the listeners, and
 * answers camera changes on the main looper as the SDK does. There is no touch screen on the map,
 * so tapMarker and tapPOI stand in for the user's tap on a marker or on a place of the base map. */
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    // The SDK opens on Beijing at zoom 10.
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private OnMarkerClickListener onMarkerClickListener;
    private OnPOIClickListener onPOIClickListener;
    private OnCameraChangeListener onCameraChangeListener;

    AMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnPOIClickListener(OnPOIClickListener listener) {
        onPOIClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    /** Nothing is drawn, so every marker counts as on screen. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        handler.post(new Runnable() {
            @Override
            public void run() {
                cameraChanged();
            }
        });
    }

    /** The camera arrives when the animation's duration has passed. */
    public void animateCamera(final CameraUpdate update, long duration, final CancelableCallback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                camera = update.applyTo(camera);
                cameraChanged();
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }, duration);
    }

    /** The user taps a marker. Unless the listener consumes the tap, the map centres on the marker. */
    public void tapMarker(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            moveCamera(CameraUpdateFactory.changeLatLng(marker.getOptions().getPosition()));
        }
    }

    /** The user taps a place of the base map. */
    public void tapPOI(Poi poi) {
        if (onPOIClickListener != null) {
            onPOIClickListener.onPOIClick(poi);
        }
    }

    /** The view is gone: no more camera answers. */
    void destroy() {
        handler.removeCallbacksAndMessages(null);
        onMarkerClickListener = null;
        onPOIClickListener = null;
        onCameraChangeListener = null;
    }

    private void cameraChanged() {
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
            onCameraChangeListener.onCameraChangeFinish(camera);
        }
    }
}
