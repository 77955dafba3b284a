/*
 * Feeds a list with a fixed header followed by the rows of one selected group. The header holds an
 * optional banner row, an optional brand cover-flow row and a row of group tabs; the rows below
 * are the group's products with advertisements spliced in, then a trailing blank row.
 * notifyDataChanged stores new data, marks which header views must be rebuilt and calls initData,
 * which picks the tab index and has generateItemObjects rebuild mItemObjList. getCount and getItem
 * shift positions by how many optional headers are present, and getItemViewType classifies each
 * item by its marker string or bean class. Header views are built once and cached until a refresh
 * flag asks for a rebuild, while tapping a tab regenerates the rows in place.
 */
package com.velrono.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.activity.widget.FancyCoverFlow;
import com.velrono.android.bean.BannerEvent;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.bean.SuperfanLimitedAdvertisement;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.view.BannerView;
import com.velrono.android.view.NewSuperfanProductView;
import com.velrono.android.view.SuperFanAdView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: SuperFanLimitAdapter
 * @Description: 超级返利新版的适配器
 */
public class SuperFanLimitAdapter extends BaseAdapter {

    /**
     * Text size in sp applied to each group tab.
     */
    private final int TITLE_TXET_SIZE = 14;

    private Context mContext;
    private BannerView mBannerView;
    private SuperFanBannerAdapter mBannerAdapter;
    private FancyCoverFlow mCoverFlow;
    private View mGroupTitleView, mCoverFlowView;
    private LayoutInflater mInflater;

    private List<BannerEvent> mBannerList;
    private List<SuperfanBrandBean> mBrandList;
    /**
     * Rows below the header: products and advertisements of the selected group, always ending with
     * an empty string that is shown as the blank row.
     */
    private List<Object> mItemObjList = new ArrayList<Object>();

    private SuperfanLimitedBean mSuperfanLimitedBean;

    /**
     * Set by each constructor from the display metrics and shared by all instances; tab widths and
     * cover-flow spacing and margin derive from it.
     */
    private static int screenWidth;
    private static final float SPACING_RATE = 0.19f;

    /**
     * Marker items that getItem returns for header rows; getItemViewType compares against them
     * with equals.
     */
    private static final String BANNER = "banner";
    private static final String BRAND = "brand";
    private static final String GROUP_TITLE = "group_title";

    /**
     * View type ids run from 0 to 5 in this order, and COUNT_VIEW_TYPE holds the highest id, so
     * getViewTypeCount adds one to report six types.
     */
    private static final int VIEW_TYPE_COVER_FLOW = 0;
    private static final int VIEW_TYPE_GROUP_TITLE = VIEW_TYPE_COVER_FLOW + 1;
    private static final int VIEW_TYPE_PRODUCT = VIEW_TYPE_GROUP_TITLE + 1;
    private static final int VIEW_TYPE_BRAND = VIEW_TYPE_PRODUCT + 1;
    private static final int VIEW_TYPE_BANNER = VIEW_TYPE_BRAND + 1;
    private static final int VIEW_TYPE_BLANK = VIEW_TYPE_BANNER + 1;

    private static final int COUNT_VIEW_TYPE = VIEW_TYPE_BLANK;

    private List<SuperfanLimitedAdvertisement> mAdverCategoryList;
    /**
     * Product lists and advertisement insert positions are both keyed by the group ids listed in
     * mGroupIds.
     */
    private Map<Integer, List<SuperfanProductBean>> mProductMap;
    private Map<Integer, List<Integer>> mAdPosMap;
    private List<Integer> mGroupIds = new ArrayList<Integer>();
    private Map<Integer, String> mGroupMap;

    private List<SuperfanProductBean> mProductList;
    private List<Integer> mAdPosList;
    /**
     * Index into mGroupIds of the tab whose rows are currently shown.
     */
    private int selectIndex = 0;
    private boolean isFastScroll;
    private boolean isRefreshVisibleView;
    /**
     * Set through setRefresh; makes initData adopt the server's selected group and makes getView
     * rebuild the tab row, which then clears it.
     */
    private boolean isPullRefresh;
    private boolean isRefreshBrands;
    /**
     * Pushed to every product row on each bind.
     */
    private long timeDiff;
    private boolean isRefreshBanner;

    @Override
    public int getViewTypeCount() {
        return COUNT_VIEW_TYPE + 1;
    }

    @SuppressWarnings("deprecation")
    public SuperFanLimitAdapter(Context context) {
        // The context must be an Activity, because it is cast to read the display width.
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    @Override
    public int getCount() {
        // No bean yet means an empty list; otherwise the count is the row list plus the tab row
        // plus one for each non-empty banner or brand list, e.g. 5 items with both banner and
        // brands give 8.
        return mSuperfanLimitedBean == null ? 0
                : (mBannerList != null && mBannerList.size() > 0) ? (mBrandList != null && mBrandList
                        .size() > 0) ? mItemObjList.size() + 3
                        : mItemObjList.size() + 2
                        : (mBrandList != null && mBrandList.size() > 0) ? mItemObjList
                                .size() + 2 : mItemObjList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Follows the same header layout as getCount: banner first when present, then brands, then
        // the tab row, and later positions index mItemObjList after subtracting the header count.
        // With banner and brands present, position 3 maps to mItemObjList.get(0). Only the branch
        // with neither header range-checks and returns null outside the list.
        return (mBannerList != null && mBannerList.size() > 0) ? position == 0 ? BANNER
                : (mBrandList != null && mBrandList.size() > 0) ? position == 1 ? BRAND
                        : position == 2 ? GROUP_TITLE : mItemObjList
                                .get(position - 3)
                        : position == 1 ? GROUP_TITLE : mItemObjList
                                .get(position - 2)
                : (mBrandList != null && mBrandList.size() > 0) ? position == 0 ? BRAND
                        : position == 1 ? GROUP_TITLE : mItemObjList
                                .get(position - 2)
                        : position == 0 ? GROUP_TITLE :
                                (((position - 1) < mItemObjList.size()) && ((position - 1) >= 0)) ? mItemObjList.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Marker strings select the header types and the trailing empty string selects the blank
        // row; bean classes select product or advertisement rows, and anything else, including
        // null, falls through to the base class result.
        Object obj = getItem(position);
        if (obj instanceof String) {
            if (BANNER.equals(obj.toString())) {
                return VIEW_TYPE_BANNER;
            } else if (BRAND.equals(obj.toString())) {
                return VIEW_TYPE_COVER_FLOW;
            } else if (GROUP_TITLE.equals(obj.toString())) {
                return VIEW_TYPE_GROUP_TITLE;
            } else if ("".equals(obj.toString())) {
                return VIEW_TYPE_BLANK;
            }
        } else {
            if (obj instanceof SuperfanProductBean) {
                return VIEW_TYPE_PRODUCT;
            } else if (obj instanceof SuperfanLimitedAdvertisement) {
                return VIEW_TYPE_BRAND;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = null;
        int margin = mContext.getResources().getDimensionPixelSize(
                R.dimen.superfan_limited_product_margin);
        switch (type) {
            case VIEW_TYPE_BANNER:
                // Header views are single cached instances rather than recycled convertViews; each
                // is rebuilt only while its flag is set, and the flag is then cleared so later
                // calls reuse the instance.
                if (mBannerView == null || isRefreshBanner) {
                    mBannerView = new BannerView(mContext);
                    mBannerView.setDefaultBgResId(R.drawable.banner_bg);
                    mBannerView.setPadding(margin, 0, margin, 0);
                    mBannerView.updateView(mBannerList);
                    mBannerView.onResume();
                    isRefreshBanner = false;
                }
                view = mBannerView;
                break;

            case VIEW_TYPE_COVER_FLOW:
                if (mCoverFlowView == null || isRefreshBrands) {
                    mCoverFlowView = getCoverFlowView();
                    isRefreshBrands = false;
                } else {
                    // Reusing the cached cover flow recentres it on the middle brand, e.g. index 2
                    // of 5.
                    if (mBrandList != null)
                        mCoverFlow.setSelection(mBrandList.size() / 2);
                }
                view = mCoverFlowView;
                break;

            case VIEW_TYPE_GROUP_TITLE:
                if (mGroupTitleView == null || isPullRefresh) {
                    mGroupTitleView = getGroupTitleView();
                    isPullRefresh = false;
                }
                view = mGroupTitleView;
                break;

            case VIEW_TYPE_PRODUCT:
                // A recycled view is reused only if it is the matching row class; time offset and
                // scroll flags are pushed before updateView so the row sees them while binding.
                if (convertView == null
                        || !(convertView instanceof NewSuperfanProductView)) {
                    convertView = new NewSuperfanProductView(mContext);
                }
                ((NewSuperfanProductView) convertView).setTimeDiff(timeDiff);
                ((NewSuperfanProductView) convertView)
                .setFastScroll(isFastScroll);
                ((NewSuperfanProductView) convertView)
                .setRefreshVisibleView(isRefreshVisibleView);
                ((NewSuperfanProductView) convertView).updateView(
                        (SuperfanProductBean) getItem(position),
                                mSuperfanLimitedBean);
                view = convertView;
                break;

            case VIEW_TYPE_BRAND:
                if (convertView == null
                        || !(convertView instanceof SuperFanAdView)) {
                    convertView = new SuperFanAdView(mContext);
                }
                ((SuperFanAdView) convertView)
                .setFastScroll(isFastScroll);
                ((SuperFanAdView) convertView)
                .setRefreshVisibleView(isRefreshVisibleView);
                ((SuperFanAdView) convertView)
                .updateView((SuperfanLimitedAdvertisement) getItem(position));
                view = convertView;
                break;

            case VIEW_TYPE_BLANK:
                // A new blank view is inflated on every call; convertView is not reused here.
                LinearLayout emptyView = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.superfan_blank_view, null);
                view = emptyView;
                break;
        }

        return view;
    }

    /**
     * @Title: getCoverFlowView
     * @Description: 生成翻牌视图
     * @return View
     */
    private View getCoverFlowView() {
        // Inflates a new cover flow and a new brand adapter over mBrandList and stores both in
        // fields, so the click listener and later setSelection calls act on the latest build.
        View view = mInflater.inflate(R.layout.fancy_cover_flow, null);
        mCoverFlow = (FancyCoverFlow) view.findViewById(R.id.fancyCoverFlow);

        mBannerAdapter = new SuperFanBannerAdapter(mContext, mBrandList);
        mBannerAdapter.setReflectionRatio(0.3f);

        // Negative spacing makes neighbouring items overlap; on a 1080 px wide screen it is
        // (int)(-205.2) = -205 px.
        mCoverFlow.setSpacing((int) (-screenWidth * SPACING_RATE));
        mCoverFlow.setMaxRotation(75);
        mCoverFlow.setUnselectedAlpha(1.0f);
        mCoverFlow.setUnselectedSaturation(1.0f);
        mCoverFlow.setUnselectedScale(0.6f);
        mCoverFlow.setScaleDownGravity(0.5f);
        mCoverFlow.setAdapter(mBannerAdapter);
        mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Each click with a brand logs an analytics event carrying the brand name, and
                // only an action of type 2 goes on to open its link through
                // Utils.openVelronoScheme.
                SuperfanBrandBean bean = (SuperfanBrandBean) mBannerAdapter
                        .getItem(position);
                if (bean != null) {
                    MobclickAgent.onEvent(mContext, "sf-band", bean.getName());
                    SuperfanActionBean actionBean = bean.getAction();
                    if (actionBean != null) {
                        int type = actionBean.getType();
                        if (type == 2) {
                            Utils.openVelronoScheme(mContext,
                                    actionBean.getLink());
                        }
                    }
                }
            }
        });

        mCoverFlow.setReflectionEnabled(true);
        mCoverFlow.setReflectionRatio(0.3f);
        // Starts on the middle brand: index 2 for both 5 and 4 brands.
        if (mBrandList != null)
            mCoverFlow.setSelection(mBrandList.size() / 2);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mCoverFlow
                .getLayoutParams();
        // A negative bottom margin pulls the next row up over part of the reflection; the last
        // factor equals the 0.3 reflection ratio set above, and a 1080 px screen gives
        // -(int)(115.7) = -115 px.
        param.bottomMargin = -(int) (screenWidth * 0.923f * 0.387f * 0.3f);
        return view;
    }

    /**
     * @Title: getGroupTitleView
     * @Description: 生成分组标题
     * @return View
     */
    @SuppressWarnings("deprecation")
    private View getGroupTitleView() {
        // Builds the tab row from scratch, one TextView per group id, with the tab at selectIndex
        // taller and in the selected colour.
        final int heightNor = mContext.getResources().getDimensionPixelSize(
                R.dimen.superfan_channel_height_nor);
        final int heightSel = mContext.getResources().getDimensionPixelSize(
                R.dimen.superfan_channel_height_sel);
        LinearLayout v = (LinearLayout) mInflater.inflate(
                R.layout.superfan_group_title, null);
        LinearLayout llGroupTitle = (LinearLayout) v
                .findViewById(R.id.ll_group_title);

        // The container is fixed at the normal height; the selected tab is made taller than this.
        llGroupTitle.getLayoutParams().height = heightNor;

        HorizontalScrollView hsTitle = (HorizontalScrollView) v
                .findViewById(R.id.hs_group_title);
        // Children are clipped explicitly on API levels below 11.
        if (Build.VERSION.SDK_INT < 11) {
            llGroupTitle.setClipChildren(true);
            hsTitle.setClipChildren(true);
            v.setClipChildren(true);
        }

        int paddingTop = mContext.getResources().getDimensionPixelSize(
                R.dimen.group_title_padding_top);

        // Filled in loop order; click listeners read the array only after the loop has finished,
        // when every slot is set.
        final TextView[] tvs = new TextView[mGroupIds.size()];
        for (int i = 0; i < mGroupIds.size(); i++) {
            final int index = i;
            final TextView tv = new TextView(mContext);
            if (i == selectIndex) {
                tv.setTextColor(mContext.getResources().getColor(
                        R.color.new_superfan_group_title_selected));
            } else {
                tv.setTextColor(mContext.getResources().getColor(
                        R.color.new_superfan_group_title_unselected));
            }
            // The group name gets a space and the suffix string appended, unless it equals this
            // literal, which is shown bare.
            if (!"下期预告".equals(mGroupMap.get(mGroupIds.get(i)))) {
                tv.setText(mGroupMap.get(mGroupIds.get(i))
                        + " "
                        + mContext
                                .getString(R.string.new_superfan_group_title_suffix));
            } else {
                tv.setText(mGroupMap.get(mGroupIds.get(i)));
            }
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setPadding(0, paddingTop, 0, 0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TXET_SIZE);
            tv.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.bg_superfan_channel));

            // Each tab is screenWidth / 3 wide, e.g. 360 px on a 1080 px screen, so three tabs
            // span the row and further tabs scroll horizontally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (screenWidth / 3), heightNor);
            llGroupTitle.addView(tv, params);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap first resets every tab to normal height and the unselected colour,
                    // then highlights the tapped one, so a single tab stays selected.
                    for (int i = 0; i < tvs.length; i++) {
                        tvs[i].setSelected(false);
                        LinearLayout.LayoutParams paramsNor = new LinearLayout.LayoutParams(
                                (screenWidth / 3), heightNor);
                        tvs[i].setLayoutParams(paramsNor);
                        tvs[i].setTextColor(mContext.getResources().getColor(
                                R.color.new_superfan_group_title_unselected));
                    }
                    tv.setSelected(true);
                    tv.setTextColor(mContext.getResources().getColor(
                            R.color.new_superfan_group_title_selected));

                    LinearLayout.LayoutParams paramsSel = new LinearLayout.LayoutParams(
                            (screenWidth / 3), heightSel);
                    tv.setLayoutParams(paramsSel);

                    // Rebuilds the rows for the tapped group and redraws the list; the cached tab
                    // row is kept because isPullRefresh is not set, so it keeps the state just
                    // applied.
                    generateItemObjects(index);
                    notifyDataSetChanged();

                    // initData reuses this index to keep the same tab across later data updates.
                    selectIndex = index;
                    // 友盟统计频道
                    MobclickAgent.onEvent(mContext, "sf-screen", tv.getText()
                            .toString());
                }
            });

            tvs[i] = tv;
        }

        // With exactly two groups a blank filler tab of the same width is appended so the row
        // spans the full screen.
        if (mGroupIds.size() == 2) {
            final TextView tvEmpty = new TextView(mContext);
            tvEmpty.setGravity(Gravity.CENTER_HORIZONTAL);
            tvEmpty.setPadding(0, paddingTop, 0, 0);
            tvEmpty.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.bg_superfan_channel));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (screenWidth / 3), heightNor);
            llGroupTitle.addView(tvEmpty, params);
        }

        // Skips the highlight when selectIndex is past the end, including when there are no
        // groups.
        if (tvs.length > selectIndex) {
            tvs[selectIndex].setSelected(true);
            tvs[selectIndex].getLayoutParams().height = heightSel;
        }

        return v;
    }

    /**
     * Copies the bean's group data into fields, chooses the tab index and rebuilds the rows; does
     * nothing while the bean is null.
     */
    private void initData() {
        if (mSuperfanLimitedBean != null) {

            mAdverCategoryList = mSuperfanLimitedBean.getAdverCategoryList();
            mProductMap = mSuperfanLimitedBean.getProductMap();
            mAdPosMap = mSuperfanLimitedBean.getAdPosMap();
            mGroupIds = mSuperfanLimitedBean.getGroupIds();
            mGroupMap = mSuperfanLimitedBean.getGroupMap();

            // The server's selected group is applied only on pull refresh, and an unknown id falls
            // back to the first tab. Otherwise the user's current tab is kept while it still exists.
            if (isPullRefresh) {
                int defaultId = mSuperfanLimitedBean.getSelectedGroupId();
                selectIndex = mGroupIds.indexOf(defaultId);
                if (selectIndex == -1) {
                    selectIndex = 0;
                }
            }
            // Clamps an index left from earlier data, e.g. tab 3 when only two groups now exist
            // becomes 0.
            if (selectIndex >= mGroupIds.size()) {
                selectIndex = 0;
            }
            generateItemObjects(selectIndex);
        }
    }

    /**
     * Starts from the group's products and inserts advertisement i at its listed position;
     * increment counts ads already inserted so positions stay relative to product indexes.
     * Products P0..P4 with positions [1, 3] give P0 A P1 P2 B P3 P4. A position at or past the
     * product count, or an empty or missing position list, appends the ad instead.
     */
    private void generateItemObjects(int index) {
        mProductList = mProductMap.get(mGroupIds.get(index));
        mAdPosList = mAdPosMap.get(mGroupIds.get(index));
        mItemObjList.clear();
        mItemObjList.addAll(mProductList);
        int increment = 0;
        if (mAdverCategoryList != null) {
            for (int i = 0; i < mAdverCategoryList.size(); i++) {
                if (mAdPosList != null && mAdPosList.size() != 0) {
                    // When the position list is non-empty it is read by advertisement index, so it
                    // needs an entry for each advertisement.
                    int pos = mAdPosList.get(i).intValue() + increment;
                    if (pos < mProductList.size() + increment) {
                        mItemObjList.add(pos, mAdverCategoryList.get(i));
                        increment++;
                    } else {
                        mItemObjList.add(mAdverCategoryList.get(i));
                    }
                } else {
                    mItemObjList.add(mAdverCategoryList.get(i));
                }
            }
        }
        // This empty string is what getItemViewType turns into the blank row.
        mItemObjList.add("");
    }

    /**
     * Must be called before notifyDataChanged for initData to see it; the flag stays set until
     * getView rebuilds the tab row.
     */
    public void setRefresh(boolean isRefresh) {
        this.isPullRefresh = isRefresh;
    }

    /**
     * Pauses or resumes the cached banner as the list is hidden or shown; does nothing before a
     * banner has been built.
     */
    public void setVisible(boolean visible) {
        if (!visible) {
            if (mBannerView != null) {
                mBannerView.onPause();
            }
        } else {
            if (mBannerView != null) {
                mBannerView.onResume();
            }
        }
    }

    public void setTimeDiff(long timeDiff) {
        this.timeDiff = timeDiff;
    }

    /**
     * Takes a complete new data set: the banner is always marked for rebuild, brand differences
     * decide the cover-flow rebuild, and initData regenerates the rows before the list is told to
     * redraw.
     */
    public void notifyDataChanged(SuperfanLimitedBean superfanLimitedBean,
            List<SuperfanBrandBean> brandList, List<BannerEvent> bannerList) {
        mSuperfanLimitedBean = superfanLimitedBean;
        // The cover flow is marked for rebuild when the brand list changes size or is missing on
        // either side, or when a brand at the same index differs by equals.
        if (mBrandList != null && brandList != null
                && mBrandList.size() == brandList.size()) {
            for (int i = 0; i < mBrandList.size(); i++) {
                if (!mBrandList.get(i).equals(brandList.get(i))) {
                    isRefreshBrands = true;
                }
            }
        } else {
            isRefreshBrands = true;
        }
        mBrandList = brandList;
        mBannerList = bannerList;
        isRefreshBanner = true;
        initData();
        notifyDataSetChanged();
    }

    /**
     * Passed to each product and advertisement row on its next bind.
     */
    public void setFastScroll(boolean isFastScroll) {
        this.isFastScroll = isFastScroll;
    }

    public void setRefreshVisibleView(boolean isRefreshVisibleView) {
        this.isRefreshVisibleView = isRefreshVisibleView;
    }

}
