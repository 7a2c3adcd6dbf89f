/* Stand-in for the terminal SDK's printer image helpers (not served by any registry): conversions between
 * Bitmaps and the printer's 1-bit dot data (a dot is printed where a pixel is darker than mid grey). */
package com.jallelin.api;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PublicMethod {

    /** Dot data, 8 dots per byte (high bit first), row by row, to a black-and-white Bitmap. */
    public static Bitmap HexToImg(byte[] data, int width, int height) {
        int rowBytes = width / 8;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dot = (data[y * rowBytes + x / 8] & (0x80 >> (x % 8))) != 0;
                pixels[y * width + x] = dot ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * A Bitmap to ESC K column data: bands of 8 rows, each band one byte per column (top dot in the high bit),
     * so the result is width bytes per band.
     */
    public static byte[] getPrintImg(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bands = (height + 7) / 8;
        byte[] out = new byte[width * bands];
        for (int band = 0; band < bands; band++) {
            for (int x = 0; x < width; x++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int y = band * 8 + bit;
                    if (y < height && isDot(bitmap.getPixel(x, y))) {
                        b |= 0x80 >> bit;
                    }
                }
                out[band * width + x] = (byte) b;
            }
        }
        return out;
    }

    /** Dot data of width / 8 bytes a row to rows padded to whole 32-bit words, as the printer's cache takes it. */
    public static byte[] getHexImg(byte[] data, int width, int height) {
        int rowBytes = width / 8;
        int paddedRowBytes = (width + 31) / 32 * 4;
        byte[] out = new byte[paddedRowBytes * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(data, y * rowBytes, out, y * paddedRowBytes, rowBytes);
        }
        return out;
    }

    private static boolean isDot(int color) {
        if (Color.alpha(color) < 128) {
            return false;
        }
        return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000;
    }
}
