/*
 * Supplies the rows of a list on a brand detail screen, where each element of one mixed list
 * becomes a product card, brand card, shop card, recommendation title, a single "go to category"
 * button or a pair of recommended products. getItemViewType maps each element's runtime class to
 * one of six type ids, and getView reuses or builds a view of the matching class, then pushes the
 * adapter-wide settings (fast scroll, refresh-visible flag, product style, event bean,
 * recommendation depth) into it before or after binding the item. Callers change those settings
 * through setters and swap data through notifyDataChanged. Product clicks all end in
 * clickProcutItem, which picks the product's pre-action or action by comparing its start time with
 * the current time.
 */
package com.velrono.android.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.BrandBean;
import com.velrono.android.bean.EventBean;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanCategoryBean;
import com.velrono.android.bean.SuperfanCategoryList;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanProductDouble;
import com.velrono.android.bean.SuperfanShopBean;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.view.AbstractSuperfanProductSnatchDivView;
import com.velrono.android.view.BrandView;
import com.velrono.android.view.BrandView2;
import com.velrono.android.view.SuperfanProductSnatchDivBrandView;
import com.velrono.android.view.SuperfanProductSnatchDouble;
import com.velrono.android.view.SuperfanProductSnatchDouble2;
import com.velrono.android.view.SuperfanShopView;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.List;

public class SuperfanBrandDetailAdapter extends BaseAdapter {

    /**
     * Mixed rows whose element class decides the view type; the constructor fills a private copy,
     * but notifyDataChanged stores the caller's list itself, so later changes to that list show up
     * at the next refresh.
     */
    private List<Object> mAdapterList;
    private BaseSherlockActivity mContext;
    private LayoutInflater mInflater;

    /**
     * Stays null until the two-argument notifyDataChanged runs; it is handed to every product view
     * on binding.
     */
    private ProductStyle productStyle;
    /**
     * Both flags are copied into views only when getView binds them, so rows already on screen
     * keep the old values until they are bound again.
     */
    private boolean isFastScroll;
    private boolean isRefreshVisibleView;

    private SuperfanProductSnatchDivBrandView.RefreshForQcodeCallback refreshForQcodeCallback;
    /**
     * Built from the first category row seen and then returned for every category row, so its text
     * keeps that first category's name even after the data is replaced.
     */
    private View mViewGoCategory;// 查看该类商品View

    public static final String RECOMMEND_TITLE = "您也可能感兴趣的品牌";
    public static final String RECOMMEND_PRODUCT_TITLE = "您也可能感兴趣的商品";

    private EventBean mEventBean;

    /**
     * The ids must run from 0 to VIEW_TYPE_TOTAL_SIZE - 1, since BaseAdapter recycling requires
     * types below getViewTypeCount().
     */
    public final static int VIEW_TYPE_PRODUCT = 0;
    private final static int VIEW_TYPE_BRAND = 1;
    private final static int VIEW_TYPE_SHOP = 2;
    private final static int VIEW_TYPE_RECOMMEND_TITLE = 3;
    private final static int VIEW_TYPE_GO_CATEGORY = 4;
    private final static int VIEW_TYPE_RECOMMEND_PRODUCTS = 5;
    private final static int VIEW_TYPE_TOTAL_SIZE = 6;
    /**
     * Stored by setRecommendProductDepth and passed unchanged to every paired recommended row
     * through setDepth.
     */
    private int mRecommendProductPositon;
    private int mRecommendProductTotal;

    public SuperfanBrandDetailAdapter(BaseSherlockActivity context, List<Object> list,
            SuperfanProductSnatchDivBrandView.RefreshForQcodeCallback callback) {
        mContext = context;
        mAdapterList = new ArrayList<Object>();
        this.refreshForQcodeCallback = callback;
        mInflater = LayoutInflater.from(mContext);
        // A null or empty list leaves the adapter empty instead of failing.
        if (list != null && list.size() > 0) {
            for (Object object : list) {
                mAdapterList.add(object);
            }
        }
    }

    @Override
    public int getCount() {
        if (mAdapterList == null) {
            return 0;
        }

        return mAdapterList.size();
    }

    @Override
    public Object getItem(int position) {
        // An empty list yields null, while a position past the end of a non-empty list still
        // throws from List.get.
        if (mAdapterList == null || mAdapterList.size() == 0) {
            return null;
        }
        Object obj = mAdapterList.get(position);
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_TOTAL_SIZE;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item == null) {
            // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list does not recycle such a
            // row, and getView falls to its default branch.
            return -1;
        } else if (item instanceof SuperfanProductBean) {
            return VIEW_TYPE_PRODUCT;
        } else if (item instanceof BrandBean) {
            return VIEW_TYPE_BRAND;
        } else if (item instanceof SuperfanShopBean) {
            return VIEW_TYPE_SHOP;
        } else if (item instanceof SuperfanCategoryBean) {
            return VIEW_TYPE_GO_CATEGORY;
        } else if (item instanceof String) {
            return VIEW_TYPE_RECOMMEND_TITLE;
        } else if (item instanceof SuperfanProductDouble) {
            return VIEW_TYPE_RECOMMEND_PRODUCTS;
        }
        // Any other class falls back to BaseAdapter's default type 0, the same id as
        // VIEW_TYPE_PRODUCT.
        return super.getItemViewType(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int iType = getItemViewType(position);
        final Object obj = this.getItem(position);
        switch (iType) {
            case VIEW_TYPE_PRODUCT:
                // A recycled view is reused only when it is the right class; otherwise a fresh one
                // is built.
                if (convertView == null || !(convertView instanceof SuperfanProductSnatchDivBrandView)) {
                    convertView = new SuperfanProductSnatchDivBrandView(mContext);
                }
                SuperfanProductBean bean = (SuperfanProductBean) obj;
                SuperfanProductSnatchDivBrandView productSnatchDivBrandView = (SuperfanProductSnatchDivBrandView) convertView;
                // The settings are set again on every binding because a recycled view still holds
                // the values of the row it showed before.
                productSnatchDivBrandView.setFastScroll(isFastScroll);
                productSnatchDivBrandView.setRefreshVisibleView(isRefreshVisibleView);
                productSnatchDivBrandView.setRefreshForQcodeCallback(refreshForQcodeCallback);
                productSnatchDivBrandView.updateView(bean, productStyle);
                productSnatchDivBrandView.setEventBean(mEventBean);

                // Buy-button and outside-button clicks both go to clickProcutItem with the bean
                // captured for this binding, and the listeners are replaced on each bind, so a
                // recycled view acts on its current product.
                productSnatchDivBrandView
                        .setOnClickBuyProxyListener(new AbstractSuperfanProductSnatchDivView.OnClickBuyProxyListener() {

                            @Override
                            public void onClickBuyProxy() {
                                clickProcutItem((SuperfanProductBean) obj);

                            }
                        });

                productSnatchDivBrandView
                        .setOnClickOutsideButtonProxyListener(new AbstractSuperfanProductSnatchDivView.OnClickOutsideButtonProxyListener() {

                            @Override
                            public void OnClickOutsideButtonProxy() {
                                clickProcutItem((SuperfanProductBean) obj);

                            }
                        });

                break;
            case VIEW_TYPE_BRAND:
                // 设置是否快速移动
                if ("b".equals(SuperfanCategoryList.versionStyle)) {
                    if (convertView == null || !(convertView instanceof BrandView2)) {
                        convertView = new BrandView2(mContext);
                    }
                    ((BrandView2) convertView).setFastScroll(isFastScroll);
                    ((BrandView2) convertView).updateView((BrandBean) obj);
                } else {
                    if (convertView == null || !(convertView instanceof BrandView)) {
                        convertView = new BrandView(mContext, "");
                    }
                    ((BrandView) convertView).setFastScroll(isFastScroll);
                    ((BrandView) convertView).updateView((BrandBean) obj);
                }

                break;
            case VIEW_TYPE_SHOP:
                if (convertView == null || !(convertView instanceof SuperfanShopView)) {
                    convertView = new SuperfanShopView(mContext, "");
                }
                ((SuperfanShopView) convertView).updateView((SuperfanShopBean) obj);
                break;
            case VIEW_TYPE_RECOMMEND_TITLE:// 相关品牌推荐
                // Reuses convertView when it is a title row, otherwise builds a new one, so each
                // title position has its own view and holder.
                if (convertView == null || !(convertView.getTag() instanceof RecommendTitleViewHolder)) {
                    convertView = getRecommendTitleView();
                    // Padding is set only when the title view is created, so a later change of
                    // versionStyle affects only newly created title views.
                    if ("b".equals(SuperfanCategoryList.versionStyle)) {
                        convertView.setPadding(0, Utils.dip2px(mContext, 12), 0, Utils.dip2px(
                                mContext, 12));
                    } else {
                        convertView.setPadding(0, Utils.dip2px(mContext, 12), 0, 0);
                    }
                    RecommendTitleViewHolder holder = new RecommendTitleViewHolder(convertView);
                    convertView.setTag(holder);
                }

                RecommendTitleViewHolder holder = (RecommendTitleViewHolder) convertView.getTag();
                holder.updateTitle((String) obj);
                return convertView;
            case VIEW_TYPE_GO_CATEGORY:// 显示"查看该品类的所有商品"
                if (mViewGoCategory == null) {
                    mViewGoCategory = getGoCategoryView((SuperfanCategoryBean) obj);
                }
                // Returns before the common return and ignores convertView, so every category row
                // shows the same cached view.
                return mViewGoCategory;

            case VIEW_TYPE_RECOMMEND_PRODUCTS:// 相关商品
            {
                // Below API level 11 the SuperfanProductSnatchDouble2 class is used; both branches
                // bind the pair the same way.
                if (Build.VERSION.SDK_INT < 11) {
                    if (convertView == null || !(convertView instanceof SuperfanProductSnatchDouble2)) {
                        convertView = new SuperfanProductSnatchDouble2(mContext);
                    }

                    SuperfanProductSnatchDouble2 mSuperfanProductSnatchDouble = (SuperfanProductSnatchDouble2) convertView;
                    mSuperfanProductSnatchDouble.setFastScroll(isFastScroll);
                    mSuperfanProductSnatchDouble.setRefreshVisibleView(isRefreshVisibleView);
                    if (obj != null && obj instanceof SuperfanProductDouble) {
                        SuperfanProductDouble mSuperfanProductDouble = (SuperfanProductDouble) obj;
                        SuperfanProductBean left = mSuperfanProductDouble.getProductLeft();
                        SuperfanProductBean right = mSuperfanProductDouble.getProductRight();
                        if (left != null) {
                            mSuperfanProductSnatchDouble.updateLeftView(left, productStyle);
                        }
                        // With no right product the right slot becomes INVISIBLE, which keeps its
                        // space in the layout instead of collapsing it.
                        if (right != null) {
                            mSuperfanProductSnatchDouble.updateRightView(right, productStyle);
                            mSuperfanProductSnatchDouble.setRightViewVisiable(View.VISIBLE);
                        } else {
                            mSuperfanProductSnatchDouble.setRightViewVisiable(View.INVISIBLE);
                        }
                        // Every paired row gets the same adapter-wide position and total, not
                        // values of its own.
                        mSuperfanProductSnatchDouble.setDepth(mRecommendProductPositon,
                                mRecommendProductTotal);
                    }
                } else {
                    if (convertView == null || !(convertView instanceof SuperfanProductSnatchDouble)) {
                        convertView = new SuperfanProductSnatchDouble(mContext);
                    }

                    SuperfanProductSnatchDouble mSuperfanProductSnatchDouble = (SuperfanProductSnatchDouble) convertView;
                    mSuperfanProductSnatchDouble.setFastScroll(isFastScroll);
                    mSuperfanProductSnatchDouble.setRefreshVisibleView(isRefreshVisibleView);
                    if (obj != null && obj instanceof SuperfanProductDouble) {
                        SuperfanProductDouble mSuperfanProductDouble = (SuperfanProductDouble) obj;
                        SuperfanProductBean left = mSuperfanProductDouble.getProductLeft();
                        SuperfanProductBean right = mSuperfanProductDouble.getProductRight();
                        if (left != null) {
                            mSuperfanProductSnatchDouble.updateLeftView(left, productStyle);
                        }
                        if (right != null) {
                            mSuperfanProductSnatchDouble.updateRightView(right, productStyle);
                            mSuperfanProductSnatchDouble.setRightViewVisiable(View.VISIBLE);
                        } else {
                            mSuperfanProductSnatchDouble.setRightViewVisiable(View.INVISIBLE);
                        }
                        mSuperfanProductSnatchDouble.setDepth(mRecommendProductPositon,
                                mRecommendProductTotal);
                    }
                }
            }
                break;

            default:

                break;
        }

        return convertView;

    }

    @SuppressLint("InflateParams")
    private View getRecommendProductsTitleView() {
        View view = mInflater.inflate(R.layout.item_recommended_products_hint, null);
        return view;
    }

    @SuppressLint("InflateParams")
    private View getRecommendTitleView() {
        View view = mInflater.inflate(R.layout.item_recommended_brand_hint, null);
        return view;
    }

    /**
     * 生成查看该品类商品的View
     * 
     * @param cat 品类
     */
    private View getGoCategoryView(SuperfanCategoryBean cat) {
        TangFontTextView tv = new TangFontTextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // AbsListView.LayoutParams is used because the outer LinearLayout becomes a direct child
        // of the list.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.sf_activity_padding);
        // The format string from resources gets the category name substituted, so cat must not be
        // null.
        tv.setText(String.format(mContext.getString(R.string.superfan_brand_go_category), cat.getName()));
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.super_brand_button));

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setGravity(Gravity.CENTER);
        // The top padding is twice the side padding and there is no bottom padding; for example,
        // with a dimension of 10 px the padding is 10, 20, 10, 0.
        linearLayout.setPadding(padding, padding * 2, padding, 0);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(tv, tvParams);
        linearLayout.setLayoutParams(layoutParams);
        return linearLayout;
    }

    /**
     * Replaces the list by reference and sets the style; notifyDataSetChanged makes the list call
     * getCount and getView again, while the cached category view is kept.
     */
    public void notifyDataChanged(List mAdapterList, ProductStyle type) {
        this.productStyle = type;
        this.mAdapterList = mAdapterList;
        this.notifyDataSetChanged();
    }

    /**
     * Same as the two-argument version but leaves productStyle as it was.
     */
    public void notifyDataChanged(List mAdapterList) {
        this.mAdapterList = mAdapterList;
        this.notifyDataSetChanged();
    }

    /**
     * No notify is sent here; the new flag reaches each view only when it is next bound in
     * getView.
     */
    public void setFastScroll(boolean isFastScroll) {
        this.isFastScroll = isFastScroll;
    }

    public boolean isFastScroll() {
        return this.isFastScroll;
    }

    public void setRefreshVisibleView(boolean isRefreshVisibleView) {
        this.isRefreshVisibleView = isRefreshVisibleView;
    }

    /**
     * Caches the TextView lookup so a recycled title row does not search its hierarchy again.
     */
    private class RecommendTitleViewHolder {

        private TextView textView;

        RecommendTitleViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.tv_recommend);
        }

        public void updateTitle(String title) {
            // A null or empty title leaves the previous text, so a recycled title view keeps the
            // title it showed before.
            if (!TextUtils.isEmpty(title))
                textView.setText(title);
        }
    }

    /**
     * Views receive these values only when they are next bound, since no notify is sent here.
     */
    public void setRecommendProductDepth(int positon, int total) {
        mRecommendProductPositon = positon;
        mRecommendProductTotal = total;
    }

    /**
     * 品牌页商品点击处理
     * 
     * @param product 被点击的商品
     */
    protected void clickProcutItem(SuperfanProductBean product) {
        // A product without time info gets start time 0, so it always takes the action branch.
        long startTime = 0;
        if (product.getTimeInfo() != null) {
            startTime = product.getTimeInfo().getStartTime();
        } else {
            startTime = 0;
        }
        long currentTime = VelronoUtils.getCurrentTimeSeconds();

        // Start and current time are compared directly; for example, a start of 1000 with a
        // current time of 900 runs the pre-action, while equal values run the normal action.
        if (startTime > currentTime) {
            Utils.doAction(mContext, product.getPreAction(), LcGroup.getLcSfHot(),
                    0, 1000);

        } else {
            Utils.doAction(mContext, product.getAction(), LcGroup.getLcSfHot(),
                    0, 1000);

        }
    }

}
