/*
 * Holds the single face key string returned after an upload.
 */
package com.selveza.yhb.modles;

public class UploadCallBackModel {
    private String faceKey;
    public String getFaceKey() {
        return this.faceKey;
    }
    public void setFaceKey(String faceKey) {
        this.faceKey = faceKey;
    }
}
