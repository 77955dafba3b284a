/*
 * Builds a screen section from a tree of Entry objects, turning each entry into a view according
 * to its type string. updateView clears the container inflated in the constructor and starts a
 * recursive build. A group entry becomes a vertical container that is split into horizontal rows
 * at each separator entry. Other entries become icon, url, menu, content-title or placeholder
 * views, sized by setEntryLayoutParam from the screen width and the entry's height fraction. The
 * fields urlTypeIndex and urlTypeCount are set while addGroupView loops over its children and are
 * read by addUrlView, so url views get their padding right only when built inside that loop.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.asynctask.GetEntryStateTask;
import com.velrono.android.asynctask.ITaskListener;
import com.velrono.android.bean.Entry;
import com.velrono.android.bean.FontColor;
import com.velrono.android.bean.FontSize;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;

import java.util.List;

public class EntryView extends LinearLayout {

    private LinearLayout mContainer;
    private LayoutInflater mInflater;
    /**
     * Ratio of section height to screen width. screenHeight is computed from it once, in
     * initLayout, so a change affects only views constructed afterwards.
     */
    public static float rateHW = 1.075f;
    /**
     * Derived from the width rather than measured from the display; every height fraction is
     * multiplied by this value.
     */
    private int screenHeight;
    private int screenWidth;
    private Entry mEntry;
    /**
     * 1-based position of the url entry currently being built within its group; reset to zero at
     * the start of each group.
     */
    private int urlTypeIndex;
    /**
     * Set to the group's total child count, separators included, as soon as the group has a url
     * child.
     */
    private int urlTypeCount;

    /**
     * The context must be an Activity, because initLayout casts it to read the display metrics;
     * any other context throws ClassCastException.
     */
    public EntryView(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // For example, a width of 1080 px gives (int)(1080 × 1.075) = 1161 px.
        screenHeight = (int) (screenWidth * rateHW);
        mInflater = LayoutInflater.from(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this view as the root attaches the layout and returns this view, so the
        // lookup below searches the inflated children.
        View swipLayout = inflater.inflate(R.layout.entry_layout, this);
        mContainer = (LinearLayout) swipLayout.findViewById(R.id.entrRoot);
    }

    /**
     * Replaces the whole content on each call. The entry is kept in mEntry, and the top-level
     * build passes a null parent, so its children are laid out as if the direction were
     * "vertical".
     */
    public void updateView(Entry entry) {
        this.mEntry = entry;
        // Without this, each update would stack a new tree under the previous one.
        mContainer.removeAllViews();
        buildEntryView(mContainer, entry,null);
    }

    /**
     * Dispatches on the type string. A null entry, an unknown type and "separator" add nothing
     * here, because separators are handled inside addGroupView.
     */
    private void buildEntryView(LinearLayout container, Entry e,Entry parent) {
        if(e == null) {
             return;
        }
        String type = e.getType();
        if ("group".equals(type)) {
            addGroupView(container, e);
        }else if("icon".equals(type)){
            addIconView(container,e,parent) ;
        }
        else if("placeholder".equals(type)){
            addPlaceHolder(container, e,parent);
        }
        else if("content".equals(type)){
            addContentTitle(container, e);
        }
        else if("url".equals(type)){
            addUrlView(container,e,parent);
        }
        else if("menu".equals(type)){
            addMenuView(container,e, parent);
        }
    }

    private void addGroupView(LinearLayout container, Entry e) {
        List<Entry> entries = e.getSub_entry_list();

        if (entries == null || entries.size() == 0) {
            return;
        }

        // The height is the fraction times screenHeight. For example, 0.2 × 1161 gives 232 px. A
        // zero result, from a missing fraction or a very small one, becomes -2, which is
        // WRAP_CONTENT.
        float _h = e.getPercent_of_height();
        int _h_ = (int) (screenHeight * _h);
        if (_h_ == 0) {
            _h_ = -2;
        }
        LinearLayout subContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(-1,
                _h_);
        subContainer.setLayoutParams(_params);
        subContainer.setOrientation(LinearLayout.VERTICAL);
        subContainer.setGravity(Gravity.CENTER);

        // A first row is added before the loop, so children that come before any separator still
        // have a row to go into.
        LinearLayout rl = getRowLayout();
        subContainer.addView(rl);
        urlTypeCount = 0;
        urlTypeIndex = 0;
        // Each separator closes the current row and starts a new one. Every other child is built
        // into the current row with this group as its parent. A nested group resets the url
        // counters while it is built.
        for (int i = 0;i<entries.size();i++) {
            Entry sub = entries.get(i);
            String	subType = sub.getType();
            if ("separator".equals(subType)) {
                rl = getRowLayout();
                subContainer.addView(rl);
            } else {
                if("url".equals(subType)){
                    // With children [url, url, url], the count is 3 and the indices are 1, 2 and
                    // 3. The first gets the wider left padding, the last the wider right padding,
                    // and the middle one gets even padding.
                    urlTypeCount = entries.size();
                    urlTypeIndex ++;
                }

                buildEntryView(rl, sub,e);
            }
        }

        container.addView(subContainer);
    }

    /**
     * Every row has MATCH_PARENT height and weight 1 inside the vertical group container, so n
     * rows each receive 1/n of the group's height.
     */
    private LinearLayout getRowLayout() {
        LinearLayout rl = new LinearLayout(getContext());
        LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(-1,
                -1);
        _params.weight = 1.0f;
        rl.setLayoutParams(_params);
        rl.setOrientation(LinearLayout.HORIZONTAL);
        rl.setGravity(Gravity.CENTER | Gravity.LEFT);
        return rl;
    }

    private void addIconView(ViewGroup container, final Entry e, final Entry parent) {
        View iconView = mInflater.inflate(R.layout.entry_icon_layout, null);
        ImageView iconImg = (ImageView) iconView.findViewById(R.id.entry_icon);

        // A bundled icon chosen by the entry's name is shown first; a remote picture, when
        // present, is then loaded over it.
        int id = getDefaultBgResid(e);
        if (id > 0) {
            iconImg.setImageDrawable(getResources().getDrawable(id));
        }

        if (!TextUtils.isEmpty(e.getPic())) {
            VelronoBitmapHandler handler = new VelronoBitmapHandler(getContext());
            handler.setShowDefaultOnStart(false);
            handler.displayImage(iconImg, e.getPic(), -1, 3, 0, true);
        }
        FontSize fontSize = e.getFont_size();
        // The subtitle defaults to 12sp and is overridden only by a positive configured size.
        int subtitleSize = 12;
        if (fontSize != null) {
            int sub = fontSize.getSub_title();
            if (sub > 0) {
                subtitleSize = sub;
            }
        }

        TangFontTextView entryName = (TangFontTextView) iconView.findViewById(R.id.entry_name);
        entryName.setText(e.getSub_title());
        entryName.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleSize);
        entryName.setTextColor(0xff898989);

        setEntryLayoutParam(iconView, e, parent);

        // A click does nothing unless the entry has a url. Otherwise it opens the url through the
        // app scheme and logs an event under the parent's name and the entry's name.
        iconView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = e.getUrl();
                if(!TextUtils.isEmpty(url)) {
                    Utils.openVelronoScheme(getContext(), url);
                    UserActLogCenter.onEvent(getContext(), parent.getName(), e.getName());
                }
            }
        });

        container.addView(iconView);
    }


    /**
     * Draws a divider or spacer. Inside a horizontal parent it shows a vertical line image.
     * Otherwise, a fraction of 0.01 or less gives a horizontal line image, and anything larger
     * gives an empty text view with the placeholder background.
     */
    private void addPlaceHolder(ViewGroup container, final Entry e, final Entry parent) {
        String direction = "vertical";
        if(parent != null){
            direction = parent.getDirection();
        }

        if("horizontal".equals(direction)){
            final ImageView v = new ImageView(getContext());

            setEntryLayoutParam(v, e, parent);
            v.setImageDrawable(getResources().getDrawable(R.drawable.line_vertical));
            // Top and bottom padding shorten the vertical line so it does not touch the row edges.
            int padding = getResources().getDimensionPixelSize(com.velrono.android.superfan.apps.R.dimen.vertical_line_padding);
            v.setPadding(0, padding, 0, padding);
            container.addView(v);
        }
        else {
            float _h = e.getPercent_of_height();
            // With a screenHeight of 1161, the threshold is about 11 px. At or below it, the
            // spacer is drawn as a thin line instead of a filled block.
            if(_h <= 0.01){
                final ImageView v = new ImageView(getContext());

                setEntryLayoutParam(v, e, parent);
                v.setImageDrawable(getResources().getDrawable(R.drawable.line_details));
                // Left padding is twice the vertical-line padding dimension, indenting the line
                // from the left edge.
                int padding = 2* getResources().getDimensionPixelSize(com.velrono.android.superfan.apps.R.dimen.vertical_line_padding);
                v.setPadding(padding, 0, 0, 0);
                container.addView(v);
            }
            else{
                final TangFontTextView v = new TangFontTextView(getContext());

                setEntryLayoutParam(v, e, parent);
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.placehoderv));
                container.addView(v);
            }

        }

    }

    /**
     * Adds a full-width section title showing the entry's name at 17sp, in black on the selection
     * background color, with padding taken from dimension resources.
     */
    private void addContentTitle(ViewGroup container, Entry e) {
        final TangFontTextView v = new TangFontTextView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
        v.setLayoutParams(params);
        v.setGravity(Gravity.CENTER_VERTICAL);

        int pl = getResources().getDimensionPixelSize(R.dimen.jingxuan_title_padding_left);
        int pt = getResources().getDimensionPixelSize(R.dimen.jingxuan_title_padding_top);
        int pb = getResources().getDimensionPixelSize(R.dimen.jingxuan_title_padding_bottom);
        v.setPadding(pl, pt, 0, pb);

        v.setText(e.getName());
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        v.setTextColor(getResources().getColor(com.velrono.android.superfan.apps.R.color.black));
        v.setBackgroundColor(getResources().getColor(R.color.today_select_bg));

        container.addView(v);
    }

    /**
     * Builds a picture tile with a click action. Its padding depends on where it falls among the
     * group's url entries, tracked by the shared counters.
     */
    private void addUrlView(ViewGroup container, final Entry e, final Entry parent) {
        View urlView = mInflater.inflate(R.layout.entry_url_layout, null);
        final ImageView iconImg = (ImageView) urlView.findViewById(R.id.iv_url);

        int id = getDefaultBgResid(e);
        if (id > 0) {
            iconImg.setImageDrawable(getResources().getDrawable(id));
        }

        if (!TextUtils.isEmpty(e.getPic())) {
            VelronoBitmapHandler handler = new VelronoBitmapHandler(getContext());
            handler.setShowDefaultOnStart(false);
            handler.displayImage(iconImg, e.getPic(), -1, 3, 0, true);
        }

        setEntryLayoutParam(urlView, e, parent);

        // Top and bottom padding are always twice the half padding. For example, with a half
        // padding of 8 px, the first tile gets left 16 and right 8, middle tiles get 8 and 8, and
        // the last gets 8 and 16. Neighbouring tiles are therefore always 16 px apart.
        int padding_half = getResources().getDimensionPixelSize(R.dimen.home_dash_padding_half);
        if(urlTypeIndex == 1){
            urlView.setPadding(2*padding_half, 2 * padding_half, padding_half, 2 * padding_half);
        }
        else if(urlTypeIndex == urlTypeCount){
            urlView.setPadding(padding_half, 2 * padding_half, 2 * padding_half, 2 * padding_half);
        }
        else{
            urlView.setPadding(padding_half, 2 * padding_half, padding_half, 2 * padding_half);
        }

        urlView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = e.getUrl();
                if(!TextUtils.isEmpty(url)) {
                    Utils.openVelronoScheme(getContext(), url);
                    // This logs the entry's sub title, not its name, together with the parent's
                    // name.
                    UserActLogCenter.onEvent(getContext(), parent.getName(), e.getSub_title());
                }
            }
        });

        container.addView(urlView);

    }

    /**
     * Sizes a child within its row. Placeholders take a fixed fraction: width from screenWidth
     * under a horizontal parent (at least 1 px), otherwise full width with height from
     * screenHeight. For other entries, a fraction of zero shares the row by weight 1. Menus get
     * full width with height from screenHeight, and everything else gets width from screenWidth.
     * For example, 0.25 × 1080 gives 270 px.
     */
    private void setEntryLayoutParam(View view,Entry e,Entry parent){
        int w = LayoutParams.WRAP_CONTENT;
        int h = LayoutParams.MATCH_PARENT;
        String direction = "vertical";
        if(parent != null){
            direction = parent.getDirection();
        }

        String type = e.getType();
        float  _h = e.getPercent_of_height();
        if("placeholder".equals(type)){
            if("horizontal".equals(direction)){
                h = LayoutParams.MATCH_PARENT;
                w = (int) (screenWidth * _h);
                if(w == 0){
                    w = 1;
                }
            }
            else{
                w = LayoutParams.MATCH_PARENT;
                h = (int) (screenHeight * _h);
                if(h == 0){
                    w = 20;
                }
            }

            // LayoutParams here is LinearLayout.LayoutParams, the nested class inherited by this
            // view, so the weight set below applies in the LinearLayout rows these views are added
            // to.
            LayoutParams params = new LayoutParams(w,h);
            view.setLayoutParams(params);
        }
        else{
            if(_h == 0){
                LayoutParams params = new LayoutParams(w,h);
                params.weight = 1;
                view.setLayoutParams(params);
            }
            else if("menu".equals(e.getType())){
                h = (int) (screenHeight * _h);
                w = LayoutParams.MATCH_PARENT;

                LayoutParams params = new LayoutParams(w,h);
                view.setLayoutParams(params);
            }
            else{
                w = (int) (screenWidth * _h);
                h = LayoutParams.MATCH_PARENT;

                LayoutParams params = new LayoutParams(w,h);
                view.setLayoutParams(params);
            }
            // Only LinearLayout-rooted items have their content centered; plain image and text
            // views keep their own gravity.
            if(view instanceof LinearLayout)
                ((LinearLayout)view).setGravity(Gravity.CENTER);
        }
    }

    /**
     * Builds a menu row with a title, an optional subtitle and a badge. The title defaults to 16sp
     * and the subtitle to 12sp, each used unless a positive size is given. The colors come from
     * resources unless a non-zero configured color is given, so zero always means "use the
     * default".
     */
    private void addMenuView(ViewGroup container, final Entry e, final Entry parent) {
        View view = mInflater.inflate(R.layout.entry_menu_view, null);
        final ImageView iconImg = (ImageView) view.findViewById(com.velrono.android.superfan.apps.R.id.iv_icon);
        iconImg.setVisibility(View.GONE);

        int id = getDefaultBgResid(e);
        if (id > 0) {
            iconImg.setImageDrawable(getResources().getDrawable(id));
        }

        if (!TextUtils.isEmpty(e.getPic())) {
            VelronoBitmapHandler handler = new VelronoBitmapHandler(getContext());
            handler.setShowDefaultOnStart(false);
            handler.displayImage(iconImg, e.getPic(), -1, 3, 0, true);
        }

        FontSize fontSize = e.getFont_size();
        int subtitleSize = 12;
        int titleSize = 16;
        if (fontSize != null) {
            if(fontSize.getSub_title() > 0){
                subtitleSize = fontSize.getSub_title();
            }
            if(fontSize.getTitle() > 0){
                titleSize = fontSize.getTitle();
            }
        }

        FontColor fontColor = e.getFont_color();
        int titleColor = getResources().getColor(R.color.textcolor_myaccount_title);
        int subTitleColor = getResources().getColor(R.color.textcolor_myaccount_subtitle);
        if(fontColor != null){
            if(fontColor.getTitle() != 0){
                titleColor = fontColor.getTitle();
            }
            if(fontColor.getSub_title() != 0){
                subTitleColor = fontColor.getSub_title();
            }
        }

        TangFontTextView entryName = (TangFontTextView) view.findViewById(R.id.tv_item);
        entryName.setText(e.getName());
        entryName.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        entryName.setTextColor(titleColor);

        final TangFontTextView tvNewState = (TangFontTextView) view.findViewById(com.velrono.android.superfan.apps.R.id.tv_info);
        final TangFontTextView tv_subtitle = (TangFontTextView)view.findViewById(com.velrono.android.superfan.apps.R.id.tv_subtitle);
        tv_subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleSize);
        tvNewState.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleSize);
        tv_subtitle.setTextColor(subTitleColor);
        // The badge and subtitle are configured before layout params are set; their visibility may
        // change later, when the state task completes.
        getNewStateUser(e, tvNewState,tv_subtitle);

        setEntryLayoutParam(view, e, parent);

        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The badge is hidden on every click, even when the entry has no url.
                tvNewState.setVisibility(GONE);
                String url = e.getUrl();
                if(!TextUtils.isEmpty(url)) {
                    Utils.openVelronoScheme(getContext(), url);
                    UserActLogCenter.onEvent(getContext(), "me_menu", e.getName());
                }

                // Saving the info text, keyed by the entry name, is what makes getNewStateUser
                // hide the badge on the next build until the info text changes. Entries that share
                // a name also share these keys.
                Utils.spSave("entry_info_" + e.getName(), e.getInfo_text(), getContext());
                Utils.spSave("entry_lasttime_" + e.getName(), Utils.getUnixTimestamp(), getContext());
            }
        });

        container.addView(view);
    }

    /**
     * Decides what the badge and subtitle show, in order of precedence: a remote count when
     * info_url is set, otherwise an unseen info_text, otherwise the sub title alone.
     */
    private void getNewStateUser(final Entry e,final TangFontTextView newView,final TangFontTextView tv_subtitle){
        if(!TextUtils.isEmpty(e.getInfo_url())){
            ITaskListener listener = new ITaskListener() {

                @Override
                public void onSuccess(Object obj) {
                    // The listener assumes the task delivers a SuperInfoBean; any other result
                    // type throws ClassCastException.
                    SuperInfoBean superInfoBean = (SuperInfoBean) obj;

                    String showInfo = "";
                    int count = superInfoBean.m_count;
                    // A count of zero or less leaves showInfo empty, which hides the badge.
                    if (count > 0) {
                        showInfo = String.valueOf(count);
                    }

                    if (!TextUtils.isEmpty(showInfo)) {
                        newView.setVisibility(VISIBLE);
                        // Info type 0 shows the number in orange with no background. Any other
                        // type shows a red dot instead, with no text set, and both its width and
                        // height are set from the dot-width dimension to make it square.
                        if(e.getInfo_type() == 0){
                            newView.setText(showInfo);
                            newView.setBackgroundDrawable(null);
                            newView.setTextColor(getResources().getColor(com.velrono.android.superfan.apps.R.color.text_color_orange));
                        }
                        else{
                            newView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_red));

                            ViewGroup.LayoutParams params = newView.getLayoutParams();
                            params.width = getResources().getDimensionPixelSize(com.velrono.android.superfan.apps.R.dimen.new_state_dot_width);
                            params.height = getResources().getDimensionPixelSize(com.velrono.android.superfan.apps.R.dimen.new_state_dot_width);
                        }
                    } else {
                        newView.setVisibility(GONE);
                    }
                }

                // Failures and completion are ignored, so on an error the badge keeps whatever
                // state the inflated layout gave it.
                @Override
                public void onException(int code, String exception) {
                }

                @Override
                public void onFinish() {
                }
            };

            GetEntryStateTask getEntryStateTask = new GetEntryStateTask(getContext(), e, listener);
            getEntryStateTask.execute2();
        } else if(!TextUtils.isEmpty(e.getInfo_text())){
            // The badge is shown only while the stored text differs from the current info text;
            // clicking the menu row stores the current text.
            String lastInfo  = Utils.spCheck("entry_info_" + e.getName(), getContext());
            if(e.getInfo_text().equals(lastInfo)){
                newView.setVisibility(GONE);
            } else{
                newView.setVisibility(VISIBLE);
                // The red background is set first for both display modes; text mode then clears it
                // and shows the info text in orange.
                newView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_red));

                if(e.getInfo_type() == 0){
                    newView.setBackgroundDrawable(null);
                    newView.setText(e.getInfo_text());
                    newView.setTextColor(getResources().getColor(com.velrono.android.superfan.apps.R.color.text_color_orange));
                }
                else{
                    ViewGroup.LayoutParams params = newView.getLayoutParams();
                    params.width = getResources().getDimensionPixelSize(com.velrono.android.superfan.apps.R.dimen.new_state_dot_width);
                    params.height = getResources().getDimensionPixelSize(com.velrono.android.superfan.apps.R.dimen.new_state_dot_width);
                }
            }
        }
        else if(!TextUtils.isEmpty(e.getSub_title())){
            newView.setVisibility(GONE);
            tv_subtitle.setVisibility(VISIBLE);
            tv_subtitle.setBackgroundDrawable(null);
            tv_subtitle.setText(e.getSub_title());
        }
    }

    /**
     * Maps an entry name to a bundled icon by comparing it with localized string resources. It
     * returns -1 for a null entry or an unmatched name, which is why callers check for an id
     * greater than 0.
     */
    private int getDefaultBgResid(Entry entry) {
        if(entry == null){
            return -1;
        }

        int id = -1;
        Resources resource = getResources();

        String value = entry.getName();
        if (resource.getString(R.string.mine_velrono).equals(value)) {
            id = R.drawable.ico_velrono;
        }
        else if (resource.getString(R.string.mine_f_coins).equals(value)) {
            id = R.drawable.ico_point;
        }
        else if (resource.getString(R.string.mine_orders).equals(value)) {
            id = R.drawable.ico_order;
        }
        else if (resource.getString(R.string.mine_goods_browse).equals(value)) {
            id = R.drawable.viewlogs;
        }
        else if (resource.getString(R.string.mine_hongbao).equals(value)) {
            id = R.drawable.icon_hongbao;
        }
        else if (resource.getString(R.string.mine_message_inner).equals(value)) {
            id = R.drawable.icon_message;
        }
        else if (resource.getString(R.string.mine_taobao).equals(value)) {
            id = R.drawable.icon_mytaobao;
        }

        if (id > 0) {
            return id;
        }

        return id;
    }
}
