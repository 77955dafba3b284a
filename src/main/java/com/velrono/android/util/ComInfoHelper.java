/*
 * Carries two string values, rf and ci, between screens. A ComInfo holds them with the defaults
 * "0" and "", and a Context that implements OnUpdateComInfoListener keeps its own copy. Values
 * come in from an Intent's extras or from the rf and ci query parameters of a link. They go out
 * into Intent extras, a go url's query, or an extra header map. obtainByContext is the common
 * reader: it returns a fresh ComInfo with the defaults applied, so callers never get null. The
 * three close methods read rf as a number that switches rules off.
 */
package com.velrono.android.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * rf 和 ci 的帮助类, 支持ui级, 页面级和应用级
 * 
 */
public class ComInfoHelper {

    public static final String KEY_PARAMETER_RF = "rf";
    public static final String KEY_PARAMETER_CI = "ci";

    /**
     * Holds the simple class name "ComInfo", so the extra keys below are "ComInfo.rf" and
     * "ComInfo.ci".
     */
    private static final String KEY_COMMON_INFO_FULL_NAME = ComInfo.class.getSimpleName();

    /** value = ComInfo.class.getSimpleName() + ".rf" **/
    public static final String KEY_EXTRA_RF = KEY_COMMON_INFO_FULL_NAME + "." + KEY_PARAMETER_RF;
    /** value = ComInfo.class.getSimpleName() + ".ci" **/
    public static final String KEY_EXTRA_CI = KEY_COMMON_INFO_FULL_NAME + "." + KEY_PARAMETER_CI;

    /**
     * Starts at rf "0" and ci "". The plain setters accept any value, including null, while update
     * applies defaults.
     */
    public static class ComInfo {
        private String rf = "0";
        private String ci = "";

        public ComInfo() {
        }

        public String getRf() {
            return rf;
        }

        public void setRf(String rf) {
            this.rf = rf;
        }

        public String getCi() {
            return ci;
        }

        public void setCi(String ci) {
            this.ci = ci;
        }

        /**
         * The two defaults differ. An empty rf string resets rf to "0", but an empty ci string is
         * kept and only null resets ci to "".
         */
        public void update(String rf, String ci) {
            if (!TextUtils.isEmpty(rf)) {
                this.rf = rf;
            } else {
                this.rf = "0"; // 置空的时候, 置为默认值
            }
            if (ci != null) {
                this.ci = ci;
            } else {
                this.ci = ""; // 置空的时候, 置为默认值
            }
        }
    }

    /**
     * The helpers below test a Context with instanceof against this interface and use it when it
     * matches.
     */
    public static interface OnUpdateComInfoListener {

        /**
         * 得到 ComInfo, 应该是通常是应用级, 页面级或ui级来实现
         */
        public abstract ComInfo obtainComInfo();

        /**
         * 更新 ComInfo, 应该是通常是应用级, 页面级或ui级来实现
         */
        public abstract void onUpdateComInfo(String rf, String ci);

        /**
         * 返回用于初始化 ComInfo 的 intent, 其 extras 中带有 rf 和 ci
         */
        public abstract Intent obtainIntent();

    }

    /**
     * 首先使用本地的应用级, 页面级或ui级, 通过此方法来初始化 ComInfo
     */
    public static void initLocalComInfo(OnUpdateComInfoListener infoListener) {
        // Extras that are absent come back as null and are passed to onUpdateComInfo as null.
        if (infoListener != null) {
            Intent intent = infoListener.obtainIntent();

            if (intent != null) {
                String rf = intent.getStringExtra(KEY_EXTRA_RF);
                String ci = intent.getStringExtra(KEY_EXTRA_CI);
                infoListener.onUpdateComInfo(rf, ci);
            }
        }
    }

    /**
     * 若context 是OnUpdateComInfoListener, 这里将会更新 ComInfo
     * 
     * @param ifanli 必须是ifanli 动态链接, https 返回和淘客链接不认
     */
    public static void fillComInfo(Context context, String ifanli) {

        // The listener is updated only when the link carries a non-empty rf or a non-null ci.
        // Values missing from the link are filled from the context's current ComInfo. For example,
        // a link with only ci=abc calls onUpdateComInfo(currentRf, "abc").
        if (context == null || TextUtils.isEmpty(ifanli)) {
            return;
        }
        ComInfo info = obtainByContext(context);
        Parameters params = null;

        String rf_self = null;
        String ci_self = null;

        String rf = null;
        String ci = null;

        boolean isUpdate = false;

        params = UrlUtils.getParamsFromUrl(ifanli);

        if (params != null) {
            rf_self = params.getParameter(KEY_PARAMETER_RF);
            ci_self = params.getParameterSpec(KEY_PARAMETER_CI);

            if (ci_self == null) {
                ci = info.getCi();
            } else {
                ci = ci_self;
                isUpdate = true;
            }
            if (!TextUtils.isEmpty(rf_self)) {
                rf = rf_self;
                isUpdate = true;
            } else {
                rf = info.getRf();
            }
        } else {
            rf = info.getRf();
            ci = info.getCi();
        }

        if (context instanceof OnUpdateComInfoListener) {
            OnUpdateComInfoListener infoListener = (OnUpdateComInfoListener) context;
            if (isUpdate) {
                infoListener.onUpdateComInfo(rf, ci);
            }
        }
    }

    /**
     * 如果 context 是 OnUpdateComInfoListener , 则根据 context 拿到 ComInfo 信息, 放进 Intent
     */
    public static void fillComInfo(Context context, Intent intent) {

        if (context == null || intent == null) {
            return;
        }

        // Contexts that are not listeners leave the intent untouched. An empty rf or null ci from
        // the listener is replaced by its default, so both extras are always non-null.
        if (context instanceof OnUpdateComInfoListener) {
            OnUpdateComInfoListener infoListener = (OnUpdateComInfoListener) context;
            String rf = "0";
            String ci = "";

            ComInfo info = infoListener.obtainComInfo();

            if (info != null) {
                String rf_l = info.getRf();
                String ci_l = info.getCi();

                if (!TextUtils.isEmpty(rf_l)) {
                    rf = rf_l;
                }
                if (ci_l != null) {
                    ci = ci_l;
                }
            }

            intent.putExtra(KEY_EXTRA_RF, rf);
            intent.putExtra(KEY_EXTRA_CI, ci);
        }
    }

    /**
     * 如果 context 是 OnUpdateComInfoListener 同时参数 url 有 rf 或 ci , 则 rf 或 ci 将会覆盖 ComInfo, 最后将 ComInfo 放进
     * Intent
     */
    public static void fillComInfo(Context context, Intent intent, String ifanli) {
        // An empty link returns without touching the intent. If UrlUtils gives null params, the
        // overload below also returns without changes.
        if (TextUtils.isEmpty(ifanli)) {
            return;
        }

        fillComInfo(context, intent, UrlUtils.getParamsFromUrl(ifanli));
    }

    /**
     * 如果 context 是 OnUpdateComInfoListener 同时参数 params 有 rf 或 ci , 则 rf 或 ci 将会覆盖 ComInfo, 最后将
     * ComInfo 放进 Intent
     */
    public static void fillComInfo(Context context, Intent intent, Parameters params) {

        if (context == null || intent == null || params == null) {
            return;
        }

        // Only writes extras: link values win, the context's ComInfo fills the gaps, and the
        // listener's stored values are not changed.
        if (context instanceof OnUpdateComInfoListener) {
            String rf_self = params.getParameter(KEY_PARAMETER_RF);
            String ci_self = params.getParameterSpec(KEY_PARAMETER_CI);

            String rf;
            String ci;

            ComInfo info = obtainByContext(context);

            if (ci_self == null) {
                ci = info.getCi();
            } else {
                ci = ci_self;
            }
            if (!TextUtils.isEmpty(rf_self)) {
                rf = rf_self;
            } else {
                rf = info.getRf();
            }

            intent.putExtra(KEY_EXTRA_RF, rf);
            intent.putExtra(KEY_EXTRA_CI, ci);
        }

    }

    /**
     * 如果 context 是 OnUpdateComInfoListener,则根据 context 拿到 ComInfo 信息, 默认值为 rf = 0, ci = ""
     */
    public static ComInfo obtainByContext(Context context) {
        // Always returns a new object, never the listener's own, so changing the result leaves the
        // context's state as it was. A null or non-listener context gives rf "0" and ci "".
        ComInfo infoDefault = new ComInfo();

        if (context == null) {
            return infoDefault;
        }
        String rf = "0";
        String ci = "";

        if (context instanceof OnUpdateComInfoListener) {
            OnUpdateComInfoListener infoListener = (OnUpdateComInfoListener) context;

            ComInfo info = infoListener.obtainComInfo();

            if (info != null) {
                String rf_l = info.getRf();
                String ci_l = info.getCi();

                if (!TextUtils.isEmpty(rf_l)) {
                    rf = rf_l;
                }
                if (ci_l != null) {
                    ci = ci_l;
                }
            }
        }
        infoDefault.update(rf, ci);

        return infoDefault;
    }

    /**
     * 根据 context 关闭返利规则, 默认值为 rf = 0, ci = ""
     */
    public static boolean closeVelronoRule(Context context) {
        // These three checks read rf as two flags: 1 closes goshop, 2 closes the velrono rule and 3
        // closes both. A non-numeric or out-of-range rf closes nothing.
        boolean isClose = false;
        if (context == null) {
            return isClose;
        }
        ComInfo info = obtainByContext(context);
        String rf = info.getRf();
        int rfOri = 0;

        try {
            // Integer.valueOf rejects surrounding spaces and decimals. So rf " 2" or "2.0" throws
            // NumberFormatException, and the method returns false.
            rfOri = Integer.valueOf(rf);
            switch (rfOri) {
                case 0:
                case 1:
                    isClose = false;
                    break;
                case 2:
                    isClose = true;
                    break;
                case 3:
                    isClose = true;
                    break;
                default:
                    isClose = false;
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return isClose;
    }

    /**
     * 根据 context 关闭 goshop, 默认值为 rf = 0, ci = ""
     */
    public static boolean closeGoshop(Context context) {
        // True for rf 1 or 3. False for 0, 2, any other number, or non-numeric text.
        boolean isClose = false;
        if (context == null) {
            return isClose;
        }
        ComInfo info = obtainByContext(context);
        String rf = info.getRf();
        int rfOri = 0;

        try {
            rfOri = Integer.valueOf(rf);
            switch (rfOri) {
                case 0:
                    isClose = false;
                    break;
                case 1:
                    isClose = true;
                    break;
                case 2:
                    isClose = false;
                    break;
                case 3:
                    isClose = true;
                    break;
                default:
                    isClose = false;
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return isClose;
    }

    /**
     * 根据 context 关闭返利规则和 goshop, 默认值为 rf = 0, ci = ""
     */
    public static boolean closeGoshopAndVelronoRule(Context context) {
        // True only for rf 3, where both flags are set; 1 or 2 alone gives false.
        boolean isClose = false;
        if (context == null) {
            return isClose;
        }
        ComInfo info = obtainByContext(context);
        String rf = info.getRf();
        int rfOri = 0;

        try {
            rfOri = Integer.valueOf(rf);
            switch (rfOri) {
                case 0:
                case 1:
                case 2:
                    isClose = false;
                    break;
                case 3:
                    isClose = true;
                    break;
                default:
                    isClose = false;
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return isClose;
    }


    /**
     * ComInfo 被添加参数后, go=xx 的链接, 返回
     */
    public static String completeGoUrl(Context context, String go) {
        // Returns null for an empty go, and go unchanged when ci is empty, which includes a null
        // context. Otherwise it passes ci to VelronoUrl.addOrReplacequeries and returns the
        // rebuilt url.
        if (TextUtils.isEmpty(go)) {
            return null;
        }
        ComInfo info = obtainByContext(context);
        String ci = info.getCi();

        if (TextUtils.isEmpty(ci)) {
            return go;
        }

        VelronoUrl velronoUrl = new VelronoUrl(go);
        Map<String, String> queries = new LinkedHashMap<String, String>();
        queries.put(KEY_PARAMETER_CI, ci);
        velronoUrl.addOrReplacequeries(queries);

        return velronoUrl.build();
    }

    /**
     * 返回带 ci 的额外请求头, ci 为空时返回 null
     */
    public static Map<String, String> completeGoShop(Context context) {
        // A null context or empty ci gives null rather than an empty map, so callers must check
        // for null. Otherwise the map has a single entry named "ci".
        ComInfo info = obtainByContext(context);

        String ci = info.getCi();

        Map<String, String> extraHeaders = null;

        if (TextUtils.isEmpty(ci)) {
            return extraHeaders;
        }

        extraHeaders = new HashMap<String, String>();
        extraHeaders.put(KEY_PARAMETER_CI, ci);

        return extraHeaders;
    }
}
