/* Stand-in for MPAndroidChart's YAxis (not served by any registry); labels are drawn outside the chart, on the left. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    /** Space above the highest value, in percent of the value range. */
    private float spaceTop = 10f;

    public void setPosition(YAxisLabelPosition position) {
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }
}
