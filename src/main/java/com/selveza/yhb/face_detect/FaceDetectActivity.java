/*
 * Runs a camera screen that checks each preview frame for a usable face, shows size and pose
 * hints, and captures a photo either automatically, when the tracker reports a qualifying face, or
 * by a button press. The detect listener decides faceReady; the track listener consumes it, crops
 * the face and hands it to onPictureCaptured, which saves a JPEG and routes onward. For verify
 * type 3 the saved image is sent to a face check-in call, and the outcome is shown in a dialog,
 * spoken aloud and, on success, stored locally; other types open the result screen directly. The
 * flags processing, pictureTaken and handlerReady gate capture across the detection thread and the
 * UI thread, and resetDetection clears them. faceDetectManager must exist before initView wires
 * it, as onCreate arranges.
 */
package com.selveza.yhb.face_detect;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.aip.FaceEnvironment;
import com.baidu.aip.FaceSDKManager;
import com.baidu.aip.ImageFrame;
import com.baidu.aip.face.CameraImageSource;
import com.baidu.aip.face.DetectRegionProcessor;
import com.baidu.aip.face.FaceDetectManager;
import com.baidu.aip.face.FaceFilter;
import com.baidu.aip.face.PreviewView;
import com.baidu.aip.face.TexturePreviewView;
import com.baidu.aip.face.camera.ICameraControl;
import com.baidu.aip.face.camera.PermissionCallback;
import com.baidu.idl.facesdk.FaceInfo;
import com.selveza.anhui.R;
import com.selveza.yhb.activities.BaseActivity;
import com.selveza.yhb.activities.ResultActivity;
import com.selveza.yhb.activities.WebActivity;
import com.selveza.yhb.ui.RightTextClickCallback;
import com.selveza.yhb.database.DatabaseManager;
import com.selveza.yhb.db.models.QrLocalOnLineDbModel;
import com.selveza.yhb.face_detect.widget.BrightnessUtils;
import com.selveza.yhb.face_detect.widget.FaceRoundView;
import com.selveza.yhb.config.AppHelper;
import com.selveza.yhb.http.ProgressResultObserver;
import com.selveza.yhb.http.Result;
import com.selveza.yhb.http.RxSchedulers;
import com.selveza.yhb.manager.TtsPlayer;
import com.selveza.yhb.manager.UserSession;
import com.selveza.yhb.modles.CheckInResult;
import com.selveza.yhb.utils.ImageUtils;
import com.selveza.yhb.utils.ClickUtils;
import com.selveza.yhb.utils.FileUtils;
import com.selveza.yhb.utils.JsonUtils;
import com.selveza.yhb.utils.ClickUtil;
import com.selveza.yhb.utils.CommonUtils;
import com.selveza.yhb.utils.LogUtils2;
import com.selveza.yhb.widget.FaceAlertDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Extends BaseActivity, which supplies getContentId, getApplicationModel, getApi and the title and
 * style helpers used here.
 */
public class FaceDetectActivity extends BaseActivity {

    @BindView(R.id.preview_view)
    TexturePreviewView previewView;
    @BindView(R.id.rect_view)
    FaceRoundView rectView;
    @BindView(R.id.camera_layout)
    FrameLayout mInitView;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.change_verify_btn)
    LinearLayout change_verify_btn;
    @BindView(R.id.again_verify)
    LinearLayout again_verify;
    @BindView(R.id.take_pic)
    TextView take_pic;
    @BindView(R.id.name_text_view)
    TextView nameTextView;

    @BindView(R.id.success_image)
    ImageView mSuccessView;

    /**
     * Loaded in initData and started on face_progress while a ready face is shown.
     */
    private Animation progressAnimation;
    @BindView(R.id.face_progress)
    ImageView face_progress;

    @BindView(R.id.status_alert_view)
    TextView status_alert_view;

    /**
     * Read once in initData; startDetection uses the stored size to build the landscape detect
     * region.
     */
    private int screenHeight;
    private int screenWidth;

    private CameraImageSource cameraImageSource;
    /**
     * Taken from the application model; 3 means automatic detection followed by an online
     * check-in, and any other value means manual shots that go straight to the result page.
     */
    private int verifyType;
    /**
     * Created in onCreate before initView attaches the image source and listeners; started in
     * startDetection and onResume, stopped in onStop.
     */
    private FaceDetectManager faceDetectManager;

    /**
     * Created only when verifyEnabled is true, so onResume skips the dismiss when it is null.
     */
    private FaceAlertDialog alertDialog;

    /**
     * Used both as the filter angle and as the symmetric bound on head pose in the detect
     * listener; a pose value equal to the threshold or to its negative already fails.
     */
    private static final int headRollThreshold = FaceEnvironment.VALUE_HEAD_ROLL;  // 最大偏移值

    /**
     * Latest hint built on the detection thread, read later by the UI runnable so it always shows
     * the newest one.
     */
    private String tipText;
    /**
     * Set by the detect listener only when size, pose and filter checks all pass; the track
     * listener clears it before acting, so one ready state yields at most one capture attempt.
     */
    private boolean faceReady = false;
    private TtsPlayer speechManager;
    /**
     * Records that onStop halted the manager, so onResume restarts it only once.
     */
    private boolean stopped = false;
    /**
     * Set by saveCapturedBitmap; while true the detect listener ignores frames and the track
     * listener won't capture, until resetDetection clears it.
     */
    private boolean processing = false;
    /**
     * Time the last hint was shown; hints change at most once per second.
     */
    private long lastTipTime = 0;
    /**
     * Face id from the previous frame, compared so the hide calls only fire when the id changes.
     */
    private int lastFaceId = -1;
    /**
     * Pre-processor that limits detection to the region set in startDetection.
     */
    private DetectRegionProcessor detectRegionProcessor = new DetectRegionProcessor();
    /**
     * True only after a capture was saved as a non-empty file; blocks both the shutter button and
     * auto capture until reset.
     */
    private boolean pictureTaken = false;
    /**
     * Becomes true 500 ms after onCreate through message 1002, so the first frames cannot trigger
     * an auto capture.
     */
    private boolean handlerReady = false;
    /**
     * Gates creation of the dialog and speech player, camera pause and resume, and the online
     * request.
     */
    private boolean verifyEnabled = true;
    /**
     * Holds a FaceDetectHandler; both delayed messages are posted in onCreate.
     */
    private Handler handler;

    /**
     * Keeps only a weak reference to the activity so queued delayed messages do not hold on to a
     * finished screen; once it is gone the messages are dropped.
     */
    private static class FaceDetectHandler extends Handler {

        private WeakReference<FaceDetectActivity> activityRef;

        public FaceDetectHandler(FaceDetectActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            final FaceDetectActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg == null) {
                return;
            }
            // 1001 hides the camera init overlay and 1002 enables auto capture; any other code is
            // ignored.
            switch (msg.what) {
                case 1001: {
                    /*
                    隐藏相机初始化布局
                     */
                    activity.hideCameraLayout();
                }
                break;
                case 1002:
                    /*
                    延迟后才允许自动采集人脸
                     */
                    activity.handlerReady = true;
                    break;
            }
        }
    }


    @Override
    protected int getContentId() {
        // Layout inflated by BaseActivity for this screen.
        return R.layout.activity_login_detected;
    }

    /**
     * 重置状态，可以再次检测
     */
    private void resetDetection() {
        // The retry button's tag holds the path of the last saved capture, set in toNext; it is
        // read here so the file can be deleted after the flags are reset.
        Object tag = again_verify.getTag();
        pictureTaken = false;
        processing = false;
        // Resumes the preview that toNext paused before the online check.
        if (cameraImageSource != null && verifyEnabled) {
            cameraImageSource.getCameraControl().resume();
        }
        // As in initData: only type 3 detects automatically, every other type takes the picture by hand.
        showStatus(verifyType == 3 ? 2 : 1, "人脸检测中，请对准游客面部");
        // The tag is null until the first capture, so an early reset deletes nothing.
        if (tag != null) {
            FileUtils.deleteFile((String) tag);
        }
    }

    /**
     * 当亮度低时，提高到200
     */
    private void ensureBrightness() {
        int light = BrightnessUtils.getScreenBrightness(this);
        // Only raises brightness: a value of 150 becomes 200, while 230 is left as is.
        if (light < 200) {
            BrightnessUtils.setBrightness(this, 200);
        }
    }

    /**
     * 初始化弹框和语音合成实例
     */
    private void initAlertDialog() {
        // When verification is off, alertDialog and speechManager stay null.
        if (!verifyEnabled) {
            return;
        }

        alertDialog = new FaceAlertDialog(this);
        // Closing the result dialog by any means returns the screen to detection, resuming the
        // camera and deleting the last capture.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                resetDetection();
            }
        });

        // Uses the application context; releaseManager frees the player in onDestroy.
        speechManager = new TtsPlayer(getApplicationContext());
    }

    /**
     * Reads the screen size, sets styles, click handlers, title and the starting status; it runs
     * before initView and before the handler exists.
     */
    public void initData() {
        this.screenWidth = CommonUtils.getScreenWidth(this);
        this.screenHeight = CommonUtils.getScreenHeight(this);

        setContentViewStyle(1);
        setTransparentActionBar();

        // One listener serves the three views passed at the end, switched on view id.
        ClickUtil.clicks(new ClickUtil.ClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.change_verify_btn:
                        FaceDetectActivity.this.finish();
                        break;
                    case R.id.again_verify:
                        resetDetection();
                        break;
                    case R.id.take_pic:
                        // The shutter does nothing after a capture has been saved, or before the
                        // camera source exists.
                        if (pictureTaken) {
                            return;
                        }
                        if (cameraImageSource == null) {
                            return;
                        }
                        // The shot goes through onPictureCaptured with isBestFace false, marking
                        // it as a manual capture in the application model.
                        cameraImageSource.getCameraControl().takePicture(new ICameraControl.OnTakePictureCallback() {
                            @Override
                            public void onPictureTaken(byte[] bytes) {
                                onPictureCaptured(ImageUtils.byteToBitmap(bytes), false);
                            }
                        });
                        break;
                }
            }
        }, change_verify_btn, again_verify, take_pic);

        updateTitle("人脸验证", "常见问题",
                14, new RightTextClickCallback() {
                    @Override
                    public void rightTextClickCallBack() {
                        // Opens WebActivity with page code 2 from the title's right-hand text.
                        WebActivity.Companion.startActivity(getSelfContext(), 2);
                    }
                });
        progressAnimation = AnimationUtils.loadAnimation(this, R.anim.face_progress);
        // Mode 2 shows the switch button with no shutter; mode 1 shows the shutter for manual
        // capture.
        verifyType = getApplicationModel().getType();
        if (verifyType == 3) {
            showStatus(2, "人脸检测中，请对准游客面部");
        } else {
            showStatus(1, "人脸检测中，请对准游客面部");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils2.write("FaceDetectActivity");
        // Must exist before initView, which attaches the camera source and both listeners to it.
        faceDetectManager = new FaceDetectManager(this);
        // Makes the SDK filter reject faces at the same angle limit used for the pose hints.
        faceDetectManager.getFaceFilter().setAngle(headRollThreshold);

        initData();
        initView();

        handler = new FaceDetectHandler(this);
        // After 500 ms the init overlay is hidden and auto capture is allowed; both messages share
        // the same delay.
        handler.sendEmptyMessageDelayed(1001, 500);
        handler.sendEmptyMessageDelayed(1002, 500);

        // Built after the views are set up, since its dismiss listener calls resetDetection, which
        // touches them.
        initAlertDialog();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees only the speech player; the detection manager is stopped in onStop.
        releaseManager();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Wires camera to detect manager and both listeners, sets the permission request, lays out
     * overlays once the face frame is measured and configures the tracker; detection itself starts
     * only in the layout callback, when the frame rect is known.
     */
    private void initView() {
        this.cameraImageSource = new CameraImageSource(this);
        cameraImageSource.setPreviewView(previewView);
        faceDetectManager.setImageSource(cameraImageSource);
        // Called for each frame off the UI thread; it builds a hint, decides faceReady and posts
        // UI updates.
        faceDetectManager.setOnFaceDetectListener(new FaceDetectManager.OnFaceDetectListener() {
            @Override
            public void onDetectFace(int retCode, FaceInfo[] infos, ImageFrame frame) {
                // Once a capture is being saved or checked, frames are ignored until
                // resetDetection.
                if (processing) {
                    return;
                }
                String str = "";
                boolean isValidFace = true;
                // Code 0 means a face was found and the app runs its own size and pose checks;
                // other codes map straight to a hint.
                if (retCode == 0) {
                    // Only the first face is checked.
                    if (infos != null && infos[0] != null) {
                        FaceInfo info = infos[0];
                        boolean detectSizeOk = true;
                        if (info != null && frame != null) {
                            // Face width is compared with frame width using the SDK scale limits:
                            // too wide picks the zoom_out prompt, too narrow the zoom_in prompt.
                            if (info.mWidth >= frame.getWidth() * FaceEnvironment.VALUE_MAX_FACE_SCALE) {
                                detectSizeOk = false;
                                str = getResources().getString(R.string.detect_zoom_out);
                            } else if (info.mWidth <= frame.getWidth() * FaceEnvironment.VALUE_MIN_FACE_SCALE) {
                                detectSizeOk = false;
                                str = getResources().getString(R.string.detect_zoom_in);
                            }
                        } else {
                            detectSizeOk = false;
                        }
                        boolean headPoseUDOk = true;
                        boolean headPoseLROk = true;
                        if (info != null) {
                            // headPose[0] drives the up and down hints and headPose[1] the left
                            // and right hints; a later failing check overwrites the earlier
                            // prompt, so left and right win over up and down and over size.
                            if (info.headPose[0] >= headRollThreshold) {
                                headPoseUDOk = false;
                                str = getResources().getString(R.string.detect_head_up);
                            } else if (info.headPose[0] <= -headRollThreshold) {
                                headPoseUDOk = false;
                                str = getResources().getString(R.string.detect_head_down);
                            }
                            if (info.headPose[1] >= headRollThreshold) {
                                headPoseLROk = false;
                                str = getResources().getString(R.string.detect_head_left);
                            } else if (info.headPose[1] <= -headRollThreshold) {
                                headPoseLROk = false;
                                str = getResources().getString(R.string.detect_head_right);
                            }
                        }
                        boolean detectFaceOk = false;
                        // Without a manager the face counts as failing the filter.
                        if (faceDetectManager != null) {
                            detectFaceOk = faceDetectManager.getFaceFilter().meetCriteria(info);
                        }

                        // A filter failure replaces any earlier prompt with a fixed one.
                        if (!detectFaceOk) {
                            str = "头摆正";
                        }

                        // faceReady needs all four checks; for non-zero codes it keeps its
                        // previous value.
                        if (detectSizeOk && headPoseUDOk && headPoseLROk && detectFaceOk) {
                            faceReady = true;
                        } else {
                            faceReady = false;
                        }
                    }

                } else if (retCode == 1) {
                    str = getResources().getString(R.string.detect_head_up);
                } else if (retCode == 2) {
                    str = getResources().getString(R.string.detect_head_down);
                } else if (retCode == 3) {
                    str = getResources().getString(R.string.detect_head_left);
                } else if (retCode == 4) {
                    str = getResources().getString(R.string.detect_head_right);
                } else if (retCode == 5) {
                    str = getResources().getString(R.string.detect_low_light);
                } else if (retCode == 6) {
                    // Codes 6 and 7 share a prompt; codes 8, 9 and any above 17 leave the hint
                    // empty.
                    str = getResources().getString(R.string.detect_face_in);
                } else if (retCode == 7) {
                    str = getResources().getString(R.string.detect_face_in);
                } else if (retCode == 10) {
                    str = getResources().getString(R.string.detect_keep);
                } else if (retCode == 11) {
                    str = getResources().getString(R.string.detect_occ_right_eye);
                } else if (retCode == 12) {
                    str = getResources().getString(R.string.detect_occ_left_eye);
                } else if (retCode == 13) {
                    str = getResources().getString(R.string.detect_occ_nose);
                } else if (retCode == 14) {
                    str = getResources().getString(R.string.detect_occ_mouth);
                } else if (retCode == 15) {
                    str = getResources().getString(R.string.detect_right_contour);
                } else if (retCode == 16) {
                    str = getResources().getString(R.string.detect_left_contour);
                } else if (retCode == 17) {
                    str = getResources().getString(R.string.detect_chin_contour);
                }
                // Runs for every code: isValidFace stays true when there is no face info, and
                // otherwise is true only when the face id changed.
                if (infos != null && infos[0] != null) {
                    Log.d("DetectLogin", "face id is:" + infos[0].face_id);
                    isValidFace = infos[0].face_id != lastFaceId;
                    lastFaceId = infos[0].face_id;
                }

                // A new face id clears the spinner and the tick.
                if (isValidFace) {
                    setProgressAnimating(false);
                    setSuccessVisible(false);
                }
                if ((!faceReady || retCode != 0) && isValidFace) {
                    setProgressAnimating(false);
                    setSuccessVisible(false);
                }
                // Stored in a field so the UI runnable reads the newest hint even if frames arrive
                // faster than it runs.
                tipText = str;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Throttles hints: one at 0 ms shows, one at 800 ms is skipped, one at
                        // 1200 ms shows.
                        if (System.currentTimeMillis() - lastTipTime > 1000) {
                            setNameText(tipText);
                            lastTipTime = System.currentTimeMillis();
                        }
                        // A ready face clears the hint and shows the tick and spinner, regardless
                        // of the throttle.
                        if (faceReady && retCode == 0) {
                            setNameText("");
                            setSuccessVisible(true);
                            setProgressAnimating(true);
                        }
                    }
                });
                // No face info at all drops readiness.
                if (infos == null) {
                    faceReady = false;
                }
            }
        });
        // Consumes faceReady: a tracked model that meets the SDK criteria while faceReady is set
        // triggers at most one auto capture.
        faceDetectManager.setOnTrackListener(new FaceFilter.OnTrackListener() {
            @Override
            public void onTrack(FaceFilter.TrackedModel trackedModel) {
                if (!trackedModel.meetCriteria() || !faceReady) {
                    return;
                }
                // Cleared before the other checks, so a frame blocked by the 500 ms delay or a
                // pending capture still uses up this ready state.
                faceReady = false;
                if (!pictureTaken && handlerReady && !processing) {
                    int cropType = 0;
                    // Any missing config level, or a crop value other than 1, keeps cropType 0 and
                    // passes false to cropFace.
                    if (UserSession.getUserConfig() != null && UserSession.getUserConfig().getFaceCollectThreshold() != null && UserSession.getUserConfig().getFaceCollectThreshold().getCropPhoto() == 1) {
                        cropType = 1;
                    }
                    Bitmap bitmap = trackedModel.cropFace(cropType == 1);
                    // isBestFace true marks the shot as automatic.
                    onPictureCaptured(bitmap, true);
                }

            }
        });
        // 设置权限回调
        cameraImageSource.getCameraControl().setPermissionCallback(new PermissionCallback() {
            @Override
            public boolean onRequestPermission() {
                // Asks for camera and storage permissions with request code 100.
                ActivityCompat.requestPermissions(FaceDetectActivity.this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                return true;
            }
        });

        rectView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so this runs for the first layout only; startDetection needs the
                // face frame's measured rect.
                rectView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startDetection();
                ((RelativeLayout.LayoutParams) nameTextView.getLayoutParams()).topMargin = rectView.getFaceRoundRect().bottom + 40;
                ((RelativeLayout.LayoutParams) status_alert_view.getLayoutParams()).topMargin = rectView.getFaceRoundRect().top - status_alert_view.getHeight() - 40;
                // The hint label sits 40 px below the frame and the status text 40 px above it;
                // the progress ring is the frame grown by 20 px each way and moved up 10 px, so a
                // 600 by 600 frame at top 300 gives a 620 by 620 ring at top 290.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) face_progress.getLayoutParams();
                params.width = rectView.getFaceRoundRect().width() + 20;
                params.height = rectView.getFaceRoundRect().height() + 20;
                params.topMargin = rectView.getFaceRoundRect().top - 10;

            }
        });

        // Registered before detection starts so every frame is limited to the region set in
        // startDetection.
        faceDetectManager.addPreProcessor(detectRegionProcessor);

        // Portrait fills the width and landscape the height.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            previewView.setScaleType(PreviewView.ScaleType.FIT_WIDTH);
        } else {
            previewView.setScaleType(PreviewView.ScaleType.FIT_HEIGHT);
        }
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // Passes the display rotation so the camera preview matches the screen orientation.
        cameraImageSource.getCameraControl().setDisplayOrientation(rotation);

        mSuccessView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The tag marks that margins are already set, and the listener removes itself, so
                // placement happens once.
                Object tag = mSuccessView.getTag();
                if (tag == null) {
                    Rect rect = rectView.getFaceRoundRect();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSuccessView.getLayoutParams();
                    final int w = (int) getResources().getDimension(R.dimen.success_width);
                    final int cx = rect.centerX();
                    final int halfWidth = w / 2;
                    // Centres the tick on the frame and straddles its top edge; w 80, cx 360 and
                    // top 300 give margins left 320 and top 260.
                    params.setMargins(cx - halfWidth, rect.top - halfWidth, 0, 0);
                    mSuccessView.setLayoutParams(params);
                    mSuccessView.setTag("setlayout");
                }
                // Hidden until a ready face shows it.
                mSuccessView.setVisibility(View.GONE);
                mSuccessView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        configureTracker();
    }

    private void configureTracker() {

        // Applies the SDK's minimum face size, crop size, angle, non-face, occlusion, blur and
        // lighting limits to the shared tracker, with liveness checking off.
        FaceSDKManager.getInstance().getFaceTracker(this).set_min_face_size(FaceEnvironment.VALUE_MIN_FACE_SIZE);
        FaceSDKManager.getInstance().getFaceTracker(this).set_cropFaceSize(FaceEnvironment.VALUE_CROP_FACE_SIZE);
        FaceSDKManager.getInstance().getFaceTracker(this).set_isCheckQuality(true);
        FaceSDKManager.getInstance().getFaceTracker(this).set_eulur_angle_thr(
                FaceEnvironment.VALUE_HEAD_PITCH, FaceEnvironment.VALUE_HEAD_ROLL,
                FaceEnvironment.VALUE_HEAD_YAW);
        FaceSDKManager.getInstance().getFaceTracker(this).set_isVerifyLive(false);
        FaceSDKManager.getInstance().getFaceTracker(this).set_notFace_thr(
                FaceEnvironment.VALUE_NOT_FACE_THRESHOLD);
        FaceSDKManager.getInstance().getFaceTracker(this).set_occlu_thr(FaceEnvironment.VALUE_OCCLUSION);
        FaceSDKManager.getInstance().getFaceTracker(this).set_blur_thr(FaceEnvironment.VALUE_BLURNESS);
        FaceSDKManager.getInstance().getFaceTracker(this).set_illum_thr(
                FaceEnvironment.VALUE_BRIGHTNESS);
        // Run after tracker setup so the screen is bright enough for the lighting check.
        ensureBrightness();
    }

    private void startDetection() {
        // Sets the region the pre-processor checks, then starts the manager.
        Rect rect = rectView.getFaceRoundRect();

        int offset = getResources().getDimensionPixelOffset(R.dimen.detect_out);
        int screenWidth = this.screenWidth;
        int screenHeight = this.screenHeight;
        boolean isPortrait = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Portrait uses the on-screen face frame unchanged.
        if (isPortrait) {
            RectF r = new RectF();
            r.set(rect);
            detectRegionProcessor.setDetectedRect(r);
        } else {
            // Landscape uses a square with the screen height as side, centred horizontally and
            // shifted right by detect_out; 1920 by 1080 with offset 20 gives left 440, right 1520,
            // top 0, bottom 1080.
            RectF r = new RectF(screenWidth / 2 - screenHeight / 2 + offset, 0,
                    screenWidth / 2 + screenHeight / 2 + offset, screenHeight);
            detectRegionProcessor.setDetectedRect(r);
        }
        faceDetectManager.start();
    }

    /**
     * Posts to the UI thread because the detect listener calls it from the detection thread; false
     * hides with INVISIBLE, unlike the GONE used in showStatus.
     */
    private void setSuccessVisible(final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSuccessView.setVisibility(success ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    private void setNameText(String str) {
        // Must run on the UI thread; an empty string also hides the label.
        nameTextView.setText(str);
        nameTextView.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
    }

    private void setProgressAnimating(final boolean animating) {

        // Posts to the UI thread; starting replays the spinner animation from its beginning.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (animating) {
                    face_progress.startAnimation(progressAnimation);
                } else {
                    face_progress.clearAnimation();
                }
            }
        });
    }


    private void openResultPage() {
        // Passes the application model, which by now holds the picture path and, after a check-in,
        // the result, then closes this screen.
        Intent intent = new Intent(FaceDetectActivity.this, ResultActivity.class);
        intent.putExtra("BaseActivity.BASE_APPLICATION_MODEL", getApplicationModel());
        startActivity(intent);
        finish();
    }

    private void releaseManager() {
        if (speechManager != null) {
            speechManager.deinit();
            // Nulled so showCheckInResult skips speech afterwards.
            speechManager = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts detection only if onStop halted it.
        if (stopped) {
            faceDetectManager.start();
            stopped = false;
        }
        if (alertDialog != null) {
            // Dismissing fires the dismiss listener, which resets detection.
            alertDialog.dismiss();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the manager once however often onStop runs, and hides the tick.
        if (!stopped) {
            faceDetectManager.stop();
            stopped = true;
        }
        setSuccessVisible(false);
    }

    /**
     * Sets the status text and which buttons show: 1 shutter only, 2 switch button only, 3 retry
     * with the spinner stopped, 4 retry with text and ring selected and the spinner stopped; any
     * other value changes nothing. It touches views directly, so callers off the UI thread must
     * post to it.
     */
    private void showStatus(int type, String str) {
        switch (type) {
            case 1:
                status_alert_view.setText(str);
                status_alert_view.setSelected(false);
                face_progress.setSelected(false);
                again_verify.setVisibility(View.GONE);
                change_verify_btn.setVisibility(View.GONE);
                take_pic.setVisibility(View.VISIBLE);
                break;
            case 2:
                status_alert_view.setText(str);
                status_alert_view.setSelected(false);
                face_progress.setSelected(false);
                change_verify_btn.setVisibility(View.VISIBLE);
                again_verify.setVisibility(View.GONE);
                take_pic.setVisibility(View.GONE);
                break;
            case 3:
                status_alert_view.setText(str);
                status_alert_view.setSelected(false);
                face_progress.setSelected(false);
                change_verify_btn.setVisibility(View.GONE);
                again_verify.setVisibility(View.VISIBLE);
                take_pic.setVisibility(View.GONE);
                setProgressAnimating(false);
                mSuccessView.setVisibility(View.GONE);
                break;
            case 4:
                status_alert_view.setText(str);
                status_alert_view.setSelected(true);
                face_progress.setSelected(true);
                change_verify_btn.setVisibility(View.GONE);
                again_verify.setVisibility(View.VISIBLE);
                take_pic.setVisibility(View.GONE);
                setProgressAnimating(false);
                mSuccessView.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }

    private void hideCameraLayout() {
        // INVISIBLE keeps the overlay's layout space.
        mInitView.setVisibility(View.INVISIBLE);
    }


    private void onPictureCaptured(Bitmap image, boolean isBestFace) {

        // Shared by the shutter and auto capture; calls within the isFastDoubleClick window of
        // 1500 ms return early, so a tracker burst or double tap yields one save.
        if (ClickUtils.isFastDoubleClick(1500)) return;
        getApplicationModel().setAutoTakePic(isBestFace);
        // The path is null when saving failed; toNext handles that.
        String filePath = saveCapturedBitmap(image);
        toNext(filePath);
    }

    private String saveCapturedBitmap(Bitmap bitmap) {
        // Set first so the listeners stop reacting even if saving fails; only resetDetection
        // clears it.
        processing = true;
        // Named from the current time under the face detect folder.
        String filePath = AppHelper.getFaceDetectPath() + CommonUtils.convert(System.currentTimeMillis()) + ".jpg";

        // A null bitmap writes nothing.
        if (bitmap != null) {
            CameraBitmapSaver.saveCameraBitmap(FaceDetectActivity.this, bitmap, filePath);
        }

        File file = new File(filePath);

        // 文件不存在、为空或读取失败都视为保存失败
        boolean hasFileSizeErr = true;
        if (file.exists()) {
            try {
                if (CommonUtils.readFile(file).length > 0) {
                    hasFileSizeErr = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (hasFileSizeErr) {
                Log.d("fileSize", "file size >=-99");
            } else {
                // Only a readable, non-empty file marks the picture as taken.
                pictureTaken = true;
            }
        }
        // Null signals a failed save to toNext.
        return hasFileSizeErr ? null : filePath;
    }

    private void toNext(String filePath) {
        // Stored on the retry button so resetDetection can delete it; a null path is stored as
        // well.
        again_verify.setTag(filePath);
        getApplicationModel().setPicLocalUrl(filePath);
        if (TextUtils.isEmpty(filePath)) {
            // An automatic capture arrives on the detection thread; the views change on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showStatus(4, "图片存储错误，请重试");
                }
            });
            return;
        }

        // Type 3 with verification on pauses the preview and sends the image online; anything else
        // goes straight to the result screen.
        if (verifyType == 3 && verifyEnabled) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cameraImageSource.getCameraControl().pause();
                }
            });
            request(filePath);
        } else {
            openResultPage();
        }
    }

    /**
     * Fills the dialog with the message, member details when present and the card name, sets
     * status mode 3 on success or 4 otherwise, and speaks the message; a null result does nothing.
     */
    private void showCheckInResult(Result<CheckInResult> result, String filePath, boolean isSuccess) {
        if (result == null) {
            return;
        }
        // dataErr 1 means no member info, which blanks face url, name and phone in the dialog.
        int dataErr = 0;
        CheckInResult.MemberInfoBean memberData = result != null && result.getData() == null ? null : result.getData().getMemberInfo();
        if (memberData == null) {
            dataErr = 1;
        }
        String cardName = "";
        if (result != null && result.getData() != null) {
            if (result.getData().getCardInfo() != null) {
                cardName = result.getData().getCardInfo().getName();
            }
        }
        alertDialog.init(result.getMessage(), dataErr == 1 ? "" : memberData.getFaceurl(), filePath,
                dataErr == 1 ? "" : memberData.getName(), dataErr == 1 ? "" : memberData.getPhone(),
                cardName, isSuccess, true);

        if (isSuccess) {
            showStatus(3, result.getMessage());
        } else {
            showStatus(4, "验证失败," + result.getMessage());
        }
        if (speechManager != null) {
            speechManager.speechText(result.getMessage());
        }
    }


    /**
     * Encodes the saved image, sends it as a face check-in with the checkpoint key, and handles
     * the reply on the main thread.
     */
    private void request(final String filePath) {

        String base64Pics = "";
        // An automatic crop is encoded as saved; a manual photo is first reduced with the limits
        // 320 and 50.
        if (getApplicationModel().isAutoTakePic()) {
            base64Pics = ImageUtils.imageToBase64(filePath);
        } else {
            base64Pics = ImageUtils.bitmapToStringWithRequireSizeAndMemory(filePath, 320, 50);
        }
        String checkPointKey = UserSession.getCheckPointKey();
        getApi().checkin("Face",
                null, base64Pics, null, 0, null, null, null, null, null, checkPointKey)

                .compose(RxSchedulers.observableIO2Main(this))
                .subscribe(new ProgressResultObserver<CheckInResult>(this, false) {
                    @Override
                    public void onFailure(Throwable e, String msg) {

                        // A failure is wrapped in a result carrying only the message and shown as
                        // a failed check.
                        Result<CheckInResult> result = new Result<CheckInResult>();
                        result.setMessage(msg);
                        showCheckInResult(result, filePath, false);
                    }

                    @Override
                    public void onSuccess(Result<CheckInResult> result) {

                        // Stored before any branch so the result page can read it.
                        getApplicationModel().setResultModel(result);
                        // Each early exit here marks failure and opens the result page instead of
                        // the dialog: no data, a negative status with multiple faces, a negative
                        // status with forced entry allowed, or status -217.
                        if (result != null && result.getData() == null) {
                            showStatus(4, "验证失败," + result.getMessage());
                            openResultPage();
                            return;
                        }

                        if (result != null && result.getStatus() < 0 && result.getData() != null && result.getData().getMultiFace() != null && result.getData().getMultiFace().size() > 0) {
                            showStatus(4, "验证失败," + result.getMessage());
                            openResultPage();
                            return;
                        }

                        if (result != null && result.getStatus() < 0 && result.getData() != null && result.getData().getReservation() != null
                                && result.getData().getReservation().getAllowForceEnter() == 1) {
                            showStatus(4, "验证失败," + result.getMessage());
                            openResultPage();
                            return;
                        }

                        if (result != null && result.getStatus() == -217) {
                            showStatus(4, "验证失败," + result.getMessage());
                            openResultPage();
                            return;
                        }

                        // A positive status is a success: dialog, local record and log; zero or
                        // negative, outside the cases above, shows the failure dialog.
                        if (result.getStatus() > 0) {
                            showCheckInResult(result, filePath, result.getStatus() > 0);
                            saveCheckInRecord(result);
                            LogUtils2.write("result: " + JsonUtils.toJSONString(result));

                        } else {
                            showCheckInResult(result, filePath, false);
                            LogUtils2.write("result: " + JsonUtils.toJSONString(result));

                        }

                    }
                });
    }

    private void saveCheckInRecord(Result<CheckInResult> result) {
        // Stores a local record only for a successful check-in with data: entry time, card id and
        // type when non-empty, tour id when positive, and the user name.
        if (result == null || result.getStatus() <= 0 || result.getData() == null) {
            return;
        }
        QrLocalOnLineDbModel qrLocalOnLineDbModel = new QrLocalOnLineDbModel();
        if (result != null && result.getStatus() > 0) {
            // The server time is in seconds and is scaled to milliseconds before formatting, so 5
            // becomes 5000; zero or less falls back to the current time.
            if (result.getData().getEnterTime() > 0) {
                qrLocalOnLineDbModel.setComingdate(CommonUtils.convertD(result.getData().getEnterTime() * 1000L));
            } else {
                qrLocalOnLineDbModel.setComingdate(CommonUtils.convertD(System.currentTimeMillis()));
            }
            if (result.getData().getCardInfo() != null && !TextUtils.isEmpty(result.getData().getCardInfo().getId())) {
                qrLocalOnLineDbModel.setQrCardId(result.getData().getCardInfo().getId());
            }
            if (UserSession.getTourId() > 0) {
                qrLocalOnLineDbModel.setTourid(UserSession.getTourId() + "");
            }
            if (result.getData().getCardInfo() != null && !TextUtils.isEmpty(result.getData().getCardInfo().getType())) {
                qrLocalOnLineDbModel.setQrCardType(result.getData().getCardInfo().getType());
            }
            qrLocalOnLineDbModel.setDF_2(UserSession.getUserName());
            // Inserts, so each successful check-in adds a new row.
            DatabaseManager.getInstance().getDaoSession().getQrLocalOnLineDbModelDao().insert(qrLocalOnLineDbModel);
        }

    }


}
