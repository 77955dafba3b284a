/*
 * Builds one pager tab from a TabBean, filling the inflated label, icon and "new" badge from the
 * bean. When the bean's red flag is set, a background task calls getTabData with the tab key and
 * the time this tab was last clicked, and shows the badge if the returned count is positive. That
 * time is kept in preferences under "super_tab_new" plus the tab key. onClick writes it and hides
 * the badge, so both places must build the key the same way.
 */
package com.velrono.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.TabBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.SelectorImage;
import com.velrono.android.requestParam.GetTabDataParam;
import com.velrono.android.util.VelronoUtils;

public class PagerTabView extends RelativeLayout {

    private TextView tvName;
    private ImageView ivIcon;
    private ImageView ivNew;
    private TabBean tabBean;

    public PagerTabView(Context context, TabBean bean) {
        super(context);
        this.tabBean = bean;
        LayoutInflater.from(context).inflate(R.layout.pager_tab_view, this);
        tvName = (TextView) findViewById(R.id.tvName);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        ivNew = (ImageView) findViewById(R.id.news_icon);

        // Applied even when the bean is null; setSelected later drives the label states this list
        // picks its color from.
        ColorStateList colors = getResources().getColorStateList(R.color.super_tab_textcolor);
        tvName.setTextColor(colors);

        if (bean != null) {
            tvName.setText(bean.getName());
            // A zero id means none, so the icon from the layout stays.
            if (bean.getIconResId() != 0) {
                ivIcon.setImageDrawable(getResources().getDrawable(bean.getIconResId()));
            }

            setGravity(Gravity.CENTER);
            SelectorImage selector = new SelectorImage(context, ivIcon, bean.getDefaultIcon(), bean.getSelectedIcon(), bean.getIconResId());
            selector.display();
            // Without the flag no request is made, and the badge keeps whatever visibility the
            // layout gives it.
            if (bean.isRedFlag()) {
                GetTabNewsTask task = new GetTabNewsTask(getContext());
                task.execute2();
            }
        }
    }

    public void onClick() {
        VelronoPerference.saveLong(getContext(), "super_tab_new" + tabBean.getKey(), VelronoUtils.getCurrentTimeSeconds());
        ivNew.setVisibility(View.GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Both enabled and selected are set, so either state in the color list can match.
        tvName.setEnabled(selected);
        tvName.setSelected(selected);
    }

    private class GetTabNewsTask extends FLGenericTask<Integer> {
        public GetTabNewsTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected Integer getContent() throws HttpException {
            GetTabDataParam param = new GetTabDataParam(ctx);
            param.setKey(tabBean.getKey());

            // A tab that was never clicked reads 0, and that 0 is sent as the last-seen time.
            long lastTime = VelronoPerference.getLong(ctx, "super_tab_new" + tabBean.getKey(), 0L);
            param.setLat(lastTime);

            return VelronoApi.getInstance(ctx).getTabData(param);
        }

        @Override
        protected void onSuccess(Integer result) {
            // Any count above zero shows the badge; zero or less hides it.
            if (result > 0) {
                ivNew.setVisibility(View.VISIBLE);
            } else {
                ivNew.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onAnyError(int errorId, String errorMsg) {

        }

        @Override
        protected void onTaskFinished() {

        }
    }
}
