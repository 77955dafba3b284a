/*
 * Builds the discover screen from the application's "entry_discover" entry group. Each "group"
 * entry becomes a horizontal row whose height is a third of the screen width, and each of its
 * sub-entries becomes a tile one third of the screen wide. While the rows are built, each tile's
 * "new" badge is stored in mTvMap by entry id and each sub-entry in entryAll. onResume later walks
 * those two collections to show or hide the badges, so the views must exist first. A click opens
 * the entry's scheme URL and saves its info text under the key the badge check reads, which hides
 * the badge until that text changes.
 */
package com.velrono.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetEntryStateTask;
import com.velrono.android.asynctask.ITaskListener;
import com.velrono.android.bean.Entry;
import com.velrono.android.bean.EntryList;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverFragment extends BaseFragment {

    private List<Entry> entryList;
    private EntryList mEntryList;
    private View mMainView;
    private LinearLayout m_llOuterContainer;
    private LinearLayout m_llInnerContainer;
    /**
     * Used for both row height and tile width, so tiles come out near square: a 1080 px screen
     * gives (int)(1080 * 0.33) = 356 px.
     */
    private final double DEFAULT_RATIO = 0.33; //屏幕宽度的1/3
    private int screenWidth;
    /**
     * Keyed by sub-entry id; if two sub-entries share an id, the later badge replaces the earlier
     * one, and only that badge is updated.
     */
    private Map<Integer,TextView> mTvMap = new HashMap<Integer,TextView>();
    private List<Entry> entryAll = new ArrayList<Entry>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEntryList = VelronoApplication.entryGroup.get("entry_discover");
        entryList = new ArrayList<Entry>();
        // The empty list from the line above is replaced by the group's own list, so entryList is
        // whatever getEntry_list returns.
        entryList = mEntryList.getEntry_list();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width in raw pixels; every tile and row size, and the small-text cutoff in
        // addItemContent, comes from this value.
        screenWidth = dm.widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_discover, container, false);
        initViews();
        return mMainView;
    }

    private void initViews() {
        // The view can be recreated while the fragment lives, so both collections are emptied
        // first; otherwise badges from the old view would still be updated on resume.
        mTvMap.clear();
        entryAll.clear();
        View root = mMainView.findViewById(R.id.discoverLayout);
        // Outside the main tab activity the top margin is dropped; the cast requires the root's
        // parent to hand out RelativeLayout params.
        if(!(getActivity() instanceof AbstractMainTabActivity)){
            ((RelativeLayout.LayoutParams) root.getLayoutParams()).topMargin = 0;
        }

        // With no entries the method returns before m_llOuterContainer is looked up, so the screen
        // keeps only the inflated layout.
        if(entryList.isEmpty() || entryList.size() == 0) {
            return;
        }
        int size = entryList.size();
        m_llOuterContainer = (LinearLayout) mMainView.findViewById(R.id.ll_discover_outer_container);
        for (int i = 0; i < size; i ++) {
            Entry entry = entryList.get(i);
            // Entries of any type other than "group" add nothing to the screen.
            if ("group".equals(entry.getType())) {
                // addInnerContainer stores the new row in m_llInnerContainer, and addItemContent
                // below reads that field, so this call must come first for each group. The
                // separator added next is placed under the row.
                addInnerContainer(m_llOuterContainer, entry);
                View separatorLineBottom = LayoutInflater.from(getActivity()).inflate(R.layout.discover_separator_line, null);
                m_llOuterContainer.addView(separatorLineBottom);
                List<Entry> subEntryList = new ArrayList<Entry>();
                subEntryList = entry.getSub_entry_list();
                addItemContent(m_llInnerContainer, subEntryList);
            }
        }
    }

    private void addInnerContainer(LinearLayout container, Entry entry){
        m_llInnerContainer = new LinearLayout(getActivity());
        int height = (int)(screenWidth * DEFAULT_RATIO);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, height);
        m_llInnerContainer.setLayoutParams(lp);
        container.addView(m_llInnerContainer);
    }

    private void addItemContent(LinearLayout innerContainer, List<Entry> subEntryList){
        // A null list counts as size 0, and the guard below then skips the whole row.
        int listSize = subEntryList == null ? 0 : subEntryList.size();
        if(subEntryList != null && listSize != 0) {
            for(int i = 0; i < listSize; i++){
                final Entry subEntry = subEntryList.get(i);
                // A null sub-entry ends the loop, so tiles after it in the same group are never
                // added.
                if(subEntry == null){
                    break;
                }
                String picUrl = subEntry.getPic();
                final String url = subEntry.getUrl();
                final String name = subEntry.getName();
                final View discoverContent = LayoutInflater.from(getActivity()).inflate(R.layout.item_discover_content, null);
                int width = (int)(screenWidth * DEFAULT_RATIO);
                VelronoBitmapHandler handler = new VelronoBitmapHandler(getActivity());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                discoverContent.setLayoutParams(lp);
                ImageView entryView = (ImageView)discoverContent.findViewById(R.id.iv_discover_icon);
                TextView titleView = (TextView)discoverContent.findViewById(R.id.tv_discover_entry_name);
                final TextView newView = (TextView)discoverContent.findViewById(R.id.iv_discover_new_icon);
                // Registers the tile's badge and entry together so updateNewInfo can match them by
                // id on resume.
                mTvMap.put(subEntry.getId(),newView);
                entryAll.add(subEntry);
                titleView.setText(name);
                final String discoverClick = "discover_click";
                final String entryLastTime = "entry_lasttime_";
                final String entryInfo = "entry_info_";
                renderImage(picUrl, entryView, getDefaultBgResid(subEntry), handler);
                // On screens narrower than 720 px the title is set to 14sp; wider screens keep the
                // size from the layout.
                if(screenWidth < 720 ){
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                View separatorLineVertical = discoverContent.findViewById(R.id.view_vertical_separator);
                // Only the tile at index 2 hides its vertical separator. With third-width tiles,
                // that is the tile at the row's right edge.
                switch (i) {
                    case 2:
                        separatorLineVertical.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                discoverContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newView.setVisibility(View.GONE);
                        Utils.openVelronoScheme(getActivity(),url);
                        MobclickAgent.onEvent(getActivity(), discoverClick, subEntry.getName());
                        // Stores the click time and the current info text. getNewState compares
                        // the same "entry_info_" + name key, so the badge stays hidden on later
                        // resumes until the server sends different text.
                        Utils.spSave(entryLastTime + subEntry.getName(), Utils.getUnixTimestamp(), getActivity());
                        Utils.spSave(entryInfo + subEntry.getName(), subEntry.getInfo_text(), getActivity());
                    }
                });
                innerContainer.addView(discoverContent);
            }
            // A group with a single tile gets a blank filler tile of the same width, with no
            // image, title or click listener.
            if(1 == listSize) {
                final View discoverContent = LayoutInflater.from(getActivity()).inflate(R.layout.item_discover_content, null);
                int width = (int)(screenWidth * DEFAULT_RATIO);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                discoverContent.setLayoutParams(lp);
                innerContainer.addView(discoverContent);
            }
        }
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Badges are re-evaluated on every resume, which happens after onCreateView has filled
        // entryAll and mTvMap.
        updateNewInfo();
    }

    /**
     * Maps known entry ids to bundled placeholder drawables. A null entry or an unlisted id gives
     * -1.
     */
    private int getDefaultBgResid(Entry entry) {
        int resid = -1;
        if (null == entry) {
            resid = -1;
        } else {
            switch (entry.getId()) {
                case 101:
                    resid = R.drawable.discover_mall;
                    break;
                case 103:
                    resid = R.drawable.discover_task;
                    break;
                case 105:
                    resid = R.drawable.discover_recharge;
                    break;
                case 201:
                    resid = R.drawable.discover_zdm;
                    break;
                case 202:
                    resid = R.drawable.discover_flgs;
                    break;
                case 203:
                    resid = R.drawable.discover_travel;
                    break;
                case 301:
                    resid = R.drawable.discover_movie;
                    break;
                case 302:
                    resid = R.drawable.discover_csfl;
                    break;
                default:
                    break;
            }
        }

        return resid;
    }

    private void renderImage(String url, ImageView image,
                             int defaultDrawableId, VelronoBitmapHandler handler) {
        // With an empty URL nothing is loaded, so the image keeps whatever the item layout
        // defines. The default drawable id is handed to the handler along with the URL.
        if (!TextUtils.isEmpty(url)) {
            handler.displayImage(image, url, defaultDrawableId, 3, 1);
        }
    }

    /**
     * Two sources decide the badge. If info_url is set, an async task fetches a count and any
     * count above 0 shows it. Otherwise the info text is compared with the last one saved on
     * click. With neither field set, the badge is left as it is.
     */
    private void getNewState(Entry subEntry, final TextView newView) {
        if(!TextUtils.isEmpty(subEntry.getInfo_url())) {
            ITaskListener listener = new ITaskListener() {

                @Override
                public void onSuccess(Object obj) {
                    SuperInfoBean superInfoBean = (SuperInfoBean) obj;
                    int count = superInfoBean.m_count;
                    if(count > 0){
                        newView.setVisibility(View.VISIBLE);
                    } else {
                        newView.setVisibility(View.GONE);
                    }
                }

                // onFinish and onException do nothing, so a failed request leaves the badge as it
                // was.
                @Override
                public void onFinish() {

                }

                @Override
                public void onException(int tag, String json) {

                }
            };

            GetEntryStateTask getEntryStateTask = new GetEntryStateTask(
                    getActivity(), subEntry, listener);
            getEntryStateTask.execute2();
        } else if (!TextUtils.isEmpty(subEntry.getInfo_text())) {
            String lastInfoText = Utils.spCheck("entry_info_" + subEntry.getName(), getActivity());
            if (subEntry.getInfo_text().equals(lastInfoText)) {
                newView.setVisibility(View.GONE);
            } else {
                newView.setVisibility(View.VISIBLE);
                // Only info_type 0 writes the info text into the badge; other types show the badge
                // with its layout text.
                if(subEntry.getInfo_type() == 0) {
                    newView.setText(subEntry.getInfo_text());
                }
            }
        }
    }

    private void updateNewInfo() {
        if(entryAll == null || entryAll.size() == 0){
            return;
        }
        // Both collections are filled together in addItemContent; either being empty means no
        // tiles were built.
        if(mTvMap == null || mTvMap.size() == 0) {
            return;
        }
        for(Entry entry : entryAll) {
            // Each entry in entryAll was put into mTvMap under its own id, so the lookup finds a
            // badge. For duplicate ids it finds the last one.
            getNewState(entry,mTvMap.get(entry.getId()));
        }
    }
}
