/*
 * Loads Typefaces from the app's assets and caches them. createInstance builds the singleton,
 * which preloads both font files into a static map keyed by asset path. getFont returns the cached
 * Typeface, or loads and caches it on a miss. VelronoFont returns null instead of throwing when
 * createInstance has not run.
 */
package com.velrono.android.manager;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FontManager {

    private static FontManager          FONT_MANAGER       = null;

    private static final String         FONT_PATH_TANG     = "fonts/tang_gbk.ttf";
    private static final String         FONT_PATH_FZLTHJW  = "fonts/fzlthjw.ttf";
    /**
     * Static and keyed by asset path; a FontType reaches its entry through getValue.
     */
    private static final Map<String, Typeface> CACHE_FONT_MAP;
    /**
     * The paths preloaded at construction, in this order.
     */
    private static final List<String>   FONT_PATH          = new ArrayList<String>();

    private          AssetManager       mAssetManager      = null;


    static {
        FONT_PATH.add(FONT_PATH_FZLTHJW);
        FONT_PATH.add(FONT_PATH_TANG);
        CACHE_FONT_MAP = new HashMap<String, Typeface>();
    }

    /**
     * Each constant holds the asset path that is its key in CACHE_FONT_MAP.
     */
    public enum FontType {

        TANG_GBK(FONT_PATH_TANG),
        FZLTH_JW(FONT_PATH_FZLTHJW),;

        String value;

        FontType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

    }

    private FontManager(Application application) {
        mAssetManager = application.getAssets();
        initFont();
    }

    private void initFont() {
        for (int i = 0; i < FONT_PATH.size(); i++) {
            create(FONT_PATH.get(i));
        }
    }

    public static void createInstance(Application application) {
        if (FONT_MANAGER == null) {
            synchronized (FontManager.class) {
                if (FONT_MANAGER == null) {
                    FONT_MANAGER = new FontManager(application);
                }
            }
        }
    }

    public static FontManager getInstance() {
        if (FONT_MANAGER == null) {
            throw new NullPointerException("getInstance() is Null, please call FontManager.createInstance() first!");
        }
        return FONT_MANAGER;
    }

    /**
     * An empty path gives null, and only a non-null Typeface is put in the cache.
     */
    private Typeface create(String fontPath) {
        Typeface typeface = TextUtils.isEmpty(fontPath) ? null : Typeface.createFromAsset(mAssetManager, fontPath);
        if (typeface != null) {
            CACHE_FONT_MAP.put(fontPath, typeface);
        }
        return typeface;
    }

    private Typeface obtain(String fontPath) {
        return CACHE_FONT_MAP.get(fontPath);
    }

    /**
     * A null type returns null. Otherwise the cache is checked first, and a miss is loaded from
     * assets and cached.
     */
    public Typeface getFont(FontType type) {
        if (type == null) {
            return null;
        }
        String fontPath = type.getValue();
        if (CACHE_FONT_MAP.containsKey(fontPath)) {
            return obtain(fontPath);
        } else {
            return create(fontPath);
        }
    }

    public static final class VelronoFont {

        public static Typeface getFont(FontType type) {
            Typeface font = null;
            try {
                FontManager manager = FontManager.getInstance();
                font = manager.getFont(type);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return font;
        }

    }


}
