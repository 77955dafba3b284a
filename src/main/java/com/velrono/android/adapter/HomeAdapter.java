/*
 * Turns a list of ActivityBean into home page cards, creating one CardBaseView per bean up front
 * and keeping them until the data changes. Each card gets an EventBean tagged "home_ads" with the
 * bean's style and its zero-based index. getView returns the stored card for a position, updated
 * with its bean, and adds a blank 62dp footer row after the last card. onDestroy forwards to every
 * card.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.velrono.android.bean.ActivityBean;
import com.velrono.android.bean.EventBean;
import com.velrono.android.util.Utils;
import com.velrono.android.view.HomePage.CardBaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeAdapter extends BaseAdapter {

    private Context context;

    private List<ActivityBean> mDataList;
    /**
     * Cards in data order: index i holds the card for mDataList index i.
     */
    private List<CardBaseView> mCardViewList = new ArrayList<CardBaseView>();

    public HomeAdapter(Context context, List<ActivityBean> dataList) {
        this.context = context;
        this.mDataList = dataList;
        buildViews();
    }

    public void notifyDataChanged(List<ActivityBean> dataList) {
        this.mDataList = dataList;
        // Every call builds new card instances from scratch.
        buildViews();
        super.notifyDataSetChanged();
    }

    private void buildViews() {
        mCardViewList.clear();

        if (mDataList == null || mDataList.size() == 0) {
            return;
        }

        for (int i = 0; i < mDataList.size(); i++) {
            ActivityBean activityBean = mDataList.get(i);

            CardBaseView cardview = CardBaseView.getCardView(context, activityBean);

            EventBean eventBean = new EventBean();
            eventBean.setEventId("home_ads");
            Map<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("style", "" + activityBean.getStyle());
            // The index is zero-based, so the third bean gets "sdpt" "2".
            eventMap.put("sdpt", "" + i);
            eventBean.setEventData(eventMap);
            cardview.setEventBean(eventBean);

            mCardViewList.add(cardview);
        }
    }

    @Override
    public int getCount() {
        // One more than the number of cards, for the footer, so an empty or null list still yields
        // one row.
        return mCardViewList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null at the footer index.
        return position == mDataList.size() ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // convertView is ignored. The footer is a new plain view colored CardBaseView.bgColor and
        // 62dp tall, converted to pixels with Utils.dip2px.
        if (position == mCardViewList.size()) {
            view = new View(context);
            view.setBackgroundColor(CardBaseView.bgColor);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 62));
            view.setLayoutParams(params);
        } else {
            CardBaseView cardview = mCardViewList.get(position);
            ActivityBean activityBean = (ActivityBean) getItem(position);
            cardview.updateView(activityBean);
            view = cardview;
        }

        return view;
    }

    public void onDestroy() {
        for (CardBaseView c : mCardViewList) {
            c.onDestroy();
        }
    }

}
