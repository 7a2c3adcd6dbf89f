package com.selveza.yhb.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.selveza.yhb.application.BaseApplication;
import com.selveza.yhb.modles.AppInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class CommonUtils {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Weights of the first 17 digits of an 18-digit ID number, and the check character for each
     * remainder of the weighted sum modulo 11.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CHARS = "10X98765432";

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Time stamp usable in a file name, e.g. 20181204093015.
     */
    public static String convert(long millis) {
        return format(millis, "yyyyMMddHHmmss");
    }

    /**
     * Date, e.g. 2018-12-04; the log folders are named this way.
     */
    public static String convertD(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    /**
     * Date and time, e.g. 2018-12-04 09:30:15.
     */
    public static String convertT(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Time of day, e.g. 09:30:15.
     */
    public static String convertMS(long millis) {
        return format(millis, "HH:mm:ss");
    }

    /**
     * True when the whole text parses as a date of the pattern (no lenient dates, no extra text).
     */
    public static boolean isDateString(String text, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        dateFormat.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        return text != null && dateFormat.parse(text, position) != null && position.getIndex() == text.length();
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    public static byte[] readFile(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return data;
    }

    public static boolean isNetConnected() {
        return NetworkUtil.getNetworkType(BaseApplication.getInstance()) != NetworkUtil.NetworkType.NETWORK_NO;
    }

    public static List<AppInfo> getAppsInfo() {
        List<AppInfo> apps = new ArrayList<>();
        for (PackageInfo packageInfo : BaseApplication.getInstance().getPackageManager().getInstalledPackages(0)) {
            apps.add(new AppInfo(packageInfo.packageName));
        }
        return apps;
    }

    /**
     * Opens the system installer for the apk file. From Android 7 the file is handed over through
     * the app's FileProvider (authority &lt;package&gt;.provider).
     */
    public static void installApk(String path) {
        Context context = BaseApplication.getInstance();
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    /**
     * Checks an 18-character resident ID number: 17 digits and a digit or X, a real birth date
     * (yyyyMMdd at positions 7-14, not in the future) and the check character.
     *
     * @return null when the number is valid, otherwise the reason
     */
    public static String IDCardValidate(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return "身份证号码长度应该为18位";
        }
        String upper = idCard.toUpperCase(Locale.ROOT);
        if (!upper.matches("\\d{17}[\\dX]")) {
            return "身份证号码除最后一位外都应为数字";
        }
        String birthday = upper.substring(6, 14);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        dateFormat.setLenient(false);
        Date date = dateFormat.parse(birthday, new ParsePosition(0));
        if (date == null || date.after(new Date()) || Integer.parseInt(birthday.substring(0, 4)) < 1900) {
            return "身份证出生日期无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (upper.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (upper.charAt(17) != ID_CHECK_CHARS.charAt(sum % 11)) {
            return "身份证校验码错误";
        }
        return null;
    }
}
