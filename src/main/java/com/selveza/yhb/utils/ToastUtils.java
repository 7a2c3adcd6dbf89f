package com.selveza.yhb.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.selveza.yhb.application.BaseApplication;

/**
 * Short toast on the application context; from another thread it is posted to the main thread.
 */
public class ToastUtils {

    public static void showToast(final String message) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
