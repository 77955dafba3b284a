/*
 * Shows one attribute group as a name above a four-column grid of selectable items, each marked
 * selected when its id appears in the caller's list of selected attributes. The grid height is
 * computed from the item count so the grid does not scroll, and getItemHeight gives callers the
 * height of the whole block. The listener set on this view is handed to every item view the
 * adapter builds.
 */
package com.velrono.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.bean.AttributeBean;
import com.velrono.android.bean.AttributeBean.AttributeItem;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.view.SuperPopAttrItemView.OnAttrSelectedListener;

import java.util.List;

/**
 * Super版属性筛选框展示
 */
public class SuperPopAttributeView extends LinearLayout {

    private Context context;
    private AttributeBean mAttributeBean;
    private List<AttributeItem> selectedAttrs;
    private LayoutInflater mInflater;
    private TextView mTvName;
    private GridView gridView;
    /**
     * Number of items in the bean; it stays 0 when the bean or its item list is null, and then the
     * grid height is left as in the layout.
     */
    private int count;
    private OnAttrSelectedListener listener;

    public SuperPopAttributeView(Context context,
            AttributeBean attributeBean,
            List<AttributeItem> selectedAttrs) {
        super(context);
        this.context = context;
        mAttributeBean = attributeBean;
        this.selectedAttrs = selectedAttrs;
        initLayout();
    }

    private void initLayout() {
        mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.view_attribute_group, this);
        mTvName = (TextView) v.findViewById(R.id.tv_name);
        gridView = (GridView) v.findViewById(R.id.gridview_attribute);

        if (mAttributeBean != null) {
            mTvName.setText(mAttributeBean.getName());
            // The adapter is set even when the item list is null; getCount then returns 0, so
            // getItem is never reached with a null list.
            mAdapter = new PopGridAdapter(mAttributeBean.getItems());
            gridView.setAdapter(mAdapter);
            if (mAttributeBean.getItems() != null) {
                count = mAttributeBean.getItems().size();

                LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) gridView.getLayoutParams();
                rlp.height = getGridHeight(getContext(), count);

                gridView.setLayoutParams(rlp);
            }
        }
    }

    /**
     * Rows are count divided by 4 rounded up, each 50dp, minus 4dp; 5 items give 2 rows and 96dp,
     * 8 items give 2 rows as well.
     */
    private static int getGridHeight(Context context, int count) {
        return Utils.dip2px(context,((count + 3) / 4) * 50 - 4);
    }

    /**
     * Adds a fixed 56dp to the grid height, so callers can size the block from the item count
     * alone; 5 items give 96 + 56 = 152dp.
     */
    public static int getItemHeight(Context context, int count) {
        return getGridHeight(context, count) + Utils.dip2px(context,56);
    }

    private PopGridAdapter mAdapter;

    private class PopGridAdapter extends BaseAdapter {

        List<AttributeItem> attrList;

        PopGridAdapter(List<AttributeItem> cats) {
            attrList = cats;
        }

        @Override
        public int getCount() {
            return attrList == null ? 0 : attrList.size();
        }

        @Override
        public Object getItem(int position) {
            return attrList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new item view on every call instead of reusing convertView, and reads the
         * listener field each time, so a listener set after construction reaches every cell built
         * afterwards.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SuperPopAttrItemView v = new SuperPopAttrItemView(getContext());
            AttributeItem bean = (AttributeItem) getItem(position);
            v.setOnAttrSelectedListener(listener);
            boolean hasSelected = false;

            // An item counts as selected if any selected attribute has the same id under ==; a
            // null or empty selection leaves every item unselected.
            if (selectedAttrs != null && selectedAttrs.size() > 0) {
                for (AttributeItem cat : selectedAttrs) {
                    if (cat.id == bean.id) {
                        hasSelected = true;
                        break;
                    }
                }
            }
            v.updateView((AttributeItem) getItem(position), hasSelected);
            return v;
        }
    }

    public void setOnAttrSelectedListener(OnAttrSelectedListener listener) {
        this.listener = listener;
    }
}
