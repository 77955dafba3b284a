package com.velrono.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.BrandBean;
import com.velrono.android.bean.NewSuperfanBrandsBean;
import com.velrono.android.view.BrandView2;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged brand list of the super-rebate brands page, one BrandView2 per brand.
 */
public class NewSuperfanBrandsAdapter extends BaseAdapter {

    private final BaseSherlockActivity mContext;
    private final List<BrandBean> mBrands = new ArrayList<BrandBean>();

    public NewSuperfanBrandsAdapter(BaseSherlockActivity context) {
        mContext = context;
    }

    /**
     * @param append true adds the page's brands after the current ones, false replaces them
     */
    public void notifyDataChanged(NewSuperfanBrandsBean data, boolean append) {
        if (!append) {
            mBrands.clear();
        }
        if (data != null && data.getBrands() != null) {
            mBrands.addAll(data.getBrands());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBrands.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= mBrands.size()) {
            return null;
        }
        return mBrands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandView2 view = convertView instanceof BrandView2 ? (BrandView2) convertView
                : new BrandView2(mContext);
        view.updateView((BrandBean) getItem(position));
        return view;
    }
}
