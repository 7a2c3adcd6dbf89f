/*
 * Shows a full-width result dialog for a face check. It has up to two face images, user details
 * with a masked phone number, and a message, icon and button that are styled for success or
 * failure. The constructor inflates the layout, sizes the window and binds a ViewHolder. init
 * fills every view from its arguments and then shows the dialog, so it must be called after
 * construction. The single button dismisses the dialog first and then notifies an optional
 * listener.
 */
package com.selveza.yhb.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.selveza.anhui.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FaceAlertDialog extends Dialog {

    ViewHolder viewHolder;
    /**
     * Kept for the Glide image loads in init.
     */
    private Context context;

    public FaceAlertDialog(Context context) {
        super(context, R.style.customDialog);
        this.context=context;
        setContentView(R.layout.dialog_face_alert);
        // MATCH_PARENT width stretches the dialog across the screen, and the transparent
        // background removes the window's default background behind the layout.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ButterKnife.bind(this);
        viewHolder = new ViewHolder(this);
    }

    /**
     * An 11-character number keeps its first 3 and last 4 characters, so 13812345678 becomes
     * 138****5678. Null, empty or other-length values come back unchanged.
     */
    private String maskPhone(String phone){
        if(TextUtils.isEmpty(phone))return phone;
        if(phone.length()!=11)return phone;
        return phone.substring(0,3)+"****"+phone.substring(7);
    }

    public void init(String message, String base64_jihuo, String base64_ruyuan, String username, String phone, String card, boolean isOk, boolean cancelable) {
        setCancelable(cancelable);
        viewHolder.tv_message.setText(message);
        // An image with an empty source is set to GONE, so it takes no space beside the other one.
        viewHolder.face_jihuo.setVisibility(TextUtils.isEmpty(base64_jihuo)?View.GONE:View.VISIBLE);
        viewHolder.face_ruyuan.setVisibility(TextUtils.isEmpty(base64_ruyuan)?View.GONE:View.VISIBLE);
        Glide.with(context).load(base64_jihuo).into(viewHolder.face_jihuo);
        Glide.with(context).load(base64_ruyuan).into(viewHolder.face_ruyuan);
        // isOk picks one opaque color for success and another for failure, and the same pair
        // colors the message text below.
        viewHolder.face_ruyuan.setBorderColor(isOk?0xFF1C7CF6:0xFFF44336);
        viewHolder.face_jihuo.setBorderColor(isOk?0xFF1C7CF6:0xFFF44336);
        // A label prefix is added only to non-empty values.
        viewHolder.tv_user_info.setText(TextUtils.isEmpty(username)?"":"姓名： "+username);
        viewHolder.tv_user_type.setText(TextUtils.isEmpty(card)?"":"卡种： "+card);
        viewHolder.tv_user_phone.setText(TextUtils.isEmpty(phone)?"":"电话： " + maskPhone(phone));
        // Empty fields become INVISIBLE rather than GONE, so each row keeps its position.
        viewHolder.tv_user_info.setVisibility(TextUtils.isEmpty(username)?View.INVISIBLE:View.VISIBLE);
        viewHolder.tv_user_phone.setVisibility(TextUtils.isEmpty(phone)?View.INVISIBLE:View.VISIBLE);
        viewHolder.tv_user_type.setVisibility(TextUtils.isEmpty(card)?View.INVISIBLE:View.VISIBLE);
        viewHolder.tv_message.setTextColor(isOk?0xFF1C7CF6:0xFFF44336);
        // The button background and the status icon switch between their success and failure
        // drawables with the same flag.
        viewHolder.btn_ok.setBackgroundResource(isOk?R.drawable.btn_face_dialog_ok:R.drawable.btn_face_dialog_no);
        viewHolder.image_icon.setImageResource(isOk?R.drawable.ic_ok:R.drawable.ic_no);
        show();
    }

    class ViewHolder {

        @BindView(R.id.tv_message)
        TextView tv_message;
        @BindView(R.id.face_jihuo)
        CircleImageView face_jihuo;
        @BindView(R.id.face_ruyuan)
        CircleImageView face_ruyuan;
        @BindView(R.id.btn_ok)
        Button btn_ok;
        @BindView(R.id.tv_user_info)
        TextView tv_user_info;
        @BindView(R.id.tv_user_phone)
        TextView tv_user_phone;
        @BindView(R.id.tv_user_type)
        TextView tv_user_type;
        @BindView(R.id.image_icon)
        ImageView image_icon;

        public ViewHolder(Dialog dialog) {
            ButterKnife.bind(this, dialog);
        }

        @OnClick(R.id.btn_ok)
        public void clickBtnGo(View view) {
            // Dismisses before the callback, so the listener runs with the dialog already closed.
            FaceAlertDialog.this.dismiss();
            if (optionListener != null)
                optionListener.OK();
        }
    }


    /**
     * Null until setOnOptionClickListener is called, in which case the button only dismisses.
     */
    private FaceAlertOptionListener optionListener;

    public interface FaceAlertOptionListener {
        void OK();
    }

    public void setOnOptionClickListener(FaceAlertOptionListener listener) {
        this.optionListener = listener;
    }
}
