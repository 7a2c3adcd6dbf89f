/*
 * Finds the three annotated views under the activity's decor view, or under a given root, and
 * assigns them to the activity's fields; a missing view or one of the wrong type makes
 * findRequiredViewAsType throw. unbind clears those fields and the stored activity, and calling it
 * a second time throws IllegalStateException.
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

public class XMGIdCardRuanjieActivity_ViewBinding implements Unbinder {
  private XMGIdCardRuanjieActivity activity;

  @UiThread
  public XMGIdCardRuanjieActivity_ViewBinding(XMGIdCardRuanjieActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public XMGIdCardRuanjieActivity_ViewBinding(XMGIdCardRuanjieActivity activity, View source) {
    this.activity = activity;

    activity.m_imgIdPhoto = Utils.findRequiredViewAsType(source, R.id.imgIdPhoto, "field 'm_imgIdPhoto'", ImageView.class);
    activity.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    activity.loading_alert = Utils.findRequiredViewAsType(source, R.id.loading_alert, "field 'loading_alert'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XMGIdCardRuanjieActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.m_imgIdPhoto = null;
    target.info = null;
    // Once this is null, showAlert skips its update instead of touching a released view.
    target.loading_alert = null;
  }
}
