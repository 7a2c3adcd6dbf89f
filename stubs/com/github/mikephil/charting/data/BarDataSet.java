/* Stand-in for MPAndroidChart's BarDataSet (not served by any registry): a labelled series of bars in one colour. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
    private List<BarEntry> values;
    private final String label;
    private int color = Color.rgb(140, 234, 255);

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values != null ? values : new ArrayList<BarEntry>();
        this.label = label;
    }

    public void setValues(List<BarEntry> values) {
        this.values = values != null ? values : new ArrayList<BarEntry>();
    }

    public List<BarEntry> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
