/*
 * Builds the reminder list's footer: one centred grey note loaded from a string resource, padded
 * by 16dp. The owner turns the note on and off with setTitleVisibility and can read the state back
 * with getTitleVisibility. The view does not watch the list itself.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.lib.R;

/**
 * Footer of the reminder list with a closing note; the note is hidden until the list has data.
 */
public class SuperfanProductRemindFooterView extends LinearLayout {

    private final TextView mTvTitle;

    public SuperfanProductRemindFooterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        // The note uses the app's bundled font through TangFontTextView.
        mTvTitle = new TangFontTextView(context);
        mTvTitle.setText(R.string.uia_remind_footer_tips);
        mTvTitle.setTextColor(0xFF999999);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setPadding(padding, padding, padding, padding);
        addView(mTvTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Takes a View visibility constant; it applies only to the note, so the footer's own
     * padding-free frame stays in the list.
     */
    public void setTitleVisibility(int visibility) {
        mTvTitle.setVisibility(visibility);
    }

    public int getTitleVisibility() {
        return mTvTitle.getVisibility();
    }
}
