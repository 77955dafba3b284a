/*
 * Shows a brand product in the snatch layout and adds a flow for using a queue code on it. When
 * the state view reports a click on a valid code, the handler drops fast repeat clicks, logs an
 * event and shows a non-cancelable confirm dialog. Confirming either opens the login screen, or
 * starts a single UserQcodeTask that posts the user id, product id and time. A true result
 * notifies the registered RefreshForQcodeCallback. An error shows the message in a toast. The task
 * shows and hides a progress bar, so the view's context must be a BaseSherlockActivity.
 */
package com.velrono.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.activity.widget.CustomDialog;
import com.velrono.android.activity.widget.CustomToast;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.SuperfanQcodeUseParam;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.Utils;

public class SuperfanProductSnatchDivBrandView extends AbstractSuperfanProductSnatchDivView {

	/**
	 * Holds the last started task, so that requestUseQcode can refuse to start a second one while
	 * it runs.
	 */
	private UserQcodeTask mTask;
	/**
	 * Called only after the server returns true for a code use; while it is null, a success has no
	 * visible effect.
	 */
	public RefreshForQcodeCallback refreshForQcodelistener;
	
	public interface RefreshForQcodeCallback{
		void onRefreshAfterQcodeUsed();
	}
	
	public SuperfanProductSnatchDivBrandView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SuperfanProductSnatchDivBrandView(Context context) {
		super(context);
	}

	public SuperfanProductSnatchDivBrandView(Context context, boolean fromR) {
        super(context, fromR);
    }


	@Override
	protected View inflateRootViewLayout() {
		return mInflater.inflate(R.layout.superfan_product_snatch_div_brand, this);
	}
	
	public void setRefreshForQcodeCallback(RefreshForQcodeCallback callback){
		this.refreshForQcodelistener = callback;
	}

	@Override
	protected void initLayoutByExtended() {
		mProductStateView.setOnClickQcodeValidListener(new SuperfanProductStateView.OnClickQcodeValidListener() {
					
			@Override
			public void onClickQcodeValid(SuperfanProductBean productBean) {
				// 防止重复点击
				if (Utils.isFastDoubleClick(800)) {
					// Clicks arriving within 800 ms of the previous one are ignored, so a double
					// tap opens only one dialog.
					return;
				}
				//用户行为->点击插队码商品
				UserActLogCenter.onEvent(getContext(), 
						"sf_cd_click",
						"pid=" + mSuperfanProductBean.getProductId() + "&bid=" + mSuperfanProductBean.getBrandId());
				
				// 弹窗提示用户确认是否去使用插队码
				 CustomDialog.Builder builder = CustomDialog.Builder.createDialog(mContext, new CustomDialog.OnDialogClickListener() {
					
					@Override
					public void onClick(boolean isLeftClick, boolean isMidClick,
							boolean isRightClick) {
						if (isLeftClick) {
							//用户行为
							UserActLogCenter.onEvent(getContext(), 
									"sf_cd_ues");
							
							// Only a valid login leads to the request; otherwise the login
							// activity starts, and the code is not used until the user clicks
							// again.
							if(Utils.isUserOAuthValid()){
								requestUseQcode(mSuperfanProductBean.getProductId());
							}else{
								Intent i = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(i);
							}
						}
					}
				});
				 
				 //动态内容显示
				 String tips = mSuperfanProductBean.getqCodeBean().getPopTip();
				 // The dialog cannot be dismissed with back or by touching outside it, so the user
				 // must pick one of the two buttons.
				 builder.setCancelable(false);
				 
				 if(TextUtils.isEmpty(tips)){
					 tips = "确认使用插队码，提前购买此商品？\n(一天只能使用一个插队码)";
				 }
				 // Splits the tip at its first line break: the first line gets 16dp text and the
				 // rest 12dp, where the true flag means dip units. A tip without a newline keeps
				 // the default TextView size.
				 int pos = tips.indexOf("\n");
				 SpannableString sp = new SpannableString(tips);
				 if (pos >= 0) {
					 sp.setSpan(new AbsoluteSizeSpan(16, true), 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					 sp.setSpan(new AbsoluteSizeSpan(12, true), pos, tips.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				 }
				 
				 TextView view = new TextView(mContext);
				 				
				 view.setText(sp);
				 view.setTextColor(0xff454545);
				 view.setGravity(Gravity.CENTER);
				 view.setLineSpacing(1.4f, 1.4f);
				 
				 RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
				 layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				 view.setLayoutParams(layoutParams);
				 
				 builder.setContentView(view);
				 builder.setButton1Text(mContext.getString(R.string.qcode_use_confirm));
				 builder.setButton2Text(mContext.getString(R.string.qcode_use_cancel));
				 
				 builder.build().show();
			}
		});
	}
	
	private void requestUseQcode(String pid){
		//防止重复提交
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
			// A task that is still running blocks a new request; a finished task is replaced by a
			// new one.
			return;
		}
		
		mTask = new UserQcodeTask(mContext, pid);
		mTask.execute2();
	}
	
	private class UserQcodeTask extends FLGenericTask<Boolean> {
		
		private String pid;

		public UserQcodeTask(Context ctx, String pid) {
			super(ctx);
			this.pid = pid;
		}

		@Override
		protected Boolean getContent() throws HttpException {
			SuperfanQcodeUseParam param = new SuperfanQcodeUseParam(ctx);
			// The user id is read from the global auth data; this runs only after the login check
			// in the dialog has passed.
			param.uid = String.valueOf(VelronoApplication.userAuthdata.id);
			param.pid = pid;
			// The timestamp is sent in seconds as a string.
			param.t = String.valueOf(VelronoUtils.getCurrentTimeSeconds());
			return VelronoBusiness.getInstance(ctx).useSfQcode(param);
		}

		@Override
		protected void onSuccess(Boolean result) {
			// Only a true result triggers the refresh; false passes silently with no toast.
			if (result){
				if(refreshForQcodelistener != null) {
					refreshForQcodelistener.onRefreshAfterQcodeUsed();
				}
			}
		}

		@Override
		protected void onAnyError(int errorCode, String errorMsg) {
			// Server and network failures are shown to the user as the message text, with the code
			// ignored.
			CustomToast.createToast(errorMsg, mContext).show();
		}

		/**
		 * The cast in these two callbacks throws ClassCastException if the view was created with a
		 * context that is not a BaseSherlockActivity.
		 */
		@Override
		protected void onTaskBegin() {
			((BaseSherlockActivity) mContext).showProgressBar();
		}

		@Override
		protected void onTaskFinished() {
			((BaseSherlockActivity) mContext).hideProgressBar();
		}
	}
}
