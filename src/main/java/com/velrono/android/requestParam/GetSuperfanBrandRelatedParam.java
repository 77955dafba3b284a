/*
 * Builds the query for a brand's stores, recommended brands and recommended products, keyed only
 * by brandId; the POST bundle is null.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 品牌门店、推荐品牌、推荐商品
 */
public class GetSuperfanBrandRelatedParam extends AbstractJavaServerParams {

    private String brandId;

    public GetSuperfanBrandRelatedParam(Context ctx) {
        super(ctx);
    }

    /**
     * The map key matches the field name, brandId; an unset field yields a null value under that
     * key.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("brandId", brandId);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }
}
