/* Stand-in for AMap's 3D map SDK: a place of the base map that the user tapped
 * (see AMap.tapPOI). */
package com.amap.api.maps.model;

public class Poi {

    private final String name;
    private final LatLng coordinate;

    public Poi(String name, LatLng coordinate) {
        this.name = name;
        this.coordinate = coordinate;
    }

    public String getName() {
        return name;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }
}
