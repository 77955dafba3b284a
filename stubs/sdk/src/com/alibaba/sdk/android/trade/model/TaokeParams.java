// Stand-in for the Alibaba Baichuan/TAE SDK: Taoke (affiliate) parameters of a trade.
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {

    public String pid;
    public String unionId;
}
