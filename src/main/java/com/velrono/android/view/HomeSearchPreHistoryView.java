/*
 * Builds one fixed column in code: a small title, a single-line keyword row 44dp tall, and a 1px
 * divider, all sized from the display density. updateHistory fills the row from a SearchResultBean
 * and decides whether the title shows. The click handler reads the keyword back from the row's own
 * text, so the listener always receives exactly what is displayed. The listener is read at click
 * time, so it may be set before or after updateHistory.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.bean.SearchResultBean;
import com.velrono.android.lib.R;

/**
 * A search history row of the search start page; the first history row also carries the
 * "search history" title. Tapping the keyword goes to OnHistoryContentClickListener.
 */
public class HomeSearchPreHistoryView extends LinearLayout {

    public interface OnHistoryContentClickListener {
        public void onHistoryContentClick(CharSequence searchContent);
    }

    private final TextView mTvTitle;
    private final TextView mTvContent;
    private OnHistoryContentClickListener mListener;

    public HomeSearchPreHistoryView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // Padding is truncated to whole pixels; for example, density 1.5 gives 18px. The title's
        // bottom padding is half of that.
        int padding = (int) (12 * density);

        mTvTitle = new TangFontTextView(context);
        mTvTitle.setText(R.string.uia_search_history_title);
        mTvTitle.setTextColor(0xFF999999);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTvTitle.setPadding(padding, padding, padding, padding / 2);
        addView(mTvTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTvContent = new TangFontTextView(context);
        mTvContent.setTextColor(0xFF333333);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvContent.setGravity(Gravity.CENTER_VERTICAL);
        mTvContent.setSingleLine(true);
        mTvContent.setEllipsize(TextUtils.TruncateAt.END);
        mTvContent.setPadding(padding, 0, padding, 0);
        mTvContent.setBackgroundColor(0xFFFFFFFF);
        addView(mTvContent, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * density)));

        View line = new View(context);
        line.setBackgroundColor(0xFFEEEEEE);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        mTvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the text back from the view means an emptied row (after a null history)
                // produces no callback, because the empty check below stops it.
                CharSequence content = mTvContent.getText();
                if (mListener != null && !TextUtils.isEmpty(content)) {
                    mListener.onHistoryContentClick(content);
                }
            }
        });
    }

    public void updateHistory(SearchResultBean history) {
        // A null history clears the row and hides the title, so text from an earlier call does not
        // stay on screen.
        if (history == null) {
            mTvTitle.setVisibility(GONE);
            mTvContent.setText(null);
            return;
        }
        mTvTitle.setVisibility(history.isShowTitle() ? VISIBLE : GONE);
        mTvContent.setText(history.getContent());
    }

    public void setOnHistoryContentClickListener(OnHistoryContentClickListener listener) {
        mListener = listener;
    }
}
