/* Stand-in for AMap's location SDK: the options AMapLocationClient reads (once or every interval,
 * with or without the address), with AMap's defaults. */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    boolean needAddress = true;
    boolean onceLocation = false;
    long interval = 2000;

    /** The stand-in device has one source, the setting, so mode, Wi-Fi scan and mock change nothing. */
    public void setLocationMode(AMapLocationMode locationMode) {
    }

    public void setWifiActiveScan(boolean wifiActiveScan) {
    }

    public void setMockEnable(boolean mockEnable) {
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
