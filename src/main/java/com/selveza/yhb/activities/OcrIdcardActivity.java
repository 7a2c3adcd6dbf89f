/*
 * Runs an ID-card number entry screen. Once the OCR SDK returns an access token, the camera view
 * auto-scans with an ID-card mask, and each captured bitmap is encoded, sent to the server for
 * recognition and, on success, written into the number input view. The user can also type on the
 * custom keyboard, rescan, or take a manual photo. Submitting validates the number, may ask for
 * confirmation, and then queries the relation endpoint, which opens either the relation-choice
 * screen or face detection. Both screens receive the application model with the number set.
 */
package com.selveza.yhb.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;

import butterknife.BindView;

import com.baidu.idcardquality.IDcardQualityProcess;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.Camera1Control;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.baidu.ocr.ui.camera.CameraThreadPool;
import com.baidu.ocr.ui.camera.CameraView;
import com.baidu.ocr.ui.util.DimensionUtil;
import com.selveza.anhui.R;
import com.selveza.yhb.application.BaseApplication;
import com.selveza.yhb.face_detect.FaceDetectActivity;
import com.selveza.yhb.http.ProgressResultObserver;
import com.selveza.yhb.http.Result;
import com.selveza.yhb.http.RxSchedulers;
import com.selveza.yhb.modles.ApplicationModel;
import com.selveza.yhb.modles.OcrResultBean;
import com.selveza.yhb.modles.RelationModel;
import com.selveza.yhb.ui.RightTextClickCallback;
import com.selveza.yhb.utils.BitmapFileUtil;
import com.selveza.yhb.utils.CommonUtils;
import com.selveza.yhb.utils.ImageUtils;
import com.selveza.yhb.utils.LogUtils2;
import com.selveza.yhb.utils.ToastUtils;
import com.selveza.yhb.utils.ViewFocusUtils;
import com.selveza.yhb.widget.IdCardInputView;
import com.selveza.yhb.widget.KeyBoardView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class OcrIdcardActivity extends BaseActivity {

    @BindView(R.id.root)
    FrameLayout root;
    @BindView(R.id.keyboard)
    KeyBoardView keyboard;
    @BindView(R.id.idcardInputView)
    IdCardInputView idCardInputView;
    @BindView(R.id.camera_view)
    CameraView cameraView;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.reScan)
    TextView reScan;
    @BindView(R.id.can_not_scan)
    TextView can_not_scan;
    @BindView(R.id.tv_hand_takpic)
    TextView tv_hand_takpic;

    /**
     * Vertical scroll applied to root while the keyboard is showing. It stays 0 unless the first
     * layout pass finds too little room below the submit button.
     */
    private int keyboardScrollOffset = 0;

    /**
     * Auto-scan callback registered in initCamera. Each frame the camera view delivers from
     * scanning goes to recognizeIdcard.
     */
    private CameraView.OnTakePictureCallback pictureTakenCallback = new CameraView.OnTakePictureCallback() {
        @Override
        public void onPictureTaken(final Bitmap bitmap) {
            recognizeIdcard(bitmap);
        }
    };

    @Override
    protected int getContentId() {
        return R.layout.ocr_idcard_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils2.write("OcrIdcardActivity");
        // The token request in initOcr completes asynchronously, so scanning is only switched on
        // later in its callback. The auto-picture callback is already registered by initCamera by
        // then.
        initOcr();
        initCamera();
        initKeyBoard();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preview runs only while the activity is in the foreground, and onPause stops it again.
        cameraView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These helpers are reached statically or through getInstance rather than through this
        // activity, so they are released explicitly here.
        CameraNativeHelper.release();
        CameraThreadPool.cancelAutoFocusTimer();
        IDcardQualityProcess.getInstance().releaseModel();
    }


    /**
     * May be called from a camera callback thread, so all view work is posted to the UI thread. It
     * shows the rescan button and stops the preview so the captured frame stays on screen, then
     * uploads the bitmap as a string from ImageUtils with type "idcard".
     */
    private void recognizeIdcard(final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reScan.setVisibility(View.VISIBLE);
                ((Camera1Control) cameraView.getCameraControl()).stopPreview();
                getApi()
                        .getIdcardNumbers(ImageUtils.bitmapToStringWithRequireSizeAndMemory(bitmap, 60L), "idcard")
                        .compose(RxSchedulers.observableIO2Main(OcrIdcardActivity.this))
                        .subscribe(new ProgressResultObserver<OcrResultBean>(getSelfContext(), true) {
                            @Override
                            public void onFailure(Throwable throwable, String message) {
                                Log.e("ocr_debug", String.valueOf(message));
                                // Falls back to a generic retry message when the failure carries
                                // no text.
                                ToastUtils.showToast(TextUtils.isEmpty(message) ? "调用失败，请重试" : message);
                            }

                            @Override
                            public void onSuccess(Result<OcrResultBean> result) {
                                // Only a non-empty recognized number replaces the input, so an
                                // empty result leaves typed digits as they are.
                                if (result.getData() != null && !TextUtils.isEmpty(result.getData().getIdcardResult())) {
                                    idCardInputView.cleanForce();
                                    idCardInputView.setAllValue(result.getData().getIdcardResult());
                                }
                            }
                        });
            }
        });

    }

    private void initOcr() {
        // On success, the native camera helper is initialized with the SDK license, and scanning
        // with mask type 1 is enabled on the UI thread. On failure, the cannot-scan button is
        // shown so the user can leave the screen.
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                result.getAccessToken();
                CameraNativeHelper.init(OcrIdcardActivity.this, OCR.getInstance(OcrIdcardActivity.this).getLicense(),
                        new CameraNativeHelper.CameraNativeInitCallback() {
                            @Override
                            public void onError(int errorCode, Throwable e) {
                            }
                        });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cameraView.setEnableScan(true);
                        cameraView.setMaskType(1, OcrIdcardActivity.this);
                    }
                });
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                Log.i("test", "onError: "+error.toString());
                showCannotScan();
            }
        }, getApplicationContext());
    }

    private void initCamera() {
        cameraView.setAutoPictureCallback(pictureTakenCallback);
        //跟CameraView的Margin相适应
        int topMargin = (getResources().getDisplayMetrics().heightPixels * 2 / 5 + DimensionUtil.dpToPx(16) - CommonUtils.dip2px(getSelfContext(), 50)) / 2;
        // The same params object goes to both buttons, so they sit at one spot with 20dp side
        // margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(getSelfContext(), 50));
        params.setMargins(CommonUtils.dip2px(getSelfContext(), 20), topMargin, CommonUtils.dip2px(getSelfContext(), 20), 0);
        reScan.setLayoutParams(params);
        can_not_scan.setLayoutParams(params);
    }

    private void bindListeners() {

        ViewFocusUtils.setViewFocusChanged(tv_submit);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces-only input gets an empty-number toast. Otherwise the raw value, spaces
                // included, is validated and forwarded. A non-null error message opens a dialog,
                // and a null message goes straight to checkRelation.
                final String input = idCardInputView.getAllValue();
                Log.e("ocr_debug", input);
                if (!TextUtils.isEmpty(input.replaceAll(" ", ""))) {
                    String errMsg = CommonUtils.IDCardValidate(input);
                    if (errMsg != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getSelfContext());
                        builder.setTitle("身份证校验提示")
                                .setMessage("程序检测到当前身份证号码不合法，是否返回查看")
                                .setPositiveButton("返回查看", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("继续验证", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        checkRelation(input);
                                    }
                                });
                        AlertDialog dialog = builder.create();
                        // Not cancelable, so the user has to choose one of the two buttons.
                        dialog.setCancelable(false);
                        dialog.show();
                    } else {
                        checkRelation(input);
                    }
                } else {
                    ToastUtils.showToast("身份证号码不能为空");
                }

            }
        });

        ViewFocusUtils.setViewFocusChanged(reScan);
        reScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartScan();
            }
        });

        ViewFocusUtils.setViewFocusChanged(tv_hand_takpic);
        // Clicks are throttled to one per 2 seconds. If a result is already on screen (rescan
        // visible), the button acts as rescan. Otherwise it sets the aborting flag only if it is
        // still false and disables scanning before the manual capture, whose bitmap takes the same
        // recognition path.
        RxView.clicks(tv_hand_takpic).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (reScan.getVisibility() == View.VISIBLE) {
                    restartScan();
                } else {
                    cameraView.getCameraControl().getAbortingScan().compareAndSet(false, true);
                    cameraView.setEnableScan(false);
                    cameraView.takePicture(BitmapFileUtil.getSaveFile(getApplication()), new CameraView.OnTakePictureCallback() {
                        @Override
                        public void onPictureTaken(final Bitmap bitmap) {
                            recognizeIdcard(bitmap);
                        }
                    });
                }
            }
        });

        updateTitle("身份证验证", "常见问题", 14, new RightTextClickCallback() {
            @Override
            public void rightTextClickCallBack() {
                // Right title text opens the web screen with a null argument.
                WebActivity.Companion.startActivity(OcrIdcardActivity.this.getSelfContext(), null);
            }
        });
    }

    /**
     * A failed request still proceeds to face detection through jump, so the relation lookup does
     * not block the flow. A null result or data, or no child, does the same. Only when the data
     * reports a child does the relation-choice screen open, with the relation data keyed by its
     * simple class name.
     */
    private void checkRelation(final String idcardNumber) {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("idCard", idcardNumber);
        getApi()
                .getRelation(kv)
                .compose(RxSchedulers.observableIO2Main(this))
                .subscribe(new ProgressResultObserver<RelationModel>(getSelfContext(), true) {
                    @Override
                    public void onFailure(Throwable throwable, String message) {
                        jump(idcardNumber);
                    }

                    @Override
                    public void onSuccess(Result<RelationModel> result) {
                        if (result == null || result.getData() == null || !result.getData().isHasChild()) {
                            jump(idcardNumber);
                        } else {
                            Intent intent = new Intent(getSelfContext(), RelationChooseActivity.class);
                            intent.putExtra(RelationChooseActivity.class.getSimpleName(), result.getData());
                            // Uses the model from getApplicationModel, or a new one when that
                            // returns null, so any fields already on it are passed along with the
                            // number.
                            ApplicationModel model = getApplicationModel();
                            if (model == null) {
                                model = new ApplicationModel();
                            }
                            model.setIdcardNumber(idcardNumber);
                            intent.putExtra("BaseActivity.BASE_APPLICATION_MODEL", model);
                            startActivity(intent);
                            // Finishing removes this screen from the back stack once the next
                            // screen is started.
                            finish();
                        }

                    }
                });
    }

    private void jump(String idcardNumber) {
        // Same model handling as the relation branch of checkRelation, with face detection as the
        // target.
        ApplicationModel model = getApplicationModel();
        if (model == null) {
            model = new ApplicationModel();
        }
        model.setIdcardNumber(idcardNumber);

        Intent intent = new Intent(getSelfContext(), FaceDetectActivity.class);
        intent.putExtra("BaseActivity.BASE_APPLICATION_MODEL", model);
        getSelfContext().startActivity(intent);
        finish();
    }

    private void initKeyBoard() {
        idCardInputView.setKeyBoardView(keyboard);
        keyboard.setKeyBoardChooseBack(new KeyBoardView.KeyBoardChooseCallback() {
            @Override
            public void keyChoose(boolean deleteKey, String num) {
                Log.e("ocr_debug", num);
                // The keyboard feeds digits and deletes into the input view, which it was linked
                // to just above.
                idCardInputView.setValue(deleteKey, num);
            }

            @Override
            public void keyStatus(boolean isShowing) {
                if (isShowing) {
                    // Shifts the whole root up by the measured offset so the submit button stays
                    // above the keyboard. An offset of 0 leaves it in place.
                    root.scrollTo(0, keyboardScrollOffset);
                } else {
                    root.scrollTo(0, 0);
                }
            }
        });

        // Measured after the first layout pass, because screen position and height are unknown
        // before then; the listener then removes itself. The keyboard is treated as 280dp tall. If
        // the space below the button, minus a 10dp gap, is smaller than that, the offset is the
        // shortfall. For example, at density 2, with a 1920px screen, button top at 1400 and
        // height 100: 1920 - 1400 - 100 - 20 = 400 < 560, so the offset is 160px.
        tv_submit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int height = dm.heightPixels;
                int[] location = new int[2];
                tv_submit.getLocationOnScreen(location);
                if (height - location[1] - tv_submit.getMeasuredHeight() - CommonUtils.dip2px(OcrIdcardActivity.this, 10) < CommonUtils.dip2px(OcrIdcardActivity.this, 280)) {
                    keyboardScrollOffset = CommonUtils.dip2px(OcrIdcardActivity.this, 280) - (height - location[1] - tv_submit.getMeasuredHeight() - CommonUtils.dip2px(OcrIdcardActivity.this, 10));
                }
                tv_submit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void showToast(final String message) {
        // Posted to the UI thread so callers on any thread can use it. It uses the application
        // instance as the toast context.
        OcrIdcardActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getInstance(),message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 重新开始扫描
     */
    private void restartScan() {
        // Undoes the state set by recognizeIdcard and the manual capture: it hides rescan,
        // re-enables scanning, clears the input, resets the aborting flag only if set, and
        // restarts the preview.
        reScan.setVisibility(View.GONE);
        cameraView.setEnableScan(true);
        idCardInputView.cleanAll();
        cameraView.getCameraControl().getAbortingScan().compareAndSet(true, false);
        ((Camera1Control) cameraView.getCameraControl()).startPreview(false);
    }

    private void showCannotScan() {
        // Posted to the UI thread because it is called from the token error callback. The button
        // only finishes the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                can_not_scan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OcrIdcardActivity.this.finish();
                    }
                });
                can_not_scan.setVisibility(View.VISIBLE);
            }
        });

    }
}
