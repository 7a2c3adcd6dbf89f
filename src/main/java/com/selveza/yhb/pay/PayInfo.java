/*
 * Carries the data of one payment between callers: an order number, a pay key, an integer payment
 * channel and a device number, each with a plain getter and setter. No checks are made, so unset
 * strings stay null and payWay stays 0.
 */
package com.selveza.yhb.pay;

public class PayInfo {
	//小票键
    private String orderNumber;
    //小票二维码
    private String payKey;
    //支付渠道
    private int payWay;
    //设备编号
    private String deviceNo;

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPayKey() {
        return payKey;
    }

    public int getPayWay() {
        return payWay;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPayKey(String payKey) {
        this.payKey = payKey;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }
}
