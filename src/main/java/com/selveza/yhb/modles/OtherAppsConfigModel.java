/*
 * Configuration about other installed apps: two flags, mandatoryUninstall and openWhitelist, and a
 * list of package names.
 */
package com.selveza.yhb.modles;

import java.io.Serializable;
import java.util.List;

public class OtherAppsConfigModel implements Serializable{

    /**
     * Both flags default to false when never set.
     */
    private boolean mandatoryUninstall;
    private boolean openWhitelist;
    /**
     * packages is null until setPackages is called. The list reference is stored and returned as
     * is, so later changes to the caller's list show through.
     */
    private List<String> packages;

    public List<String> getPackages() {
        return packages;
    }

    public boolean isMandatoryUninstall() {
        return mandatoryUninstall;
    }

    public boolean isOpenWhitelist() {
        return openWhitelist;
    }

    public void setMandatoryUninstall(boolean mandatoryUninstall) {
        this.mandatoryUninstall = mandatoryUninstall;
    }

    public void setOpenWhitelist(boolean openWhitelist) {
        this.openWhitelist = openWhitelist;
    }

    public void setPackages(List<String> packages) {
        this.packages = packages;
    }
}
