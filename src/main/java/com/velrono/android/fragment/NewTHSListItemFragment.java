/*
 * Shows one category's products as a paged grid. When the category's zc_cid is at least 0, it also
 * shows a header holding a banner carousel, a two-column button grid and a "new today" tip.
 * initData lazily reads cached banners, buttons and the first page, then starts the network tasks.
 * GetTHSItemTask results go through updateUI, which converts them into the shared items list
 * behind thsGridAdapter. pageindex is the state they share: it is reset to 1 by pull refresh,
 * advanced by each successful page, and decides whether updateUI replaces or appends. A tap on a
 * product may first check for the Taobao app on a background thread, which reports back through
 * handler, before goUrl opens the product link or a one-button choice dialog.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.activity.NoAnimationDialogActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.ThsGridAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AppModel;
import com.velrono.android.bean.Banner;
import com.velrono.android.bean.BannerList;
import com.velrono.android.bean.EventBean;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.NineDotNineProductItemBean;
import com.velrono.android.bean.NineDotNineProductsBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.ThsCate;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.requestParam.AbstractRequestParams;
import com.velrono.android.requestParam.GetBannerParam;
import com.velrono.android.requestParam.NineDotNineProductsParam;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.IOnClickListener;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.view.BannerView;
import com.velrono.android.view.NineHeaderGridView;
import com.velrono.android.view.PullDownShowView;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTHSListItemFragment extends BaseFragment {

    /**
     * Key under which the ThsCate is read from the fragment arguments after they are converted to
     * an Intent in onCreate.
     */
    public static final String EXTRA_THS_CATE = "thscate";
    private PullDownShowView pullDownView;
    private NineHeaderGridView mHeaderGridView;
    private ThsGridAdapter thsGridAdapter;
    private View mainView;
    /**
     * Next page to request. It starts at 1, is reset to 1 by pull refresh and is incremented only
     * after a non-null page result, so updateUI sees 1 for both the cached first page and the
     * first network page.
     */
    private int pageindex = 1;
    /**
     * Page size sent with every request; onScroll also uses it to work out how many pages exist.
     */
    private int size = 40;
    /**
     * Total item count reported by the server. For example, 85 items with size 40 gives (85 + 39)
     * / 40 = 3 pages, so paging stops once pageindex reaches 4.
     */
    private int totalCnt;
    /**
     * Backing list shared by reference with thsGridAdapter. It is only cleared and appended in
     * place, never reassigned, so the adapter keeps seeing the same list.
     */
    private List<ItemTHSBean> items = new ArrayList<ItemTHSBean>();
    private GetTHSItemTask getTHSItemTask;
    private View listLoadingBar;
    /**
     * True once initData has started a load; together with isPrepared and isVisible it keeps the
     * load lazy and runs it once unless the list is still empty.
     */
    private boolean initFalg = false;
    private ProgressDialog progressDialog;
    /**
     * Written by the background lookup thread in itemClick and read by handler case 0 after that
     * thread posts its message.
     */
    private List<AppModel> taobaoApp;
    private BannerView mBannerView;
    private GetBannerTask mGetBannerTask;
    private BannerList mBannerList;
    private BannerList mButtonList;
    private GetButtonTask mGetButtonTask;
    private ImageView mDirectorView;
    /**
     * Set at the end of onCreateView; initData does nothing before then because the views it fills
     * do not exist yet.
     */
    private boolean isPrepared;
    private boolean isVisible;
    /**
     * Last tapped product. It is kept so that toTaobao, goUrl and onViewClicked can use it later,
     * after the Taobao check, a dialog or an activity result.
     */
    private ItemTHSBean mItemTHSBean;
    private ThsCate mThsCate;
    private View headView;
    private HeadGridAdapter headerAdapter;
    private GridView headGrid;
    private TangFontTextView headTxt;
    private String todayNewTip;//今日上新提示
    /**
     * Makes the disk cache read happen only once per fragment instance, even when initData runs
     * again for an empty list.
     */
    private boolean hasLoadCache;
    /**
     * Receives the result of the installed-app lookup started in itemClick: 0 means the Taobao app
     * was found, 1 means it was not found, and 2 goes straight to toTaobao.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {// 检查到有安装淘宝
                    progressDialog.dismiss();
                    // Compares the installed app's version name with the version in resources.
                    // When the compare returns false, the low-version event is logged, the dialog
                    // is shown and the link is not opened.
                    if (!Utils.compare((taobaoApp.get(0)).getVersionName(),
                            getResources().getString(R.string.taobao_ver))) {// 淘宝版本不一致
                        UserActLogCenter.onEvent(getActivity(), "lowtaobao_open");
                        showDialog();
                        break;
                    }
                    // Remembering the app check means later taps in itemClick skip the background
                    // lookup.
                    VelronoApplication.taobaoFlag = true;
                    // With infoFlag set, the link opens at once; otherwise the go-to-Taobao dialog
                    // is shown and its confirm button calls toTaobao.
                    if (VelronoApplication.infoFlag) {
                        toTaobao();
                    } else {
                        Utils.showGoTaobaoDialog(getActivity(),
                                new IOnClickListener() {

                                    @Override
                                    public void onClick() {
                                        toTaobao();
                                    }
                                });
                    }
                    break;
                }
                case 1: {// 没有安装淘宝
                    progressDialog.dismiss();
                    UserActLogCenter.onEvent(getActivity(), "notaobao_open");
                    showDialog();
                    break;
                }
                case 2: {
                    toTaobao();
                    break;
                }
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a ThsCate. mThsCate is used without null checks everywhere in
        // this class.
        mThsCate = (ThsCate) BaseSherlockActivity.fragmentArgumentsToIntent(getArguments())
                .getSerializableExtra(EXTRA_THS_CATE);
        // The third argument tells the adapter whether this category shows the header (zc_cid >=
        // 0).
        thsGridAdapter = new ThsGridAdapter(getActivity(), items,
                mThsCate.getZc_cid() >= 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.custom_list_fragment, container,
                false);

        // Scroll-to-top button. onScroll hides or shows it depending on position and scroll
        // direction.
        mDirectorView = (ImageView) mainView.findViewById(R.id.list_directbutton);
        mDirectorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHeaderGridView.setSelection(0);
            }
        });
        pullDownView = (PullDownShowView) mainView.findViewById(R.id.pulldownview);
        mHeaderGridView = (NineHeaderGridView) mainView.findViewById(R.id.gv_list);
        // Pull refresh sets pageindex back to 1, so the next result replaces the list instead of
        // being appended. It reloads the header data when there is a header, and requests page 1
        // with isRefresh true, which cancels any page load still running.
        pullDownView.setUpdateHandle(new PullDownShowView.UpdateHandle() {

            @Override
            public void onUpdate() {
                pageindex = 1;
                if (mThsCate.getZc_cid() >= 0) {
                    loadBanner();
                    loadButton();
                    loadNextPage(true);
                } else {
                    loadNextPage(true);
                }

            }
        });
        // The header is built only for zc_cid >= 0. Otherwise mBannerView, headGrid, headerAdapter
        // and headTxt stay null, which is why updateBanner, updateHeadText, onResume and onPause
        // check them.
        if (mThsCate.getZc_cid() >= 0) {
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            headView = mInflater.inflate(R.layout.view_nine_gridview_header, null);
            mBannerView = (BannerView) headView.findViewById(R.id.banner1);
            mBannerView.setLc(LcGroup.ALBUM_99);
            mBannerView.setDefaultBgResId(R.drawable.banner_bg);
            mBannerView.setEventBean(new EventBean("app_99_banner_click"));
            // At first creation mBannerList may still be null; initData fills it from cache later
            // and updateBanner pushes it in.
            mBannerView.updateView(mBannerList);

            headGrid = (GridView) headView.findViewById(R.id.banner_grid);
            headerAdapter = new HeadGridAdapter(getActivity());
            headGrid.setAdapter(headerAdapter);
            headTxt = (TangFontTextView) headView.findViewById(R.id.banner_txt);

            // The header is added before setAdapter, which is the order header grids need so the
            // adapter can be wrapped.
            mHeaderGridView.addHeaderView(headView, null, true);

        }
        mHeaderGridView.setAdapter(thsGridAdapter);

        mHeaderGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Looks the item up through the grid's own adapter rather than thsGridAdapter,
                // because positions here include any header rows.
                ItemTHSBean thsdata = (ItemTHSBean) parent.getAdapter().getItem(position);
                itemClick(thsdata);

            }
        });

        mHeaderGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // State kept between scroll callbacks: the last visible index from the previous
            // onScroll, the current direction, and the latest scroll state so that prefetching can
            // be skipped while flinging.
            int preLastIndex;
            int visibleLastIndex;
            boolean toBottom = true;
            int mScrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                // lastIndex equals the adapter's item count. The check below only logs; the next
                // page is loaded from onScroll.
                final int itemsLastIndex = thsGridAdapter.getCount() - 1; // 数据集最后一项的索引
                final int lastIndex = itemsLastIndex + 1;
                if ((getTHSItemTask == null
                        || getTHSItemTask.getStatus() != AsyncTask.Status.RUNNING)
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && visibleLastIndex == lastIndex) {
                    VelronoLog.d("BaseListFragment", "visibleLastIndex:"
                            + visibleLastIndex);
                }

                // 高速滑动时不调用处理图片显示的函数,停止滑动再执行
                switch (scrollState) {
                    // 停止滑动
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // When a fling ends, fast-scroll is turned off and the adapter is
                        // notified, so rows drawn during the fling are redrawn.
                        if (thsGridAdapter != null
                                && thsGridAdapter.isFastScroll()) {
                            thsGridAdapter.setFastScroll(false);
                            thsGridAdapter.notifyDataSetChanged();
                        }
                        break;
                    // 间断滑动，即停即动作
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (thsGridAdapter != null) {
                            thsGridAdapter.setFastScroll(false);
                        }
                        break;
                    // 持续滑动，高速滑动
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        if (thsGridAdapter != null) {
                            thsGridAdapter.setFastScroll(true);
                        }
                        break;
                    default:
                        if (thsGridAdapter != null) {
                            thsGridAdapter.setFastScroll(false);
                        }
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Absolute grid position of the last visible cell, counting header rows.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
                if (visibleLastIndex > 0
                        && (visibleLastIndex > preLastIndex)) {
                    //向下
                    toBottom = true;
                }
                if (visibleLastIndex > 0
                        && (visibleLastIndex < preLastIndex)) {
                    //向上
                    toBottom = false;
                }
                // Images are prefetched only while moving down and not flinging.
                if (visibleLastIndex > 0
                        && (visibleLastIndex > preLastIndex)
                        && mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        ) {

                    int realVisibleLastIndex = visibleLastIndex;
                    int realTotalItemCount = totalItemCount;
                    // With a header, 2 is subtracted from both values so that the positions line
                    // up with thsGridAdapter indices.
                    if (mHeaderGridView.getHeaderViewCount() > 0) {
                        realVisibleLastIndex = visibleLastIndex - 2;
                        realTotalItemCount = totalItemCount - 2;
                    }

                    // Prefetch runs only when at least 4 items lie past the last visible one, and
                    // end then always comes out as last + 5. For example, with 40 items and last
                    // visible index 20, items 21 to 24 are fetched.
                    if (realTotalItemCount - 1 >= realVisibleLastIndex + 4) {// 当加载到最后一个的时,不再进行加载
                        // 预加载后面几项的图片
                        int end = realTotalItemCount
                                - (realVisibleLastIndex + 1) > 4 ? realVisibleLastIndex + 5
                                : realTotalItemCount;
                        for (int i = realVisibleLastIndex + 1; i < end; i++) {
                            ItemTHSBean item = (ItemTHSBean) thsGridAdapter
                                    .getItem(i);
                            VelronoBitmapHandler hander = new VelronoBitmapHandler(getActivity());
                            // Each prefetch uses a new bitmap handler, passing the product
                            // thumbnail and the literal 3.
                            hander.downloadImage(item.getThumb(), 3);

                        }
                    }
                }
                // The scroll-to-top button is hidden at the top and while scrolling down, and
                // shown only when scrolling up away from the top.
                if (firstVisibleItem == 0) {
                    mDirectorView.setVisibility(View.INVISIBLE);
                } else if (toBottom) {
                    mDirectorView.setVisibility(View.INVISIBLE);
                } else {
                    mDirectorView.setVisibility(View.VISIBLE);
                }
                preLastIndex = visibleLastIndex;

                // The next page loads when the last cell is visible, no page task is running,
                // pageindex is still within the page count and the list is not empty. An empty
                // first screen therefore does not start paging from the scroll listener.
                if ((getTHSItemTask == null || getTHSItemTask.getStatus() != AsyncTask.Status.RUNNING)
                        && firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (pageindex != 0 && pageindex <= (totalCnt + size - 1) / size
                            && items.size() > 0) {
                        // 下载下一页

                        loadNextPage(false);

                    }
                }
            }
        });
        // isPrepared is set before initData is called, so a fragment that became visible before
        // its view existed loads now.
        isPrepared = true;
        initData();
        return mainView;
    }

    public void onResume() {
        super.onResume();
        // Banner lifecycle calls are forwarded only when the header was built.
        if (mBannerView != null) {
            mBannerView.onResume();
        }
    }

    public void onPause() {
        super.onPause();
        if (mBannerView != null) {
            mBannerView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Drops queued lookup results so that handler does not dismiss dialogs or open links after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initData() {
        // Runs only with the view built and the fragment visible, and then only the first time or
        // while the list is still empty, which lets a fragment shown again with no products retry.
        if (isPrepared && isVisible && (!initFalg || items == null || items.size() == 0)) {
            if (!hasLoadCache) {
                hasLoadCache = true;
                // Cached banners and buttons are read under the same position keys that the two
                // header tasks request.
                mBannerList = BannerList.readFromFileByPos(getActivity(), "9k9index");
                mButtonList = BannerList.readFromFileByPos(getActivity(), "9k9buttonindex");
                String jsonData;
                // The cache file name is the literal "nullnull", then the category id, then
                // "ndn_buffer.txt"; for id 3 that is "nullnull3ndn_buffer.txt".
                String preFix = "null" + "null" + mThsCate.getId();
                jsonData = VelronoLocalEngine.getInstance(getActivity()).getNineDotNineDataInternal(preFix + "ndn_buffer.txt");
                // A parse failure leaves dataBean null, and updateUI(null) then only refreshes the
                // header tip and leaves the list untouched.
                if (!TextUtils.isEmpty(jsonData)) {
                    NineDotNineProductsBean dataBean = null;
                    try {
                        JSONObject jsonObj = new JSONObject(jsonData);
                        dataBean = NineDotNineProductsBean.parseJson(jsonObj);
                    } catch (HttpException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // pageindex is still 1 here, so the cached products replace the list. The
                    // first network page later replaces them again rather than duplicating them.
                    updateUI(dataBean);
                } else {
                    updateUI(null);
                }
            }
            // Banners and buttons are requested here only when the header exists (zc_cid >= 0).
            if (mThsCate.getZc_cid() >= 0) {
                loadBanner();
                loadButton();
                // A non-refresh request, so preLocal is set on the request parameters.
                loadNextPage(false);
            } else {
                loadNextPage(false);
            }
            initFalg = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calls that arrive before onCreateView do nothing in initData because isPrepared is still
        // false; onCreateView calls initData again.
        if (getUserVisibleHint()) {
            isVisible = true;
            initData();
        } else {
            isVisible = false;
        }
    }

    private void loadBanner() {
        // A new task instance is created for each run, since an AsyncTask can run only once. A
        // request made while one is running is dropped.
        if (mGetBannerTask == null
                || mGetBannerTask.getStatus() != AsyncTask.Status.RUNNING) {
            mGetBannerTask = new GetBannerTask(getActivity());
            mGetBannerTask.execute2();
        }
    }

    private void loadButton() {
        if (mGetButtonTask == null
                || mGetButtonTask.getStatus() != AsyncTask.Status.RUNNING) {
            mGetButtonTask = new GetButtonTask(getActivity());
            mGetButtonTask.execute2();
        }
    }

    /**
     * A call made while a page load is running is dropped, except a refresh, which cancels the
     * running task and starts anew.
     */
    public void loadNextPage(boolean isRefresh) {
        if (isRefresh || getTHSItemTask == null
                || getTHSItemTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (isRefresh) {
                Utils.cancelTask(getTHSItemTask);
            }
            // The task takes a copy of pageindex and the page size when it is created, so later
            // changes to pageindex do not alter this request.
            getTHSItemTask = new GetTHSItemTask(getActivity(), pageindex,
                    size, isRefresh);
            getTHSItemTask.execute2();
        }
    }


    /**
     * Fills the header from mBannerList and mButtonList. Each part checks its own data, so this
     * can run after either header task finishes, in any order.
     */
    private void updateBanner() {
        if (getActivity() == null) {
            return;
        }
        if (mBannerList != null) {
            if (mBannerView != null) {
                mBannerView.updateView(mBannerList);
                mBannerView.onResume();
            }
        }
        if (mButtonList != null && headerAdapter != null && headGrid != null) {
            List<Banner> banners = mButtonList.getBannerList();
            headerAdapter.update(banners);
            // The button grid height is set by hand from the button count. For example, 5 buttons
            // give rows at 0, 2 and 4, so the height is top padding + 3 × button height + 2 ×
            // spacing.
            int totalHeight = 0;
            int height = getActivity().getResources().getDimensionPixelSize(R.dimen.nine_height_home_button);
            if (headerAdapter.getCount() > 0) {
                totalHeight += headGrid.getPaddingTop();
            }
            int verticalSpacing = getResources().getDimensionPixelSize(R.dimen.letter_padding_left);

            // 两列排列，按行累加高度
            for (int i = 0; i < headerAdapter.getCount(); i++) {
                if (i % 2 == 0) {
                    totalHeight += height;
                    if (i / 2 > 0) {
                        totalHeight += verticalSpacing;
                    }
                }
            }
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) headGrid.getLayoutParams();
            param.height = totalHeight;
            headGrid.setLayoutParams(param);
        }
    }


    /**
     * Adapter for the header's button grid; each button banner is shown as a rounded image. items
     * stays null until update is called, and getCount then returns 0.
     */
    public class HeadGridAdapter extends BaseAdapter {

        private List<Banner> items;
        private Context context;

        public HeadGridAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void update(List<Banner> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getView relies on items being set, which holds whenever getCount is above zero.
            final Banner banner = items.get(position);
            if (banner == null) {
                return null;
            }
            String url = banner.getImage_url();
            // A recycled view is reused only if it is an ImageView. New views get a smaller width
            // when SCREEN_WIDTH is below 720.
            if (convertView == null || !(convertView instanceof ImageView)) {
                convertView = new ImageView(context);
                ((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
                convertView.setBackgroundResource(R.drawable.bg_round_corner_small);
                int width = context.getResources().getDimensionPixelSize(R.dimen.nine_width_home_button);
                if (VelronoApplication.SCREEN_WIDTH < 720) {
                    width = context.getResources().getDimensionPixelSize(R.dimen.nine_width_home_button_small);
                }
                int height = context.getResources().getDimensionPixelSize(R.dimen.nine_height_home_button);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
                convertView.setLayoutParams(params);
            }
            VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
            handler.displayFullRoundImage((ImageView) convertView, url, -1,
                    Utils.dip2px(getActivity(), 5.0f));
            // The click listener is set again on every bind, so a recycled view always acts on the
            // banner for its current position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SuperfanActionBean action = banner.getAction();
                    if (action != null) {
                        // The context passed in must be a BaseSherlockActivity, because it is cast
                        // here.
                        Utils.doAction((BaseSherlockActivity) context, action, LcGroup.ALBUM_99);
                        UserActLogCenter.onEvent(getActivity(), "app_99_button_click", action.getLink());

                    }
                }
            });
            return convertView;

        }

    }

    /**
     * Colors the first run of digits in todayNewTip with 0xFFFC8900. For "New today: 120", the
     * span covers "120". With no tip the text view is hidden.
     */
    private void updateHeadText() {
        if (!TextUtils.isEmpty(todayNewTip) && headTxt != null) {
            String regEx = "\\d+";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(todayNewTip);
            String spanningStr = todayNewTip;
            SpannableString sp = new SpannableString(spanningStr);
            // 高亮提示中的数字
            if (m.find()) {
                String num = m.group();
                sp.setSpan(new ForegroundColorSpan(0xFFFC8900), spanningStr.indexOf(num), spanningStr
                        .indexOf(num) + num.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            headTxt.setText(sp);
            headTxt.setVisibility(View.VISIBLE);
        } else if (headTxt != null) {
            headTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Converts a server page into ItemTHSBean rows, tagging each row with the category id and the
     * total count. It is called from the cache read, the showCache callback and onSuccess, all on
     * the UI thread.
     */
    private void updateUI(NineDotNineProductsBean bean) {
        if (getActivity() == null) {
            return;
        }
        BaseListFragment.ListData<ItemTHSBean> products = null;
        if (bean != null) {
            todayNewTip = bean.getTodayNewTip();
            List<NineDotNineProductItemBean> itemBeanList = bean.itemBeanList;
            if (itemBeanList != null) {
                List<ItemTHSBean> productList = new ArrayList<ItemTHSBean>();
                for (NineDotNineProductItemBean itemBean : itemBeanList) {
                    ItemTHSBean item = ItemTHSBean.thsBeanAdapter(itemBean);
                    item.setCatId(mThsCate.getId());
                    item.setTotal_count(bean.getTotalCnt());
                    productList.add(item);
                }
                products = new BaseListFragment.ListData<ItemTHSBean>(bean.getTotalCnt(), productList);
            }
        }
        // The header text is refreshed even when bean is null, so a tip read earlier stays on
        // screen.
        updateHeadText();
        if (products != null && thsGridAdapter != null) {
            // Page 1 replaces the list and later pages are appended. Because pageindex changes
            // only after onSuccess, the cached first page and the network first page both replace
            // the list.
            if (pageindex == 1) {
                items.clear();
            }
            totalCnt = products.getTotalCnt();
            if (products.getDataset() != null) {
                items.addAll(products.getDataset());
            }
            thsGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the header carousel. mBannerView is used without a null check, so the task is only
     * started when the header exists.
     */
    private class GetBannerTask extends FLGenericTask<BannerList> {

        public GetBannerTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected BannerList getContent() throws HttpException {
            GetBannerParam params = new GetBannerParam(ctx);
            params.setPos("9k9index");
            return VelronoApi.getInstance(ctx).getBanners(params);
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onTaskFinished() {
        }

        @Override
        protected void onSuccess(BannerList result) {
            if (result != null && result.getBannerList() != null
                    && !result.getBannerList().isEmpty()) {
                // If the server marks the banners as not to be shown, the view is hidden and
                // mBannerList keeps its earlier, possibly cached, value.
                if (!result.isNeedShow()) {
                    mBannerView.setVisibility(View.GONE);
                } else {
                    mBannerView.setVisibility(View.VISIBLE);
                    mBannerList = result;
                    // When gethDw returns 0, the list is given 0.3125 before it reaches the banner
                    // view.
                    if (mBannerList.gethDw() == 0) {
                        mBannerList.sethDw(0.3125f);
                    }
                }
            } else {
                mBannerView.setVisibility(View.GONE);
            }
            updateBanner();
        }

        @Override
        protected void onAnyError(int code, String msg) {
            mBannerView.setVisibility(View.GONE);

        }
    }

    /**
     * Loads the header buttons. Any non-null result replaces mButtonList, even one with an empty
     * list; an error leaves the grid as it was.
     */
    private class GetButtonTask extends FLGenericTask<BannerList> {

        public GetButtonTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected BannerList getContent() throws HttpException {
            GetBannerParam params = new GetBannerParam(ctx);
            params.setPos("9k9buttonindex");
            return VelronoApi.getInstance(ctx).getBanners(params);
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onTaskFinished() {
        }

        @Override
        protected void onSuccess(BannerList result) {
            if (result != null) {
                mButtonList = result;
                headGrid.setVisibility(View.VISIBLE);
            } else {
                headGrid.setVisibility(View.GONE);
            }
            updateBanner();
        }

        @Override
        protected void onAnyError(int code, String msg) {
        }
    }

    /**
     * Loads one page of products for the category with the page number and size it was created
     * with.
     */
    private class GetTHSItemTask extends FLGenericTask<NineDotNineProductsBean> {

        private int requestPageIdx;
        private int requestPageSize;
        private boolean isrefresh;

        public GetTHSItemTask(Context ctx, int pageIdx, int pageSize, boolean isRefresh) {
            super(ctx);
            requestPageIdx = pageIdx;
            requestPageSize = pageSize;
            isrefresh = isRefresh;
        }

        @Override
        protected NineDotNineProductsBean getContent() throws HttpException {
            NineDotNineProductsParam param = new NineDotNineProductsParam(ctx);
            param.setCid("" + mThsCate.getId());
            param.setPidx(String.valueOf(requestPageIdx));
            param.setPsize(""+requestPageSize);
            // preLocal is set only for non-refresh loads. The cache callback is posted to the UI
            // thread because updateUI touches views and the shared items list.
            param.setPreLocal(!isrefresh);
            param.setCallBack(new AbstractRequestParams.CallBack() {
                @Override
                public void showCache(final Object obj) {
                    if(obj instanceof NineDotNineProductsBean&&getActivity()!=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUI((NineDotNineProductsBean) obj);
                            }
                        });

                    }
                }
            });
            return VelronoBusiness.getInstance(ctx).getNineDotNineProducts(param);
        }

        @Override
        public void onAnyError(int code, String msg) {
            // A failure only shows a toast. pageindex is unchanged, so the next scroll to the
            // bottom asks for the same page again.
            VelronoToast.makeText(ctx, msg, 1).show();
        }

        @Override
        protected void onSuccess(NineDotNineProductsBean result) {
            if (result != null) {
                updateUI(result);
                // pageindex moves on only after a non-null result, which onScroll then compares
                // with the page count.
                pageindex++;
            }
        }

        @Override
        protected void onTaskBegin() {
            if (isAdded()) {
                // The activity progress bar is shown only for pages after the first. Pull refresh
                // and first loads rely on the pull-down view instead.
                if (pageindex > 1) {
                    ((BaseSherlockActivity) getActivity()).showProgressBar();
                }
            }
        }

        @Override
        protected void onTaskFinished() {
            if (isAdded()) {
                ((BaseSherlockActivity) getActivity()).hideProgressBar();
            }
            // The pull-down view is told the update has ended whatever the outcome, stamped with
            // the current date.
            pullDownView.endUpdate(VelronoUtils.getNowDate());
        }

    }

    /**
     * Opens a tapped product. The Taobao app check runs only when updateInfo asks for it, and is
     * skipped once taobaoFlag is set.
     */
    private void itemClick(ItemTHSBean thsdata) {
        mItemTHSBean = thsdata;
        if (VelronoApplication.updateInfo != null && VelronoApplication.updateInfo.isSuckByTb()) {
            if (VelronoApplication.taobaoFlag) {
                if (VelronoApplication.infoFlag) {

                    toTaobao();

                } else {
                    Utils.showGoTaobaoDialog(getActivity(), new IOnClickListener() {

                        @Override
                        public void onClick() {
                            toTaobao();

                        }
                    });
                }
            } else {
                // Shows a progress dialog that cannot be cancelled, then queries installed apps on
                // a new thread. The thread posts 0 or 1 to handler, and handler dismisses the
                // dialog.
                progressDialog = ProgressDialog.show(
                        getActivity(),
                        getString(R.string.check_taobao),
                        getString(R.string.search_taobao), true, false);
                new Thread() {
                    public void run() {
                        taobaoApp = Utils.queryAppInfo(getActivity());
                        if (taobaoApp.size() > 0) {
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }.start();
            }
        } else {
            toTaobao();
        }

    }


    /**
     * Does nothing until a product has been tapped.
     */
    public void toTaobao() {

        if (mItemTHSBean != null) {
            goUrl();
        }
    }

    /**
     * Action type 2 opens the link directly. Any other type shows a dialog built from the first
     * choice only. With no action, or an empty choice list, nothing happens.
     */
    private void goUrl() {
        if (mItemTHSBean != null) {
            if (mItemTHSBean.actionBean != null) {
                if (mItemTHSBean.actionBean.type == 2) {
                    onViewClicked(mItemTHSBean.actionBean.link, getActivity());
                } else {
                    List<NineDotNineProductItemBean.ActionBean.ChoiceBean> choiceList = mItemTHSBean.actionBean.choiceBeanList;
                    if (choiceList == null || choiceList.isEmpty()) {
                        return;
                    }
                    NineDotNineProductItemBean.ActionBean.ChoiceBean bean = choiceList.get(0);
                    showChoiceDialog(bean.name, bean.link, mItemTHSBean.actionBean.info);
                }
            }
        }
    }

    /**
     * Hands the layout and its clickable ids to NoAnimationDialogActivity before starting it. Only
     * the bottom button responds: it opens the link and finishes the dialog activity. When info or
     * name is empty, the layout's default text is kept.
     */
    protected void showChoiceDialog(String name, final String link, String info) {
        View layoutAction = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_dialog_with_one_button, null);
        TangFontTextView tvInfo = (TangFontTextView) layoutAction
                .findViewById(R.id.tv_superfan_presell_hint);
        TangFontTextView tvBottom = (TangFontTextView) layoutAction.findViewById(R.id.tv_bottom_button);
        if (!TextUtils.isEmpty(info)) {
            tvInfo.setText(info);
        }
        if (!TextUtils.isEmpty(name)) {
            tvBottom.setText(name);
        }
        int[] viewId = new int[]{R.id.rl_bottom_button};

        NoAnimationDialogActivity.initDialog(layoutAction, viewId, new NoAnimationDialogActivity.OnClickDialogListener() {

            @Override
            public void onClickDialog(View view, Activity activity) {
                if (view.getId() == R.id.rl_bottom_button) {
                    onViewClicked(link, getActivity());
                    activity.finish();
                }
            }
        });
        getActivity().startActivity(new Intent(getActivity(), NoAnimationDialogActivity.class));

    }

    private void onViewClicked(String link, Context context) {
        // Without a server lc, one is built from the shop and category: shopId "712" gets "_tao_",
        // and any other gets "_b2c_". For category 3 that gives VELRONO_LC +
        // "_home_taohuasuan_b2c_3".
        String lc = mItemTHSBean.getLc();
        if (TextUtils.isEmpty(lc)) {

            if ("712".equals(mItemTHSBean.shopId)) {
                lc = VelronoConfig.VELRONO_LC + "_home_taohuasuan_tao_" + mThsCate.getId();
            } else {
                lc = VelronoConfig.VELRONO_LC + "_home_taohuasuan_b2c_" + mThsCate.getId();
            }

        }


        // sClick is passed only when the product has an action bean; otherwise null is sent.
        if (mItemTHSBean.actionBean != null) {
            Utils.doGenDan((BaseSherlockActivity) getActivity(), mItemTHSBean.shopId,
                    mItemTHSBean.getId(), link, mItemTHSBean.actionBean.sClick, lc, true);
        } else {
            Utils.doGenDan((BaseSherlockActivity) getActivity(), mItemTHSBean.shopId,
                    mItemTHSBean.getId(), link, null, lc, true);
        }
    }

    /**
     * Reads the id from the ThsCate taken from the arguments.
     */
    public int getCatId() {
        return mThsCate.getId();
    }

    /**
     * Changes the id on the shared ThsCate, so later page requests and the cache file name use the
     * new id.
     */
    public void setCatId(int catId) {
        mThsCate.setId(catId);
    }


    /**
     * Request code 0 opens the remembered product again when the result is OK, and shows a
     * no-authorization toast otherwise.
     */
    public void onCustomActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    goUrl();
                } else {
                    VelronoToast.makeText(getActivity(), getString(R.string.msg_no_auth_error),
                            0).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void cancelTask() {
        // Besides the base class cancellation, the banner, button and page tasks are all
        // cancelled.
        super.cancelTask();
        Utils.cancelTask(mGetBannerTask);
        Utils.cancelTask(mGetButtonTask);
        Utils.cancelTask(getTHSItemTask);

    }
}
