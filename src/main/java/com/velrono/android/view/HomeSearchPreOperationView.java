/*
 * An operation poster for the pre-search screen. It is as wide as the screen, and its height comes
 * from the poster's width-to-height ratio. Building it inflates the layout, widens the container
 * to the screen width and logs a display event with typ=pic. updatePoster then resizes the image
 * and either loads its URL or shows a placeholder.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SearchResultBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.ImageUtil;

public class HomeSearchPreOperationView extends RelativeLayout
{
    
    private ImageView mPoster;
    private int mItemWidth;
    
    private final LayoutInflater mInflater;
    
    // 广告默认显示的长，宽比例
    public static float wDh = 3.9f;
    
    public HomeSearchPreOperationView(BaseSherlockActivity context)
    {
        super(context);
        mInflater = LayoutInflater.from(context);
        initLayout(context);
    }
    
    private void initLayout(Context context)
    {
        View rootView = mInflater.inflate(R.layout.view_home_search_pre_operation, this);
        mPoster = (ImageView) rootView.findViewById(R.id.item_home_search_pre_poster);
        RelativeLayout container = (RelativeLayout) rootView.findViewById(
                R.id.item_home_search_pre_operation_container);
        // A container with no layout params gets new fill-parent params, and their width is then
        // overridden.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) container.getLayoutParams();
        if(param == null){
            int width = LayoutParams.FILL_PARENT;
            int height = LayoutParams.FILL_PARENT;
            param = new RelativeLayout.LayoutParams(width, height);
        }
        param.width = VelronoApplication.SCREEN_WIDTH;
        // Cached screen width, used as the poster width in updatePoster.
        mItemWidth = VelronoApplication.SCREEN_WIDTH;
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.setLayoutParams(param);
        
        UserActLogCenter.onEvent(context, "search_footprint_display", "typ=pic");
    }
    
    public void updatePoster(SearchResultBean searchResult)
    {
        if(searchResult == null){
            return;
        }
        SearchResultBean.OperationPic pic = searchResult.getPic();
        String posterUrl = pic == null ? null : pic.getUrl();
        Context context = getContext();
        float ratioAd = 0;
        
        if(pic != null){
            // Any failure to parse the width or height leaves ratioAd at 0, which the check below
            // replaces with wDh.
            try
            {
                int w = Integer.parseInt(pic.getW());
                int h = Integer.parseInt(pic.getH());
                ratioAd = w / (h * 1.0f);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if(ratioAd <= 0){
            ratioAd = wDh;
        }
        
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPoster.getLayoutParams();
        // Example: a screen 1080px wide with a 1080x270 poster gives a ratio of 4.0 and a height
        // of 270. With no size given, 1080 divided by 3.9 gives 276.
        params.height = (int) (mItemWidth / ratioAd);
        mPoster.setLayoutParams(params);
        VelronoBitmapHandler handler = ImageUtil.getBitmapHandler(context,  true, true, false, false);
        
        // An empty or missing URL sets the placeholder as the background and loads nothing.
        // Otherwise the same drawable is passed to displayImage with the URL.
        if(TextUtils.isEmpty(posterUrl)){
            mPoster.setBackgroundResource(R.drawable.superfan_product_background600);
        }else{
            handler.displayImage(mPoster, posterUrl,R.drawable.superfan_product_background600);
        }
    }
}
