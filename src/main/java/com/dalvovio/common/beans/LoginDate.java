/*
 * Read-only login reply: a token string and a boolean exposed through getPhone.
 */
package com.dalvovio.common.beans;

//登录结果
public class LoginDate {
    private String token;
    private boolean phone;

    public String getToken() {
        return token;
    }

    public boolean getPhone() {
        return phone;
    }
}
