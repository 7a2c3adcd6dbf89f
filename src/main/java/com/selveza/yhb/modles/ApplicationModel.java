/*
 * Serializable holder for one verification: its input type (one of the three TYPE_ constants), the
 * ID card number or QR result code read, a local picture path, and the check-in result wrapped in
 * Result. Two flags carry the offline mode and automatic photo settings alongside it.
 */
package com.selveza.yhb.modles;

import com.selveza.yhb.http.Result;

import java.io.Serializable;

public class ApplicationModel implements Serializable {
    public static final int TYPE_FACE = 3;
    public static final int TYPE_IDCARD = 1;
    public static final int TYPE_QRCODE = 2;

    private String idcardNumber;//身份证刷卡时候返回的身份证号
    private String picLocalUrl;//本地的url
    private String qrVerifyResultCode;
    private String relationCardType;
    private Result<CheckInResult> resultModel;
    /**
     * Defaults to 0, which matches none of the TYPE_ constants until setType is called.
     */
    private int type;
    private boolean isOfflineModelOpen;//离线模式
    private boolean isAutoTakePic;
    public String getIdcardNumber() {
        return idcardNumber;
    }

    public String getPicLocalUrl() {
        return picLocalUrl;
    }

    public String getQrVerifyResultCode() {
        return qrVerifyResultCode;
    }

    public String getRelationCardType() {
        return relationCardType;
    }

    public Result<CheckInResult> getResultModel() {
        return resultModel;
    }

    public int getType() {
        return type;
    }

    public boolean isAutoTakePic() {
        return isAutoTakePic;
    }

    public boolean isOfflineModelOpen() {
        return isOfflineModelOpen;
    }

    public void setAutoTakePic(boolean autoTakePic) {
        isAutoTakePic = autoTakePic;
    }

    public void setIdcardNumber(String idcardNumber) {
        this.idcardNumber = idcardNumber;
    }

    public void setOfflineModelOpen(boolean offlineModelOpen) {
        isOfflineModelOpen = offlineModelOpen;
    }

    public void setPicLocalUrl(String picLocalUrl) {
        this.picLocalUrl = picLocalUrl;
    }

    public void setQrVerifyResultCode(String qrVerifyResultCode) {
        this.qrVerifyResultCode = qrVerifyResultCode;
    }

    public void setRelationCardType(String relationCardType) {
        this.relationCardType = relationCardType;
    }

    public void setResultModel(Result<CheckInResult> resultModel) {
        this.resultModel = resultModel;
    }

    public void setType(int type) {
        this.type = type;
    }
}
