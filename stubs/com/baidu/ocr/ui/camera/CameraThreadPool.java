/* Stand-in for the Baidu OCR UI module's CameraThreadPool (not served by any registry): the stand-in camera runs no
   auto-focus timer, so there is nothing to cancel. */
package com.baidu.ocr.ui.camera;

public class CameraThreadPool {
    public static void cancelAutoFocusTimer() {
    }
}
