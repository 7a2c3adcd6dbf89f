package com.selveza.yhb.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selveza.anhui.R;

/**
 * Dialog shown when a verification code cannot be sent to the entered phone number; it names
 * the number and closes with its button.
 */
public class LoginErrorDialog extends Dialog {

    private TextView phoneAlert;

    public LoginErrorDialog(Context context) {
        super(context, R.style.customDialog);
        setContentView(R.layout.dialog_login_error);
        phoneAlert = findViewById(R.id.phone_alert);
        findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void updateMessage(String phone) {
        phoneAlert.setText(phone);
    }
}
