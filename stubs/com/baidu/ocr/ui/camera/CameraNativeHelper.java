/* Stand-in for the Baidu OCR UI module's CameraNativeHelper (not served by any registry): it would load the native
   ID-card quality model with the OCR licence; that model is not here, so init() reports an error and release() has
   nothing to free. */
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    public static void init(Context context, String license, CameraNativeInitCallback callback) {
        callback.onError(-1, new IllegalStateException("ID-card quality model not available"));
    }

    public static void release() {
    }
}
