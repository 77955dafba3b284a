/*
 * One Taobao favorites hint entry: the page it belongs to, a title, content and button text, and
 * two click counters. It is a plain serializable holder filled through setters.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 淘宝收藏（马上领）提示的一条内容
 */
public class TaobaoFavHintContentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String pageName;

    private String title;

    private String content;

    private String buttonText;

    /**
     * Total click count for this hint, kept separate from dayClickTimes; nothing here increments
     * or resets either counter.
     */
    private int clickTimes;

    /**
     * Per-day click count; any daily reset is done by whoever calls the setter, not by this class.
     */
    private int dayClickTimes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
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

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public int getClickTimes() {
        return clickTimes;
    }

    public void setClickTimes(int clickTimes) {
        this.clickTimes = clickTimes;
    }

    public int getDayClickTimes() {
        return dayClickTimes;
    }

    public void setDayClickTimes(int dayClickTimes) {
        this.dayClickTimes = dayClickTimes;
    }
}
