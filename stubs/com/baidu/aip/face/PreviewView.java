/* Stand-in for the Baidu face SDK's PreviewView (not served by any registry): where the camera preview is shown. */
package com.baidu.aip.face;

public interface PreviewView {

    enum ScaleType {
        FIT_WIDTH, FIT_HEIGHT
    }

    void setScaleType(ScaleType scaleType);
}
