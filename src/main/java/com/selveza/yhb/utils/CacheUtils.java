package com.selveza.yhb.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selveza.yhb.application.BaseApplication;

/**
 * SharedPreferences wrapper. The methods without a file name use the app's default preferences;
 * the others use the named file. Values are String or Boolean, chosen by the type of the default
 * or of the value saved.
 */
public class CacheUtils {

    private static SharedPreferences getPreferences(String file) {
        Context context = BaseApplication.getInstance();
        return file == null ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static Object getData(String key, Object defValue) {
        return getData(null, key, defValue);
    }

    public static Object getData(String file, String key, Object defValue) {
        SharedPreferences preferences = getPreferences(file);
        if (defValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defValue);
        }
        return preferences.getString(key, (String) defValue);
    }

    public static void saveData(String key, Object value) {
        saveData(null, key, value);
    }

    public static void saveData(String file, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(file).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    /**
     * Empties the whole named file.
     */
    public static void clear(String file) {
        getPreferences(file).edit().clear().apply();
    }

    public static void clearByKey(String key) {
        getPreferences(null).edit().remove(key).apply();
    }

    /**
     * Like clearByKey, but written to disk before returning.
     */
    public static void clearByKeyNow(String key) {
        getPreferences(null).edit().remove(key).commit();
    }
}
