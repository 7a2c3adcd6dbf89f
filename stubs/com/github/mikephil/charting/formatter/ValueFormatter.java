/* Stand-in for MPAndroidChart's ValueFormatter (not served by any registry): turns chart values and axis positions
   into label text; the app overrides getFormattedValue/getAxisLabel. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return new DecimalFormat("0.#").format(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
