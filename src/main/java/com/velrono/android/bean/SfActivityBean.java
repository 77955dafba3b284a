/*
 * Parses one home entry: id, style type, an optional action wrapped in SuperfanActionBean, and
 * child entries, each built through the SfActivityDetailBean JSONObject constructor. Parsing
 * therefore descends into each child in turn.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 超级返首页的活动入口：type为样式，list为入口中的活动
 */
public class SfActivityBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private int type;

    private SuperfanActionBean action;

    private List<SfActivityDetailBean> list;

    public SfActivityBean() {
        super();
    }

    public SfActivityBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public SfActivityBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public SfActivityBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // A null object returns null. Otherwise the method returns this.
        if (jsonObj == null) {
            return null;
        }
        id = jsonObj.optInt("id");
        type = jsonObj.optInt("type");
        JSONObject actionObj = jsonObj.optJSONObject("action");
        // action stays null when the key is missing or is not an object.
        if (actionObj != null) {
            action = new SuperfanActionBean(actionObj);
        }
        JSONArray listArr = jsonObj.optJSONArray("list");
        // list stays null, not empty, when "list" is missing, so getList needs a null check. A
        // present but empty array gives an empty list.
        if (listArr != null) {
            list = new ArrayList<SfActivityDetailBean>();
            for (int i = 0; i < listArr.length(); i++) {
                JSONObject obj = listArr.optJSONObject(i);
                // Non-object elements are skipped.
                if (obj != null) {
                    // An HttpException from any child propagates and aborts the whole parse.
                    list.add(new SfActivityDetailBean(obj));
                }
            }
        }
        return this;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public List<SfActivityDetailBean> getList() {
        return list;
    }
}
