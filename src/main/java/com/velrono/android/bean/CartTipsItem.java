/*
 * Carries one cart entry between Android components as a Parcelable. writeToParcel writes the
 * title, id and flag in a fixed order, and CREATOR reads them back in the same order.
 */
package com.velrono.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 购物车中的一个商品：标题、商品id和是否有返利
 */
public class CartTipsItem implements Parcelable {

    public String title;

    public long id;

    public boolean hasVelrono;

    public CartTipsItem(String title, long id, boolean hasVelrono) {
        this.title = title;
        this.id = id;
        this.hasVelrono = hasVelrono;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeLong(id);
        // The flag is written as 1 or 0 and is read back as true only for 1.
        dest.writeInt(hasVelrono ? 1 : 0);
    }

    public static final Parcelable.Creator<CartTipsItem> CREATOR = new Parcelable.Creator<CartTipsItem>() {

        @Override
        public CartTipsItem createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, which matches the write order of title, id,
            // then flag; reordering either side breaks decoding.
            return new CartTipsItem(source.readString(), source.readLong(), source.readInt() == 1);
        }

        @Override
        public CartTipsItem[] newArray(int size) {
            return new CartTipsItem[size];
        }
    };
}
