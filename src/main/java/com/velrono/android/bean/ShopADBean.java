/*
 * Serializable model of an ad slot among mall rows, filled only through setters. It implements
 * MallListFragment.ShopsRule, as ShopBean does, so both can sit in the same ShopsRule list.
 */
package com.velrono.android.bean;

import com.velrono.android.fragment.MallListFragment;

import java.io.Serializable;

/**
 * 购物中心中插入的广告位：标题、图片及尺寸和点击动作
 */
public class ShopADBean implements MallListFragment.ShopsRule, Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    private String picUrl;

    /**
     * The picture size is held as ints, unlike the text sizes in SearchResultBean.OperationPic.
     * Both stay 0 until set.
     */
    private int picSizeW;

    private int picSizeH;

    /**
     * The click target is kept as a separate type and link, not as a SuperfanActionBean.
     */
    private int actionType;

    private String actionLink;

    private int shopType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getPicSizeW() {
        return picSizeW;
    }

    public void setPicSizeW(int picSizeW) {
        this.picSizeW = picSizeW;
    }

    public int getPicSizeH() {
        return picSizeH;
    }

    public void setPicSizeH(int picSizeH) {
        this.picSizeH = picSizeH;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionLink() {
        return actionLink;
    }

    public void setActionLink(String actionLink) {
        this.actionLink = actionLink;
    }

    @Override
    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }
}
