/*
 * Holds the last username and password as public fields in a serializable object.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 上次登录使用的用户名和密码
 */
public class UserLoginData implements Serializable {

    private static final long serialVersionUID = 4040735389185380716L;

    public String username;

    public String usrpwd;
}
