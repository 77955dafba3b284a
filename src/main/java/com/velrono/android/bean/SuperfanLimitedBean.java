/*
 * Holds the limited-time sale data: the sessions, the preselected session id, the node start and
 * end times, the product style, and the share and area settings. save2File stores the raw response
 * string. readFromFile reads that string back and hands it to SuperfanStreamParser, so the cached
 * text must stay in the format the parser expects. cloneLimitedData builds a copy for display
 * whose group list and per-group product lists are new, while products, shares, style and area
 * text stay shared with the source.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.util.superfan.SuperfanStreamParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 超级返限时抢数据：场次（limitedGroups）、默认选中的场次、节点时间、商品样式和分享配置。
 * 由SuperfanStreamParser流式解析，原始json缓存在文件中
 */
public class SuperfanLimitedBean extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    /**
     * The same name is used for both writing and reading, so save2File and readFromFile must keep
     * using this constant together.
     */
    private static final String FILE_NAME = "SuperfanLimitedBean.txt";

    private int selectedGroupId;

    private long tNodeTimeStartTime;

    private long tNodeTimeEndTime;

    private ProductStyle productStyle;

    private List<SuperfanShareBean> shareList;

    private List<SuperFanLimitGroup> limitedGroups;

    private SuperStateTextBean areaText;

    private List<SuperfanLimitedAdvertisement> adverCategoryList;

    /**
     * productMap, adPosMap, groupIds and groupMap have getters but no setters here.
     * cloneLimitedData does not copy them or adverCategoryList, so a clone returns null for all
     * five.
     */
    private Map<Integer, List<SuperfanProductBean>> productMap;

    private Map<Integer, List<Integer>> adPosMap;

    private List<Integer> groupIds;

    private Map<Integer, String> groupMap;

    public SuperfanLimitedBean() {
        super();
    }

    /**
     * 保存接口返回的原始json，readFromFile用同样的解析器读回
     */
    public static void save2File(Context context, String data) {
        save2File(context, data, FILE_NAME);
    }

    /**
     * 没有缓存时返回null
     */
    public static SuperfanLimitedBean readFromFile(Context context) {
        // TextUtils.isEmpty covers both null and an empty string, so a missing cache returns null
        // without calling the parser.
        String data = readFromFile(context, FILE_NAME);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return SuperfanStreamParser.parseSuperfanLimitedBean(data);
    }

    /**
     * 复制一份给页面作缓存展示：场次和场次中的商品列表是新的列表，商品对象共用
     */
    public static SuperfanLimitedBean cloneLimitedData(SuperfanLimitedBean bean) {
        // A null source gives a null copy rather than an empty bean.
        if (bean == null) {
            return null;
        }
        SuperfanLimitedBean copy = new SuperfanLimitedBean();
        copy.selectedGroupId = bean.selectedGroupId;
        copy.tNodeTimeStartTime = bean.tNodeTimeStartTime;
        copy.tNodeTimeEndTime = bean.tNodeTimeEndTime;
        copy.productStyle = bean.productStyle;
        copy.shareList = bean.shareList;
        copy.areaText = bean.areaText;
        // Groups are copied only when present; a null source list leaves copy.limitedGroups null
        // rather than empty.
        if (bean.limitedGroups != null) {
            copy.limitedGroups = new ArrayList<SuperFanLimitGroup>();
            for (SuperFanLimitGroup group : bean.limitedGroups) {
                // Each group is rebuilt field by field, so a field added to SuperFanLimitGroup is
                // dropped from the copy unless a matching set call is added here.
                SuperFanLimitGroup g = new SuperFanLimitGroup();
                g.setId(group.getId());
                g.setName(group.getName());
                g.setSaleNum(group.getSaleNum());
                g.setTimeInfo(group.getTimeInfo());
                g.setSsorTime(group.getSsorTime());
                // The new ArrayList holds the same product objects. Removing or reordering items
                // in the copy leaves the source list intact, while editing a product changes it in
                // both. A null list stays null.
                if (group.getProducts() != null) {
                    g.setProducts(new ArrayList<SuperfanProductBean>(group.getProducts()));
                }
                g.setSoldOut(group.isSoldOut());
                g.setProGroup(group.getProGroup());
                g.setTodayNewText(group.getTodayNewText());
                g.setAreaStyle(group.getAreaStyle());
                g.setPromptMsg(group.getPromptMsg());
                g.setPosition(group.getPosition());
                copy.limitedGroups.add(g);
            }
        }
        return copy;
    }

    public int getSelectedGroupId() {
        return selectedGroupId;
    }

    public void setSelectedGroupId(int selectedGroupId) {
        this.selectedGroupId = selectedGroupId;
    }

    public long gettNodeTimeStartTime() {
        return tNodeTimeStartTime;
    }

    public void settNodeTimeStartTime(long tNodeTimeStartTime) {
        this.tNodeTimeStartTime = tNodeTimeStartTime;
    }

    public long gettNodeTimeEndTime() {
        return tNodeTimeEndTime;
    }

    public void settNodeTimeEndTime(long tNodeTimeEndTime) {
        this.tNodeTimeEndTime = tNodeTimeEndTime;
    }

    public ProductStyle getProductStyle() {
        return productStyle;
    }

    public void setProductStyle(ProductStyle productStyle) {
        this.productStyle = productStyle;
    }

    /**
     * 商品价格前的文案，取自商品样式
     */
    public String getProductPricePrefixTip() {
        // Returns null when either the style or its price style is missing, so callers need not
        // walk the chain themselves.
        if (productStyle == null || productStyle.getPriceStyle() == null) {
            return null;
        }
        return productStyle.getPriceStyle().getPrefixTip();
    }

    public List<SuperfanShareBean> getShareList() {
        return shareList;
    }

    public void setShareList(List<SuperfanShareBean> shareList) {
        this.shareList = shareList;
    }

    public List<SuperFanLimitGroup> getLimitedGroups() {
        return limitedGroups;
    }

    public void setLimitedGroups(List<SuperFanLimitGroup> limitedGroups) {
        this.limitedGroups = limitedGroups;
    }

    public SuperStateTextBean getAreaText() {
        return areaText;
    }

    public void setAreaText(SuperStateTextBean areaText) {
        this.areaText = areaText;
    }

    public List<SuperfanLimitedAdvertisement> getAdverCategoryList() {
        return adverCategoryList;
    }

    public Map<Integer, List<SuperfanProductBean>> getProductMap() {
        return productMap;
    }

    public Map<Integer, List<Integer>> getAdPosMap() {
        return adPosMap;
    }

    public List<Integer> getGroupIds() {
        return groupIds;
    }

    public Map<Integer, String> getGroupMap() {
        return groupMap;
    }
}
