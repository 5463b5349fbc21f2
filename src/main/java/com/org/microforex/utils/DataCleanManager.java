/*
 * Measures and empties the app's cache directories: a size is summed by walking each tree
 * recursively, and clearing removes contents from the bottom up while the top directories stay.
 * Both public methods look at the external cache only while external storage is mounted.
 */
package com.org.microforex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's caches: the internal cache directory and, when the external storage is there, the
 * external one.
 */
public class DataCleanManager {

    /** Their size as settings show it: "0KB" under a kilobyte, else KB, MB or GB to 2 places. */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * A null or missing file counts as 0, and a directory whose listing fails adds nothing.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Deletes what the directory holds; the directory itself stays. */
    private static void deleteDir(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File child : files) {
            if (child.isDirectory()) {
                // Empties a subdirectory first, because File.delete removes a directory only when
                // it is empty.
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static String getFormatSize(long size) {
        // Example: 1536 bytes is 1.5 kilobytes, under 1024, so the result is "1.50KB"; 1023 bytes
        // is under one kilobyte and shows "0KB".
        double kiloByte = size / 1024d;
        if (kiloByte < 1) {
            return "0KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return twoPlaces(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return twoPlaces(megaByte) + "MB";
        }
        return twoPlaces(gigaByte) + "GB";
    }

    private static String twoPlaces(double value) {
        // new BigDecimal(double) takes the double's exact binary value, which is then rounded half
        // up to two places.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
