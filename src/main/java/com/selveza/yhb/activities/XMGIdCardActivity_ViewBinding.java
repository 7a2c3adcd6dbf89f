/*
 * ButterKnife view binding for XMGIdCardActivity. The constructors look up the photo, info and
 * loading-label views, from the window's decor view or a given root, and assign them to the
 * activity's fields. unbind nulls those fields and works once only.
 */
package com.selveza.yhb.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selveza.anhui.R;

public class XMGIdCardActivity_ViewBinding implements Unbinder {
  private XMGIdCardActivity target;

  @UiThread
  public XMGIdCardActivity_ViewBinding(XMGIdCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public XMGIdCardActivity_ViewBinding(XMGIdCardActivity target, View source) {
    this.target = target;

    target.m_imgIdPhoto = Utils.findRequiredViewAsType(source, R.id.imgIdPhoto, "field 'm_imgIdPhoto'", ImageView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.loading_alert = Utils.findRequiredViewAsType(source, R.id.loading_alert, "field 'loading_alert'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XMGIdCardActivity target = this.target;
    // A second unbind throws, because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_imgIdPhoto = null;
    target.info = null;
    target.loading_alert = null;
  }
}
