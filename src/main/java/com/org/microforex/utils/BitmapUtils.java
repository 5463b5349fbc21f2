package com.org.microforex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses images for upload into one directory on the external storage, emptied before and
 * after each upload.
 */
public class BitmapUtils {

    private static final String COMPRESS_DIR = Environment.getExternalStorageDirectory() + "/microforex/compress/";
    /** Longest side of a compressed image, in pixels. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * Writes srcPath scaled down to at most MAX_SIDE on its longest side, as a JPEG named
     * name + ".jpg" in the compression directory, and returns that file's path.
     */
    public static String saveBitmap(String srcPath, String name) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + srcPath);
        }
        File dir = new File(COMPRESS_DIR);
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }

    /** Deletes the compressed images. */
    public static void deleteDir() {
        deleteDirByPath(COMPRESS_DIR);
    }

    /** Deletes the files directly in the directory at path; the directory itself stays. */
    public static void deleteDirByPath(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
