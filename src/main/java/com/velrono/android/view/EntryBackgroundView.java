/*
 * Derives a pressed colour from a tile colour and returns both as one drawable that switches with
 * the pressed state.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Coloured background of a home entry tile; the colour comes from the entry config.
 */
public class EntryBackgroundView extends View {

    public EntryBackgroundView(Context context) {
        super(context);
        init();
    }

    public EntryBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EntryBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // shows the pressed colour while the tile around it is pressed
        setDuplicateParentStateEnabled(true);
    }

    /**
     * @param color hex colour without '#', e.g. "4cba51"; an unreadable value gives grey
     * @return the colour, a little darker while pressed
     */
    public Drawable generateDrawable(String color) {
        int normal;
        try {
            // A missing '#' is added; a null or unreadable string throws, and the catch falls back
            // to light grey.
            normal = Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (Exception e) {
            normal = Color.LTGRAY;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(normal, hsv);
        // Brightness is cut to 85% while hue, saturation and alpha stay, e.g. a value of 0.80
        // becomes 0.68.
        hsv[2] *= 0.85f;
        int pressed = Color.HSVToColor(Color.alpha(normal), hsv);

        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable picks the first matching state set, and the empty set matches
        // anything, so the pressed entry must be added first.
        drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressed));
        drawable.addState(new int[] {}, new ColorDrawable(normal));
        return drawable;
    }
}
