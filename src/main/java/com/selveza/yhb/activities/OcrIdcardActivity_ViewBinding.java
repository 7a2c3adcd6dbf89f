/*
 * Binds the activity's eight view fields to views found by id under a root view. Each lookup goes
 * through the ButterKnife required-view helper, which checks the view's presence and type. unbind
 * nulls every field and can run only once.
 */
package com.selveza.yhb.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.ocr.ui.camera.CameraView;
import com.selveza.anhui.R;
import com.selveza.yhb.widget.IdCardInputView;
import com.selveza.yhb.widget.KeyBoardView;

public class OcrIdcardActivity_ViewBinding implements Unbinder {
  private OcrIdcardActivity target;

  @UiThread
  public OcrIdcardActivity_ViewBinding(OcrIdcardActivity target) {
    // Uses the window's decor view as the lookup root for the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OcrIdcardActivity_ViewBinding(OcrIdcardActivity target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", FrameLayout.class);
    target.keyboard = Utils.findRequiredViewAsType(source, R.id.keyboard, "field 'keyboard'", KeyBoardView.class);
    target.idCardInputView = Utils.findRequiredViewAsType(source, R.id.idcardInputView, "field 'idCardInputView'", IdCardInputView.class);
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", CameraView.class);
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    target.reScan = Utils.findRequiredViewAsType(source, R.id.reScan, "field 'reScan'", TextView.class);
    target.can_not_scan = Utils.findRequiredViewAsType(source, R.id.can_not_scan, "field 'can_not_scan'", TextView.class);
    target.tv_hand_takpic = Utils.findRequiredViewAsType(source, R.id.tv_hand_takpic, "field 'tv_hand_takpic'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OcrIdcardActivity target = this.target;
    // A second call fails fast, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.root = null;
    target.keyboard = null;
    target.idCardInputView = null;
    target.cameraView = null;
    target.tv_submit = null;
    target.reScan = null;
    target.can_not_scan = null;
    target.tv_hand_takpic = null;
  }
}
