/*
 * Gathers device and app details into an AppInfo and turns them into a JSON string. buildAppInfo
 * reads the values fresh on every call: Build, the device ID helper, the channel manager, the
 * current connection, the stored DynamicInfo file and the login state. getJsonAppInfo writes the
 * ten fields under keys that match the field names. The nested AppBlackbox puts the string
 * returned by FMAgent.onEvent() into a JSON object with a single field.
 */
package com.velrono.android.bean;

import android.os.Build;

import cn.fraudmetrix.android.FMAgent;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.dynamic.DynamicInfo;
import com.velrono.android.dynamic.FileOperate;
import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.manager.ChannelManager;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
    private int appid;
    private String devid;
    private String devModel;
    /**
     * Holds the channel id from ChannelManager.
     */
    private String mc;
    private String network;
    private String os;
    private String osVersion;
    /**
     * Holds the version from the stored DynamicInfo, or an empty string when there is none.
     */
    private String patch;
    private String uid;
    private String version;

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPatch() {
        return patch;
    }

    public void setPatch(String patch) {
        this.patch = patch;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getDevModel() {
        return devModel;
    }

    public void setDevModel(String devModel) {
        this.devModel = devModel;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    @Override
    public String toString() {
        return "[appid:" + appid + " ; devid:" + devid + " ; devModel:" + devModel + " ; mc:" + mc
                + " ; network:" + network + " ; os:" + os + " ; osVersion:" + osVersion
                + " ; patch:" + patch + " ; uid:" + uid + " ; version:" + version + "]";
    }

    /**
     * Builds a new object on every call, so network and uid reflect the state at the time of the
     * call.
     */
    public static AppInfo buildAppInfo() {
        AppInfo appInfo = new AppInfo();
        appInfo.setAppid(VelronoConfig.FLAG_SRC_ANDROID);
        appInfo.setDevid(VelronoApiHelper.getInstance().getDeviceId());
        appInfo.setDevModel(Build.MODEL);
        appInfo.setMc(ChannelManager.VelronoChannel.getId());
        appInfo.setNetwork(Utils.getMobileConnectionStr(VelronoApplication.instance));
        appInfo.setOs("Android");
        appInfo.setOsVersion(Build.VERSION.RELEASE);
        // Reads the serialized DynamicInfo from its file; when that read gives null, patch is set
        // to an empty string rather than left null.
        DynamicInfo dynamicInfo = (DynamicInfo) FileOperate.getSerializableObj(FileOperate
                .getDynamicInfoPath(VelronoApplication.instance));
        if (dynamicInfo != null) {
            appInfo.setPatch(dynamicInfo.getV());
        } else {
            appInfo.setPatch("");
        }
        // uid holds the logged-in user's id only while the OAuth data is valid; otherwise it is an
        // empty string.
        if (Utils.isUserOAuthValid()) {
            appInfo.setUid("" + VelronoApplication.userAuthdata.id);
        } else {
            appInfo.setUid("");
        }
        appInfo.setVersion(VelronoConfig.APP_VERSION_CODE);
        return appInfo;
    }

    /**
     * Every field goes through a single try block. JSONObject.put drops a key whose value is null,
     * so a null devid or devModel is missing from the result instead of appearing as null.
     */
    public static String getJsonAppInfo() {
        AppInfo appInfo = buildAppInfo();
        JSONObject obj = new JSONObject();
        try {
            obj.put("appid", appInfo.getAppid());
            obj.put("devid", appInfo.getDevid());
            obj.put("devModel", appInfo.getDevModel());
            obj.put("mc", appInfo.getMc());
            obj.put("network", appInfo.getNetwork());
            obj.put("os", appInfo.getOs());
            obj.put("osVersion", appInfo.getOsVersion());
            obj.put("patch", appInfo.getPatch());
            obj.put("uid", appInfo.getUid());
            obj.put("version", appInfo.getVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
    
    public static class AppBlackbox {
        private String blackbox;

        public void setBlackbox(String blackbox) {
            this.blackbox = blackbox;
        }

        public String getBlackbox() {
            return blackbox;
        }

        /**
         * Any exception from FMAgent.onEvent is only logged, leaving blackbox null.
         */
        private static AppBlackbox buildBlackbox() {
            AppBlackbox blackbox = new AppBlackbox();
            try {
                blackbox.setBlackbox(FMAgent.onEvent());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return blackbox;
        }

        /**
         * When blackbox is null, put drops the key, so the result is "{}".
         */
        public static String getAppBlackbox() {
            AppBlackbox blackbox = buildBlackbox();
            JSONObject obj = new JSONObject();
            try {
                obj.put("blackbox", blackbox.getBlackbox());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj.toString();
        }
    }
}
