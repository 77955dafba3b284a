/*
 * Builds the pages of an endlessly swiping banner ViewPager from a list of Banner beans.
 * updateViews inflates one image page for each banner whose display window covers the current
 * time. Each page's click handler either runs the banner's action or opens a zc album through
 * onBannerItemClick, then logs a click event when an EventBean is set. getCount reports a huge
 * page count, and instantiateItem folds each position back onto the prebuilt views with a modulo.
 * notifyDataChanged detaches the old pages before rebuilding, because destroyItem leaves them in
 * the pager.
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
import com.velrono.android.bean.EventBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerAdapter extends PagerAdapter {

    /**
     * Prebuilt page views in banner order, one for each banner that passed the time check; every
     * pager position that maps to a page reuses the same view.
     */
    public List<View> views;

    private List<Banner> banners;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Number of page slots derived from the banner list: 0 for none, 4 for exactly two banners,
     * otherwise the banner count.
     */
    private int mCount;

    private int default_bg_resid;

    /**
     * Source tag passed to Utils.doAction and onBannerItemClick; it stays null until setLc is
     * called.
     */
    private String lc;

    private EventBean eventBean;

    public BannerAdapter(Context context, List<Banner> banners) {
        this.banners = banners;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.default_bg_resid = R.drawable.banner_bg;

        updateViews();
    }

    /**
     * A null or empty list only sets mCount to 0 and keeps any old views, so getCount and
     * getItemPosition also check mCount to treat that case as empty.
     */
    private void updateViews() {
        if (banners == null || banners.size() == 0) {
            mCount = 0;
            return;
        } else if (banners.size() == 2) {
            // Two banners become four slots that alternate through i % 2: banners 0, 1, 0, 1.
            mCount = 4;
        } else {
            mCount = banners.size();
        }

        views = new ArrayList<View>();
        for (int i = 0; i < mCount; i++) {
            final Banner banner = banners.get(i % banners.size());

            final long currentTime = VelronoUtils.getCurrentTimeSeconds();

            // only banners inside their display period are shown
            final boolean exist = (!(banner.getStartTime() > 0) || banner.getStartTime() <= currentTime)
                    && (!(banner.getEndTime() > 0) || currentTime <= banner.getEndTime());

            // A start or end time of zero or less means no limit on that side. For example, start
            // 0, end 100 and a current time of 150 skips the banner, so views can end up shorter
            // than mCount.
            if (!exist) {
                continue;
            }

            final View rootView = mInflater.inflate(R.layout.banner_view, null);
            final ImageView view = (ImageView) rootView.findViewById(R.id.iv_banner);
            String pic = banner.getImage_url();
            VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
            handler.displayImage(view, pic, default_bg_resid, 3, 1);

            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A banner's action takes precedence over its zc flag; a banner with neither
                    // only logs the event below.
                    if (banner.getAction() != null) {
                        banner.getAction().getLink();
                        Utils.doAction((BaseSherlockActivity) context, banner.getAction(),
                                lc);
                    } else if (banner.isZc()) {
                        // The built URL uses the Velrono scheme, so onBannerItemClick hands it to
                        // Utils.openVelronoScheme rather than the http branch.
                        String url = VelronoConfig.VELRONO_SCHEME
                                + "://m.velrono.com/app/show/native?name=album99&aid=" + banner.getZcId()
                                + "&title=" + banner.getZcName();
                        BannerAdapter.onBannerItemClick((Activity) context, url, lc);
                    }

                    // Logged only when an EventBean is set and the banner id is positive. The
                    // EventBean's own data is merged last, so its keys overwrite "adid" or "dpt"
                    // if they clash.
                    if (eventBean != null) {
                        if (banner.getId() > 0) {
                            int adId = banner.getId();
                            HashMap<String, String> eventData = new HashMap<String, String>();
                            eventData.put("adid", "" + adId);
                            eventData.put("dpt", getBannerDepth(adId));

                            Map<String, String> mapEventBeanData = eventBean.getEventData();
                            if (mapEventBeanData != null) {
                                eventData.putAll(mapEventBeanData);
                            }

                            UserActLogCenter.onEvent(context, eventBean.getEventId(), eventData);
                        }
                    }
                }
            });

            views.add(rootView);
        }
    }

    /**
     * Gives the banner's 1-based place as "position/total". For ids 7, 9, 12 and adId 9, the first
     * match is index 1, which gives "2/3". An id that is not found yields "1/total", and a null
     * list yields "0/".
     */
    private String getBannerDepth(int adId) {
        int currentPosition = 0;
        if (banners == null) {
            return currentPosition + "/";
        }

        for (int i = 0; i < banners.size(); i++) {
            Banner banner = banners.get(i);
            if (adId == banner.getId()) {
                currentPosition = i;
                break;
            }
        }
        currentPosition += 1;
        return currentPosition + "/" + banners.size();
    }

    /**
     * Removes nothing, so instantiated pages stay attached to the pager.
     */
    @Override
    public void destroyItem(View collection, int position, Object object) {
        if (views == null || views.size() == 0) {
            return;
        }
    }

    /**
     * A single slot gives one fixed page. More slots report Integer.MAX_VALUE pages so the user
     * can keep swiping, and instantiateItem maps each position onto views.
     */
    @Override
    public int getCount() {
        if (views == null || views.size() == 0 || mCount == 0) {
            return 0;
        }

        return mCount == 1 ? mCount : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        if (views == null || views.size() == 0) {
            return null;
        } else if (position >= views.size()) {
            position = position % views.size();
            mCount++;
        }
        // addView throws on a view that already has a parent, which happens when a wrapped
        // position reuses an attached page. The exception is caught and the same view is still
        // returned as the page key.
        try {
            ((ViewPager) collection).addView(views.get(position), 0);
        } catch (Exception e) {
            //do nothing
        }
        return views.get(position);
    }

    /**
     * Page keys are the views themselves, as returned by instantiateItem.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Views from the current list keep their place. Any other view, or every view once mCount is
     * 0, is reported as gone, so the pager drops it after notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return views != null && mCount > 0 && views.contains(object) ? POSITION_UNCHANGED
                : POSITION_NONE;
    }

    /**
     * No pager state is saved or restored.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    public void notifyDataChanged(List<Banner> banner) {
        banners = banner;
        // Shown views stay attached to the pager, so every old one is taken off first.
        if (views != null) {
            for (View old : views) {
                if (old.getParent() instanceof ViewGroup) {
                    ((ViewGroup) old.getParent()).removeView(old);
                }
            }
        }
        // Rebuilding before notifyDataSetChanged makes getCount and getItemPosition read the new
        // views.
        updateViews();
        notifyDataSetChanged();
    }

    public void setDefaultBgResid(int resId) {
        this.default_bg_resid = resId;
    }

    public void setLc(String lc) {
        this.lc = lc;
    }

    /**
     * Does nothing for an empty URL or one without a scheme. Only "http" and the Velrono scheme are
     * handled, both compared case-insensitively, and any other scheme is ignored. The activity
     * must be a BaseSherlockActivity for the logged-in http path.
     */
    public static void onBannerItemClick(Activity activity, String url, String lc) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                // 进入返利网内部
                if (scheme.equalsIgnoreCase("http")) {
                	// Logged-in users get the URL and lc opened in-app through goUrlSuper. Others
                	// log event "FL65" and go to LoginActivity with the URL as "url_banner", the
                	// lc as "lc" and request code 0.
                	if (Utils.isUserOAuthValid()) {
                		Bundle param = new Bundle();
                		param.putString("url", url);
                		param.putString("lc", lc);
                		((BaseSherlockActivity) activity).getActivityHelper().goUrlSuper(param,
                				true);
                	} else {
                		//处理首页BANNER跳转登录界面
                		UserActLogCenter.onEvent(activity, "FL65");
                		Intent intent = new Intent(activity, LoginActivity.class);
                		intent.putExtra("url_banner", url);
                		intent.putExtra("lc", lc);
                		activity.startActivityForResult(intent, 0);
                	}
                } else if (scheme.equalsIgnoreCase(VelronoConfig.VELRONO_SCHEME)) {
                    Utils.openVelronoScheme(activity, url);
                }
            }
        }
    }

    public void setEventBean(EventBean eventBean) {
        this.eventBean = eventBean;
    }

}
