/*
 * Deprecated banner pager adapter that builds one page per banner slot. Each page has the banner's
 * background color, an optional fixed image height, and either a local default drawable or a
 * loaded image. Tapping the image runs the banner's action or opens a zc album URL through
 * onBannerItemClick. Unlike BannerAdapter, it applies no display window and adds only one extra
 * page to the count, which instantiateItem wraps back to the first view.
 */
package com.velrono.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.Banner;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class BannerAdapterHome extends PagerAdapter {

    public static final String KEY_LINK = "BannerItemFragment:linkUrl";
    public List<View> views;

    private List<Banner> banners;
    private Context context;
    private LayoutInflater mInflater;
    private int mCount;
    /**
     * Image height in pixels applied to each banner image; zero or less keeps the layout's own
     * height.
     */
    private int imageHeight;

    public BannerAdapterHome(Context context, List<Banner> banners, int imageHeight) {
        this.banners = banners;
        this.context = context;
        this.imageHeight = imageHeight;
        mInflater = LayoutInflater.from(context);

        updateViews();
    }

    /**
     * A null or empty list sets mCount to 0 but keeps any old views; getCount then reports zero
     * pages.
     */
    private void updateViews() {
        if (banners == null || banners.size() == 0) {
            mCount = 0;
            return;
        } else if (banners.size() == 2) {
            // Two banners become four slots that alternate banners 0, 1, 0, 1.
            mCount = 4;
        } else {
            mCount = banners.size();
        }

        views = new ArrayList<View>();
        for (int i = 0; i < mCount; i++) {
            final Banner banner = banners.get(i % banners.size());
            View rootView = mInflater.inflate(R.layout.banner_view_home, null);
            rootView.setBackgroundColor(banner.getColor());
            ImageView view = (ImageView) rootView.findViewById(com.velrono.android.superfan.apps.R.id.iv_banner);
            if (imageHeight > 0) {
            	// The height is written into the view's existing layout params object, so it takes
            	// effect when the view is laid out.
            	ViewGroup.LayoutParams params = view.getLayoutParams();
            	params.height = imageHeight;
            }
            String pic = banner.getImage_url();
            VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
            // A non-zero default resource is shown as it is, and no image URL is loaded for that
            // banner.
            if (banner.getDefaultResId() != 0) {
            	view.setImageDrawable(context.getResources().getDrawable(banner.getDefaultResId()));
            } else {
            	handler.displayImage(view, pic, com.velrono.android.superfan.apps.R.drawable.banner_bg, 0, 1);
            }

            // The listener is set on the image view, not on the page root, so only taps on the
            // image trigger it.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (banner.getAction() != null) {
                        Utils.doAction((BaseSherlockActivity) context, banner.getAction(), null);
                    } else if (banner.isZc()) {
                        String url = VelronoConfig.VELRONO_SCHEME
                                + "://m.velrono.com/app/show/native?name=album99&aid=" + banner.getZcId()
                                + "&title=" + banner.getZcName();
                        // The URL uses the Velrono scheme, so onBannerItemClick hands it to
                        // Utils.openVelronoScheme.
                        BannerAdapterHome.onBannerItemClick((Activity) context, url);
                    }
                }

            });

            views.add(rootView);
        }
    }

    @Override
    public void destroyItem(View collection, int position, Object object) {
        if (views == null || views.size() == 0) {
            return;
        }
    }

    /**
     * One slot gives one page; otherwise there is one extra page. For example, three banners give
     * four pages, and page 3 wraps to view 0, so the first banner appears again at the end. Two
     * banners give five pages over four views.
     */
    @Override
    public int getCount() {
        if (views == null || views.size() == 0 || mCount == 0) {
            return 0;
        }
        return mCount == 1 ? mCount : mCount + 1;
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        if (views == null || views.size() == 0) {
            return null;
        } else if (position >= views.size()) {
            position = position % views.size();
        }
        // A view that already has a parent makes addView throw; the exception is caught and the
        // view is still returned as the page key.
        try {
            ((ViewPager) collection).addView(views.get(position), 0);
        } catch (Exception e) {
            //do nothing
        }
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public void notifyDataChanged(List<Banner> banner) {
        banners = banner;
        // Rebuilding before notifyDataSetChanged lets getCount read the new slot count.
        updateViews();
        notifyDataSetChanged();
    }

    /**
     * Does nothing for an empty URL or one without a scheme. "http" and the Velrono scheme are
     * matched case-insensitively, and other schemes are ignored. For logged-in users the lc is
     * fixed to LcGroup.BANNER_TAO, and the activity must be a BaseSherlockActivity.
     */
    public static void onBannerItemClick(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                if (scheme.equalsIgnoreCase("http")) {
                    if (Utils.isUserOAuthValid()) {
                        Bundle param = new Bundle();
                        param.putString("url", url);
                        param.putString("lc", LcGroup.BANNER_TAO);
                        // URLs that WebUtils.isInsidePage accepts open through goUrlSuper; all
                        // others open through goUrl.
                        if (WebUtils.isInsidePage(url)) {
                            ((BaseSherlockActivity) activity).getActivityHelper().goUrlSuper(param,
                                    true);
                        } else {
                            ((BaseSherlockActivity) activity).getActivityHelper().goUrl(param,
                                    true);
                        }
                    } else {
                        // 处理首页BANNER跳转登录界面
                        UserActLogCenter.onEvent(activity, "FL65");
                        // Unlike BannerAdapter, no lc extra is passed to the login screen.
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("url_banner", url);
                        activity.startActivityForResult(intent, 0);
                    }
                } else if (scheme.equalsIgnoreCase(VelronoConfig.VELRONO_SCHEME)) {
                    Utils.openVelronoScheme(activity, url);
                }
            }
        }
    }
}
