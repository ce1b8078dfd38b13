package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.logout (URL_USER_LOGOUT). code 200 means success; otherwise msg holds the text
 * shown to the user.
 */
public class LogoutResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
