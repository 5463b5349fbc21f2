/* Stand-in for AMap's 3D map SDK: a marker on an AMap. It keeps its options and belongs to the
 * map's marker list until destroyed or the map is cleared. */
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

import java.util.List;

public class Marker {

    private final List<Marker> mapMarkers;
    private final MarkerOptions options;
    private Animation animation;

    public Marker(List<Marker> mapMarkers, MarkerOptions options) {
        this.mapMarkers = mapMarkers;
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Nothing is drawn, so the animation has nothing to play on. */
    public void startAnimation() {
    }

    public void destroy() {
        mapMarkers.remove(this);
    }
}
