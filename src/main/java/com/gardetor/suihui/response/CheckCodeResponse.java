package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.checkCode (URL_BASE_CHECKCODE). code 200 means success; otherwise msg holds the
 * text shown to the user.
 */
public class CheckCodeResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
