/*
 * Holds a list of banners plus layout numbers for showing them: width and height, the
 * height-to-width ratio, and top and bottom heights as fractions of the height. It is built either
 * from an object with sizes and a "list" array, or from a bare array whose items are converted
 * through BannerZc.adapterToBanner. equals decides whether two lists show the same content, and
 * the static helpers cache the JSON string in a file named by position and rebuild a BannerList
 * from it.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerList extends JsonDataObject {

    private List<Banner> bannerList;

    private float hDw;
    private float topHeightRate;
    private float bottomHeightRate;
    private int width;
    private int height;

    private boolean hide;//是否需要隐藏

    public BannerList() {
    }

    public BannerList(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public BannerList(JSONObject json) throws HttpException {
        super(json);
    }

    @Override
    public BannerList initFromJsonObject(JSONObject o) throws HttpException {
        if (o == null) {
            return null;
        }

        // Missing sizes default to -1 rather than 0, so an older response without width or height
        // is still shown; only an explicit 0 in either one sets hide. Example: width -1 and height
        // 300 give shown; width 750 and height 0 give hidden.
        width = o.optInt("width",-1);
        height = o.optInt("height",-1);
        //加入是否隐藏字段,分三种情况：
        //1,接口没有返回width和height时为向前兼容，那么需要展示
        //2.width和height有一个为0时，表示有返回数值，但指明了不展示，那么hidden为true
        //3,width==-1或width>0,height>0时，那么需要展示
        if(width != 0 && height != 0){
            hide = false;
        }else{
            hide = true;
        }
        int topHeight = o.optInt("topHeight");
        int bottomHeight = o.optInt("bottomHeight");
        //防止除以0
        if (width > 0 && height > 0) {
            hDw = height * 1.f/ width;
            if (topHeight > 0) {
                topHeightRate = topHeight * 1.f/ height;
            }
            if(bottomHeight > 0) {
                bottomHeightRate = bottomHeight * 1.f/ height;
            }
        }
        JSONArray array = o.optJSONArray("list");
        // An absent or empty "list" leaves bannerList null rather than an empty list.
        if (array != null && array.length() > 0) {
            bannerList = new ArrayList<Banner>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject j = array.optJSONObject(i);
                Banner sb = new Banner(j);
                bannerList.add(sb);
            }
        }
        return this;
    }

    //bannerZc数据结构转化为Banner list
    @Override
    protected BannerList initFromJsonArray(JSONArray array) throws HttpException {
        // Used for a bare array: each item is wrapped in BannerZc and converted with
        // adapterToBanner. Sizes are not read on this path, so width and height stay 0, the ratios
        // stay 0 and hide stays false. An empty array returns null.
        if(array == null || array.length() ==0){
            return null;
        }
        bannerList = new ArrayList<Banner>();
        for(int i = 0;i < array.length();i++){
            JSONObject latestVIPBannerObj = array.optJSONObject(i);
            BannerZc adapter = new BannerZc(latestVIPBannerObj);
            bannerList.add(adapter.adapterToBanner());
        }
        return this;
    }

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    public float gethDw() {
        return hDw;
    }

    public void sethDw(float hDw) {
        this.hDw = hDw;
    }

    public float getTopHeightRate() {
        return topHeightRate;
    }

    public void setTopHeightRate(float topHeightRate) {
        this.topHeightRate = topHeightRate;
    }

    public float getBottomHeightRate() {
        return bottomHeightRate;
    }

    public void setBottomHeightRate(float bottomHeightRate) {
        this.bottomHeightRate = bottomHeightRate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Equal only when hDw matches and both lists are non-null, the same size and equal item by
     * item in order through Banner.equals; if either list is null the result is false.
     */
    @Override
    public boolean equals(Object o) {
        //先比较宽高比例，如果不一样返回false
        if ( !(o instanceof BannerList)){
            return false;
        }
        BannerList bl = (BannerList) o;
        if (hDw != bl.gethDw()){
            return false;
        }
        List<Banner> thatList = bl.getBannerList();
        List<Banner> thisList = getBannerList();
        if(thatList == null || thisList == null){
            return false;
        }else if(thatList.size() != thisList.size()){
            return false;
        }else{
            for(int i = 0;i < thatList.size();i++){
                if(!thatList.get(i).equals(thisList.get(i))){
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isNeedShow(){
        return !hide;
    }

    public void setNeedShow(boolean isNeedShow){
        hide = !isNeedShow;
    }

    /**
     * Caches the raw JSON string under "<position>_BannerList.txt" through save2File;
     * readFromFileByPos reads the same name, so both calls must get the same position.
     */
    public static void save2FileByPos(Context mContext,String struct,String position){
        save2File(mContext,struct,position + "_BannerList.txt");
    }

    /**
     * Returns null when nothing is cached or when parsing the cached string throws HttpException.
     */
    public static BannerList readFromFileByPos(Context mContext,String position){
        String bannerCachedStr = readFromFile(mContext,position + "_BannerList.txt");
        if(!TextUtils.isEmpty(bannerCachedStr)){
            try {
                return new BannerList(bannerCachedStr);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
