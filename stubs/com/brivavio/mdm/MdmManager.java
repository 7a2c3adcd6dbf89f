/* Stand-in for the handheld's MDM service (not served by any registry): the privileged system service that
 * sets keys, radios, volume, time and installs apps. It is not there, so each call only logs what was asked. */
package com.brivavio.mdm;

import android.content.Context;
import android.util.Log;

public class MdmManager {
    private static final String TAG = "MdmManager";
    private static MdmManager instance;

    public static synchronized MdmManager get(Context context) {
        if (instance == null) {
            instance = new MdmManager();
        }
        return instance;
    }

    public void startSettings() {
        Log.i(TAG, "startSettings");
    }

    public void startFactoryTest() {
        Log.i(TAG, "startFactoryTest");
    }

    public void setGpsEnabled(boolean enabled) {
        Log.i(TAG, "setGpsEnabled " + enabled);
    }

    public void setBackKeyEnabled(boolean enabled) {
        Log.i(TAG, "setBackKeyEnabled " + enabled);
    }

    public void setHomeKeyEnabled(boolean enabled) {
        Log.i(TAG, "setHomeKeyEnabled " + enabled);
    }

    public void setMenuKeyEnabled(boolean enabled) {
        Log.i(TAG, "setMenuKeyEnabled " + enabled);
    }

    public void setBluetoothEnabled(boolean enabled) {
        Log.i(TAG, "setBluetoothEnabled " + enabled);
    }

    public void setStreamVolume(int streamType, int volume) {
        Log.i(TAG, "setStreamVolume " + streamType + " " + volume);
    }

    public void setBrightness(int brightness) {
        Log.i(TAG, "setBrightness " + brightness);
    }

    public void setDateTime(int year, int month, int day, int hour, int minute) {
        Log.i(TAG, "setDateTime " + year + "-" + month + "-" + day + " " + hour + ":" + minute);
    }

    public void setTime(int hour, int minute) {
        Log.i(TAG, "setTime " + hour + ":" + minute);
    }

    public void setDate(int year, int month, int day) {
        Log.i(TAG, "setDate " + year + "-" + month + "-" + day);
    }

    public void silentInstall(String apkPath, IMdmPackageObserver observer) {
        Log.i(TAG, "silentInstall " + apkPath);
    }

    public void silentUninstall(String packageName, IMdmPackageObserver observer) {
        Log.i(TAG, "silentUninstall " + packageName);
    }
}
