/*
 * Lists search-result products in HomeSearchResultProductView rows. Before each bind, the item's
 * product style is set from the shared SearchResultExtraData according to its style type, and then
 * the view draws the item with that extra data. The item list and extra data can be replaced or
 * appended to, but no method here calls notifyDataSetChanged, so the caller must do that.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrono.android.bean.ItemBean;
import com.velrono.android.bean.SearchResultExtraData;
import com.velrono.android.view.HomeSearchResultProductView;

import java.util.List;

public class HomeSearchResultProductAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference, not copied; appendItemList adds into this same list object.
     */
    private List<ItemBean> mProductList;

    private SearchResultExtraData mExtraData;

    private boolean mIsFastScroll;

	public HomeSearchResultProductAdapter(Context context, List<ItemBean> list, SearchResultExtraData data) {
        mContext = context;
        mProductList = list;
        mExtraData = data;
    }

    public void updateItemList(List<ItemBean> list) {
        // A null or empty list is ignored, and the current list is kept.
        if (list != null && list.size() > 0) {
            mProductList = list;
        }
    }

    public void updateExtraData(SearchResultExtraData data) {
        mExtraData = data;
    }

    public void appendItemList(List<ItemBean> list) {
        // Nothing is appended when there is no current list, so the constructor or updateItemList
        // must supply one first.
        if (list == null || list.size() == 0 || mProductList == null) {
            return;
        }
        mProductList.addAll(list);
    }

    @Override
    public int getCount() {
        return mProductList == null ? 0 : mProductList.size();
    }

    @Override
    public ItemBean getItem(int position) {
        return mProductList == null ? null : mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ItemBean item = getItem(position);
        HomeSearchResultProductView productView;
        // Reuses convertView only when it already is a product view.
        if (convertView == null || !(convertView instanceof HomeSearchResultProductView)) {
        	productView = new HomeSearchResultProductView(mContext);
        } else {
            productView = (HomeSearchResultProductView) convertView;
        }
        productView.setFastScroll(mIsFastScroll);
        initProductStyle(item);
        productView.updateProductView(item, mExtraData);
        return productView;
    }

    /**
     * "yyg" items take productStyleYYG, and every other type, null included, takes
     * productStyleSuperfan. With no extra data, the item keeps its current style.
     */
    private void initProductStyle(ItemBean item) {
        if (item != null && mExtraData != null) {
            String productType = item.getProductstyleType();
            if ("yyg".equals(productType)) {
                item.setProductStyle(mExtraData.productStyleYYG);
            } else {
                item.setProductStyle(mExtraData.productStyleSuperfan);
            }
        }
    }

    public boolean isFastScroll() {
        return mIsFastScroll;
    }

    public void setFastScroll(boolean isFastScroll) {
        this.mIsFastScroll = isFastScroll;
    }
}
