/*
 * Checks the server for a newer app build and leads the user to install it. checkUpdate treats any
 * version number above 72 as newer. If the APK is already at its local path, installation is
 * offered at once; otherwise the file is downloaded and installation is offered when the download
 * completes. Whenever the server returns data, a PayFlag event on the EventBus carries whether
 * that version is newer. One static flag, shared across calls, stops a second download from
 * starting while one is running.
 */
package com.selveza.yhb.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.selveza.yhb.application.BaseApplication;
import com.selveza.yhb.pay.PayFlag;
import com.selveza.yhb.config.AppHelper;
import com.selveza.yhb.http.ProgressResultObserver;
import com.selveza.yhb.http.Result;
import com.selveza.yhb.http.RetrofitClient;
import com.selveza.yhb.http.RxSchedulers;
import com.selveza.yhb.modles.VersionBean;
import com.selveza.yhb.utils.CacheUtils;
import com.selveza.yhb.utils.CommonUtils;
import com.selveza.yhb.utils.JsonUtils;
import com.selveza.yhb.widget.CenterDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class UpdateChecker {
    /**
     * Static, so it spans every caller and context. It is set while the download is pending,
     * started, connected or retrying, and cleared on completion, error, pause or warn.
     */
    private static boolean downloading = false;

    /**
     * Overload taking the whole bean; unlike the String version, it also returns true when a
     * directory sits at that path.
     */
    public static boolean checkLocalFile(VersionBean versionBean) {
        File file = new File(AppHelper.getAbsolutePathForApp(versionBean.getDownloadUrl()));

        return file.exists();
    }

    /**
     * 检测版本更新
     * showLatestTip                是否显示当前是最新版本提示
     */
    public static void checkUpdate(final Context context, final boolean showLatestTip) {
        // The context is cast to Activity for the scheduler, so callers must pass an Activity.
        RetrofitClient.INSTANCE.getApi().checkUpdate("randomString")
                .compose(RxSchedulers.observableIO2Main((Activity) context))
                .subscribe(new ProgressResultObserver<VersionBean>(context, false) {
                    @Override
                    public void onSuccess(Result<VersionBean> value) {
                        // A missing payload or a version of 72 or lower counts as up to date. For
                        // example, 72 shows the latest-version tip (when asked for) and 73 goes on
                        // to install or download.
                        if (value.getData() == null || value.getData().getVersionNo() <= 72) {
                            if (showLatestTip) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("当前已是最新版")
                                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                builder.create().show();
                            }

                        } else {
                            final VersionBean versionBean = value.getData();
                            // Copies the response message into the bean so the update dialog can
                            // show it as its body text.
                            versionBean.setMessage(value.getMessage());
                            // Resolves to the String overload, which needs a file that is not a
                            // directory.
                            if (checkLocalFile(versionBean.getDownloadUrl())) {
                                //本地有安装包直接弹窗提示安装
                                showUpdateDialog(context, versionBean);
                            } else {
                                //本地没有安装包则先下载
                                downloadUpdate(context, versionBean);
                            }

                        }

                        // Posted for every non-null payload, up to date or not; for example,
                        // version 73 posts true and 72 posts false.
                        if (value.getData() != null)
                            EventBus.getDefault().post(new PayFlag(value.getData().getVersionNo() > 72));
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // Failures stay silent unless the caller asked for the latest-version tip.
                        if (showLatestTip) {
                            Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private static void showUpdateDialog(final Context context, final VersionBean versionBean) {
        CenterDialog dialog = new CenterDialog(context);
        dialog.setOnOptionClickListener(new CenterDialog.CenterDialogOptionListener() {
            @Override
            public void OK() {
                // Stores the bean as JSON under NEW_VERSION_INFO before launching the installer.
                CacheUtils.saveData("NEW_VERSION_INFO", JsonUtils.toJSONString(versionBean));
                CommonUtils.installApk(AppHelper.getAbsolutePathForApp(versionBean.getDownloadUrl()));
            }

            @Override
            public void cancel() {

            }
        });
        // The server's force flag is passed through to the dialog.
        dialog.init("更新提示", versionBean.getMessage(), "立即安装", "取消", versionBean.isIsForce());
    }

    private static void downloadUpdate(final Context context, final VersionBean versionBean) {
        // Rejects an empty URL or one whose extension, as read by MimeTypeMap, is not exactly apk;
        // for example, .../app.apk passes and .../app.zip fails.
        if (versionBean == null || TextUtils.isEmpty(versionBean.getDownloadUrl())
                || !"apk".equals(MimeTypeMap.getFileExtensionFromUrl(versionBean.getDownloadUrl()))) {
            Toast.makeText(BaseApplication.getInstance().currentActivity(), "下载地址错误：" + versionBean.getDownloadUrl(), Toast.LENGTH_SHORT).show();
            return;
        }

        final String downloadUrl = versionBean.getDownloadUrl();
        // A second call during a download only shows a wait toast; the running download still
        // opens the dialog for the bean it was started with.
        if (downloading) {
            Toast.makeText(BaseApplication.getInstance().currentActivity(), "正在下载中，请稍等...", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(BaseApplication.getInstance().currentActivity(), "下载中，请稍等...", Toast.LENGTH_LONG).show();

            // The save path is derived from the URL, which is the same path checkLocalFile and the
            // install step use.
            FileDownloader.getImpl().create(downloadUrl).setPath(AppHelper.getAbsolutePathForApp(downloadUrl))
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
                            // Cleared before the file check, so a missing file lets the next
                            // checkUpdate download again.
                            downloading = false;
                            if (checkLocalFile(versionBean.getDownloadUrl())) {
                                showUpdateDialog(context, versionBean);
                            } else {
                                Toast.makeText(BaseApplication.getInstance().currentActivity(), "下载失败，下载文件不存在", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int current, int total) {
                            super.connected(task, etag, isContinue, current, total);
                            downloading = true;
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            downloading = false;
                            Toast.makeText(BaseApplication.getInstance().currentActivity(), "下载更新包失败，请重试", Toast.LENGTH_SHORT).show();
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
                            // Handled like an error: the flag is cleared so a later check can
                            // retry the download.
                            downloading = false;
                            Toast.makeText(BaseApplication.getInstance().currentActivity(), "下载更新包失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }).start();
        }
    }

    /**
     * 检查本地是否存在某文件
     */
    public static boolean checkLocalFile(String url) {

        // True only for an existing path that is not a directory.
        File file = new File(AppHelper.getAbsolutePathForApp(url));

        return !file.isDirectory() && file.exists();
    }

}
