/* Stand-in for AMap's PoiOverlay (com.amap.api.maps.overlay): puts a list of search results on an
 * AMap as markers (title = the place's name, snippet = its address) and frames them. */
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {

    private final AMap map;
    private final List<PoiItem> pois;
    private final List<Marker> markers = new ArrayList<Marker>();

    public PoiOverlay(AMap map, List<PoiItem> pois) {
        this.map = map;
        this.pois = pois;
    }

    public void addToMap() {
        for (PoiItem poi : pois) {
            LatLonPoint point = poi.getLatLonPoint();
            markers.add(map.addMarker(new MarkerOptions()
                    .position(new LatLng(point.getLatitude(), point.getLongitude()))
                    .title(poi.getTitle())
                    .snippet(poi.getSnippet())));
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.destroy();
        }
        markers.clear();
    }

    /** Centres the camera on the middle of the places' span. */
    public void zoomToSpan() {
        if (pois.isEmpty()) {
            return;
        }
        double north = -90, south = 90, east = -180, west = 180;
        for (PoiItem poi : pois) {
            LatLonPoint point = poi.getLatLonPoint();
            north = Math.max(north, point.getLatitude());
            south = Math.min(south, point.getLatitude());
            east = Math.max(east, point.getLongitude());
            west = Math.min(west, point.getLongitude());
        }
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((north + south) / 2, (east + west) / 2)));
    }
}
