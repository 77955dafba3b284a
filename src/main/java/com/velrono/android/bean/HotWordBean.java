/*
 * A plain holder for a hot search word with its id and link, set and read only through setters and
 * getters. Unset strings stay null and id stays 0.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 热门搜索词
 */
public class HotWordBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String word;

    private String link;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
