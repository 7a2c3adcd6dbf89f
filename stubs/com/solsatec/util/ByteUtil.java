/* Stand-in for the NFC ID-reader SDK's byte helper (not served by any registry): image bytes to a Bitmap. */
package com.solsatec.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ByteUtil {

    /** null when the bytes are empty or no image. */
    public static Bitmap Bytes2Bimap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
