/*
 * Shows a modal confirm dialog with an optional title, a message and two buttons, and reports the
 * choice to an optional listener. The constructor inflates the layout and builds a ViewHolder
 * bound to it. init then fills the texts and shows the dialog, so it must follow construction. The
 * exitOnClose flag is shared state set by init and read later by the holder's cancel click. When
 * it is set, the dialog cannot be cancelled, and the cancel button shuts the app down instead of
 * only dismissing.
 */
package com.selveza.yhb.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selveza.anhui.R;
import com.selveza.yhb.application.BaseApplication;
import com.selveza.yhb.utils.DeviceUtils;

public class CenterDialog extends Dialog {

    ViewHolder viewHolder;
    /**
     * Set by init and read in clickBtnNgo to choose between dismissing and exiting.
     */
    private boolean exitOnClose;

    public CenterDialog(Context context) {
        super(context, R.style.customDialog);
        setContentView(R.layout.dialog_center);
        ButterKnife.bind(this);
        viewHolder = new ViewHolder(this);
    }

    /**
     * Null or empty button texts fall back to fixed default labels, and an empty title hides the
     * title view.
     */
    public void init(String title, String message, String btnGoText, String btnNoGoText, boolean exitOnClose) {
        this.exitOnClose = exitOnClose;
        setCancelable(!exitOnClose);
        viewHolder.setTitle(title);
        // When exitOnClose is true, a fixed second line is appended to the message.
        viewHolder.setMessage(message+(exitOnClose?"\n安装完成后，方可正常使用":""));
        viewHolder.setBtnGoText(TextUtils.isEmpty(btnGoText) ? "确定" : btnGoText);
        viewHolder.setCancelText(TextUtils.isEmpty(btnNoGoText) ? "取消" : btnNoGoText);
        show();
    }

    class ViewHolder {

        @BindView(R.id.tv_msg)
        TextView tvMsg;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.btn_ok)
        Button btnOk;
        @BindView(R.id.btn_cancel)
        Button btn_cancel;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;


        public ViewHolder(Dialog dialog) {
            ButterKnife.bind(this, dialog);
        }

        public void setBtnGoText(String text) {
            btnOk.setText(text);
        }

        public void setCancelText(String text) {
            btn_cancel.setText(text);
        }

        public void setMessage(String text) {
            tvMsg.setText(text);
        }

        public void setTitle(String text) {
            // GONE rather than INVISIBLE, so a missing title takes no space in the layout.
            tvTitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            tvTitle.setText(text);
        }

        /**
         * Unlike cancel, OK leaves the dialog open, so the listener must dismiss it if that is
         * wanted.
         */
        @OnClick(R.id.btn_ok)
        public void clickBtnGo(View view) {
            if (optionListener != null)
                optionListener.OK();
        }

        @OnClick(R.id.btn_cancel)
        public void clickBtnNgo(View view) {
            if(exitOnClose) {
               // On a device where DeviceUtils.isLauncher() returns true, the click does nothing:
               // the dialog stays open and the listener is not called.
               if(DeviceUtils.isLauncher()){
                   return;
               }
               CenterDialog.this.dismiss();
               BaseApplication.getInstance().exitApp();
               // exitApp runs first, and System.exit is posted 200 ms later on this thread's
               // looper, so the cancel callback below still runs before the process ends.
               new Handler().postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       System.exit(0);
                   }
               },200);
            }else {
                CenterDialog.this.dismiss();
            }
            // Reached on both the dismiss path and the exit path, but not after the launcher early
            // return.
            if (optionListener != null)
                optionListener.cancel();
        }
    }


    /**
     * Null until setOnOptionClickListener is called; while it is null, both buttons skip the
     * callback.
     */
    private CenterDialogOptionListener optionListener;

    public interface CenterDialogOptionListener {
        void OK();

        void cancel();
    }

    public void setOnOptionClickListener(CenterDialogOptionListener listener) {
        this.optionListener = listener;
    }
}
