package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 超级返全部分类，原始json缓存在文件中
 */
public class SuperfanSearchCategoryBeanList extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private static final String FILE_NAME = "SuperfanSearchCategoryBeanList.txt";

    private List<SuperfanSearchCategoryBean> categoryList;

    public SuperfanSearchCategoryBeanList() {
        super();
    }

    public SuperfanSearchCategoryBeanList(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    @Override
    public SuperfanSearchCategoryBeanList initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        categoryList = new ArrayList<SuperfanSearchCategoryBean>();
        JSONArray arr = jsonObj.optJSONArray("cats");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                SuperfanSearchCategoryBean bean = SuperfanSearchCategoryBean.extractFromJson(arr.optJSONObject(i));
                if (bean != null) {
                    categoryList.add(bean);
                }
            }
        }
        return this;
    }

    public static SuperfanSearchCategoryBeanList readFromFile(Context context) {
        String data = readFromFile(context, FILE_NAME);
        if (!TextUtils.isEmpty(data)) {
            try {
                return new SuperfanSearchCategoryBeanList(data);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public List<SuperfanSearchCategoryBean> getCategoryList() {
        return categoryList;
    }
}
