/* Stand-in for the Baidu face SDK's FaceTracker (not served by any registry). It keeps the thresholds it is given,
   but its licence/auth check fails (the vendor's verifier and engine are not here, no licence ships), so track()
   answers "not authorised" and reports no face. */
package com.baidu.idl.facesdk;

import android.content.Context;

import com.baidu.aip.ImageFrame;

public class FaceTracker {
    public static final int RET_NOT_AUTHORIZED = -1;

    private int minFaceSize;
    private int cropFaceSize;
    private boolean checkQuality;
    private int pitchThr, rollThr, yawThr;
    private boolean verifyLive;
    private float notFaceThr, occluThr, blurThr, illumThr;

    public FaceTracker(Context context) {
    }

    public void set_min_face_size(int size) {
        minFaceSize = size;
    }

    public void set_cropFaceSize(int size) {
        cropFaceSize = size;
    }

    public void set_isCheckQuality(boolean check) {
        checkQuality = check;
    }

    public void set_eulur_angle_thr(int pitch, int roll, int yaw) {
        pitchThr = pitch;
        rollThr = roll;
        yawThr = yaw;
    }

    public void set_isVerifyLive(boolean verify) {
        verifyLive = verify;
    }

    public void set_notFace_thr(float thr) {
        notFaceThr = thr;
    }

    public void set_occlu_thr(float thr) {
        occluThr = thr;
    }

    public void set_blur_thr(float thr) {
        blurThr = thr;
    }

    public void set_illum_thr(float thr) {
        illumThr = thr;
    }

    /** Tracks faces in a frame; returns the result code, the faces come from getTrackedFaceInfo(). */
    public int track(ImageFrame frame) {
        return RET_NOT_AUTHORIZED;
    }

    /** The faces of the last track() call, or null when none. */
    public FaceInfo[] getTrackedFaceInfo() {
        return null;
    }
}
