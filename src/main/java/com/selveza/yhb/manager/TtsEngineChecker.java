/*
 * Makes sure a PDA device can speak Chinese, guiding the user down one of two paths. When
 * AppHelper reports a TTS engine, a short-lived TextToSpeech instance looks for a Chinese locale;
 * if none is found, a dialog opens the system TTS settings. Otherwise the engine package is
 * downloaded from a URL string resource, and an install dialog appears once the file is on disk.
 * Returning from settings (request code 161) or a reported install success dismisses both dialogs
 * and runs checkTts again, so the check repeats until it passes.
 */
package com.selveza.yhb.manager;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import com.selveza.anhui.R;
import com.selveza.yhb.application.BaseApplication;
import com.selveza.yhb.config.AppHelper;
import com.selveza.yhb.utils.CommonUtils;
import com.selveza.yhb.utils.DeviceUtils;
import com.selveza.yhb.widget.PositiveDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.Locale;

public class TtsEngineChecker {
    private Activity activity;
    private TextToSpeech tts;
    /**
     * True while a download is pending, started, connected or retrying; downloadTtsPackage reads
     * it to avoid starting a second download.
     */
    private boolean downloading = false;
    private PositiveDialog installDialog, settingsDialog;
    /**
     * Read once in the constructor. It serves as the download URL and, through
     * AppHelper.getAbsolutePathForApp, as the key for the local file path.
     */
    private final String engineUrl;

    public TtsEngineChecker(Activity activity) {
        this.activity = activity;
        this.engineUrl = activity.getString(R.string.TTS_ENGINE_URL);
    }

    private void initTts() {
        // The engine created here is only used for the language probe below, and it is shut down
        // inside the callback.
        tts = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                boolean zhTtsExist = false;
                try {
                    // Probes every locale the JVM knows; isLanguageAvailable returns a negative
                    // code when a language is missing or unsupported, and zero or more when it is
                    // usable.
                    Locale[] locales = Locale.getAvailableLocales();
                    if (locales != null && locales.length > 0) {
                        for (Locale tempLocale : locales) {
                            int available = tts.isLanguageAvailable(tempLocale);
                            if (available >= 0) {
                                // Any locale whose language is zh counts, for example zh_CN or
                                // zh_TW.
                                if ("zh".equals(tempLocale.getLanguage())) {
                                    zhTtsExist = true;
                                }
                            }
                        }
                    }
                    if (!zhTtsExist) {
                        showSettingsDialog();
                    }
                    // The probe engine is released whether or not the settings dialog was shown.
                    shutdownTts();
                } catch (Exception e) {
                    // failures during the language check are ignored
                }
            }
        });
    }

    private void shutdownTts() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

    private void showSettingsDialog() {
        // Both dialogs are kept in fields so dialogCancel can dismiss them later.
        settingsDialog = new PositiveDialog(activity);
        settingsDialog.setOnOptionClickListener(new PositiveDialog.OptionClickListener() {
            @Override
            public void OK() {
                // Request code 161 is matched in onActivityResult, which re-runs the check when
                // the user comes back from settings.
                activity.startActivityForResult(new Intent("com.android.settings.TTS_SETTINGS"), 161);
            }
        });
        settingsDialog.init("", "该设备未设置语音引擎，请务必选择“科大讯飞语音引擎3.0”", "设置", false);
    }

    private void showInstallDialog() {
        installDialog = new PositiveDialog(activity);
        installDialog.setOnOptionClickListener(new PositiveDialog.OptionClickListener() {
            @Override
            public void OK() {
                // Installs from the same local path the download writes to.
                CommonUtils.installApk(AppHelper.getAbsolutePathForApp(engineUrl));
            }
        });
        installDialog.init("", "该设备未安装语音包，安装后方可正常使用，请安装", "安装", false);
    }

    private void downloadTtsPackage() {
        // Three cases: a download in flight only shows a wait toast, a file already on disk goes
        // straight to the install dialog, and otherwise a new download starts.
        if (downloading) {
            Toast.makeText(BaseApplication.getInstance().currentActivity(), "正在下载中，请稍等...", Toast.LENGTH_SHORT).show();
        } else if (checkLocalFile(engineUrl)) {
            showInstallDialog();
        } else {
            // Saves to the path derived from the URL, so checkLocalFile(engineUrl) finds the file
            // afterwards.
            FileDownloader.getImpl().create(engineUrl).setPath(AppHelper.getAbsolutePathForApp(engineUrl))
                    .setAutoRetryTimes(2)//设置失败后的重试次数
                    .setCallbackProgressTimes(100)//设置回调次数
                    .setCallbackProgressMinInterval(1000)//设置回调之间的最小时间间隔
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void blockComplete(BaseDownloadTask task) throws Throwable {
                            super.blockComplete(task);
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // Clears the flag before checking the file, so a missing file lets the
                            // next checkTts start a fresh download.
                            downloading = false;
                            if (checkLocalFile(engineUrl)) {
                                showInstallDialog();
                            } else {
                                Toast.makeText(BaseApplication.getInstance().currentActivity(), "下载失败，下载文件不存在", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int current, int total) {
                            super.connected(task, etag, isContinue, current, total);
                            // pending, started, connected and retry set the flag; completed,
                            // error, paused and warn clear it.
                            downloading = true;
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            downloading = false;
                            Toast.makeText(BaseApplication.getInstance().currentActivity(), "下载语音包失败，请重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int current, int total) {
                            downloading = false;
                        }

                        @Override
                        protected void pending(BaseDownloadTask task, int current, int total) {
                            downloading = true;
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int current, int total) {
                            Log.i("test", "progress: " + current + "   " + total);
                        }

                        @Override
                        protected void retry(BaseDownloadTask task, Throwable e, int count, int current) {
                            super.retry(task, e, count, current);
                            downloading = true;
                        }

                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                            downloading = true;
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            // Handled like an error: the flag is cleared so a later check can try
                            // the download again.
                            downloading = false;
                            Toast.makeText(BaseApplication.getInstance().currentActivity(), "下载语音包失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }).start();
        }
    }

    /**
     * 检查本地是否存在某文件
     */
    public boolean checkLocalFile(String url) {

        // Resolves the URL to its local path. The result is true only for an existing entry that
        // is not a directory, and false for a directory or a missing file.
        File file = new File(AppHelper.getAbsolutePathForApp(url));

        return !file.isDirectory() && file.exists();
    }


    public void checkTts() {

        // Non-PDA devices skip the whole check.
        if (!DeviceUtils.isPdaDevices()) {
            return;
        }

        // With an engine present, the language probe runs asynchronously; without one, the package
        // download begins.
        if (AppHelper.haveTTS()) {
            initTts();
        } else {
            downloadTtsPackage();
        }
    }

    /**
     * Either dialog may be null; each one present is dismissed and its field cleared, so a second
     * call does nothing.
     */
    public void dialogCancel() {
        if (installDialog != null) {
            installDialog.dismiss();
            installDialog = null;
        }
        if (settingsDialog != null) {
            settingsDialog.dismiss();
            settingsDialog = null;
        }
    }

    /**
     * Run after the engine package is installed; the repeated check takes the probe path once
     * AppHelper reports the engine.
     */
    public void installSuccess() {
        dialogCancel();
        checkTts();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 161) {
            dialogCancel();
            checkTts();
        }
    }

    public void onDestroy() {
        // Releases the activity reference held since the constructor.
        activity = null;
    }
}
