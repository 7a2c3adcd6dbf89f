/* Stand-in for MPAndroidChart's AxisBase (not served by any registry): range, label count and label formatter of an
   axis. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private Float axisMinimum;
    private Float axisMaximum;
    private int labelCount = 6;
    private ValueFormatter valueFormatter;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** The set minimum, or the given one when none was set. */
    public float getAxisMinimum(float orElse) {
        return axisMinimum != null ? axisMinimum : orElse;
    }

    public float getAxisMaximum(float orElse) {
        return axisMaximum != null ? axisMaximum : orElse;
    }

    public void setDrawGridLines(boolean enabled) {
        // This stand-in draws no grid lines.
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
