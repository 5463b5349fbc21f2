/* Stand-in for the NetEase IM UIKit's DataCacheManager: after sign-in, rebuilds the UIKit's user
 * cache (NimUserInfoCache); the answers arrive on the main looper. */
package com.netease.nim.uikit.cache;

public class DataCacheManager {

    public static void buildDataCacheAsync() {
        NimUserInfoCache.getInstance().buildCache();
    }
}
