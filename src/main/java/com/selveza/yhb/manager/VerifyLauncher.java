/*
 * Starts one of three entry-verification flows: ID card, QR code or face. Each flow initializes
 * LogUtils2 and writes a line. It then opens an activity with a new ApplicationModel of the
 * matching type under the extra key BaseActivity.BASE_APPLICATION_MODEL. The QR flow first runs a
 * scan and picks the next activity from the scanned code.
 */
package com.selveza.yhb.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.bertsir.zbar.QrManager;

import com.selveza.anhui.R;
import com.selveza.yhb.activities.IdcardByYingjianActivity;
import com.selveza.yhb.activities.OcrIdcardActivity;
import com.selveza.yhb.activities.ResultActivity;
import com.selveza.yhb.config.AppHelper;
import com.selveza.yhb.face_detect.FaceDetectActivity;
import com.selveza.yhb.modles.ApplicationModel;
import com.selveza.yhb.utils.DeviceUtils;
import com.selveza.yhb.utils.LogUtils2;
import com.selveza.yhb.utils.ToastUtils;

public class VerifyLauncher {

    public static void doContinueVerify(Context context, int type) {
        // A type other than the three listed does nothing.
        switch (type) {
            case ApplicationModel.TYPE_IDCARD:
                doIdcard(context);
                break;
            case ApplicationModel.TYPE_QRCODE:
                doQrcode(context);
                break;
            case ApplicationModel.TYPE_FACE:
                doFace(context);
                break;
        }
    }

    public static void doFace(Context context) {
        LogUtils2.init();
        LogUtils2.write("人脸验证入园");
        // The face flow's model carries only its type.
        Intent intent = new Intent(context, FaceDetectActivity.class);
        ApplicationModel model = new ApplicationModel();
        model.setType(ApplicationModel.TYPE_FACE);
        intent.putExtra("BaseActivity.BASE_APPLICATION_MODEL", model);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    public static void doIdcard(Context context) {
        LogUtils2.init();
        LogUtils2.write("身份证验证入园");
        Intent intent = new Intent(context, DeviceUtils.isPdaDevices() ? IdcardByYingjianActivity.class : OcrIdcardActivity.class);
        ApplicationModel model = new ApplicationModel();
        model.setType(ApplicationModel.TYPE_IDCARD);
        intent.putExtra("BaseActivity.BASE_APPLICATION_MODEL", model);
        // Unlike doFace, no transition animation is set here.
        context.startActivity(intent);
    }

    public static void doQrcode(Context context) {
        // The scanner needs an Activity, so any other context returns at once, before anything is
        // logged.
        if (!(context instanceof Activity)) {
            return;
        }
        LogUtils2.init();
        LogUtils2.write("二维码验证入园");
        // The callback uses the same context to open the next screen.
        QrManager.getInstance().startScan((Activity) context, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String resultCode, boolean offlineModelOpen) {
                // An empty or null code only shows a toast and opens nothing.
                if (!TextUtils.isEmpty(resultCode)) {
                    ApplicationModel model = new ApplicationModel();
                    // The model carries the offline flag and the scanned code into whichever
                    // activity opens next.
                    model.setOfflineModelOpen(offlineModelOpen);
                    model.setQrVerifyResultCode(resultCode);
                    model.setType(ApplicationModel.TYPE_QRCODE);
                    // AppHelper.needTakePicture decides from the code: false goes straight to
                    // ResultActivity, and true opens FaceDetectActivity with the same model.
                    if (!AppHelper.needTakePicture(resultCode)) {
                        Intent intent = new Intent(context, ResultActivity.class);
                        intent.putExtra("BaseActivity.BASE_APPLICATION_MODEL", model);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, FaceDetectActivity.class);
                        intent.putExtra("BaseActivity.BASE_APPLICATION_MODEL", model);
                        context.startActivity(intent);
                    }
                }else {
                    ToastUtils.showToast("二维码为空");
                }

            }
        });
    }
}
