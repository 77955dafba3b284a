/*
 * Builds the home dashboard grid from an EntryList. getView splits the entries into vertical
 * columns at "separator" entries, getColummView stacks each column's entries, and getItemView
 * inflates one tile per entry or a horizontal row of tiles for a "group" entry. Tile heights are
 * fractions of avaiableHeight, which comes from screen metrics, and heightUsed carries the running
 * total within a column so that its last tile fills what is left. Each tile can show a badge,
 * either from saved info text or from a GetSuperInfoTask fetch, and the click handler saves state
 * that later builds and fetches read back. setCache and setAvaiableHeight take effect only if
 * called before getView.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.Entry;
import com.velrono.android.bean.EntryList;
import com.velrono.android.bean.FontSize;
import com.velrono.android.bean.Summary;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.FileCache;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.GetSuperInfoParam;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewChannelsView {

    /**
     * Total pixel height the columns share; computed in the constructor and replaceable by
     * setAvaiableHeight, which ignores values of zero or less.
     */
    private int avaiableHeight;
    
    private EntryList mEntryList;
    
    private Context mContext;
    
    private List<FlipLayout> mFlipLayoutList = new ArrayList<FlipLayout>();
    
    /**
     * Badge views keyed by entry id; never cleared, so a rebuild overwrites the views for ids it
     * builds again.
     */
    private Map<Integer, TangFontTextView> mTvMap;

    /**
     * Banner width-to-height ratio passed to getAvaiableHeight so the banner's height is taken off
     * the grid.
     */
    private float wDh = 3.2f;
    
    /**
     * Column count from the summary, falling back to 2 when missing or not positive; used only to
     * tell which column is the last one when choosing margins.
     */
    private int columns;
    
    private List<Entry> mEntries;
    
    /**
     * Tile heights and views keyed by entry id, refilled on every getView call.
     */
    private Map<Integer,Integer> mEntryHeightMap = new HashMap<Integer, Integer>();
    
    private Map<Integer, View> mEntryViewMap = new HashMap<Integer, View>();
    
    /**
     * Index of the column being built, reset in getView and advanced by getColummView to pick each
     * column's margins.
     */
    private int currentColumn;
    
    /**
     * Height already given to tiles in the current column; reset per column and read when sizing a
     * bottom tile.
     */
    private int heightUsed;
    
    private LinearLayout mainView;
    
    /**
     * When true, tiles skip the network badge fetch.
     */
    private boolean isCache;
    
    /**
     * The entry list must be non-null, since its entries are read here. The summary's minimal
     * height is written to the static miniHeight only after avaiableHeight is computed, so it
     * bounds later height calculations, including those of other instances.
     */
    public NewChannelsView(Context context, EntryList entryList) {
        this.mEntryList = entryList;
        this.mContext = context;
        this.mEntries = mEntryList.getEntry_list();
        avaiableHeight = getAvaiableHeight(mContext, wDh);
        mTvMap = new HashMap<Integer, TangFontTextView>();
        Summary summary = mEntryList.getSummary();
        if (summary != null) {
            columns = summary.getCols();
            miniHeight = summary.getMinimal_height();
        }
        columns = columns > 0 ? columns : 2;
    }
    
    /**
     * Entries are cut into columns at each "separator" entry, which adds no tile itself; for [A,
     * B, separator, C] the view gets columns [A, B] and [C]. The entries after the last separator
     * become the final column when the loop reaches the last index. Returns null only when the
     * entry list is null.
     */
    public View getView() {
        View result = null;
        if (mEntryList == null) {
            return result;
        }
        // Clearing the per-build state lets getView be called again to rebuild from scratch;
        // mTvMap is kept.
        mFlipLayoutList.clear();
        mEntryViewMap.clear();
        mEntryHeightMap.clear();
        currentColumn = 0;
        mainView = new LinearLayout(mContext);
        mainView.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainView.setLayoutParams(params);
        List<Entry> tempList = new ArrayList<Entry>();
        for (int i = 0; i < mEntries.size(); i++) {
            Entry entry = mEntries.get(i);
            if ("separator".equals(entry.getType())) {
                mainView.addView(getColummView(tempList));
                tempList = new ArrayList<Entry>();
            } else {
                tempList.add(entry);
            }
            if (i == mEntries.size() - 1) {
                mainView.addView(getColummView(tempList));
            }
        }
        result = mainView;
        return result;
    }

    /**
     * Each column gets weight 1 so the columns split the width evenly. Marking the last entry as
     * bottom makes getItemView give it all the height left in the column, so the column fills
     * avaiableHeight even when the other percentages round down.
     */
    private View getColummView(List<Entry> subList) {
        View result = null;
        heightUsed = 0;
        LinearLayout tempLayout = new LinearLayout(mContext);
        tempLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.home_dash_padding_half);
        // The first column gets only a right margin and the last only a left one, so the outer
        // edges stay flush and each gap between columns is two half paddings wide.
        if (currentColumn == 0) {
            params.rightMargin = padding;
        } else if (currentColumn == columns -1) {
            params.leftMargin = padding;
        } else {
            params.leftMargin = padding;
            params.rightMargin = padding;
        }
        tempLayout.setLayoutParams(params);
        
        for (int i = 0; i < subList.size(); i++) {
            Entry entry = subList.get(i);
            if (i == subList.size() - 1) {
                entry.setBottom(true);
            }
            View view = getItemView(entry);
            tempLayout.addView(view);
        }
        result = tempLayout;
        currentColumn++;
        return result;
    }

    /**
     * Returns a tile for a plain entry, or a horizontal row of tiles for a "group" entry; returns
     * null when a group has no sub entry list.
     */
    private View getItemView(final Entry entry) {
        View result = null;
        if ("group".equals(entry.getType())) {
            List<Entry> subEntries = entry.getSub_entry_list();
            if (subEntries == null) {
                return result;
            }
            LinearLayout tempLayout = new LinearLayout(mContext);
            int subCount = 0;
            result = tempLayout;
            int padding = mContext.getResources().getDimensionPixelSize(R.dimen.home_dash_padding_half);
            // Separators inside a group produce no view but still advance subCount, so margins
            // follow each sub entry's position in the full list.
            for (Entry subEntry : subEntries) {
                if ("separator".equals(subEntry.getType())) {
                    subCount++;
                    continue;
                }
                // Flagging the entry as a sub entry keeps it from adding its own height to
                // heightUsed; the group adds one row height after the loop instead.
                subEntry.setSubEntry(true);
                subEntry.setBottom(entry.isBottom());
                View view = getItemView(subEntry);
                
                // Every sub entry in the row gets the group's height: the rest of the column if
                // the group is last, otherwise the group's percentage of avaiableHeight. These
                // params replace the ones the sub entry set for itself.
                int height;
                if (entry.isBottom()) {
                    height = avaiableHeight - heightUsed;
                } else {
                    height = (int) (avaiableHeight * entry.getPercent_of_height());
                }
                
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
                params.weight = 1;
                if (subCount == 0) {
                    params.rightMargin = padding;
                } else if (subCount == subEntries.size() - 1) {
                    params.leftMargin = padding;
                } else {
                    params.rightMargin = padding;
                    params.leftMargin = padding;
                }
                view.setLayoutParams(params);
                tempLayout.addView(view);
                subCount++;
            }
            // The row advances heightUsed once per group, by the first sub entry's percentage
            // rather than the group's.
            heightUsed += (int) (avaiableHeight * subEntries.get(0).getPercent_of_height());
        } else {
            View entryLayout = LayoutInflater.from(mContext).inflate(R.layout.view_home_entry, null);
            result = entryLayout;
            FlipLayout flipLayout = (FlipLayout) entryLayout.findViewById(com.velrono.android.superfan.apps.R.id.flip_layout);
            flipLayout.setRotateOrientation(1);
            flipLayout.reset();
            
            // Only ENTRY_MINE tiles get their back face filled in and are added to
            // mFlipLayoutList, so startAnimate and resetFlip act on those tiles alone.
            if (entry.getId() == ENTRY_MINE) {
                EntryBackgroundView  view = (EntryBackgroundView) entryLayout.findViewById(R.id.bg_view_back);
                view.setBackgroundDrawable(view.generateDrawable("4cba51"));
                TextView tvTitle = (TextView) entryLayout.findViewById(R.id.tv_title_back);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
                params.topMargin = Utils.dip2px(mContext, 12f);
                tvTitle.setLayoutParams(params);
                tvTitle.setText("钱包余额\n0.00元");
                tvTitle.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics()), 1);
                mFlipLayoutList.add(flipLayout);
            }
            TangFontTextView tvTitle = (TangFontTextView) entryLayout.findViewById(com.velrono.android.superfan.apps.R.id.tv_title);
            TangFontTextView tvSubTitle = (TangFontTextView) entryLayout.findViewById(com.velrono.android.superfan.apps.R.id.tv_sub_title);
            final TangFontTextView tvNew = (TangFontTextView) entryLayout.findViewById(com.velrono.android.superfan.apps.R.id.tv_new);
            ImageView imageView = (ImageView) entryLayout.findViewById(com.velrono.android.superfan.apps.R.id.iv_channel);
            final EntryBackgroundView  view = (EntryBackgroundView) entryLayout.findViewById(R.id.bg_view);
            
            // The colour string is applied only when present; otherwise the inflated layout's
            // background stays.
            if (!TextUtils.isEmpty(entry.getBg_color())) {
                view.setBackgroundDrawable(view.generateDrawable(entry.getBg_color()));
            }
            
            tvTitle.setText(entry.getName());
            tvSubTitle.setText(entry.getSub_title());
            TextPaint tpTitle = tvTitle.getPaint();
            tpTitle.setFakeBoldText(true);
            // Sizes of zero or less keep the layout's text sizes.
            FontSize fontsize = entry.getFont_size();
            if (fontsize != null) {
                int titleFont = fontsize.getTitle();
                int subFont = fontsize.getSub_title();
                if (titleFont > 0) {
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleFont);
                }
                if (subFont > 0) {
                    tvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, subFont);
                }
            }
            
            // Example: with avaiableHeight 1000 and column entries at 0.3 and 0.3 followed by a
            // bottom entry, the tiles get 300, 300 and 1000 - 600 = 400 pixels.
            int height;
            if (entry.isBottom()) {
                height = avaiableHeight - heightUsed;
            } else {
                height = (int) (avaiableHeight * entry.getPercent_of_height());
            }
            
            if (!entry.isSubEntry()) {
                heightUsed += (height);
            }
            // Entry ids without a mapped drawable yield -1 as the default resource.
            int bgResid = getDefaultBgResid(entry);
            VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(mContext);
            // When the picture is already in the file cache the default drawable is not shown
            // first, so the cached image appears without the placeholder in between.
            if (FileCache.isPicExist(mContext, entry.getBg_pic(), true)) {
                bitmapHandler.setShowDefaultOnStart(false);
            } else {
                bitmapHandler.setShowDefaultOnStart(true);
            }
            bitmapHandler.displayImage(imageView, entry.getBg_pic(), bgResid, 3, 0, true);
            
            mTvMap.put(entry.getId(), tvNew);
            
            // A URL badge is fetched in the background and skipped when isCache is set. A text
            // badge is shown only if its text differs from the text saved under "entry_info_" plus
            // the entry name when this tile was last clicked.
            if (!TextUtils.isEmpty(entry.getInfo_url())) {
                    if (!isCache) {
                    new GetSuperInfoTask(mContext, tvNew, entry).execute2();
                    }
            } else if (!TextUtils.isEmpty(entry.getInfo_text())) {
                String lastInfoText = Utils.spCheck("entry_info_" + entry.getName(), mContext);
                if (entry.getInfo_text().equals(lastInfoText)) {
                    tvNew.setVisibility(View.GONE);
                } else {
                    tvNew.setVisibility(View.VISIBLE);
                    // Info type 0 shows the text; any other type empties the badge and makes it a
                    // square of red_dot_height on each side.
                    if (entry.getInfo_type() == 0) {
                        tvNew.setText(entry.getInfo_text());
                    } else {
                        tvNew.setText("");
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvNew.getLayoutParams();
                        int dotheight = mContext.getResources().getDimensionPixelSize(R.dimen.red_dot_height);
                        params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.red_dot_margin_top);
                        params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.red_dot_margin_top);
                        params.height = dotheight;
                        params.width = dotheight;
                        tvNew.setLayoutParams(params);
                    }
                }
            }
            
            // A click opens the entry URL, hides the badge after 500 ms, logs the event and stores
            // the click time and the current info text. GetSuperInfoTask sends that time as the
            // last visit time, and the saved text keeps a text badge hidden on later builds until
            // the text changes.
            entryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUrl(mContext, entry.getUrl());
                    tvNew.clearAnimation();
                    tvNew.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvNew.setVisibility(View.GONE);
                        }
                    }, 500);
                    UserActLogCenter.onEvent(mContext, "quck_nav", entry.getUniqueName(), "build=" + entry.getId());
                    Utils.spSave("entry_lasttime_" + entry.getName(), Utils.getUnixTimestamp(), mContext);
                    Utils.spSave("entry_info_" + entry.getName(), entry.getInfo_text(), mContext);
                }
            });
            // Full width and the computed height; for a sub entry the group replaces these params.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            entryLayout.setLayoutParams(params);
            mEntryViewMap.put(entry.getId(), entryLayout);
            mEntryHeightMap.put(entry.getId(), height);
        }
        return result;
    }
    
    /**
     * Maps known entry ids to default background drawables shown while the picture loads; any
     * other id returns -1.
     */
    private int getDefaultBgResid(Entry entry) {
        int resid = -1;
        switch (entry.getId()) {
        case 100:
            resid = R.drawable.bg_icon_super;
            break;
        case 101:
            resid = R.drawable.bg_icon_taobao;
            break;
        case 103:
            resid = R.drawable.bg_icon_zhide;
            break;
        case 104:
            resid = R.drawable.bg_icon_renwu;
            break;
        case 105:
            resid = R.drawable.bg_icon_dianping;
            break;
        case 106:
            resid = R.drawable.bg_icon_hotel;
            break;
        case 109:
            resid = R.drawable.bg_icon_more;
            break;
        case 108:
            resid = R.drawable.bg_icon_mine;
            break;
        default:
            break;
        }
        return resid;
    }

    /**
     * Floor for getAvaiableHeight; static, so the minimal height set by any constructor applies to
     * every later calculation.
     */
    private static int miniHeight = 246;
    public void setAvaiableHeight(int height) {
        if (height > 0) {
            avaiableHeight = height;
        }
    }
    
    /**
     * Subtracts from the screen height the banner, action bar, dashboard margin and status bar,
     * plus the navigation bar on products whose name starts with "meizu" when the system reports
     * one shown, then raises the result to miniHeight. The context must be an Activity because of
     * the cast below.
     */
    public static int getAvaiableHeight(Context context, float bannerWDH) {
        Resources resources = context.getResources();
        
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        
        int bannerHeight = 0;
        int padding = resources.getDimensionPixelSize(com.velrono.android.superfan.apps.R.dimen.list_item_margin);
        // Banner height is its padded width over the ratio plus top and bottom padding: for width
        // 1080, padding 20 and ratio 3.2, (1080 - 40) / 3.2 + 40 = 365. A ratio of zero or less
        // reserves nothing.
        if (bannerWDH > 0) {
            bannerHeight = (int) ((screenWidth - 2 * padding) / bannerWDH + 2 * padding);
        }
        int availableHeight = screenHeight - bannerHeight - context.getResources().getDimensionPixelSize(R.dimen.abs__action_bar_default_height) - context.getResources().getDimensionPixelSize(R.dimen.home_dash_margin);
        
        // The status bar height is looked up by name in the platform resources; if the id is
        // missing nothing is subtracted.
        int resIdStatusbarHeight = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resIdStatusbarHeight > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resIdStatusbarHeight);
        }
        availableHeight -= statusBarHeight;
        
        String product = Build.PRODUCT;
        if (product != null) {
            if (product.startsWith("meizu")) {
                int resIdShow = resources.getIdentifier("config_showNavigationBar", "bool", "android");
                boolean mHasNavigationBar = false;
                if (resIdShow > 0) {
                    mHasNavigationBar = resources.getBoolean(resIdShow);
                }
                if (mHasNavigationBar) {
                    int resIdNavigationBar = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                    int navigationbarHeight = 0;
                    if (resIdNavigationBar > 0) {
                        navigationbarHeight = resources.getDimensionPixelSize(resIdNavigationBar);
                    }
                    availableHeight -= navigationbarHeight;
                }
            }
        }
        
        if (availableHeight < miniHeight) {
            availableHeight = miniHeight;
        }
        
        return availableHeight;
    }
    
    private static final int ENTRY_MINE = 108;

    /**
     * Fetches the count for one entry's badge and updates the badge on success; errors and null
     * results leave the badge unchanged.
     */
    @SuppressWarnings("rawtypes")
    private class GetSuperInfoTask extends FLGenericTask<SuperInfoBean> {

        private Entry mEntry;
        private TangFontTextView tvNew;
        
        public GetSuperInfoTask(Context ctx, TangFontTextView tvNew, Entry entry) {
            super(ctx);
            mEntry = entry;
            this.tvNew = tvNew;
        }

        @Override
        protected void onTaskBegin() {
            
        }

        @Override
        protected SuperInfoBean getContent() throws HttpException {
            GetSuperInfoParam param = new GetSuperInfoParam(ctx);
            param.setUrl(mEntry.getInfo_url());
            param.setLast_visit_time_type(mEntry.getLast_visit_time_type());
            // Logged-out users send an empty uid.
            if (Utils.isUserOAuthValid()) {
                param.setUid("" + VelronoApplication.userAuthdata.id);
            } else {
                param.setUid("");
            }
            // The click time saved by the tile's click handler, or "0" if the tile was never
            // clicked.
            param.setLast_visit_api_time(Utils.spCheck("entry_lasttime_" + mEntry.getName(), ctx, "0"));
            VelronoBusiness business = VelronoBusiness.getInstance(ctx);
            return business.getSuperInfoBean(param);
        }

        @Override
        protected void onSuccess(SuperInfoBean superInfoBean) {
            if (superInfoBean != null) {
                int count = superInfoBean.m_count;
                // Counts of zero or less leave the badge as it was; larger counts fade it in over
                // two seconds and are capped at 99 for display, so 150 shows as 99.
                if (count > 0) {
                    tvNew.setVisibility(View.VISIBLE);
                    AlphaAnimation alp = new AlphaAnimation(0, 1);
                    alp.setDuration(2000);
                    alp.setFillAfter(true);
                    tvNew.setAnimation(alp);
                    if (count > 99) {
                        count = 99;
                    }
                    if (mEntry.getInfo_type() == 0) {
                        tvNew.setText(count + "");
                    } else {
                        tvNew.setText("");
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvNew.getLayoutParams();
                        int dotheight = mContext.getResources().getDimensionPixelSize(R.dimen.red_dot_height);
                        params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.red_dot_margin_top);
                        params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.red_dot_margin_top);
                        params.height = dotheight;
                        params.width = dotheight;
                        tvNew.setLayoutParams(params);
                    }
                }
            }
        }

        @Override
        protected void onTaskFinished() {
            
        }
        
        @Override
        protected void onAnyError(int code, String msg) {
            
        }
        
    }
    
    /**
     * Must be set before getView, since the flag is read while tiles are built.
     */
    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }
    
    /**
     * Acts only on the flip layouts registered during the last getView.
     */
    public void startAnimate() {
        for (FlipLayout flip : mFlipLayoutList) {
            flip.startAnimate();
        }
    }
    
    public void resetFlip() {
        for (FlipLayout flip : mFlipLayoutList) {
            flip.reset();
        }
    }
}
