/* Stand-in for the Baidu face SDK's FaceEnvironment (not served by any registry): the detection thresholds,
   writable, that the app copies from the user's config and hands to the tracker. The defaults are this stand-in's own. */
package com.baidu.aip;

public class FaceEnvironment {
    public static int VALUE_BRIGHTNESS = 40;
    public static float VALUE_BLURNESS = 0.5f;
    public static float VALUE_OCCLUSION = 0.5f;
    public static int VALUE_HEAD_PITCH = 15;
    public static int VALUE_HEAD_YAW = 15;
    public static int VALUE_HEAD_ROLL = 15;
    public static int VALUE_CROP_FACE_SIZE = 400;
    public static int VALUE_MIN_FACE_SIZE = 120;
    public static float VALUE_NOT_FACE_THRESHOLD = 0.6f;
    public static boolean VALUE_IS_CHECK_QUALITY = true;
    /** A face wider than this share of the frame is too near, one narrower than the min share too far. */
    public static float VALUE_MAX_FACE_SCALE = 0.8f;
    public static float VALUE_MIN_FACE_SCALE = 0.2f;
}
