/*
 * Static helpers for the feed screens: deciding whether a group title is shown, filtering a mixed
 * list down to products, building the dismissible filter tip, naming the image size for logs, and
 * logging a product click before running its action. clickProcutItem reuses getSuperfanShowType
 * for its "vm" value, and both depend on the globally configured group. The tip's close button
 * writes a static flag and a saved preference.
 */
package com.velrono.android.util.superfan;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.TimeInfoBean;
import com.velrono.android.bean.custom.SuperFanBean;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperFanUtils {

	public static boolean shouldShowGroupTitle(TimeInfoBean timeInfo, long subTime) {
		boolean showTitle = false;
		// A null time info, or a zero start or sub time, means no title. Both times are seconds
		// and are compared by day of month in the default time zone, so 5 March and 5 April give
		// the same day and no title.
		if (timeInfo != null && timeInfo.getStartTime() != 0 && subTime != 0) {
			Calendar groupDate = Calendar.getInstance();
			groupDate.setTimeInMillis(timeInfo.getStartTime() * 1000L);
			int groupDay = groupDate.get(Calendar.DATE);
			Calendar subDate = Calendar.getInstance();
			subDate.setTimeInMillis(1000 * subTime);
			int subDay = subDate.get(Calendar.DATE);
			if (groupDay != subDay) {
				showTitle = true;
			}
		}
		return showTitle;
	}

	/**
	 * 返回仅包含商品的美淘列表
	 */
	public static List<Object> getProductsOnly(List<Object> list) {
		List<Object> temp;
		// A null or empty input is returned as the same reference; otherwise a new list holds the
		// products in their original order.
		if (list == null || list.size() == 0) {
			temp = list;
			return temp;
		}
		temp = new ArrayList<Object>();
		for (Object obj : list) {
			if (obj instanceof SuperfanProductBean) {
				temp.add(obj);
			}
		}
		return temp;
	}

	/**
	 * 获取筛选提示view
	 */
	public static View getFilterTipView(final Context context) {
		if(context == null){
			return null;
		}
		final RelativeLayout layout = new RelativeLayout(context);
		layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.super_filter_tips));
		RelativeLayout.LayoutParams null_param = new RelativeLayout.LayoutParams(Utils.dip2px(context, 165),
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// The tip sits below the view with id 10000 at the right edge, 165 dp wide, and its
		// negative top margin pulls it 15 dp up over that view.
		null_param.addRule(RelativeLayout.BELOW, 10000);
		null_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		null_param.rightMargin = Utils.dip2px(context, 16);
		null_param.topMargin = -Utils.dip2px(context, 15);
		layout.setLayoutParams(null_param);

		TextView tv = new TextView(context);
		tv.setText("您已经设置过筛选");
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setTextColor(0xffffffff);
		RelativeLayout.LayoutParams tv_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tv.setPadding(Utils.dip2px(context, 11), Utils.dip2px(context, 12), 0, 0);
		tv.setLayoutParams(tv_param);
		layout.addView(tv);
		ImageView ivClose = new ImageView(context);
		ivClose.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_filter_close));
		RelativeLayout.LayoutParams iv_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		iv_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivClose.setPadding(Utils.dip2px(context, 10), Utils.dip2px(context, 17), Utils.dip2px(context, 10),
				Utils.dip2px(context, 10));
		ivClose.setLayoutParams(iv_param);
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserActLogCenter.onEvent(context, "sf_filter_already_alert");
				// Every click is logged, but hiding and saving happen only while the tip is
				// visible; the static flag and the saved preference both record the dismissal.
				if (layout != null && layout.getVisibility() == View.VISIBLE) {
					layout.setVisibility(View.GONE);
					SuperFanBean.hasShownFilterTip = true;
					VelronoPerference.saveBoolean(context, "com.velrono.android.io.VelronoPerference.has_shown_filter_tip",
							true);
				}
			}
		});
		layout.addView(ivClose);
		return layout;
	}

	public static String getSuperfanShowType(int showType) {
		String showTypeName;
		// Type 1 maps to "small_image". Any other type depends on the configured group, matched
		// case-sensitively, unlike the check in PreLoadImageHelper: group "a" gives "big_image",
		// and a null or other group gives "medium_image".
		if (showType == 1) {
			showTypeName = "small_image";
		} else {
			String group = VelronoApplication.sConfigSuperIndex == null ? null : VelronoApplication.sConfigSuperIndex
					.getGroup();

			if ("a".equals(group)) {
				showTypeName = "big_image";
			} else {
				showTypeName = "medium_image";
			}
		}

		return showTypeName;
	}

	/**
	 * 统计点击某个商品的次数，id为PID，参数为bID,vm为商品图片大小，dpt为滑动深度；随后执行商品对应的action
	 */
	public static void clickProcutItem(Context context, SuperfanProductBean product, int viewMode, String dpt) {
		Map<String, String> eventData = new HashMap<String, String>();
		eventData.put("pid", product.getProductId());
		eventData.put("bid", product.getBrandId() + "");
		eventData.put("vm", SuperFanUtils.getSuperfanShowType(viewMode));
		eventData.put("dpt", dpt);
		UserActLogCenter.onEvent(context, "sf_home_product", eventData);
		// A missing time info leaves startTime at 0, so the normal action runs; only a start time
		// after now selects the pre-action.
		long startTime = 0;
		if (product.getTimeInfo() != null)
			startTime = product.getTimeInfo().getStartTime();
		long now = VelronoUtils.getCurrentTimeSeconds();
		SuperfanActionBean actionBean = null;
		if (startTime > now)
			actionBean = product.getPreAction();
		else
			actionBean = product.getAction();
		// context must be a BaseSherlockActivity, since it is cast without a check, and product
		// must be non-null, as its fields are read before any test.
		Utils.doAction((BaseSherlockActivity)context, actionBean, LcGroup.getLcSfHot(), 0, 1000);
	}
}
