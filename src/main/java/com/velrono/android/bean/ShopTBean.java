package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 淘宝店铺搜索结果中的店铺
 */
public class ShopTBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String title;

    private String pic;

    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
