/*
 * Returns a banner list that is never null, filling in the given height ratio when it has none.
 */
package com.velrono.android.util;

import com.velrono.android.bean.BannerList;

/**
 * 一些工具方法的封装
 */
public class DataUtils {

    public static BannerList confirmBannerData(BannerList bannerList, float bannerRatio) {
        if (bannerList == null) {
            bannerList = new BannerList();
            bannerList.sethDw(bannerRatio);
        } else {
            // A zero ratio is replaced only when the banner is marked to be shown, so hidden
            // banners keep zero.
            if (bannerList.isNeedShow() && bannerList.gethDw() == 0) {
                bannerList.sethDw(bannerRatio);
            }
        }
        return bannerList;
    }
    
}
