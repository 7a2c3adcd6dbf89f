/*
 * Shows visitor statistics for the current user and tag as three animated summary numbers and a
 * scrollable grouped bar chart with one appointment bar and one entry bar per list item.
 * onActivityCreated configures the chart, axes, legend and click listeners, then calls loadData,
 * which fetches a StatisticBean, stores it in statistic and calls updateChart. The shared
 * statistic field is read by the x-axis formatter and by the animation callback in startAnim, so
 * labels and numbers always reflect the last successful response. Pull-to-refresh repeats the same
 * loadData path.
 */
package com.selveza.yhb.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalrevel.particlesmasher.ParticleSmasher;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.selveza.anhui.R;
import com.selveza.yhb.http.ProgressResultObserver;
import com.selveza.yhb.http.Result;
import com.selveza.yhb.http.RxSchedulers;
import com.selveza.yhb.manager.UserSession;
import com.selveza.yhb.modles.StatisticBean;
import com.selveza.yhb.ui.PeopleCountFormatter;
import com.selveza.yhb.widget.VerticalRefreshLayout;

import java.util.ArrayList;

public class DataFragment extends BaseFragmentWraper {


    @BindView(R.id.all_ruyuan_num)
    TextView allRuyuanNum;

    @BindView(R.id.all_subscribe_num)
    TextView allSubscribeNum;

    @BindView(R.id.chart1)
    BarChart chart;

    /**
     * Tag sent with the statistic request; stays empty when the fragment has no arguments or no
     * "DataFragment.TAG" key.
     */
    private String tag = "";

    /**
     * Last successful response, or null before the first one; every label and number in this
     * fragment is rendered from it.
     */
    private StatisticBean statistic;

    /**
     * Created in onActivityCreated, so startAnim must not run before that.
     */
    private ParticleSmasher particleSmasher;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_data;
    }

    @BindView(R.id.today_num)
    TextView todayNum;


    @BindView(R.id.today_num_parent)
    FrameLayout todayNumParent;

    /**
     * Must run before loadData so the request carries the tag from the arguments.
     */
    private void readArguments() {
        if (getArguments() == null) {
            return;
        }

        if (getArguments().containsKey("DataFragment.TAG")) {
            tag = getArguments().getString("DataFragment.TAG");
        }
    }


    /**
     * Cleared after a successful load and not read anywhere else in this class.
     */
    private boolean loading = false;
    @BindView(R.id.pull_to_refresh)
    VerticalRefreshLayout pullToRefresh;

    /**
     * The refresh spinner is stopped on both success and failure; a failure leaves statistic and
     * the chart as they were.
     */
    private void loadData() {
        getApi().statistic(UserSession.getUserId(), tag).
                compose(RxSchedulers.observableIO2Main(this))
                .subscribe(new ProgressResultObserver<StatisticBean>(getSelfContext(), false) {

                    @Override
                    public void onFailure(Throwable e, String msg) {

                        pullToRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(Result<StatisticBean> result) {
                        pullToRefresh.setRefreshing(false);

                        loading = false;

                        statistic = result.getData();
                        updateChart();
                    }
                });
    }

    /**
     * Requires onActivityCreated to have assigned xAxis, which holds because loadData is first
     * called at the end of that method.
     */
    private void updateChart() {
        // The number animations start before the empty check, so the three summary numbers are
        // still rewritten when the response has no list items.
        startAnim(allRuyuanNum);
        startAnim(allSubscribeNum);
        startAnim(todayNum);

        if (statistic == null ||
                statistic.getList() == null ||
                statistic.getList().isEmpty()) {
            return;
        }


        // One x unit per list item; with 10 items the axis ends at 10, leaving room for the last
        // group centered on 9.
        xAxis.setAxisMaximum(statistic.getList().size());
        // Caps the visible window at 6 x units, so longer lists are scrolled by dragging, which is
        // enabled while scaling is disabled.
        chart.setVisibleXRange(0, 6);


        ArrayList<BarEntry> appointmentValues = new ArrayList<BarEntry>();
        ArrayList<BarEntry> enterValues = new ArrayList<BarEntry>();


        for (int i = 0; i < statistic.getList().size(); i++) {
            StatisticBean.ListBean dataItem = statistic.getList().get(i);
            // The x value is the list index, which the x-axis formatter turns back into a date
            // with (int) value.
            float x = i;
            appointmentValues.add(new BarEntry(x, dataItem.getAppointment()));
            enterValues.add(new BarEntry(x, dataItem.getEnter()));
        }


        // On refreshes the existing data sets are reused and new values are swapped in. This
        // assumes index 0 is the appointment set and index 1 is the entry set, in the order the
        // else branch creates them.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            BarDataSet appointmentSet = (BarDataSet) chart.getData().getDataSetByIndex(0);
            BarDataSet enterSet = (BarDataSet) chart.getData().getDataSetByIndex(1);
            appointmentSet.setValues(appointmentValues);
            enterSet.setValues(enterValues);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            BarDataSet appointmentSet = new BarDataSet(appointmentValues, "预约人数");
            appointmentSet.setColor(ColorTemplate.rgb("#f1c40f"));
            BarDataSet enterSet = new BarDataSet(enterValues, "入园人数");
            enterSet.setColor(ColorTemplate.rgb("#2ecc71"));
            BarData data = new BarData(appointmentSet,
                    enterSet);
            data.setDrawValues(true);
            data.setValueFormatter(new PeopleCountFormatter());
            data.setValueTextColor(Color.parseColor("#ff000000"));
            data.setValueTextSize(10);
            chart.setData(data);
        }

        // Width and grouping are applied on every update because setValues places each entry at
        // its index again, and groupBars repositions them.
        chart.getBarData().setBarWidth(0.4f);
        // Each group spans 2 × (0.4 + 0.05) + 0.1 = 1.0 x units starting at -0.5, so group i
        // covers i − 0.5 to i + 0.5 and is centered on i. That matches the x-axis formatter's
        // (int) value lookup.
        chart.groupBars(-0.5f, 0.1f, 0.05f);
        chart.invalidate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("数据分析");

        // Runs before loadData so the first request carries the tag.
        readArguments();


        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);


        chart.setHighlightFullBarEnabled(false);

        chart.setDrawValueAboveBar(true);


        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);


        chart.setNoDataText("暂无相关统计数据哦...");

        // Axis references are kept in fields because updateChart later sets the x-axis maximum.
        xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Six x labels are requested without forcing, so the chart may place fewer.
        xAxis.setLabelCount(6, false);

        yAxis = chart.getAxisLeft();
        // Forcing six y labels spreads them evenly from the fixed minimum of 0 to the top of the
        // range.
        yAxis.setLabelCount(6, true);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setSpaceTop(15f);
        yAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);


        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Casting to int truncates toward zero, so a label at 2.7 shows item 2's date.
                // Values between -1 and 1 map to item 0.
                String result = "";
                int index = (int) value;

                if (statistic == null ||
                        statistic.getList() == null) {
                    return result;
                }


                // Positions past the last item get a single space instead of a date; with an empty
                // list every non-negative position takes this branch.
                if (index > statistic.getList().size() - 1) {

                    return " ";
                }

                StatisticBean.ListBean bean = statistic.getList().get(index);

                return bean.getDate();
            }
        });


        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Truncates fractional axis values, so 12.5 is shown as 12 followed by the unit
                // character.
                return (int) value + "人";
            }
        });


        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(true);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(9f);
        legend.setTextSize(11f);
        legend.setXEntrySpace(4f);


        // Plays a 2-second reveal on both axes; no data is set yet, so it affects whatever is
        // drawn first.
        chart.animateXY(2000, 2000);

        particleSmasher = new ParticleSmasher(getSupportActivity());

        // Tapping any number replays its animation, which rewrites it from the current statistic
        // when the animation ends.
        todayNumParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startAnim(todayNum);
            }
        });

        allSubscribeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startAnim(allSubscribeNum);
            }
        });
        allRuyuanNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnim(allRuyuanNum);
            }
        });


        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });


        // Initial load; the chart stays empty and shows the no-data text until this response
        // arrives.
        loadData();
    }

    /**
     * Smashes the view into particles, writes the matching statistic value into it when the
     * animation ends, then shows the view again. The id switch picks which total goes into which
     * view.
     */
    public void startAnim(final TextView textView) {
        particleSmasher.with(textView)
                .setStyle(1).addAnimatorListener(new com.jalrevel.particlesmasher.SmashAnimator.OnAnimatorListener() {
            @Override
            public void onAnimatorEnd() {
                super.onAnimatorEnd();

                // With no response yet, the view is restored with its old text.
                if (statistic != null) {
                    switch (textView.getId()) {
                        case R.id.all_ruyuan_num:
                            // Each bound view is re-checked because the animation can end after
                            // unbind has cleared the fields.
                            if (allRuyuanNum != null) {
                                allRuyuanNum.setText("总入园人数\n" + statistic.getTotalEnter());
                            }
                            break;
                        case R.id.all_subscribe_num:
                            if (allSubscribeNum != null) {
                                allSubscribeNum.setText("总预约人数\n" + statistic.getTotalAppointment());
                            }
                            break;
                        case R.id.today_num:
                            if (todayNum != null) {
                                todayNum.setText("今日入园数\n" + statistic.getTodayEnter());
                            }
                            break;

                    }
                }
                particleSmasher.reShowView(textView);

            }

            @Override
            public void onAnimatorStart() {
                super.onAnimatorStart();
            }
        }).start();
    }

    private XAxis xAxis;

    private YAxis yAxis;

}
