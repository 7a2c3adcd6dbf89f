/*
 * Binds the pending-record list, its empty placeholder, the count badge and the upload button of
 * WaitToUploadVerifyFragment, and clears them in unbind(). Every lookup is required: a missing id
 * or a view of the wrong class fails with an exception that names the field.
 */
package com.selveza.yhb.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selveza.anhui.R;
import com.selveza.yhb.widget.EmptyRecyclerView;

public class WaitToUploadVerifyFragment_ViewBinding implements Unbinder {
  private WaitToUploadVerifyFragment target;
  
  @UiThread
  public WaitToUploadVerifyFragment_ViewBinding(WaitToUploadVerifyFragment target, View view) {
    this.target = target;
    target.recycle_view = Utils.findRequiredViewAsType(view, R.id.recycle_view, "field 'recycle_view'", EmptyRecyclerView.class);
    // The empty placeholder needs only View, because it is only handed to setEmptyView.
    target.empty_view = Utils.findRequiredView(view, R.id.empty_view, "field 'empty_view'");
    target.tv_unUpload_size = Utils.findRequiredViewAsType(view, R.id.tv_unUpload_size, "field 'tv_unUpload_size'", TextView.class);
    target.upload = Utils.findRequiredViewAsType(view, R.id.upload, "field 'upload'", TextView.class);
  }
  
  @Override
  @CallSuper
  public void unbind() {
    // unbind() can run successfully once. It nulls the target and all four fields, and a second
    // call throws.
    WaitToUploadVerifyFragment waitToUploadVerifyFragment = this.target;
    if (waitToUploadVerifyFragment != null) {
      this.target = null;
      waitToUploadVerifyFragment.recycle_view = null;
      waitToUploadVerifyFragment.empty_view = null;
      waitToUploadVerifyFragment.tv_unUpload_size = null;
      waitToUploadVerifyFragment.upload = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
