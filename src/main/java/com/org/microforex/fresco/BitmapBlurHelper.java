package com.org.microforex.fresco;

import android.graphics.Bitmap;

/**
 * Blurs a mutable bitmap in place (Fresco postprocessors hand one over): a box blur of the given
 * radius, run across the rows and then down the columns.
 */
public class BitmapBlurHelper {

    public static void blur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] line = new int[Math.max(width, height)];
        for (int y = 0; y < height; y++) {
            boxBlur(pixels, y * width, 1, width, radius, line);
        }
        for (int x = 0; x < width; x++) {
            boxBlur(pixels, x, width, height, radius, line);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Averages each of count pixels (start, start + step, ...) with its neighbours within radius
     * on that line; the line's ends count their nearer neighbours only.
     */
    private static void boxBlur(int[] pixels, int start, int step, int count, int radius, int[] line) {
        for (int i = 0; i < count; i++) {
            line[i] = pixels[start + i * step];
        }
        for (int i = 0; i < count; i++) {
            int from = Math.max(0, i - radius);
            int to = Math.min(count - 1, i + radius);
            int a = 0, r = 0, g = 0, b = 0;
            for (int j = from; j <= to; j++) {
                int color = line[j];
                a += color >>> 24;
                r += (color >> 16) & 0xFF;
                g += (color >> 8) & 0xFF;
                b += color & 0xFF;
            }
            int n = to - from + 1;
            pixels[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
        }
    }
}
