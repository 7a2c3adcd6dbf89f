/*
 * Serializable device configuration: card rules read from the JSON key "dvcRules" into cards,
 * device info with tour and live detection, an access tag, an upload size limit and connection
 * settings in XMGRuanjieInfo. Fastjson annotations on both getter and setter keep the JSON name
 * the same in both directions.
 */
package com.selveza.yhb.modles;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class DeviceConfigModel implements Serializable {

    private List<DeviceCardModel> cards;
    private DvcInfoBean dvcInfo;
    private String dvcTag;//接入商标识


    private long uploadMaxSize;
    private XMGRuanjieInfo xmgRuanjieInfo;

    @JSONField(name = "dvcRules")
    public List<DeviceCardModel> getCards() {
        return cards;
    }

    public DvcInfoBean getDvcInfo() {
        return dvcInfo;
    }

    public String getDvcTag() {
        return dvcTag;
    }


    public long getUploadMaxSize() {
        return uploadMaxSize;
    }

    /**
     * Creates a default instance on first read, so callers never get null and see the field
     * initializer values until a setter replaces them.
     */
    public XMGRuanjieInfo getXmgRuanjieInfo() {
        if (xmgRuanjieInfo == null)
            xmgRuanjieInfo = new XMGRuanjieInfo();
        return xmgRuanjieInfo;
    }

    /**
     * Annotated like the getter so that parsed "dvcRules" entries land in cards.
     */
    @JSONField(name = "dvcRules")
    public void setCards(List<DeviceCardModel> cards) {
        this.cards = cards;
    }

    public void setDvcInfo(DvcInfoBean dvcInfo) {
        this.dvcInfo = dvcInfo;
    }

    public void setDvcTag(String dvcTag) {
        this.dvcTag = dvcTag;
    }

    public void setUploadMaxSize(long uploadMaxSize) {
        this.uploadMaxSize = uploadMaxSize;
    }

    public void setXmgRuanjieInfo(XMGRuanjieInfo xmgRuanjieInfo) {
        this.xmgRuanjieInfo = xmgRuanjieInfo;
    }

    public static class DvcInfoBean {

        public boolean isLiveDetection;
        private int tourId;
        private String tourName;

        public int getTourId() {
            return tourId;
        }

        public String getTourName() {
            return tourName;
        }

        public boolean isLiveDetection() {
            return isLiveDetection;
        }

        public void setLiveDetection(boolean isLiveDetection) {
            this.isLiveDetection = isLiveDetection;
        }

        public void setTourId(int tourId) {
            this.tourId = tourId;
        }

        public void setTourName(String tourName) {
            this.tourName = tourName;
        }

    }

    /**
     * Field initializers give defaults, which apply whenever the config has no such block and the
     * getter creates one.
     */
    public static class XMGRuanjieInfo {
        private int userAccount = 10019;
        private String password = "YOUR_PASSWORD";
        private String serverIp = "203.0.113.30";

        public String getPassword() {
            return password;
        }

        public String getServerIp() {
            return serverIp;
        }

        public int getUserAccount() {
            return userAccount;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setServerIp(String serverIp) {
            this.serverIp = serverIp;
        }

        public void setUserAccount(int userAccount) {
            this.userAccount = userAccount;
        }
    }
}
