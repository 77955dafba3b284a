package com.velrono.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.velrono.android.activity.ZhuanChangActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.ThsGridAdapter;
import com.velrono.android.bean.Banner;
import com.velrono.android.bean.BannerList;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.requestParam.GetZcBannerParam;
import com.velrono.android.requestParam.GetZhuanChangParam;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.view.BannerView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 专场详情（album99）：专场的 banner（9/zhuanchang.htm）和分页的商品格子（getZhuanchangItems）。
 * 专场名来自接口的 detail，交给 ZhuanChangActivity 作标题。点商品按它的 action 跟单打开。
 */
public class ZcDetailFragment extends BaseFragment {

    public static final String EXTRA_BANNER = "extra_banner_event";

    private static final int REQUEST_LOGIN = 0;

    private BannerView mBannerView;
    private GridView mGridView;
    private TextView mTvEmpty;
    private ThsGridAdapter mAdapter;
    private final List<ItemTHSBean> mItems = new ArrayList<ItemTHSBean>();
    private int mZcId;
    private int mPage;
    private int mPageCount = 1;
    private ItemTHSBean mCurrentItem;
    private GetBannerTask mBannerTask;
    private GetItemsTask mItemsTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        Banner banner = args == null ? null : (Banner) args.getSerializable(EXTRA_BANNER);
        if (banner != null) {
            mZcId = banner.getZcId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.scr_fragment_zc_detail, container, false);
        mBannerView = (BannerView) rootView.findViewById(R.id.zc_banner);
        mBannerView.setLc(LcGroup.ALBUM_99);
        mGridView = (GridView) rootView.findViewById(R.id.zc_grid);
        mTvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
        mAdapter = new ThsGridAdapter(getActivity(), mItems, false);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCurrentItem = (ItemTHSBean) parent.getAdapter().getItem(position);
                openItem();
            }
        });
        mGridView.setOnScrollListener(new ThsGridAdapter.PagingScrollListener(mAdapter) {
            @Override
            protected void onScrolledToEnd() {
                loadPage(mPage + 1);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBannerTask = new GetBannerTask(getActivity());
        mBannerTask.execute2();
        if (mItems.isEmpty()) {
            mPage = 0;
            mPageCount = 1;
            loadPage(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mBannerView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBannerView.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 跟单前要求登录：登录成功后重新打开刚才点的商品
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            openItem();
        }
    }

    private void openItem() {
        if (getActivity() != null) {
            Utils.doGenDan((BaseSherlockActivity) getActivity(), mCurrentItem, LcGroup.ALBUM_99);
        }
    }

    private void loadPage(int page) {
        if (page > mPageCount || (mItemsTask != null && mItemsTask.getStatus() != AsyncTask.Status.FINISHED)) {
            return;
        }
        mItemsTask = new GetItemsTask(getActivity(), page);
        mItemsTask.execute2();
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
        Utils.cancelTask(mBannerTask);
        Utils.cancelTask(mItemsTask);
    }

    private class GetBannerTask extends FLGenericTask<BannerList> {

        public GetBannerTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected BannerList getContent() throws HttpException {
            GetZcBannerParam param = new GetZcBannerParam(ctx);
            param.setAid(String.valueOf(mZcId));
            return VelronoApi.getInstance(ctx).getZcBanner(param);
        }

        @Override
        protected void onSuccess(BannerList result) {
            if (!isAdded()) {
                return;
            }
            if (result != null && result.getBannerList() != null && !result.getBannerList().isEmpty()) {
                mBannerView.setVisibility(View.VISIBLE);
                mBannerView.updateView(result);
            } else {
                mBannerView.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onTaskFinished() {
        }
    }

    private class GetItemsTask extends FLGenericTask<BaseListFragment.ListData<ItemTHSBean>> {

        private int page;

        public GetItemsTask(Context ctx, int page) {
            super(ctx);
            this.page = page;
        }

        @Override
        protected BaseListFragment.ListData<ItemTHSBean> getContent() throws HttpException {
            GetZhuanChangParam param = new GetZhuanChangParam(ctx);
            param.setAid(String.valueOf(mZcId));
            param.setPidx(String.valueOf(page));
            return VelronoBusiness.getInstance(ctx).getZhuanChang(param);
        }

        @Override
        protected void onSuccess(BaseListFragment.ListData<ItemTHSBean> result) {
            if (!isAdded()) {
                return;
            }
            mPage = page;
            mPageCount = result.getTotalCnt();
            if (result.getDataset() != null) {
                mItems.addAll(result.getDataset());
            }
            mAdapter.notifyDataSetChanged();
            mTvEmpty.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
            if (page == 1 && !TextUtils.isEmpty(result.getJsonExtra())
                    && getActivity() instanceof ZhuanChangActivity) {
                try {
                    JSONObject detail = new JSONObject(result.getJsonExtra());
                    ((ZhuanChangActivity) getActivity()).setTitle(detail.optString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
            if (!isAdded()) {
                return;
            }
            mPageCount = mPage;
            mTvEmpty.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void onTaskBegin() {
            if (isAdded()) {
                ((BaseSherlockActivity) getActivity()).showProgressBar();
            }
        }

        @Override
        protected void onTaskFinished() {
            if (isAdded()) {
                ((BaseSherlockActivity) getActivity()).hideProgressBar();
            }
        }
    }
}
