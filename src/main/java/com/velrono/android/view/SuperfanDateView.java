/*
 * Builds a centred list row, 40dp high, in which the text sits between two short grey rules.
 * update turns a SuperSubGroupInfo's time in seconds into a localized day label with getDateText
 * and appends the group name when there is one. The static getDateText can also be called without
 * an instance.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.bean.SuperSubGroupInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date title between the products of a time slot that run on different days: the date (and the
 * group name, when there is one) between two thin lines.
 */
public class SuperfanDateView extends LinearLayout {

    private TextView mTvDate;

    public SuperfanDateView(Context context) {
        super(context);
        init();
    }

    /**
     * Both constructors run init, so the row is built in code even when it is inflated from XML.
     */
    public SuperfanDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (40 * density)));
        int lineWidth = (int) (40 * density);
        int margin = (int) (10 * density);

        // The rule is half a dp thick but at least 1 px: at density 1.5, (int) 0.75 = 0 and the
        // max lifts it to 1 px.
        addView(newLine(), new LayoutParams(lineWidth, Math.max(1, (int) (density / 2))));
        mTvDate = new TangFontTextView(getContext());
        mTvDate.setTextColor(0xFF666666);
        mTvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = margin;
        textParams.rightMargin = margin;
        addView(mTvDate, textParams);
        addView(newLine(), new LayoutParams(lineWidth, Math.max(1, (int) (density / 2))));
    }

    private View newLine() {
        View line = new View(getContext());
        line.setBackgroundColor(0xFFCCCCCC);
        return line;
    }

    public void update(SuperSubGroupInfo info) {
        // A null info empties the text of a recycled row instead of leaving the previous date.
        if (info == null) {
            mTvDate.setText(null);
            return;
        }
        String text = getDateText(info.getTime());
        // Day and name are joined by one space; an empty or null name leaves just the day.
        if (!TextUtils.isEmpty(info.getName())) {
            text = text + " " + info.getName();
        }
        mTvDate.setText(text);
    }

    /**
     * @param time seconds since 1970
     * @return the day, e.g. "12月3日 周三"
     */
    public static String getDateText(long time) {
        // The seconds are multiplied by 1000L in long arithmetic, e.g. 1700000000 s becomes
        // 1700000000000 ms. A new formatter is made on each call and uses the device's default
        // time zone, so the day shown can differ by zone.
        return new SimpleDateFormat("M月d日 E", Locale.CHINA).format(new Date(time * 1000L));
    }
}
