/*
 * Manages product reminder clocks. A click on a clock view goes through AlarmClickListener, which
 * checks login, to VelronoClock.onClockViewClick. That method deletes any stored alarm and then
 * runs GetClockSetTask through startClock to ask the server for clock settings. On success it
 * flips the product's local subscription and notifies the activity's OnClockUIUpdateListener. When
 * a clock is being set and the server allows it, it also stores an AlarmInfo and schedules an
 * alarm. The toast helpers replace a ${...} placeholder, colour the inserted text red and cancel
 * each toast after 1.5 seconds on a main-thread handler.
 */
package com.velrono.android.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask.Status;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.SuperFanActivity;
import com.velrono.android.activity.SuperfanBrandDetailActivity;
import com.velrono.android.activity.SuperfanSearchResultActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.activity.widget.CustomDialog.Builder;
import com.velrono.android.activity.widget.CustomDialog.OnDialogCancelListener;
import com.velrono.android.activity.widget.CustomDialog.OnDialogClickListener;
import com.velrono.android.activity.widget.CustomToast;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AlarmInfo;
import com.velrono.android.bean.SuperfanClockBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController.IAdapter;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.push.PushUtils;
import com.velrono.android.requestParam.SuperfanClockParam;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton that requests clock settings from the server, stores and schedules
 * reminder alarms through VelronoBusiness and shows the reminder toasts. createInstance must run
 * before getInstance.
 */
public class ClockManager {

    /**
     * Set once by createInstance and never cleared afterwards.
     */
    private static ClockManager     CLOCK_MANAGER = null;

    private Context                 mContext;

    /**
     * Bound to the main looper of the given context, so the delayed toast cancels run on the UI
     * thread whichever thread called a show method.
     */
    private Handler                 mHandler;
    /**
     * The last task started; startClock reads its status so two clock requests never run at once.
     */
    private GetClockSetTask         mTask;

    /**
     * Cache of the "super_remind_friendly" preference: -1 means not read yet, 1 means show the
     * tip, 0 means hide it.
     */
    private int                     mNeedShowRemindFriendly = -1;

    private ClockManager(Context context) {
        this.mContext = context;
        this.mHandler = new Handler(mContext.getMainLooper());
    }

    /**
     * Only the first call takes effect; later calls, even with another context, are ignored, and
     * the first context is held for the life of the process.
     */
    public static void createInstance(Context context) {
        if (CLOCK_MANAGER == null) {
            synchronized (ClockManager.class) {
                if (CLOCK_MANAGER == null) {
                    CLOCK_MANAGER = new ClockManager(context);
                }
            }
        }
    }

    /**
     * Throws instead of returning null. The VelronoClock wrappers catch this NullPointerException
     * and fall back to null, false or no action.
     */
    public static ClockManager getInstance() {
        if (CLOCK_MANAGER == null) {
            throw new NullPointerException("getInstance() is Null, please call ClockManager.createInstance() first!");
        }
        return CLOCK_MANAGER;
    }

    public void startClock(int getTime, int bid, String pid, int set, int shopId,
            IAdapter<SuperfanClockBean> listener) {
        // While the previous task is RUNNING, a new request is dropped rather than queued, and the
        // listener passed with it never receives any callback.
        if (mTask == null || mTask.getStatus() != Status.RUNNING) {
            mTask = new GetClockSetTask(mContext, getTime, bid, pid, set, shopId, listener);
            mTask.execute();
        }
    }

    /**
     * Schedules through PushUtils under the same key that saveClockInfo2DB uses to store the
     * matching record.
     */
    public void setAlarm(long triggerAtMillis, String key) {
        PushUtils.setSuperfanAlarm(mContext, triggerAtMillis, key);
    }

    /**
     * Builds an AlarmInfo whose ifanli link carries an encoded title, the personalised push
     * message and the reminder page link, then stores it with sfid key_pid. bean.getPushMessage()
     * must not be null, because indexOf is called on it.
     */
    public void saveClockInfo2DB(SuperfanClockBean bean, String pid, String mtc, String lc, String brandName,
            String key, int bid) {
        AlarmInfo info = new AlarmInfo();
        info.setKey(key);
        info.setPid(pid);
        final String ifanli = VelronoConfig.VELRONO_SCHEME + "://m.velrono.com/app/show/native?name=reminder";
        final String originalMsg = bean.getPushMessage();
        // Example: push message "Sale of ${brand} starts" with brandName "Acme" becomes "Sale of
        // Acme starts", and a null brandName removes the placeholder. Because "}" is searched from
        // the start of the string, a "}" that comes before "${" leaves the message unchanged.
        final int indexStart = originalMsg.indexOf("${");
        final int indexEnd = originalMsg.indexOf("}");
        String s = (brandName == null ? "" : brandName);
        // the message is used as is when it has no "${...}" placeholder
        final String message = (indexStart > -1 && indexEnd > indexStart)
                ? originalMsg.replace(originalMsg.substring(indexStart, indexEnd + 1), s) : originalMsg;
        // Each part is URL-encoded on its own, so the inner reminder link stays a single query
        // value. UTF-8 is always supported, but if encoding failed nothing would be stored.
        try {
            final String outIfanli = VelronoConfig.VELRONO_SCHEME
                    + "://m.velrono.com?title="
                    + URLEncoder.encode("返利", "UTF-8")
                    + "&content="
                    + URLEncoder.encode(message, "UTF-8") + "&url="
                    + URLEncoder.encode(ifanli, "UTF-8");
            info.setIfanli(outIfanli);
            // sfid joins key and pid with an underscore; key "1700000000_12" and pid "345" give
            // "1700000000_12_345".
            info.setSfid(key + "_" + pid);
            VelronoBusiness.getInstance(mContext).addSuperfanAlarm(info);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the alarms stored under a key of the form startTime_brandId that getQueryKey builds.
     */
    public List<AlarmInfo> queryClock(String key) {
        return VelronoBusiness.getInstance(mContext).querySuperfanAlarm(key);
    }

    /**
     * Finds one product's alarm under the key; onClockViewClick treats a null result as "no clock
     * set".
     */
    public AlarmInfo queryPidClock(String key, String pid) {
        return VelronoBusiness.getInstance(mContext).querySuperPidfanAlarm(key, pid);
    }

    public boolean deleteClock(String key, String pid) {
        return VelronoBusiness.getInstance(mContext).deleteSuperfanAlarm(key, pid);
    }

    /**
     * Hides the tip permanently: it caches 0 and persists it, so getShowRemindFriendly stays false
     * after a restart.
     */
    public void closeRemindFriendly() {
        mNeedShowRemindFriendly = 0;
        VelronoPerference.saveInt(mContext, "super_remind_friendly", 0);
    }

    /**
     * Reads the preference only on first use, defaulting to 1 (show), and returns the cached value
     * after that.
     */
    public boolean getShowRemindFriendly() {
        if (mNeedShowRemindFriendly == -1) {
            mNeedShowRemindFriendly = VelronoPerference.getInt(mContext, "super_remind_friendly", 1);
        }
        return mNeedShowRemindFriendly == 1;
    }

    /**
     * Both the button click and the cancel callback go on to showAddRemindTipsFromServer, so the
     * server tip follows however the dialog is closed.
     */
    public void showRemindFriendlyTips(final BaseSherlockActivity activity, final SuperfanClockBean data) {
        Builder builder = Builder.createDialog(activity, new OnDialogClickListener() {

            @Override
            public void onClick(boolean isLeftClick, boolean isMidClick, boolean isRightClick) {
                showAddRemindTipsFromServer(activity, data);
            }
        });
        builder.setDialogCancelListener(new OnDialogCancelListener() {

            @Override
            public void onClick(View v) {
                showAddRemindTipsFromServer(activity, data);
            }
        });
        builder.setCancelable(false);
        builder.setContentText(mContext.getString(R.string.superfan_remind_friendly_tip_content));
        builder.setButton2Text(mContext.getString(R.string.velrono_phone_fee_dangous_positive));
        builder.build().show();
    }

    /**
     * The string resource must contain a "${...}" placeholder and a newline, since neither is
     * checked. An empty willTime is replaced with "15".
     */
    public void showAddRemindTipsFromLocal(BaseSherlockActivity activity, String willTime) {
        final String tips = mContext.getString(R.string.superfan_remind_tips_content);
        if (TextUtils.isEmpty(willTime))
            willTime = "15";
        final int indexStartTips = tips.indexOf("${");
        final int indexEndTips = tips.indexOf("}");
        // Example: "Remind ${t} min before\nTap to cancel" with willTime "15" becomes "Remind 15
        // min before\nTap to cancel". The red span covers indices 7 to 9 ("15"), the first line is
        // 16dp and the text from the newline to the end is 14dp.
        String newtips = tips.replace(tips.substring(indexStartTips, indexEndTips + 1), willTime);
        // The newline is searched in the replaced string, so the size spans match the text
        // actually shown.
        int indexPlaceTips = newtips.indexOf("\n");
        SpannableString spanStr = new SpannableString(newtips);
        spanStr.setSpan(new ForegroundColorSpan(Color.RED), indexStartTips, indexStartTips + willTime.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanStr.setSpan(new AbsoluteSizeSpan(16, true), 0, indexPlaceTips, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new AbsoluteSizeSpan(14, true), indexPlaceTips, newtips.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final Toast toast = CustomToast.createToast(spanStr, activity);
        toast.show();
        // Cancels the toast after 1500 ms on the main-looper handler, whatever duration the toast
        // itself was given.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                toast.cancel();
            }
        }, 1500);
    }

    /**
     * Unlike the local version, this one checks that the server tip has a "${" before a "}". An
     * empty tip, or one without that order, shows nothing.
     */
    public void showAddRemindTipsFromServer(final BaseSherlockActivity activity, SuperfanClockBean data) {
        if (!TextUtils.isEmpty(data.getTip())) {
            String tips = data.getTip();
            String widlcards = data.getWildcards();
            if (widlcards == null) {
                widlcards = "";
            }
            int indexStartTips = tips.indexOf("${");
            int indexEndTips = tips.indexOf("}");
            if (indexStartTips > -1 && indexEndTips > -1 && indexStartTips < indexEndTips) {
                // Example: tip "Set! ${w} left" with wildcards "3 days" becomes "Set! 3 days left"
                // with red over indices 5 to 11. Null wildcards remove the placeholder and give a
                // zero-length span.
                String newtips = tips.replace(tips.substring(indexStartTips, indexEndTips + 1), widlcards);
                SpannableString spanStr = new SpannableString(newtips);
                spanStr.setSpan(new ForegroundColorSpan(Color.RED), indexStartTips,
                        indexStartTips + widlcards.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                final Toast toast = CustomToast.createToast(spanStr, activity, false);
                toast.show();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, 1500);
            }
        }
    }

    /**
     * Shows the text unchanged and cancels it after 1500 ms on the main handler.
     */
    public void showRemoveRemindTips(BaseSherlockActivity activity, String tips) {
        final Toast toast = CustomToast.createToast(tips, activity, false);
        toast.show();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                toast.cancel();
            }
        }, 1500);
    }

    /**
     * Static, so it holds no reference to the manager. Each task callback is forwarded to the
     * matching IAdapter method, and the listener must not be null.
     */
    private static class GetClockSetTask extends FLGenericTask<SuperfanClockBean> {

        private int     getTime;
        private int     bid;
        private String  pid;
        private int     set;
        private int     shopId;

        private IAdapter<SuperfanClockBean> listener;

        public GetClockSetTask(Context ctx, int getTime, int bid, String pid, int set, int shopId, IAdapter<SuperfanClockBean> listener) {
            super(ctx);
            this.getTime = getTime;
            this.bid = bid;
            this.pid = pid;
            this.set = set;
            this.shopId = shopId;
            this.listener = listener;
        }

        @Override
        protected SuperfanClockBean getContent() throws HttpException {
            SuperfanClockParam param = new SuperfanClockParam(ctx);
            param.setGtime(getTime);
            param.setBid(bid);
            param.setPid(pid);
            param.setSet(set);
            param.setShopId(shopId);
            return VelronoBusiness.getInstance(ctx).getSuperfanClockBean(param);
        }

        @Override
        protected void onSuccess(SuperfanClockBean result) {
            listener.requestSuccess(result);
        }

        @Override
        protected void onAnyError(int code, String msg) {
            listener.requestError(code, msg);
        }

        @Override
        protected void onTaskBegin() {
            listener.requestStart();
        }

        @Override
        protected void onTaskFinished() {
            listener.requestEnd();
        }

    }

    /**
     * isAdded is the product's subscription state from before the click's request was made.
     */
    public static interface OnClockUIUpdateListener {
        public void onClockUIUpdate(boolean isAdded, SuperfanClockBean data);
    }

    /**
     * Receives SubscribeManager.VelronoSubscribe.isIncrease() from updateNewTips.
     */
    public static interface OnNewIconUIRefreshListener {
        public void onNewIconUIRefresh(boolean isIncrease);
    }

    public static interface OnRemindUIUpdateListener {
        public void onRemindUIUpdate(boolean isShow, SuperfanClockBean data, Rect anchor);
    }

    /**
     * Static entry points that fetch the singleton. An empty key or pid returns null or false
     * before the singleton is touched.
     */
    public static final class VelronoClock {

        /**
         * Passes true, so this form never does anything.
         */
        public static void updateNewTips(Context context) {
            updateNewTips(context, true);
        }

        /**
         * Acts only when notCareNewTips is false. SuperFanActivity and SuperfanBrandDetailActivity
         * are cast to OnNewIconUIRefreshListener and called directly. For
         * SuperfanSearchResultActivity the value is saved under the NEED_SHAKE_KEY preference
         * instead.
         */
        public static void updateNewTips(Context context, boolean notCareNewTips) {
            if (context != null && !notCareNewTips) {
                if (context instanceof SuperFanActivity || context instanceof SuperfanBrandDetailActivity) {
                    ((OnNewIconUIRefreshListener) context).onNewIconUIRefresh(SubscribeManager.VelronoSubscribe
                            .isIncrease());
                } else {
                    if (context instanceof SuperfanSearchResultActivity) {
                        VelronoPerference.saveBoolean(context, "com.velrono.android.io.VelronoPerference.NEED_SHAKE_KEY",
                                SubscribeManager.VelronoSubscribe.isIncrease());
                    }
                }

            }
        }

        public static List<AlarmInfo> queryClock(String key) {
            List<AlarmInfo> list = null;
            if (!TextUtils.isEmpty(key)) {
                try {
                    ClockManager manager = ClockManager.getInstance();
                    list = manager.queryClock(key);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }

        public static AlarmInfo queryPidClock(String key, String pid) {
            AlarmInfo info = null;
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(pid)) {
                try {
                    ClockManager manager = ClockManager.getInstance();
                    info = manager.queryPidClock(key, pid);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            return info;
        }

        public static boolean deleteClock(String key, String pid) {
            boolean deleted = false;
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(pid)) {
                try {
                    ClockManager manager = ClockManager.getInstance();
                    deleted = manager.deleteClock(key, pid);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            return deleted;
        }

        /**
         * If the singleton is missing, the listener is never called.
         */
        public static void startClock(int getTime, int bid, String pid, int set, int shopId,
                IAdapter<SuperfanClockBean> listener) {
            try {
                ClockManager manager = ClockManager.getInstance();
                manager.startClock(getTime, bid, pid, set, shopId, listener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public static void setAlarm(long triggerAtMillis, String key) {
            try {
                ClockManager manager = ClockManager.getInstance();
                manager.setAlarm(triggerAtMillis, key);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public static void saveClockInfo2DB(SuperfanClockBean bean, String pid, String mtc, String lc, String brandName,
                String key, int bid) {
            try {
                ClockManager manager = ClockManager.getInstance();
                manager.saveClockInfo2DB(bean, pid, mtc, lc, brandName, key, bid);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        /**
         * A null bean returns null; otherwise the lookup uses getQueryKey and the product id.
         */
        public static AlarmInfo queryPidClock(SuperfanProductBean bean) {
            return bean == null ? null : VelronoClock.queryPidClock(getQueryKey(bean), bean.getProductId());
        }

        /**
         * Example: start time 1700000000 and brand id 12 give "1700000000_12", a missing timeInfo
         * gives "0_12", and a null bean gives "", which the query methods treat as no key.
         */
        public static String getQueryKey(SuperfanProductBean bean) {
            return bean == null ? "" : (bean.getTimeInfo() != null ? (bean.getTimeInfo().getStartTime()) : 0L) + "_"
                    + bean.getBrandId();
        }

        /**
         * Passes false, so the NEED_SHAKE_KEY preference is updated on each click.
         */
        public static void onClockViewClick(final SuperfanProductBean bean, final BaseSherlockActivity activity) {
            onClockViewClick(bean, activity, false);
        }

        /**
         * Toggles a product's reminder. An existing stored alarm is logged as sf_noalert and
         * deleted at once, before the server answers; otherwise sf_alert is logged.
         */
        public static void onClockViewClick(final SuperfanProductBean bean, final BaseSherlockActivity activity,
                boolean notCareNewTips) {
            if (bean != null) {
                final String key = getQueryKey(bean);
                final String pid = bean.getProductId();
                AlarmInfo info = queryPidClock(bean);
                Map<String, String> eventData = new HashMap<String, String>();
                eventData.put("pid", bean.getProductId());
                eventData.put("bid", bean.getBrandId() + "");
                if (info == null) {
                    UserActLogCenter.onEvent(activity, "sf_alert", eventData);
                } else {
                    UserActLogCenter.onEvent(activity, "sf_noalert", eventData);
                    deleteClock(key, pid);
                }
                // isAdded is the subscription state before the toggle; set is its inverse, 1 to
                // add a clock and 0 to remove one.
                final boolean isAdded = SubscribeManager.VelronoSubscribe.queryProduct(bean);
                final int set = isAdded ? 0 : 1;
                if (!notCareNewTips) {
                    // Reads isIncrease before requestSuccess changes the subscription.
                    if (SubscribeManager.VelronoSubscribe.isIncrease()) {

                        VelronoPerference.saveBoolean(activity, "com.velrono.android.io.VelronoPerference.NEED_SHAKE_KEY", true);
                    } else {
                        VelronoPerference.saveBoolean(activity, "com.velrono.android.io.VelronoPerference.NEED_SHAKE_KEY", false);
                    }
                }
                // The long start time is cast to int for the request, so values above
                // Integer.MAX_VALUE wrap.
                startClock((int) (bean.getTimeInfo() != null ? (bean.getTimeInfo().getStartTime()) : 0L), bean
                        .getBrandId(), pid, set, bean.getShopId(), new IAdapter<SuperfanClockBean>() {

                    @Override
                    public void requestStart() {

                    }

                    @Override
                    public void requestEnd() {

                    }

                    @Override
                    public void requestError(int code, String msg) {
                        VelronoToast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void requestSuccess(SuperfanClockBean data) {
                        // Brings the local subscription in line with the request just made.
                        if (!isAdded) {
                            SubscribeManager.VelronoSubscribe.addProduct(bean);
                        } else {
                            SubscribeManager.VelronoSubscribe.removeProduct(bean);
                        }
                        OnClockUIUpdateListener updateListener = activity.getOnClockUIUpdateListener();
                        if (updateListener != null) {
                            updateListener.onClockUIUpdate(isAdded, data);
                        }
                        // Only an allowed add is stored and scheduled. The trigger time is ahead
                        // minus serverNativeTimeDiff, so ahead 1,000,000 with a diff of 5,000
                        // schedules at 995,000.
                        if (set == 1 && data.getAllow() == 1) {
                            saveClockInfo2DB(data, pid, null, "and_sf_search", bean.getBrandName(), key, bean.getBrandId());
                            setAlarm(data.getAhead() - VelronoApplication.serverNativeTimeDiff, key);
                        }
                    }
                });
            }
        }

    }

    /**
     * Clicks act only when the context is a BaseSherlockActivity; otherwise they do nothing.
     */
    public static class AlarmClickListener implements OnClickListener {

        private Context                 mContext;
        private SuperfanProductBean     mBean;
        private OnClockUIUpdateListener mOnClockUIUpdateListener;
        private boolean                 mNotCareNewTips;

        /**
         * Sets notCareNewTips to true, so clicks leave the shake preference alone.
         */
        public AlarmClickListener(Context context, SuperfanProductBean bean, OnClockUIUpdateListener listener) {
            this(context, bean, listener, true);
        }

        public AlarmClickListener(Context context, SuperfanProductBean bean, OnClockUIUpdateListener listener,
                boolean notCareNewTips) {
            this.mContext = context;
            this.mBean = bean;
            this.mOnClockUIUpdateListener = listener;
            this.mNotCareNewTips = notCareNewTips;
        }

        /**
         * Lets a reused view bind to another product; a null product leaves both fields unchanged.
         */
        public void updateState(SuperfanProductBean product, boolean notCareNewTips) {
            if (product != null) {
                this.mBean = product;
                this.mNotCareNewTips = notCareNewTips;
            }
        }

        @Override
        public void onClick(View v) {
            if (mContext instanceof BaseSherlockActivity) {
                BaseSherlockActivity activity = (BaseSherlockActivity) mContext;
                if (mOnClockUIUpdateListener != null) {
                    // Registered on the activity before the request because requestSuccess reads
                    // the listener back from the activity.
                    activity.setOnClockUIUpdateListener(mOnClockUIUpdateListener);
                }
                // When the user is not logged in, the product and the flag go to LoginActivity as
                // extras with request code 3, and the clock is not changed here.
                if (!Utils.isUserOAuthValid()) {
                    Intent i = new Intent(mContext, LoginActivity.class);
                    i.putExtra("super_product_clock_authvalid", mBean);
                    i.putExtra("super_product_clock_care_new_tips", mNotCareNewTips);
                    activity.startActivityForResult(i, 3);
                    return;
                }
                VelronoClock.onClockViewClick(mBean, activity, mNotCareNewTips);
            }
        }

    }

}
