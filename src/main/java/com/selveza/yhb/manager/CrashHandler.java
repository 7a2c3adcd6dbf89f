/*
 * Records crashes. Once init installs the singleton as the default uncaught-exception handler, a
 * crash fills a shared map with device and app details. It writes them, with the full stack trace,
 * to a timestamped file in crashLogDir. It then passes the exception to the handler that was
 * installed before, or exits the app when there was none. init must run first so the application
 * context and the previous handler are captured.
 */
package com.selveza.yhb.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.selveza.yhb.application.BaseApplication;
import com.selveza.yhb.config.AppHelper;
import com.selveza.yhb.utils.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 未捕获异常处理器：收集设备信息并将崩溃日志保存到文件,
 * 之后交给系统默认的处理器,没有则退出应用
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Also read by LogUploader, which uploads the files found here.
     */
    public static String crashLogDir = AppHelper.getFilePath() + "ekt_crash/";
    private static CrashHandler instance = new CrashHandler();
    private Context appContext;// context.getApplicationContext()
    /**
     * Kept between calls; a later collection overwrites values under the same keys.
     */
    private Map<String, String> deviceInfo = new HashMap<>();// 存储异常和手机信息
    private Thread.UncaughtExceptionHandler defaultHandler;// 系统默认的异常处理(默认情况下系统会打印异常信息到系统中)

    private CrashHandler() {
        // cannot be instantiated
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 退出应用 系统会回收当前进程
     */
    private void exitApp() {
        // The application's own exitApp runs before the process is killed by its pid.
        BaseApplication.getInstance().exitApp();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 保存错误信息到sd卡
     *
     * @param ex 异常信息
     * @return 文件名
     */
    private String saveCrashLog(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        // 使用HashMap保存的异常信息和手机信息(用于获取一些设备信息)
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            // HashMap iteration gives no fixed key order in the report.
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
        }
        // 异常的具体信息
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());// 字符串输出流 实际的异常信息在此
        // 保存到sd卡中
        try {
            // The name has second precision, so two crashes in the same second on one model write
            // to one path, and FileOutputStream replaces the earlier file.
            String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
            String fileName = "crash-" + time + "-" + android.os.Build.MODEL + ".txt";
            // 当存在 sd卡 的时候
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(crashLogDir);
                if (!dir.exists())
                    dir.mkdirs();
                FileOutputStream fos = new FileOutputStream(crashLogDir + fileName);// 输出流
                try {
                    fos.write(sb.toString().getBytes());// 写入数据
                } finally {
                    fos.close();// 关闭流
                }
            }
            return fileName;
        } catch (Exception e) {
            // Any failure while writing gives null.
            return null;
        }
    }

    /**
     * 收集设备参数信息
     *
     * @param thread  当前线程
     * @param context 用于：packageManager包管理
     */
    public void collectDeviceInfo(Thread thread, Context context) {
        try {
            if (thread != null)
                deviceInfo.put("thread", thread.toString());
            // 手机型号
            deviceInfo.put("modelType", android.os.Build.MODEL);
            // 设备Id
            deviceInfo.put("deviceId", DeviceUtils.getDeviceId());
            // 当前的时间戳
            deviceInfo.put("crashTimestamp", System.currentTimeMillis() + "");
            // 当前的版本位Debug版本还是Release版本
            deviceInfo.put("DEBUG", "false");
            deviceInfo.put("SDKVersionName", android.os.Build.VERSION.RELEASE);
            deviceInfo.put("userDeviceId", UserSession.getUserId());

            // 应用信息
            PackageManager packageManager = context.getPackageManager();
            // A failure here, such as a null context, is swallowed by the outer catch, leaving the
            // keys put before it.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                // A null versionName is stored as the text null.
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String versionCode = String.valueOf(packageInfo.versionCode);
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (Exception ignored) {
        }
        // 通过反射收集 Build 的字段
        Field[] fields = android.os.Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);// 暴力反射
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // 获取系统默认的UncaughtException处理器 并保存起来
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        // The application context is kept rather than the given one, and it is what
        // collectDeviceInfo gets at crash time.
        appContext = context.getApplicationContext();
    }

    /**
     * 当UncaughtException发生时会转入该方法处理 进行收集并处理异常
     *
     * @param thread crash的当前线程
     * @param ex     异常
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Only Exception is caught, so a failure while logging still lets the crash reach the
        // delegation below.
        try {
            //无论是否处理均收集异常信息(崩溃信息 异常信息 手机信息)
            collectDeviceInfo(thread, appContext);
            saveCrashLog(ex);
            onCrashHandled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //打印系统日志
        ex.printStackTrace();
        // Null when no default handler was set before init.
        if (defaultHandler != null) {
            //交给系统处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            //应用处理
            exitApp();
        }
    }

    private void onCrashHandled() {
    }
}
