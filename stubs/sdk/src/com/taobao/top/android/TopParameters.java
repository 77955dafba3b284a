// Stand-in for the Taobao TOP Android SDK (TopParameters): the method, fields and parameters of a
// TOP api call.
package com.taobao.top.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopParameters {

    private String method;
    private final List<String> fields = new ArrayList<String>();
    private final Map<String, String> params = new HashMap<String, String>();

    public void setMethod(String method) {
        this.method = method;
    }

    public void addFields(String field) {
        fields.add(field);
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }
}
