package com.org.microforex.application;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;
import com.netease.nimlib.sdk.NIMClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.org.microforex.dbcache.CahceDAOImpl;
import com.org.microforex.im.IMCache;
import com.org.microforex.imconfig.IMPreferences;
import com.org.microforex.interUitils.InitMyLocationListener;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: starts the image loaders, the upload client and the IM, and holds what the
 * screens share (the request queue, the cache DAO, the screen size, the open activities and the
 * location client).
 */
public class App extends Application {

    /** Setting that points the upload client at its server. */
    private static final String OSS_ENDPOINT_SETTING = "microforex.oss.endpoint";
    private static final String OSS_ENDPOINT_DEFAULT = "http://127.0.0.1:8080";
    private static final String OSS_ACCESS_KEY_ID = "YOUR_OSS_ACCESS_KEY_ID";
    private static final String OSS_ACCESS_KEY_SECRET = "YOUR_OSS_ACCESS_KEY_SECRET";

    private static App instance;

    public static CahceDAOImpl cahceDAO;
    public static int ScreenWidth;
    public static int ScreenHeight;
    public static OSSClient ossClient;

    private static AMapLocationClient locationClient;
    private static InitMyLocationListener locationListener;

    private RequestQueue requestQueue;
    private List<Activity> activityList = new LinkedList<Activity>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ScreenWidth = metrics.widthPixels;
        ScreenHeight = metrics.heightPixels;
        cahceDAO = new CahceDAOImpl(this);
        requestQueue = Volley.newRequestQueue(this);
        initFresco();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        initOSS();
        // The IM signs in again with the account and token saved at the last login.
        IMCache.setContext(this);
        NIMClient.init(this, IMPreferences.getLoginInfo());
    }

    /**
     * The pipeline runs without native code (Java memory chunks, the platform decoder, the simple
     * transcoder), so SoLoader has no library to load: it gets a no-op source, and
     * Fresco.initialize leaves its own SoLoader start out.
     */
    private void initFresco() {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .experiment().setNativeCodeDisabled(true)
                .build();
        SoLoader.setInTestMode();
        Fresco.initialize(this, config);
    }

    /**
     * An endpoint given as an IP address needs the Host header named (setIpWithHeader); a domain
     * endpoint does not use it.
     */
    private void initOSS() {
        String endpoint = System.getProperty(OSS_ENDPOINT_SETTING, OSS_ENDPOINT_DEFAULT);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setIpWithHeader(Uri.parse(endpoint).getHost());
        ossClient = new OSSClient(this, endpoint,
                new OSSPlainTextAKSKCredentialProvider(OSS_ACCESS_KEY_ID, OSS_ACCESS_KEY_SECRET), conf);
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /** Finishes every activity added so far. */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    /** The listener that the next fix is handed to; it replaces the one set before. */
    public static void setLocationListener(InitMyLocationListener listener) {
        locationListener = listener;
    }

    /**
     * One client for the whole app, made on first use. Each startLocation gives one fix with its
     * address, handed to the current listener as province, city, district, street, street number,
     * latitude and longitude.
     */
    public static AMapLocationClient getAMapLocationClient() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(instance);
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location != null && location.getErrorCode() == 0 && locationListener != null) {
                        locationListener.InitMyLocation(location.getProvince(), location.getCity(),
                                location.getDistrict(), location.getStreet(), location.getStreetNum(),
                                location.getLatitude(), location.getLongitude());
                    }
                }
            });
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setNeedAddress(true);
            option.setOnceLocation(true);
            locationClient.setLocationOption(option);
        }
        return locationClient;
    }
}
