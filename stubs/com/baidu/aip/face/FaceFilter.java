/* Stand-in for the Baidu face SDK's FaceFilter (not served by any registry): judges tracked faces by head angle and
   hands them on to the app's OnTrackListener. */
package com.baidu.aip.face;

import android.graphics.Bitmap;

import com.baidu.aip.ImageFrame;
import com.baidu.idl.facesdk.FaceInfo;

public class FaceFilter {

    public interface OnTrackListener {
        void onTrack(TrackedModel trackedModel);
    }

    private int angle = 15;

    public void setAngle(int angle) {
        this.angle = angle;
    }

    /** True when every head pose angle of the face is within the set angle. */
    public boolean meetCriteria(FaceInfo info) {
        if (info == null || info.headPose == null) {
            return false;
        }
        for (float a : info.headPose) {
            if (Math.abs(a) > angle) {
                return false;
            }
        }
        return true;
    }

    /** A face tracked in a frame. */
    public class TrackedModel {
        private final FaceInfo info;
        private final ImageFrame frame;

        public TrackedModel(FaceInfo info, ImageFrame frame) {
            this.info = info;
            this.frame = frame;
        }

        public boolean meetCriteria() {
            return FaceFilter.this.meetCriteria(info);
        }

        /** The face cut out of the frame: tight to the face width, or else twice as wide, kept inside the frame. */
        public Bitmap cropFace(boolean tight) {
            int side = Math.min(tight ? info.mWidth : info.mWidth * 2, Math.min(frame.getWidth(), frame.getHeight()));
            if (side <= 0) {
                return null;
            }
            int left = Math.max(0, Math.min(info.mCenter_x - side / 2, frame.getWidth() - side));
            int top = Math.max(0, Math.min(info.mCenter_y - side / 2, frame.getHeight() - side));
            return Bitmap.createBitmap(frame.getArgb(), top * frame.getWidth() + left, frame.getWidth(), side, side,
                    Bitmap.Config.ARGB_8888);
        }
    }
}
