/*
 * Key strings for values kept in shared preferences.
 */
package com.velrono.android.prefs;

public interface PrefKeys {
    public static final String templateVnKey = "template_vn";
    public static final String ppidKey = "ppid";
    public static final String userIdKey = "userid";
    public static final String networkDialogEnabledKey = "enabled_Show_NetWork_Dialog";
    public static final String stateReportKey = "stateReport";
    public static final String imeiStorageKey = "imei_storage";
    public static final String nativePointKey = "native_point";
}
