/*
 * Connects the fields of WaitToUploadVerifyAdapter.ViewHolder to the views of one pending-upload
 * row. The constructor finds each required id in the row view and assigns it, and unbind sets
 * every field back to null. ButterKnife.bind in the holder constructor creates it, and unbind may
 * run only once.
 */
package com.selveza.yhb.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selveza.anhui.R;

public class WaitToUploadVerifyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WaitToUploadVerifyAdapter.ViewHolder target;

  @UiThread
  public WaitToUploadVerifyAdapter$ViewHolder_ViewBinding(WaitToUploadVerifyAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws during binding, naming the field, if the id is missing or the view is not a TextView,
    // so layout mismatches fail early.
    target.wait_upload_qr_code_desc = Utils.findRequiredViewAsType(source, R.id.wait_upload_qr_code_desc, "field 'wait_upload_qr_code_desc'", TextView.class);
    target.wait_upload_qr_code = Utils.findRequiredViewAsType(source, R.id.wait_upload_qr_code, "field 'wait_upload_qr_code'", TextView.class);
    target.tv_save_qr_time_desc = Utils.findRequiredViewAsType(source, R.id.tv_save_qr_time_desc, "field 'tv_save_qr_time_desc'", TextView.class);
    target.tv_save_qr_time = Utils.findRequiredViewAsType(source, R.id.tv_save_qr_time, "field 'tv_save_qr_time'", TextView.class);
    // Typed as a plain View, so only its presence is checked.
    target.bottom_line = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottom_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitToUploadVerifyAdapter.ViewHolder target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the row's views be released even if the holder lives on.
    target.wait_upload_qr_code_desc = null;
    target.wait_upload_qr_code = null;
    target.tv_save_qr_time_desc = null;
    target.tv_save_qr_time = null;
    target.bottom_line = null;
  }
}
