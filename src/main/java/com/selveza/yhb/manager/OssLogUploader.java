/*
 * Uploads local log files to object storage. uploadByPaths first asks the app's API for temporary
 * credentials and builds the OSS client from them. It then starts one asynchronous put per file,
 * under a path built from the device model, a device id and the file name. A file that uploads is
 * deleted, along with the directory a zip was made from. The client field is set by initOssClient
 * in each credentials callback, so uploadFile relies on that call having run first.
 */
package com.selveza.yhb.manager;

import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.selveza.yhb.application.BaseApplication;
import com.selveza.yhb.http.ProgressResultObserver;
import com.selveza.yhb.http.Result;
import com.selveza.yhb.http.RetrofitClient;
import com.selveza.yhb.http.RxSchedulers;
import com.selveza.yhb.modles.OssCredentialsBean;
import com.selveza.yhb.utils.DeviceUtils;
import com.selveza.yhb.utils.FileUtils;

import java.io.File;
import java.util.List;

public class OssLogUploader {

    private OSS ossClient;

    private void initOssClient(String accessKeyId, String accessKeySecret, String stsToken, String accessEndPoint) {
        // The STS provider takes the key pair plus the security token from the credentials
        // response.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, stsToken);
        ClientConfiguration conf = new ClientConfiguration();
        // Connections and socket reads time out after 15 s, at most 5 requests run at once, and a
        // failed request is retried up to 2 times.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        // Uses the application instance as the context.
        ossClient = new OSSClient(BaseApplication.getInstance(), accessEndPoint, credentialProvider, conf);
        OSSLog.enableLog();
    }

    private void uploadFile(String ossBucket, String uploadPath, final String filePath) {
        // A path that no longer exists is skipped without any callback.
        if (!new File(filePath).exists()) {
            return;
        }
        PutObjectRequest putObjectRequest = new PutObjectRequest(ossBucket, uploadPath, filePath);
        ossClient.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.i("test", "onSuccess: " + filePath);
                if (filePath.endsWith(".zip")) {
                    // For a path ending in /logs/X.zip this yields /logs/X, the directory the zip
                    // was made from, which is deleted before the zip itself.
                    String fileDirPath = filePath.substring(0, filePath.indexOf(".zip"));
                    FileUtils.deleteDir(fileDirPath);
                }
                FileUtils.deleteFile(filePath);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Failures are only logged; the file stays on disk, so a later run lists it and
                // sends it again.
                if (serviceException != null) {
                    // 服务异常
                    Log.i("test", "onFailure1: " + serviceException.toString());
                }
                if (clientException != null) {
                    // 本地异常如网络异常等
                    Log.i("test", "onFailure: " + clientException.toString());
                }
            }
        });
    }

    public void uploadByPaths(final List<String> needToUploadFiles) {
        // A null or empty list returns before any credentials are requested.
        if (needToUploadFiles == null || needToUploadFiles.isEmpty()) {
            return;
        }
        RetrofitClient.INSTANCE.getApi()
                .createOssCredentials("random")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new ProgressResultObserver<OssCredentialsBean>(BaseApplication.getInstance().currentActivity(), false) {
                    @Override
                    public void onSuccess(Result<OssCredentialsBean> result) {
                        // Without credential data nothing is uploaded, and the files stay for a
                        // later run.
                        if (result.getData() != null) {
                            OssCredentialsBean credentials = result.getData();
                            initOssClient(credentials.getAccessKeyId(), credentials.getAccessKeySecret(), credentials.getSecurityToken(), credentials.getAccessEndPoint());
                            //开始上传
                            for (String filePath : needToUploadFiles) {
                                // The file name is the text after the last slash.
                                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                                String uuid = DeviceUtils.getDeviceUtm(android.os.Build.MODEL);
                                uuid = DeviceUtils.getDeviceId(uuid);
                                //日志上传路径 logs/logs_tongyi/机型/设备ID/文件名
                                String uploadPath = "logs/logs_tongyi/" + android.os.Build.MODEL + "/";
                                // Example: model M, id D and file crash.txt give
                                // logs/logs_tongyi/M/D/crash.txt.
                                uploadPath = uploadPath + uuid + "/" + fileName;
                                uploadFile(credentials.getOssBucket(), uploadPath, filePath);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {

                    }
                });
    }
}
