/* Stand-in for the charge-service client library's helper (not served by any registry): whether a service
 * class is running, from the ActivityManager's list. */
package com.brivavio.chargelibary;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ChargeHelper {

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (className.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
