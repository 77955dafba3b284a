/*
 * Turns a JSON array of notification objects into PullNotify instances, one per array slot, and
 * also offers setters for later changes. Every field is read with the org.json opt methods, so a
 * missing key gives a default value instead of an exception.
 */
package com.velrono.android.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送通知：标题、内容、链接，sid不为空时链接要通过短链接接口换取，
 * time为"年:月:日:时:分:秒"的定时展示时间，pushType为1时在前台以弹窗展示
 */
public class PullNotify implements Serializable {

    private static final long serialVersionUID = -7213386367585404364L;

    private String id;

    private String title;

    private String content;

    private String link;

    private String sid;

    private String bg;

    private int pushType;

    private String time;

    private long interval;

    /**
     * Null input returns an empty array, never null. Otherwise the result always has exactly
     * jsonArr.length() entries.
     */
    public static PullNotify[] extractFromJsonArray(JSONArray jsonArr) {
        if (jsonArr == null) {
            return new PullNotify[0];
        }
        PullNotify[] notifies = new PullNotify[jsonArr.length()];
        for (int i = 0; i < jsonArr.length(); i++) {
            // A slot that is not a JSON object still yields a non-null PullNotify with every field
            // at its default: null strings and zero numbers.
            JSONObject obj = jsonArr.optJSONObject(i);
            PullNotify notify = new PullNotify();
            if (obj != null) {
                // optString gives "" for a missing key, so id, title, content, link, sid and bg
                // come out empty rather than null when absent.
                notify.id = obj.optString("id");
                notify.title = obj.optString("title");
                notify.content = obj.optString("content");
                notify.link = obj.optString("link");
                notify.sid = obj.optString("sid");
                notify.bg = obj.optString("bg");
                notify.pushType = obj.optInt("pushType");
                // time is the one string read with a null fallback, so a missing time stays null
                // and differs from an empty value.
                notify.time = obj.optString("time", null);
                // optLong gives 0 when interval is missing or not numeric.
                notify.interval = obj.optLong("interval");
            }
            notifies[i] = notify;
        }
        return notifies;
    }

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

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * 下次拉取通知的间隔
     */
    public long getInterval() {
        return interval;
    }
}
