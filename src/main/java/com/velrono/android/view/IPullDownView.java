/*
 * Declares the calls a host uses to drive a pull-down refresh container. The host hooks up the
 * update handle and pull listener, starts an update and ends it with its date, and enables or
 * disables pulling. It can also set or clear an ad image, either as a Drawable or from a
 * RefreshAD.
 */
package com.velrono.android.view;

import android.graphics.drawable.Drawable;

import com.velrono.android.bean.RefreshAD;

import java.util.Date;

/**
 * A pull-down-to-refresh container (implemented by PullDownShowView).
 */
public interface IPullDownView {

    public void needAD(boolean need);

    public void setUpdateHandle(PullDownShowView.UpdateHandle handle);

    public void setUpdateDate(Date date);

    public void endUpdate(Date date);

    public void update();

    public void updateWithoutOffset();

    public void setEnable(boolean value);

    public boolean isEnable();

    public void onConfigChange();

    public void setAd(Drawable d);

    public void clearAd();

    public void setAd(RefreshAD result);

    public void setPullListener(PullDownShowView.PullListener listener);
}
