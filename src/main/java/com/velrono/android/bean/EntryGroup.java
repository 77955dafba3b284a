/*
 * Parses a whole shortcut-entry response into a map from each key under data to an EntryList. Each
 * value object is handed to the EntryList constructor, which parses it completely before the
 * result is stored.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 快捷入口接口的返回（整个返回体，也是本地缓存和内置默认配置的格式）：
 * data中每个键（entry_main、entry_montanus、entry_user…）对应一组入口
 */
public class EntryGroup extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private Map<String, EntryList> entryListMap;

    public EntryGroup() {
        super();
    }

    public EntryGroup(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public EntryGroup(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public EntryGroup initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // The map is created before the data check, so a response without data still gives an
        // empty map rather than null.
        entryListMap = new HashMap<String, EntryList>();
        JSONObject data = jsonObj.optJSONObject("data");
        if (data == null) {
            return this;
        }
        Iterator<?> keys = data.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // Keys whose value is not a JSON object are skipped. An HttpException thrown by
            // EntryList propagates and aborts the whole parse.
            JSONObject obj = data.optJSONObject(key);
            if (obj != null) {
                entryListMap.put(key, new EntryList(obj));
            }
        }
        return this;
    }

    public Map<String, EntryList> getEntryListMap() {
        return entryListMap;
    }
}
