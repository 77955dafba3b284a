/*
 * Recognises certain phones from Build brand, model and device strings, and converts their fixed
 * dp bar heights to pixels with the application's screen density.
 */
package com.velrono.android.util;

import android.os.Build;

import com.velrono.android.application.VelronoApplication;

/**
 * 适配工具类
 */
public class DeviceAdaptUtils {

    /**
     * 检查是否是酷派F2
     *
     */
    public static boolean isCoolpadF2() {
        // Brand must match ignoring case, while the model number may appear in either MODEL or
        // DEVICE.
        boolean brandIsCoolpad = Build.BRAND != null && Build.BRAND.equalsIgnoreCase("Coolpad");
        boolean modelIsF2 = Build.MODEL != null && Build.MODEL.contains("8675");
        boolean deviceIsF2 = Build.DEVICE != null && Build.DEVICE.contains("8675");

        return brandIsCoolpad && (modelIsF2 || deviceIsF2);
    }

    /**
     * 检查是否是Oppo R7
     */
    public static boolean isOppoR7() {
        // Calling equals on the literals returns false rather than throwing when a Build field is
        // null; DEVICE must be exactly "R7".
        return "OPPO".equalsIgnoreCase(Build.BRAND) && "R7".equals(Build.DEVICE);
    }

    /**
     * 检查是否是魅族的手机
     */
    public static boolean isMeiZu() {
        return "Meizu".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 酷派状态栏高度，固定为25dp
     */
    public static float getCoolpadStatusBarHeight() {
        // For example, at density 2.0 this yields 50 pixels.
        return 25f * VelronoApplication.SCREEN_DENSITY;
    }

    /**
     * 魅族smartbar高度，固定为48dp
     *
     */
    public static float getMeizuSmartBarHeight() {
        // At density 3.0 this gives 144 pixels.
        return 48f * VelronoApplication.SCREEN_DENSITY;
    }

}
