/*
 * Shows keyword search results from VelronoApi.searchTaobao and sends taps on results to a product
 * page, a login screen or an app install and version check. getListData serves the first page from
 * the "data" argument when there is one; otherwise it calls the API with the keyword, the three
 * filter strings, the sort type and the "api_url" argument. onDataloaded then drops that preloaded
 * page. setFilterString, setKwd and the filter-screen result all reload through loadPage. A click
 * stores the item in itdata, and toProUrl copies its URL and id into fields, so goUrl can still
 * use them after a login round trip. The deepest visible row and the item count are logged when
 * the fragment is destroyed.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrono.android.activity.FilterActivity;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.SearchResultActivity;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.adapter.ItemAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AppModel;
import com.velrono.android.bean.ItemBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.IOnClickListener;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Taobao search result list. The first page can come from data passed in the arguments; later
 * pages and every reload are fetched through VelronoApi.
 */
public class SearchResultFragmentTaobao extends SearchResultFragmentBase {

    private String mKwd;
    /**
     * Filter strings returned by FilterActivity. goFilter splits the price one on "_". When all
     * three are empty, loadPage resets FilterActivity's static price range.
     */
    private String filterStrPrice;
    private String filterStrLocale;
    private String filterStrVendor;
    private ProgressDialog progressDialog;
    private List<AppModel> taobaoApp;
    /**
     * Item last clicked. toProUrl and doAction read it, including from dialog callbacks and from
     * the handler after the background app query.
     */
    private ItemBean itdata;
    /**
     * Target URL and id of the clicked item are kept in fields so that goUrl can use them when it
     * runs later from onActivityResult after login.
     */
    private String mTargetUrl;
    private long id_2;
    /**
     * Highest last-visible list position seen while scrolling, and the item count without the two
     * extra rows; getBrowseDepth joins both.
     */
    private int mBrowseDepth;
    private int mTotalCount;
    private ImageView btClose;
    private View rlyTips;
    // 推荐搜索首条数据要传递到自身来，自己作为首条内容
    private BaseListFragment.ListData<ItemBean> initalData;
    /**
     * Endpoint from the "api_url" argument, passed to searchTaobao on every network load.
     */
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are turned into an Intent so their values can be read as extras. When the
        // "data" extra is null, every page comes from the network.
        Intent intent = BaseSherlockActivity
                .fragmentArgumentsToIntent(getArguments());
        mKwd = intent.getStringExtra("query");
        url = intent.getStringExtra("api_url");
        initalData = (BaseListFragment.ListData<ItemBean>) intent.getSerializableExtra("data");
    }

    @Override
    protected ItemAdapter getAdapter() {
        return new ItemAdapter(getActivity(), new ArrayList<ItemBean>());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rlyTips = mRootView.findViewById(R.id.rly_tips);
        btClose = (ImageView) mRootView.findViewById(R.id.iv_close);
        // The tips panel shows only while no tips state is saved. Saving right away means it
        // appears at most once, and the close button hides it and saves again.
        if (!VelronoPerference.getTipsState(getActivity())) {
            rlyTips.setVisibility(View.VISIBLE);
            VelronoPerference.saveTipsState(getActivity());
        }
        btClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rlyTips.setVisibility(View.GONE);
                VelronoPerference.saveTipsState(getActivity());
            }
        });
        setErrorTextView(getString(R.string.msg_empty2));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports browse depth as "deepest/total"; for example, a deepest row of 14 with 22 items
        // gives "dpt=14/22".
        UserActLogCenter.onEvent(getActivity(), "app_search_result_return", "dpt=" + getBrowseDepth());
    }

    @Override
    protected String getPageTrackingcode() {
        return "FL16";
    }

    @Override
    protected BaseListFragment.ListData<ItemBean> getListData(int pageIdx, int pageSize)
            throws HttpException {
        BaseListFragment.ListData<ItemBean> data;
        // The preloaded page is used only while curPage is 0 and initalData is still set.
        // onDataloaded clears it, so a later reload of page 0 goes to the API.
        if (curPage == 0 && initalData != null) {
            data = initalData;
        } else {
            VelronoApi mApi = new VelronoApi(getActivity());
            data = mApi.searchTaobao(mKwd, filterStrLocale, filterStrPrice,
                    filterStrVendor, mSortType, pageIdx, pageSize, url);
        }
        return data;
    }

    public void setFilterString(String priceFilter, String localFilter,
            String venderFilter) {
        this.filterStrPrice = priceFilter;
        this.filterStrLocale = localFilter;
        this.filterStrVendor = venderFilter;
        // New filters restart loading through loadPage.
        loadPage();
    }

    public void setKwd(String kwd) {
        mKwd = kwd;
        loadPage();
    }

    @Override
    public void loadPage() {
        // With no filter at all, FilterActivity's static price bounds are reset to -1, so the next
        // filter screen does not start with an old range.
        if (TextUtils.isEmpty(filterStrPrice) && TextUtils.isEmpty(filterStrLocale) && TextUtils.isEmpty(filterStrVendor)) {
            FilterActivity.mTaobaoMinPrice = -1;
            FilterActivity.mTaobaoMaxPrice = -1;
        }
        
        loadNextPage(false, true, false);
    }

    @Override
    public void goFilter() {
        Intent i = new Intent(getActivity(), FilterActivity.class);
        float minP = 0;
        float maxP = 0;
        // Price bounds for the filter screen come from mExtraData first, and stay 0 if parsing
        // fails. Otherwise a price filter such as "50_10" is split and ordered, giving min 10 and
        // max 50.
        if (mExtraData != null) {
            try {
                minP = (float) Double.parseDouble(mExtraData.minPrice);
                maxP = (float) Double.parseDouble(mExtraData.maxPrice);
            } catch (Exception e) {
            }
        } else if (filterStrPrice != null) {
            String[] prices = filterStrPrice.split("_");
            float x = Float.valueOf(prices[0]);
            float y = Float.valueOf(prices[1]);
            maxP = Math.max(x, y);
            minP = Math.min(x, y);
        }
        i.putExtra("maxprice", maxP);
        i.putExtra("minprice", minP);
        i.putExtra("keyword", mKwd);
        i.putExtra("typepage", 2);
        i.putExtra("filter_vendor", filterStrVendor);
        i.putExtra("filter_price", filterStrPrice);
        i.putExtra("filter_locale", filterStrLocale);
        // Request code 2 brings the chosen filters back through onActivityResult.
        startActivityForResult(i, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the filter screen. Code 0 is the login started by toProUrl, and 16 is
        // the login started by gotoS8, which passes its URL under the "type" extra.
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    setFilterString(data.getStringExtra("filter_price"),
                            data.getStringExtra("filter_locale"),
                            data.getStringExtra("filter_vendor"));
                }
                break;
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    goUrl();
                } else {
                    VelronoToast
                            .makeText(getActivity(),
                                    getString(R.string.msg_no_auth_error),
                                    Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case 16:
                if (resultCode == Activity.RESULT_OK) {
                    // gotoS8 sent the URL to LoginActivity under "type"; it is read back here
                    // under the same key.
                    String url = data.getStringExtra("type");
                    if (!TextUtils.isEmpty(url)) {
                        ((BaseSherlockActivity) getActivity())
                                .getActivityHelper().goUrlS8(
                                        Utils.urlToLc(url, VelronoConfig.VELRONO_LC + "_search_tao"),
                                        getString(R.string.taobao_search));
                    }
                } else {
                    VelronoToast
                            .makeText(getActivity(),
                                    getString(R.string.msg_no_auth_error),
                                    Toast.LENGTH_SHORT)
                            .show();
                }
                // The activity finishes after this login result whether or not the URL was opened.
                getActivity().finish();
                break;
        }
    }

    @Override
    protected void gotoS8(String url) {
        // Opens the URL at once when login is valid. Otherwise login starts first, and request
        // code 16 in onActivityResult finishes the navigation.
        if (Utils.isUserOAuthValid()) {
            ((BaseSherlockActivity) getActivity()).getActivityHelper()
                    .goUrlS8(url, getString(R.string.taobao_search));
            getActivity().finish();
        } else {
            Intent i = new Intent(getActivity(), LoginActivity.class);
            i.putExtra("type", url);
            startActivityForResult(i, 16);
        }

    }

    @Override
    protected void onDataloaded() {
        if ((SearchResultActivity) getActivity() != null
                && (SearchResultActivity) getActivity() instanceof SearchResultActivity
                && isAdded()) {
            ((SearchResultActivity) getActivity()).onDataloaded();
        }
        // Clearing the preloaded page after each load means that later loads of page 0 use the
        // network.
        initalData = null;
    }

    /**
     * Opens mTargetUrl with id_2, after tagging the URL with Utils.urlToLc and wrapping it with
     * Utils.getAlreadyPackedAuthGoshop. Any exception is printed and nothing further happens.
     */
    private void goUrl() {
        try {
            ((BaseSherlockActivity) getActivity())
                    .getActivityHelper()
                    .goUrlNew(
                            id_2,
                            Utils.getAlreadyPackedAuthGoshop(getActivity(),
                                    Utils.urlToLc(mTargetUrl, VelronoConfig.VELRONO_LC + "_search_tao")));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void init() {
        super.init();
    }

    private String getBrowseDepth() {
        return mBrowseDepth + "/" + mTotalCount;
    }

    @Override
    protected void setDepth(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        super.setDepth(view, firstVisibleItem,
                visibleItemCount, totalItemCount);
        // mBrowseDepth only grows, so scrolling back up keeps the deepest position reached.
        int lastVisible = view.getLastVisiblePosition();
        if (lastVisible > mBrowseDepth) {
            mBrowseDepth = lastVisible;
        }

        // 隐藏加载的两条item
        mTotalCount = totalItemCount -2;
    }

    @Override
    protected void onContentItemClick(ItemBean data) {
        itdata = data;
        // When updateInfo.isSuckByTb() is true, the first click checks that the required app is
        // installed and recent enough. Success is cached in VelronoApplication.taobaoFlag, so
        // later clicks skip the check. infoFlag decides whether a confirmation dialog comes before
        // opening the product.
        if (VelronoApplication.updateInfo != null
                && VelronoApplication.updateInfo.isSuckByTb()) {
            if (VelronoApplication.taobaoFlag) {
                if (VelronoApplication.infoFlag) {
                    toProUrl();
                } else {
                    Utils.showGoTaobaoDialog(getActivity(),
                            new IOnClickListener() {

                                @Override
                                public void onClick() {
                                    toProUrl();
                                }
                            });
                }
            } else {
                progressDialog = ProgressDialog.show(getActivity(),
                        getString(R.string.check_taobao),
                        getString(R.string.search_taobao), true, false);
                // The installed-app query runs off the main thread. Its outcome is posted to
                // handler as message 0 when an app is found and 1 when none is, and the handler
                // dismisses the progress dialog.
                new Thread() {
                    @Override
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
            // Without that check, product type "2" runs the item's action, and any other type
            // opens its target URL.
            if ("2".equals(itdata.getProductType())) {
                doAction();
            } else {
                toProUrl();
            }
        }
    }

    private void doAction() {
        Utils.doAction((BaseSherlockActivity)getActivity(), itdata.getAction(), LcGroup.SF_HOT, 1);
    }

    private void toProUrl() {
        mTargetUrl = itdata.getTargeturl();
        id_2 = itdata.getId();
        // The click is logged with the item id and browse depth only when login is valid. Without
        // login, request code 0 starts login, and onActivityResult later calls goUrl with the
        // fields stored just above.
        if (Utils.isUserOAuthValid()) {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("pid", "" + id_2);
            eventData.put("dpt", getBrowseDepth());
            UserActLogCenter.onEvent(getActivity(), "search_product", eventData);
            goUrl();
        } else {
            Intent i = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(i, 0);
        }
    }
    
    /**
     * The Handler is bound to the looper of the thread that constructs the fragment, so the
     * dialogs and navigation that follow the background query run there.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    // Compares the version name of the first found app with the taobao_ver
                    // resource. When Utils.compare returns false, the low-version event is logged
                    // and showDialog runs instead of opening the product.
                    if (!Utils.compare(taobaoApp.get(0).getVersionName(),
                            getResources().getString(R.string.taobao_ver))) {
                        //低版本
                        UserActLogCenter.onEvent(getActivity(), "lowtaobao_open");
                        showDialog();
                    } else {
                        // Setting taobaoFlag lets later clicks skip the app check.
                        VelronoApplication.taobaoFlag = true;
                        if (VelronoApplication.infoFlag) {
                            toProUrl();
                        } else {
                            Utils.showGoTaobaoDialog(getActivity(),
                                    new IOnClickListener() {
                                        @Override
                                        public void onClick() {
                                            toProUrl();
                                        }
                                    });
                        }
                    }
                    break;
                case 1:
                    progressDialog.dismiss();
                    //没有淘宝
                    UserActLogCenter.onEvent(getActivity(), "notaobao_open");
                    showDialog();
                    break;
                case 2:
                    toProUrl();
                    break;
            }
            return false;
        }
    });
}
