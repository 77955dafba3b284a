/*
 * Plain mutable holder for a one-dollar-buy promotion: two images and a click action. Each is
 * stored and returned by reference as given to its setter, with no parsing or checks here.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 一元购推广：大图、小图和点击动作
 */
public class OneDollarBuyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private ImageBean image;

    private ImageBean smallerImage;

    private SuperfanActionBean action;

    public ImageBean getImage() {
        return image;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    public ImageBean getSmallerImage() {
        return smallerImage;
    }

    public void setSmallerImage(ImageBean smallerImage) {
        this.smallerImage = smallerImage;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }
}
