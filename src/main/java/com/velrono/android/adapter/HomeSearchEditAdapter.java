/*
 * Builds suggestion rows in code. Each row is a keyword on the left, with up to three tappable
 * word chips on the right. Row views are created once and reused through a Holder stored in the
 * view tag. On every bind the chips are removed and rebuilt from the bean's magic data. Each
 * chip's click listener holds the row's keyword and its own word, and passes both to the listener
 * set with setOnSuggestWordClickListener.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.bean.SearchResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions while typing a search: each row is a suggested keyword, optionally followed by
 * refining words (the bean's magic data). Tapping a refining word goes to
 * OnSuggestWordClickListener with the row's keyword and the word.
 */
public class HomeSearchEditAdapter extends BaseAdapter {

    public interface OnSuggestWordClickListener {
        public void onSuggestWordClick(CharSequence keyWord, CharSequence suggestWord);
    }

    /**
     * Most chips drawn in one row. Words past this count are skipped.
     */
    private static final int MAX_SUGGEST_WORDS = 3;

    private final Context mContext;
    private List<SearchResultBean> mItems;
    private OnSuggestWordClickListener mListener;

    public HomeSearchEditAdapter(Context context, List<SearchResultBean> items) {
        mContext = context;
        // The list is kept as given. A null list becomes empty so getCount stays 0.
        mItems = items == null ? new ArrayList<SearchResultBean>() : items;
    }

    public void setOnSuggestWordClickListener(OnSuggestWordClickListener listener) {
        mListener = listener;
    }

    public void updateListData(List<SearchResultBean> items) {
        // Only swaps the list. The list shows the new items after the caller calls
        // notifyDataSetChanged.
        mItems = items == null ? new ArrayList<SearchResultBean>() : items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public SearchResultBean getItem(int position) {
        if (position < 0 || position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Sizes are given in dp and multiplied by density. At density 2, the 14 dp padding is
            // 28 px and the 44 dp minimum height is 88 px.
            float density = mContext.getResources().getDisplayMetrics().density;
            int padding = (int) (14 * density);
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            row.setMinimumHeight((int) (44 * density));
            holder = new Holder();
            holder.keyword = new TextView(mContext);
            holder.keyword.setTextColor(0xFF333333);
            holder.keyword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.keyword.setSingleLine(true);
            holder.keyword.setEllipsize(TextUtils.TruncateAt.END);
            // Width 0 with weight 1 makes the keyword take whatever width the chips leave, so a
            // long keyword is cut with an ellipsis instead of pushing the chips out.
            row.addView(holder.keyword, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            holder.words = new LinearLayout(mContext);
            holder.words.setOrientation(LinearLayout.HORIZONTAL);
            row.addView(holder.words, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            row.setTag(holder);
            convertView = row;
        } else {
            // A recycled row always carries the Holder set above, because only this method creates
            // rows.
            holder = (Holder) convertView.getTag();
        }

        SearchResultBean item = getItem(position);
        // Declared final so the chip listeners below can capture it. They report the keyword as it
        // was when the row was bound.
        final String keyword = item == null ? null : item.getContent();
        holder.keyword.setText(keyword);
        // Removing the old chips is needed because the row may be recycled from another position.
        // Without it, chips from an earlier item would stay, along with their listeners.
        holder.words.removeAllViews();
        List<String> words = item == null ? null : item.getMagicData();
        if (words != null) {
            float density = mContext.getResources().getDisplayMetrics().density;
            int count = 0;
            for (final String word : words) {
                // Empty words are skipped and do not count toward the limit. For ["a", "", "b",
                // "c", "d"] the chips are a, b and c. The loop keeps going after the limit but
                // adds nothing more.
                if (TextUtils.isEmpty(word) || count == MAX_SUGGEST_WORDS) {
                    continue;
                }
                TextView tag = new TextView(mContext);
                tag.setText(word);
                tag.setTextColor(0xFF666666);
                tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                int h = (int) (8 * density);
                int v = (int) (3 * density);
                tag.setPadding(h, v, h, v);
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(0xFFF5F5F5);
                bg.setCornerRadius(3 * density);
                tag.setBackgroundDrawable(bg);
                tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after binding still
                        // receives clicks. With no listener, taps do nothing.
                        if (mListener != null) {
                            mListener.onSuggestWordClick(keyword, word);
                        }
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The left margin spaces each chip from the keyword or from the chip before it.
                params.leftMargin = (int) (6 * density);
                holder.words.addView(tag, params);
                count++;
            }
        }
        return convertView;
    }

    private static class Holder {
        TextView keyword;
        LinearLayout words;
    }
}
