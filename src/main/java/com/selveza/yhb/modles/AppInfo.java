/*
 * Holds one package name, given at construction and not changed by this class afterwards.
 */
package com.selveza.yhb.modles;

/**
 * One installed app.
 */
public class AppInfo {
    private String packageName;

    public AppInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
