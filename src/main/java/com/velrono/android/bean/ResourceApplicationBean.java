package com.velrono.android.bean;

/**
 * 资源接口中全局配置（genaral、android_tb_carturl）解析出的地址规则
 */
public class ResourceApplicationBean {

    /**
     * 返利内部页面的地址正则
     */
    public String[] velronoInternalRules;

    /**
     * 跳转商城（goshop）地址规则
     */
    public String goshopRule;

    /**
     * 需要sclick的地址正则
     */
    public String[] sclickRules;

    /**
     * 联合登录注册时是否不需要绑定邮箱
     */
    public boolean nobindMail;

    /**
     * 淘宝购物车结算页的地址正则
     */
    public String[] tbCartBuyReges;

    /**
     * 淘宝购物车页的地址正则
     */
    public String[] tbCartReges;
}
