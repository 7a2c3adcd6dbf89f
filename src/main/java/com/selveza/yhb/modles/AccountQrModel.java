/*
 * Plain holder for a code URL string and an order number string, each with a getter and setter.
 */
package com.selveza.yhb.modles;

public class AccountQrModel {

    private String code_url;
    private String order_no;

    public String getCode_url() {
        return code_url;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setCode_url(String code_url) {
        this.code_url = code_url;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
}
