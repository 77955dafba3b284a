/*
 * Extends ListView so each row can be dragged left to reveal buttons, by wrapping the caller's
 * adapter so that every row view sits in a SwipeMenuLayout with its menu beneath. Touch handling
 * runs through onInterceptTouchEvent and onTouchEvent, which share the down position, a state
 * (none, swipe, ignore) and the touched and open rows. startTouch records each gesture once,
 * shouldStartSwipe decides when a horizontal drag takes over, and the release snaps the row open
 * or shut. Button taps reach the listener through onMenuButtonClick, which closes the open row
 * unless the listener asks to keep it.
 */
package com.velrono.android.view.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows can be swiped to the left to reveal a menu of buttons. The menu of each
 * view type is built by the SwipeMenuCreator; a tap on a button goes to the
 * OnMenuItemClickListener with the adapter position of the row. One row is open at a time.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Receives the adapter position the row recorded at its latest getView, the row's menu, and
     * the button's index in menu order.
     */
    public interface OnMenuItemClickListener {
        /**
         * @return true keeps the menu open, false closes it
         */
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * NONE leaves the gesture to the list until a swipe is detected; SWIPE routes moves to the
     * touched row's offset.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_SWIPE = 1;
    /** The gesture only closed an open menu; the rest of it is swallowed. */
    private static final int STATE_IGNORE = 2;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    /**
     * Scaled distance a finger must move sideways before a drag can count as a swipe.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Down time of the gesture already recorded; -1 so that the first gesture is never taken for a
     * repeat.
     */
    private long mDownTime = -1;
    private int mState = STATE_NONE;
    /**
     * Row under the down point of the current gesture, or null when that row has no menu width;
     * only this row moves during a swipe.
     */
    private SwipeMenuLayout mTouchView;
    /**
     * Row whose menu is open or snapping open; there is at most one, and a down outside its menu
     * closes it.
     */
    private SwipeMenuLayout mOpenView;
    /**
     * Offset the touched row had at the down, so a drag on an open row continues from its open
     * position.
     */
    private int mStartOffset;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The ListView gets the wrapper, not the caller's adapter; each call builds a new wrapper,
        // and each wrapper registers its own observer on the adapter.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    /** True while a row's menu is open or being swiped open. */
    public boolean isListViewMenuOpen() {
        // Also true during an unreleased drag, before the release sets mOpenView.
        return mOpenView != null || mState == STATE_SWIPE;
    }

    /** Closes the open menu, if any. */
    public void closeMenu() {
        if (mOpenView != null) {
            // The row animates back, but mOpenView is cleared at once, so a second call does
            // nothing.
            mOpenView.smoothTo(0);
            mOpenView = null;
        }
    }

    private void startTouch(MotionEvent ev) {
        // Interception and onTouchEvent can both see the same down; the matching down time on the
        // second call keeps state set by the first, such as STATE_IGNORE.
        if (ev.getDownTime() == mDownTime) {
            return;
        }
        mDownTime = ev.getDownTime();
        mDownX = ev.getX();
        mDownY = ev.getY();
        mState = STATE_NONE;
        mTouchView = null;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        if (position != INVALID_POSITION) {
            View child = getChildAt(position - getFirstVisiblePosition());
            // Only rows built by the wrapper whose menu has a non-zero width can be swiped; other
            // views leave mTouchView null.
            if (child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).getMenuWidth() > 0) {
                mTouchView = (SwipeMenuLayout) child;
            }
        }
        if (mOpenView != null) {
            // The open menu is the strip at the row's right edge that is as wide as the menu, e.g.
            // a 1080-px row with a 300-px menu accepts x from 780.
            boolean onOpenMenu = mTouchView == mOpenView
                    && mDownX >= mOpenView.getWidth() - mOpenView.getMenuWidth();
            if (!onOpenMenu) {
                // a touch anywhere but on the open menu only closes it
                closeMenu();
                mState = STATE_IGNORE;
            }
        }
        // An open row touched on its menu starts at its menu width, so a drag to the right closes
        // it; every other row starts at 0.
        mStartOffset = mTouchView != null ? mTouchView.getOffset() : 0;
    }

    private boolean shouldStartSwipe(MotionEvent ev) {
        if (mTouchView == null || mState != STATE_NONE) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // Sideways movement must pass the slop and be more than twice the vertical movement: with
        // a slop below 30, dx 30 and dy 14 starts a swipe, dx 30 and dy 16 does not.
        return Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) * 2;
    }

    private void beginSwipe(MotionEvent ev) {
        mState = STATE_SWIPE;
        // Re-basing mDownX here keeps the distance used up by the slop from making the row jump
        // when the drag is first applied.
        mDownX = ev.getX();
        ViewParent parent = getParent();
        if (parent != null) {
            // Keeps an enclosing scrolling parent from taking the gesture once the row is being
            // dragged.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void cancelListTouch(MotionEvent ev) {
        // The list's own press and scroll handling gets a cancel, so it drops any pressed item or
        // pending click; a copy is used so the incoming event keeps its action.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startTouch(ev);
            // Intercepting the down sends the whole gesture to onTouchEvent, which swallows it, so
            // the child under the finger never gets a click.
            if (mState == STATE_IGNORE) {
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (shouldStartSwipe(ev)) {
                // Returning true takes the rest of the gesture from the child, which receives a
                // cancel; later moves arrive in onTouchEvent.
                beginSwipe(ev);
                return true;
            }
            break;
        default:
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A down reaches here directly when no child consumed it; startTouch then skips itself
            // if interception already recorded it.
            startTouch(ev);
        }
        if (mState == STATE_IGNORE) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Ignoring lasts until the gesture ends with an up or a cancel.
                mState = STATE_NONE;
            }
            return true;
        }
        // Covers drags that begin where no child consumed the down; the framework then stops
        // calling onInterceptTouchEvent, so the swipe has to be detected here.
        if (mState == STATE_NONE && action == MotionEvent.ACTION_MOVE && shouldStartSwipe(ev)) {
            beginSwipe(ev);
            cancelListTouch(ev);
            return true;
        }
        if (mState == STATE_SWIPE) {
            switch (action) {
            case MotionEvent.ACTION_MOVE:
                // The row moves opposite to the finger's change in x, e.g. start offset 0, down
                // re-based at 500 and finger at 380 give 120; setOffset clamps the result.
                int offset = (int) (mStartOffset - (ev.getX() - mDownX));
                mTouchView.setOffset(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The row snaps open only past half the menu width: with a 300-px menu, 151 opens
                // and 150 closes.
                if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2) {
                    mTouchView.smoothTo(mTouchView.getMenuWidth());
                    // By now any other open row was closed at this gesture's down, so at most one
                    // row is recorded as open.
                    mOpenView = mTouchView;
                } else {
                    mTouchView.smoothTo(0);
                    if (mOpenView == mTouchView) {
                        mOpenView = null;
                    }
                }
                mState = STATE_NONE;
                // The list gets a cancel instead of the up, so a released swipe never becomes an
                // item click.
                cancelListTouch(ev);
                return true;
            default:
                // Other actions, such as extra pointers, are consumed while a swipe is in
                // progress.
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void onMenuButtonClick(SwipeMenuLayout layout, int index) {
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(layout.mPosition, layout.mMenu, index);
        }
        // A false answer closes the row only when it is the one recorded as open.
        if (!keepOpen && layout == mOpenView) {
            closeMenu();
        }
    }

    /** A row: the adapter's view above its menu, which lies at the right edge underneath. */
    private class SwipeMenuLayout extends FrameLayout {

        /**
         * Fixed at construction; getView reuses this layout only while the wrapped adapter returns
         * this same content view.
         */
        final View mContentView;
        final LinearLayout mMenuView;
        final SwipeMenu mMenu;
        int mPosition;
        /**
         * Sum of the button widths in pixels; 0 means the row cannot be swiped.
         */
        private int mMenuWidth;
        /**
         * Pixels the content is shifted left, always between 0 and mMenuWidth because only
         * setOffset assigns it.
         */
        private int mOffset;
        private ValueAnimator mAnimator;

        SwipeMenuLayout(Context context, View contentView, SwipeMenu menu) {
            super(context);
            mContentView = contentView;
            mMenu = menu;
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                ImageView button = new ImageView(context);
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setImageDrawable(item.getIcon());
                button.setBackgroundDrawable(item.getBackground());
                // index is captured per button, so the listener gets the button's place in the
                // menu's item order.
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuButtonClick(SwipeMenuLayout.this, index);
                    }
                });
                // Each button gets its item's width and the full row height; the horizontal strip
                // then wraps to the summed width.
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
                mMenuWidth += item.getWidth();
            }
            // Hidden while the row is closed, so the buttons beneath the content cannot take taps;
            // setOffset shows the strip once the offset is positive.
            mMenuView.setVisibility(INVISIBLE);
            // Added before the content, so the strip draws beneath it and stays pinned to the
            // right edge.
            addView(mMenuView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT));

            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            // An explicit height the adapter set on its view is kept, while the width is forced to
            // fill the row.
            int height = lp != null ? lp.height : FrameLayout.LayoutParams.WRAP_CONTENT;
            addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }

        int getMenuWidth() {
            return mMenuWidth;
        }

        int getOffset() {
            return mOffset;
        }

        /** Moves the content offset pixels to the left, 0 to the menu width. */
        void setOffset(int offset) {
            // With a 300-px menu, -40 becomes 0 and 420 becomes 300.
            mOffset = Math.max(0, Math.min(mMenuWidth, offset));
            // Only drawing is shifted, so a drag moves the content without laying it out again.
            mContentView.setTranslationX(-mOffset);
            mMenuView.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
        }

        void smoothTo(int offset) {
            if (mAnimator != null) {
                // A running animation is cancelled first, so two animators never drive the offset
                // at once.
                mAnimator.cancel();
            }
            // Starts from the current offset, so a released drag or an interrupted animation
            // continues from where the row is.
            mAnimator = ValueAnimator.ofInt(mOffset, offset);
            mAnimator.setDuration(200);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame goes through setOffset, so the clamp and the menu visibility also
                    // apply to animated values.
                    setOffset((Integer) animation.getAnimatedValue());
                }
            });
            mAnimator.start();
        }

        /**
         * Used when a row is recycled: stops any animation and shows the row closed at once,
         * without animating.
         */
        void reset() {
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
            setOffset(0);
        }
    }

    /** Wraps every row of the real adapter in a SwipeMenuLayout. */
    private class SwipeMenuAdapter extends BaseAdapter implements WrapperListAdapter {

        /**
         * The caller's adapter; every query except getView is passed straight to it.
         */
        private final ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Forwards changes and invalidations, so the list refreshes when the caller notifies
            // its own adapter.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            // View types pass through unchanged, so the list only recycles a row into positions of
            // the same type, where the menu it carries still fits.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                // A recycled row may be the open one; it is forgotten and shut without animation
                // before it shows another position.
                if (layout == mOpenView) {
                    mOpenView = null;
                }
                layout.reset();
                // The old content is offered to the wrapped adapter for reuse; if a different view
                // comes back, the whole row, menu included, is built again.
                View content = mAdapter.getView(position, layout.mContentView, parent);
                if (content != layout.mContentView) {
                    layout = createLayout(position, content, parent);
                }
            } else {
                // A convertView that is not a row, usually null, goes to the wrapped adapter
                // unchanged.
                View content = mAdapter.getView(position, convertView, parent);
                layout = createLayout(position, content, parent);
            }
            // Set on every call, for reused and new rows alike, so a button tap reports the row's
            // current position.
            layout.mPosition = position;
            return layout;
        }

        private SwipeMenuLayout createLayout(int position, View content, ViewGroup parent) {
            SwipeMenu menu = new SwipeMenu(getContext());
            // The view type lets the creator build a menu per type; the creator runs once per
            // newly built row, not once per getView.
            menu.setViewType(mAdapter.getItemViewType(position));
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            return new SwipeMenuLayout(parent.getContext(), content, menu);
        }
    }
}
