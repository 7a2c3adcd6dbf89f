/*
 * Connects FaceDetectActivity's view fields to the views of its layout when constructed, and
 * undoes this in unbind. Each field is looked up by id under the source view and cast to the
 * field's type, so construction fails if a view is missing or has another type. unbind may be
 * called at most once, and afterwards the activity's fields are null.
 */
package com.selveza.yhb.face_detect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.aip.face.TexturePreviewView;
import com.selveza.anhui.R;
import com.selveza.yhb.face_detect.widget.FaceRoundView;

/**
 * Binds the annotated view fields of FaceDetectActivity and clears them again on unbind.
 */
public class FaceDetectActivity_ViewBinding implements Unbinder {
  private FaceDetectActivity target;

  @UiThread
  public FaceDetectActivity_ViewBinding(FaceDetectActivity target) {
    // With no source given, lookups search the whole window from its decor view, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceDetectActivity_ViewBinding(FaceDetectActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is absent or the view is
    // not of the given class.
    target.previewView = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'previewView'", TexturePreviewView.class);
    target.rectView = Utils.findRequiredViewAsType(source, R.id.rect_view, "field 'rectView'", FaceRoundView.class);
    target.mInitView = Utils.findRequiredViewAsType(source, R.id.camera_layout, "field 'mInitView'", FrameLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.change_verify_btn = Utils.findRequiredViewAsType(source, R.id.change_verify_btn, "field 'change_verify_btn'", LinearLayout.class);
    target.again_verify = Utils.findRequiredViewAsType(source, R.id.again_verify, "field 'again_verify'", LinearLayout.class);
    target.take_pic = Utils.findRequiredViewAsType(source, R.id.take_pic, "field 'take_pic'", TextView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name_text_view, "field 'nameTextView'", TextView.class);
    target.mSuccessView = Utils.findRequiredViewAsType(source, R.id.success_image, "field 'mSuccessView'", ImageView.class);
    target.face_progress = Utils.findRequiredViewAsType(source, R.id.face_progress, "field 'face_progress'", ImageView.class);
    target.status_alert_view = Utils.findRequiredViewAsType(source, R.id.status_alert_view, "field 'status_alert_view'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceDetectActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes every later call fail the check above.
    this.target = null;

    // Once these are null the activity no longer holds the views, and any code that touches them
    // afterwards sees null.
    target.previewView = null;
    target.rectView = null;
    target.mInitView = null;
    target.rootView = null;
    target.change_verify_btn = null;
    target.again_verify = null;
    target.take_pic = null;
    target.nameTextView = null;
    target.mSuccessView = null;
    target.face_progress = null;
    target.status_alert_view = null;
  }
}
