/* Stand-in for the biometric SDK's logger (not served by any registry): android.util.Log behind a level
 * (android.util.Log priorities; messages below the level are dropped). */
package com.quanetia.android.biometric.core.utils;

import android.util.Log;

public class LogHelper {
    private static final String TAG = "BiometricSDK";
    private static int level = Log.VERBOSE;

    public static int getLevel() {
        return level;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void d(String msg) {
        if (level <= Log.DEBUG) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (level <= Log.INFO) Log.i(TAG, msg);
    }

    public static void w(String msg) {
        if (level <= Log.WARN) Log.w(TAG, msg);
    }

    public static void e(String msg) {
        if (level <= Log.ERROR) Log.e(TAG, msg);
    }

    public static void printStackTrace(Exception e) {
        if (level <= Log.ERROR) Log.e(TAG, e.toString(), e);
    }
}
