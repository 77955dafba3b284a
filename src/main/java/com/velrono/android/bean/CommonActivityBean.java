/*
 * Groups three optional parts of an activity response: a banner list, an entrance and a hot
 * activity, each parsed from its own nested object by its own class. initFromJsonObject builds
 * whichever parts are present and leaves the rest null, so callers must check the result of each
 * getter.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

//各种活动页面或者页面中活动的入口
public class CommonActivityBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private BannerList banner;//banner

    private SfActivityBean entrance;//入口

    private SuperfanHotActivityBean hotActivity;//热点

    public CommonActivityBean() {
    }

    public CommonActivityBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public CommonActivityBean(JSONObject json) throws HttpException {
        super(json);
    }

    @Override
    public CommonActivityBean initFromJsonObject(JSONObject o) throws HttpException {
        if (o == null) {
            return null;
        }
        // The nested "banner" object goes to BannerList's object parser, so its width, height and
        // hide rules apply here. An array under "banner" is not read, because optJSONObject
        // returns null for it.
        JSONObject bannerJson = o.optJSONObject("banner");
        if (bannerJson != null){
            banner = new BannerList(bannerJson);
        }
        JSONObject activity = o.optJSONObject("entrance");
        if (activity != null) {
            entrance = new SfActivityBean(activity);
        }
        JSONObject hotActivityObj = o.optJSONObject("hotActivity");
        if(hotActivityObj != null){
            hotActivity = new SuperfanHotActivityBean(hotActivityObj);
        }
        return this;
    }

    public BannerList getBanner() {
        return banner;
    }

    public void setBanner(BannerList banner) {
        this.banner = banner;
    }

    public SfActivityBean getEntrance() {
        return entrance;
    }

    public void setEntrance(SfActivityBean entrance) {
        this.entrance = entrance;
    }

    public SuperfanHotActivityBean getHotActivity() {
        return hotActivity;
    }

    public void setHotActivity(SuperfanHotActivityBean hotActivity) {
        this.hotActivity = hotActivity;
    }
}
