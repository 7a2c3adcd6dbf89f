/*
 * Mirrors a login response: a token with its expires value, the username and tourid, nested
 * objects for extra data, tour info and device info, and two tuning integers. The nested beans are
 * static classes, so they can be built and filled without an OriginUserModel instance. No method
 * checks expiry or validity, and every getter returns its field as stored.
 */
package com.selveza.yhb.modles;

public class OriginUserModel {


    private String token;
    /**
     * expires is a long with no unit conversion here, so compare it only against values in the
     * same unit its producer used.
     */
    private long expires;
    /**
     * extra, tourInfo and deviceInfo are null until set, so a chained call such as
     * getTourInfo().getName() throws NullPointerException when the response lacked that object.
     */
    private ExtraBean extra;
    private String username;
    /**
     * tourid is held both here and as TourInfoBean.id, and nothing in this class keeps the two in
     * step.
     */
    private int tourid;
    private TourInfoBean tourInfo;
    private DeviceInfoBean deviceInfo;
    /**
     * When not set, both of these ints stay at 0, Java's default.
     */
    private int beatheart_period;//心跳包缺省心跳间隔
    private int facecheck_threshold;//人脸验证通过阈值


    public int getBeatheart_period() {
        return beatheart_period;
    }

    public DeviceInfoBean getDeviceInfo() {
        return deviceInfo;
    }

    public long getExpires() {
        return expires;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public int getFacecheck_threshold() {
        return facecheck_threshold;
    }

    public String getToken() {
        return token;
    }

    public TourInfoBean getTourInfo() {
        return tourInfo;
    }

    public int getTourid() {
        return tourid;
    }

    public String getUsername() {
        return username;
    }

    public void setBeatheart_period(int beatheart_period) {
        this.beatheart_period = beatheart_period;
    }

    public void setDeviceInfo(DeviceInfoBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public void setFacecheck_threshold(int facecheck_threshold) {
        this.facecheck_threshold = facecheck_threshold;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTourInfo(TourInfoBean tourInfo) {
        this.tourInfo = tourInfo;
    }

    public void setTourid(int tourid) {
        this.tourid = tourid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public static class ExtraBean {

        private String deviceid;

        public String getDeviceid() {
            return deviceid;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }
    }

    public static class TourInfoBean {

        private String name;
        private int id;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class DeviceInfoBean {

        /**
         * doAuthPw is a plain String, and its getter returns it unchanged.
         */
        private String doAuthPw;
        private int id;

        public String getDoAuthPw() {
            return doAuthPw;
        }

        public int getId() {
            return id;
        }

        public void setDoAuthPw(String doAuthPw) {
            this.doAuthPw = doAuthPw;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
