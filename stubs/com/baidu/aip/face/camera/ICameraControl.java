/* Stand-in for the Baidu face SDK's ICameraControl (not served by any registry): the camera of CameraImageSource. */
package com.baidu.aip.face.camera;

public interface ICameraControl {

    interface OnTakePictureCallback {
        void onPictureTaken(byte[] data);
    }

    void resume();

    void pause();

    void takePicture(OnTakePictureCallback callback);

    void setPermissionCallback(PermissionCallback callback);

    void setDisplayOrientation(int displayOrientation);
}
