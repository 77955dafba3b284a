/*
 * Inflates the search_record_itemview layout into this RelativeLayout and shows one search record
 * string in its tvRecord TextView, which updateView overwrites on each call.
 */
package com.velrono.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.superfan.apps.R;

public class SearchRecordItemView extends RelativeLayout {

	private TextView mTvRecord;

	public SearchRecordItemView(Context context) {
		super(context);
		initLayout();
	}

	private void initLayout() {
		View layout = LayoutInflater.from(getContext()).inflate(R.layout.search_record_itemview, this);
		mTvRecord = (TextView) layout.findViewById(R.id.tvRecord);
	}
	
	public void updateView(String recordStr) {
	    mTvRecord.setText(recordStr);
	}
}
