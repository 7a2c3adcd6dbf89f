/*
 * Binds the eight header and menu views of MainFragment's layout to the fragment's fields, and
 * clears them again. The constructor looks up each view by id in the given root view and stores it
 * on the target, and unbind() reverses this so the fragment no longer holds views once they are
 * torn down.
 */
package com.selveza.yhb.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selveza.anhui.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;
  
  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View view) {
    // The target is kept so that unbind() can find the same fragment later. A null target is what
    // marks the bindings as already cleared.
    this.target = target;
    // Each lookup is required: a missing id, or a view of the wrong class, fails at once with an
    // exception that names the field from the description string, instead of leaving a null field.
    target.tv_userName = Utils.findRequiredViewAsType(view, R.id.tv_userName, "field 'tv_userName'", TextView.class);
    target.debug_test = Utils.findRequiredViewAsType(view, R.id.debug_test, "field 'debug_test'", TextView.class);
    target.linearLayoutFace = Utils.findRequiredViewAsType(view, R.id.linearLayout_face, "field 'linearLayoutFace'", LinearLayout.class);
    target.linearLayoutQrcode = Utils.findRequiredViewAsType(view, R.id.linearLayout_qrcode, "field 'linearLayoutQrcode'", LinearLayout.class);
    target.linearLayoutIdcard = Utils.findRequiredViewAsType(view, R.id.linearLayout_idcard, "field 'linearLayoutIdcard'", LinearLayout.class);
    target.mainTopIv = Utils.findRequiredViewAsType(view, R.id.main_top_iv, "field 'mainTopIv'", ImageView.class);
    target.question = Utils.findRequiredViewAsType(view, R.id.question, "field 'question'", TextView.class);
    target.company = Utils.findRequiredViewAsType(view, R.id.company, "field 'company'", TextView.class);
  }
  
  @Override
  @CallSuper
  public void unbind() {
    // unbind() can succeed only once. The first call nulls the target and every bound field. A
    // second call finds the target already null and throws.
    MainFragment mainFragment = this.target;
    if (mainFragment != null) {
      this.target = null;
      mainFragment.tv_userName = null;
      mainFragment.debug_test = null;
      mainFragment.linearLayoutFace = null;
      mainFragment.linearLayoutQrcode = null;
      mainFragment.linearLayoutIdcard = null;
      mainFragment.mainTopIv = null;
      mainFragment.question = null;
      mainFragment.company = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
