/*
 * A plain holder for a help item's id, title, content and link, filled through setters, with no
 * JSON parsing of its own.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 帮助条目
 */
public class HelpBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The strings stay null, and id stays 0, until their setters are called.
     */
    private int id;

    private String title;

    private String content;

    private String link;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
