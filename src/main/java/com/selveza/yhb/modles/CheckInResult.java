/*
 * Bean tree for a check-in response: card info, member info, payment info, reservation data, a
 * list of face matches and two display blocks (res and exntend) that each carry a color, a size
 * and a description. The top class and all eight nested classes implement Serializable, so the
 * whole tree can be passed through Java serialization. Fastjson's JSONField maps a JSON key that
 * cannot be a Java field name in Reservation.
 */
package com.selveza.yhb.modles;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class CheckInResult implements Serializable {

    private CardInfoBean cardInfo;
    private long enterTime;
    private ExntendBean exntend;
    private String facekey;
    private MemberInfoBean memberInfo;
    /**
     * Null when the response carries no face list; each entry holds one candidate.
     */
    private List<MultiFaceBean> multiFace;
    private Payinfo payinfo;
    private ResBean res;
    private ReservationBean reservation;

    public CardInfoBean getCardInfo() {
        return cardInfo;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public ExntendBean getExntend() {
        return exntend;
    }

    public String getFacekey() {
        return facekey;
    }

    public MemberInfoBean getMemberInfo() {
        return memberInfo;
    }

    public List<MultiFaceBean> getMultiFace() {
        return multiFace;
    }

    public Payinfo getPayinfo() {
        return payinfo;
    }

    public ResBean getRes() {
        return res;
    }

    public ReservationBean getReservation() {
        return reservation;
    }

    public void setCardInfo(CardInfoBean cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public void setExntend(ExntendBean exntend) {
        this.exntend = exntend;
    }

    public void setFacekey(String facekey) {
        this.facekey = facekey;
    }

    public void setMemberInfo(MemberInfoBean memberInfo) {
        this.memberInfo = memberInfo;
    }

    public void setMultiFace(List<MultiFaceBean> multiFace) {
        this.multiFace = multiFace;
    }

    public void setPayinfo(Payinfo payinfo) {
        this.payinfo = payinfo;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    public void setReservation(ReservationBean reservation) {
        this.reservation = reservation;
    }

    /**
     * One face candidate: image URL, ID card number and an integer score.
     */
    public static class MultiFaceBean implements Serializable {

        private String faceurl;
        private String idcard;
        private int score;

        public String getFaceurl() {
            return faceurl;
        }

        public String getIdcard() {
            return idcard;
        }

        public int getScore() {
            return score;
        }

        public void setFaceurl(String faceurl) {
            this.faceurl = faceurl;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }

    /**
     * Card details, all three kept as strings.
     */
    public static class CardInfoBean implements Serializable {

        private String id;
        private String name;
        private String type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Holds the amount as a float, which keeps about seven significant digits, so a value such as
     * 12.34 is stored approximately.
     */
    public static class Payinfo implements Serializable{
        private float pay;
        private String payKey;

        public float getPay() {
            return pay;
        }

        public String getPayKey() {
            return payKey;
        }

        public void setPay(float pay) {
            this.pay = pay;
        }

        public void setPayKey(String payKey) {
            this.payKey = payKey;
        }
    }

    /**
     * Member details; sex is a string, not an enum.
     */
    public static class MemberInfoBean implements Serializable {

        private String faceurl;
        private String id;
        private String idcard;
        private String name;
        private String phone;
        private String sex;

        public String getFaceurl() {
            return faceurl;
        }

        public String getId() {
            return id;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getSex() {
            return sex;
        }

        public void setFaceurl(String faceurl) {
            this.faceurl = faceurl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }

    /**
     * One reservation entry; isDefault is an int, so it reads 0 when the key is absent.
     */
    public static class Reservation implements Serializable {

        private long id;
        private int isDefault;
        private String status;
        private String time;

        public long getId() {
            return id;
        }

        /**
         * Maps the JSON key "default", a Java keyword that cannot be a field name, onto isDefault.
         */
        @JSONField(name = "default")
        public int getIsDefault() {
            return isDefault;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * The setter carries the same name so that parsing reads the key the getter writes.
         */
        @JSONField(name = "default")
        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Wraps the reservation list; allowForceEnter is an int, 0 when absent.
     */
    public static class ReservationBean implements Serializable {

        private int allowForceEnter;
        private List<Reservation> reservations;
        private String reserveTime;

        public int getAllowForceEnter() {
            return allowForceEnter;
        }

        public List<Reservation> getReservations() {
            return reservations;
        }

        public String getReserveTime() {
            return reserveTime;
        }

        public void setAllowForceEnter(int allowForceEnter) {
            this.allowForceEnter = allowForceEnter;
        }

        public void setReservations(List<Reservation> reservations) {
            this.reservations = reservations;
        }

        public void setReserveTime(String reserveTime) {
            this.reserveTime = reserveTime;
        }
    }

    /**
     * Carries the same color, size and description as ResBean, without the icon.
     */
    public static class ExntendBean implements Serializable {

        private String color;
        private int size;
        private String verifyDesc;

        public String getColor() {
            return color;
        }

        public int getSize() {
            return size;
        }

        public String getVerifyDesc() {
            return verifyDesc;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setVerifyDesc(String verifyDesc) {
            this.verifyDesc = verifyDesc;
        }
    }

    /**
     * Display block with an added int icon; its values are taken as they arrive.
     */
    public static class ResBean implements Serializable {

        private String color;
        private int icon;
        private int size;
        private String verifyDesc;

        public String getColor() {
            return color;
        }

        public int getIcon() {
            return icon;
        }

        public int getSize() {
            return size;
        }

        public String getVerifyDesc() {
            return verifyDesc;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setVerifyDesc(String verifyDesc) {
            this.verifyDesc = verifyDesc;
        }
    }

}
