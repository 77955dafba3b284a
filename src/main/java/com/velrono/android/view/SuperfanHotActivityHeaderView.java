/*
 * Shows a title-group banner: a bold title over a background image, sized by the caller. update
 * fills in the text and loads the image when the bean's main image has a non-empty URL. It also
 * makes the title, not the whole banner, open the bean's action after logging its id.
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

public class SuperfanHotActivityHeaderView extends RelativeLayout {

	private TextView mTvTitle;
	private ImageView mIvBg;
	
	@SuppressLint("NewApi") 
	public SuperfanHotActivityHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SuperfanHotActivityHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SuperfanHotActivityHeaderView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		View root = LayoutInflater.from(getContext()).inflate(R.layout.view_superfan_hotactivity_header, this);
		mTvTitle = (TextView)root.findViewById(R.id.tv_title);
		// Fake bold thickens the drawn strokes at paint time, regardless of the typeface's own
		// style.
		mTvTitle.getPaint().setFakeBoldText(true);
		mIvBg = (ImageView)root.findViewById(R.id.iv_bg);
	}
	
	public void update(final ActivityDetailBean bean, float height, float width){
		if(bean == null) return;
		
		mTvTitle.setText(bean.getTitle());
		
		ImageBean imageBean = bean.getMainImgs();
		// Without a URL the background keeps whatever the layout or an earlier update put there.
		if(imageBean != null && !TextUtils.isEmpty(imageBean.getUrl())){
			VelronoBitmapHandler handler = new VelronoBitmapHandler(getContext());
			handler.displayImage(mIvBg, imageBean.getUrl(), R.drawable.superfan_product_background);
		}
		mTvTitle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A bean with no action makes the title tap do nothing, and nothing is logged.
				if(bean.getAction() != null){
					Map<String, String> eventMap = new HashMap<String, String>();
					eventMap.put("adid", bean.getId()+"");
					UserActLogCenter.onEvent(getContext(), "sf_11_click", eventMap);
					// The cast requires this view to have been created with a BaseSherlockActivity
					// as its context.
					Utils.doAction((BaseSherlockActivity)getContext(), bean.getAction(), "");
				}
			}
		});
		
		// LinearLayout params are used, so the parent is expected to be a LinearLayout; the float
		// sizes are truncated to whole pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)width, (int)height);
		setLayoutParams(params);
		
	}
}
