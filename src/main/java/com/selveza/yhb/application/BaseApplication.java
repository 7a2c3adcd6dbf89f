/*
 * Sets up process-wide services when the app starts and keeps a stack of open activities. onCreate
 * starts an ANR watchdog in every process. Only in the main process does it then record the
 * singleton, apply the user's face thresholds to FaceEnvironment, start the face SDK with those
 * values, give the database manager its context, load base URLs, install the crash handler and
 * downloader, and register the default refresh header and footer. Activities register through
 * addActivity and leave through removeActivity or the clear methods, and currentActivity reads the
 * top. getResources is overridden to keep the system font scale out of the app.
 */
package com.selveza.yhb.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.baidu.aip.FaceEnvironment;
import com.baidu.aip.FaceSDKManager;
import com.baidu.idl.facesdk.FaceTracker;
import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import com.selveza.anhui.R;
import com.selveza.yhb.config.AppHelper;
import com.selveza.yhb.database.DatabaseManager;
import com.selveza.yhb.manager.CrashHandler;
import com.selveza.yhb.manager.HeartbeatManager;
import com.selveza.yhb.manager.UserSession;
import com.selveza.yhb.modles.UserConfigModel;
import com.selveza.yhb.utils.CommonUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.header.BezierRadarHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

import java.util.Stack;

public class BaseApplication extends Application {

    /**
     * Set only in onCreate of the main process, so getInstance returns null in any other process
     * and before onCreate runs.
     */
    private static BaseApplication instance;//单例

    /**
     * Created lazily by the first addActivity, so it is null until then; the last element is the
     * most recently added activity.
     */
    private Stack<Activity> activities;//activity的栈

    /**
     * 初始化db
     */
    private void initDatabase() {
        // Only stores the context; the database itself is opened lazily on the first getDaoMaster
        // or getDaoSession call.
        DatabaseManager.getInstance().init(this);
    }

    /**
     * 初始化百度sdk
     */
    private void initFaceSdk() {
        // configureFaceTracker runs right after init, so the tracker picks up the FaceEnvironment
        // values that initFaceValue may have just overridden.
        FaceSDKManager.getInstance().init(this, AppHelper.appId, AppHelper.licenseFileName);
        configureFaceTracker();
    }

    private void initRefreshHeader() {
        // These are static defaults: every SmartRefreshLayout built afterwards without its own
        // header gets a BezierRadarHeader colored with the primary color and white.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
                return new BezierRadarHeader(context);
            }
        });
        // The footer that the 1.x layout made by itself: without one, load more never ends
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new BallPulseFooter(context);
            }
        });
    }

    /**
     * 设置默认地址
     */
    private void loadUrlConfig() {
        // Overwrites the static AppHelper URLs with the string resources, so code that reads them
        // before onCreate of the main process sees whatever they held earlier.
        AppHelper.baseUrl = getResources().getString(R.string.DEFAULT_URL);
        AppHelper.commonUrl = getResources().getString(R.string.PAY_DEFAULT_URL);
    }

    /**
     * 配置人脸参数
     */
    private void configureFaceTracker() {
        // Copies the current FaceEnvironment statics into the tracker once; later changes to those
        // statics do not reach it until this method runs again, which here happens only inside
        // initFaceSdk.
        FaceTracker tracker = FaceSDKManager.getInstance().getFaceTracker(this);
        tracker.set_blur_thr(FaceEnvironment.VALUE_BLURNESS);
        tracker.set_illum_thr(FaceEnvironment.VALUE_BRIGHTNESS);
        tracker.set_cropFaceSize(FaceEnvironment.VALUE_CROP_FACE_SIZE);
        tracker.set_eulur_angle_thr(FaceEnvironment.VALUE_HEAD_PITCH,
                FaceEnvironment.VALUE_HEAD_ROLL, FaceEnvironment.VALUE_HEAD_YAW);
        tracker.set_min_face_size(FaceEnvironment.VALUE_MIN_FACE_SIZE);
        tracker.set_notFace_thr(FaceEnvironment.VALUE_NOT_FACE_THRESHOLD);
        tracker.set_occlu_thr(FaceEnvironment.VALUE_OCCLUSION);
        // Both switches are fixed here rather than read from FaceEnvironment.
        tracker.set_isCheckQuality(true);
        tracker.set_isVerifyLive(false);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 添加到堆栈
     *
     * @param activity activity
     */
    public void addActivity(Activity activity) {
        // Lazy creation: until the first activity registers, the stack stays null.
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        // Keeps one activity per class: an older tracked instance of the same class is dropped and
        // finished before the new one goes on top. Example: with [Main, Detail], adding a new
        // Detail finishes the old one and leaves [Main, new Detail].
        for (int i = 0; i < activities.size(); i++) {
            final Activity existingActivity = activities.get(i);
            final String className = activities.get(i).getClass().toString();
            if (activity.getClass().toString().equals(className)) {
                activities.remove(existingActivity);
                existingActivity.finish();
            }

        }
        // Pushed last, so currentActivity returns it.
        activities.add(activity);
    }

    /**
     * 保留当前指定类型Activity，清除其他
     *
     * @param cls cls
     */
    public void clearActivityExceptClass(Class cls) {
        // Finished activities are collected here and removed in a second pass, because removing
        // inside the first loop would shift indices while that loop runs up to the size taken at
        // its start.
        Stack<Activity> finishActivities = new Stack<Activity>();

        if (activities != null && activities.size() > 0) {
            int size = activities.size();
            for (int i = 0; i < size; i++) {
                // Matches by fully qualified class name, so subclasses of cls count as other
                // classes and are finished too.
                if (activities.get(i) != null && !activities.get(i).getClass().getName().equals(cls.getName())) {
                    finishActivities.add(activities.get(i));
                    activities.get(i).finish();
                }
            }
        }

        if (finishActivities.size() > 0) {
            for (int i = 0; i < finishActivities.size(); i++) {
                if (activities != null && activities.size() > 0 && activities.contains(finishActivities.get(i))) {
                    activities.remove(finishActivities.get(i));
                }
            }
        }
    }

    /**
     * 清除所有的activity
     */
    public void clearAllActivity() {
        // Finishes every tracked activity, skipping null entries, and then empties the stack.
        if (activities != null && activities.size() > 0) {
            int size = activities.size();
            for (int i = 0; i < size; i++) {
                if (activities.get(i) != null) {
                    activities.get(i).finish();
                }
            }
        }
        activities.clear();
    }

    /**
     * 返回当前堆栈落实的的哪一个acitvity
     *
     * @return current activity
     */
    public Activity currentActivity() {
        // Returns null when nothing has registered yet or everything was removed; otherwise
        // returns the last one added.
        if (activities == null || activities.isEmpty()) {
            return null;
        }
        return activities.lastElement();
    }

    /**
     * 退出App
     */
    public void exitApp() {
        // Pending messages with codes 1 and 2 are removed from HeartbeatManager before the
        // activities are finished.
        HeartbeatManager.getInstance().removeMessages(1);
        HeartbeatManager.getInstance().removeMessages(2);
        clearAllActivity();
    }

    @Override
    public Resources getResources() {
        // Any font scale other than 1 resets the whole configuration to defaults, so text keeps
        // its normal size whatever the system font setting. setToDefaults resets every field, not
        // only fontScale, before the configuration is applied. Example: a system scale of 1.3 is
        // replaced by 1.0 on the next call.
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration(); // init default configuration...
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 更新默认人脸设置
     */
    public void initFaceValue() {
        // Runs only for a logged-in user whose config carries face thresholds. A value of 0 counts
        // as unset and leaves the FaceEnvironment default in place; only nonzero values overwrite
        // it.
        if (UserSession.isLogin() && UserSession.getUserConfig().getFaceCollectThreshold() != null) {
            UserConfigModel.FaceCollectThreshold mDefaultConfig = UserSession.getUserConfig().getFaceCollectThreshold();
            //亮度值
            if (mDefaultConfig.getBrightness() != 0) {
                FaceEnvironment.VALUE_BRIGHTNESS = mDefaultConfig.getBrightness();
            }
            //模糊度
            if (mDefaultConfig.getBlurness() != 0) {
                FaceEnvironment.VALUE_BLURNESS = mDefaultConfig.getBlurness();
            }
            //遮挡程度
            if (mDefaultConfig.getOcclusion() != 0) {
                FaceEnvironment.VALUE_OCCLUSION = mDefaultConfig.getOcclusion();
            }
            //头部上下偏移值
            if (mDefaultConfig.getHeadPitch() != 0) {
                FaceEnvironment.VALUE_HEAD_PITCH = mDefaultConfig.getHeadPitch();
            }
            //头部左右偏移值
            if (mDefaultConfig.getHeadYaw() != 0) {
                FaceEnvironment.VALUE_HEAD_YAW = mDefaultConfig.getHeadYaw();
            }
            //头部偏移
            if (mDefaultConfig.getHeadRoll() != 0) {
                FaceEnvironment.VALUE_HEAD_ROLL = mDefaultConfig.getHeadRoll();
            }
            //剪裁的宽高值
            if (mDefaultConfig.getCropFace() != 0) {
                FaceEnvironment.VALUE_CROP_FACE_SIZE = mDefaultConfig.getCropFace();
            }
            //检测到人脸的宽
            if (mDefaultConfig.getMinFaceSize() != 0) {
                FaceEnvironment.VALUE_MIN_FACE_SIZE = mDefaultConfig.getMinFaceSize();
            }
            //人脸检测阈值
            if (mDefaultConfig.getNotFace() != 0) {
                FaceEnvironment.VALUE_NOT_FACE_THRESHOLD = mDefaultConfig.getNotFace();
            }
            //是否检测人脸质量
            if (mDefaultConfig.getIsCheckFaceQuality() != 0) {
                // 0 keeps the default, 1 turns the flag on, and any other nonzero value turns it
                // off.
                FaceEnvironment.VALUE_IS_CHECK_QUALITY = mDefaultConfig.getIsCheckFaceQuality() == 1;
            }
            //人脸检测比例
            if (mDefaultConfig.getFaceMaxScale() != 0) {
                FaceEnvironment.VALUE_MAX_FACE_SCALE = mDefaultConfig.getFaceMaxScale();
            }
            if (mDefaultConfig.getFaceMinScale() != 0) {
                FaceEnvironment.VALUE_MIN_FACE_SCALE = mDefaultConfig.getFaceMinScale();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls getResources only for its side effect of resetting the font scale before the
        // framework handles the change.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs in every process, before the main-process check. A main-thread block longer than
        // 5000 ms is passed to CrashHandler as an ANRError, and setIgnoreDebugger(true) keeps this
        // reporting on even while a debugger is attached.
        new ANRWatchDog(5000)
                .setIgnoreDebugger(true)
                .setANRListener(new ANRWatchDog.ANRListener() {
                    @Override
                    public void onAppNotResponding(ANRError error) {
                        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), error);
                    }
                })
                .start();
        String packageName = BaseApplication.this.getPackageName();
        // 仅在主进程中初始化
        if (packageName.equals(CommonUtils.getCurProcessName(this))) {
            // Order matters: initFaceValue must come before initFaceSdk so the tracker is
            // configured with the user's thresholds rather than the defaults.
            instance = this;
            initFaceValue();
            initFaceSdk();
            initDatabase();
            loadUrlConfig();
            CrashHandler.getInstance().init(this);//初始化异常处理
            FileDownloader.setup(this);
            initRefreshHeader();
        }
    }


    /**
     * 移除某一个指定的activity
     *
     * @param activity activity
     */
    public void removeActivity(Activity activity) {
        // Only drops the activity from tracking without finishing it; null or untracked activities
        // are ignored.
        if (activity != null) {
            if (activities != null && !activities.isEmpty() && activities.contains(activity)) {
                activities.remove(activity);
            }
        }
    }

    public void showActivities() {
        if (activities != null && activities.size() > 0) {
            int size = activities.size();
            for (int i = 0; i < size; i++) {
            }
        }
    }


}
