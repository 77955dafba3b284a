/*
 * Lays out hot search words as tag buttons in rows of four equal-width cells under a fixed title.
 * updateHotWord rebuilds all rows from scratch on every call and skips empty words. Each tag's
 * click handler captures its own word, so the listener gets the tag text rather than a position.
 * The listener field is read at click time, so it can be set in any order relative to
 * updateHotWord.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.lib.R;

import java.util.List;

/**
 * The hot words of the search start page: a title over rows of keyword tags. Tapping a tag goes
 * to OnSearchTagClickListener.
 */
public class HomeSearchPreHotWordView extends LinearLayout {

    public interface OnSearchTagClickListener {
        public void onSearchTagClick(String tag);
    }

    /**
     * This is also the weight sum of every row, so a partly filled last row keeps its cells the
     * same width as in full rows instead of stretching them.
     */
    private static final int TAGS_PER_ROW = 4;

    private final LinearLayout mTagContainer;
    private OnSearchTagClickListener mListener;

    public HomeSearchPreHotWordView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        TextView title = new TangFontTextView(context);
        title.setText(R.string.uia_search_hot_title);
        title.setTextColor(0xFF999999);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title.setPadding(padding, padding, padding, padding / 2);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTagContainer = new LinearLayout(context);
        mTagContainer.setOrientation(VERTICAL);
        // The container's side padding is 4dp less than the title's 12dp because each tag adds a
        // 4dp margin on each side, so the tag edges line up with the title text.
        mTagContainer.setPadding(padding - (int) (4 * density), 0, padding - (int) (4 * density), padding);
        addView(mTagContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void updateHotWord(List<String> hotWords) {
        // Clearing first makes a repeat call replace the tags rather than append to them; a null
        // list therefore leaves only the title.
        mTagContainer.removeAllViews();
        if (hotWords == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int margin = (int) (4 * density);
        LinearLayout row = null;
        int inRow = 0;
        for (final String word : hotWords) {
            // Empty or null words are skipped without counting toward a row; with the words "a",
            // "", "b", both non-empty words share the first row.
            if (TextUtils.isEmpty(word)) {
                continue;
            }
            // A new row starts at the first kept word and after every fourth one; for example, 9
            // words give rows of 4, 4 and 1.
            if (row == null || inRow == TAGS_PER_ROW) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(TAGS_PER_ROW);
                mTagContainer.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                inRow = 0;
            }
            TextView tag = new TangFontTextView(getContext());
            tag.setText(word);
            tag.setTextColor(0xFF333333);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tag.setGravity(Gravity.CENTER);
            tag.setSingleLine(true);
            tag.setEllipsize(TextUtils.TruncateAt.END);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xFFFFFFFF);
            bg.setCornerRadius(3 * density);
            // The stroke is at least 1px: at density 1.5, half the density truncates to 0, and the
            // floor keeps the border visible.
            bg.setStroke(Math.max(1, (int) (density / 2)), 0xFFDDDDDD);
            tag.setBackgroundDrawable(bg);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSearchTagClick(word);
                    }
                }
            });
            // Width 0 with weight 1 out of the row's weight sum of 4 gives each tag a quarter of
            // the row, minus its margins.
            LayoutParams params = new LayoutParams(0, (int) (32 * density), 1);
            params.setMargins(margin, margin, margin, margin);
            row.addView(tag, params);
            inRow++;
        }
    }

    public void setOnSearchTagClickLinsener(OnSearchTagClickListener listener) {
        mListener = listener;
    }
}
