/* Stand-in for the Baidu OCR SDK's OCR entry (not served by any registry). The token/licence init stays in force and
   refuses: the vendor's licence verifier is not here and no licence file ships, so initAccessToken() calls the error
   callback (on the main looper) and getLicense() gives null. */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

public class OCR {
    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError("OCR licence check failed: no licence"));
            }
        });
    }

    public String getLicense() {
        return null;
    }
}
