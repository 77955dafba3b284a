/*
 * Builds a category header that lays out sub-category tags in rows of four and turns each tap into
 * a search link. The constructors inflate the header layout into this view and cache its tag
 * container. updateView then rebuilds the rows from a bean list. setTagOnClick wires each tag to
 * open the formatted link with the stored lc value and log an event. lc is assigned only by the
 * two-argument constructor.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperfanSearchCategoryBean.SuperfanAllCateItemBean;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;

import java.util.List;

/**
 * 分类页的头部，相对固定
 *
 */
public class SuperfanCategoryHeaderView extends SuperfanBaseView {

    // 子分类
    private LinearLayout m_llHeader, m_llTagContainer;

    /**
     * Format template with a single %s placeholder, which setTagOnClick fills with the category's
     * name through String.format.
     */
    private String iVelrono = "ifanli://m.51fanli.com/app/show/native?name=sfsearch&keyword=%s";
    private String lc;

    private LayoutInflater mInflater = null;

    private BaseSherlockActivity mContext;

    public SuperfanCategoryHeaderView(BaseSherlockActivity context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(getContext());

        initLayout();
    }

    public SuperfanCategoryHeaderView(BaseSherlockActivity context,
            String lc) {
        this(context);
        this.lc = lc;
    }

    public SuperfanCategoryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(getContext());

        initLayout();
    }

    private void initLayout() {
        // Inflating with this as the root attaches the layout to this view and returns the root
        // itself, so m_llHeader refers to this header view.
        m_llHeader = (LinearLayout) mInflater.inflate(
                R.layout.item_superfan_category_header, this);

        m_llTagContainer = (LinearLayout) m_llHeader
                .findViewById(R.id.ll_superfan_category_container);
    }

    /**
     * Null or empty input returns early and leaves the previous tags on screen; any other list
     * clears the container and rebuilds every row.
     */
    public void updateView(List<SuperfanAllCateItemBean> cats) {
        if (cats == null || cats.size() == 0) {
            return;
        }

        m_llTagContainer.removeAllViews();
        int listSize = cats.size();

        // four tags per row
        LinearLayout subContainer = null;
        for (int i = 0; i < listSize; i++) {
            // A new row starts at indices 0, 4, 8 and so on; for example 6 categories give two
            // rows, the second holding indices 4 and 5.
            if (i % 4 == 0) {
                subContainer = new LinearLayout(getContext());
                subContainer.setOrientation(LinearLayout.HORIZONTAL);
                // Height 0 with weight 1 makes every row take an equal share of the container's
                // height.
                LinearLayout.LayoutParams lpSubContainer = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
                m_llTagContainer.addView(subContainer, lpSubContainer);
            }

            TangFont2TextView tvSubTag = new TangFont2TextView(getContext());
            tvSubTag.setBackgroundDrawable(getContext().getResources()
                    .getDrawable(R.drawable.superfan_sub_category_bg));
            tvSubTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvSubTag.setTextColor(getContext().getResources().getColor(
                    R.color.superfan_sub_category_color));
            tvSubTag.setGravity(Gravity.CENTER);

            SuperfanAllCateItemBean catBean = cats.get(i);
            if (catBean != null) {
                CharSequence charSequence = Html.fromHtml(catBean.shortName);
                tvSubTag.setText(charSequence);

                setTagOnClick(tvSubTag, catBean);
                // Each tag is the screen width minus dip2px(46), divided by four with integer
                // division; for example a width of 1080 and a dip2px result of 138 give 235 per
                // tag.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        (VelronoApplication.SCREEN_WIDTH - Utils
                                .dip2px(getContext(), 46)) / 4,
                        Utils.dip2px(getContext(), 30));
                lp.setMargins(Utils.dip2px(getContext(), 4),
                        Utils.dip2px(getContext(), 4),
                        Utils.dip2px(getContext(), 4),
                        Utils.dip2px(getContext(), 4));
                // Null entries are skipped but still count toward the index, so they leave a gap
                // in their row.
                subContainer.addView(tvSubTag, lp);
            }
        }
    }

    private void setTagOnClick(TextView tvSubTag,
            final SuperfanAllCateItemBean catBean) {

        // The name and link are computed once, when the tag is wired, not at click time.
        final String subCatName = catBean.getName();
        final String link = String.format(iVelrono, subCatName);

        tvSubTag.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the link first, then logs the tap with the category name as the ct value.
                Utils.openVelronoScheme(getContext(), link, lc);

                UserActLogCenter.onEvent(mContext, "sf_class_tag",
                        "ct=" + subCatName);
            }
        });

    }
}
