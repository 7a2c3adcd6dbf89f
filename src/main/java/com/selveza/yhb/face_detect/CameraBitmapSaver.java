package com.selveza.yhb.face_detect;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves camera captures of the face screen.
 */
public class CameraBitmapSaver {

    /**
     * Writes the bitmap to filePath as JPEG. On failure the file is missing or empty, which the
     * caller checks.
     */
    public static void saveCameraBitmap(Context context, Bitmap bitmap, String filePath) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
