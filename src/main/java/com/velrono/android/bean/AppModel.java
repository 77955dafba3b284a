/*
 * Mutable record of one installed application, set field by field and read back, with no parsing
 * or validation of its own.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 手机上已安装的应用：包名、名称和版本
 */
public class AppModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String packageName;

    private String appName;

    /**
     * versionName is the display string and versionCode is the integer; the two are stored
     * independently, and nothing here keeps them consistent.
     */
    private String versionName;

    /**
     * Defaults to 0 until setVersionCode is called.
     */
    private int versionCode;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
