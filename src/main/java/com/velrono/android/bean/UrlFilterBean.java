/*
 * A URL rewrite rule: the text to match in current and its replacement in target. This class only
 * stores the pair and does no matching itself.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 淘宝地址转换规则：地址匹配current时改为target
 */
public class UrlFilterBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String current;

    private String target;

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
