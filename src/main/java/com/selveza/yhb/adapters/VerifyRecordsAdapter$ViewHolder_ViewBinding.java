/*
 * Connects the four text fields of VerifyRecordsAdapter.ViewHolder to the views of one record row.
 * The constructor looks up each id and stores the view in its field, and unbind clears the fields.
 * ButterKnife.bind in the holder constructor creates it, and unbind is allowed only once.
 */
package com.selveza.yhb.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selveza.anhui.R;

public class VerifyRecordsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VerifyRecordsAdapter.ViewHolder target;

  @UiThread
  public VerifyRecordsAdapter$ViewHolder_ViewBinding(VerifyRecordsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws at bind time, naming the field, if the id is absent or the view is not a TextView.
    target.valueVerifyTime = Utils.findRequiredViewAsType(source, R.id.value_verify_time, "field 'valueVerifyTime'", TextView.class);
    target.valueUserName = Utils.findRequiredViewAsType(source, R.id.value_user_name, "field 'valueUserName'", TextView.class);
    target.valueUserPhone = Utils.findRequiredViewAsType(source, R.id.value_user_phone, "field 'valueUserPhone'", TextView.class);
    target.valueUserIdcard = Utils.findRequiredViewAsType(source, R.id.value_user_idcard, "field 'valueUserIdcard'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyRecordsAdapter.ViewHolder target = this.target;
    // A repeated unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field so the holder stops referencing the row's views.
    target.valueVerifyTime = null;
    target.valueUserName = null;
    target.valueUserPhone = null;
    target.valueUserIdcard = null;
  }
}
