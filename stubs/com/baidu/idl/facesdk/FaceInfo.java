/* Stand-in for the Baidu face SDK's FaceInfo (not served by any registry): one tracked face as the tracker reports it. */
package com.baidu.idl.facesdk;

public class FaceInfo {
    public int face_id;
    public int mWidth;
    public int mCenter_x;
    public int mCenter_y;
    /** Head pose angles in degrees: [0] up/down, [1] left/right, [2] roll. */
    public float[] headPose = new float[3];
}
