/* Stand-in for the Baidu OCR UI module's CameraView (not served by any registry). The camera's scene is the image
   file that a run names in the system property stubs.camera.image: while started the view shows it, and
   takePicture() writes it as JPEG to the given file and hands on the bitmap (no image, no picture). The automatic
   scan needs the native ID-card quality model, which is never loaded here (its licence is refused), so the auto
   picture callback is kept but never called. */
package com.baidu.ocr.ui.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraView extends FrameLayout {

    public interface OnTakePictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    private final Camera1Control cameraControl = new Camera1Control();
    private final ImageView preview;
    private OnTakePictureCallback autoPictureCallback;
    private boolean enableScan;
    private int maskType;
    private boolean started;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static Bitmap readImage() {
        String path = System.getProperty("stubs.camera.image");
        return path == null || path.isEmpty() ? null : BitmapFactory.decodeFile(path);
    }

    public ICameraControl getCameraControl() {
        return cameraControl;
    }

    public void setAutoPictureCallback(OnTakePictureCallback callback) {
        autoPictureCallback = callback;
    }

    public void setEnableScan(boolean enableScan) {
        this.enableScan = enableScan;
    }

    public void setMaskType(int maskType, Context context) {
        this.maskType = maskType;
    }

    public void start() {
        started = true;
        preview.setImageBitmap(readImage());
    }

    public void stop() {
        started = false;
        preview.setImageBitmap(null);
    }

    public void takePicture(File outputFile, final OnTakePictureCallback callback) {
        final Bitmap bitmap = started ? readImage() : null;
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPictureTaken(bitmap);
            }
        });
    }
}
