/*
 * Builds a full-screen share popup whose slots come from a map of channel keys to share links. The
 * constructor keeps, in a fixed order, only the channel keys found in that map, records the icon
 * and title for each key, and loads the animations. The first call to show inflates the popup,
 * fills up to six slots in that order, and plays a slide-in on the content and a fade-in on the
 * background. The cancel button, an item click and the back key each start the slide-out
 * animation, and its end listener dismisses the window. An item click also logs an event and
 * passes that channel's link to WebUtils.processShareScheme.
 */
package com.velrono.android.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.DeviceAdaptUtils;
import com.velrono.android.util.MeizuUtils;
import com.velrono.android.util.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SfSharePopUp {

    private Activity activity;
    private View mContainer2;
    private View mTvCancel;
    private int width;
    private int height;
    private PopupWindow mPopupWindow;
    private View mContent, mBackground;
    private List<ImageView> mIvList;
    private List<TextView> mTvList;
    private List<View> mItemViewList;
    private Animation mAnimationIn, mAnimationUp, mAnimationDown;

    /**
     * Stays null when the constructor got a null or empty map; show checks it and returns, so such
     * a popup is never built or shown.
     */
    private Map<String, String> linkMap;

    /**
     * Keys from the fixed order that are present in linkMap; the position decides the slot, e.g. a
     * map holding copy and weibo gives [weibo, copy], so weibo goes in the first slot and copy in
     * the second.
     */
    private List<String> nameListFinal;

    /**
     * Filled for all six known keys, whether or not linkMap has them; only entries named in
     * nameListFinal are ever read.
     */
    private Map<String, Integer> iconMapFinal;

    private Map<String, String> titleMapFinal;

    public SfSharePopUp(Activity activity, Map<String, String> linkMap) {
        this.activity = activity;
        width = VelronoApplication.SCREEN_WIDTH;
        height = VelronoApplication.SCREEN_HEIGHT;
        initData(linkMap);
        initAnimation();
    }

    /**
     *
     * @param linkMap
     *            需要分享的url, key为分享渠道名
     */
    private void initData(Map<String, String> linkMap) {
        // Returning here leaves nameListFinal null, but show returns before createPopup for the
        // same condition, so initViews never reads it.
        if (linkMap == null || linkMap.size() == 0) {
            return;
        }

        this.linkMap = linkMap;

        List<String> nameList = new ArrayList<>();
        nameList.add("wx_session");
        nameList.add("wx_timeline");
        nameList.add("weibo");
        nameList.add("tencent");
        nameList.add("qzone");
        nameList.add("copy");

        // 对应图标名字
        Map<String, Integer> iconMap = new HashMap<>();
        iconMap.put("wx_session", R.drawable.weixin_friends);
        iconMap.put("wx_timeline", R.drawable.weixin_timeline);
        iconMap.put("weibo", R.drawable.sina_weibo);
        iconMap.put("tencent", R.drawable.tencent_weibo);
        iconMap.put("qzone", R.drawable.qq_zone);
        iconMap.put("copy", R.drawable.share_copy);

        Map<String, String> titleMap = new HashMap<>();
        titleMap.put("wx_session", activity.getString(R.string.weixin_friends));
        titleMap.put("wx_timeline", activity.getString(R.string.weixin_time_line));
        titleMap.put("weibo", activity.getString(R.string.sina_weibo));
        titleMap.put("tencent", activity.getString(R.string.tencent_weibo));
        titleMap.put("qzone", activity.getString(R.string.qq_zone));
        titleMap.put("copy", activity.getString(R.string.share_copy));

        nameListFinal = new ArrayList<>();
        iconMapFinal = new HashMap<>();
        titleMapFinal = new HashMap<>();

        for (int i = 0; i < nameList.size(); i++) {
            String name = nameList.get(i);
            if (linkMap.containsKey(name)) {
                nameListFinal.add(nameList.get(i));
            }
            if (iconMap.containsKey(name)) {
                iconMapFinal.put(name, iconMap.get(name));
            }
            if (titleMap.containsKey(name)) {
                titleMapFinal.put(name, titleMap.get(name));
            }
        }
    }

    private void initAnimation() {
        mAnimationIn = AnimationUtils.loadAnimation(activity, R.anim.alpha_0_1);
        // Fill-after keeps each animation's last frame, so the content stays hidden after the
        // slide-out until the window is dismissed.
        mAnimationIn.setFillAfter(true);
        mAnimationUp = AnimationUtils.loadAnimation(activity, R.anim.bottom_slide_in);
        mAnimationUp.setFillAfter(true);
        mAnimationDown = AnimationUtils.loadAnimation(activity, R.anim.bottom_slide_out);
        mAnimationDown.setFillAfter(true);
        mAnimationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Closing the window here, rather than where the slide-out is started, lets the
                // slide-out play to its end first.
                mPopupWindow.dismiss();
            }
        });
    }

    private void createPopup() {
        if (mPopupWindow == null) {
            View mPopView = LayoutInflater.from(activity).inflate(R.layout.tangshuo_superfan_share, null);
            initViews(mPopView);
            // The window covers the whole screen using the sizes saved by the application class;
            // the inflated layout draws its own dimmed background.
            mPopupWindow = new PopupWindow(mPopView, width, height);
            mPopupWindow.setBackgroundDrawable(null);
            // Focus lets the window receive the back key that the key listener in initViews
            // handles.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setClippingEnabled(true);
            mPopupWindow.setOutsideTouchable(true);
        }
    }

    private void initViews(View mPopView) {
        mPopView.setFocusable(true);
        mPopView.setFocusableInTouchMode(true);

        mContainer2 = mPopView.findViewById(R.id.ll_tangshuo_share_container2);
        mTvCancel = mPopView.findViewById(R.id.tv_cancel);
        // 处理魅族手机smartBar和酷派F2手机状态栏高度问题
        float offset = 0;
        // On devices with a bottom bar or an odd status bar height, that height is added to the
        // cancel button's bottom margin, e.g. an offset of 48 and a margin of 10 give 58.
        if (MeizuUtils.hasSmartBar()) {
            offset = DeviceAdaptUtils.getMeizuSmartBarHeight();
        } else if (DeviceAdaptUtils.isCoolpadF2()) {
            offset = DeviceAdaptUtils.getCoolpadStatusBarHeight();
        }
        if (offset > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvCancel.getLayoutParams();
            offset += params.bottomMargin;
            params.bottomMargin = (int) offset;
            mTvCancel.setLayoutParams(params);
        }
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContent.startAnimation(mAnimationDown);
            }
        });

        mIvList = new ArrayList<>();
        mIvList.add((ImageView) mPopView.findViewById(R.id.iv_share1_1));
        mIvList.add((ImageView) mPopView.findViewById(R.id.iv_share1_2));
        mIvList.add((ImageView) mPopView.findViewById(R.id.iv_share1_3));
        mIvList.add((ImageView) mPopView.findViewById(R.id.iv_share2_1));
        mIvList.add((ImageView) mPopView.findViewById(R.id.iv_share2_2));
        mIvList.add((ImageView) mPopView.findViewById(R.id.iv_share2_3));

        mTvList = new ArrayList<>();
        mTvList.add((TextView) mPopView.findViewById(R.id.tv_share1_1));
        mTvList.add((TextView) mPopView.findViewById(R.id.tv_share1_2));
        mTvList.add((TextView) mPopView.findViewById(R.id.tv_share1_3));
        mTvList.add((TextView) mPopView.findViewById(R.id.tv_share2_1));
        mTvList.add((TextView) mPopView.findViewById(R.id.tv_share2_2));
        mTvList.add((TextView) mPopView.findViewById(R.id.tv_share2_3));

        mItemViewList = new ArrayList<>();
        mItemViewList.add(mPopView.findViewById(R.id.item1_1));
        mItemViewList.add(mPopView.findViewById(R.id.item1_2));
        mItemViewList.add(mPopView.findViewById(R.id.item1_3));
        mItemViewList.add(mPopView.findViewById(R.id.item2_1));
        mItemViewList.add(mPopView.findViewById(R.id.item2_2));
        mItemViewList.add(mPopView.findViewById(R.id.item2_3));

        // Caps the count at the six slots; with three or fewer entries the second row is hidden.
        // For example, with five entries slots 0 to 4 are filled, and slot 5 keeps its layout
        // defaults and has no click listener.
        int i = 0;
        int size = nameListFinal.size();
        if (size > 6) {
            size = 6;
        } else if (size <= 3) {
            mContainer2.setVisibility(View.GONE);
        }
        for (; i < size; i++) {
            // Declared final so each click listener captures its own channel key.
            final String name = nameListFinal.get(i);
            mIvList.get(i).setImageDrawable(activity.getResources().getDrawable(iconMapFinal.get(name)));
            mTvList.get(i).setText(titleMapFinal.get(name));
            mItemViewList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the click under "share_click" with the channel key, before the share is
                    // handed off.
                    UserActLogCenter.onEvent(activity, "share_click", name);

                    WebUtils.processShareScheme(activity, null, linkMap.get(name));
                    mContent.startAnimation(mAnimationDown);
                }
            });
        }

        mBackground = mPopView.findViewById(R.id.background_view);
        mContent = mPopView.findViewById(R.id.layout_content);

        // Acts only on ACTION_DOWN of the back key and returns true to consume it, so the
        // slide-out runs instead of an immediate dismiss.
        mPopView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    mContent.startAnimation(mAnimationDown);
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * Shows nothing when no links were given; the views are built on the first call and reused
     * after that.
     */
    public void show(View parent) {
        if (linkMap == null || linkMap.size() == 0) {
            return;
        }

        createPopup();
        // parent 如果不设置, 默认使用根布局
        if (parent == null) {
            // With no parent given, the activity's base layout is used; any other activity type
            // shows nothing.
            if (!(activity instanceof BaseActivity)) {
                return;
            }
            parent = ((BaseActivity) activity).mBaseLayout;
        }
        // Any exception from update or showAtLocation is swallowed, and the popup then stays
        // hidden without its animations.
        try {
            mPopupWindow.update();
            mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            mContent.startAnimation(mAnimationUp);
            mBackground.startAnimation(mAnimationIn);
        } catch (Exception e) {
        }
    }

}
