/* Stand-in for MPAndroidChart's BarEntry (not served by any registry): one bar's value at an x position. */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
