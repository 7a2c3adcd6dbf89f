/*
 * Serializable rule for one card kind on the device: name, type string and three boxed Boolean
 * switches. Boxed fields stay null when the key is missing, and unboxing such a null into a
 * boolean throws NullPointerException.
 */
package com.selveza.yhb.modles;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DeviceCardModel implements Serializable {

    public Boolean inputIcSupport;//是否为内刷
    public Boolean supportOffline;//是否支持离线
    public String cardName;
    public Boolean needPicture;//是否需要上传图片
    public String cardType;

    public String getCardName() {
        return cardName;
    }

    public String getCardType() {
        return cardType;
    }

    public Boolean getInputIcSupport() {
        return inputIcSupport;
    }

    public Boolean getNeedPicture() {
        return needPicture;
    }

    /**
     * Fastjson maps the JSON key "oevSupport" to supportOffline; the setter carries the same name
     * so reading and writing agree.
     */
    @JSONField(name = "oevSupport")
    public Boolean getSupportOffline() {
        return supportOffline;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setInputIcSupport(Boolean inputIcSupport) {
        this.inputIcSupport = inputIcSupport;
    }

    public void setNeedPicture(Boolean needPicture) {
        this.needPicture = needPicture;
    }

    @JSONField(name = "oevSupport")
    public void setSupportOffline(Boolean supportOffline) {
        this.supportOffline = supportOffline;
    }
}
