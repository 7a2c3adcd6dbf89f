/*
 * Holds the outcome of one ticket verification: order, scenic spot, passenger, ID number, several
 * time strings, a result code and description, and extra values read from the QR code. Callers
 * fill it through setters and then call getViewData, which reads the text fields through their
 * getters and turns the filled-in ones into an ordered list of caption/value rows for display. The
 * list reflects the model's state at the moment of the call. Both the model and its row type
 * implement Serializable, and every field they hold is a String, int or boolean.
 */
package com.selveza.yhb.modles;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FinalyResultModel implements Serializable {

    private String orderId;
    private String tourName;
    private String passengerName;
    private String idcard;
    private String yyTime;
    //扫码验证通过的时间  账户时间
    private String verifyTime;
    //账户时间
    private String historyVerifyTime;
    //入园时间
    private String comingdate;

    private int verifyCode;
    private String verifyDesc;
    /**
     * notInYyTime starts false and changes only through setNotInYyTime. getViewData reads neither
     * it nor verifyCode, verifyDesc, comingdate or the three QR fields, so these never appear as
     * rows.
     */
    private boolean notInYyTime=false;

    //二维码内数据，用标识 团体二维码额外信息
    private String qrCardId;
    private String qrCardType;
    private String tourid;





    public String getComingdate() {
        return comingdate;
    }

    public String getHistoryVerifyTime() {
        return historyVerifyTime;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public String getQrCardId() {
        return qrCardId;
    }

    public String getQrCardType() {
        return qrCardType;
    }

    public String getTourName() {
        return tourName;
    }

    public String getTourid() {
        return tourid;
    }

    public int getVerifyCode() {
        return verifyCode;
    }

    public String getVerifyDesc() {
        return verifyDesc;
    }

    public String getVerifyTime() {
        return verifyTime;
    }

    /**
     * Builds a new list on each call, so changing the returned list does not touch the model. Rows
     * come in a fixed order and each is added only when TextUtils.isEmpty is false, so null and ""
     * are both skipped. For example, with only orderId "A1" and verifyTime set, the result is two
     * rows: "订单号:" with "A1", then "核销时间:" with the verify time. An empty model gives an empty
     * list, not null.
     */
    public List<InnerClass> getViewData(){
        List<InnerClass> list=new ArrayList<>();
        if(!TextUtils.isEmpty(getOrderId())){
            InnerClass item=new InnerClass();
            item.setKey("订单号:");
            item.setValue(getOrderId());
            list.add(item);
        }
        if(!TextUtils.isEmpty(getTourName())){
            InnerClass item=new InnerClass();
            item.setKey("景区:");
            item.setValue(getTourName());
            list.add(item);
        }
        if(!TextUtils.isEmpty(getPassengerName())){
            InnerClass item=new InnerClass();
            item.setKey("姓名:");
            item.setValue(getPassengerName());
            list.add(item);
        }
        if(!TextUtils.isEmpty(getIdcard())){
            InnerClass item=new InnerClass();
            item.setKey("身份证:");
            item.setValue(getIdcard());
            list.add(item);
        }
        // The row captioned "预约时间:" takes its value from yyTime.
        if(!TextUtils.isEmpty(getYyTime())){
            InnerClass item=new InnerClass();
            item.setKey("预约时间:");
            item.setValue(getYyTime());
            list.add(item);
        }
        if(!TextUtils.isEmpty(getVerifyTime())){
            InnerClass item=new InnerClass();
            item.setKey("核销时间:");
            item.setValue(getVerifyTime());
            list.add(item);
        }
        // historyVerifyTime is checked last, so when present its row is always the final entry.
        if(!TextUtils.isEmpty(getHistoryVerifyTime())){
            InnerClass item=new InnerClass();
            item.setKey("历史核销时间:");
            item.setValue(getHistoryVerifyTime());
            list.add(item);
        }
        return list;
    }

    public String getYyTime() {
        return yyTime;
    }

    public boolean isNotInYyTime() {
        return notInYyTime;
    }

    public void setComingdate(String comingdate) {
        this.comingdate = comingdate;
    }

    public void setHistoryVerifyTime(String historyVerifyTime) {
        this.historyVerifyTime = historyVerifyTime;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setNotInYyTime(boolean notInYyTime) {
        this.notInYyTime = notInYyTime;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public void setQrCardId(String qrCardId) {
        this.qrCardId = qrCardId;
    }

    public void setQrCardType(String qrCardType) {
        this.qrCardType = qrCardType;
    }

    public void setTourName(String tourName) {
        this.tourName = tourName;
    }

    public void setTourid(String tourid) {
        this.tourid = tourid;
    }

    public void setVerifyCode(int verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setVerifyDesc(String verifyDesc) {
        this.verifyDesc = verifyDesc;
    }

    public void setVerifyTime(String verifyTime) {
        this.verifyTime = verifyTime;
    }

    public void setYyTime(String yyTime) {
        this.yyTime = yyTime;
    }

    /**
     * One display row: key holds the caption including its trailing colon, and value holds the raw
     * field text. It has the same shape as QrVerifyResultModel.InnerClass but is a separate type,
     * so the two cannot be used in place of each other.
     */
    public static class InnerClass implements Serializable {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }







}
