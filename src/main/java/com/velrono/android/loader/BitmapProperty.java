/*
 * Carries the parameters of one bitmap load as public mutable fields. The static isFastScroll flag
 * is shared by every load, and the nested CornerRounded record pairs one radius with a switch for
 * each corner.
 */
package com.velrono.android.loader;

import android.graphics.Bitmap;

/**
 * 一次图片加载的参数：key是图片地址，dir是缓存目录，expiringIn为缓存有效期（-1不过期），
 * md5用于校验下载结果，bitmapType决定解码尺寸，cornerRounded不为空时加载后切圆角
 */
public class BitmapProperty {

    /**
     * 列表快速滑动中，暂不加载网络图片
     */
    public static boolean isFastScroll;

    public String key;

    public String dir;

    public long expiringIn;

    public String md5;

    public int bitmapType;

    public int threadPriority;

    public int width;

    public int height;

    public Bitmap defaultData;

    public CornerRounded cornerRounded;

    public Loader.ILoaderEvent<Bitmap> iLoaderEvent;

    /**
     * 圆角半径及四个角是否切圆角
     */
    public static class CornerRounded {

        public int radius;

        public boolean TopLeft;

        public boolean BottomLeft;

        public boolean TopRight;

        public boolean BottomRight;
    }
}
