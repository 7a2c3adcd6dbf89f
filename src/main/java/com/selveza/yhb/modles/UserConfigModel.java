/*
 * Holds the configuration for a signed-in device: keys, tour, checkpoint, card types, face-capture
 * limits, allowed verify types, a config tag and the XMGRuanjie connection settings. Only
 * getXmgRuanjieInfo has logic; it creates a default nested object on first read, so that part is
 * never null to callers. Every other part stays null until set. Each nested static class models
 * one sub-object. CheckPoint is the only one that is Serializable, and the outer class itself is
 * not.
 */
package com.selveza.yhb.modles;

import java.io.Serializable;
import java.util.List;

public class UserConfigModel {

    /**
     * All verification key strings, held together as one VerifyKeyModel.
     */
    private VerifyKeyModel keys;
    private TourInfoBean tourInfo;
    /**
     * Card types the device handles. VerifyResultBean.getMemberInfoViewData scans a
     * DeviceCardModel list taken from UserSession, matching cardType against its authVcWay to find
     * a display name.
     */
    private List<DeviceCardModel> cards;
    private CheckPoint checkPoint;
    private FaceCollectThreshold faceCollectThreshold;
    /**
     * Holds whatever list the setter receives, including null; the setter stores the same list
     * instance without copying it.
     */
    private List<String> supportedVerifyTypes;
    private List<String> virtualCard;
    private String configTag;
    private XMGRuanjieInfo xmgRuanjieInfo;


    public List<DeviceCardModel> getCards() {
        return cards;
    }

    public void setCards(List<DeviceCardModel> cards) {
        this.cards = cards;
    }

    public CheckPoint getCheckPoint() {
        return checkPoint;
    }

    public void setCheckPoint(CheckPoint checkPoint) {
        this.checkPoint = checkPoint;
    }

    public FaceCollectThreshold getFaceCollectThreshold() {
        return faceCollectThreshold;
    }

    public void setFaceCollectThreshold(FaceCollectThreshold faceCollectThreshold) {
        this.faceCollectThreshold = faceCollectThreshold;
    }

    public List<String> getSupportedVerifyTypes() {
        return supportedVerifyTypes;
    }

    public void setSupportedVerifyTypes(List<String> supportedVerifyTypes) {
        this.supportedVerifyTypes = supportedVerifyTypes;
    }

    public List<String> getVirtualCard() {
        return virtualCard;
    }

    public void setVirtualCard(List<String> virtualCard) {
        this.virtualCard = virtualCard;
    }

    public VerifyKeyModel getKeys() {
        return keys;
    }

    public void setKeys(VerifyKeyModel keys) {
        this.keys = keys;
    }

    public TourInfoBean getTourInfo() {
        return tourInfo;
    }

    public void setTourInfo(TourInfoBean tourInfo) {
        this.tourInfo = tourInfo;
    }

    public String getConfigTag() {
        return configTag;
    }

    public void setConfigTag(String configTag) {
        this.configTag = configTag;
    }

    /**
     * Lazily creates a default instance on the first read, so this getter never returns null.
     * Calling setXmgRuanjieInfo(null) does not change that, because the next read creates a fresh
     * default object again.
     */
    public XMGRuanjieInfo getXmgRuanjieInfo() {
        if (xmgRuanjieInfo == null) {
            xmgRuanjieInfo = new XMGRuanjieInfo();
        }
        return xmgRuanjieInfo;
    }

    public void setXmgRuanjieInfo(XMGRuanjieInfo xmgRuanjieInfo) {
        this.xmgRuanjieInfo = xmgRuanjieInfo;
    }

    /**
     * Face-capture quality limits. Blurness, the two scales, notFace and occlusion are floats, and
     * the rest are ints. Every field reads 0 until it is set.
     */
    public static class FaceCollectThreshold{

        private float blurness;
        private int brightness;
        private int cropFace;
        private int cropPhoto;
        private float faceMaxScale;
        private float faceMinScale;
        private int headPitch;
        private int headRoll;
        private int headYaw;
        /**
         * Stored as an int, not a boolean; the code here gives its values no meaning.
         */
        private int isCheckFaceQuality;
        private int minFaceSize;
        private float notFace;
        private float occlusion;

        public float getBlurness() {
            return blurness;
        }

        public void setBlurness(float blurness) {
            this.blurness = blurness;
        }

        public int getBrightness() {
            return brightness;
        }

        public void setBrightness(int brightness) {
            this.brightness = brightness;
        }

        public int getCropFace() {
            return cropFace;
        }

        public void setCropFace(int cropFace) {
            this.cropFace = cropFace;
        }

        public int getCropPhoto() {
            return cropPhoto;
        }

        public void setCropPhoto(int cropPhoto) {
            this.cropPhoto = cropPhoto;
        }

        public float getFaceMaxScale() {
            return faceMaxScale;
        }

        public void setFaceMaxScale(float faceMaxScale) {
            this.faceMaxScale = faceMaxScale;
        }

        public float getFaceMinScale() {
            return faceMinScale;
        }

        public void setFaceMinScale(float faceMinScale) {
            this.faceMinScale = faceMinScale;
        }

        public int getHeadPitch() {
            return headPitch;
        }

        public void setHeadPitch(int headPitch) {
            this.headPitch = headPitch;
        }

        public int getHeadRoll() {
            return headRoll;
        }

        public void setHeadRoll(int headRoll) {
            this.headRoll = headRoll;
        }

        public int getHeadYaw() {
            return headYaw;
        }

        public void setHeadYaw(int headYaw) {
            this.headYaw = headYaw;
        }

        public int getIsCheckFaceQuality() {
            return isCheckFaceQuality;
        }

        public void setIsCheckFaceQuality(int isCheckFaceQuality) {
            this.isCheckFaceQuality = isCheckFaceQuality;
        }

        public int getMinFaceSize() {
            return minFaceSize;
        }

        public void setMinFaceSize(int minFaceSize) {
            this.minFaceSize = minFaceSize;
        }

        public float getNotFace() {
            return notFace;
        }

        public void setNotFace(float notFace) {
            this.notFace = notFace;
        }

        public float getOcclusion() {
            return occlusion;
        }

        public void setOcclusion(float occlusion) {
            this.occlusion = occlusion;
        }
    }



    /**
     * The only nested class here that implements Serializable, so a checkpoint can travel on its
     * own, for example as a Bundle or Intent extra.
     */
    public static class CheckPoint implements Serializable {

        private String checkPointKey;
        private String checkPointName;

        public String getCheckPointKey() {
            return checkPointKey;
        }

        public void setCheckPointKey(String checkPointKey) {
            this.checkPointKey = checkPointKey;
        }

        public String getCheckPointName() {
            return checkPointName;
        }

        public void setCheckPointName(String checkPointName) {
            this.checkPointName = checkPointName;
        }
    }

    /**
     * Identifies a tour by a string key, an int id and a name. An unset tourId reads 0 while the
     * strings read null.
     */
    public static class TourInfoBean {
        private String tourKey;
        private int tourId;
        private String tourName;


        public String getTourKey() {
            return tourKey;
        }

        public void setTourKey(String tourKey) {
            this.tourKey = tourKey;
        }

        public int getTourId() {
            return tourId;
        }

        public void setTourId(int tourId) {
            this.tourId = tourId;
        }

        public String getTourName() {
            return tourName;
        }

        public void setTourName(String tourName) {
            this.tourName = tourName;
        }
    }


    /**
     * Connection settings for the XMGRuanjie link. Unlike the other nested classes, every field
     * has a starting value. The object that getXmgRuanjieInfo creates therefore carries usable
     * values before any setter runs, and a setter replaces only that one field.
     */
    public static class XMGRuanjieInfo {
        private int userAccount = 10019;
        private String password = "PASSWORD_PLACEHOLDER";
        private String serverIp = "203.0.113.10";
        public int getUserAccount() {
            return userAccount;
        }
        public void setUserAccount(int userAccount) {
            this.userAccount = userAccount;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getServerIp() {
            return serverIp;
        }

        public void setServerIp(String serverIp) {
            this.serverIp = serverIp;
        }

    }
}
