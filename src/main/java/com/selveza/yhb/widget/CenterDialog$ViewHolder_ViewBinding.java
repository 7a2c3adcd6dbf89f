/*
 * Connects a CenterDialog.ViewHolder to the views of its dialog layout. The constructor looks up
 * each required view under source and stores it in the holder's fields. It also wires the two
 * buttons to the holder's click methods through debouncing listeners. unbind undoes this by
 * clearing the holder's view fields and detaching both listeners, and it may run only once.
 */
package com.selveza.yhb.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selveza.anhui.R;

public class CenterDialog$ViewHolder_ViewBinding implements Unbinder {
    private CenterDialog.ViewHolder target;
    /**
     * Kept so unbind can detach the listener, because the holder's btnOk field is cleared before
     * that step.
     */
    private View btnOkView;
    private View btnCancelView;

    @UiThread
    public CenterDialog$ViewHolder_ViewBinding(final CenterDialog.ViewHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type, so a
        // layout without any of these ids fails here and not at first use.
        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'clickBtnGo'");
        target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
        btnOkView = view;
        // The debouncing listener drops clicks that arrive while an earlier debounced click is
        // still being handled, so a fast double tap runs clickBtnGo only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnGo(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel' and method 'clickBtnNgo'");
        target.btn_cancel = Utils.castView(view, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnNgo(v);
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CenterDialog.ViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of touching the views
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMsg = null;
        target.tvTitle = null;
        target.btnOk = null;
        target.btn_cancel = null;
        target.progressBar = null;

        btnOkView.setOnClickListener(null);
        btnOkView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
    }
}
