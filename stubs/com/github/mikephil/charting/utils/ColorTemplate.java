/* Stand-in for MPAndroidChart's ColorTemplate (not served by any registry): colour helpers. */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /** "#rrggbb" (or "rrggbb") to an opaque colour. */
    public static int rgb(String hex) {
        return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
    }
}
