/*
 * Shows one activity tile with a bold title, a subtitle and a rounded background image, sized by
 * the caller. It follows the banner's update flow, but the whole tile is clickable. The corner
 * radius is read from resources once, at construction.
 */
package com.velrono.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.ActivityDetailBean;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class SuperfanHotActivityItemView extends RelativeLayout {

	private TextView mTvTitle, mTvSubTitle;
	private ImageView mIvBg;
	
	private float mRadius;
	
	@SuppressLint("NewApi") 
	public SuperfanHotActivityItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SuperfanHotActivityItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SuperfanHotActivityItemView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		View root = LayoutInflater.from(getContext()).inflate(R.layout.view_superfan_hotactivity_item, this);
		mTvTitle = (TextView)root.findViewById(R.id.tv_title);
		mTvTitle.getPaint().setFakeBoldText(true);
		mTvSubTitle = (TextView)root.findViewById(R.id.tv_subtitle);
		mIvBg = (ImageView)root.findViewById(R.id.iv_bg);
		// Read once in pixels and truncated to an int when passed to the image loader.
		mRadius = this.getResources().getDimension(R.dimen.sf_hotactivity_group_round_radius);
	}
	
	public void update(final ActivityDetailBean bean, float height, float width){
		if(bean == null) return;
		
		mTvTitle.setText(bean.getTitle());
		mTvSubTitle.setText(bean.getSubTitle());
		
		ImageBean imageBean = bean.getMainImgs();
		if(imageBean != null && !TextUtils.isEmpty(imageBean.getUrl())){
			VelronoBitmapHandler handler = new VelronoBitmapHandler(getContext());
			handler.displayFullRoundImage(mIvBg, imageBean.getUrl(), R.drawable.superfan_product_background, (int)mRadius);
		}
		
		// Each update replaces the previous listener, so a reused tile acts on its latest bean.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If the bean has no action, taps are ignored and nothing is logged.
				if(bean.getAction() != null){
					Map<String, String> eventMap = new HashMap<String, String>();
					eventMap.put("adid", bean.getId()+"");
					UserActLogCenter.onEvent(getContext(), "sf_11_click", eventMap);
					// The cast requires a BaseSherlockActivity context.
					Utils.doAction((BaseSherlockActivity)getContext(), bean.getAction(), "");
				}
			}
		});
		
		// createItemsView reads these params right after update to add a right margin, so they
		// must be set here before that.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)width, (int)height);
		setLayoutParams(params);
		
	}
}
