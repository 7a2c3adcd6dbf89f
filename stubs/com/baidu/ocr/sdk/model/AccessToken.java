/* Stand-in for the Baidu OCR SDK's AccessToken (not served by any registry). This stand-in never grants one. */
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
