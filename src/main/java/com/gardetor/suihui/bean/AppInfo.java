/*
 * Plain holder for one installed app's label, icon, package name and version, filled through
 * setters; AppScoreAdapter reads only the label and icon.
 */
package com.gardetor.suihui.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app (an app market) offered for rating the app: its label, icon, package and
 * version.
 */
public class AppInfo {
    /**
     * Shown as the row text by AppScoreAdapter.
     */
    private String appName;
    /**
     * A Drawable set by the caller and shown as-is in the row.
     */
    private Drawable appIcon;
    private String packageName;
    private int versionCode;
    private String versionName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
