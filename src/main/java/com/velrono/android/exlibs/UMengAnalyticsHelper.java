/*
 * Forwards analytics calls (events, session resume and pause, error reports, process kill, channel
 * setting) to an SDK that is loaded from a separate jar at runtime and reached only by reflection.
 * A lazily created singleton loads the jar and resolves every needed Method handle once, in its
 * constructor. Each static wrapper fetches that instance and invokes one cached handle with a null
 * receiver, so the first wrapper called pays for loading the jar and doing the lookups.
 */
package com.velrono.android.exlibs;

import android.content.Context;

import com.velrono.android.dynamic.DynamicClassLoaderManager;
import com.velrono.android.util.ReflectUtils;

import java.lang.reflect.Method;
import java.util.Map;

public class UMengAnalyticsHelper {
    /**
     * Set on the first getInstance call and never cleared, so the jar load and method lookups run
     * once per loaded class.
     */
    private static UMengAnalyticsHelper mInstance = null;

    private Class mAnalyticsConfigClass;
    private Class mMobclickAgentClass;

    private Method mOnEventMethod1;
    private Method mOnEventMethod2;
    private Method mOnEventMethod3;
    private Method mUpdateOnlineConfigMethod;
    private Method mOnResumeMethod;
    private Method mOnPauseMethod;
    private Method mReportErrorMethod;
    private Method mOnKillProcessMethod;
    private Method mSetChannelMethod;

    public static UMengAnalyticsHelper getInstance() {
        // The class-level lock covers both the null check and the construction, so concurrent
        // first callers still build a single instance.
        synchronized (UMengAnalyticsHelper.class) {
            if (mInstance == null) {
                mInstance = new UMengAnalyticsHelper();
            }
        }
        return mInstance;
    }

    private UMengAnalyticsHelper() {
        init();
    }

    /**
     * The jar is loaded before the two class lookups, which resolve the SDK classes by name
     * through DynamicClassLoaderManager.
     */
    private void init() {
        // The analytics SDK ships as a separate jar; load it and resolve its methods by reflection.
        ExlibsLoadClassManager.getInstance().loadJarToDataFile("umeng_analytics");
        mAnalyticsConfigClass = DynamicClassLoaderManager.getClass("com.umeng.analytics.AnalyticsConfig");
        mMobclickAgentClass = DynamicClassLoaderManager.getClass("com.umeng.analytics.MobclickAgent");
        // All lookups share one try block. If any getMethod throws, the stack trace is printed,
        // handles assigned earlier keep their values, and that one and every later field stay
        // null. The constructor still returns normally.
        try {

            // The three onEvent overloads are told apart only by their parameter lists: Context
            // and String, plus nothing, a String, or a Map.
            mOnEventMethod1 = mMobclickAgentClass.getMethod("onEvent",
                    Context.class,
                    String.class);
            mOnEventMethod2 = mMobclickAgentClass.getMethod("onEvent",
                    Context.class,
                    String.class,
                    String.class);
            mOnEventMethod3 = mMobclickAgentClass.getMethod("onEvent",
                    Context.class,
                    String.class,
                    Map.class);
            mUpdateOnlineConfigMethod = mMobclickAgentClass.getMethod("updateOnlineConfig",
                    Context.class);
            mOnResumeMethod = mMobclickAgentClass.getMethod("onResume",
                    Context.class);
            mOnPauseMethod = mMobclickAgentClass.getMethod("onPause",
                    Context.class);
            mReportErrorMethod = mMobclickAgentClass.getMethod("reportError",
                    Context.class,
                    String.class);
            mOnKillProcessMethod = mMobclickAgentClass.getMethod("onKillProcess",
                    Context.class);

            // This is the only handle taken from the config class rather than the agent class.
            mSetChannelMethod = mAnalyticsConfigClass.getMethod("setChannel",
                    String.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public static void setChannel(String channel) {
        // The null receiver means every wrapper calls its resolved method without an SDK instance.
        ReflectUtils.invokeMethod(null,
                getInstance().mSetChannelMethod,
                channel);
    }

    public static void updateOnlineConfig(Context context) {
        ReflectUtils.invokeMethod(null,
                getInstance().mUpdateOnlineConfigMethod,
                context);
    }

    public static void onResume(Context context) {
        ReflectUtils.invokeMethod(null,
                getInstance().mOnResumeMethod,
                context);
    }

    public static void onPause(Context context) {
        ReflectUtils.invokeMethod(null,
                getInstance().mOnPauseMethod,
                context);
    }

    public static void reportError(Context context, String errorMsg) {
        ReflectUtils.invokeMethod(null,
                getInstance().mReportErrorMethod,
                context,
                errorMsg);
    }

    public static void onKillProcess(Context context) {
        ReflectUtils.invokeMethod(null,
                getInstance().mOnKillProcessMethod,
                context);
    }

    public static void onEvent(Context context,
                               String eventId) {
        // Uses the two-argument handle. A call with only an event id goes to the onEvent overload
        // that takes no label.
        ReflectUtils.invokeMethod(null,
                getInstance().mOnEventMethod1,
                context,
                eventId);
    }

    public static void onEvent(Context context,
                               String eventId,
                               String label) {
        // Uses the String-label handle. Passing null as the label still selects this overload,
        // because Java picks it by the declared type.
        ReflectUtils.invokeMethod(null,
                getInstance().mOnEventMethod2,
                context,
                eventId,
                label);
    }


    public static void onEvent(Context context,
                               String eventId,
                               Map<String, String> map) {
        // Uses the Map handle. The map is handed to the SDK as given, with no copy made here.
        ReflectUtils.invokeMethod(null,
                getInstance().mOnEventMethod3,
                context,
                eventId,
                map);
    }
}
