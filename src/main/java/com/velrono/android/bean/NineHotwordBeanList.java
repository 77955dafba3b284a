/*
 * Parses the 9.9 search hot words and caches the raw JSON text in a file. save2File stores the
 * string under FILE_NAME, and readFromFile loads it back and parses it again through the String
 * constructor.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 9块9搜索热词：{"list":["词1","词2"]}，原始json缓存在文件中
 */
public class NineHotwordBeanList extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private static final String FILE_NAME = "NineHotwordBeanList.txt";

    private List<String> list;

    public NineHotwordBeanList() {
        super();
    }

    public NineHotwordBeanList(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    @Override
    public NineHotwordBeanList initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // Recreated on each parse. Null or empty entries are dropped, so the list holds only
        // non-empty words in their original order.
        list = new ArrayList<String>();
        JSONArray arr = jsonObj.optJSONArray("list");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                String word = arr.optString(i);
                if (!TextUtils.isEmpty(word)) {
                    list.add(word);
                }
            }
        }
        return this;
    }

    public List<String> getList() {
        return list;
    }

    public static void save2File(Context context, String data) {
        // Delegates to the inherited three-argument overload, so writing and reading use the same
        // FILE_NAME.
        save2File(context, data, FILE_NAME);
    }

    /**
     * 没有缓存或解析失败时返回null
     */
    public static NineHotwordBeanList readFromFile(Context context) {
        String data = readFromFile(context, FILE_NAME);
        if (!TextUtils.isEmpty(data)) {
            try {
                return new NineHotwordBeanList(data);
            } catch (HttpException e) {
                // The exception is only printed, not rethrown, so callers see no error beyond the
                // null result.
                e.printStackTrace();
            }
        }
        return null;
    }
}
