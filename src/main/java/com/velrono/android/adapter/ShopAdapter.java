package com.velrono.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.bean.ShopTBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;

import java.util.List;

/**
 * Rows of the Taobao shop search: the shop picture and name.
 */
public class ShopAdapter extends DataAdapter<ShopTBean> {

    private final Context mContext;
    private final VelronoBitmapHandler mBitmapHandler;

    public ShopAdapter(Context context, List<ShopTBean> shops) {
        super(shops);
        mContext = context;
        mBitmapHandler = new VelronoBitmapHandler(context);
    }

    @Override
    public View getTheView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            float density = mContext.getResources().getDisplayMetrics().density;
            int padding = (int) (12 * density);
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            holder = new Holder();
            holder.pic = new ImageView(mContext);
            holder.pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int size = (int) (50 * density);
            row.addView(holder.pic, new LinearLayout.LayoutParams(size, size));
            holder.title = new TextView(mContext);
            holder.title.setTextColor(0xFF333333);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.title.setSingleLine(true);
            holder.title.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            titleParams.leftMargin = padding;
            row.addView(holder.title, titleParams);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        ShopTBean shop = getItem(position);
        if (shop != null) {
            holder.title.setText(shop.getTitle());
            mBitmapHandler.displayImage(holder.pic, shop.getPic(), R.drawable.stub);
        }
        return convertView;
    }

    private static class Holder {
        ImageView pic;
        TextView title;
    }
}
