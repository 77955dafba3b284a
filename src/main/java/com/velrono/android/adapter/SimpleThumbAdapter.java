package com.velrono.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.bean.ShopADBean;
import com.velrono.android.bean.ShopBean;
import com.velrono.android.fragment.MallListFragment.ShopsRule;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-column grid of the mall shops (logo and name, or an ad picture). The hot-shops tab
 * (flag 0) ends with a "more shops" cell; blank cells (mPlus of them) fill the last row.
 */
public class SimpleThumbAdapter extends BaseAdapter {

    private static final int COLUMNS = 3;

    /** Number of blank cells at the end of the grid. */
    public int mPlus;

    private final Context mContext;
    private final List<ShopsRule> mShops;
    private int mFlag = -1;

    public SimpleThumbAdapter(Context context, List<ShopsRule> shops) {
        mContext = context;
        mShops = shops == null ? new ArrayList<ShopsRule>() : shops;
        updatePlus();
    }

    /** The tab of the mall: 0 hot shops, 1 group buying, 2 travel. */
    public void setFlag(int flag) {
        mFlag = flag;
        updatePlus();
        notifyDataSetChanged();
    }

    public void clear() {
        mShops.clear();
        updatePlus();
        notifyDataSetChanged();
    }

    public void append(List<ShopsRule> shops) {
        if (shops != null) {
            mShops.addAll(shops);
        }
        updatePlus();
        notifyDataSetChanged();
    }

    private boolean hasMoreCell() {
        return mFlag == 0 && !mShops.isEmpty();
    }

    private void updatePlus() {
        int cells = mShops.size() + (hasMoreCell() ? 1 : 0);
        int rest = cells % COLUMNS;
        mPlus = rest == 0 ? 0 : COLUMNS - rest;
    }

    @Override
    public int getCount() {
        return mShops.size() + (hasMoreCell() ? 1 : 0) + mPlus;
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < mShops.size()) {
            return mShops.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            LinearLayout cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setBackgroundColor(0xFFFFFFFF);
            float density = mContext.getResources().getDisplayMetrics().density;
            cell.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (int) (90 * density)));
            holder.image = new ImageView(mContext);
            holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.addView(holder.image, new LinearLayout.LayoutParams((int) (90 * density),
                    (int) (45 * density)));
            holder.name = new TextView(mContext);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            holder.name.setTextColor(0xFF333333);
            holder.name.setGravity(Gravity.CENTER);
            holder.name.setSingleLine(true);
            holder.name.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            nameParams.topMargin = (int) (6 * density);
            cell.addView(holder.name, nameParams);
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (Holder) convertView.getTag();
        }

        Object item = getItem(position);
        if (item instanceof ShopBean) {
            ShopBean shop = (ShopBean) item;
            holder.image.setVisibility(View.VISIBLE);
            new VelronoBitmapHandler(mContext).displayImage(holder.image, shop.getThumb(), R.drawable.stub);
            holder.name.setText(shop.getName());
        } else if (item instanceof ShopADBean) {
            ShopADBean ad = (ShopADBean) item;
            holder.image.setVisibility(View.VISIBLE);
            new VelronoBitmapHandler(mContext).displayImage(holder.image, ad.getPicUrl(), R.drawable.stub);
            holder.name.setText(ad.getTitle());
        } else if (hasMoreCell() && position == mShops.size()) {
            holder.image.setVisibility(View.GONE);
            holder.name.setText(R.string.uia_mall_more_shops);
        } else {
            // blank filler cell
            holder.image.setVisibility(View.GONE);
            holder.image.setImageDrawable(null);
            holder.name.setText(null);
        }
        return convertView;
    }

    private static class Holder {
        ImageView image;
        TextView name;
    }
}
