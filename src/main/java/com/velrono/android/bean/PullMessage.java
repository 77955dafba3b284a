/*
 * Serializable holder for one notification message, filled and read through accessors. toString
 * joins type, title and url into one query-style string.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 通知栏消息：点击通知时随Intent带回，用于统计
 */
public class PullMessage implements Serializable {

    private static final long serialVersionUID = 4874813386186930813L;

    private String title;

    private String content;

    private int type;

    private String url;

    /**
     * This class gives id, bg and interval getters but no setters.
     */
    private int id;

    private String bg;

    private long interval;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getBg() {
        return bg;
    }

    /**
     * 下次拉取消息的间隔
     */
    public long getInterval() {
        return interval;
    }

    @Override
    public String toString() {
        // Null fields print as the text "null", and nothing is URL-encoded: type 2 with no title
        // or url gives "type=2&title=null&url=null".
        return "type=" + type + "&title=" + title + "&url=" + url;
    }
}
