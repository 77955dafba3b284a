/*
 * Keeps the current A/B test configuration and a pending one in static fields, and turns their
 * unlocked items into a compact parameter string that is saved to preferences under "abtest". New
 * configurations arrive as JSON through parseAbTest and onNewAbtest, which adopt them at once if
 * the main tab activity is resumed and otherwise fill an empty current slot or park them as
 * pending. onAppEntrance, unlockAbtest and onLogout change which items count and then rebuild the
 * string. Instances only hold a context for starting the resource and mapping-rule tasks.
 */
package com.velrono.android.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetMappingRulesTask;
import com.velrono.android.asynctask.GetResourceTask;
import com.velrono.android.bean.AbTestBean;
import com.velrono.android.bean.AbTestItemBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * AB Test
 *
 */
public class AbTestManager {
    public static final int POS_APP = 1;

    /**
     * Configuration in use; its unlocked items feed buildAbtestParam.
     */
    public static AbTestBean abtest;
    public static AbTestBean abtest2;// 暂存，用于下次赋值到abtest中
    /**
     * Last built parameter string; it is only replaced when at least one item qualifies, so it
     * keeps its old value otherwise.
     */
    public static String S;

    /**
     * Used only by the instance methods that start the update tasks.
     */
    private Context context;

    public AbTestManager(Context context) {
        this.context = context;
    }

    public static void parseAbTest(JSONObject jsonObj) {
        if (jsonObj != null) {
            // Building and installing a new configuration is serialized among callers of this
            // method.
            synchronized (AbTestManager.class) {
                try {
                    AbTestBean abtest = new AbTestBean(jsonObj);
                    onNewAbtest(VelronoApplication.instance, abtest);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void onNewAbtest(Context context, AbTestBean abtest) {
        // A configuration equal to the current or pending one is ignored, so repeated deliveries
        // cause no rebuild.
        if (abtest != null && !abtest.equals(abtest2) && !abtest.equals(AbTestManager.abtest)) {
            if (AbstractMainTabActivity.isResume) {
                AbTestManager.abtest = abtest;
                abtest2 = null;
                unlockAbtest(context);
            } else {
                // With no usable current configuration the new one takes its place directly;
                // otherwise it waits in abtest2 until onAppEntrance or a later resumed delivery.
                if (AbTestManager.abtest == null || AbTestManager.abtest.getItems() == null
                        || AbTestManager.abtest.getItems().size() == 0) {
                    AbTestManager.abtest = abtest;
                } else {
                    abtest2 = abtest;
                }
                // Rebuilds without unlocking, so only items already unlocked appear in S.
                buildAbtestParam(context);
            }
        }
    }

    public static void saveAbTest(Context context) {
        if (!TextUtils.isEmpty(S)) {
            VelronoPerference.saveString(context, "abtest", S);
        }
    }

    /**
     * 拼接参数（s_g-s_g-校验码）并保存
     */
    private static void buildAbtestParam(Context context) {
        List<AbTestItemBean> tempList = new ArrayList<AbTestItemBean>();
        // With a pending configuration, only app-position items of the current one are kept, and
        // pending items are added unless their s is already present.
        if (abtest != null && abtest.getItems() != null && abtest.getItems().size() > 0) {
            if (abtest2 == null) {
                for (AbTestItemBean item : abtest.getItems()) {
                    if (item.isUnlock()) {
                        tempList.add(item);
                    }
                }
            } else {
                for (AbTestItemBean item : abtest.getItems()) {
                    // 只保留app位置的已解锁参数
                    if (item.getP() == POS_APP && item.isUnlock()) {
                        tempList.add(item);
                    }
                }

                // 暂存的参数
                for (AbTestItemBean item2 : abtest2.getItems()) {
                    if (item2.isUnlock()) {
                        // 过滤掉和已加入的s一样的
                        boolean flag = false;
                        for (AbTestItemBean item : tempList) {
                            if (item.getS() == item2.getS()) {
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            tempList.add(item2);
                        }
                    }
                }
            }
        }

        // Example: unlocked items with s/g of 7/2, 3/1 and 12/1 sort to 3,7,12 and give
        // "3_1-4_2-5_1-", since each s after the first is written as its gap from the previous
        // one.
        if (tempList.size() != 0) {
            sort(tempList);

            StringBuilder result = new StringBuilder();
            for (int i = 0; i < tempList.size(); i++) {
                AbTestItemBean bean = tempList.get(i);
                int delta = 0;
                if (i == 0) {
                    delta = bean.getS();
                } else {
                    delta = bean.getS() - tempList.get(i - 1).getS();
                }
                result.append(delta).append("_").append(bean.getG()).append("-");
            }
            if (!TextUtils.isEmpty(result.toString())) {
                // The checksum is taken over the string without its trailing dash, then appended
                // after that dash.
                result.append(getEncodeStr(result.toString().substring(0, result.length() - 1)));
            }
            S = result.toString();
            saveAbTest(context);
        }

    }

    /**
     * 取md5的第0、2、4、6位作为校验码
     */
    private static String getEncodeStr(String abtest) {
        if (TextUtils.isEmpty(abtest)) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        String md5Str = Utils.md5(abtest);
        // Shorter or empty digests yield an empty checksum, leaving S ending in a dash.
        if (!TextUtils.isEmpty(md5Str) && md5Str.length() >= 7) {
            result.append(md5Str.charAt(0)).append(md5Str.charAt(2)).append(md5Str.charAt(4))
                    .append(md5Str.charAt(6));
        }
        return result.toString().toLowerCase();
    }

    public static void sort(List<AbTestItemBean> list) {
        if (list != null) {
            Collections.sort(list, new Comparator<AbTestItemBean>() {

                @Override
                public int compare(AbTestItemBean lhs, AbTestItemBean rhs) {
                    // Orders by s ascending, which keeps the deltas in buildAbtestParam
                    // non-negative.
                    return lhs.getS() > rhs.getS() ? 1 : (lhs.getS() < rhs.getS() ? -1 : 0);
                }
            });
        }
    }

    /**
     * 使用暂存的abtest并解锁
     * 
     * @param context
     */
    public static void onAppEntrance(Context context) {
        // Promotes the pending configuration before unlocking, so the entrance unlock applies to
        // the newest data.
        if (abtest2 != null) {
            abtest = abtest2;
        }

        unlockAbtest(context);
    }

    /**
     * 解锁abtest并重新生成参数
     */
    public static void unlockAbtest(Context context) {
        if (abtest != null) {
            // Marks the configuration effective before rebuilding so the new unlock state reaches
            // S.
            abtest.setEffective();

            buildAbtestParam(context);
        }
    }

    /**
     * 登出，清除type为1的参数
     */
    public static void onLogout(Context context) {
        if (abtest != null && abtest.getItems() != null) {
            // Removing through the iterator lets items be dropped while traversing the list.
            Iterator<AbTestItemBean> abtestIt = abtest.getItems().iterator();
            while (abtestIt.hasNext()) {
                AbTestItemBean item = abtestIt.next();

                if (item.getType() == 1) {
                    abtestIt.remove();
                }
            }
        }

        if (abtest2 != null && abtest2.getItems() != null) {
            Iterator<AbTestItemBean> abtestIt = abtest2.getItems().iterator();
            while (abtestIt.hasNext()) {
                AbTestItemBean item = abtestIt.next();

                if (item.getType() == 1) {
                    abtestIt.remove();
                }
            }
        }

        // If every item was removed, the rebuild finds nothing and S keeps its previous value.
        buildAbtestParam(context);
    }

    /**
     * Starts the resource task and then the mapping-rule task, each with this manager's context.
     */
    public void updateResources() {
        updateGetResource();
        updateMappingRules();
    }

    private void updateGetResource() {
        GetResourceTask getResourceTask = new GetResourceTask(context, null);
        getResourceTask.execute2();
    }

    private void updateMappingRules() {
        GetMappingRulesTask mGetMappingRulesTask = new GetMappingRulesTask(context);
        mGetMappingRulesTask.execute2();
    }

}
