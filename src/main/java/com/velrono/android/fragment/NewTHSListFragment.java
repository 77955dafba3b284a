/*
 * Shows shopping categories as swipeable tabs, one NewTHSListItemFragment per category, plus a
 * drop-down grid for jumping straight to a tab. When the activity is created, notifyDataSetChanged
 * first builds the tabs from the category JSON cached in preferences, then starts GetTHSCateTask
 * to fetch the list from the network. The fetch rebuilds the tabs only when the result differs; on
 * error it falls back to the cache. The cats list is shared by the pager, the tab indicator and
 * the grid adapter, and updateUI is the single place that rebuilds the tab fragments from it.
 * posSel and currentFragment track the selected tab for the grid highlight and for forwarding
 * activity results.
 */
package com.velrono.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.BaseFragmentStatePagerAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.bean.NineDotNineCatlogBean;
import com.velrono.android.bean.ThsCate;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.NineDotNineCatlogParam;
import com.velrono.android.util.Utils;
import com.velrono.android.view.SuperfanDirectorView;
import com.velrono.android.view.TangFontTextView;
import com.velrono.android.view.customPagerIndicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTHSListFragment extends BaseFragment {

	/**
	 * Declared here but not read in this class; the cache lookups below use their own literal key.
	 */
	final public static String CATSCACHE = "CatsCache";
	
	/**
	 * Source of truth for every tab and grid cell. Starts empty in onCreateView and is only
	 * replaced by a non-empty list, so a failed or empty load keeps the previous tabs.
	 */
	private List<ThsCate> cats;
	private View mainView;
	private TabPageIndicator indicator;
	private ThsTabAdapter adapter;
	private ViewPager pager;
	/**
	 * Kept in the same order as cats, so index i in the pager, the indicator, the grid and this
	 * list all refer to the same category.
	 */
	private List<NewTHSListItemFragment> thsListItemFragments = new ArrayList<NewTHSListItemFragment>();
	
	private PopupWindow mPopupWindow;
	private RelativeLayout arrowArea;
	private ImageView arrowImg;
	/**
	 * Set when the popup is shown and cleared by its dismiss listener, so showPop can act as a
	 * toggle.
	 */
	private boolean isPopShown;
	private PopGridAdapter mPopGridAdapter;
	/**
	 * Index of the selected tab. It is updated both by page swipes and by grid taps, and passed to
	 * the grid adapter for its highlight.
	 */
	private int posSel;
	private NewTHSListItemFragment currentFragment;
	private GetTHSCateTask mGetTHSCateTask;
	
	private SuperfanDirectorView mDirectorView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.young_home, container, false);
		cats = new ArrayList<ThsCate>();

		pager = (ViewPager) mainView.findViewById(R.id.pager);
		arrowArea = (RelativeLayout) mainView.findViewById(R.id.arrow_area);
		arrowImg = (ImageView) mainView.findViewById(R.id.iv_arrow);
		arrowArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPop();
			}
		});

		adapter = new ThsTabAdapter(getChildFragmentManager(), thsListItemFragments);
		pager.setAdapter(adapter);

		indicator = (TabPageIndicator) mainView.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// Keeps posSel and currentFragment in step with the pager, then logs the newly
					// selected category's name under "home99" when that name is non-empty.
					@Override
					public void onPageSelected(int position) {
						posSel = position;
						currentFragment = thsListItemFragments.get(position);
						if (cats != null&& cats.size() > 0) {
							ThsCate cat = cats.get(position);
							if (cat != null) {
								String name = cat.getName();
								if (!TextUtils.isEmpty(name))
									UserActLogCenter.onEvent(getActivity(),
											"home99", cats.get(position).getName());
							}
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Gives the visible tab the first chance to handle the result, and only if it is still
	 * attached, before normal fragment handling.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (currentFragment != null && currentFragment.isAdded()) {
			currentFragment.onCustomActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Builds tabs from the cache straight away, so the user sees categories before the network
		// request finishes.
		notifyDataSetChanged();
		new AccessLogTask(getActivity(), 3000, 1, "").execute2();
	}
	
	public void setCustomTitle() {
	}
	
	/**
	 * Rebuilds all tab fragments from cats. The old ones are first removed from the child
	 * FragmentManager in a single transaction, so the new adapter does not reuse stale instances.
	 */
	private void updateUI() {
		if (thsListItemFragments != null && thsListItemFragments.size() > 0) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			for (NewTHSListItemFragment fragment : thsListItemFragments) {
				ft.remove(fragment);
			}
			ft.commit();
		}
		thsListItemFragments.clear();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < cats.size();i++) {
			// Each tab gets its category through the "thscate" argument.
			NewTHSListItemFragment thsListFragment = new NewTHSListItemFragment();
			Bundle args = new Bundle();
			args.putSerializable("thscate", cats.get(i));
			thsListFragment.setArguments(args);
			
			thsListItemFragments.add(thsListFragment);
			titles.add(cats.get(i).getName());
		}
		if (cats.size() > 0) {
			// Keeps every tab alive off screen. With 5 categories the limit is 5, so no tab
			// fragment is destroyed while swiping.
			pager.setOffscreenPageLimit(cats.size());
			// A fresh adapter is set instead of reusing the old one, so the pager asks for every
			// page again.
			adapter = new ThsTabAdapter(getChildFragmentManager(), thsListItemFragments);
			pager.setAdapter(adapter);
			adapter.setTitles(titles);
			adapter.notifyDataSetChanged(thsListItemFragments);
			indicator.notifyDataSetChanged();
			
			// After a rebuild the pager sits on page 0, so the current fragment is reset to match
			// it.
			currentFragment = thsListItemFragments.get(0);
			UserActLogCenter.onEvent(getActivity(), "home",
					cats.get(0).toString());
		}
	}
	
	/**
	 * Loads categories from the cached JSON's "cats" array and rebuilds the tabs if any were
	 * parsed. It then always starts a network fetch. The progress bar is shown only when there was
	 * no cached string.
	 */
	public void notifyDataSetChanged() {
		String catsStr = VelronoPerference.getString(getActivity(), "null_nullCatsCache", "");
		try {

			JSONObject jsonObj = new JSONObject(catsStr);
			if (!TextUtils.isEmpty(catsStr)) {
				List<NineDotNineCatlogBean> cateList = NineDotNineCatlogBean.parseArray(jsonObj
						.optJSONArray("cats"));
				List<ThsCate> thsCateList = new ArrayList<ThsCate>();
				if (cateList != null) {
					for (NineDotNineCatlogBean bean : cateList) {
						thsCateList.add(ThsCate.thsCateAdapter(bean));
					}
				}
				if (thsCateList.size() > 0) {
					cats = thsCateList;
				}
				updateUI();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		boolean falg = TextUtils.isEmpty(catsStr)? true: false;
		mGetTHSCateTask = new GetTHSCateTask(getActivity(), falg);
		mGetTHSCateTask.execute2();
	}
	
	private class ThsTabAdapter extends BaseFragmentStatePagerAdapter<NewTHSListItemFragment> {
		
		public ThsTabAdapter(FragmentManager fm,
				List<NewTHSListItemFragment> dataList) {
			super(fm);
		}

		@Override
		protected Fragment generateFragmentItem(int position) {
			return mDataList.get(position);
		}
	}
	

	/**
	 * Fetches the category list in the background. showFlag decides whether the host activity's
	 * progress bar is shown while it runs.
	 */
	private class GetTHSCateTask extends FLGenericTask<List<ThsCate>> {
		private boolean showFlag;
		public GetTHSCateTask(Context ctx, boolean showFlag) {
			super(ctx);
			this.showFlag = showFlag;
		}

		@Override
		protected List<ThsCate> getContent() throws HttpException {
			NineDotNineCatlogParam param = new NineDotNineCatlogParam(ctx);
			List<NineDotNineCatlogBean> list = VelronoApi.getInstance(ctx).getNineDotNineCatolog(param);
			List<ThsCate> thsCateList = new ArrayList<ThsCate>();
			if (list != null) {
				for (NineDotNineCatlogBean bean : list) {
					thsCateList.add(ThsCate.thsCateAdapter(bean));
				}
			}
			return thsCateList;
		}

		@Override
		public void onAnyError(int statusCode, String errMsg) {
			String catsStr = VelronoPerference.getString(ctx, "null_nullCatsCache", "");
			if (!TextUtils.isEmpty(catsStr)) {
				try {
					List<NineDotNineCatlogBean> cateList = NineDotNineCatlogBean.parseArray(new JSONObject(catsStr)
							.optJSONArray("cats"));
					List<ThsCate> thsCateList = new ArrayList<ThsCate>();
					if (cateList != null) {
						for (NineDotNineCatlogBean bean : cateList) {
							thsCateList.add(ThsCate.thsCateAdapter(bean));
						}
					}
					if (thsCateList.size() > 0) {
						cats = thsCateList;
					} else {
						Toast.makeText(ctx, errMsg, Toast.LENGTH_LONG).show();
					}
				} catch (HttpException e) {
					Toast.makeText(ctx, errMsg, Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even when the cached list was empty, in which case the current cats are
				// rebuilt unchanged.
				updateUI();
			}
		}

		@Override
		protected void onSuccess(List<ThsCate> holder) {
			// Stops here if the fragment is no longer attached, since updateUI needs the activity
			// and the views.
			if (getActivity() == null) {
				return;
			}
			// The tabs are rebuilt only when the list actually changed, because a rebuild
			// recreates every tab fragment. An empty result keeps the current cats.
			if (holder != null && holder.size() > 0
					&& !Utils.isListEqual(NewTHSListFragment.this.cats, holder)) {
				cats = holder;
				updateUI();
			}
		}

		@Override
		protected void onTaskBegin() {
			if (showFlag) {
				((BaseSherlockActivity) getActivity()).showProgressBar();
			}
		}

		@Override
		protected void onTaskFinished() {
			if (showFlag) {
				((BaseSherlockActivity) getActivity()).hideProgressBar();
			}
		}
	}

	@Override
	protected void cancelTask() {
		Utils.cancelTask(mGetTHSCateTask);
		super.cancelTask();
	}

	/**
	 * Toggles the category grid popup. It is built once, on first use; later opens only update the
	 * highlighted cell to posSel before showing it again.
	 */
	private void showPop() {
		UserActLogCenter.onEvent(getActivity(), "home99_more");
		if (isPopShown) {
			mPopupWindow.dismiss();
		} else {

			if (mPopupWindow == null) {
				LinearLayout mPopView = new LinearLayout(getActivity());
				// Semi-transparent black (ARGB) backdrop that dims the content below the grid.
				mPopView.setBackgroundColor(0x88000000);
				int spacing = getResources().getDimensionPixelSize(
						R.dimen.nine_grid_padding);
				int spacingLeft = getResources().getDimensionPixelSize(
						R.dimen.nine_grid_padding_left);
				GridView mPopGridView = new GridView(getActivity());
				mPopGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
				mPopGridView.setSelector(new ColorDrawable(0));
				mPopGridAdapter = new PopGridAdapter();
				mPopGridAdapter.setCurrentPosition(posSel);
				// Four cells per row, stretched to fill the width. The padding and spacing come
				// from dimension resources.
				mPopGridView.setNumColumns(4);
				mPopGridView.setPadding(spacingLeft, spacing, spacingLeft,
						spacing);
				mPopGridView.setVerticalSpacing(spacing);
				mPopGridView.setHorizontalSpacing(spacing);
				mPopGridView.setVerticalScrollBarEnabled(false);
				mPopGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				mPopGridView.setBackgroundResource(R.drawable.nine_bg_navigation);
				mPopGridView.setAdapter(mPopGridAdapter);

				mPopGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Moving the indicator changes the pager page, which in turn fires
						// onPageSelected.
						posSel = position;
						mPopupWindow.dismiss();
						indicator.setCurrentItem(position);
					}
				});

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				mPopView.addView(mPopGridView, params);

				// Fills the space below the grid, so tapping the dimmed area closes the popup.
				View closeView = new View(mPopView.getContext());
				mPopView.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams pd = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				closeView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
				mPopView.addView(closeView, pd);

				// Sized to the full screen so the dimmed backdrop covers everything below the
				// indicator.
				mPopupWindow = new PopupWindow(mPopView,
						VelronoApplication.SCREEN_WIDTH,
						VelronoApplication.SCREEN_HEIGHT);
				// A background drawable together with focusable and outside-touchable lets taps
				// outside the popup and the back key dismiss it.
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.setFocusable(true);
				mPopupWindow.setClippingEnabled(true);
				mPopupWindow.setOutsideTouchable(true);

			} else {
				mPopGridAdapter.notifyDataSetChanged(posSel);
			}
			mPopupWindow.update();

			mPopupWindow.showAsDropDown(indicator);

			// Re-registered on each open. It resets the toggle flag and turns the arrow back down
			// however the popup was closed.
			mPopupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							isPopShown = false;
							arrowImg.setImageDrawable(getResources()
									.getDrawable(R.drawable.nine_list_down));
						}
					});
			arrowImg.setImageDrawable(getResources().getDrawable(
					R.drawable.nine_list_up));
			isPopShown = true;
		}
	}

	/**
	 * Grid adapter that reads straight from cats, so it always matches the current tabs. Its own
	 * posSel copy decides which cell is highlighted.
	 */
	private class PopGridAdapter extends BaseAdapter {

		private int posSel;
		/**
		 * Read when the adapter is constructed, so the fragment must be attached at that point. It
		 * is created inside showPop.
		 */
		private int textPadding = getResources().getDimensionPixelSize(
				R.dimen.mall_grid_text_padding);

		@Override
		public int getCount() {
			return cats.size();
		}

		@Override
		public Object getItem(int position) {
			return cats.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setCurrentPosition(int posSel) {
			this.posSel = posSel;
		}

		// Always remember posSel
		public void notifyDataSetChanged(int posSel) {
			this.posSel = posSel;
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new text view is built for every cell, with a one-line name cut off with an
			// ellipsis.
			TangFontTextView tv = new TangFontTextView(getActivity());
			tv.setText(cats.get(position).getName());
			tv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.selector_dot_nine_cat_button));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(textPadding, textPadding, textPadding, textPadding);
			ColorStateList cs = getResources().getColorStateList(
					R.color.nine_grid_textcolor);
			tv.setTextColor(cs);
			tv.setTextSize(12);
			tv.setMaxLines(1);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			// Only the selected cell is enabled and selected. The color state list and background
			// selector style the other cells as disabled.
			if (position == posSel) {
				tv.setEnabled(true);
				tv.setSelected(true);
			} else {
				tv.setEnabled(false);
				tv.setSelected(false);
			}

			return tv;
		}

	}
}
