/*
 * Shows one promotional poster for a brand activity and runs the activity's action when tapped.
 * updateActivity logs a display event, loads the first main image with 5dp rounded corners and
 * installs a click listener that runs the action through Utils.doAction and logs a click event.
 * The context must be a BaseSherlockActivity, since the click handler casts it to one.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanBrandDetailActivityPosition;
import com.velrono.android.bean.SuperfanBrandDetailActivityPosition.MainImage;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;

import java.util.List;

public class SuperfanBrandDetailActivityView extends RelativeLayout{
	private Context mContext;
	private ImageView mActivityImageView;
	public SuperfanBrandDetailActivityView(Context context) {
		super(context);
		mContext=context;
		initLayout(context);
	}
	public SuperfanBrandDetailActivityView(Context context,AttributeSet attrs){
		super(context,attrs);
		mContext=context;
		initLayout(context);
	}
	private void initLayout(Context context){
		try {
			LayoutInflater layoutInflater=LayoutInflater.from(context);
			View v=layoutInflater.inflate(R.layout.view_superfan_brand_detail_ad, this);
			mActivityImageView=(ImageView) v.findViewById(R.id.view_superfan_brand_detail_poster);
			setVisibility(true);
	    } catch (AssertionError e) {
            e.printStackTrace();
        }

	}
	/**
	 * Returns without changes for a null activity, an empty image list or a null first image, so
	 * the poster and click handler from an earlier call stay in place.
	 */
	public void updateActivity(final SuperfanBrandDetailActivityPosition activity){
		if(activity==null){
			return;
		}
		List<MainImage> mainImgs=activity.getMainImgs();
		if(mainImgs==null||mainImgs.size()==0){
			return;
		}
		MainImage mainImage=mainImgs.get(0);
		if(mainImage==null){
			return;
		}
		final int id=activity.getId();
	    // The display event is logged before the url check, so it is sent even when the image url
	    // is empty and nothing is loaded.
	    UserActLogCenter.onEvent(mContext, "sf_brand_huodong_display", "zc=" + id);
		String imageUrl=mainImage.getUrl();
		if(!TextUtils.isEmpty(imageUrl)){
			VelronoBitmapHandler loaderHandler = ImageUtil.getBitmapHandler(mContext, true,true,false,false);
			loaderHandler.displayFullRoundImage(mActivityImageView, imageUrl,
					R.drawable.stub,Utils.dip2px(mContext, 5));
		}
		// Each call replaces the previous listener; a tap with no action does nothing and logs no
		// click event.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SuperfanActionBean action=activity.getAction();
				if(action==null){
					return;
				}
				Utils.doAction((BaseSherlockActivity) mContext, action, LcGroup.getLcSfBrand());	
		        UserActLogCenter.onEvent(mContext, "sf_brand_huodong_click", "zc=" + id);
			}
		});
	}

	
	/**
	 * Maps true to VISIBLE and false to GONE and calls the int overload only when the state
	 * differs.
	 */
	public void setVisibility(boolean isVisibility){
		if(isVisibility){
			if(getVisibility()!=VISIBLE){
				setVisibility(VISIBLE);
			}
		}else{
			if(getVisibility()!=GONE){
	            setVisibility(GONE);
			}
		}
	}
}
