/*
 * Connects DataFragment's bound fields to views in an inflated layout and disconnects them again.
 * The constructor looks up each of the six views by id, and unbind nulls them so the fragment
 * stops referencing its views.
 */
package com.selveza.yhb.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.selveza.anhui.R;
import com.selveza.yhb.widget.VerticalRefreshLayout;

public class DataFragment_ViewBinding implements Unbinder {
  private DataFragment target;

  @UiThread
  public DataFragment_ViewBinding(DataFragment target, View source) {
    this.target = target;

    target.todayNum = Utils.findRequiredViewAsType(source, R.id.today_num, "field 'todayNum'", TextView.class);
    target.todayNumParent = Utils.findRequiredViewAsType(source, R.id.today_num_parent, "field 'todayNumParent'", FrameLayout.class);
    target.allSubscribeNum = Utils.findRequiredViewAsType(source, R.id.all_subscribe_num, "field 'allSubscribeNum'", TextView.class);
    target.allRuyuanNum = Utils.findRequiredViewAsType(source, R.id.all_ruyuan_num, "field 'allRuyuanNum'", TextView.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart1, "field 'chart'", BarChart.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pullToRefresh'", VerticalRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataFragment target = this.target;
    // Clearing target first means a second unbind call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.todayNum = null;
    target.todayNumParent = null;
    target.allSubscribeNum = null;
    target.allRuyuanNum = null;
    target.chart = null;
    target.pullToRefresh = null;
  }
}
