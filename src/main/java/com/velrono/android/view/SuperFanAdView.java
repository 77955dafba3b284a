/*
 * Shows one advertisement image in a list row. The static SuperfanCategoryList.versionStyle picks
 * the look: with "b" the image spans the screen width with only bottom padding; otherwise it gets
 * 12dp padding on three sides and is 24dp narrower. updateView loads the image URL through
 * VelronoBitmapHandler with the current fast-scroll flag. When the image bean gives a positive
 * width and height, it then sizes the view to keep that aspect ratio.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.Advertisement;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.SuperfanCategoryList;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.BitmapConfig;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.Utils;

public class SuperFanAdView extends LinearLayout {

    private ImageView image;
    private boolean isFastScroll;

    public SuperFanAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SuperFanAdView(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.superfan_item_ad,
                this);
        image = (ImageView) view.findViewById(R.id.iv_ad);

        // The style is read once here for padding, but updateView reads it again on every call.
        if ("b".equals(SuperfanCategoryList.versionStyle)) {
            setPadding(0, 0, 0, Utils.dip2px(getContext(), 6 + 2));
        } else {
            setPadding(Utils.dip2px(getContext(), 12), Utils.dip2px(getContext(), 12),
                    Utils.dip2px(getContext(), 12), 0);
        }
    }

    public void updateView(Advertisement ad) {
        if (ad != null) {
            ImageBean iamgeBean = ad.getAdImage();
            // With no ad, no image or no URL nothing changes, so the view keeps its previous
            // picture and size.
            if (iamgeBean != null && !TextUtils.isEmpty(iamgeBean.getUrl())) {

                BitmapConfig config = new BitmapConfig();
                config.setUrl(iamgeBean.getUrl());
                config.setView(image);

                VelronoBitmapHandler handler = new VelronoBitmapHandler(getContext());
                // setFastScroll only affects loads started after it is called.
                handler.setFastScroll(isFastScroll);
                handler.displayImage(config);

                int w = iamgeBean.getW();
                int h = iamgeBean.getH();
                if (w > 0 && h > 0) {
                    LayoutParams params = (LayoutParams) image.getLayoutParams();
                    if ("b"
                            .equals(SuperfanCategoryList.versionStyle)) {
                        params.width = VelronoApplication.SCREEN_WIDTH;
                        // The 1f forces float math: a 600x200 image on a 1080px screen gives 1080
                        // * 200 / 600 = 360.
                        params.height = (int) (params.width * 1f * h / w);
                    } else {
                        // Subtracts the 12dp left and right padding set in initLayout.
                        params.width = VelronoApplication.SCREEN_WIDTH
                                - Utils.dip2px(getContext(), 12 * 2);
                        params.height = (int) (params.width * 1f * h / w);
                    }

                    image.setLayoutParams(params);
                }
            }
        }
    }

    public void setFastScroll(boolean isFastScroll) {
        this.isFastScroll = isFastScroll;
    }

}
