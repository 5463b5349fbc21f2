/*
 * Checks the device's location settings, counting location as on when either the GPS or the
 * network provider is enabled.
 */
package com.org.microforex.utils;

import android.content.Context;
import android.location.LocationManager;

public class AuthorityUtils {

    /** Whether location is on: by GPS or by network. */
    public static boolean isOPenGPS(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
