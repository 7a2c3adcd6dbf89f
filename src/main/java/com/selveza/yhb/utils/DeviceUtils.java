/*
 * Identifies the handset and produces a device identifier for it. Build.MODEL is matched against
 * fixed lists to tell PDA and launcher devices apart, and getDeviceUtm maps it to a numeric type
 * code. getDeviceId then uses that code to pick one identifier reader. The readers get an IMEI
 * from TelephonyManager through the application instance held by BaseApplication, or on Android 10
 * and later the Settings.Secure ANDROID_ID. getDeviceId catches any exception a reader throws and
 * then returns an empty string.
 */
package com.selveza.yhb.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selveza.yhb.application.BaseApplication;

import java.lang.reflect.Method;

public class DeviceUtils {
    /**
     * Models treated as PDA hardware; isPdaDevices needs an exact, case-sensitive match with
     * Build.MODEL, and each entry also has its own code in getDeviceUtm.
     */
    public static final String[] pdaModels = {"N7000R", "ax6737_65_n", "JWZD-600A", "CRUISE", "CRUISE_TENGLV", "P6"};
    /**
     * Models that isLauncher reports true for; both also appear in pdaModels.
     */
    public static final String[] launcherModels = {"ax6737_65_n", "CRUISE_TENGLV"};

    /**
     * getDeviceModel returns Build.MODEL, so this scan checks the same value as isLauncher and
     * isCruisePda; any model not listed, such as an ordinary phone, gives false.
     */
    public static boolean isPdaDevices() {
        for (String model : pdaModels) {
            if (model.equals(getDeviceModel())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Covers only the two CRUISE variants, while isPdaDevices also accepts the other four PDA
     * models.
     */
    public static boolean isCruisePda() {
        return "CRUISE".equals(Build.MODEL) || "CRUISE_TENGLV".equals(Build.MODEL);
    }

    public static boolean isLauncher() {
        for (String model : launcherModels) {
            if (model.equals(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }


    /**
     * PDA设备划分
     * "N7000R" -> "4"
     * "ax6737_65_n" -> "7"
     * "JWZD-600A" -> "6"
     * "CRUISE" -> "10"
     * "P6" -> "11"
     * "CRUISE_TENGLV" -> "12"
     * 其他设备 "8"
     */
    public static String getDeviceUtm(String model) {
        String deviceVersion;
        // A switch on a String throws NullPointerException for a null model; every unlisted model
        // falls to the default code "8", the same value getDeviceType returns.
        switch (model) {
            case "N7000R":
                deviceVersion = "4";
                break;
            case "ax6737_65_n":
                deviceVersion = "7";
                break;
            case "JWZD-600A":
                deviceVersion = "6";
                break;
            case "CRUISE":
                deviceVersion = "10";
                break;
            case "CRUISE_TENGLV":
                deviceVersion = "12";
                break;
            case "P6":
                deviceVersion = "11";
                break;
            default:
                deviceVersion = "8";
                break;
        }
        return deviceVersion;
    }

    /**
     * Example: on a device whose Build.MODEL is "P6" this returns "11"; on any unlisted phone it
     * returns "8".
     */
    public static String getDeviceUtmType() {
        return getDeviceUtm(Build.MODEL);
    }

    /**
     * Chains model to type code to identifier, so the reader chosen depends only on Build.MODEL.
     */
    public static String getDeviceId() {
        return getDeviceId(getDeviceUtmType());
    }

    /**
     * 获取移动界面的终端类型
     */
    public static String getDeviceType() {
        return "8";
    }

    /**
     * Codes "8", "10", "11" and "12" all use the generic reader, while "4", "6" and "7" use
     * model-specific slot reads; any other code leaves the initial empty string. The annotation
     * only silences the lint check, so a SecurityException from a reader at runtime still lands in
     * the catch below.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(String deviceVersion) {
        String deviceId = "";
        try {
            switch (deviceVersion) {
                case "4":
                    deviceId = getN7000DeviceId();
                    break;
                case "6":
                    deviceId = get600aDeviceId();
                    break;
                case "7":
                    deviceId = get6737DeviceId();
                    break;
                case "8":
                    deviceId = getNormalAppDeviceid();
                    break;
                case "10":
                    deviceId = getNormalAppDeviceid();
                    break;
                case "12":
                    deviceId = getNormalAppDeviceid();
                    break;
                case "11":
                    deviceId = getNormalAppDeviceid();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // 获取失败时返回空字符串
        }
        return deviceId;
    }

    /**
     * N7000 双卡双待通过getDeviceId(1)获取第二张卡的IMEI，作为双卡设备的唯一标识
     */
    public static String getN7000DeviceId() {
        // Reads the IMEI of slot index 1, the second SIM slot, through the slot-indexed
        // getDeviceId.
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId(1);
    }


    /**
     * 600a获取IMEI的规则：
     * （1）若只有一张卡，则以该卡的IMEI作为该卡唯一标识
     * （2）若有两张卡，则需要分别获取两个卡的IMEI，然后逐位进行比较，从右至左，相同位保留，第一个不同位，取最大数字的那张卡为判定标准，后面位均舍弃。如IMEI 1： 123456789012345，
     * IMEI 2： 123456789012345，则IMEI为123456789012345。IMEI 1： 123456780012345，IMEI 2： 123456789012345，则IMEI为 123456789012345。
     * （3）仅作定义，不以为什么导致IMEI改变作为判定依据。
     */
    public static String get600aDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Slots 0 and 1 are read separately; if one slot gives null or empty, the other slot's
        // IMEI is used on its own.
        String s1 = telephonyManager.getImei(0);
        String s2 = telephonyManager.getImei(1);
        if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
            return "";
        }
        if (TextUtils.isEmpty(s1)) {
            return s2;
        }
        if (TextUtils.isEmpty(s2)) {
            return s1;
        }
        if (s1.equals(s2)) {
            return s1;
        }

        // Walks both strings from the last character backwards, so i = 0 compares the final
        // digits. With the second example above, 123456780012345 against 123456789012345 matches
        // on 5, 4, 3, 2, 1, 0 and then meets 0 against 9 at the seventh digit from the right, so
        // the second IMEI is returned.
        for (int i = 0; i < s1.length(); i++) {
            // parseInt on a one-character substring turns each digit character into 0 to 9; a
            // non-digit throws NumberFormatException, which the catch in getDeviceId turns into an
            // empty string.
            int a1 = Integer.parseInt(s1.substring(s1.length() - i - 1, s1.length() - i));
            int a2 = Integer.parseInt(s2.substring(s2.length() - i - 1, s2.length() - i));

            if (a1 != a2) {
                if (a1 > a2) {
                    return s1;
                } else {
                    return s2;
                }
            }
        }
        // Reached when every compared digit matched although the strings differ, for example when
        // s1 is a shorter suffix of s2.
        return "";
    }

    /**
     * 6737获取IMEI
     */
    public static String get6737DeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Only the first slot's IMEI is used on this model.
        return telephonyManager.getImei(0);
    }

    /**
     * @return 获取IMEI值
     */
    public static String getNormalAppDeviceid() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getInstance()
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // From Android 10 (Q) ordinary apps can no longer read the IMEI, so the ANDROID_ID
            // from getAndroidId is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return getAndroidId(BaseApplication.getInstance());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0 (O) added getImei() without a slot argument, returning the default
                // slot's IMEI.
                return telephonyManager.getImei();
            } else {
                String imei = telephonyManager.getDeviceId();
                // A 15-character value is taken as an IMEI; null or any other length falls through
                // to the reflective getImei lookup on Android 5.0 and later, and older versions
                // get an empty string.
                if (imei != null && imei.length() == 15) {
                    return imei;
                }
                //反射方式得到IMEI
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        Method method;
                        // getDeclaredMethod looks for a getImei declared on the runtime
                        // TelephonyManager class itself, and setAccessible lets it be called even
                        // when hidden; if lookup or call fails, the getDeviceId value, or an empty
                        // string, is returned instead.
                        method = telephonyManager.getClass().getDeclaredMethod("getImei");
                        method.setAccessible(true);

                        String retImei = (String) method
                                .invoke(telephonyManager);
                        return retImei != null ? retImei : "";
                    } catch (Exception e) {
                        return imei != null ? imei : "";
                    } catch (Throwable e) {
                        return imei != null ? imei : "";
                    }
                } else {
                    return "";
                }
            }
        } catch (Exception e) {
            // Any other failure, including a SecurityException when the phone-state permission is
            // missing, yields an empty string.
            e.printStackTrace();
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 终端本地唯一标识
     */
    public static String getAndroidId(Context context) {
        // A null context gives an empty string rather than an exception.
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString may return null; null and empty both become an empty string,
        // so this method never returns null.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        } else {
            return "";
        }
    }

}
