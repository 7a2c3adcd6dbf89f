/* Stand-in for the Baidu face SDK's FaceDetectManager (not served by any registry): runs each camera frame through
   the FaceTracker (whose licence check fails, so it reports no face) and tells the listeners. */
package com.baidu.aip.face;

import android.content.Context;

import com.baidu.aip.FaceSDKManager;
import com.baidu.aip.ImageFrame;
import com.baidu.idl.facesdk.FaceInfo;
import com.baidu.idl.facesdk.FaceTracker;

public class FaceDetectManager {

    public interface OnFaceDetectListener {
        void onDetectFace(int retCode, FaceInfo[] infos, ImageFrame frame);
    }

    private final Context context;
    private final FaceFilter faceFilter = new FaceFilter();
    private CameraImageSource imageSource;
    private DetectRegionProcessor preProcessor;
    private OnFaceDetectListener faceDetectListener;
    private FaceFilter.OnTrackListener trackListener;

    public FaceDetectManager(Context context) {
        this.context = context;
    }

    public FaceFilter getFaceFilter() {
        return faceFilter;
    }

    public void setImageSource(CameraImageSource imageSource) {
        this.imageSource = imageSource;
    }

    public void setOnFaceDetectListener(OnFaceDetectListener listener) {
        this.faceDetectListener = listener;
    }

    public void setOnTrackListener(FaceFilter.OnTrackListener listener) {
        this.trackListener = listener;
    }

    public void addPreProcessor(DetectRegionProcessor processor) {
        this.preProcessor = processor;
    }

    public void start() {
        if (imageSource != null) {
            imageSource.start(this);
        }
    }

    public void stop() {
        if (imageSource != null) {
            imageSource.stop();
        }
    }

    void onFrame(ImageFrame frame) {
        FaceTracker tracker = FaceSDKManager.getInstance().getFaceTracker(context);
        int retCode = tracker.track(frame);
        FaceInfo[] infos = tracker.getTrackedFaceInfo();
        if (faceDetectListener != null) {
            faceDetectListener.onDetectFace(retCode, infos, frame);
        }
        if (infos != null && trackListener != null) {
            for (FaceInfo info : infos) {
                trackListener.onTrack(faceFilter.new TrackedModel(info, frame));
            }
        }
    }
}
