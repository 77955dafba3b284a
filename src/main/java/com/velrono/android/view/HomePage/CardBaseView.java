/*
 * Base class for home-page card rows. The constructor inflates a shared frame, asks the subclass
 * for its inner card view and height, and sizes the frame and four corner masks from them. A
 * subclass's updateView(ActivityBean) stores the bean in mActivityBean. It then calls
 * updateGroupTitle to show or hide the header image, and the protected updateView helper to fill
 * each title, subtitle and background slot. Clicks on a slot log an event through the optional
 * EventBean and run the slot's action, and the static getCardView picks the concrete subclass from
 * the bean's style number.
 */
package com.velrono.android.view.HomePage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ActivityBean;
import com.velrono.android.bean.ActivityDetailBean;
import com.velrono.android.bean.EventBean;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.BitmapConfig;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;
import com.velrono.android.view.MaskCornerView;

import java.util.HashMap;
import java.util.Map;

public abstract class CardBaseView extends RelativeLayout {

    /**
     * Opaque black used for the card background and the corner masks. It is read in initLayout, so
     * changing it affects only cards built afterwards.
     */
    public static int bgColor = 0xff000000;

    /**
     * Assigned before any constructor body runs, so subclasses can already use it inside
     * getCardHeight while initLayout is running.
     */
    protected int width = VelronoApplication.SCREEN_WIDTH;
    protected RelativeLayout mCardContainer;
    protected ActivityBean mActivityBean;
    private LayoutInflater mInflater;
    private View mGroupTitleView;
    private ImageView mTitleView;
    private MaskCornerView mMaskLT;
    private MaskCornerView mMaskLB;
    private MaskCornerView mMaskRT;
    private MaskCornerView mMaskRB;
    private View rootView;

    public CardBaseView(Context context) {
        super(context);
        initLayout();
    }

    public CardBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public CardBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * Runs from the superclass constructor, so getCardView and getCardHeight execute before the
     * subclass's own field initializers. A subclass field given an explicit initializer would be
     * reset after getCardView assigned it.
     */
    private void initLayout() {
        mInflater = LayoutInflater.from(getContext());
        rootView = mInflater.inflate(R.layout.view_card_base, this);
        mGroupTitleView = rootView.findViewById(R.id.group_title);
        mTitleView = (ImageView) rootView.findViewById(R.id.iv_group_title);
        mCardContainer = (RelativeLayout) rootView.findViewById(R.id.card_container);
        mCardContainer.addView(getCardView());
        RelativeLayout root = (RelativeLayout) rootView.findViewById(R.id.root);
        LayoutParams params = (LayoutParams) root.getLayoutParams();
        // The initial height is the card plus 20dp. setGroupTitleVisible later replaces it with
        // the card height alone, or with the card plus the group header height.
        params.height = getCardHeight() + Utils.dip2px(getContext(), 20);
        root.setLayoutParams(params);
        mMaskLT = (MaskCornerView) rootView.findViewById(R.id.mask_lt);
        mMaskLB = (MaskCornerView) rootView.findViewById(R.id.mask_lb);
        mMaskRB = (MaskCornerView) rootView.findViewById(R.id.mask_rb);
        mMaskRT = (MaskCornerView) rootView.findViewById(R.id.mask_rt);
        // All four masks share a 5dp value and the background colour, and differ only in the last
        // argument, 1 to 4.
        mMaskLT.setValues(Utils.dip2px(getContext(), 5), bgColor, 1);
        mMaskLB.setValues(Utils.dip2px(getContext(), 5), bgColor, 3);
        mMaskRB.setValues(Utils.dip2px(getContext(), 5), bgColor, 4);
        mMaskRT.setValues(Utils.dip2px(getContext(), 5), bgColor, 2);
        setBackgroundColor(bgColor);
    }

    /**
     * @param hasTitle true:显示， false:不显示
     */
    public void setGroupTitleVisible(boolean hasTitle) {
        // Requires mActivityBean to be set when hasTitle is true, because the header height comes
        // from it. Subclasses assign it before calling updateGroupTitle.
        RelativeLayout root = (RelativeLayout) rootView.findViewById(R.id.root);
        LayoutParams params = (LayoutParams) root.getLayoutParams();
        if (hasTitle) {
            params.height = getCardHeight() + mActivityBean.getGroupHeaderHeight();
            LayoutParams paramsTitle = (LayoutParams) mGroupTitleView.getLayoutParams();
            paramsTitle.height = mActivityBean.getGroupHeaderHeight();
            mGroupTitleView.setLayoutParams(paramsTitle);
            mGroupTitleView.setVisibility(View.VISIBLE);
        } else {
            params.height = getCardHeight();
            mGroupTitleView.setVisibility(View.GONE);
        }
        root.setLayoutParams(params);
    }

    public void updateGroupTitle(ImageBean title) {
        // A missing bean or an empty URL collapses the header, so the frame shrinks to just the
        // card height.
        if (title == null || TextUtils.isEmpty(title.getUrl())) {
            setGroupTitleVisible(false);
        } else {
            setGroupTitleVisible(true);

            VelronoBitmapHandler handler = new VelronoBitmapHandler(getContext());
            BitmapConfig bitmapConfig = new BitmapConfig();
            bitmapConfig.setView(mTitleView);
            bitmapConfig.setUrl(title.getUrl());
            bitmapConfig.setHideWhiteDrawable(true);
            handler.displayImage(bitmapConfig);
            // Only a title no taller than the header is stretched to the header height with its
            // aspect ratio kept. For example, header 60 and image 300x50 give height 60 and width
            // 60*6 = 360. Taller images keep the layout's own size.
            if (title.getH() > 0 && title.getW() > 0 && title.getH() <= mActivityBean.getGroupHeaderHeight()) {
                // The cast requires the title image's parent in view_card_base to be a
                // LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleView.getLayoutParams();
                params.height = mActivityBean.getGroupHeaderHeight();
                params.width = (int) (params.height * (1.0f * title.getW() / title.getH()));
                mTitleView.setLayoutParams(params);
            }
        }
    }

    /**
     * Fills one slot of a card. Titles may be null, and they are hidden with their text cleared
     * when the bean has no text. ivBg must not be null, because it receives the click listener.
     */
    protected void updateView(final int position, final ActivityDetailBean detailBean, TextView tvTitle, TextView tvSubTitle, ImageView ivBg) {
        if (detailBean != null) {
            if (tvTitle != null) {
                if (!TextUtils.isEmpty(detailBean.getTitle())) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(detailBean.getTitle());
                } else {
                    tvTitle.setVisibility(View.GONE);
                    tvTitle.setText("");
                }
            }
            if (tvSubTitle != null) {
                if (!TextUtils.isEmpty(detailBean.getSubTitle())) {
                    tvSubTitle.setVisibility(View.VISIBLE);
                    tvSubTitle.setText(detailBean.getSubTitle());
                } else {
                    tvSubTitle.setVisibility(View.GONE);
                    tvSubTitle.setText("");
                }
            }
            ImageBean imageBean = detailBean.getMainImgs();
            // With no main image URL, the view keeps whatever image it showed before.
            if (imageBean != null && !TextUtils.isEmpty(imageBean.getUrl())) {
                VelronoBitmapHandler handler = new VelronoBitmapHandler(getContext());
                handler.displayImage(ivBg, imageBean.getUrl(), -1);
            }
            // The listener reads eventBean when clicked, so a setEventBean call made after this
            // still applies. A slot whose action is null does nothing on click.
            ivBg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailBean.getAction() != null) {
                        if (eventBean != null) {
                            Map<String, String> eventMap = eventBean.getEventData();
                            if (eventMap == null) {
                                eventMap = new HashMap<String, String>();
                            }
                            // The slot's id and its position are put into the bean's event map, or
                            // into a new map when the bean has none, before logging.
                            eventMap.put("adid", detailBean.getId() + "");
                            eventMap.put("dpt", position + "");
                            UserActLogCenter.onEvent(getContext(), eventBean.getEventId(), eventMap);
                        }
                        // The cast requires the view's context to be a BaseSherlockActivity; any
                        // other context throws ClassCastException here.
                        Utils.doAction((BaseSherlockActivity) getContext(), detailBean.getAction(), "");
                    }
                }
            });
        }
    }

    /**
     * Builds the subclass's inner card. It is called once from initLayout and the result is added
     * to mCardContainer.
     */
    public abstract View getCardView();

    public abstract void updateView(ActivityBean activityBean);

    /**
     * Card height in pixels without the header, used to size the root frame.
     */
    public abstract int getCardHeight();

    public abstract void onDestroy();

    /**
     * Optional analytics event. When it is null, clicks run their actions without logging.
     */
    private EventBean eventBean;

    public EventBean getEventBean() {
        return eventBean;
    }

    public void setEventBean(EventBean eventBean) {
        this.eventBean = eventBean;
    }

    /**
     * Maps styles 2 to 6 onto the concrete cards. Any other style, or a null bean, yields null, so
     * callers must check the result.
     */
    public static CardBaseView getCardView(Context context, ActivityBean bean) {
        if (bean == null) return null;
        CardBaseView view = null;
        switch (bean.getStyle()) {
            case 2:
                view = new CardSingleView(context);
                break;
            case 3: // 两个
                view = new CardDoubleView(context);
                break;
            case 4:
                view = new CardTwoView(context);
                break;
            case 5:
                view = new CardThreeView(context);
                break;
            case 6:
                view = new CardFourView(context);
                break;
            default:
                break;
        }
        return view;
    }
}
