/*
 * Holds static app settings and helper routines: form validators, storage paths, a check for an
 * installed speech package, and a lookup of whether a card type needs a photo. Each validator
 * returns a user-facing error message when its input fails and an empty string when it passes, so
 * callers test for emptiness rather than a boolean. The path helpers create their directories on
 * demand. needTakePicture reads the cards held by UserSession at the time of the call.
 */
package com.selveza.yhb.config;

import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.selveza.yhb.manager.UserSession;
import com.selveza.yhb.modles.AppInfo;
import com.selveza.yhb.modles.DeviceCardModel;
import com.selveza.yhb.utils.CommonUtils;

import java.io.File;
import java.util.List;

public class AppHelper {
public static String baseUrl = "http://127.0.0.1:7001";
    public static boolean isLocal = true;

    /**
     * Resolved once at class load from the public Downloads directory; getAbsolutePathForApp joins
     * file names onto it.
     */
    static public final String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

    /**
     * Ends with a slash so getFaceDetectPath can append a subfolder name directly.
     */
    private static final String rootDir = Environment.getExternalStorageDirectory().getPath() + "/app_data/";

    // face SDK license settings
    public static String appId = "YOUR_FACE_APP_ID";
    public static String licenseFileName = "idl-license.face-android";

    public static String commonUrl = "http://service.example";

    public static String encryptKey = "YOUR_KEY";

    public static String isLawfulName(String name) {
        // Only length is checked: 1 to 15 characters of any kind pass.
        if (TextUtils.isEmpty(name) || name.length() > 15) {
            return "请输入1-15位有效中文字符的姓名";
        }
        return "";
    }

    public static String isLawfulIDCard(String idNum) {
        if (TextUtils.isEmpty(idNum) || idNum.length() > 18 || idNum.length() < 5) {
            return "请输入有效的身份证号码";
        }
        return "";
    }

    public static String isLawfulCompany(String companyName) {
        if (TextUtils.isEmpty(companyName)) {
            return "请输入有效的单位名称";
        }
        return "";
    }

    public static String isLawfulPwd(String pwd) {
        // Accepts any 6 to 20 characters; length is the only test.
        if (TextUtils.isEmpty(pwd) || pwd.length() > 20 || pwd.length() < 6) {
            return "请输入6~20位由数字和字母组成的密码";
        }

        return "";
    }

    public static String isLawfulVerifyCode(String verifyCode) {
        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() > 8 || verifyCode.length() < 4) {
            return "验证码错误";
        }
        return "";
    }

    public static String isLawfulPhone(String phone) {

        // Needs exactly 11 characters starting with 1; the remaining characters are not checked to
        // be digits.
        if (TextUtils.isEmpty(phone) || phone.length() != 11 || !phone.startsWith("1")) {
            return "请输入有效的手机号";
        }
        return "";
    }

    /**
     * Creates the root folder if it is missing and returns the path string either way.
     */
    public static String getFilePath() {
        File file = new File(rootDir);
        if (!file.exists())
            file.mkdirs();

        return rootDir;
    }

    public static String getAppDownloadFileName(String fileUrl) {
        if (!TextUtils.isEmpty(fileUrl)) {
            // getFileExtensionFromUrl yields the URL's extension, so anything not ending in apk
            // falls through to null.
            String extensionName = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
            if ("apk".equals(extensionName)) {
                int start = fileUrl.lastIndexOf("/") + 1;
                // This cuts just after the first ".apk" of the last path segment. If there is none
                // there, the cut falls at the end of the URL instead.
                int end = fileUrl.indexOf(".apk", start);
                end = end > 0 ? end + 4 : fileUrl.length();
                // For a URL whose last segment is app-1.2.apk, start points past the last slash
                // and end lands 4 past .apk, yielding app-1.2.apk.
                return fileUrl.substring(start, end);
            }
        }
        return null;
    }

    public static String getAbsolutePathForApp(String fileUrl) {
        // For a URL that is not an apk, the name part is null, and string concatenation makes the
        // path end in the text null.
        return AppHelper.downloadDir + File.separator + AppHelper.getAppDownloadFileName(fileUrl);
    }

    public static boolean haveTTS() {
        // A null or empty list yields false. Otherwise the first entry whose package name equals
        // the fixed speech package ends the scan with true.
        List<AppInfo> appsInfo = CommonUtils.getAppsInfo();
        if (appsInfo != null) {
            if (!appsInfo.isEmpty()) {
                for (int i = 0; i < appsInfo.size(); i++) {
                    if ("com.iflytek.speechcloud".equals(appsInfo.get(i).getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getFaceDetectPath() {
        String dir = getFilePath() + "face/";
        File file = new File(dir);
        if (!file.exists())
            file.mkdirs();
        return dir;
    }

    public static boolean needTakePicture(String card) {
        // Defaults to true, and changes only when a card with the matching type carries a non-null
        // needPicture flag.
        boolean needPicture = true;
        // For a card string such as ID@123 the type looked up is ID; without an @ the type is
        // empty and the default true is returned.
        String fromCardType = getPartBeforeAt(card);
        if (!TextUtils.isEmpty(fromCardType)) {
            if (UserSession.hasCards()) {
                List<DeviceCardModel> cards = UserSession.getUserConfig().getCards();
                // The first matching card with a flag decides, and later duplicates of the same
                // type are ignored. A match whose flag is null keeps the search going.
                for (int i = 0; i < cards.size(); i++) {
                    if (cards.get(i) != null && TextUtils.equals(cards.get(i).cardType, fromCardType)) {
                        if (cards.get(i).getNeedPicture() != null) {
                            needPicture = cards.get(i).getNeedPicture();
                            break;
                        }
                    }
                }
            }
        }
        return needPicture;
    }

    private static String getPartBeforeAt(String key) {

        String value = "";

        try {

            if (!TextUtils.isEmpty(key) && key.contains("@")) {
                // split drops trailing empty parts, so a key of just @ gives an empty array and
                // index 0 throws. The catch below leaves value empty in that case, as does a key
                // starting with @.
                value = key.split("@")[0];
            }

        } catch (Exception e) {

        }

        return value;

    }

}
