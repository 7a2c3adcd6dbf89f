/*
 * Holds a single boolean flag that is false until a caller sets it, read and written through a
 * plain getter and setter.
 */
package com.selveza.yhb.pay;

public class UploadState {
    private boolean isuploading = false;

    public boolean isIsuploading() {
        return isuploading;
    }

    public void setIsuploading(boolean isuploading) {
        this.isuploading = isuploading;
    }
}
