/*
 * Ad entry in the limited-time list that carries one extra image bean; the HD and LD URL getters
 * read through adImg and return null while adImg is unset, so callers need no separate null check.
 */
package com.velrono.android.bean;

/**
 * 限时抢列表中插入的广告：在广告之外另有高清、低清两套广告图
 */
public class SuperfanLimitedAdvertisement extends Advertisement {

    private static final long serialVersionUID = 1L;

    private SuperfanImageBean adImg;

    public SuperfanLimitedAdvertisement() {
        super();
    }

    public SuperfanImageBean getAdImg() {
        return adImg;
    }

    public void setAdImg(SuperfanImageBean adImg) {
        this.adImg = adImg;
    }

    public String getImageUrlHD() {
        return adImg == null ? null : adImg.getImageUrlHD();
    }

    public String getImageUrlLD() {
        return adImg == null ? null : adImg.getImageUrlLD();
    }
}
