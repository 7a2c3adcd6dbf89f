/*
 * Collects log files for upload. On an IO thread it zips each dated log directory, reusing a zip
 * that already exists. It adds the crash files from CrashHandler's directory and emits the
 * combined path list once. On the main thread, a non-empty list goes to OssLogUploader, which
 * deletes each file, and a zip's source directory, after a successful upload. Nothing runs without
 * a network connection.
 */
package com.selveza.yhb.manager;

import android.util.Log;

import com.selveza.yhb.utils.CommonUtils;
import com.selveza.yhb.utils.FileUtils;
import com.selveza.yhb.utils.LogUtils2;
import com.selveza.yhb.utils.ZipUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogUploader {

    /**
     *闪退日志
     */
    private static List<String> listLocalLogs() {
        // Returns null, not an empty list, when the directory is missing or holds nothing;
        // subdirectories are left out.
        List<String> listPath = new ArrayList<>();
        File file = new File(CrashHandler.crashLogDir);
        if (!file.exists()) {
            return null;
        }
        //列举出所有的有效文件路径
        List<File> subFileList = FileUtils.listFilesInDir(file);
        if (subFileList == null || subFileList.isEmpty()) {
            return null;
        }
        for (File f : subFileList) {
            if (f.isFile()) {
                listPath.add(f.getPath());
            }
        }
        return listPath;
    }

    /**
     *待上传
     * @param isUploadToday 是否传当天 true 是
     */
    private static List<String> listPastLogs(boolean isUploadToday) {
        // Only directories whose names match the yyyy-MM-dd pattern are returned, as full paths
        // under LogUtils2.logDir. Today's directory is skipped unless isUploadToday is true, and
        // loose files are ignored.
        List<String> listPath = new ArrayList<>();
        File file = new File(LogUtils2.logDir);
        if (!file.exists()) {
            return listPath;
        }
        File[] fileList = file.listFiles();
        if (fileList.length == 0) {
            return listPath;
        }
        // Today's name is compared as a plain string against directory names.
        String todayDateName = CommonUtils.convertD(System.currentTimeMillis());
        for (File dateName : fileList) {
            if (!dateName.isFile()) {
                String realDateName = dateName.getName();
                if (!isUploadToday && todayDateName.equals(realDateName)) {
                    continue;
                }
                if (CommonUtils.isDateString(realDateName, "yyyy-MM-dd")) {//类似2018-12-04文件夹一般
                    listPath.add(LogUtils2.logDir + realDateName);
                }
            }
        }
        return listPath;
    }

    public static void disposeLog(final boolean uploadToday) {
        if (!CommonUtils.isNetConnected()) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                List<String> listNeedUploadFiles = new ArrayList<>();
                List<String> pastLogPaths = listPastLogs(uploadToday);
                if (pastLogPaths != null && pastLogPaths.size() > 0) {//待压缩文件若已压缩有之，则直接返回压缩文件
                    String todayDateName = CommonUtils.convertD(System.currentTimeMillis());
                    String zipNameTemp = "";
                    for (String pastDirectoryName : pastLogPaths) {
                        // A directory becomes name.zip, or name_today.zip when its path contains
                        // today's string, so a zip of today's directory is named apart from the
                        // other days.
                        zipNameTemp = pastDirectoryName + ".zip";
                        if (pastDirectoryName.contains(todayDateName)) {
                            zipNameTemp = pastDirectoryName + "_today.zip";
                        }
                        File dirTemp = new File(zipNameTemp);
                        //压缩文件不存在时才压缩
                        if (!dirTemp.exists()) {
                            if (ZipUtils.zipFile(pastDirectoryName, zipNameTemp)) {
                                listNeedUploadFiles.add(zipNameTemp);
                            }
                        } else {
                            listNeedUploadFiles.add(zipNameTemp);
                        }
                    }
                }

                // Crash files are sent as they are, without zipping.
                List<String> logFiles = listLocalLogs();
                if (logFiles != null && logFiles.size() > 0) {
                    listNeedUploadFiles.addAll(logFiles);
                }

                // Emitted even when the list is empty; the observer then does nothing.
                emitter.onNext(listNeedUploadFiles);
            }
        })
                .subscribeOn(Schedulers.io())//指定的是它之上的操作执行的线程调度器
                .observeOn(AndroidSchedulers.mainThread())//指定的是它之下的操作执行的线程调度器
                .subscribe(new Observer<List<String>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<String> value) {
                        if (!value.isEmpty()) {
                            OssLogUploader uploader = new OssLogUploader();
                            uploader.uploadByPaths(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception thrown while listing or zipping lands here and is only
                        // logged.
                        Log.i("test", "onError: " + e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
