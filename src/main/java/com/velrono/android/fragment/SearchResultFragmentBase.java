/*
 * Base for search result list fragments that keeps the sort type and loads the first page once.
 * When the host activity is created, onActivityCreated calls its initPage and then init, which
 * calls loadPage only on its first call. setSortType loads again on every call, while
 * setSortTypeNoLoad only stores the value.
 */
package com.velrono.android.fragment;

import android.os.Bundle;

import com.velrono.android.activity.SearchResultActivity;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.adapter.ItemAdapter;
import com.velrono.android.bean.ItemBean;

public abstract class SearchResultFragmentBase extends BaseListFragment<ItemBean, ItemAdapter>  {
    
    /**
     * 品牌过滤字符串定义
     */
    public static final String FILTER_STRING_BRAND = "filter_brand";
    
    /**
     * 商家过滤字符串定义
     */
    public static final String FILTER_STRING_VENDOR = "filter_vendor";
    
    /**
     * 出售区域过滤字符串定义
     */
    public static final String FILTER_STRING_LOCALE = "filter_locale";
    
    /**
     * 价格区间过滤字符串定义
     */
    public static final String FILTER_STRING_PRICE = "filter_price";

	protected String mSortType;

    /**
     * Set after init's first loadPage so later init calls do nothing.
     */
    private boolean bLoaded;
	
	/**
	 * 设置排序类型
	 */
    public void setSortType(String sortType) {
    	mSortType = sortType;
    	// 加载第一页
    	loadPage();
    }
    
    /**
     * 只设置排序类型，不加载数据
     */
    public void setSortTypeNoLoad(String sortType) {
    	mSortType = sortType;
    }
    
    public String getSortType() {
    	return mSortType;
    }
    
    public void init() {
        if (!bLoaded) {
            loadPage();
            bLoaded = true;
        }
    }
    
    /**
     * 跳转到筛选界面
     */
    public abstract void goFilter();

    /**
     * The host activity must be a SearchResultActivity, because it is cast without a check.
     */
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((SearchResultActivity)getActivity()).initPage();
		
		init();
	}
}
