package com.velrono.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.Utils;

import java.util.List;

/**
 * Brand pictures of the super-rebate cover flow. Each item is the brand's main picture with an
 * empty strip below it (reflectionRatio of the picture height) where FancyCoverFlow draws the
 * reflection.
 */
@SuppressWarnings("deprecation")
public class SuperFanBannerAdapter extends BaseAdapter {

    /** Picture width as a share of the screen width, and picture height per width. */
    private static final float WIDTH_RATE = 0.923f;
    private static final float HEIGHT_PER_WIDTH = 0.387f;

    private final Context mContext;
    private final List<SuperfanBrandBean> mBrands;
    private final VelronoBitmapHandler mBitmapHandler;
    private float mReflectionRatio;

    public SuperFanBannerAdapter(Context context, List<SuperfanBrandBean> brands) {
        mContext = context;
        mBrands = brands;
        mBitmapHandler = new VelronoBitmapHandler(context);
    }

    public void setReflectionRatio(float reflectionRatio) {
        mReflectionRatio = reflectionRatio;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBrands == null ? 0 : mBrands.size();
    }

    @Override
    public Object getItem(int position) {
        if (mBrands == null || position < 0 || position >= mBrands.size()) {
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
        int width = (int) (VelronoApplication.SCREEN_WIDTH * WIDTH_RATE);
        int height = (int) (width * HEIGHT_PER_WIDTH);
        LinearLayout item;
        ImageView image;
        if (convertView instanceof LinearLayout) {
            item = (LinearLayout) convertView;
            image = (ImageView) item.getChildAt(0);
        } else {
            item = new LinearLayout(mContext);
            item.setOrientation(LinearLayout.VERTICAL);
            image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            item.addView(image, new LinearLayout.LayoutParams(width, height));
        }
        item.setLayoutParams(new Gallery.LayoutParams(width,
                (int) (height * (1f + mReflectionRatio))));

        SuperfanBrandBean brand = (SuperfanBrandBean) getItem(position);
        if (brand != null) {
            String url = Utils.isWifiConnection(mContext) ? brand.getMainImageUrlHD()
                    : brand.getMainImageUrlLD();
            mBitmapHandler.displayImage(image, url, R.drawable.superfan_brand_background);
        }
        return item;
    }
}
