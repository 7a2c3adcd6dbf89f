/* Stand-in for the ID-reader SDK's native photo decoder (not served by any registry). The card's compressed
 * photo format needs the vendor's native library; here the photo of the card last read is the image file
 * that the card's setting names (stubs.idcard, key photo; see device.stub.StubSettings), brought to the
 * decoder's output: 102 x 126 pixels, 3 bytes each (blue, green, red; rows top to bottom). */
package com.quanetia.android.IDReader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import device.stub.StubSettings;

public class WLTService {

    /** 1 when out holds the photo. */
    public static int wlt2Bmp(byte[] wlt, byte[] out) {
        byte[] photo = StubSettings.photo(StubSettings.lastIdCard());
        if (photo == null || out == null || out.length < IDPhotoHelper.WIDTH * IDPhotoHelper.HEIGHT * 3) {
            return 0;
        }
        Bitmap image = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        if (image == null) {
            return 0;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(image, IDPhotoHelper.WIDTH, IDPhotoHelper.HEIGHT, true);
        int[] pixels = new int[IDPhotoHelper.WIDTH * IDPhotoHelper.HEIGHT];
        scaled.getPixels(pixels, 0, IDPhotoHelper.WIDTH, 0, 0, IDPhotoHelper.WIDTH, IDPhotoHelper.HEIGHT);
        for (int i = 0; i < pixels.length; i++) {
            out[i * 3] = (byte) pixels[i];
            out[i * 3 + 1] = (byte) (pixels[i] >> 8);
            out[i * 3 + 2] = (byte) (pixels[i] >> 16);
        }
        return 1;
    }
}
