/* Stand-in for the Baidu face SDK's DetectRegionProcessor (not served by any registry): holds the region of the
   preview where faces are looked for. */
package com.baidu.aip.face;

import android.graphics.RectF;

public class DetectRegionProcessor {
    private RectF detectedRect;

    public void setDetectedRect(RectF rect) {
        detectedRect = rect;
    }
}
