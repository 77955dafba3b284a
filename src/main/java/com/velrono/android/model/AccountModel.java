/*
 * Carries no fields; its fixed serialVersionUID keeps serialized copies readable.
 */
package com.velrono.android.model;

import java.io.Serializable;

/**
 * 当前登录用户的账户信息，由UserSession缓存
 */
public class AccountModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
