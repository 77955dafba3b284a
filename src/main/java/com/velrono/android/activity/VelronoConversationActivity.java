/*
 * Extends the feedback library's ConversationActivity with a themed title bar, a contact line and
 * interstitial ads. onCreate logs the visit, applies the theme when Utils asks for it, resolves
 * this screen's scheme name and wires the back button to the main tab activity. Each onResume
 * refreshes the contact text, copying a saved phone number into the feedback user info when the
 * stored contact is blank. It then shows at most one valid interstitial for the scheme, marks it
 * shown and saves it.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.SkinSettingManager;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;
import com.umeng.fb.ConversationActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VelronoConversationActivity extends ConversationActivity {

    /**
     * Key into VelronoApplication.mInterstitialMap that is tried before the "any" fallback.
     */
    protected String mSchemeName;
    private static final String SCHEME_ANY = "any";
    private FeedbackAgent agent;
    private SkinSettingManager mSkinSettingManager = null;
    private int mThemeType = 0;
    private RelativeLayout m_rlTitle;
    private RelativeLayout m_rlConversationTitle;
    private ImageView m_ivBack;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        UserActLogCenter.onEvent(this, "more_feedback");

        if (Utils.needChangeTheme()) {
            mSkinSettingManager = SkinSettingManager.getInstance(this);
            mThemeType = mSkinSettingManager.getSkinType();
            initThemeViews();
        }
        this.mSchemeName = Utils.getSchemeByActivityName(this
                .getApplicationContext(), this.getClass().getName(),
                null);

        findViewById(R.id.umeng_fb_conversation_contact_entry).setVisibility(
                View.VISIBLE);
        tv_con_info = (TangFontTextView) findViewById(R.id.tv_con_info);

        agent = new FeedbackAgent(this);
        findViewById(R.id.iv_umeng_fb_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // CLEAR_TOP goes back to an existing main tab activity and closes the
                        // screens above it instead of stacking a new copy.
                        VelronoConversationActivity.this
                                .startActivity(new Intent(
                                        VelronoConversationActivity.this,
                                        VelronoApplication.mIGetActivityClass
                                                .getMainTabActivity())
                                        .setFlags(
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                });
    }

    private void showInterstitial() {
        // 显示广告看用户定义的scheme有没有
        if (VelronoApplication.mInterstitialMap.containsKey(this.mSchemeName)) {
            showInterstitial(this.mSchemeName);
        }
        // 有scheme为 any 的广告，显示
        else if (VelronoApplication.mInterstitialMap.containsKey(SCHEME_ANY)) {
            showInterstitial(SCHEME_ANY);
        }
    }

    private void showInterstitial(String schemeName) {
        List<InterstitialBean> list = VelronoApplication.mInterstitialMap
                .get(schemeName);
        if (null != list && list.size() > 0) {
            // Takes the first entry that Utils.isInterstitialValid accepts, so with entries
            // [invalid, valid, valid] only the second one is shown.
            for (InterstitialBean item : list) {
                if (Utils.isInterstitialValid(item)) {
                    processInterstitial(item);
                    break;
                }
            }
        }
    }

    private void processInterstitial(InterstitialBean interstitialBean) {

        // 显示广告
        showPopupWindow(interstitialBean);

        // Marked shown after the popup is started, then saved through VelronoBusiness so the
        // stored record reflects the display.
        interstitialBean.setHasShow(true);

        // 把显示过的广告存入数据库
        VelronoBusiness mBiz = VelronoBusiness.getInstance(this);
        mBiz.updateInterstitial(interstitialBean);
    }

    /**
     * popup window to show advertising
     */
    protected void showPopupWindow(InterstitialBean interstitialBean) {
        if (interstitialBean != null) {
            Intent intent = new Intent(this, PopupWindowActivity.class);
            intent.putExtra("extra_interstitial_data", interstitialBean);
            startActivity(intent);
            // Slides the popup in from the top instead of using the default transition.
            overridePendingTransition(R.anim.slide_in_from_top,
                    R.anim.slide_out_to_top);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A blank stored contact sends control to setNumber. A missing "plain" entry makes get
            // return null so trim throws, and the catch then shows the default contact text.
            if (android.text.TextUtils.isEmpty(((String) agent.getUserInfo()
                    .getContact().get("plain")).trim())) {
                setNumber();
            } else {
                tv_con_info.setText((CharSequence) agent.getUserInfo()
                        .getContact().get("plain"));
            }
        } catch (Exception ex) {
            tv_con_info.setText(getResources().getString(
                    R.string.umeng_fb_contact_info));
        }
        // Runs on every resume, so each return to this screen tries for an interstitial again.
        showInterstitial();
    }

    private TangFontTextView tv_con_info;

    public void setNumber() {
        try {
            UserInfo info = agent.getUserInfo();
            // A new UserInfo and map are used when the agent returns none, so the number can still
            // be saved.
            if (info == null) {
                info = new UserInfo();
            }
            Map<String, String> contact = info.getContact();
            if (contact == null) {
                contact = new HashMap<String, String>();
            }
            String contact_info = Utils.spCheck("feedback_mobile",
                    VelronoConversationActivity.this);
            // The literal text "null" is treated like a blank value: the default prompt is shown
            // and the stored user info is left alone.
            if ("null".equals(contact_info)
                    || TextUtils.isEmpty(contact_info.trim())) {
                tv_con_info.setText(getResources().getString(
                        R.string.umeng_fb_contact_info));
            } else {
                tv_con_info.setText(contact_info);
                // Once the number is saved under "plain", the next onResume reads it straight from
                // the agent without coming here.
                contact.put("plain", contact_info);
                info.setContact(contact);
                agent.setUserInfo(info);
            }
        } catch (Exception ex) {
            tv_con_info.setText(getResources().getString(
                    R.string.umeng_fb_contact_info));
        }
    }

    /**
     * init the views related to theme
     * */
    private void initThemeViews() {
        m_rlConversationTitle = (RelativeLayout) findViewById(R.id.rl_umeng_fb_conversation_header_inside);
        m_rlTitle = (RelativeLayout) findViewById(R.id.rl_nine_dot_nine_conversation_header);
        m_ivBack = (ImageView) findViewById(R.id.iv_nine_dot_nine_conversation_return);
        m_ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        m_rlConversationTitle.setVisibility(View.GONE);
        m_rlTitle.setVisibility(View.GONE);
        setCustomBackground();
    }

    /**
     * set title background color according to theme type
     * */
    private void setCustomBackground() {
        // Theme type 2 uses the female color resource and 1 uses the male one; any other value,
        // including the default 0, leaves the background unchanged.
        if (mThemeType == 2) {
            m_rlTitle.setBackgroundColor(getResources().getColor(
                    R.color.nine_dot_nine_female_color));
        } else if (mThemeType == 1) {
            m_rlTitle.setBackgroundColor(getResources().getColor(
                    R.color.nine_dot_nine_male_color));
        }
    }
}
