/*
 * Binds the record list and its empty placeholder of VerifyQrErrorListFragment, and clears both in
 * unbind(). Each lookup fails at once if its id is missing from the layout.
 */
package com.selveza.yhb.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selveza.anhui.R;
import com.selveza.yhb.widget.EmptyRecyclerView;

public class VerifyQrErrorListFragment_ViewBinding implements Unbinder {
  private VerifyQrErrorListFragment target;
  
  @UiThread
  public VerifyQrErrorListFragment_ViewBinding(VerifyQrErrorListFragment target, View view) {
    this.target = target;
    target.recycle_view = Utils.findRequiredViewAsType(view, R.id.recycle_view, "field 'recycle_view'", EmptyRecyclerView.class);
    target.empty_view = Utils.findRequiredView(view, R.id.empty_view, "field 'empty_view'");
  }
  
  @Override
  @CallSuper
  public void unbind() {
    // unbind() can succeed only once. It nulls the target and both fields, and a second call
    // throws.
    VerifyQrErrorListFragment verifyQrErrorListFragment = this.target;
    if (verifyQrErrorListFragment != null) {
      this.target = null;
      verifyQrErrorListFragment.recycle_view = null;
      verifyQrErrorListFragment.empty_view = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
