/*
 * Plain serializable holder for extra search-result data: tip strings, price range, counts, an
 * action and two HomeSearchProductStyle sets. It has no parsing or logic of its own, so whichever
 * code builds it assigns its public fields directly.
 */
package com.velrono.android.bean;

import java.io.Serializable;

public class SearchResultExtraData implements Serializable {
    public String pricePrefixTip;
    public String priceSuffixTip;
    public String discountPrefixTip;
    public String discountSuffixTip;
    public String velronoPrefixTip;
    public String velronoSuffixTip;

    public String velronoTip;
    public String minPrice;
    public String maxPrice;
    public int pcount;
    public int type;

    public String s8gourl;
    public SuperfanActionBean action;
    public ItemBean.HomeSearchProductStyle productStyleYYG;
    public ItemBean.HomeSearchProductStyle productStyleSuperfan;

    private static final long serialVersionUID = -9136962075195923719L;
}
