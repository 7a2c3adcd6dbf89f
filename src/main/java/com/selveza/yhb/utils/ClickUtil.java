package com.selveza.yhb.utils;

import android.view.View;

/**
 * Binds one click listener to several views. Clicks that follow the previous one within 500 ms
 * are dropped, by the rule of ClickUtils.isFastDoubleClick but with a last-click time of its own.
 */
public class ClickUtil {

    private static long lastClickTime;

    public interface ClickListener {
        void onClick(View v);
    }

    public static void clicks(final ClickListener listener, View... views) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                long gap = time - lastClickTime;
                if (0 < gap && gap < 500) {
                    return;
                }
                lastClickTime = time;
                listener.onClick(v);
            }
        };
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(onClickListener);
            }
        }
    }
}
