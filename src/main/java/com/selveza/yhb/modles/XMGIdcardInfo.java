/*
 * Public-field holder for one ID card read: a message, personal and validity details as strings,
 * and the card image as a Bitmap.
 */
package com.selveza.yhb.modles;

import android.graphics.Bitmap;

public class XMGIdcardInfo {

    public String msg;
    public String name;
    public String sex;
    public String minzu;
    public String birthDay;
    public String address;
    public String idCard;
    public String signedDepartment;
    public String validityPeriodBegin;
    public String validityPeriodEnd;
    public Bitmap image;


}
