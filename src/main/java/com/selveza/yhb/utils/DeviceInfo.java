/*
 * Builds a comma-separated key=value summary of the Android OS version, device model and a root
 * guess.
 */
package com.selveza.yhb.utils;

import android.os.Build;

import java.io.File;

public class DeviceInfo {
    public static String getInfo(){
        String osVersion = "unknow";
        String model = "unknow";
        String tRoot = "unknow";
        try{
            // If encoding or the root check throws, the fields not yet set keep "unknow".
            osVersion = java.net.URLEncoder.encode(Build.VERSION.RELEASE + "", "UTF-8").replace(",",".");
            model = java.net.URLEncoder.encode(Build.MODEL + "", "UTF-8").replace(",",".");
            tRoot = isRoot()?"hasRoot":"notRoot";
        }  catch (Exception e){
            e.printStackTrace();
        }

        return "sys=android,osVersion="+osVersion+",model="+model+",root="+tRoot;
    }

    public static boolean isRoot() {
        try {
            // Reports root when an su binary exists in any listed directory; an exception while
            // checking counts as not rooted.
            String[] paths = { "/system/bin/", "/system/xbin/",
                    "/system/sbin/", "/sbin/", "/vendor/bin/" };
            for (int i = 0; i < paths.length; i++) {
                String path = paths[i] + "su";
                if (new File(path).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {}
        return false;
    }

}
