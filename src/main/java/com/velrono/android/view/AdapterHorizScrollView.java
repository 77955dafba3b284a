/*
 * Horizontally scrolling row of adapter items, with a clickable strip filling any width the items
 * leave unused. The scroll view holds one horizontal LinearLayout: the AdapterLayout first, then
 * the strip. Adapter and item listener calls go straight to the AdapterLayout.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontally scrolling row of adapter items (an AdapterLayout). The empty space right of the
 * items is clickable too and reported to OnWhiteSpaceClickLinstener.
 */
public class AdapterHorizScrollView extends HorizontalScrollView {

    public interface OnWhiteSpaceClickLinstener {
        public void onWhiteSpaceClick();
    }

    private final AdapterLayout mAdapterLayout;
    private OnWhiteSpaceClickLinstener mWhiteSpaceListener;

    public AdapterHorizScrollView(Context context) {
        this(context, null);
    }

    public AdapterHorizScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the content row to at least the view's width, which is what
        // gives the strip its leftover space.
        setFillViewport(true);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        mAdapterLayout = new AdapterLayout(context);
        mAdapterLayout.setOrientation(LinearLayout.HORIZONTAL);
        mAdapterLayout.setGravity(Gravity.CENTER_VERTICAL);
        content.addView(mAdapterLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        View whiteSpace = new View(context);
        whiteSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWhiteSpaceListener != null) {
                    mWhiteSpaceListener.onWhiteSpaceClick();
                }
            }
        });
        // Zero width with weight 1 makes the strip take only the space left after the items; when
        // the items are wider than the view it gets none, so there is nothing to click.
        content.addView(whiteSpace, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));

        addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapterLayout.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterLayout.OnItemClickListener listener) {
        mAdapterLayout.setOnItemClickListener(listener);
    }

    public void setOnWhiteSpaceClickLinstener(OnWhiteSpaceClickLinstener listener) {
        mWhiteSpaceListener = listener;
    }

    /** Scrolls so that the item at position is in view (once the row is laid out). */
    public void setSelection(final int position) {
        // Posted so it runs after pending layout, when item positions are known; calling it right
        // after setAdapter would otherwise read zeros.
        post(new Runnable() {
            @Override
            public void run() {
                // Null when position is out of range, in which case nothing scrolls.
                View item = mAdapterLayout.getChildAt(position);
                if (item == null) {
                    return;
                }
                // Item edges are relative to the AdapterLayout, so its own left offset is added to
                // get content coordinates.
                int right = mAdapterLayout.getLeft() + item.getRight();
                int left = mAdapterLayout.getLeft() + item.getLeft();
                int width = getWidth() - getPaddingLeft() - getPaddingRight();
                // Example: width 400, scrollX 0, item spans 300 to 500; 500 - 0 > 400, so scroll
                // to 100, putting the item's right edge at the view's right edge. An item starting
                // left of scrollX is instead aligned to the left edge.
                if (right - getScrollX() > width) {
                    smoothScrollTo(right - width, 0);
                } else if (left < getScrollX()) {
                    smoothScrollTo(left, 0);
                }
            }
        });
    }
}
