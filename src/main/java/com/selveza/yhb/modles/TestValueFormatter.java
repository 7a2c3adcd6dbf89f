/*
 * Formats MPAndroidChart labels: on the X axis a float becomes a month/day date, and on the Y axis
 * a whole number followed by the suffix.
 */
package com.selveza.yhb.modles;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;

public class TestValueFormatter extends ValueFormatter {


    private final SimpleDateFormat mFormat;
    private String suffix;
    public TestValueFormatter(String suffix) {
        // DateFormat.format(Object) accepts a Number and treats it as milliseconds since the
        // epoch, so every value passed in is read that way. The output uses the default locale and
        // time zone.
        mFormat = new SimpleDateFormat("MM/dd");
        this.suffix = suffix;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        if (axis instanceof XAxis) {
            return mFormat.format(value);
        } else if (axis instanceof YAxis) {
            // The cast truncates toward zero, so 12.7 with suffix "人" gives "12人".
            return (int)value + suffix;
        } else {
            return mFormat.format(value);
        }
    }

    @Override
    public String getFormattedValue(float value) {
        // Unlike getAxisLabel, this appends the suffix to the date text.
        return mFormat.format(value) + suffix;
    }
}
