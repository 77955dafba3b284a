/*
 * Server description of a code plugin. It is built from JSON through JsonDataObject and kept on
 * disk with Java serialization by FileOperate. DynamicFacade compares v to decide on a download
 * and uses getFileName to name the local file.
 */
package com.velrono.android.dynamic;

import com.velrono.android.bean.JsonDataObject;
import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 动态插件信息：v为"版本号@插件版本"，link为插件下载地址，e为执行方式
 */
public class DynamicInfo extends JsonDataObject implements Serializable {

    /**
     * Fixed, so that an info saved to disk can still be read after the class is rebuilt, as long
     * as its fields stay compatible.
     */
    private static final long serialVersionUID = 5265712370846651541L;

    private String v;

    private String link;

    private int e;

    public DynamicInfo() {
        super();
    }

    public DynamicInfo(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public DynamicInfo(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public DynamicInfo initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // optString gives "" for a missing key. An info without a link therefore has an empty
        // link, and DynamicFacade ignores it.
        v = jsonObj.optString("v");
        link = jsonObj.optString("link");
        e = jsonObj.optInt("e");
        return this;
    }

    public String getV() {
        return v;
    }

    public String getLink() {
        return link;
    }

    public int getE() {
        return e;
    }

    /**
     * 插件保存的文件名，取下载地址的最后一段
     */
    public String getFileName() {
        // Drops the query, then keeps the part after the last '/'. For example, a/b/c.jar?x=1
        // gives c.jar, and a link without '/' is returned whole.
        if (link == null) {
            return null;
        }
        String name = link;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }
}
