/*
 * Tracks screen-lock click rewards against a policy and uploads the amounts earned.
 * addOneClickValue and getCLickValue share per-hour state kept in VelronoPerference: the last
 * credited yyyyMMddHH slot, the click count in that slot, the pending amount and the number of
 * hours credited today. Both first call checkPolicy, which loads the policy lazily. Every upload
 * entry point goes through uploadData, which first fetches server time and builds a JSON body
 * stamped with that time in seconds and a type code. It then runs ScreenLockClickUploadTask and
 * forwards the result to an IAdapter.
 */
package com.velrono.android.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.asynctask.GetServerTimeTask;
import com.velrono.android.asynctask.GetServerTimeTask.getServerTimeListener;
import com.velrono.android.asynctask.ScreenLockClickUploadTask;
import com.velrono.android.asynctask.ScreenLockClickUploadTask.UploadUnlockVelronoListener;
import com.velrono.android.bean.ScreenLockPolicyBean;
import com.velrono.android.bean.UnlockVelronoUploadBean;
import com.velrono.android.controller.AbstractController.IAdapter;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.TimeUtil;
import com.velrono.android.util.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷屏任务管理器
 *
 */
public class ScreenLockManager {

    /**
     * Upload type codes, sent as the "type" field of uploadData's JSON and passed to
     * ScreenLockClickUploadTask; the switch in uploadData picks extra data fields by these values.
     */
    private final int SCREEN_UNLOCK_VELRONO = 1;
    private final int TASK_VELRONO = 2;
    private final int OPEN_SCREEN_UNLOCK_REWARD = 3;
    private final int UPLOAD_APP = 4;// 应用领取
    private static final String TYPE_INTERFACE_SCREEN_LOCK_VALUE = "TYPE_INTERFACE_SCREEN_LOCK_VALUE";
    private static final int UPDATE_VALUE_INTERVAL = 2 * 60 * 60;
    private final int UPLOAD_H5 = 5;// h5卡片领取

    /**
     * Amount of the latest credit, in hundredths of the displayed unit; reloaded from preferences
     * by both click methods and read back, then reset to 0, in uploadClickValue's success
     * callback.
     */
    private volatile int countValue;
    /**
     * Reward policy; null until checkPolicy loads it from preferences or setScreenLockPolicy sets
     * it.
     */
    private ScreenLockPolicyBean slpBean;

    private static ScreenLockManager instance;
    /**
     * Only the application context is held, weakly, and each getInstance call replaces it; every
     * method reaches it through get().
     */
    private static WeakReference<Context> mContext;

    public static final String APP_ID_KEY = "appId";

    /**
     * Creates the single instance lazily and without locking; every call refreshes the stored
     * context even when the instance already exists.
     */
    public static ScreenLockManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenLockManager();
        }
        mContext = new WeakReference<Context>(context.getApplicationContext());
        return instance;
    }

    /**
     * 刷屏赚钱，累计，上传
     *
     * @param currentTime 毫秒
     */
    public void addOneClickValue(long currentTime) {
        // A click counts only when the policy has every field nonzero; otherwise nothing is
        // counted or uploaded.
        if(!checkPolicy()){
            return;
        }


        // Offline handling keeps the first offline moment in seconds. The first offline click
        // saves it, and later offline clicks keep counting until more than 3600 seconds have
        // passed, after which a failure toast is shown and the click is dropped. Any online click
        // clears the stamp to 0. For example, a saved 1000 and a current 4700 give 3700 > 3600, so
        // the click is refused.
        if(!Utils.CheckNetwork(mContext.get())){
            long errorTime = VelronoPerference.getScreenLockNetErrorTime(mContext.get());
            if(errorTime!=0 && currentTime/1000 - errorTime > 3600){
                Toast.makeText(mContext.get(),R.string.screen_lock_upload_fail,Toast.LENGTH_SHORT).show();
                return;
            }
            if(errorTime == 0){
                VelronoPerference.saveScreenLockNetErrorTime(mContext.get(),currentTime/1000);
            }
        }else {
            VelronoPerference.saveScreenLockNetErrorTime(mContext.get(),0);
        }

        // Slot logic works on the hourly yyyyMMddHH stamp, not milliseconds.
        currentTime = TimeUtil.getNowTimeyyyyMMDDHH();
        // Saved state: the last credited slot stamp, the clicks in that slot, the pending amount
        // and the hours credited so far today.
        long lastValidTime = VelronoPerference.getScreenLockTime(mContext.get());
        int countTime = VelronoPerference.getScreenLockCount(mContext.get());
        countValue = VelronoPerference.getScreenLockMoney(mContext.get());
        int validTime = VelronoPerference.getScreenLockValidTime(mContext.get());
        // The decision and the saves run under the instance lock, the same lock
        // setScreenLockPolicy takes, so slpBean cannot be swapped between the checks and the
        // writes.
        synchronized (this) {
            // A slot earlier than the saved one means the device clock went back, so no credit is
            // given.
            if(currentTime< lastValidTime) {//修改时间
                return;
            }

            // Within one hour slot at most slpBean.countTime clicks are credited; for example,
            // with countTime 3 the fourth click in that hour returns here.
            if(lastValidTime == currentTime && countTime>=slpBean.countTime){
                return;
            }

            // A later slot starts a fresh per-hour count.
            if(currentTime>lastValidTime){
                countTime = 0;
            };

            // Only effHoursEveryDay distinct hours per day can earn. This daily counter is reset
            // to 0 in getCLickValue when the day part of the stamp changes, not here.
            if(validTime>=slpBean.effHoursEveryDay){
                return;
            }

            countTime++;
            // The pending amount is set to one unit price for this click rather than added to the
            // stored amount.
            countValue = slpBean.unitPrice;

            // Only the first credited click of an hour saves the slot and adds one to the day's
            // credited hours, so an hour counts once however many clicks it holds.
            if(countTime == 1) {
                // This saved time is later compared with TimeUtil.getNowTimeyyyyMMDDHH() in
                // getCLickValue, so currentTime is taken from that same method for the slot
                // and day checks to agree.
                VelronoPerference.saveScreenLockTime(mContext.get(), currentTime);
                validTime++;
                VelronoPerference.saveScreenLockValidTime(mContext.get(),validTime);
            }

            VelronoPerference.saveScreenLockCount(mContext.get(), countTime);
            VelronoPerference.saveScreenLockMoney(mContext.get(), countValue);

            // Uploads this click's amount; uploadClickValue skips values of 0 or below.
            uploadClickValue(countValue);
        }
    }

    /**
     * 用户点击后，上传H5卡片奖励积分
     *
     * @param value
     * @param id
     */
    public void uploadH5Value(int value, long id) {
        // The card id goes into the map under APP_ID_KEY, where uploadData's UPLOAD_H5 case writes
        // it as "id". It is also passed as the last argument handed on to
        // ScreenLockClickUploadTask.
        Map<String, String> addtionalMap = new HashMap<String, String>();
        addtionalMap.put(APP_ID_KEY, String.valueOf(id));
        uploadData(value, UPLOAD_H5, new IAdapter<UnlockVelronoUploadBean>() {

            @Override
            public void requestStart() {

            }

            @Override
            public void requestEnd() {

            }

            @Override
            public void requestError(int code, String msg) {

            }

            @Override
            public void requestSuccess(UnlockVelronoUploadBean data) {
                // The server's price string is shown in hundredths, so "150" is toasted as 1.5;
                // the start, end and error callbacks do nothing.
                if (data == null) {
                    return;
                }
                String price = data.getPrice();
                if (!TextUtils.isEmpty(price)) {
                    int reward = Integer.valueOf(price);
                    Toast.makeText(mContext.get(),
                            String.format(mContext.get().getString(R.string.screen_lock_upload_success),String.valueOf(reward / 100.0f)),
                            Toast.LENGTH_LONG).show();
                }
            }

        }, addtionalMap, String.valueOf(id));
    }

    /**
     * Sends a positive click amount as type SCREEN_UNLOCK_VELRONO. On status "1" it toasts
     * countValue in hundredths and clears the stored pending amount to 0; any other status or an
     * error leaves the amount in preferences.
     */
    public void uploadClickValue(int value) {
        if (value > 0) {
            uploadData(value, SCREEN_UNLOCK_VELRONO, new IAdapter<UnlockVelronoUploadBean>() {

                @Override
                public void requestStart() {

                }

                @Override
                public void requestEnd() {

                }

                @Override
                public void requestError(int code, String msg) {

                }

                @Override
                public void requestSuccess(UnlockVelronoUploadBean data) {
                    if (data == null) {
                        return;
                    }
                    String status = data.getStatus();
                    if ("1".equals(status)) {
                        Toast.makeText(mContext.get(),
                                String.format(mContext.get().getString(R.string.screen_lock_upload_success),String.valueOf(countValue / 100.0f)),
                                Toast.LENGTH_LONG).show();
                        countValue = 0;
                        VelronoPerference.saveScreenLockMoney(mContext.get(),
                                countValue);
                    }
                }
            }, null, null);
        }
    }

    /**
     * Uploads a fixed amount of 20 as type OPEN_SCREEN_UNLOCK_REWARD and hands the outcome to the
     * caller's listener.
     */
    public void uploadBonus(
            final IAdapter<UnlockVelronoUploadBean> listener) {
        uploadData(20, OPEN_SCREEN_UNLOCK_REWARD, listener, null, null);
    }

    /**
     * Uploads an app task reward as type TASK_VELRONO; the map's APP_ID_KEY entry, when non-empty,
     * is sent as "adappid".
     */
    public void uploadAppValue(int value, final IAdapter<UnlockVelronoUploadBean> listener,
                               Map<String, String> addtionalMap
    ) {
        uploadData(value, TASK_VELRONO, listener, addtionalMap, null);
    }

    /**
     * Needs a valid login, showing a hint toast otherwise, and a positive value; neither failed
     * check reaches the listener. The request is sent only after the server time arrives, so a
     * failed time fetch ends the upload with no callback.
     */
    private void uploadData(final int value, final int type, final IAdapter<UnlockVelronoUploadBean> listener,
                            final Map<String, String> addtionalData, final String id) {
        if (Utils.isUserOAuthValid() == false) {
            VelronoToast.makeText(mContext.get(),
                    mContext.get().getString(R.string.unlock_not_login_hint), Toast.LENGTH_LONG).show();
            return;
        }
        if (value <= 0) {
            return;
        }

        // 先获取服务器时间，以服务器时间作为上传时间
        GetServerTimeTask checkTimeTask = new GetServerTimeTask(mContext.get());
        checkTimeTask.setListener(new getServerTimeListener() {
            @Override
            public void onSuccess(Long data) {
                // Server time arrives in milliseconds; a missing or non-positive value drops the
                // upload without telling the listener.
                if (data == null || data <= 0) {
                    return;
                }

                // Login is checked again because it may lapse while the time is fetched; debug
                // builds skip this second check.
                if (!VelronoConfig.isDebug && !Utils.isUserOAuthValid()) {
                    listener.requestError(-1, mContext.get().getString(R.string.error_unauth));
                    return;
                }

                JSONObject jo = new JSONObject();
                try {
                    // The body holds the time in seconds, the type code and a nested data object;
                    // for example, 12345678 ms becomes 12345.
                    jo.putOpt("time", data / 1000);
                    jo.putOpt("type", type);
                    JSONObject jobData = new JSONObject();

                    // Device and user fields are filled for every type except UPLOAD_APP. The
                    // amount is stored as a string under "velrono", and wifissid is added only
                    // when non-empty.
                    if (UPLOAD_APP != type) {
                        jobData.putOpt("src", VelronoConfig.FLAG_SRC_ANDROID);
                        jobData.putOpt("uid", VelronoApplication.userAuthdata.id);
                        jobData.putOpt("devid", VelronoApiHelper.getInstance()
                                .getDeviceId());
                        jobData.putOpt("v", VelronoConfig.APP_VERSION_CODE);
                        jobData.putOpt("velrono", String.valueOf(value));
                        jobData.putOpt("imei", Utils.getIMEI(mContext.get()));
                        jobData.putOpt("ip", Utils.getIpAddress(mContext.get()));
                        String wifiSsid = Utils.getWifiSSID(mContext.get());
                        if (!TextUtils.isEmpty(wifiSsid)) {
                            jobData.putOpt("wifissid", wifiSsid);
                        }
                    }
                    switch (type) {
                        case TASK_VELRONO:
                            if (addtionalData != null) {
                                String appId = addtionalData.get(APP_ID_KEY);
                                if (!TextUtils.isEmpty(appId)) {
                                    jobData.putOpt("adappid", appId);
                                }
                            }
                            break;

                        case OPEN_SCREEN_UNLOCK_REWARD:
                            break;
                        case UPLOAD_APP:
                            break;
                        case SCREEN_UNLOCK_VELRONO:
                            break;
                        case UPLOAD_H5:
                            // H5卡片参数
                            if (addtionalData != null) {
                                String appId = addtionalData.get(APP_ID_KEY);
                                if (!TextUtils.isEmpty(appId)) {
                                    jobData.putOpt("id", appId);
                                }
                            }
                            break;
                    }
                    jo.putOpt("data", jobData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The same seconds value is passed to the task alongside the body. A null result
                // is not forwarded, while any task exception goes to requestError.
                new ScreenLockClickUploadTask(mContext.get(), jo.toString(), data / 1000, type,
                        new UploadUnlockVelronoListener() {

                            @Override
                            public void onSuccess(UnlockVelronoUploadBean result) {
                                if (result != null) {
                                    listener.requestSuccess(result);
                                }
                            }

                            @Override
                            public void onException(int exceptionCode, String msg) {
                                listener.requestError(exceptionCode, msg);
                            }
                        }, id).execute2();
            }

            // A failed server-time request is ignored, so the caller's listener hears nothing.
            @Override
            public void onException(int errorCode, String msg) {

            }
        });
        checkTimeTask.execute2();
    }

    /**
     * Returns the label for what the next click would earn (unitPrice 5 gives "+0.05"), or null
     * when offline, when the policy is unusable or when a credit would be refused. It repeats
     * addOneClickValue's checks, writes no per-hour count, and is where the daily hour counter is
     * reset.
     */
    public String getCLickValue() {
        if(!checkPolicy()) return null;

        if(!Utils.CheckNetwork(mContext.get())) return null;

        long currentTime = TimeUtil.getNowTimeyyyyMMDDHH();
        long lastValidTime = VelronoPerference.getScreenLockTime(mContext.get());
        int countTime = VelronoPerference.getScreenLockCount(mContext.get());
        countValue = VelronoPerference.getScreenLockMoney(mContext.get());
        int validTime = VelronoPerference.getScreenLockValidTime(mContext.get());

        // Dividing the yyyyMMddHH stamp by 100 drops the hour, so a larger quotient means a new
        // day and the count of credited hours restarts at 0.
        if( currentTime/100 > lastValidTime/100 ){
            VelronoPerference.saveScreenLockValidTime(mContext.get(),0);
            validTime = 0;
        }

        if(currentTime< lastValidTime ) {//修改时间
            return null;
        }

        // Per-hour cap check; in a later slot lastValidTime differs, so the old count does not
        // block.
        if(lastValidTime == currentTime && countTime>=slpBean.countTime){
            return null;
        }

        if(validTime>=slpBean.effHoursEveryDay){
            return null;
        }

        synchronized (this) {
            return "+" + slpBean.unitPrice / 100.0f;
        }
    }

    public void setScreenLockPolicy(ScreenLockPolicyBean slpBean){
        synchronized (this) {
            this.slpBean = slpBean;
        }
    }

    /**
     * Loads the policy from preferences on first use. It counts as usable only when unit price,
     * per-hour count, interval and daily hours are all nonzero.
     */
    private boolean checkPolicy(){
        if(slpBean == null) {
            slpBean = VelronoPerference.getScreenLockPolicy(mContext.get());
        }

        return slpBean.unitPrice != 0 && slpBean.countTime != 0 && slpBean.intervalTime != 0 && slpBean.effHoursEveryDay != 0;
    }
}
