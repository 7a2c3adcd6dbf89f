/*
 * Connects a PositiveDialog.ViewHolder to its views. The constructor looks up the message text,
 * title text and OK button by id inside source and stores them in the holder's fields. It also
 * routes clicks on the button to clickBtnGo through a debouncing listener. unbind reverses all of
 * this and can succeed only once per binding.
 */
package com.selveza.yhb.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selveza.anhui.R;

public class PositiveDialog$ViewHolder_ViewBinding implements Unbinder {
  private PositiveDialog.ViewHolder target;

  /**
   * Kept so unbind can still detach the click listener after the holder's button field has been
   * cleared.
   */
  private View clickView;

  @UiThread
  public PositiveDialog$ViewHolder_ViewBinding(final PositiveDialog.ViewHolder target,
      View source) {
    this.target = target;

    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'clickBtnGo'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnGo(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PositiveDialog.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMsg = null;
    target.tvTitle = null;
    target.btnOk = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
