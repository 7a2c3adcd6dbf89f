/*
 * Supplies the popup that an MPAndroidChart chart draws over a highlighted point. The chart calls
 * refreshContent with the selected entry, which fills the text view from the caller's x-axis
 * formatter and the y value. getOffset then places the popup centred above the touched point. The
 * formatter is passed in so the label matches the chart's own axis labels.
 */
package com.selveza.yhb.modles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.selveza.anhui.R;

import java.text.DecimalFormat;

@SuppressLint("ViewConstructor")
public class TestXYMarkerView extends MarkerView {
    private final ValueFormatter xAxisValueFormatter;
    private final DecimalFormat format;
    private final TextView tvContent;


    public TestXYMarkerView(Context context, ValueFormatter xAxisValueFormatter) {
        super(context, R.layout.custom_marker_view);

        this.xAxisValueFormatter = xAxisValueFormatter;
        tvContent = findViewById(R.id.tvContent);
        // The pattern '###.0' always prints exactly one decimal digit and drops a leading zero, so
        // a y of 1234 prints '1234.0' and 0.5 prints '.5'.
        format = new DecimalFormat("###.0");
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // The text reads '<x label>入园人数为<y>' (entry count is). For example, x label 'Mon' and y 56
        // give 'Mon入园人数为56.0'.
        tvContent.setText(String.format("%s入园人数为%s", xAxisValueFormatter.getFormattedValue(e.getX()), format.format(e.getY())));

        // The base call comes after the text is set so that MarkerView re-measures and lays out
        // the view with the new, possibly longer, content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Negative offsets move the popup left by half its width and up by its full height, using
        // integer division. A 200×80 view drawn at point (x, y) gets its top-left at (x−100,
        // y−80).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
