/*
 * Detects repeated taps by comparing the current wall-clock time with one static timestamp shared
 * by both overloads; a gap strictly between 0 and the window (2000 ms, or the caller's value)
 * counts as a fast repeat.
 */
package com.selveza.yhb.utils;

public class ClickUtils {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 2000) {
            // 可以自行修改2000这个时间来体验不同的快速点击时间间隔
            return true;
        }
        // Only accepted clicks move the timestamp, so a burst of rejected taps is measured from
        // the first tap.
        lastClickTime = time;
        return false;
    }

    /**
     * @param time 时间间隔判断
     */
    public static boolean isFastDoubleClick(long time) {
        long t1 = System.currentTimeMillis();
        long t = t1 - lastClickTime;
        if (0 < t && t < time) {
            return true;
        }
        lastClickTime = t1;
        return false;
    }

}
