/*
 * Connects a FaceAlertDialog.ViewHolder to the views of its layout. The constructor fetches eight
 * required views under source, storing each in the holder's field of the same name. It wires only
 * btn_ok to clickBtnGo through a debouncing listener. unbind clears those fields and detaches that
 * listener, and a second call throws.
 */
package com.selveza.yhb.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selveza.anhui.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FaceAlertDialog$ViewHolder_ViewBinding implements Unbinder {
    private FaceAlertDialog.ViewHolder target;
    /**
     * The only view with a click listener, so it is the only one kept for unbind.
     */
    private View btnOkView;

    @UiThread
    public FaceAlertDialog$ViewHolder_ViewBinding(final FaceAlertDialog.ViewHolder target, View source) {
        this.target = target;
        // Each lookup throws if the id is absent or the view has another type, so layout
        // mismatches fail as soon as the dialog is built.
        target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
        target.face_jihuo = Utils.findRequiredViewAsType(source, R.id.face_jihuo, "field 'face_jihuo'", CircleImageView.class);
        target.face_ruyuan = Utils.findRequiredViewAsType(source, R.id.face_ruyuan, "field 'face_ruyuan'", CircleImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'clickBtnGo'");
        target.btn_ok = Utils.castView(view, R.id.btn_ok, "field 'btn_ok'", Button.class);
        btnOkView = view;
        // Debouncing drops a click that arrives while an earlier debounced click is still being
        // handled, so a double tap cannot call clickBtnGo twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnGo(v);
            }
        });
        // The remaining lookups are independent of the button wiring, so their order does not
        // matter.
        target.tv_user_info = Utils.findRequiredViewAsType(source, R.id.tv_user_info, "field 'tv_user_info'", TextView.class);
        target.tv_user_phone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tv_user_phone'", TextView.class);
        target.tv_user_type = Utils.findRequiredViewAsType(source, R.id.tv_user_type, "field 'tv_user_type'", TextView.class);
        target.image_icon = Utils.findRequiredViewAsType(source, R.id.image_icon, "field 'image_icon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FaceAlertDialog.ViewHolder target = this.target;
        // Clearing target first makes any later unbind call throw instead of repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_message = null;
        target.face_jihuo = null;
        target.face_ruyuan = null;
        target.btn_ok = null;
        target.tv_user_info = null;
        target.tv_user_phone = null;
        target.tv_user_type = null;
        target.image_icon = null;

        // Uses the kept reference, because the holder's btn_ok field has already been cleared.
        btnOkView.setOnClickListener(null);
        btnOkView = null;
    }
}
