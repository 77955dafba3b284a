package com.velrono.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 品牌列表：品牌和总数
 */
public class NewSuperfanBrandsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BrandBean> brands;

    private int totalCount;

    public List<BrandBean> getBrands() {
        return brands;
    }

    public void setBrands(List<BrandBean> brands) {
        this.brands = brands;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
