/*
 * Builds the options screen: three fixed rows (update check, cache clearing, about) handled in
 * onClick, plus a dynamic block rebuilt from a stored entry configuration. Each configured entry
 * becomes a group of rows, and each row shows an icon, a name and an optional badge. The badge is
 * either local text that stays hidden once clicked, or text fetched by GetSuperInfoTask. Row
 * clicks open the entry URL or a tip dialog and store a per-entry last-visit timestamp, which
 * later badge requests send back. initData fills in the FeedbackAgent contact details.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetUpdateInfoTask;
import com.velrono.android.bean.Entry;
import com.velrono.android.bean.EntryList;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.dynamic.DynamicUtils;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.GetSuperInfoParam;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionActivity extends BaseSherlockSubActivity {

    private static final String KEY_MORE_ITEMS = "more_items";

    private String TAG = "OptionActivity";

    private LayoutInflater mInflater;

    private LinearLayout mDynamicContainer;

    private View mLayoutCheckUpdate;
    private View mLayoutClearCache;
    private View mLayoutAbout;
    private View mLayoutFeedBack;
    private View mLayoutFAQ;

    /**
     * Top-level entries parsed from the stored config; stays null when parsing fails, in which
     * case no dynamic groups are built.
     */
    private List<Entry> mEntryList;

    /**
     * Kept so that cancelTask can cancel an update check still in flight.
     */
    private GetUpdateInfoTask task;

    /**
     * Keys in the feedback contact map that GetUserInfo fills.
     */
    private static final String KEY_UMENG_APP_VERSION = "key_app_version";
    private static final String KEY_UMENG_DEV_INFO = "key_dev_info";
    private static final String KEY_UMENG_USER_NAME = "key_user_name";
    private static final String KEY_UMENG_USER_ID = "key_user_id";
    /**
     * Created in onCreate; GetUserInfo reads and writes its user info, so it must exist before
     * initData runs.
     */
    private FeedbackAgent agent;
    /**
     * A row whose URL equals this value does not navigate from the row click handler; the badge
     * and logging steps still run.
     */
    private final String MICRO_FEEDBACK_IFANLI = "appscheme://m.portal.example/app/show/native?name=microCustomerService";
    private final String MICRO_FEEDBACK_CUSTOMER_GROUP_ID = "12345678";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before processDynamicLayout, because it sets mInflater and
        // mDynamicContainer, which that method dereferences.
        setView(R.layout.activity_more_new);
        setTitlebar(getString(R.string.option_more),
                com.velrono.android.superfan.apps.R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(com.velrono.android.superfan.apps.R.color.black), true);
        initViews();

        // The config is a stored string under "more_items". If EntryList throws HttpException, the
        // trace is printed and mEntryList keeps its previous value (null on first creation).
        String configStr = Utils.spCheck(KEY_MORE_ITEMS,this, "");
        try {
            EntryList entryList = new EntryList(configStr);
            mEntryList = entryList.getEntry_list();
        } catch (HttpException e) {
            e.printStackTrace();
        }

        processDynamicLayout();

        UserActLogCenter.onEvent(this, "FL45");
        agent = new FeedbackAgent(this);
        super.onCreate(savedInstanceState);
    }

    private void processDynamicLayout(){
        // Clearing first means repeated calls replace the groups rather than append duplicates.
        mDynamicContainer.removeAllViews();
        if (mEntryList != null && mEntryList.size() > 0) {
            for (int i = 0; i < mEntryList.size(); i++) {
                Entry entry = mEntryList.get(i);
                if (entry != null) {
                    List<Entry> entryList = entry.getSub_entry_list();

                    // One container per non-null top-level entry; its sub-entries become the rows.
                    // With a null or empty sub-list the group is added empty and its visibility is
                    // left as inflated.
                    LinearLayout group = (LinearLayout) mInflater.inflate(R.layout.option_contianer, null);
                    displayDynamicLayout(group, entryList);

                    mDynamicContainer.addView(group);
                } else {
                    continue;
                }
            }
        }
    }

    private void displayDynamicLayout(LinearLayout dynamicLayout, List<Entry> entryList){
        // Removes any rows the inflated container already holds so that only the sub-entries
        // appear.
        dynamicLayout.removeAllViews();

        if (entryList != null && entryList.size() > 0) {

            int count = entryList.size();

            // Sizes the group before rows are added, so each row's zero height and weight 1 split
            // that fixed height evenly.
            setDynamicLayoutParam(dynamicLayout, count);

            for (int i = 0; i < count; i++) {

                //Gerneral ListItem View
                View itemView = getItemView(entryList.get(i));
                View line = itemView.findViewById(com.velrono.android.superfan.apps.R.id.line);
                // Both branches hide the divider on the last row only, a lone row included; e.g.
                // with 3 rows, rows 0 and 1 keep theirs.
                if (count == 1){
                    line.setVisibility(View.GONE);
                } else {
                    if (i == count - 1){
                        line.setVisibility(View.GONE);
                    }
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
                dynamicLayout.addView(itemView, lp);
            }
            // The group is made visible only when it has at least one row.
            dynamicLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取listitem view
     */
    private View getItemView(final Entry entry) {

        final View layout = LayoutInflater.from(OptionActivity.this).inflate(
                R.layout.more_itemview, null);
        ImageView icon = (ImageView) layout.findViewById(com.velrono.android.superfan.apps.R.id.iv_icon);
        TangFontTextView text = (TangFontTextView) layout.findViewById(R.id.tv_item);
        final TangFontTextView tvInfo = (TangFontTextView)layout.findViewById(com.velrono.android.superfan.apps.R.id.tv_info);

        //Handle info
        if (TextUtils.isEmpty(entry.getInfo_url())){
            // Local badge: the info text shows until a click stores it under "entry_info_" plus
            // the name. E.g. info text "New" with "New" already stored hides the badge; any other
            // stored value shows it. With no info text, a non-empty sub title is shown instead.
            if (!TextUtils.isEmpty(entry.getInfo_text())){
                String lastInfoText = Utils.spCheck("entry_info_" + entry.getName(), OptionActivity.this);

                if (entry.getInfo_text().equals(lastInfoText)){
                    tvInfo.setVisibility(View.GONE);
                } else {
                    tvInfo.setText(entry.getInfo_text());
                }
            } else {
                if (!TextUtils.isEmpty(entry.getSub_title())){
                    tvInfo.setText(entry.getSub_title());
                    if (TextUtils.isEmpty(entry.getTipTitle())){
                        if (entry.getId() == 126){
                        } else {
                        }
                    }
                }
            }
        } else {
            //若infoUrl非空，则通过这个API来获取变化区域
            GetSuperInfoTask getSuperInfoTask = new GetSuperInfoTask(this, tvInfo, entry);
            // The badge text is filled in asynchronously by GetSuperInfoTask.onSuccess, which may
            // also hide the badge.
            getSuperInfoTask.execute2();

        }

        text.setText(entry.getName());
        VelronoBitmapHandler hander = new VelronoBitmapHandler(this);

        // Loads the entry icon into the row with a fresh bitmap handler per row.
        hander.displayImage(icon, entry.getPic(), -1, 3, 0,true);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A non-empty tip title routes through a one-button dialog that carries the URL;
                // otherwise the URL opens directly.
                if (!MICRO_FEEDBACK_IFANLI.equals(entry.getUrl())){
                    String title = entry.getTipTitle();
                    if (!TextUtils.isEmpty(title)){
                        Utils.showOneButtonDialog(OptionActivity.this,
                                title,
                                entry.getTipContent(),
                                entry.getTipButton(),
                                entry.getUrl(), null);
                    } else{
                        Utils.openUrl(OptionActivity.this, entry.getUrl());
                    }
                }

                // Storing the current info text makes the check in the branch above hide this
                // badge on later builds until the text changes.
                if (!TextUtils.isEmpty(entry.getInfo_text())){
                    tvInfo.setVisibility(View.GONE);
                    //Save LastInfoText
                    Utils.spSave("entry_info_" + entry.getName(),
                            entry.getInfo_text(), OptionActivity.this);
                }

                // Remote badges are only hidden in this view; the timestamp saved below is what
                // the next fetch reports.
                if (!TextUtils.isEmpty(entry.getInfo_url())){
                    tvInfo.setVisibility(View.GONE);
                }

                UserActLogCenter.onEvent(OptionActivity.this, "more_nav", entry.getName());

                //更新entry的更新时间
                Utils.spSave("entry_lasttime_" + entry.getName(),
                        Utils.getUnixTimestamp(), OptionActivity.this);

            }
        });

        return layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == 0) {
            finish();
        }
    }

    /**
     * Merges app and user details into the agent's existing contact map, creating the user info
     * and map when absent. Any exception is printed and the contact data is left as it was.
     */
    private void GetUserInfo() {
        try {
            UserInfo info = agent.getUserInfo();

            if (info == null) {
                info = new UserInfo();
            }

            Map<String, String> contact = info.getContact();

            if (contact == null) {
                contact = new HashMap<String, String>();
            }

            // The user id key is set only while the login is valid; otherwise any previously
            // stored id stays in the map.
            if(Utils.isUserOAuthValid()){
                contact.put(KEY_UMENG_USER_ID,
                        String.valueOf(VelronoApplication.userAuthdata.id));
            }

            // A dynamic version other than "0" is appended in parentheses, e.g. version "5.2" with
            // dynamic "3" gives "5.2(3)".
            String version = "" + Utils.getVersion(this);
            String dynamicVersion = DynamicUtils.getDynamicVersion();
            if (!"0".equals(dynamicVersion)) {
                version += "(" + dynamicVersion + ")";
            }
            contact.put(KEY_UMENG_APP_VERSION, version);

            contact.put(KEY_UMENG_DEV_INFO,
                    Utils.getMobileInfo());

            com.velrono.android.bean.UserInfo userInfo = VelronoPerference.getUserInfo(context);
            // Falls back to a fixed placeholder when no stored user name exists, so the key is
            // always written.
            if (userInfo != null && ! TextUtils.isEmpty(userInfo.getUsername())) {
                contact.put(KEY_UMENG_USER_NAME, userInfo.getUsername());
            } else {
                contact.put(KEY_UMENG_USER_NAME, "cannot get name");
            }

            info.setContact(contact);
            agent.setUserInfo(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void cancelTask() {
        // Cancels the pending update check before the base class cancels its own tasks.
        Utils.cancelTask(task);
        super.cancelTask();
    }

    private void initViews() {

        mInflater = LayoutInflater.from(this);
        mLayoutCheckUpdate = findViewById(R.id.rl_more_update_check);
        mLayoutClearCache = findViewById(R.id.rl_more_clear_cache);
        mLayoutAbout = findViewById(R.id.rl_more_about_velrono);

        mDynamicContainer = (LinearLayout)findViewById(R.id.ll_dynamic_outer_container);

        // These three rows route their clicks to onClick below.
        mLayoutCheckUpdate.setOnClickListener(this);
        mLayoutClearCache.setOnClickListener(this);
        mLayoutAbout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.rl_more_clear_cache) {
            UserActLogCenter.onEvent(this, "FL48");
            // Cache clearing runs off the UI thread. The toast is posted back to the UI thread
            // with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives this worker thread a message queue, which the Handler created below
                    // needs.
                    Looper.prepare();

                    VelronoBitmapHandler handler = new VelronoBitmapHandler(OptionActivity.this);
                    handler.clearCache();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VelronoToast.makeText(OptionActivity.this,
                                    OptionActivity.this.getText(R.string.option_clear_cache),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

                    // Messages already queued on this looper run first, then it quits.
                    final Looper looper = Looper.myLooper();
                    new Handler(looper).post(new Runnable() {
                        @Override
                        public void run() {
                            looper.quit();
                        }
                    });

                    // Blocks here until the posted quit runs, after which the thread ends.
                    Looper.loop();
                }
            }).start();

        } else if (v.getId() == R.id.rl_more_about_velrono) {

            startActivity(new Intent(this, AboutActivity.class));

        } else if (v.getId() == R.id.rl_more_update_check) {
            UserActLogCenter.onEvent(this, "FL47");
            // The application context is passed to the task, while the callbacks still show toasts
            // and start activities on this activity.
            task = new GetUpdateInfoTask(this.getApplicationContext(), 2,
                    new GetUpdateInfoTask.UpdateInfoCallBackListener() {

                        @Override
                        public void onSuccess(NewUpdateInfoBean result) {
                            // A null mid means there is no update to offer, so only a warning
                            // toast appears.
                            if (result.getMid() == null) {
                                VelronoToast
                                        .makeText(
                                                OptionActivity.this,
                                                OptionActivity.this
                                                        .getString(R.string.option_update_warning_msg),
                                                Toast.LENGTH_SHORT).show();
                            } else {
                                // Opens the link only when both persist flag and link are present
                                // and the flag is not "1".
                                if (!TextUtils.isEmpty(result.getMpersist())
                                        && !TextUtils.isEmpty(result.getMlink())
                                        && !result.getMpersist().equals("1")) {
                                    Intent notificationIntent = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(result.getMlink()));
                                    startActivity(notificationIntent);
                                }
                            }
                        }
                    });
            task.execute2();
        } else if (v.getId() == R.id.rl_more_feedback) {
            // Starts VelronoConversationActivity through an explicit intent.
            Intent localIntent = new Intent();
            localIntent.setClass(this, VelronoConversationActivity.class);
            startActivity(localIntent);
        } else if (v.getId() == R.id.rl_more_fqa) {
            UserActLogCenter.onEvent(this, "FL67");
            String url = "http://m.help.example/app/help";
            if(Utils.isUserOAuthValid()){

                getActivityHelper().goUrlInternal(url,
                        getResources().getString(com.velrono.android.superfan.apps.R.string.new_user_help), "guide");
            } else{
                getActivityHelper().goUrlInternal(url,
                        getResources().getString(com.velrono.android.superfan.apps.R.string.new_user_help), "guide");
            }
        }

    }

    @Override
    public void initData() {
        // Feedback contact details are filled during data initialisation; agent must already be
        // set by onCreate.
        GetUserInfo();
    }

    private void setDynamicLayoutParam(LinearLayout dynamicLayout, int subItemCount){
        // Group height is one unit per row; e.g. a 48px unit and 3 rows give 144px. The margins
        // are horizontal and top only, with no bottom margin.
        int unitHeight = getResources().getDimensionPixelSize(R.dimen.dynamic_item_height);
        LinearLayout.LayoutParams lpDynamic = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, unitHeight * subItemCount);
        int marginHorizontal = getResources().getDimensionPixelSize(R.dimen.new_more_horizontal_margin);
        int marginVertical = getResources().getDimensionPixelSize(R.dimen.new_more_vertical_margin);
        lpDynamic.setMargins(marginHorizontal, marginVertical, marginHorizontal, 0);
        dynamicLayout.setLayoutParams(lpDynamic);
    }


    /**
     * Fetches the remote badge for one entry and writes the result into that row's info view.
     */
    private class GetSuperInfoTask extends FLGenericTask<SuperInfoBean> {
        private Entry mEntry;
        private TangFontTextView tvInfo;

        public GetSuperInfoTask(final Context ctx, TangFontTextView tvInfo, Entry entry) {
            super(ctx);
            mEntry = entry;
            this.tvInfo = tvInfo;
        }

        @Override
        protected SuperInfoBean getContent() throws HttpException {
            // Sends the entry's info URL, the user id (empty when not logged in) and the
            // last-visit time saved by the row click, which defaults to "0" before any click.
            GetSuperInfoParam param = new GetSuperInfoParam(ctx);
            param.setUrl(mEntry.getInfo_url());
            param.setLast_visit_time_type("0");
            if (Utils.isUserOAuthValid()){
                param.setUid("" + VelronoApplication.userAuthdata.id);
            } else {
                param.setUid("");
            }
            param.setLast_visit_api_time(Utils.spCheck("entry_lasttime_" + mEntry.getName(),
                    ctx, "0"));

            return VelronoBusiness.getInstance(ctx).getSuperInfoBean(param);
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onSuccess(final SuperInfoBean superInfoBean) {
            // A positive count wins over text: count 3 with text "hot" shows "3", count 0 with
            // "hot" shows "hot", and neither hides the badge. A null result leaves the view
            // unchanged.
            if (superInfoBean != null) {
                String showText = "";
                int count = superInfoBean.m_count;
                String text = superInfoBean.m_info_text;
                if (count > 0){
                    showText = String.valueOf(count);

                } else if (!TextUtils.isEmpty(text)){ //若m_count非0的话，一切以m_count为准
                    showText = text;

                }

                if (!TextUtils.isEmpty(showText)){
                    tvInfo.setVisibility(View.VISIBLE);
                    tvInfo.setText(showText);
                } else {
                    tvInfo.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onAnyError(int responseCode, String msg) {
        }

        @Override
        protected void onTaskFinished() {
        }
    }

}
