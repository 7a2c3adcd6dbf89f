/*
 * Binds the views of a DataStatistics layout to that object's fields and later clears them,
 * following ButterKnife's Unbinder pattern. The constructor looks up each view by id under the
 * given root view and stores it on the target. unbind nulls the same fields and drops its own
 * target reference, so only the first unbind call succeeds.
 */
package com.selveza.yhb.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selveza.anhui.R;
import com.selveza.yhb.widget.EmptyRecyclerView;

public class DataStatistics_ViewBinding implements Unbinder {
  /**
   * Holds the bound object until unbind; null afterwards is the marker that bindings were already
   * cleared.
   */
  private DataStatistics target;

  @UiThread
  public DataStatistics_ViewBinding(DataStatistics target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, and the
    // quoted field text names the field in that error.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", EmptyRecyclerView.class);
    // The empty view is looked up as a plain View, so any view type under this id is accepted.
    target.empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.tv_qrs_wait_verify_desc = Utils.findRequiredViewAsType(source, R.id.tv_qrs_wait_verify_desc, "field 'tv_qrs_wait_verify_desc'", TextView.class);
    target.tv_qrs_wait_verify_size = Utils.findRequiredViewAsType(source, R.id.tv_qrs_wait_verify_size, "field 'tv_qrs_wait_verify_size'", TextView.class);
    target.upload_container = Utils.findRequiredViewAsType(source, R.id.upload_container, "field 'upload_container'", RelativeLayout.class);
    target.uoload_desc = Utils.findRequiredViewAsType(source, R.id.uoload_desc, "field 'uoload_desc'", TextView.class);
    target.tv_qrs_wait_verify_container = Utils.findRequiredViewAsType(source, R.id.tv_qrs_wait_verify_container, "field 'tv_qrs_wait_verify_container'", RelativeLayout.class);
    target.ig_up_image = Utils.findRequiredViewAsType(source, R.id.ig_up_image, "field 'ig_up_image'", ImageView.class);
    target.questions = Utils.findRequiredViewAsType(source, R.id.questions, "field 'questions'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataStatistics target = this.target;
    // A second unbind reaches this check with a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so even a repeated call ends at the
    // check above.
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.empty_view = null;
    target.tv_qrs_wait_verify_desc = null;
    target.tv_qrs_wait_verify_size = null;
    target.upload_container = null;
    target.uoload_desc = null;
    target.tv_qrs_wait_verify_container = null;
    target.ig_up_image = null;
    target.questions = null;
  }
}
