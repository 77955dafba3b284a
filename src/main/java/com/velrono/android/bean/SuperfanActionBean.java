/*
 * Describes a click action. initFromJsonObject reads the type, info and link, an optional list of
 * dialog choices, and two lists of rich content pieces for the dialog title and body. Choices
 * become SuperfanChoice objects. Title and body pieces go through Content.extractFromJsonArray,
 * which also builds an ImageBean for pieces that have an image.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点击动作：type决定如何处理link（打开scheme、弹框等），弹框的标题、内容和按钮在titles、contents、choices中
 */
public class SuperfanActionBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = -2330212419424813546L;

    /**
     * A missing or non-numeric type reads as 0, and callers pick the handling of link from this
     * value.
     */
    private int type;

    private String info;

    private String link;

    private List<SuperfanChoice> choiceList;

    private List<Content> titles;

    private List<Content> contents;

    public SuperfanActionBean() {
        super();
    }

    public SuperfanActionBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public SuperfanActionBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * A null argument returns null. Any HttpException thrown while building a choice, a content
     * piece or an image stops parsing and reaches the caller.
     */
    @Override
    public SuperfanActionBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        type = jsonObj.optInt("type");
        info = jsonObj.optString("info");
        link = jsonObj.optString("link");
        // choiceList is created only when the key holds an array. It stays null otherwise, so an
        // action without choices differs from one with an empty choices array.
        JSONArray choiceArr = jsonObj.optJSONArray("choices");
        if (choiceArr != null) {
            choiceList = new ArrayList<SuperfanChoice>();
            for (int i = 0; i < choiceArr.length(); i++) {
                JSONObject obj = choiceArr.optJSONObject(i);
                if (obj != null) {
                    choiceList.add(new SuperfanChoice(obj));
                }
            }
        }
        // Both lists are null when their key is missing, and an empty list when the array holds no
        // objects.
        titles = Content.extractFromJsonArray(jsonObj.optJSONArray("titles"));
        contents = Content.extractFromJsonArray(jsonObj.optJSONArray("contents"));
        return this;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public List<SuperfanChoice> getChoiceList() {
        return choiceList;
    }

    public void setChoiceList(List<SuperfanChoice> choiceList) {
        this.choiceList = choiceList;
    }

    public List<Content> getTitles() {
        return titles;
    }

    public void setTitles(List<Content> titles) {
        this.titles = titles;
    }

    public List<Content> getContents() {
        return contents;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    /**
     * 弹框中的一段内容：type为0是文字，为1是图片；new_row表示另起一行
     */
    public static class Content implements Serializable {

        private static final long serialVersionUID = 3180949524637715371L;

        public int type;

        public String content;

        public boolean new_row;

        public ImageBean image;

        /**
         * Returns null for a null array and skips non-object entries. The result keeps array
         * order, so three objects give three Content items in the same order.
         */
        public static List<Content> extractFromJsonArray(JSONArray array) throws HttpException {
            if (array == null) {
                return null;
            }
            List<Content> list = new ArrayList<Content>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                Content c = new Content();
                c.type = obj.optInt("type");
                c.content = obj.optString("content");
                // Only the exact integer 1 sets new_row. A value of 2, a missing key or text that
                // cannot be read as a number all give false.
                c.new_row = obj.optInt("new_row") == 1;
                // image is set only when the key holds an object. Text pieces usually leave it
                // null.
                JSONObject imgObj = obj.optJSONObject("image");
                if (imgObj != null) {
                    c.image = new ImageBean(imgObj);
                }
                list.add(c);
            }
            return list;
        }
    }
}
