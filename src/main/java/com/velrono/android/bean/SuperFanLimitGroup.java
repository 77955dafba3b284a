/*
 * Models one session of the limited-time sale. initFromJsonObject reads the group's ids, times,
 * products, optional time sub-groups and display texts. Product parsing is delegated to
 * SuperfanLimitedJsonParser, which fills a list owned by this group. position is never read from
 * JSON. Callers set it after parsing to record where the group sits in their list.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.superfan.SuperfanLimitedJsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 限时抢的一个场次（分组）：时间、商品、子分组（proGroup）和提示文案；position为在列表中的位置
 */
public class SuperFanLimitGroup extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String name;

    private int saleNum;

    private TimeInfoBean timeInfo;

    /**
     * Secondary time info. It falls back to the same object as timeInfo when the server sends
     * none, so both getters may return one shared instance.
     */
    private TimeInfoBean ssorTime;

    private List<SuperfanProductBean> products;

    private boolean soldOut;

    private List<SuperSubGroupInfo> proGroup;

    private String todayNewText;

    private int areaStyle;

    private String promptMsg;

    /**
     * List index set by callers through setPosition. It is 0 until set and is not part of the
     * server data.
     */
    private int position;

    public SuperFanLimitGroup() {
        super();
    }

    public SuperFanLimitGroup(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * Reads the fields in order, and that order matters: ssorTime may reuse timeInfo, so timeInfo
     * must be parsed first. A null argument returns null.
     */
    @Override
    public SuperFanLimitGroup initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        id = jsonObj.optInt("id");
        name = jsonObj.optString("name");
        saleNum = jsonObj.optInt("saleNum");
        JSONObject timeObj = jsonObj.optJSONObject("timeInfo");
        if (timeObj != null) {
            timeInfo = new TimeInfoBean(timeObj);
        }
        // When ssorTime is absent, it points at the same TimeInfoBean as timeInfo. A change
        // through one getter then shows up through the other. If timeInfo is also absent, both
        // stay null.
        JSONObject ssorObj = jsonObj.optJSONObject("ssorTime");
        if (ssorObj != null) {
            ssorTime = new TimeInfoBean(ssorObj);
        } else {
            ssorTime = timeInfo;
        }
        // Always starts from a fresh empty list, which the parser appends to. Parsing again
        // therefore does not duplicate products from an earlier call.
        products = new ArrayList<SuperfanProductBean>();
        SuperfanLimitedJsonParser.extractProductList(jsonObj.optJSONArray("products"), products);
        // The JSON key allProductsSoldOut maps to soldOut. A missing or non-boolean value reads as
        // false.
        soldOut = jsonObj.optBoolean("allProductsSoldOut");
        // Unlike products, proGroup is only created when the key holds an array. It stays null
        // otherwise, so callers must null-check getProGroup.
        JSONArray proGroupArr = jsonObj.optJSONArray("proGroup");
        if (proGroupArr != null) {
            proGroup = new ArrayList<SuperSubGroupInfo>();
            for (int i = 0; i < proGroupArr.length(); i++) {
                JSONObject obj = proGroupArr.optJSONObject(i);
                if (obj != null) {
                    SuperSubGroupInfo info = new SuperSubGroupInfo();
                    // Missing values default to 0 for time and size and to an empty string for
                    // name.
                    info.setTime(obj.optLong("time"));
                    info.setSize(obj.optInt("size"));
                    info.setName(obj.optString("name"));
                    proGroup.add(info);
                }
            }
        }
        todayNewText = jsonObj.optString("todayNewText");
        areaStyle = jsonObj.optInt("areaStyle");
        promptMsg = jsonObj.optString("promptMsg");
        return this;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }

    public TimeInfoBean getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(TimeInfoBean timeInfo) {
        this.timeInfo = timeInfo;
    }

    public TimeInfoBean getSsorTime() {
        return ssorTime;
    }

    public void setSsorTime(TimeInfoBean ssorTime) {
        this.ssorTime = ssorTime;
    }

    public List<SuperfanProductBean> getProducts() {
        return products;
    }

    public void setProducts(List<SuperfanProductBean> products) {
        this.products = products;
    }

    public boolean isSoldOut() {
        return soldOut;
    }

    public void setSoldOut(boolean soldOut) {
        this.soldOut = soldOut;
    }

    public List<SuperSubGroupInfo> getProGroup() {
        return proGroup;
    }

    public void setProGroup(List<SuperSubGroupInfo> proGroup) {
        this.proGroup = proGroup;
    }

    public String getTodayNewText() {
        return todayNewText;
    }

    public void setTodayNewText(String todayNewText) {
        this.todayNewText = todayNewText;
    }

    public int getAreaStyle() {
        return areaStyle;
    }

    public void setAreaStyle(int areaStyle) {
        this.areaStyle = areaStyle;
    }

    public String getPromptMsg() {
        return promptMsg;
    }

    public void setPromptMsg(String promptMsg) {
        this.promptMsg = promptMsg;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
