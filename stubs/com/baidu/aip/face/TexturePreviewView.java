/* Stand-in for the Baidu face SDK's TexturePreviewView (not served by any registry): a plain ImageView that shows
   the image the stand-in camera gives (see CameraImageSource). */
package com.baidu.aip.face;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TexturePreviewView extends ImageView implements PreviewView {

    public TexturePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setScaleType(PreviewView.ScaleType scaleType) {
        // Either way the preview fills the view, cropping the side that does not fit.
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
