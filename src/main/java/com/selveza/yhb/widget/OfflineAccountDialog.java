/*
 * Shows a confirm/cancel dialog with a price text. init fills the text and then shows the dialog.
 * Each button dismisses the dialog and then calls the matching listener method if a listener is
 * set.
 */
package com.selveza.yhb.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selveza.anhui.R;

/**
 * Confirmation of an offline (cash) payment showing the amount; either button closes it and
 * reports through OnOptionClickListener.
 */
public class OfflineAccountDialog extends Dialog {

    private TextView tvAccountNumber;
    private OnOptionClickListener onOptionClickListener;

    public OfflineAccountDialog(Context context) {
        super(context, R.style.customDialog);
        setContentView(R.layout.dialog_offline_account);
        tvAccountNumber = findViewById(R.id.tv_account_number);
        findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before OK is called; with no listener set, the button only closes the
                // dialog.
                dismiss();
                if (onOptionClickListener != null) onOptionClickListener.OK();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onOptionClickListener != null) onOptionClickListener.cancel();
            }
        });
    }

    /**
     * Shows the dialog with the amount to collect, e.g. "12.5元".
     */
    public void init(String price) {
        // The text is set before show, so the dialog never appears with the amount from an earlier
        // call.
        tvAccountNumber.setText(price);
        show();
    }

    public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
    }

    public interface OnOptionClickListener {
        void OK();

        void cancel();
    }
}
