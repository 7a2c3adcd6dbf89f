/* Stand-in for MPAndroidChart's BarChart (not served by any registry): a plain View that holds the data, axes and
   legend it is given and draws simple bars with their value labels, the axis labels and the legend in onDraw. It
   shows the first visible-x-range units (no touch, drag, zoom or animation); without data it shows the no-data text. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class BarChart extends View {
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String noDataText = "No chart data available.";
    private boolean drawValueAboveBar = true;
    private float visibleXRangeMaximum;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /**
     * The right axis is kept here but never drawn and never used to scale the bars, whereas
     * MPAndroidChart draws it for as long as it stays enabled, which it is by default.
     */
    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /**
     * Only the maximum is stored and the minimum range is ignored here, while MPAndroidChart also
     * applies the minimum as a limit on zooming out.
     */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        visibleXRangeMaximum = maxXRange;
    }

    public BarData getData() {
        return data;
    }

    public BarData getBarData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data != null) {
            data.groupBars(fromX, groupSpace, barSpace);
        }
    }

    private static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() {
    };

    private static String label(ValueFormatter formatter, float value, AxisBase axis) {
        if (formatter == null) {
            formatter = DEFAULT_FORMATTER;
        }
        return axis != null ? formatter.getAxisLabel(value, axis) : formatter.getFormattedValue(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        int w = getWidth();
        int h = getHeight();
        boolean empty = true;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0f, yMax = 0f;
        if (data != null) {
            for (int i = 0; i < data.getDataSetCount(); i++) {
                for (BarEntry e : data.getDataSetByIndex(i).getValues()) {
                    empty = false;
                    xMin = Math.min(xMin, e.getX() - data.getBarWidth() / 2f);
                    xMax = Math.max(xMax, e.getX() + data.getBarWidth() / 2f);
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
            }
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(12 * dp);
        if (empty) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, w / 2f, h / 2f, paint);
            return;
        }
        xMin = xAxis.getAxisMinimum(xMin);
        xMax = xAxis.getAxisMaximum(xMax);
        if (visibleXRangeMaximum > 0 && xMax - xMin > visibleXRangeMaximum) {
            xMax = xMin + visibleXRangeMaximum;
        }
        yMin = axisLeft.getAxisMinimum(yMin);
        yMax = axisLeft.getAxisMaximum(yMax + (yMax - yMin) * axisLeft.getSpaceTop() / 100f);
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        // The left margin is a fixed 40dp when the left axis is on, so wide y labels can run off
        // the edge; MPAndroidChart instead sizes its offsets to fit the widest label.
        float left = (axisLeft.isEnabled() ? 40 : 8) * dp, right = w - 8 * dp, top = 24 * dp, bottom = h - 20 * dp;
        float xScale = (right - left) / (xMax - xMin), yScale = (bottom - top) / (yMax - yMin);

        // y labels, evenly spaced
        paint.setTextSize(axisLeft.getTextSize() * dp);
        paint.setTextAlign(Paint.Align.RIGHT);
        int yCount = Math.max(2, axisLeft.getLabelCount());
        for (int i = 0; axisLeft.isEnabled() && i < yCount; i++) {
            float v = yMin + i * (yMax - yMin) / (yCount - 1);
            canvas.drawText(label(axisLeft.getValueFormatter(), v, axisLeft), left - 4 * dp, bottom - (v - yMin) * yScale, paint);
        }
        // x labels on whole x positions, at most labelCount of them
        paint.setTextSize(xAxis.getTextSize() * dp);
        paint.setTextAlign(Paint.Align.CENTER);
        int step = Math.max(1, (int) Math.ceil((xMax - xMin) / Math.max(1, xAxis.getLabelCount())));
        for (int x = (int) Math.ceil(xMin); xAxis.isEnabled() && x <= xMax; x += step) {
            canvas.drawText(label(xAxis.getValueFormatter(), x, xAxis), left + (x - xMin) * xScale, h - 4 * dp, paint);
        }
        canvas.drawLine(left, bottom, right, bottom, paint);

        // bars and their values
        canvas.save();
        canvas.clipRect(left, 0, right, bottom);
        float half = data.getBarWidth() / 2f;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            for (BarEntry e : set.getValues()) {
                float x0 = left + (e.getX() - half - xMin) * xScale, x1 = left + (e.getX() + half - xMin) * xScale;
                float y = bottom - (e.getY() - yMin) * yScale;
                paint.setColor(set.getColor());
                canvas.drawRect(x0, Math.min(y, bottom), x1, Math.max(y, bottom), paint);
                if (data.isDrawValuesEnabled()) {
                    paint.setColor(data.getValueTextColor());
                    paint.setTextSize(data.getValueTextSize() * dp);
                    float ty = drawValueAboveBar ? y - 3 * dp : y + paint.getTextSize() + 2 * dp;
                    canvas.drawText(label(data.getValueFormatter(), e.getY(), null), (x0 + x1) / 2f, ty, paint);
                }
            }
        }
        canvas.restore();

        // legend: one row of square forms with the set labels, top right
        if (legend.isEnabled()) {
            paint.setTextSize(legend.getTextSize() * dp);
            paint.setTextAlign(Paint.Align.LEFT);
            float form = legend.getFormSize() * dp, gap = legend.getXEntrySpace() * dp, total = 0;
            for (int i = 0; i < data.getDataSetCount(); i++) {
                total += form + 4 * dp + paint.measureText(String.valueOf(data.getDataSetByIndex(i).getLabel())) + gap;
            }
            float x = right - total + gap;
            float baseline = top - 8 * dp;
            for (int i = 0; i < data.getDataSetCount(); i++) {
                BarDataSet set = data.getDataSetByIndex(i);
                paint.setColor(set.getColor());
                canvas.drawRect(x, baseline - form, x + form, baseline, paint);
                x += form + 4 * dp;
                paint.setColor(Color.DKGRAY);
                canvas.drawText(String.valueOf(set.getLabel()), x, baseline, paint);
                x += paint.measureText(String.valueOf(set.getLabel())) + gap;
            }
        }
    }
}
