/*
 * Divides its padded height into equal cells, one per letter. Drawing and touch mapping use the
 * same cell height, so a touch at a given y always hits the letter drawn there. All touch events
 * are consumed. The listener is told only when the cell under the finger changes, and always gets
 * -1 on release. Because mCurrentIndex is also reset then, the same letter can be reported again
 * in the next gesture.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical bar of index letters beside a list. Touching or sliding over it reports the index of
 * the letter under the finger; releasing reports -1.
 */
public class LetterIndexBar extends View {

    public interface OnIndexChangeListener {
        /** index into the letters, or -1 when the finger leaves the bar */
        public void onIndexChange(int index);
    }

    private static final String[] DEFAULT_LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private String[] mLetters = DEFAULT_LETTERS;
    private OnIndexChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The last index seen during this gesture; it is -1 between gestures, so the first touch of a
     * gesture always reports.
     */
    private int mCurrentIndex = -1;

    public LetterIndexBar(Context context) {
        this(context, null);
    }

    public LetterIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF666666);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndexChangeListener(OnIndexChangeListener listener) {
        mListener = listener;
    }

    public void setIndexLetter(String[] letters) {
        // A null array becomes an empty one, which makes onDraw draw nothing and indexAt return
        // -1.
        mLetters = letters == null ? new String[0] : letters;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters.length == 0) {
            return;
        }
        float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mLetters.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Centers each glyph vertically in its cell; ascent is negative, so subtracting it moves
        // from the cell top to the baseline. For a 20px cell with ascent -10 and descent 3, this
        // gives (20-13)/2+10 = 13.5px below the cell top.
        float textOffset = (cellHeight - (fm.descent - fm.ascent)) / 2 - fm.ascent;
        for (int i = 0; i < mLetters.length; i++) {
            canvas.drawText(mLetters[i], x, getPaddingTop() + cellHeight * i + textOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            setBackgroundColor(0x20000000);
            int index = indexAt(event.getY());
            if (index != mCurrentIndex) {
                mCurrentIndex = index;
                // -1 comes only from an empty letter array; it is stored but not reported while
                // the finger is down.
                if (mListener != null && index >= 0) {
                    mListener.onIndexChange(index);
                }
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            setBackgroundColor(0);
            mCurrentIndex = -1;
            if (mListener != null) {
                mListener.onIndexChange(-1);
            }
            return true;
        default:
            return true;
        }
    }

    private int indexAt(float y) {
        if (mLetters.length == 0) {
            return -1;
        }
        float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mLetters.length;
        int index = (int) ((y - getPaddingTop()) / cellHeight);
        // Clamping makes a finger above or below the bar report the first or last letter. For 27
        // cells of 10px with top padding 5, y = 3 gives (int)(-0.2) = 0, and y = 400 gives 39,
        // which is clamped to 26.
        return Math.max(0, Math.min(mLetters.length - 1, index));
    }
}
