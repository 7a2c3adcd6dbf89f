/*
 * Plain holder for an update-check result: a version number, a download link, a message text and a
 * force flag, each with its own getter and setter.
 */
package com.selveza.yhb.modles;

/**
 * checkupdate result. message is filled from the response message by UpdateChecker.
 */
public class VersionBean {
    private int versionNo;
    private String downloadUrl;
    private String message;
    private boolean isForce;

    public int getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(int versionNo) {
        this.versionNo = versionNo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Under bean naming rules, both isIsForce and setIsForce map to a property called isForce.
     */
    public boolean isIsForce() {
        return isForce;
    }

    public void setIsForce(boolean isForce) {
        this.isForce = isForce;
    }
}
