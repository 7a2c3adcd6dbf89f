/*
 * Collects the fields of one verification request. These are the device identity; the credential
 * under check (QR code, face, IC code or ID card number); a random string and a timestamp; the
 * tour id; and the verification way or ways. Callers fill only the fields a given check needs. The
 * boxed Integer fields can stay null, so an unset value can be told apart from 0. timestamp and
 * handInput are primitives and read 0 when unset. The class only stores values and does not check
 * that they agree with each other.
 */
package com.selveza.yhb.modles;

import java.util.ArrayList;

public class VerifyRequestBodyModel {

    private String deviceType;
    private String deviceid;
    private String qrcode;
    private String randomString;
    /**
     * A primitive long, so it reads 0 when unset; no unit is fixed here.
     */
    private long timestamp;
    private String tourId;
    private String authWay;
    /**
     * The setter stores the caller's list itself, so later changes the caller makes to that list
     * also show here.
     */
    private ArrayList<String> autoVcWays;
    /**
     * Integer rather than int, so null marks a value the caller never set, which a primitive could
     * not express.
     */
    private Integer facetype;
    /**
     * Face data travels as a string, so the caller must turn any image into text before setting
     * it.
     */
    private String face;
    private String icCode;
    private Integer seqid;
    private Integer versionno;
    private String idcard;
    private Integer idcardinputtype;
    private Integer noCheckTime;
    private Integer isLiveStatus;
    /**
     * A primitive int like timestamp, so an unset value reads 0, unlike the nullable Integer
     * fields above.
     */
    private int handInput;

    public String getAuthWay() {
        return authWay;
    }

    public ArrayList<String> getAutoVcWays() {
        return autoVcWays;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getFace() {
        return face;
    }

    public Integer getFacetype() {
        return facetype;
    }

    public int getHandInput() {
        return handInput;
    }

    public String getIcCode() {
        return icCode;
    }

    public String getIdcard() {
        return idcard;
    }

    public Integer getIdcardinputtype() {
        return idcardinputtype;
    }

    public Integer getIsLiveStatus() {
        return isLiveStatus;
    }

    public Integer getNoCheckTime() {
        return noCheckTime;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getRandomString() {
        return randomString;
    }

    public Integer getSeqid() {
        return seqid;
    }

    public long getTimestamp() {
        return timestamp;
    }


    public String getTourId() {
        return tourId;
    }

    public Integer getVersionno() {
        return versionno;
    }

    public void setAuthWay(String authWay) {
        this.authWay = authWay;
    }

    public void setAutoVcWays(ArrayList<String> autoVcWays) {
        this.autoVcWays = autoVcWays;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setFacetype(Integer facetype) {
        this.facetype = facetype;
    }

    public void setHandInput(int handInput) {
        this.handInput = handInput;
    }

    public void setIcCode(String icCode) {
        this.icCode = icCode;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setIdcardinputtype(Integer idcardinputtype) {
        this.idcardinputtype = idcardinputtype;
    }

    public void setIsLiveStatus(Integer isLiveStatus) {
        this.isLiveStatus = isLiveStatus;
    }

    public void setNoCheckTime(Integer noCheckTime) {
        this.noCheckTime = noCheckTime;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setRandomString(String randomString) {
        this.randomString = randomString;
    }

    public void setSeqid(Integer seqid) {
        this.seqid = seqid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTourId(String tourId) {
        this.tourId = tourId;
    }

    public void setVersionno(Integer versionno) {
        this.versionno = versionno;
    }
}
