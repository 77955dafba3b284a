/*
 * Immutable pair of a page name and a target link; MappingRuleList builds one per rule entry and
 * keys it by that name.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 旧的站内链接到新链接的映射：name为旧链接的页面名，target为要打开的新链接
 */
public class MappingRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String target;

    public MappingRule(String name, String target) {
        this.name = name;
        this.target = target;
    }

    public String getName() {
        return name;
    }

    public String getTarget() {
        return target;
    }
}
