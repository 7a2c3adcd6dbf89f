/* Stand-in for the charge-service client library's logger (not served by any registry): android.util.Log,
 * with trace() logging the calling method while tracing is on. */
package com.brivavio.chargelibary;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "ChargeLib";
    private static boolean traceEnabled;
    private static boolean debugEnabled;

    public static void enableTrace(boolean enable) {
        traceEnabled = enable;
    }

    public static void enableDebug(boolean enable) {
        debugEnabled = enable;
    }

    public static void trace() {
        if (traceEnabled) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            Log.d(TAG, caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
        }
    }

    public static void d(String msg) {
        if (debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
