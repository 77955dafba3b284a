/*
 * Turns a BrandAll into one flat list of title rows and brand rows for a list view. initData
 * builds the parallel indexLetter and titleList (non-empty top groups, then A to Z, then "#").
 * subGroup sorts brands into an array of groups that lines up with those positions, and compose
 * flattens the groups into LetterIndex entries. getItem and getView resolve those entries back
 * into groups, and notifyDataChanged reruns the whole chain before refreshing the list.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.Brand;
import com.velrono.android.bean.BrandAll;
import com.velrono.android.bean.BrandTop;
import com.velrono.android.bean.LetterIndex;
import com.velrono.android.superfan.apps.R;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchBrandAdapter extends BaseAdapter {

	private final static int VIEW_TYPE_TITLE = 0;

	private final static int VIEW_TYPE_BRAND = 1;

	private Context context;

	private BrandAll mBrandAll;

	private List<BrandTop> mBrandTop;

	private List<Brand> mBrands;

	/**
	 * Indexed like indexLetter and titleList; a slot stays null when no brand falls in it, and the
	 * whole array is null when subGroup finds no top brands and no plain brands.
	 */
	private List<Brand>[] mBrandGroups;

	/**
	 * Flat row map: each entry holds a group position and either a position inside that group or
	 * -1 for the group's title row; it starts empty so getCount is 0 when no data arrives.
	 */
	private List<LetterIndex> indexList = new ArrayList<LetterIndex>(); // 每个index分别对应具体的title或brand
	private List<String> indexLetter; // 索引的拼音字母
	private List<String> titleList;

	/**
	 * Passed to Utils.doAction on every brand click; changed through setLc.
	 */
	private String lc = "";

	public SearchBrandAdapter(Context context, BrandAll brandAll) {
		super();
		this.context = context;
		mBrandAll = brandAll;

		initData();
	}

	private void initData() {
		// 为了满足添加“#”索引的需求，还有未拼音化品牌需要分类的问题，手动将品牌整理并显示
		// 顺序为：top大牌商家分组，然后是a~z，最后一个#是未拼音化的品牌。
		// 分组数为：有品牌的top分组数 + 26 + 1

		if (mBrandAll != null) {
			mBrandTop = mBrandAll.getTop();
			mBrands = mBrandAll.getBrands();

			indexLetter = new ArrayList<String>();
			titleList = new ArrayList<String>();

			if (mBrandTop != null) {
				for (BrandTop brandTop : mBrandTop) {
					// A top group is listed only when it has brands, the same test subGroup uses,
					// so slot n of mBrandGroups and entry n of indexLetter and titleList always
					// name the same group.
					if (brandTop.getBrands() != null
							&& brandTop.getBrands().size() > 0) {
						indexLetter.add(brandTop.getIndex());
						titleList.add(brandTop.getTitle());
					}
				}
			}

			for (int i = 0; i < 26; ++i) {
				indexLetter.add(String.valueOf((char) ('A' + i)));
				titleList.add(String.valueOf((char) ('A' + i)));
			}

			// 未拼音化处理
			indexLetter.add("#");
			titleList.add("#");

			// Must run after the letter lists are filled, because subGroup sizes its array and
			// places brands by indexLetter.
			mBrandGroups = subGroup(mBrandTop, mBrands);
			indexList = compose(mBrandGroups);
		}
	}

	@Override
	public int getCount() {

		return (indexList != null) ? indexList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;

		if (indexList == null || indexList.isEmpty()
				|| position >= indexList.size()) {
			return obj;
		}

		LetterIndex idx = indexList.get(position);

		// Title rows return null, so getItemViewType tells rows apart by instanceof Brand.
		if (idx.getIndexInGroup() == -1) {
			// 表示这是标题
			obj = null;
		} else {
			obj = mBrandGroups[idx.getIndexOfGroup()].get(idx
					.getIndexInGroup());
		}

		return obj;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return (getItem(position) instanceof Brand) ? VIEW_TYPE_BRAND
				: VIEW_TYPE_TITLE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rtnView = null;
		int type = getItemViewType(position);

		LetterIndex idx = indexList.get(position);
		if (type == VIEW_TYPE_BRAND) {
			Brand obj = (Brand) getItem(position);
			// A new view is built for every row; convertView is not reused.
			rtnView = createBrandView(obj);
		} else if (type == VIEW_TYPE_TITLE) {
			// A title row's group position is also its position in titleList, since both follow
			// indexLetter's order.
			rtnView = createTitleView(idx.getIndexOfGroup());
		}

		return rtnView;
	}

	private View createTitleView(int idx) {
		TextView tv = new TextView(context);

		String title = titleList.get(idx);

		tv.setText(title);
		tv.setTextColor(context.getResources().getColor(R.color.white));
		tv.setBackgroundColor(context.getResources().getColor(
				com.velrono.android.lib.R.color.bg_color_brand_title));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		int paddingLeft = context.getResources().getDimensionPixelSize(
				com.velrono.android.lib.R.dimen.search_brand_padding_left);
		tv.setPadding(paddingLeft, 0, 0, 0);

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, context.getResources()
						.getDimensionPixelSize(com.velrono.android.lib.R.dimen.search_brand_title_height));
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER_VERTICAL);

		return tv;
	}

	public void setLc(String lc) {
		this.lc = lc;
	}

	private View createBrandView(final Brand cb) {
		TextView tv = new TextView(context);

		tv.setText(cb.getName());
		tv.setTextColor(context.getResources().getColor(
				com.velrono.android.lib.R.color.textcolor_brand_title));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		int paddingLeft = context.getResources().getDimensionPixelSize(
				com.velrono.android.lib.R.dimen.search_brand_padding_left);
		tv.setPadding(paddingLeft, 0, 0, 0);

		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking needs context to be a BaseSherlockActivity; any other context fails the
				// cast only at click time.
				Utils.doAction((BaseSherlockActivity) context, cb.getAction(), lc);
			}
		});

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, context.getResources()
						.getDimensionPixelSize(com.velrono.android.lib.R.dimen.search_brand_content_height));
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER_VERTICAL);

		return tv;
	}

	/**
	 * 获取各品牌分组 前n组都是brandTop大牌， 其他组是a~z和#，具体顺序看indexLetter索引字母
	 * @param brandTopList
	 * @param brandList
	 * @return 分组数组，没有数据时为null
	 */
	@SuppressWarnings({ "unchecked" })
	private List<Brand>[] subGroup(List<BrandTop> brandTopList,
			List<Brand> brandList) {
		List<Brand>[] arrList = null;

		if (indexLetter == null || indexLetter.size() == 0
				|| ((brandTopList == null || brandTopList.size() == 0)
						&& (brandList == null || brandList.size() == 0))) {
			return arrList;
		}

		// One slot per index letter, so the last slot is the # group.
		int maxGroups = indexLetter.size();
		arrList = new ArrayList[maxGroups];
		int n = 0;

		if (brandTopList != null) {
			for (int i = 0; i < brandTopList.size(); i++) {
				BrandTop brandTop = brandTopList.get(i);
				List<Brand> brands = brandTop.getBrands();
				if (brands != null && brands.size() > 0) {
					// When this loop ends, n is the count of non-empty top groups, which is also
					// the slot where A starts.
					arrList[n++] = brands;
				}
			}
		}

		if (brandList != null) {
			for (int i = 0; i < brandList.size(); i++) {
				Brand brand = brandList.get(i);
				// With two top groups, pinyin "chen" gives 'c' - 'a' + 2 = 4, the slot of C in
				// indexLetter; a first character far below 'a', such as a digit, gives a negative
				// value and is sent to #.
				int idx = brand.getPinyin().charAt(0) - 'a' + n;

				// 对无法识别和未拼音化的品牌放置到#组里
				if (idx < 0 || idx >= indexLetter.size()) {
					idx = indexLetter.size() - 1;
				}

				// Top slots already hold their BrandTop lists; a letter slot is created only when
				// its first brand lands in it.
				if (arrList[idx] == null) {
					arrList[idx] = new ArrayList<Brand>();
				}

				arrList[idx].add(brand);

			}
		}

		return arrList;
	}

	/**
	 * 按分组创建列表，一个组中所有的brand只有第一个显示标题
	 */
	private List<LetterIndex> compose(List<Brand>[] arrList) {
		List<LetterIndex> composList = new ArrayList<LetterIndex>();

		if (arrList != null) {
			for (int i = 0; i < arrList.length; i++) {
				List<Brand> list = arrList[i];
				if (list == null || list.size() <= 0) {
					continue;
				}

				// A group of 3 brands yields 4 entries: (i,-1), (i,0), (i,1), (i,2).
				for (int j = 0; j < list.size(); j++) {
					if (j == 0) {
						composList.add(new LetterIndex(i, -1));
					}

					composList.add(new LetterIndex(i, j));
				}
			}
		}

		return composList;
	}

	public List<Brand>[] getBrandGroups() {
		return mBrandGroups;
	}

	public List<LetterIndex> getIndexList() {
		return indexList;
	}

	public String[] getIndexLetter() {
		// Builds a new array on each call, in group order, or returns null before any BrandAll has
		// been loaded.
		return (indexLetter == null) ? null : indexLetter
				.toArray(new String[0]);
	}

	public void notifyDataChanged(BrandAll brandAll) {
		mBrandAll = brandAll;
		// A null brandAll leaves the previous rows in place, because initData does nothing for
		// null.
		initData();
		notifyDataSetChanged();
	}

}
