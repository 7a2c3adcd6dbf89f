/*
 * Connects the fields of VerifyQrErrorAdapter.ViewHolder to the views of one row. The constructor
 * looks up each id in the row view and stores the result in the matching holder field, and unbind
 * sets those fields back to null. ButterKnife.bind in the holder's constructor creates this
 * object, and unbind may be called only once.
 */
package com.selveza.yhb.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selveza.anhui.R;

public class VerifyQrErrorAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; unbind sets it to null, which marks the bindings as cleared.
   */
  private VerifyQrErrorAdapter.ViewHolder target;

  @UiThread
  public VerifyQrErrorAdapter$ViewHolder_ViewBinding(VerifyQrErrorAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row or the view has another
    // type, and the message names the field from the description string. A layout mismatch
    // therefore shows up at bind time instead of as a later null.
    target.wait_upload_qr_code_desc = Utils.findRequiredViewAsType(source, R.id.wait_upload_qr_code_desc, "field 'wait_upload_qr_code_desc'", TextView.class);
    target.wait_upload_qr_code = Utils.findRequiredViewAsType(source, R.id.wait_upload_qr_code, "field 'wait_upload_qr_code'", TextView.class);
    target.tv_save_qr_time_desc = Utils.findRequiredViewAsType(source, R.id.tv_save_qr_time_desc, "field 'tv_save_qr_time_desc'", TextView.class);
    target.tv_save_qr_time = Utils.findRequiredViewAsType(source, R.id.tv_save_qr_time, "field 'tv_save_qr_time'", TextView.class);
    // bottom_line is a plain View, so only its presence is checked, not its type.
    target.bottom_line = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottom_line'");
    target.tv_error_reason_desc = Utils.findRequiredViewAsType(source, R.id.tv_error_reason_desc, "field 'tv_error_reason_desc'", TextView.class);
    target.tv_error_reason = Utils.findRequiredViewAsType(source, R.id.tv_error_reason, "field 'tv_error_reason'", TextView.class);
    target.all_container = Utils.findRequiredViewAsType(source, R.id.all_container, "field 'all_container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyQrErrorAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references means the holder no longer keeps these views alive.
    target.wait_upload_qr_code_desc = null;
    target.wait_upload_qr_code = null;
    target.tv_save_qr_time_desc = null;
    target.tv_save_qr_time = null;
    target.bottom_line = null;
    target.tv_error_reason_desc = null;
    target.tv_error_reason = null;
    target.all_container = null;
  }
}
