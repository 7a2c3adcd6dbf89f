/* Stand-in for the Baidu face SDK's CameraImageSource (not served by any registry). The camera's scene is the image
   file that a run names in the system property stubs.camera.image: no image, no frame and no picture. Once started
   (CAMERA permission granted, else the PermissionCallback is asked), it shows the image in the preview view and gives
   it as a frame on the main looper every 200 ms unless paused; takePicture hands on the file's bytes. */
package com.baidu.aip.face;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.baidu.aip.ImageFrame;
import com.baidu.aip.face.camera.ICameraControl;
import com.baidu.aip.face.camera.PermissionCallback;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CameraImageSource {
    private static final long FRAME_INTERVAL_MS = 200;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PreviewView previewView;
    private PermissionCallback permissionCallback;
    private FaceDetectManager receiver;
    private ImageFrame frame;
    private boolean opened;
    private boolean paused;

    private final Runnable deliverFrame = new Runnable() {
        @Override
        public void run() {
            if (receiver == null) {
                return;
            }
            if (!paused) {
                receiver.onFrame(frame);
            }
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    private final ICameraControl cameraControl = new ICameraControl() {
        @Override
        public void resume() {
            paused = false;
        }

        @Override
        public void pause() {
            paused = true;
        }

        @Override
        public void takePicture(final OnTakePictureCallback callback) {
            String path = imagePath();
            if (!opened || path == null) {
                return;
            }
            final byte[] data;
            try {
                data = Files.readAllBytes(Paths.get(path));
            } catch (IOException e) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPictureTaken(data);
                }
            });
        }

        @Override
        public void setPermissionCallback(PermissionCallback callback) {
            permissionCallback = callback;
        }

        @Override
        public void setDisplayOrientation(int displayOrientation) {
            // The image file is shown as it is, whatever the display rotation.
        }
    };

    public CameraImageSource(Context context) {
        this.context = context;
    }

    public void setPreviewView(PreviewView previewView) {
        this.previewView = previewView;
    }

    public ICameraControl getCameraControl() {
        return cameraControl;
    }

    private static String imagePath() {
        String path = System.getProperty("stubs.camera.image");
        return path == null || path.isEmpty() ? null : path;
    }

    void start(FaceDetectManager receiver) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (permissionCallback != null) {
                permissionCallback.onRequestPermission();
            }
            return;
        }
        opened = true;
        String path = imagePath();
        Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
        if (image == null) {
            return;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int[] argb = new int[w * h];
        image.getPixels(argb, 0, w, 0, 0, w, h);
        frame = new ImageFrame(argb, w, h);
        if (previewView instanceof ImageView) {
            ((ImageView) previewView).setImageBitmap(image);
        }
        this.receiver = receiver;
        handler.removeCallbacks(deliverFrame);
        handler.post(deliverFrame);
    }

    void stop() {
        opened = false;
        receiver = null;
        handler.removeCallbacks(deliverFrame);
    }
}
