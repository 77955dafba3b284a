/*
 * Lists top-level help questions read from the local database, and shows the answer in a dialog
 * when one is tapped. When the local data is empty or missing, it opens HELP_URL inside the app
 * and closes itself instead. mHelps is both the source of the list titles and the lookup for a
 * tapped row, so the two stay in the same order.
 */
package com.velrono.android.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助：本地帮助库（helps 表）里的常见问题，点一条看答案。本地没有帮助数据时打开帮助网页。
 */
public class HelpActivity extends BaseSherlockSubActivity {

    /**
     * Opened only when the local database has no top-level help entries.
     */
    public static final String HELP_URL = "http://m.help.example/app/help";

    private ListView mListView;
    private List<BasicNameValuePair> mHelps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.scr_activity_list);
        setTitlebar(getString(R.string.scr_help_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly into mHelps because the adapter's titles were built
                // from it in the same order. The dialog title is the question (name) and the
                // message is the answer (value).
                BasicNameValuePair help = mHelps.get(position);
                new AlertDialog.Builder(HelpActivity.this).setTitle(help.getName())
                        .setMessage(help.getValue())
                        .setPositiveButton(R.string.scr_ok, null).create().show();
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        UserActLogCenter.onEvent(this, "more_help");
        // 一级问题的 fatherId 为 0
        mHelps = VelronoBusiness.getInstance(this).getHelpDataFromDb(0);
        if (mHelps == null || mHelps.isEmpty()) {
            // With nothing local to show, the web help is opened and this screen finishes. The
            // user is never left on an empty list, and the return stops the adapter from being
            // set.
            getActivityHelper().goUrlInternal(HELP_URL, getString(R.string.new_user_help), "guide");
            finish();
            return;
        }
        // The titles are copied out because ArrayAdapter shows strings. Each pair stays in mHelps
        // for the click handler.
        List<String> titles = new ArrayList<String>();
        for (BasicNameValuePair help : mHelps) {
            titles.add(help.getName());
        }
        mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.scr_item_text, R.id.tv_text, titles));
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == LEFT_BUTTON) {
            finish();
        }
    }
}
