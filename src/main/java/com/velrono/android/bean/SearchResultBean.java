/*
 * Serializable row model for the search page, with no parsing of its own. Whoever builds a row
 * sets it through setters. Nothing here ties fields together, so a row can have any mix of them
 * set, and readers have to branch on isActivity and type themselves.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索页列表中的一项：搜索历史或联想词（content）、热词（hotwords）、运营活动（activity为true，
 * type为1是文字活动，2是图片活动）
 */
public class SearchResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;

    private List<String> hotwords;

    private List<String> magicData;

    private boolean showTitle;

    private boolean activity;

    private int type;

    private String title;

    /**
     * color is kept as the given text. Nothing here parses or checks it.
     */
    private String color;

    private OperationPic pic;

    private SuperfanActionBean action;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getHotwords() {
        return hotwords;
    }

    /**
     * The list is stored as given, not copied. Later changes by the caller show through this bean,
     * and getHotwords hands back that same list.
     */
    public void setHotwords(List<String> hotwords) {
        this.hotwords = hotwords;
    }

    public List<String> getMagicData() {
        return magicData;
    }

    /**
     * Stored and returned by reference, like hotwords.
     */
    public void setMagicData(List<String> magicData) {
        this.magicData = magicData;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isActivity() {
        return activity;
    }

    public void setActivity(boolean activity) {
        this.activity = activity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public OperationPic getPic() {
        return pic;
    }

    /**
     * pic and action are also kept by reference, with no copy or check.
     */
    public void setPic(OperationPic pic) {
        this.pic = pic;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }

    /**
     * 图片活动的图片，宽高保留服务器给的文本
     */
    public static class OperationPic implements Serializable {

        private static final long serialVersionUID = 1L;

        private String url;

        /**
         * md5 is only stored next to url. Nothing here checks it against image data.
         */
        private String md5;

        /**
         * w and h are strings, so any layout that needs numbers must parse them and handle empty
         * or non-numeric text.
         */
        private String w;

        private String h;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getW() {
            return w;
        }

        public void setW(String w) {
            this.w = w;
        }

        public String getH() {
            return h;
        }

        public void setH(String h) {
            this.h = h;
        }
    }
}
