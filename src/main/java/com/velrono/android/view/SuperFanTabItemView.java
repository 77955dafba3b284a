/*
 * Keeps the group and the server texts given at construction and lays out two centered single-line
 * texts. update derives the label from the group and the state from the group's time info, so it
 * must be called again over time for the state to change. setSelected repaints the background and
 * both text colors. The constructor calls it once, so a new tab starts unselected.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.bean.SuperFanLimitGroup;
import com.velrono.android.bean.SuperStateTextBean;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.TimeInfoBean;

/**
 * One tab of the limited-sale time slots: the slot name above its state (coming soon, on sale,
 * nearly sold out), worded by the server's area texts. The selected tab is highlighted.
 */
public class SuperFanTabItemView extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_STATE_NORMAL = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    private static final int BG_NORMAL = 0xFFFFFFFF;
    private static final int BG_SELECTED = 0xFFF44F6A;

    private final SuperFanLimitGroup mGroup;
    private final SuperfanLimitedBean mLimitedBean;
    private final TextView mTvName;
    private final TextView mTvState;

    public SuperFanTabItemView(Context context, SuperFanLimitGroup group, SuperfanLimitedBean limitedBean) {
        super(context);
        mGroup = group;
        mLimitedBean = limitedBean;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        mTvName = new TangFontTextView(context);
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTvName.setGravity(Gravity.CENTER);
        mTvName.setSingleLine(true);
        addView(mTvName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTvState = new TangFontTextView(context);
        mTvState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvState.setGravity(Gravity.CENTER);
        mTvState.setSingleLine(true);
        addView(mTvState, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        update();
        setSelected(false);
    }

    /** Refreshes the texts; the state follows the current time. */
    public void update() {
        // With no group, nothing is set and both texts stay empty.
        if (mGroup == null) {
            return;
        }
        String name = mGroup.getName();
        // An empty name falls back to the group's today-new text.
        if (TextUtils.isEmpty(name)) {
            name = mGroup.getTodayNewText();
        }
        mTvName.setText(name);
        mTvState.setText(getStateText());
    }

    private String getStateText() {
        SuperStateTextBean texts = mLimitedBean == null ? null : mLimitedBean.getAreaText();
        // Without server texts the state line is blank, since setText(null) shows nothing.
        if (texts == null) {
            return null;
        }
        TimeInfoBean timeInfo = mGroup.getTimeInfo();
        // A slot that has started or ended counts as on sale, and shows the nearly-sold-out text
        // when the group is sold out; any other slot is coming soon.
        if (TimeInfoBean.isStart(timeInfo) || TimeInfoBean.isEnd(timeInfo)) {
            return mGroup.isSoldOut() ? texts.getNearingCompletion() : texts.getOnSale();
        }
        return texts.getComingSoon();
    }

    /** The compact look of the tab row floating over the list: the name only. */
    public void setFloatTabStyle() {
        // This only hides the state line; setSelected still colors it, so the colors are correct
        // if it is shown again.
        mTvState.setVisibility(GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Overriding setSelected ties the colors to View's selected state, so any container that
        // toggles selection also repaints the tab.
        setBackgroundColor(selected ? BG_SELECTED : BG_NORMAL);
        mTvName.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        mTvState.setTextColor(selected ? COLOR_SELECTED : COLOR_STATE_NORMAL);
    }
}
