/* Stand-in for AMap's 3D map SDK: a camera change that AMap.moveCamera/animateCamera applies. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;

    /** Either a whole position, or a new target with a new zoom (NaN keeps the zoom). */
    CameraUpdate(CameraPosition position, LatLng target, float zoom) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (position != null) {
            return position;
        }
        return new CameraPosition(target, Float.isNaN(zoom) ? current.zoom : zoom, current.tilt, current.bearing);
    }
}
