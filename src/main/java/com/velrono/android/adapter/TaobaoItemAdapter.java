/*
 * Binds TaobaoItemBean entries to recycled list rows that show a name, an optional description and
 * a remotely loaded icon, and hides rows tagged tb_cart when the application's update info has no
 * cart patterns.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.TaobaoItemBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;

import java.util.List;

public class TaobaoItemAdapter extends DataAdapter<TaobaoItemBean> {

    private Context mCtx;
    private LayoutInflater mInflater;

    public TaobaoItemAdapter(Context ctx, List<TaobaoItemBean> data) {
        super(data);
        mCtx = ctx;
        mInflater = LayoutInflater.from(mCtx);
    }

    /**
     * Caches the row's views plus the title's inflated layout params, which getView puts back
     * after a row without description has replaced them.
     */
    static class ViewHolder {
        TextView title;
        TextView desc;
        ImageView icon;
        ViewGroup.LayoutParams titleParams;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaobaoItemBean item = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater
                    .inflate(R.layout.list_item_taobao, null);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.desc = ((TextView) convertView.findViewById(R.id.content));
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.titleParams = holder.title.getLayoutParams();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(item.name);
        // Without a description the title fills the row (-1 is MATCH_PARENT) with a 15 px left
        // margin; with one, the saved params are restored so a recycled row does not keep the
        // full-size layout.
        if (TextUtils.isEmpty(item.desc)) {
            holder.desc.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
            params.setMargins(15, 0, 0, 0);
            holder.title.setLayoutParams(params);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
            holder.title.setLayoutParams(holder.titleParams);
            holder.desc.setText(item.desc);
        }

        // A new bitmap handler is created for each bound row.
        VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(mCtx);
        bitmapHandler.displayImage(holder.icon, item.iconUrl);
        // Visibility is reset first because a recycled row may have been hidden by the check
        // below.
        convertView.setVisibility(View.VISIBLE);
        // When update info is missing or its cart pattern array is null or empty, rows tagged
        // tb_cart are hidden; item.tag must be non-null here.
        if (VelronoApplication.updateInfo == null
                || VelronoApplication.updateInfo.getTaobaoCartRege() == null
                || VelronoApplication.updateInfo.getTaobaoCartRege().length == 0) {
            if (item.tag.equals("tb_cart")) {
                convertView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public View getTheView(int position, View convertView,
            ViewGroup parent) {
        return null;
    }

}
