/*
 * Describes one entry record for upload: the scanned QR code, the tour key and user id it belongs
 * to, and the entry time.
 */
package com.selveza.yhb.modles;

public class UploadlJsonModel {
    /**
     * This is a primitive long, so an entry time that was never set reads as 0 rather than null.
     */
    private long enterTime;
    private String qrCode;
    private String tourKey;
    private String userId;
    public long getEnterTime() {
        return this.enterTime;
    }
    public String getQrCode() {
        return this.qrCode;
    }
    public String getTourKey() {
        return this.tourKey;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }
    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
    public void setTourKey(String tourKey) {
        this.tourKey = tourKey;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
