/*
 * Shows a list of help hints, each with a title and text, and opens an item's link when it is
 * tapped. initData first renders any cached JSON from shared preferences, then starts GetHintTask.
 * Both results go through update, which replaces the whole list and refreshes the adapter, so the
 * network result overwrites the cached view. mItems is the one list shared by update, the click
 * handler and HintAdapter. cancelTask stops the task when the base class asks.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.WanZhuanVelronoBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.WanZhuanVelronoParam;
import com.velrono.android.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩转返利：help.htm 给出的提示条目（标题、说明），点条目打开它的链接。
 * 先显示上次缓存的内容（接口把 data 存在 wanZhuanVelrono 里），再用网络结果刷新。
 */
public class PlayWithVelronoActivity extends BaseSherlockSubActivity {

    private static final String WAN_ZHUAN_VELRONO_KEY = "wanZhuanVelrono";

    private TextView mTvHint;
    private HintAdapter mAdapter;
    /**
     * Backing list for HintAdapter and the click handler. It is cleared and refilled in place, so
     * the adapter always reads the same reference.
     */
    private final List<WanZhuanVelronoBean.HelpItem> mItems = new ArrayList<WanZhuanVelronoBean.HelpItem>();
    private GetHintTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.scr_activity_play_with_velrono);
        setTitlebar(getString(R.string.scr_play_with_velrono_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        ListView listView = (ListView) findViewById(R.id.list);
        mAdapter = new HintAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mItems directly, which holds because the adapter reports
                // mItems.size() and shows the items in order.
                WanZhuanVelronoBean.HelpItem item = mItems.get(position);
                // Items without a link are ignored: no event is logged and no page is opened.
                if (!TextUtils.isEmpty(item.link)) {
                    UserActLogCenter.onEvent(PlayWithVelronoActivity.this, "wzfanli_item", "title=" + item.title);
                    Utils.openUrl(PlayWithVelronoActivity.this, item.link);
                }
            }
        });
        // Views and adapter exist before super.onCreate, so update can use them whenever data
        // arrives.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // The cached copy is read first so the list has content before the network answers. An
        // empty cache goes straight to the request.
        String cache = Utils.spCheck(WAN_ZHUAN_VELRONO_KEY, this);
        if (!TextUtils.isEmpty(cache)) {
            try {
                update(WanZhuanVelronoBean.extractFromJson(new JSONObject(cache)));
            } catch (JSONException e) {
                // A malformed cache is only logged; the network request below still runs and can
                // refill the list.
                e.printStackTrace();
            }
        }
        mTask = new GetHintTask(this);
        mTask.execute2();
    }

    private void update(WanZhuanVelronoBean bean) {
        // A null bean leaves the current content, cached or earlier, untouched.
        if (bean == null) {
            return;
        }
        mTvHint.setText(bean.getTitle());
        // The hint line is hidden when the title is empty; for example, a bean with title "" shows
        // only the list.
        mTvHint.setVisibility(TextUtils.isEmpty(bean.getTitle()) ? View.GONE : View.VISIBLE);
        mItems.clear();
        // A null list leaves mItems empty, so the adapter shows no rows.
        if (bean.getList() != null) {
            mItems.addAll(bean.getList());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void cancelTask() {
        Utils.cancelTask(mTask);
        super.cancelTask();
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == LEFT_BUTTON) {
            finish();
        }
    }

    private class GetHintTask extends FLGenericTask<WanZhuanVelronoBean> {

        public GetHintTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected WanZhuanVelronoBean getContent() throws HttpException {
            return VelronoBusiness.getInstance(ctx).getWanZhuanVelronoHint(new WanZhuanVelronoParam(ctx));
        }

        @Override
        protected void onSuccess(WanZhuanVelronoBean result) {
            update(result);
        }

        @Override
        protected void onAnyError(int code, String msg) {
        }

        @Override
        protected void onTaskBegin() {
            showProgressBar();
        }

        @Override
        protected void onTaskFinished() {
            hideProgressBar();
        }
    }

    private class HintAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public WanZhuanVelronoBean.HelpItem getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, because the items carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a row is inflated only when there is no convertView, and both
            // texts are always rebound so a reused row doesn't keep an old item's text.
            if (convertView == null) {
                convertView = LayoutInflater.from(PlayWithVelronoActivity.this).inflate(
                        R.layout.scr_item_title_content, parent, false);
            }
            WanZhuanVelronoBean.HelpItem item = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.content);
            return convertView;
        }
    }
}
