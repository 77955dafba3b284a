// Stand-in for the Alibaba Baichuan/TAE SDK: one item of an order.
package com.alibaba.sdk.android.trade.model;

public class OrderItem {

    public String itemId;
    public String skuId;
    public int quantity;
}
