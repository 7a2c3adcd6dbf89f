/*
 * Shows a dialog with a title, a message and one button. The constructor sets the layout and binds
 * a ViewHolder to it. init fills the text and then shows the dialog, and a button press is
 * forwarded to the OptionClickListener. The listener is read only at click time, so it can be set
 * before or after init.
 */
package com.selveza.yhb.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selveza.anhui.R;

public class PositiveDialog extends Dialog {

    private ViewHolder viewHolder;
    private OptionClickListener optionClickListener;

    public PositiveDialog(Context context) {
        super(context, R.style.customDialog);
        // The layout must be set before binding, because the holder's views are looked up in the
        // dialog's content.
        setContentView(R.layout.dialog_positive);
        ButterKnife.bind(this);
        viewHolder = new ViewHolder(this);
    }

    /**
     * Applies all text, then shows the dialog. cancelable is passed to setCancelable.
     */
    public void init(String title, String msg, String btnGo, boolean cancelable) {
        setCancelable(cancelable);
        viewHolder.setTitle(title);
        viewHolder.setMessage(msg);
        // An empty or null button label falls back to the default text given here.
        viewHolder.setBtnGoText(TextUtils.isEmpty(btnGo) ? "确定" : btnGo);
        show();
    }

    public void setOnOptionClickListener(OptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    /**
     * Non-static, so clickBtnGo reads the outer dialog's current listener; with none set, a click
     * does nothing.
     */
    class ViewHolder {
        @BindView(R.id.tv_msg)
        TextView tvMsg;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.btn_ok)
        Button btnOk;

        public ViewHolder(Dialog dialog) {
            ButterKnife.bind(this, dialog);
        }

        @OnClick(R.id.btn_ok)
        public void clickBtnGo(View v) {
            if (optionClickListener != null) optionClickListener.OK();
        }

        public void setTitle(String text) {
            // An empty or null title hides the title view entirely (GONE), so it takes no space;
            // the message view is never hidden.
            tvTitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            tvTitle.setText(text);
        }

        public void setMessage(String text) {
            tvMsg.setText(text);
        }

        public void setBtnGoText(String text) {
            btnOk.setText(text);
        }
    }

    public interface OptionClickListener {
        void OK();
    }
}
