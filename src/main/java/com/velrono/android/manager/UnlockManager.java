/*
 * Chooses which screen-unlock content to show and records access logs. isUnlockDataValid checks a
 * bean's time window, and selectUnlockData uses it while scanning the database list, sometimes
 * saving a new last-show time. selectUnlockData then swaps in the matching entry from the file
 * bean and rejects any pick whose first background image is not in the disk cache. Each rejection
 * reason is appended to sbLog and sent as an "unlock" event.
 */
package com.velrono.android.manager;

import android.content.Context;

import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.bean.ScreenVelronoMainPageBean;
import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnlockManager {

    /**
     * Times are in seconds. A bean is valid when its start has passed and its end is either unset
     * (0 or less) or not yet reached; a null bean is invalid.
     */
    public static boolean isUnlockDataValid(ScreenLockVelronoAppDetailBean mBean) {
        boolean flag = false;
        if (mBean != null) {
            long startTime = mBean.getStartTime();
            long endTime = mBean.getEndTime();
            long currentTime = System.currentTimeMillis() / 1000;
            if (startTime <= currentTime && (endTime <= 0 || endTime >= currentTime)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Returns null when the file bean, database list or file list is empty, or when the pick has
     * no images or its first image is not cached. A null sbLog is replaced by a fresh buffer.
     */
    public static ScreenLockVelronoAppDetailBean selectUnlockData(Context context, ScreenVelronoMainPageBean mBeanFile, StringBuffer sbLog) {
        if (mBeanFile == null) {
            return null;
        }
        if (sbLog == null) {
            sbLog = new StringBuffer();
        }
        List<ScreenLockVelronoAppDetailBean> beanListDb = VelronoBusiness.getInstance(context).queryUnlockData();
        if (beanListDb == null || beanListDb.size() == 0) {
            sbLog.append("appBeanDataBase is null").append("----");
            UserActLogCenter.onEvent(context, "unlock", sbLog.toString());
            return null;
        }
        List<ScreenLockVelronoAppDetailBean> beanListFile = mBeanFile.getAppItemBeanList();
        if (beanListFile == null || beanListFile.size() == 0) {
            return null;
        }

        ScreenLockVelronoAppDetailBean appBean = null;
        // 找onlyShowInActivity=1并且时间合法的数据，如果有就选择id最大的那个，其它不论
        for (ScreenLockVelronoAppDetailBean mBean : beanListDb) {
            // Entries marked onlyShowInActivity win outright; among the valid ones the highest id
            // is kept, and this path leaves lastShowTime unchanged.
            if (mBean.getOnlyShowInActivity() == 1) {
                if (isUnlockDataValid(mBean)) {
                    if (appBean != null) {
                        if (mBean.getId() > appBean.getId()) {
                            appBean = mBean;
                        }
                    } else {
                        appBean = mBean;
                    }
                }
            }
        }

        // 如果找不到，就从有效数据中选最早展示的那个：lastShowTime=0的优先，其次按lastShowTime从小到大
        if (appBean == null) {
            for (ScreenLockVelronoAppDetailBean mBean : beanListDb) {
                if (isUnlockDataValid(mBean)) {
                    // Otherwise entries rotate. The first valid entry never shown (lastShowTime 0)
                    // is taken at once in list order; if there is none, the one with the smallest
                    // lastShowTime wins, so 300 beats 500.
                    if (mBean.getLastShowTime() == 0) {
                        appBean = mBean;
                        break;
                    } else {
                        if (appBean != null) {
                            if (mBean.getLastShowTime() < appBean.getLastShowTime()) {
                                appBean = mBean;
                            }
                        } else {
                            appBean = mBean;
                        }
                    }
                }
            }

            // 找到后更新数据库该条数据的lastshowTime
            if (appBean != null) {
                // Stamping the pick with the current seconds sends it to the back of the rotation
                // on later calls.
                appBean.setLastShowTime(System.currentTimeMillis() / 1000);
                VelronoBusiness.getInstance(context).updateUnlockData(appBean);
            }
        }

        // 文件列表中有相同id的数据时，改用文件中的数据
        if (appBean != null) {
            // The file entry replaces the database one, so its fields, lastShowTime included, come
            // from the file rather than the value just saved.
            for (ScreenLockVelronoAppDetailBean mBean : beanListFile) {
                if (mBean.getId() == appBean.getId()) {
                    appBean = mBean;
                    break;
                }
            }
        }

        if (appBean == null) {
            sbLog.append("appBean is null").append("----");
            UserActLogCenter.onEvent(context, "unlock", sbLog.toString());
        } else {
            if (appBean.getBgImageList() == null || appBean.getBgImageList().isEmpty()) {
                sbLog.append("appBean getBgImageList is null").append("----");
                UserActLogCenter.onEvent(context, "unlock", sbLog.toString());
                return null;
            }

            // 判断图片是否下载了，只有图片下载了，才展示
            String imgUrl = appBean.getBgImageList().get(0);
            if (!Utils.isImageExsitOnDiskCache(context, imgUrl)) {
                sbLog.append("appBean imgUrl is not on sdcard").append("----");
                UserActLogCenter.onEvent(context, "unlock", sbLog.toString());
                appBean = null;
            }
        }
        return appBean;
    }

    /**
     * Sends position as "type", along with id and action, as JSON through AccessLogTask; a JSON
     * failure is only logged.
     */
    public static void recordAccessLog(Context context, int position, String id, String action) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", position);
            jo.put("id", id);
            jo.put("action", action);
            new AccessLogTask(context, 5000, 0, jo.toString()).execute2();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
