package com.velrono.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.SuperFanTodayNewBean;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.view.NewSuperfanBrandView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of today's new super-rebate brands, one NewSuperfanBrandView per brand.
 */
public class SuperFanTodayNewAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<SuperFanTodayNewBean> mBrands = new ArrayList<SuperFanTodayNewBean>();

    public SuperFanTodayNewAdapter(Context context) {
        mContext = context;
    }

    /**
     * @param append true adds the page after the current brands, false replaces them
     */
    public void notifyDataChanged(List<SuperFanTodayNewBean> brands, boolean append) {
        if (!append) {
            mBrands.clear();
        }
        if (brands != null) {
            mBrands.addAll(brands);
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
        NewSuperfanBrandView view = convertView instanceof NewSuperfanBrandView
                ? (NewSuperfanBrandView) convertView
                : new NewSuperfanBrandView((BaseSherlockActivity) mContext);
        Object item = getItem(position);
        if (item instanceof SuperfanBrandBean) {
            view.updateView((SuperfanBrandBean) item, null, 0);
        }
        return view;
    }
}
