/*
 * Gives views feedback through their alpha. One shared touch listener dims a view to 0.6 while it
 * is pressed and restores it on release or cancel. Two helpers change the enabled state together
 * with alpha 0.5 or full alpha.
 */
package com.selveza.yhb.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Visual feedback for clickable views: dimmed while pressed, and dimmed while disabled.
 */
public class ViewFocusUtils {

    private static final View.OnTouchListener PRESS_FEEDBACK = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.6f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
            }
            // not consumed, so the view's click handling still runs
            return false;
        }
    };

    public static void setViewFocusChanged(View... views) {
        for (View view : views) {
            if (view != null) {
                // This replaces any touch listener the view had before. A single instance serves
                // every view because it keeps no state of its own.
                view.setOnTouchListener(PRESS_FEEDBACK);
            }
        }
    }

    public static void disableViewReduceOpacity(View view) {
        view.setEnabled(false);
        view.setAlpha(0.5f);
    }

    public static void enableViewRestoreOpacity(View view) {
        view.setEnabled(true);
        view.setAlpha(1f);
    }
}
