/*
 * Parses one ad entry from JSON into its id, name, display position, image and action. The added
 * flag is never read from JSON and changes only through setAdded.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

/**
 * 广告信息
 */
public class Advertisement extends JsonDataObject {
    private int id; // 广告ID
    private String name; // 名称
    private int pos; // 显示位置
    private SuperfanActionBean action;
    private ImageBean adImg;
    /**
     * False until setAdded is called; initFromJsonObject leaves it alone.
     */
    private boolean added;

    public Advertisement() {
        super();
    }

    public Advertisement(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public Advertisement(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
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

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public ImageBean getAdImage() {
        return adImg;
    }

    public void setAdImage(ImageBean adImage) {
        this.adImg = adImage;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    /**
     * Declared to return JsonDataObject, unlike the other beans, so callers need a cast to use the
     * Advertisement methods; a null object returns null.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        id = jsonObj.optInt("id");
        name = jsonObj.optString("name");
        pos = jsonObj.optInt("pos");
        // adImg and action stay null when their keys are absent or are not objects.
        JSONObject adImgObj = jsonObj.optJSONObject("adImg");
        if (adImgObj != null) {
            adImg = new ImageBean(adImgObj);
        }
        JSONObject actionObj = jsonObj.optJSONObject("action");
        if (actionObj != null) {
            action = new SuperfanActionBean(actionObj);
        }
        return this;
    }
}
