/* Stand-in for the Baidu OCR UI module's Camera1Control (not served by any registry): the CameraView's camera. Its
   scene is a still image, so stopping the preview (which freezes the last frame) and starting it again change
   nothing on screen. */
package com.baidu.ocr.ui.camera;

import java.util.concurrent.atomic.AtomicBoolean;

public class Camera1Control implements ICameraControl {
    private final AtomicBoolean abortingScan = new AtomicBoolean(false);

    @Override
    public AtomicBoolean getAbortingScan() {
        return abortingScan;
    }

    public void stopPreview() {
    }

    public void startPreview(boolean checkPermission) {
    }
}
