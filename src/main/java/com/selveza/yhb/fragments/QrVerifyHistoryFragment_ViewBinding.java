/*
 * Binds the record list, its empty placeholder and the refresh layout of QrVerifyHistoryFragment,
 * and clears them in unbind(). Lookups fail immediately if an id is missing or has the wrong
 * class.
 */
package com.selveza.yhb.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selveza.anhui.R;
import com.selveza.yhb.widget.EmptyRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class QrVerifyHistoryFragment_ViewBinding implements Unbinder {
  private QrVerifyHistoryFragment target;
  
  @UiThread
  public QrVerifyHistoryFragment_ViewBinding(QrVerifyHistoryFragment target, View view) {
    this.target = target;
    target.recycleView = Utils.findRequiredViewAsType(view, R.id.recycleView, "field 'recycleView'", EmptyRecyclerView.class);
    // The empty placeholder is looked up as a plain View because the fragment only passes it to
    // setEmptyView.
    target.empty_view = Utils.findRequiredView(view, R.id.empty_view, "field 'empty_view'");
    target.refreshLayout = Utils.findRequiredViewAsType(view, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }
  
  @Override
  @CallSuper
  public void unbind() {
    // unbind() works only once. It nulls the target and the three fields, and any later call
    // throws.
    QrVerifyHistoryFragment qrVerifyHistoryFragment = this.target;
    if (qrVerifyHistoryFragment != null) {
      this.target = null;
      qrVerifyHistoryFragment.recycleView = null;
      qrVerifyHistoryFragment.empty_view = null;
      qrVerifyHistoryFragment.refreshLayout = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
