package com.selveza.yhb.utils;

import android.view.View;

/**
 * Binds one click listener to several views. Clicks that follow the previous one within 500 ms
 * are dropped (see ClickUtils.isFastDoubleClick).
 */
public class ClickUtil {

    public interface ClickListener {
        void onClick(View v);
    }

    public static void clicks(final ClickListener listener, View... views) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(500)) {
                    listener.onClick(v);
                }
            }
        };
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(onClickListener);
            }
        }
    }
}
