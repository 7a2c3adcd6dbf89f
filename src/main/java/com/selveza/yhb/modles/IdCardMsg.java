package com.selveza.yhb.modles;

import android.graphics.Bitmap;

/**
 * Holds ID card data in public fields with no checks.
 */
public class IdCardMsg {
    public Bitmap image;
    public String msg;

    /**
     * Sets only msg and image; every card field stays null.
     */
    public IdCardMsg(String msg, Bitmap image) {
        this.msg = msg;
        this.image = image;
    }

    //身份证正面
    public String name;            //姓名
    public String sex;             //性别
    public String nation_str;      //民族
    public String id_num;          //身份证号
    public String address;         //地址
    public String birth_year;      //出生年
    public String birth_month;     //出生月
    public String birth_day;       //出生日
    //身份证反面
    public String sign_office;//签证机关
    /**
     * Dates are kept as separate day, month and year strings; nothing here joins or checks them.
     */
    public String useful_e_date_day;//有效期限 day
    public String useful_s_date_day;//有效期限 day
    public String useful_e_date_month;//有效期限 month
    public String useful_s_date_month;//有效期限 month
    public String useful_e_date_year;//有效期限 year
    public String useful_s_date_year;//有效期限 year
    /**
     * Leaves msg and image null as well as all card fields.
     */
    public IdCardMsg(){}
}
