/* Stand-in for the P6 terminal's ROM service (not served by any registry): the privileged system service that
 * sets install policies, time, system keys and installs apps. It is not there, so each call only logs what
 * was asked, and the install policy is not applied (false). */
package device.p6.rom;

import android.os.Handler;
import android.util.Log;

import java.util.List;

public class RomManager {
    private static final String TAG = "RomManager";
    private static RomManager instance;

    public static synchronized RomManager getInstance() {
        if (instance == null) {
            instance = new RomManager();
        }
        return instance;
    }

    public boolean setAppInstallationPolicies(List<String> packages) {
        Log.i(TAG, "setAppInstallationPolicies " + packages);
        return false;
    }

    public void setSystemTime(long millis) {
        Log.i(TAG, "setSystemTime " + millis);
    }

    public void installApplication(String apkPath, boolean replace, Handler callback) {
        Log.i(TAG, "installApplication " + apkPath);
    }

    public void uninstallApplication(String packageName, boolean keepData, Handler callback) {
        Log.i(TAG, "uninstallApplication " + packageName);
    }

    public void enableSystemKey(int key, boolean enabled) {
        Log.i(TAG, "enableSystemKey " + key + " " + enabled);
    }

    public void enableSystemNotification(boolean enabled) {
        Log.i(TAG, "enableSystemNotification " + enabled);
    }
}
