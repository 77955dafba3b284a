/*
 * Adapts a mixed list of products, date headers and marker strings into ListView rows, choosing a
 * row view by the item's class. Callers load data with notifyDataChanged, which in a nonzero show
 * type pairs neighbouring products into two-column items before refreshing the list. getView then
 * binds each item to a recycled or new custom view, passing the shared style and the fast-scroll
 * flag. Product clicks go through clickProcutItem, which logs an event and then runs either the
 * pre-sale or the normal action, depending on the product's start time.
 */
package com.velrono.android.adapter;

import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ConfigSuperIndex;
import com.velrono.android.bean.EventBean;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperSubGroupInfo;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanProductDouble;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.view.AbstractSuperfanProductSnatchDivView;
import com.velrono.android.view.SuperFanProductSnatch;
import com.velrono.android.view.SuperfanDateView;
import com.velrono.android.view.SuperfanProductSnatchDivView;
import com.velrono.android.view.SuperfanProductSnatchDouble;
import com.velrono.android.view.SuperfanProductSnatchDouble2;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperFanAdapter extends BaseAdapter {

	private BaseSherlockActivity mContext;
	/**
	 * Backing list read by getCount, getItem and getView; notifyDataChanged clears and refills it.
	 */
	private List<Object> mAdapterList = new ArrayList<Object>();
	private static final int VIEW_TYPE_PRODUCT_TODAY = 0;
	private static final int VIEW_TYPE_PRODUCT_DOUBLE = 1;
	private static final int VIEW_TYPE_DATE = 2;
	private static final int VIEW_TYPE_EMPTY_ITEM = 3;
	private static final int VIEW_TYPE_EMPTY_TIP = 4;
	/**
	 * Returned by getViewTypeCount; every value from getItemViewType must stay below it for view
	 * recycling to work.
	 */
	private static final int COUNT_VIEW_TYPE = 7;

	/**
	 * Style passed to every product row; notifyDataChanged replaces it only when given a non-null
	 * style.
	 */
	ProductStyle styleBean;
	/**
	 * Static, so the flag is shared by all adapter instances, not just this one.
	 */
	private static boolean isFastScroll = false;
	/**
	 * Zero keeps products one per row; any other value makes notifyDataChanged pair them.
	 */
	private int showType;

	private EventBean mEventBean;

	public static final String KEY_EMPTY = "empty";
	public static final String KEY_EMPTY_TIP = "empty_tip";


	private Handler handler;


	/**
	 * Copies the given items as they are, without pairing, whatever showType is, and accepts a
	 * null or empty list.
	 */
	public SuperFanAdapter(BaseSherlockActivity context, List<Object> list) {
		mContext = context;
		if (list != null && list.size() > 0) {
			for (Object o : list) {
				this.mAdapterList.add(o);
			}
		}
	}

	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List<Object> getDataList() {
		return this.mAdapterList;
	}

	@Override
	public int getCount() {
		return mAdapterList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAdapterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Maps an item to its row kind by class, and maps the two marker strings by exact match with
	 * KEY_EMPTY or KEY_EMPTY_TIP.
	 */
	@Override
	public int getItemViewType(int position) {
		Object o = getItem(position);
		if(o instanceof SuperfanProductBean){
			return VIEW_TYPE_PRODUCT_TODAY;
		}else if(o instanceof SuperfanProductDouble){
			return VIEW_TYPE_PRODUCT_DOUBLE;
		}else if(o instanceof SuperSubGroupInfo){
			return VIEW_TYPE_DATE;
		} else if (o instanceof String && KEY_EMPTY.equals(o)) {
			return VIEW_TYPE_EMPTY_ITEM;
		} else if (o instanceof String && KEY_EMPTY_TIP.equals(o)) {
			return VIEW_TYPE_EMPTY_TIP;
		}
		// Any other item falls back to BaseAdapter's default type.
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return COUNT_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);

		final Object o = getItem(position);
		switch (viewType) {
		case VIEW_TYPE_PRODUCT_TODAY:
			// With no config loaded the group defaults to "b", which selects the divided layout
			// below.
			ConfigSuperIndex config = VelronoApplication.sConfigSuperIndex;
			String group = "";
			if (config == null) {
				group = "b";
			} else {
				group = config.getGroup();
			}
			if ("a".equalsIgnoreCase(group)) {
				// Reuses convertView only when it has the right class, since a recycled row may
				// come from another layout.
				if(convertView == null || !(convertView instanceof SuperFanProductSnatch)){
					convertView = new SuperFanProductSnatch(mContext);
				} else {
					((SuperFanProductSnatch) convertView).hideShopDetail();
				}

				SuperFanProductSnatch superfan = (SuperFanProductSnatch) convertView;
				if(superfan != null){
					superfan.setFastScroll(isFastScroll);
					superfan.setInsertCodeShowType(SuperFanProductSnatch.InsertCodeShowType.HOME_PAGE);
					superfan.updateView((SuperfanProductBean) o,styleBean);
				}
			} else {
				if(convertView == null || !(convertView instanceof SuperfanProductSnatchDivView)){
					convertView = new SuperfanProductSnatchDivView(mContext);
				}

				SuperfanProductSnatchDivView superfan = (SuperfanProductSnatchDivView) convertView;
				if(superfan != null){
					final SuperfanProductBean product = (SuperfanProductBean) o;
					superfan.setFastScroll(isFastScroll);
					superfan.updateView(product, styleBean);
					// Both listeners are set again on every bind, so a recycled view's clicks go
					// to the current product, not a stale one.
					superfan.setOnClickBuyProxyListener(new AbstractSuperfanProductSnatchDivView.OnClickBuyProxyListener() {
						@Override
						public void onClickBuyProxy() {
							clickProcutItem(product);
						}
					});
					superfan.setOnClickOutsideButtonProxyListener(new AbstractSuperfanProductSnatchDivView.OnClickOutsideButtonProxyListener() {

						@Override
						public void OnClickOutsideButtonProxy() {
							clickProcutItem(product);
						}
					});
				}
			} 

			break;
		case VIEW_TYPE_PRODUCT_DOUBLE:
			// Devices below API 11 get the SuperfanProductSnatchDouble2 view; newer ones get
			// SuperfanProductSnatchDouble. Both branches bind in the same way.
			if(Build.VERSION.SDK_INT<11){
				if(convertView == null || !(convertView instanceof SuperfanProductSnatchDouble2)){
					convertView = new SuperfanProductSnatchDouble2(mContext);
				}

				SuperfanProductSnatchDouble2 superfanDouble = (SuperfanProductSnatchDouble2) convertView;
				superfanDouble.setFastScroll(isFastScroll);
				if(o == null || !(o instanceof SuperfanProductDouble)){
					break;
				}

				SuperfanProductDouble superfanProductDouble = (SuperfanProductDouble) o;
				final SuperfanProductBean productLeft = superfanProductDouble.getProductLeft();
				final SuperfanProductBean productRight = superfanProductDouble.getProductRight();

				if(productLeft != null){
					superfanDouble.updateLeftView(productLeft, styleBean);
				}

				// A pair built from the last product of a run has no right item, so the right half
				// is hidden but still takes up its space.
				if(productRight != null){
					superfanDouble.updateRightView(productRight, styleBean);
					superfanDouble.setRightViewVisiable(View.VISIBLE);
				}else {
					superfanDouble.setRightViewVisiable(View.INVISIBLE);
				}
				break;
			}else {
				if(convertView == null || !(convertView instanceof SuperfanProductSnatchDouble)){
					convertView = new SuperfanProductSnatchDouble(mContext);
				}

				SuperfanProductSnatchDouble superfanDouble = (SuperfanProductSnatchDouble) convertView;
				superfanDouble.setFastScroll(isFastScroll);
				if(o == null || !(o instanceof SuperfanProductDouble)){
					break;
				}

				SuperfanProductDouble superfanProductDouble = (SuperfanProductDouble) o;
				final SuperfanProductBean productLeft = superfanProductDouble.getProductLeft();
				final SuperfanProductBean productRight = superfanProductDouble.getProductRight();

				if(productLeft != null){
					superfanDouble.updateLeftView(productLeft, styleBean);
				}

				if(productRight != null){
					superfanDouble.updateRightView(productRight, styleBean);
					superfanDouble.setRightViewVisiable(View.VISIBLE);
				}else {
					superfanDouble.setRightViewVisiable(View.INVISIBLE);
				}
				break;
			}
		case VIEW_TYPE_DATE:
			if(convertView == null || !(convertView instanceof SuperfanDateView)){
				convertView = new SuperfanDateView(mContext);
			}
			SuperfanDateView superfanDateView = (SuperfanDateView) convertView;

			superfanDateView.update((SuperSubGroupInfo) o);

			break;
		// A new tip layout is built on each call and convertView is ignored: 150dp tall, with the
		// message text and a pink button below it.
		case VIEW_TYPE_EMPTY_TIP:
			LinearLayout tipLayout = new LinearLayout(mContext);
			AbsListView.LayoutParams tipLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Utils.dip2px(mContext, 150f));
			tipLayout.setLayoutParams(tipLayoutParams);
			tipLayout.setOrientation(LinearLayout.VERTICAL);
			tipLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

			TextView tip1 = new TangFontTextView(mContext);
			tip1.setText("您筛选的选项在本场次无宝贝!");
			tip1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
			tip1.setTextColor(0xff666666);
			tip1.setPadding(0, 0, 0, Utils.dip2px(mContext, 20f));
			LayoutParams tip1LayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tip1.setLayoutParams(tip1LayoutParams);
			tipLayout.addView(tip1);

			TextView tip2 = new TangFontTextView(mContext);
			tip2.setPadding(Utils.dip2px(mContext, 20f), 0, Utils.dip2px(mContext, 20f), 0);
			tip2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			tip2.setText("浏览更多宝贝");
			tip2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_button_pink));
			tip2.setTextColor(0xfff44f6a);
			tip2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			LayoutParams tip2LayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dip2px(mContext, 45f));
			tip2.setLayoutParams(tip2LayoutParams);
			tip2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sends message 2 to the handler given in setHandler, or does nothing if no
					// handler is set.
					if(handler != null){
						handler.sendEmptyMessage(2);
					}
				}
			});
			
			tipLayout.addView(tip2);

			convertView = tipLayout;
			break;
		case VIEW_TYPE_EMPTY_ITEM:
			// Blank spacer row, 70% of the screen height tall, created new on each call.
			convertView = new View(mContext);
			AbsListView.LayoutParams emptyLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (VelronoApplication.SCREEN_HEIGHT * 0.7f));
			convertView.setLayoutParams(emptyLayoutParams);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Logs product, brand, layout kind and the event bean's data under "sf_home_product", then
	 * runs the product's action. setEventBean must be called before any click, because mEventBean
	 * is used without a null check.
	 */
	protected void clickProcutItem(SuperfanProductBean product) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pid", product.getProductId());
		map.put("bid", product.getBrandId() + "");
		map.put("vm", getSuperfanShowType());
		map.putAll(mEventBean.getEventData());
		UserActLogCenter.onEvent(mContext, "sf_home_product", map);
		// A product without time info keeps startTime 0, so it always takes the normal action.
		long startTime = 0;
		if (product.getTimeInfo() != null) {
			startTime = product.getTimeInfo().getStartTime();
		}
		long now = VelronoUtils.getCurrentTimeSeconds();
		SuperfanActionBean actionBean = null;
		// A product that has not started yet uses its pre-action. For example, start 1000 with now
		// 900 gives getPreAction, while now 1000 gives getAction.
		if (startTime > now) {
			actionBean = product.getPreAction();
		} else {
			actionBean = product.getAction();
		}
		Utils.doAction(mContext, actionBean, LcGroup.getLcSfHot(), 0, 1000);
	}

	/**
	 * Returns "big_image" only when the group is exactly "a"; a null config or any other group
	 * gives "medium_image".
	 */
	private String getSuperfanShowType(){
		String type = null;
		type = (VelronoApplication.sConfigSuperIndex == null ? null : VelronoApplication.sConfigSuperIndex.getGroup());
		if("a".equals(type)){
			return "big_image";
		}else{
			return "medium_image";
		}
	}


	/**
	 * Keeps the current style, because the null style is ignored.
	 */
	public void notifyDataChanged(List list) {

		notifyDataChanged(list, null);

	}

	/**
	 * Rebuilds the backing list from the given list, then calls notifyDataSetChanged so the
	 * ListView rebinds its rows.
	 */
	public void notifyDataChanged(List list,ProductStyle styleBean) {

		mAdapterList.clear();
		if (styleBean != null) {
			this.styleBean = styleBean;
		}

		if (list != null && list.size() > 0) {

			for (int i = 0; i < list.size(); i++) {
				Object item = list.get(i);
				// Non-product items always pass through unchanged. In paired mode, each product is
				// combined with the next item if that item is also a product.
				if (showType == 0) {
					mAdapterList.add(item);
				} else  if(item instanceof SuperfanProductBean){
					SuperfanProductDouble product = new SuperfanProductDouble();
					product.setProductLeft((SuperfanProductBean) item);
					// The index is advanced here so the right product is not visited again. For
					// example, [P1, P2, D, P3] becomes [pair(P1,P2), D, pair(P3,null)].
					if (i < (list.size() - 1) && list.get(i + 1) instanceof SuperfanProductBean) {
						Object dataRight = list.get(++i);
						if (dataRight instanceof SuperfanProductBean) {
							SuperfanProductBean productRight = (SuperfanProductBean) dataRight;
							product.setProductRight(productRight);
						}
					}
					mAdapterList.add(product);
				} else {
					mAdapterList.add(item);
				}
			}

		}
		notifyDataSetChanged();
	}

	/**
	 * Takes effect on rows bound after the call; rows already on screen keep the old flag until
	 * they are rebound.
	 */
	public void setFastScroll(boolean isFastScroll){
		this.isFastScroll = isFastScroll;
	}

	public boolean isFastScroll(){
		return isFastScroll;
	}

	/**
	 * Read only by notifyDataChanged, so it must be set before the data is loaded to affect
	 * pairing.
	 */
	public void setShowType(int type) {
		this.showType = type;
	}

	public void setEventBean(EventBean   eventBean) {
		this.mEventBean = eventBean;
	}

	public void setHandler(Handler   handler) {
		this.handler = handler;
	}

}
