/*
 * Parses one group of entries: the list-style entry_list, a grid list of EntryCoupleBean cells,
 * their layout configuration and an account action. Each grid cell is matched to its layout bean
 * by id while the list is built, so every cell carries its layout without a later lookup.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一组入口。旧的列表式入口在entry_list中（summary为概要）；首页格子式入口在list中，
 * 每个格子的位置和大小在layout.list中按id对应；userAction为账户入口的点击动作
 */
public class EntryList extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private Summary summary;

    private List<Entry> entry_list;

    private SuperfanActionBean userAction;

    private List<EntryCoupleBean> list;

    private EntryLayoutConfig layout;

    public EntryList() {
        super();
    }

    public EntryList(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public EntryList(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public EntryList initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        summary = Summary.extractFromJson(jsonObj.optJSONObject("summary"));
        // entry_list is never null after a parse, because Entry.extractFromJsonArray returns an
        // empty list for a missing array.
        entry_list = Entry.extractFromJsonArray(jsonObj.optJSONArray("entry_list"));
        JSONObject actionObj = jsonObj.optJSONObject("userAction");
        if (actionObj != null) {
            userAction = new SuperfanActionBean(actionObj);
        }
        // The layout must be parsed before the list, because findLayout reads this field while
        // each cell is created. With the order reversed, every cell would get a null layout.
        JSONObject layoutObj = jsonObj.optJSONObject("layout");
        if (layoutObj != null) {
            layout = new EntryLayoutConfig(layoutObj);
        }
        JSONArray listArr = jsonObj.optJSONArray("list");
        // Unlike entry_list, list stays null when the key is absent, and non-object elements
        // inside it are skipped.
        if (listArr != null) {
            list = new ArrayList<EntryCoupleBean>();
            for (int i = 0; i < listArr.length(); i++) {
                JSONObject obj = listArr.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                EntryCoupleBean couple = new EntryCoupleBean(obj);
                couple.setLayout(findLayout(couple.getId()));
                list.add(couple);
            }
        }
        return this;
    }

    /**
     * A linear search returns the first layout bean with the given id, so with duplicate ids the
     * earliest one wins. A cell with no match, or a group with no layout, gets null.
     */
    private EntryLayoutBean findLayout(int id) {
        if (layout == null || layout.getList() == null) {
            return null;
        }
        for (EntryLayoutBean bean : layout.getList()) {
            if (bean != null && bean.getId() == id) {
                return bean;
            }
        }
        return null;
    }

    public Summary getSummary() {
        return summary;
    }

    public List<Entry> getEntry_list() {
        return entry_list;
    }

    public SuperfanActionBean getUserAction() {
        return userAction;
    }

    public List<EntryCoupleBean> getList() {
        return list;
    }

    public EntryLayoutConfig getLayout() {
        return layout;
    }
}
