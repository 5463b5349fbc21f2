/* Stand-in for AMap's location SDK: the device's location client. There is no GPS or network
 * location here, so the fix comes from the system property microforex.location
 * ("lat,lng,province,city", default 31.2304,121.4737,上海市,上海市). startLocation answers on the main
 * looper, once or every interval until stopLocation or onDestroy. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static final String LOCATION_SETTING = "microforex.location";
    private static final String DEFAULT_LOCATION = "31.2304,121.4737,上海市,上海市";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!option.onceLocation) {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(currentFix());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** A new start replaces the running one, so the first fix comes at once. */
    public void startLocation() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation currentFix() {
        String[] parts = System.getProperty(LOCATION_SETTING, DEFAULT_LOCATION).split(",");
        double latitude = Double.parseDouble(parts[0].trim());
        double longitude = Double.parseDouble(parts[1].trim());
        if (option.needAddress) {
            return new AMapLocation(latitude, longitude, parts[2].trim(), parts[3].trim());
        }
        return new AMapLocation(latitude, longitude, "", "");
    }
}
