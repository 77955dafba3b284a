/*
 * Hosts the entrance section: it picks a style view from the number of detail items in the bean
 * and swaps it in as its only child. A null bean or an empty list returns early and leaves the
 * current child and the stored bean unchanged. onResume re-applies the stored bean to the current
 * style, and onDestroy forwards teardown to it.
 */
package com.velrono.android.view.superfan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velrono.android.bean.SfActivityBean;
import com.velrono.android.bean.SfActivityDetailBean;

import java.util.List;

/**
 * 热购tab入口
 * 
 * */
public class SfEntranceView extends RelativeLayout {
	private SfEntranceStyleBaseView mSfEntranceStyleBaseView;
	private SfActivityBean activityBean;
	
	public SfEntranceView(Context context) {
		super(context);
	}
	
	public SfEntranceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void updateView(SfActivityBean bean) {
		if(bean == null){
			return;
		}
		List<SfActivityDetailBean> list = bean.getList();
		if(list == null || list.size() == 0){
			return;
		}
		activityBean = bean;
		// The old child is removed before the count is checked. An unsupported count such as 6
		// therefore leaves this view empty, with a null style.
		removeAllViews();
		switch (list.size()) {
		case 3: {
			mSfEntranceStyleBaseView = new SfEntranceStyle3View(getContext());
			break;
		}
		case 4: {
			mSfEntranceStyleBaseView = new SfEntranceStyle4View(getContext());
			break;
		}
		case 5: {
			mSfEntranceStyleBaseView = new SfEntranceStyle5View(getContext());
			break;
		}
		case 2: {
			// With two items, a first item of type 5 selects style 1, and any other type selects
			// style 2.
			if (list.get(0).getType() == 5) {
				mSfEntranceStyleBaseView = new SfEntranceStyle1View(getContext());
			} else {
				mSfEntranceStyleBaseView = new SfEntranceStyle2View(getContext());
			}
			break;
		}
		default:
			mSfEntranceStyleBaseView = null;
			break;
		}
		if (mSfEntranceStyleBaseView != null) {
			addView(mSfEntranceStyleBaseView);
			mSfEntranceStyleBaseView.updateView(bean);
		}
	}
	
	/** 页面恢复时调用*/
	public void onResume(){
		if(activityBean == null){
			return;
		}
		if(mSfEntranceStyleBaseView != null){
			mSfEntranceStyleBaseView.updateView(activityBean);
		}
	}
	
	/** 页面销毁时调用*/
	public void onDestroy(){
		if(mSfEntranceStyleBaseView != null){
			mSfEntranceStyleBaseView.onDestroy();
		}
	}
}
