/*
 * Holds one parsed A/B test setting together with a mutable unlock flag that AbTestBean sets.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 一个AB测试参数：s为测试编号，g为分组，p为生效位置（1为app启动时生效），type为1时登出后清除
 */
public class AbTestItemBean implements Serializable {

    private static final long serialVersionUID = 2876734612407311597L;

    private int s;

    private int g;

    private int p;

    private int type;

    /**
     * unlock starts false and is left out of equals and hashCode, so unlocking an item does not
     * change its identity in lists or sets.
     */
    private boolean unlock;

    public AbTestItemBean(int s, int g, int p, int type) {
        this.s = s;
        this.g = g;
        this.p = p;
        this.type = type;
    }

    public int getS() {
        return s;
    }

    public int getG() {
        return g;
    }

    public int getP() {
        return p;
    }

    public int getType() {
        return type;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AbTestItemBean)) {
            return false;
        }
        AbTestItemBean another = (AbTestItemBean) o;
        return s == another.s && g == another.g && p == another.p && type == another.type;
    }

    @Override
    public int hashCode() {
        // This combines the same four fields equals compares, with 31 as the multiplier. For s=1,
        // g=2, p=1, type=0 the steps are 33, then 1024, then 31744, plus 0.
        return ((s * 31 + g) * 31 + p) * 31 + type;
    }
}
