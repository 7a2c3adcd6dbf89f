/* Stand-in for the ID-reader SDK's photo helper (not served by any registry): turns a decoded card photo,
 * 102 x 126 pixels of 3 bytes each (blue, green, red; rows top to bottom), into a Bitmap. */
package com.quanetia.android.IDReader;

import android.graphics.Bitmap;

public class IDPhotoHelper {
    static final int WIDTH = 102;
    static final int HEIGHT = 126;

    public static Bitmap Bgr2Bitmap(byte[] bgr) {
        if (bgr == null || bgr.length < WIDTH * HEIGHT * 3) {
            return null;
        }
        int[] pixels = new int[WIDTH * HEIGHT];
        for (int i = 0; i < pixels.length; i++) {
            int b = bgr[i * 3] & 0xFF;
            int g = bgr[i * 3 + 1] & 0xFF;
            int r = bgr[i * 3 + 2] & 0xFF;
            pixels[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        return Bitmap.createBitmap(pixels, WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    }
}
