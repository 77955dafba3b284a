/*
 * A TextView that swaps in the font FontManager returns for FZLTH_JW while it is constructed,
 * whichever of the three constructors is used. When FontManager returns null, the platform
 * typeface set up by TextView stays.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velrono.android.manager.FontManager;

/**
 * TextView drawn with the bundled FZ Lanting Hei (FZLTH_JW) font (the default typeface when the font is not
 * loaded).
 */
public class TangFont2TextView extends TextView {

    public TangFont2TextView(Context context) {
        super(context);
        init();
    }

    public TangFont2TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TangFont2TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs after the super constructor, so the typeface and style from XML attributes are already
     * applied and can be read here.
     */
    private void init() {
        Typeface font = FontManager.VelronoFont.getFont(FontManager.FontType.FZLTH_JW);
        if (font != null) {
            // keeps a bold/italic style set in the layout
            Typeface old = getTypeface();
            setTypeface(font, old != null ? old.getStyle() : Typeface.NORMAL);
        }
    }
}
