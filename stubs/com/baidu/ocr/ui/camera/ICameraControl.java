/* Stand-in for the Baidu OCR UI module's ICameraControl (not served by any registry). */
package com.baidu.ocr.ui.camera;

import java.util.concurrent.atomic.AtomicBoolean;

public interface ICameraControl {
    /** Set to abort the automatic scan that is running. */
    AtomicBoolean getAbortingScan();
}
