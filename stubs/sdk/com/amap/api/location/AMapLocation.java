/* Stand-in for AMap's location SDK: one fix as AMapLocationClient reports it (a Location with the
 * AMap error code and the address parts). */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String province = "";
    private String city = "";

    AMapLocation(double latitude, double longitude, String province, String city) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
        this.province = province;
        this.city = city;
    }

    /** 0 is a valid fix. */
    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /** The setting names no district, street or number, so these are empty as AMap leaves them. */
    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getStreetNum() {
        return "";
    }
}
