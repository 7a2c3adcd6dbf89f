/*
 * Bundles the key strings and live-detection app credentials that UserConfigModel holds in its
 * keys field. The class only stores and returns the strings; nothing here decodes, checks or uses
 * them, so any format checks belong to callers.
 */
package com.selveza.yhb.modles;

public class VerifyKeyModel {
    private String aeskey;

    private String teaKey;

    private String liveDetectionAppId;

    private String liveDetectionAppKey;




    private String rsa_publickey;

    /**
     * Its accessors are spelled getVSavKey and setVSavKey, with a capital V unlike the field name.
     */
    private String vSavKey;

    public String getAeskey() {
        return aeskey;
    }

    public void setAeskey(String aeskey) {
        this.aeskey = aeskey;
    }

    public String getLiveDetectionAppId() {
        return liveDetectionAppId;
    }

    public void setLiveDetectionAppId(String liveDetectionAppId) {
        this.liveDetectionAppId = liveDetectionAppId;
    }

    public String getLiveDetectionAppKey() {
        return liveDetectionAppKey;
    }

    public void setLiveDetectionAppKey(String liveDetectionAppKey) {
        this.liveDetectionAppKey = liveDetectionAppKey;
    }

    public String getRsa_publickey() {
        return rsa_publickey;
    }

    public void setRsa_publickey(String rsa_publickey) {
        this.rsa_publickey = rsa_publickey;
    }

    public String getVSavKey() {
        return vSavKey;
    }

    public void setVSavKey(String vSavKey) {
        this.vSavKey = vSavKey;
    }


    public String getTeaKey() {
        return teaKey;
    }

    public void setTeaKey(String teaKey) {
        this.teaKey = teaKey;
    }
}
