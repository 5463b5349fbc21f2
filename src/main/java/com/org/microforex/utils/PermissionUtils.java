/*
 * Checks one runtime permission for an Activity and, when it is not granted, requests it once with
 * request code 1; the answer arrives in the Activity's permission result callback under that code.
 */
package com.org.microforex.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    /**
     * 权限适配 这样的方式也可以使用
     */
    public static void initPermission(Activity activity,String permision) {
        int permission = ContextCompat.checkSelfPermission(activity, permision);
        // 没有该权限
        if (permission != PackageManager.PERMISSION_GRANTED && !shouldRequest(activity,permision)) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{permision},1);
        }
    }
    /**
     * 判断用户是否点击了禁止之后是否还需要请求权限
     * @param permissionStr
     * @return
     */
    public static boolean shouldRequest(Activity activity,String permissionStr){
        boolean isDenied = true;
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionStr)) {
            ActivityCompat.requestPermissions(activity, new String[]{permissionStr}, 1);
        } else {
            isDenied = false;
        }
        return isDenied;
    }
}
