/*
 * Abstract base layout for the entrance styles. Both constructors call the subclass's initLayout,
 * so each style builds its children during construction, after this class's field initializers
 * (such as mItemViewList) have run. updateView only stores the activity bean, which the click
 * listeners set by onClickEvent later read to log the style type. onDestroy passes teardown on to
 * the countdown item view when one is set.
 */
package com.velrono.android.view.superfan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.SfActivityBean;
import com.velrono.android.bean.SfActivityDetailBean;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 热购模块各样式的基类
 * */
public abstract class SfEntranceStyleBaseView extends RelativeLayout{
	/** 根布局*/
	protected View rootView;
	/** 倒计时专用View*/
	protected SfEntranceLimitedItemView mSfEntranceLimitedItemView;
	protected SfEntranceItemView mSfEntranceItemView;
	protected View mFirstEntranceView;
	/** 保存除首子元素的特定EntranceItemView对象*/
	protected List<SfEntranceItemView> mItemViewList = new ArrayList<SfEntranceItemView>();
	private SfActivityBean mSfActivityBean;

	public SfEntranceStyleBaseView(Context context) {
		super(context);
		initLayout();
	}
	
	public SfEntranceStyleBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}
	
	protected abstract void initLayout();
	
	public void updateView(SfActivityBean bean){
		this.mSfActivityBean = bean;
	}
	
	/**
	 * A click with a null detail bean does nothing. Otherwise the context must be a
	 * BaseSherlockActivity for the cast to succeed, and updateView must already have stored a
	 * bean, because its type is logged as styl.
	 */
	protected void onClickEvent(View view, final SfActivityDetailBean bean) {
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (bean != null) {
					Utils.doAction(((BaseSherlockActivity) getContext()), bean.getAction(), LcGroup.getLcSfHot());
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("adid", bean.getId() + "");
					params.put("styl", mSfActivityBean.getType() + "");
					UserActLogCenter.onEvent(getContext(), "sf_home_ad", params);
				}
			}
		});
	}
	
	/** 销毁view*/
	public void onDestroy(){
		if(mSfEntranceLimitedItemView != null){
			mSfEntranceLimitedItemView.onDestroy();
		}
	}
}
