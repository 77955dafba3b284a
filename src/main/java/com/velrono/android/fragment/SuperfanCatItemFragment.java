/*
 * Shows one category's brands as a paged list inside a scrolling-tab host, loading pages in the
 * background and images through VelronoBitmapHandler. Loading starts the first time the fragment
 * becomes visible: setUserVisibleHint calls initData, which calls loadNextPage, and
 * GetSuperfanBrandsTask fetches the page named by m_intPageIndex and passes the result to
 * updateUI. updateUI appends the rows to mListBrands, advances the page index and refreshes the
 * adapter. The scroll listener uses the same page counter and m_intTotalNum to request more pages
 * at the end of the list, prefetches images for the next rows and forwards scroll events to the
 * tab holder. The adapter sizes row images from the screen width and from pixelsPerDp, which
 * onCreate sets.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.requestParam.GetSuperfanBrandsParam;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SuperfanCatItemFragment extends ScrollTabHolderFragment {
    private final String TAG = "SuperfanCategoryItemFragment";
    private View mMainView;
    private View viewLoadingBar;
    private ListView mListView;
    private GetSuperfanBrandsTask mGetSuperfanBrandsTask;
    /**
     * The 1-based index of the next page to request; updateUI increments it after each page it
     * receives.
     */
    private int m_intPageIndex = 1;
    private int m_intPageSize = 10;
    /**
     * The total row count the server reports. It stays 0 until the first page arrives, so the
     * scroll check never asks for a page before initData has loaded one.
     */
    private int m_intTotalNum;
    private ListViewAdapter mListViewAdapter;
    private List<SuperfanBrandBean> mListBrands;
    private Button m_btnToTop;
    private PullToRefreshListView mPullToRefreshListView;
    private int m_intCatId;
    private int mPosition;
    /**
     * The ratio of screen dpi to 160, for example 480 dpi gives 3.0. requestLogoBitmap uses it to
     * pick a logo size.
     */
    private double pixelsPerDp;
    /**
     * Keys into the extra data of each loaded page. updateUI reads the tip strings under these
     * keys and copies them onto every brand in that page.
     */
    final String VELRONO_PREFIX = "velronoPrefix";
    final String VELRONO_SUFFIX = "velronoSuffix";
    final String DISCOUNT_PREFIX = "discountPrefix";
    final String DISCOUNT_SUFFIX = "discountSuffix";
    /**
     * The system uses this constructor when it recreates the fragment, so category id and position
     * must come back from the saved state.
     */
    public SuperfanCatItemFragment() {

    }

    /**
     * When the system recreates the fragment it uses the empty constructor. Category id and
     * position are then restored from the saved instance state in onCreate.
     */
    public SuperfanCatItemFragment(int catId, int position) {
        m_intCatId = catId;
        mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved values replace the defaults. The current field value is the
        // fallback when a key is absent.
        if (savedInstanceState != null) {
            m_intCatId = savedInstanceState.getInt("catId", m_intCatId);
            mPosition = savedInstanceState.getInt("position", mPosition);
        }

        // The list is created here and onCreateView gives it to the adapter, so the adapter and
        // updateUI share one list object.
        mListBrands = new ArrayList<SuperfanBrandBean>();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        pixelsPerDp =  dm.densityDpi / 160.0;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads back.
        outState.putInt("catId", m_intCatId);
        outState.putInt("position", mPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_superfan_category_item, container, false);
        initViews(inflater);
        return mMainView;
    }

    /**
     * Runs for every list tap, including the header row, where the item is null and nothing
     * happens.
     */
    protected void itemClick(SuperfanBrandBean brandData) {
        if (brandData != null) {
            // Ignores a repeat tap that Utils.isFastDoubleClick(800) flags, so one brand does not
            // open twice.
            if (Utils.isFastDoubleClick(800)) {
                return;
            }
            SuperfanActionBean actionBean = brandData.getAction();
            if(actionBean != null) {
                int type = actionBean.getType();
                // Only an action of type 2 opens a link. Other types and a missing action do
                // nothing.
                if(type == 2) {
                    Utils.openVelronoScheme(getActivity(), actionBean.getLink());
                }
            }

        }
    }

    private void initViews(LayoutInflater inflater) {

        viewLoadingBar = mMainView.findViewById(R.id.ll_loading_bar);

        m_btnToTop = (Button) mMainView.findViewById(R.id.btn_to_top);
        m_btnToTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Position 0 is the placeholder header, so this jumps to the very top of the list.
                mListView.setSelection(0);

            }
        });

        mListViewAdapter = new ListViewAdapter(getActivity(), mListBrands);
        mListView = (ListView) mMainView.findViewById(R.id.lv_superfan_category_item);
        // Give a patch view as header so that we can see the actual cells
        View placeHolderView = inflater.inflate(
                R.layout.view_header_placeholder, mListView, false);
        // The header must be added before setAdapter. Because of it, a list position is one more
        // than the matching adapter index, which the prefetch loop and adjustScroll rely on.
        mListView.addHeaderView(placeHolderView);
        mListView.setAdapter(mListViewAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent.getAdapter() returns the header-wrapping adapter, so positions map
                // straight to list positions. The header's slot yields null, and itemClick handles
                // that.
                itemClick((SuperfanBrandBean) parent.getAdapter().getItem(position));
            }

        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Holds the last visible position from the previous onScroll call, so prefetching runs
            // only while the user scrolls further down.
            private int preLastIndex;
            private int lastVisibleIndex;
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mScrollTabHolder != null)
                    mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);

                // Shows the to-top button once the header and the first brand row have scrolled
                // away, that is when the first visible position is 2 or more.
                if (firstVisibleItem > 1) {
                    m_btnToTop.setVisibility(View.VISIBLE);
                } else {
                    m_btnToTop.setVisibility(View.GONE);
                }

                // This is a list position, and it counts the header.
                lastVisibleIndex = firstVisibleItem + visibleItemCount -1;

                // Example: first visible 0 with 5 visible gives last position 4. The loop then
                // visits list positions 5 and 6, which are adapter items 4 and 5, and stops early
                // at the adapter's count.
                if (lastVisibleIndex > 0 && lastVisibleIndex > preLastIndex) {
                    SuperfanBrandBean brandBean;
                    for (int i = lastVisibleIndex + 1; i < lastVisibleIndex + 1 + NUM_LOAD_IN_ADVANCE; i++) {
                        int realPos = i - 1;
                        int count = mListViewAdapter.getCount();
                        if (realPos >= count) {
                            break;
                        }
                        brandBean = (SuperfanBrandBean) mListViewAdapter.getItem(realPos);
                        VelronoBitmapHandler hander = new VelronoBitmapHandler(getActivity());
                        String urlHD = brandBean.getMainImageUrlHD();
                        String urlLD = brandBean.getMainImageUrlLD();
                        // On Wi-Fi the HD main image is fetched first and the LD one only if HD is
                        // empty. On other networks the order is reversed. requestMainBitmap uses
                        // the same order, so the prefetched image is the one the row will show.
                        if(Utils.isWifiConnection(getActivity())) {
                            if(!TextUtils.isEmpty(urlHD)) {
                                hander.downloadImage(urlHD, 3);
                            } else if(!TextUtils.isEmpty(urlLD)){
                                hander.downloadImage(urlLD, 3);
                            }
                        } else {
                            if(!TextUtils.isEmpty(urlLD)) {
                                hander.downloadImage(urlLD, 3);
                            } else if(!TextUtils.isEmpty(urlHD)){
                                hander.downloadImage(urlHD, 3);
                            }
                        }
                    }
                }
                preLastIndex = lastVisibleIndex;


                // The end is reached when the last visible position equals the total, header
                // included. A page is requested only if no fetch is running.
                if ((mGetSuperfanBrandsTask == null || mGetSuperfanBrandsTask.getStatus() != AsyncTask.Status.RUNNING)
                        && firstVisibleItem + visibleItemCount == totalItemCount) {
                    // The page count is the ceiling of total over page size. For example, a total
                    // of 25 with size 10 gives (25 + 9) / 10 = 3, so pages 1 to 3 load and index 4
                    // stops paging. An index of 0 also blocks loading.
                    if (m_intPageIndex != 0
                            && (m_intPageIndex <= (m_intTotalNum + m_intPageSize - 1) / m_intPageSize)) {
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

    }

    /**
     * Starts at most one fetch at a time. The task copies the current page index and size when it
     * is built, so later changes to the fields do not affect a fetch that is already running.
     */
    protected void loadNextPage() {
        if (mGetSuperfanBrandsTask == null || AsyncTask.Status.RUNNING != mGetSuperfanBrandsTask.getStatus()) {
            mGetSuperfanBrandsTask = new GetSuperfanBrandsTask(getActivity(), m_intPageIndex, m_intPageSize);
            mGetSuperfanBrandsTask.execute2();
        }
    }
    private boolean m_bInitFlag = false;
    /**
     * The flag makes the first load happen once per instance, even though setUserVisibleHint may
     * report visibility many times.
     */
    public void initData() {
        if (!m_bInitFlag) {
            loadNextPage();
            m_bInitFlag = true;
        }
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
    }

    public void onCustomActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 0 is the one needLogin uses for the login screen. Any result other than
            // RESULT_OK shows the no-auth message.
            case 0:
                if (Activity.RESULT_OK != resultCode) {
                    VelronoToast.makeText(getActivity(), getString(R.string.msg_no_auth_error), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    public int getCatId() {
        return m_intCatId;
    }

    public void setCatId(int catId) {
        m_intCatId = catId;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can be reported before or after the views exist. initData only starts a
        // background task, and the task's callbacks then use the views.
        if (isVisibleToUser) {
            initData();
        }
    }

    public void needLogin() {
        MobclickAgent.onEvent(getActivity(), "FL65");
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // The result comes back through the system's result callback. onCustomActivityResult
        // handles code 0.
        startActivityForResult(intent, 0);
    }

    public void updateUI(BaseListFragment.ListData<SuperfanBrandBean> brandBeans) {
        // Page 1 replaces the list instead of appending to it. This runs before the index is
        // incremented below.
        if (1 == m_intPageIndex) {
            mListBrands.clear();
        }

        // The total is updated from every page, so the paging limit in the scroll listener follows
        // the latest server count.
        m_intTotalNum = brandBeans.getTotalCnt();

        if (brandBeans.getDataset() != null) {

            String velronoStylePrefixTip = (String) brandBeans.getExtraData().get(VELRONO_PREFIX);
            String velronoStyleSuffixTip = (String) brandBeans.getExtraData().get(VELRONO_SUFFIX);
            String discountStylePrefixTip = (String) brandBeans.getExtraData().get(DISCOUNT_PREFIX);
            String discountStyleSuffixTip = (String) brandBeans.getExtraData().get(DISCOUNT_SUFFIX);
            for (int i = 0; i < brandBeans.getDataset().size(); i++) {
                brandBeans.getDataset().get(i).setVelronoStylePrefixTip(velronoStylePrefixTip);
                brandBeans.getDataset().get(i).setVelronoStyleSuffixTip(velronoStyleSuffixTip);
                brandBeans.getDataset().get(i).setDiscountStylePrefixTip(discountStylePrefixTip);
                brandBeans.getDataset().get(i).setDiscountStylePrefixTip(discountStyleSuffixTip);
            }

            // The list is appended only when the page has a dataset, but the page index still
            // advances below even for an empty page.
            mListBrands.addAll(brandBeans.getDataset());
        }

        m_intPageIndex++;
        mListViewAdapter.notifyDataSetChanged();

    }

    /**
     * Binds brand rows from the fragment's shared brand list. Positions here are adapter indexes,
     * without the header.
     */
    class ListViewAdapter extends BaseAdapter {

        private final String TAG = "GridViewAdapter";
        private Context context;
        private List<SuperfanBrandBean> items;
        private LayoutInflater mInflater;

        /**
         * When false, getView skips network images and shows the stub drawable in the main image
         * view.
         */
        private boolean m_bDoBitmapRequest = true;

        private int m_intDisplayWidth;
        public ListViewAdapter(Context context, List<SuperfanBrandBean> items) {

            this.context = context;
            this.items = items;
            mInflater = LayoutInflater.from(context);
            // The screen width in pixels, read once. requestMainBitmap subtracts the margins from
            // it to get each row's image width.
            m_intDisplayWidth = context.getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SuperfanBrandBean item = (SuperfanBrandBean) getItem(position);
            SuperfanCatItemFragment.ListViewAdapter.ViewHolder holder;
            // Recycled rows keep their ViewHolder as the view tag, so the child lookups in
            // initConvertView happen only when a row is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_superfan_brand, null);
                holder = new ViewHolder();
                initConvertView(convertView, holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every image and text is set again on each bind, because a recycled row still shows
            // the previous brand's content.
            if (isDoBitmapRequest()) {
                requestMainBitmap(holder, item);
                requestFeatureBitmap(holder, item);
                requestLogoBitmap(holder, item);
            } else {
                VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
                handler.displayImage(holder.brandDisplay, null, R.drawable.stub_ths, 1, 0);
            }

            setTextView(holder, item);

            return convertView;
        }

        private void requestFeatureBitmap(ViewHolder holder, SuperfanBrandBean brandBean) {

            String urlHD = brandBean.getFeatureImageUrlHD();
            String urlLD = brandBean.getFeatureImageUrlLD();
            // Hides the feature image when neither URL is present. Unlike the main and logo
            // images, HD is used first whatever the network.
            if(TextUtils.isEmpty(urlHD) && TextUtils.isEmpty(urlLD)) {
                holder.brandNew.setVisibility(View.GONE);
            } else {
                VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
                if(!TextUtils.isEmpty(urlHD)) {
                    handler.displayImage(holder.brandNew, urlHD, -1, 3, 1);
                    holder.brandNew.setVisibility(View.VISIBLE);
                } else if(!TextUtils.isEmpty(urlLD)) {
                    handler.displayImage(holder.brandNew, urlLD, -1, 3, 1);
                    holder.brandNew.setVisibility(View.VISIBLE);
                }
            }
        }

        private void setTextView(ViewHolder holder, SuperfanBrandBean item) {
            // Colours are set on every bind so that a recycled row always starts from the same
            // style.
            int textColorPrexif = context.getResources().getColor(R.color.text_color_grey);
            int textColorRange = context.getResources().getColor(R.color.text_color_red);
            holder.superfanPrefix.setTextColor(textColorPrexif);
            holder.superfanRange.setTextColor(textColorRange);
            holder.superfanSuffix.setTextColor(textColorRange);

            // The three text parts are set only when prefix, range and suffix are all non-empty;
            // otherwise they are cleared.
            if (!TextUtils.isEmpty(item.getVelronoStylePrefixTip())  && !TextUtils.isEmpty(item.getVelronoRange())
                    && !TextUtils.isEmpty(item.getVelronoStyleSuffixTip())) {
                holder.superfanPrefix.setText(Html.fromHtml(item.getVelronoStylePrefixTip()));
                holder.superfanRange.setText(Html.fromHtml(item.getVelronoRange()));
                holder.superfanSuffix.setText(Html.fromHtml(item.getVelronoStyleSuffixTip()));
            } else {
                holder.superfanPrefix.setText("");
                holder.superfanRange.setText("");
                holder.superfanSuffix.setText("");
            }
        }

        private void requestLogoBitmap(ViewHolder holder, SuperfanBrandBean brandBean) {

            String urlHD = brandBean.getLogoImageUrlHD();
            String urlLD = brandBean.getLogoImageUrlLD();
            // With no logo URL the view keeps whatever image and size it last had.
            if(TextUtils.isEmpty(urlHD) && TextUtils.isEmpty(urlLD)) {
                //EMPTY
            } else {
                VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
                if(Utils.isWifiConnection(context)) {
                    if(!TextUtils.isEmpty(urlHD)) {
                        handler.displayImage(holder.brandLogo, urlHD, -1, 3, 1);
                    } else if(!TextUtils.isEmpty(urlLD)) {
                        handler.displayImage(holder.brandLogo, urlLD, -1, 3, 1);
                    }
                } else {
                    if(!TextUtils.isEmpty(urlLD)) {
                        handler.displayImage(holder.brandLogo, urlLD, -1, 3, 1);
                    } else if(!TextUtils.isEmpty(urlHD)) {
                        handler.displayImage(holder.brandLogo, urlHD, -1, 3, 1);
                    }
                }

                // Logo sizes in raw pixels by density: a ratio above 2.0 gives 300x80, above 1.5
                // up to 2.0 gives 200x55, and 1.5 or below gives 160x44. For example, 320 dpi
                // gives 2.0 and so 200x55.
                if (pixelsPerDp > 2.0) {
                    holder.brandLogo.setLayoutParams(new RelativeLayout.LayoutParams(300, 80));
                } else if (pixelsPerDp <= 2.0 && pixelsPerDp > 1.5) {
                    holder.brandLogo.setLayoutParams(new RelativeLayout.LayoutParams(200, 55));
                } else if (pixelsPerDp <= 1.5) {
                    holder.brandLogo.setLayoutParams(new RelativeLayout.LayoutParams(160, 44));
                }
            }
        }

        private void requestMainBitmap(ViewHolder holder, SuperfanBrandBean brandBean) {

            String urlHD = brandBean.getMainImageUrlHD();
            String urlLD = brandBean.getMainImageUrlLD();
            if(TextUtils.isEmpty(urlHD) && TextUtils.isEmpty(urlLD)) {
                //EMPTY
            } else {
                // Twice the margin dimension, one for each side of the row.
                int marginInPixels = 2 * getActivity().getResources().getDimensionPixelSize(R.dimen.superfan_brands_margin);
                String imageWidthHD = brandBean.getMainImageWidthHD();
                String imageWidthLD = brandBean.getMainImageWidthLD();
                String imageHeightHD = brandBean.getMainImageHeightHD();
                String imageHeightLD = brandBean.getMainImageHeightLD();
                double ratioHD = 0.0;
                double ratioLD = 0.0;
                int actualHeightHD = 0;
                int actualHeightLD = 0;
                // The server sends sizes as strings, and these must parse as integers or parseInt
                // throws. The image is scaled to the row width, for example a 1080 px screen with
                // 40 px of margin gives 1040 px, so a 520x300 image gets ratio 2.0 and height 600.
                if(!TextUtils.isEmpty(imageWidthHD) && !TextUtils.isEmpty(imageHeightHD)) {
                    ratioHD = (double)(m_intDisplayWidth - marginInPixels)/Integer.parseInt(imageWidthHD);
                    actualHeightHD = (int)Math.ceil(Integer.parseInt(imageHeightHD)*ratioHD);
                }
                if(!TextUtils.isEmpty(imageWidthLD) && !TextUtils.isEmpty(imageHeightLD)) {
                    ratioLD = (double)(m_intDisplayWidth - marginInPixels)/Integer.parseInt(imageWidthLD);
                    actualHeightLD = (int)Math.ceil(Integer.parseInt(imageHeightLD)*ratioLD);
                }

                VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
                if(Utils.isWifiConnection(context)) {
                    if(!TextUtils.isEmpty(urlHD)) {
                        handler.displayImage(holder.brandDisplay, urlHD, R.drawable.superfan_brand_background, 3, 1);
                        // A height of 0 means the size was not given, and then the image view
                        // falls back to a square as wide as the row.
                        if(actualHeightHD != 0) {
                            holder.brandDisplay.setLayoutParams(new RelativeLayout.LayoutParams(m_intDisplayWidth - marginInPixels, actualHeightHD));
                        } else {
                            holder.brandDisplay.setLayoutParams(new RelativeLayout.LayoutParams(m_intDisplayWidth - marginInPixels, m_intDisplayWidth - marginInPixels));
                        }
                    } else if(!TextUtils.isEmpty(urlLD)) {
                        handler.displayImage(holder.brandDisplay, urlLD, R.drawable.superfan_brand_background, 3, 1);
                        if(actualHeightLD != 0) {
                            holder.brandDisplay.setLayoutParams(new RelativeLayout.LayoutParams(m_intDisplayWidth - marginInPixels, actualHeightLD));
                        } else {
                            holder.brandDisplay.setLayoutParams(new RelativeLayout.LayoutParams(m_intDisplayWidth - marginInPixels, m_intDisplayWidth - marginInPixels));
                        }
                    }
                } else {
                    if(!TextUtils.isEmpty(urlLD)) {
                        handler.displayImage(holder.brandDisplay, urlLD, R.drawable.superfan_brand_background, 3, 1);
                        if(actualHeightLD != 0) {
                            holder.brandDisplay.setLayoutParams(new RelativeLayout.LayoutParams(m_intDisplayWidth - marginInPixels, actualHeightLD));
                        } else {
                            holder.brandDisplay.setLayoutParams(new RelativeLayout.LayoutParams(m_intDisplayWidth - marginInPixels, m_intDisplayWidth - marginInPixels));
                        }
                    } else if(!TextUtils.isEmpty(urlHD)) {
                        handler.displayImage(holder.brandDisplay, urlHD, R.drawable.superfan_brand_background, 3, 1);
                        if(actualHeightHD != 0) {
                            holder.brandDisplay.setLayoutParams(new RelativeLayout.LayoutParams(m_intDisplayWidth - marginInPixels, actualHeightHD));
                        } else {
                            holder.brandDisplay.setLayoutParams(new RelativeLayout.LayoutParams(m_intDisplayWidth - marginInPixels, m_intDisplayWidth - marginInPixels));
                        }
                    }
                }
            }
        }
        /**
         * Looks up each child view once and stores the holder in the view's tag for reuse.
         */
        private void initConvertView(View convertView, ViewHolder holder) {

            holder.brandDisplay = (ImageView) convertView.findViewById(R.id.iv_brand_display);
            holder.brandLogo = (ImageView) convertView.findViewById(R.id.iv_brand_logo);
            holder.brandNew = (ImageView) convertView.findViewById(R.id.iv_brand_new);
            holder.superfanPrefix = (TextView) convertView.findViewById(R.id.tv_prefix);
            holder.superfanRange = (TextView) convertView.findViewById(R.id.tv_range_or_discount);
            holder.superfanSuffix = (TextView) convertView.findViewById(R.id.tv_suffix);

            convertView.setTag(holder);
        }

        class ViewHolder {

            ImageView brandDisplay;
            ImageView brandLogo;
            ImageView brandNew;
            TextView superfanPrefix;
            TextView superfanRange;
            TextView superfanSuffix;
        }

        public boolean isDoBitmapRequest() {
            return m_bDoBitmapRequest;
        }

        public void setDoBitmapRequest(boolean doBitmapRequest) {
            m_bDoBitmapRequest = doBitmapRequest;
        }
    }

    /**
     * Loads one page of brands for this category.
     */
    private class GetSuperfanBrandsTask extends FLGenericTask<BaseListFragment.ListData<SuperfanBrandBean>> {

        private int requestPageIndex;
        private int requestPageSize;

        /**
         * Copies the page index and size into the task so the request and the error handler see
         * the page this task was created for.
         */
        public GetSuperfanBrandsTask(Context ctx, int pageIndex, int pageSize) {
            super(ctx);
            requestPageIndex = pageIndex;
            requestPageSize = pageSize;
        }

        @Override
        protected BaseListFragment.ListData<SuperfanBrandBean> getContent() throws HttpException {

            GetSuperfanBrandsParam getSuperfanBrandsParams = new GetSuperfanBrandsParam(getActivity());
            getSuperfanBrandsParams.setPageIndex(String.valueOf(requestPageIndex));
            getSuperfanBrandsParams.setPageSize(String.valueOf(requestPageSize));
            getSuperfanBrandsParams.setCategoryId(String.valueOf(m_intCatId));

            return null;
        }


        @Override
        protected void onSuccess(BaseListFragment.ListData<SuperfanBrandBean> result) {
            // Runs updateUI, which appends the rows and advances m_intPageIndex.
            updateUI(result);
        }


        @Override
        protected void onAnyError(int code, String msg) {

            // Any error shows the message as a long toast. The page index is not advanced, so the
            // same page is requested again on the next trigger.
            VelronoToast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
            if (1 == requestPageIndex) {

            }
        }


        @Override
        protected void onTaskFinished() {
            // Hides the loading bar whether the fetch succeeded or failed.
            viewLoadingBar.setVisibility(View.GONE);
        }

        @Override
        protected void onTaskBegin() {
        }
    }

    /**
     * How many rows past the last visible one the scroll listener prefetches images for.
     */
    private static final int NUM_LOAD_IN_ADVANCE = 2;

    @Override
    public void adjustScroll(int scrollHeight) {
        // Called by the tab holder to line this list up with the shared header. A height of 0
        // leaves an already scrolled list where it is. Otherwise the first brand row, at list
        // position 1 after the header, is placed scrollHeight pixels from the top.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }
        mListView.setSelectionFromTop(1, scrollHeight);
    }


}
