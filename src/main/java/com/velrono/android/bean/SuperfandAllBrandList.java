/*
 * All-brands list with BrandAll's structure. save2File stores the raw response string in
 * VelronoPerference under KEY_CACHE instead of in a file.
 */
package com.velrono.android.bean;

import android.content.Context;

import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;

import org.json.JSONObject;

/**
 * 超级返全部品牌（allBrands接口），结构同BrandAll（top和brands）。
 * 原始json保存在"all_brands"中，品牌搜索页先展示它
 */
public class SuperfandAllBrandList extends BrandAll {

    private static final long serialVersionUID = 1L;

    /**
     * Public so that code reading the cached string can use the same key as the writer.
     */
    public static final String KEY_CACHE = "all_brands";

    public SuperfandAllBrandList() {
        super();
    }

    public SuperfandAllBrandList(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public SuperfandAllBrandList(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    public static void save2File(Context context, String data) {
        VelronoPerference.saveString(context, KEY_CACHE, data);
    }
}
