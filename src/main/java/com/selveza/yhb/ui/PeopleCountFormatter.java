/*
 * Chart value formatter that truncates toward zero and appends 人, so 12.7 shows as 12人.
 */
package com.selveza.yhb.ui;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class PeopleCountFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return  (int)value + "人" ;
    }
}
