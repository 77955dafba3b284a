/*
 * Holds a list of suggestion strings, capped at the first 20, and binds each one to a single text
 * view in a recycled row layout. Data arrives through a constructor or an update method. An array
 * is copied into a new list, while a list is kept by reference. Every path ends in routineChecks,
 * so the cap holds before getCount, getItem or getView read the list. The header flag picks which
 * of two row layouts is inflated.
 */
package com.velrono.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrono.android.lib.R;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchResultSuggestAdapter extends BaseAdapter {

	/**
	 * Null until data arrives, and getCount then reports 0. After routineChecks it holds at most
	 * 20 entries.
	 */
	private List<String> mSuggestList;
	private boolean mFromHeader;
	private LayoutInflater mInflater;
	
	public HomeSearchResultSuggestAdapter(Context context, String[] suggestList) {
		this(context, suggestList, false);
	}
	
	public HomeSearchResultSuggestAdapter(Context context, String[] suggestList, boolean fromHeader) {
		mFromHeader = fromHeader;
		mInflater = LayoutInflater.from(context);
		// updateData ignores a null or empty array, so the list stays null and the adapter starts
		// empty.
		updateData(suggestList);
	}
	
	private void routineChecks() {
		if (mSuggestList != null) {
			int size = mSuggestList.size();
			// Only lists longer than 20 are replaced: a 25-item list becomes a new list of items 0
			// to 19, and the other five are dropped. Shorter lists are kept as the same object.
			if (size != 0 && size > 20) {
				List<String> temp = new ArrayList<String>();
				for (int i = 0; i < 20; i++) {
					temp.add(mSuggestList.get(i));
				}
				mSuggestList = temp;
			}
		}
	}
	
	public HomeSearchResultSuggestAdapter(Context context, List<String> suggestList) {
		this(context, suggestList, false);
	}
	
	public HomeSearchResultSuggestAdapter(Context context, List<String> suggestList, boolean fromHeader) {
		mSuggestList = suggestList;
		mFromHeader = fromHeader;
		mInflater = LayoutInflater.from(context);
		routineChecks();
	}
	
	public void updateData(String[] suggestList) {
		// Null or empty input returns early and keeps the previous list rather than clearing it.
		if (suggestList == null || suggestList.length == 0) {
			return;
		}
		List<String> dataList = new ArrayList<String>();
		for (int i = 0; i < suggestList.length; i++) {
			dataList.add(suggestList[i]);
		}
		mSuggestList = dataList;
		routineChecks();
	}
	
	public void udpateData(List<String> suggestList) {
		// Stores the caller's list itself, so later changes to it, and removeItem calls here, act
		// on the same object unless the cap replaced it with a copy.
		mSuggestList = suggestList;
		routineChecks();
	}
	
	public void removeItem(String item) {
		if (TextUtils.isEmpty(item) || mSuggestList == null) {
			return;
		}
		if (mSuggestList.contains(item)) {
			// Removes only the first equal string. Empty or null items were already skipped by the
			// check above.
			mSuggestList.remove(item);
		}
	}
	
	@Override
	public int getCount() {
		return mSuggestList == null ? 0 : mSuggestList.size();
	}

	@Override
	public String getItem(int position) {
		return mSuggestList == null ? null : mSuggestList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String suggestWord = getItem(position);
		ResultSuggestHoler holer;
		if (convertView == null) {
			if (mFromHeader) {
				convertView = mInflater.inflate(R.layout.item_home_search_result_head_key_words, null);
			} else {
				convertView = mInflater.inflate(R.layout.item_home_search_result_relative, null);
			}
			holer = new ResultSuggestHoler(convertView);
			convertView.setTag(holer);
		} else {
			holer = (ResultSuggestHoler) convertView.getTag();
		}
		holer.updateSuggest(suggestWord);
		return convertView;
	}
	
	private class ResultSuggestHoler {
		private final TextView suggestView;
		
		ResultSuggestHoler(View convertView) {
			// Both row layouts must contain this id. If it is absent, the field is null and
			// updateSuggest sets no text.
			suggestView = (TextView) convertView.findViewById(R.id.item_home_search_result_head_suggest_word);
		}
		
		public void updateSuggest(String suggestWord) {
			if (suggestView != null && !TextUtils.isEmpty(suggestWord)) {
				suggestView.setText(suggestWord);
			}
		}
	}
	
	public interface OnHeaderItemClickListener {
		void onHeaderItemClick(View base, String suggestWord);
	}

}
