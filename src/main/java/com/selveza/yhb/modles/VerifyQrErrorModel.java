/*
 * Holds the code, time and reason strings for a failed QR verification.
 */
package com.selveza.yhb.modles;

public class VerifyQrErrorModel {



    private String code;
    private String time;
    private String reason;
}
