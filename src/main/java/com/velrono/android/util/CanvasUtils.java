/*
 * Text-measuring helpers for drawing with a Paint. The small static functions derive a line's
 * height and vertical offsets from the paint's ascent and descent. measureString3 splits a
 * Spannable into at most maxLine lines, each fitting the given width minus that line's indent. The
 * four-argument overload builds a zero indent array and delegates to the full version. The
 * deprecated instance method velronoMeasure cuts text wider than two widths and appends an
 * ellipsis.
 */
package com.velrono.android.util;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class CanvasUtils {
  
    protected static final String ELLIPSIS_NORMAL = "...";


    /**
     * Ascent is negative and descent positive, so this is the midpoint of the glyphs relative to
     * the baseline. For example, ascent -30 and descent 8 give -11; subtracting it from a center y
     * places the glyph midpoint on that y.
     */
    public static float getBaselineOffset(Paint paint) {
        return (paint.descent()+paint.ascent())/2;
    }
    /**
     * Full height from ascent to descent; with ascent -30 and descent 8 it is 38.
     */
    public static float getTextHeight2(Paint paint) {
      float height = Math.abs(paint.ascent()) + Math.abs(paint.descent());
      return height;
    }
    public static float getDescentOffset(Paint paint) {
      return paint.descent();
  }

    /**
     * Returns the text unchanged when it is narrower than 2 * width. Otherwise it removes one
     * character at a time from the end until the rest plus "..." fits in 2 * width. With width
     * 100, text measuring 250 is cut back until text plus ellipsis is at most 200.
     */
    @Deprecated
    protected Spannable velronoMeasure(Spannable spannable, Paint textPaint, int width) {

        
        float ellipsisWidth = textPaint.measureText(ELLIPSIS_NORMAL);
        float len = textPaint.measureText(spannable, 0, spannable.length());
        if (len < (width * 2)) {
          return spannable;
        } else {

          SpannableStringBuilder builder = new SpannableStringBuilder(spannable);

          float endWidth = textPaint.measureText(builder, 0, builder.length());

          while (endWidth + ellipsisWidth > (width * 2)) {
            builder.delete(builder.length() - 1, builder.length());
            endWidth = textPaint.measureText(builder, 0, builder.length());
          }

          builder.append(ELLIPSIS_NORMAL);
          return builder;
        }

    }



    /**
     * 内部调用了组装后的，其中每行缩进都被置为0
     * @param spannable 要测量的字符串
     * @param textPaint 画笔
     * @param width 整个控件的宽度
     * @param maxLine 要显示的最大行数
     */
    public static Spannable[] measureString3(Spannable spannable, Paint textPaint, float width, int maxLine) {
        // Every line gets indent 0, so each line may use the full width.
        float[] indents = new float[maxLine];
        for (int i = 0; i < maxLine; i++) {
            indents[i] = 0f;
        }
        return measureString3(spannable, textPaint, width, maxLine, indents);
    }


    /**
     * 测量出多行文字
     * @param spannable 要测量的字符串
     * @param textPaint 画笔
     * @param outerWidth 整个控件的宽度
     * @param maxLine 要显示的最大行数
     * @param indents 每行缩进的宽度
     * @return 包含每一行字符串的数组
     */
    public static Spannable[] measureString3(Spannable spannable, Paint textPaint, float outerWidth, int maxLine,
                                             float[] indents) {
        // The result always has maxLine slots; lines past the end of the text stay null.
        Spannable[] spannables = new Spannable[maxLine];

        // An indent array of the wrong length, or null text, gives an all-null array instead of an
        // exception.
        if (indents.length != maxLine || spannable == null) {
            return spannables;
        }

        int startLineChar = 0;
        int lineNumber = 0;
        for (int i = 0; i < spannable.length(); i++) {
            float width = textPaint.measureText(spannable, startLineChar, i + 1);

            // Once maxLine lines are stored no more breaks are made, so text beyond the last
            // stored line is not returned.
            if (lineNumber < maxLine
                    && width > (outerWidth - indents[lineNumber])) {
                // The cast relies on subSequence returning a Spannable, as it does for
                // SpannableString and SpannableStringBuilder.
                spannables[lineNumber] = (Spannable) spannable.subSequence(startLineChar, i);
                startLineChar = i;
                lineNumber++;
            }
        }

        // The remaining text becomes the final line only when a slot is still free; empty text
        // gives an empty first line.
        if (lineNumber < maxLine) {

            spannables[lineNumber] = (Spannable) spannable.subSequence(startLineChar, spannable.length());

        }

        return spannables;
    }
}
