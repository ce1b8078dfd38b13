package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.checkCount (URL_CHECK_COUNT). code 200 means success; otherwise msg holds the
 * text shown to the user.
 */
public class ResourceCountResponse {
    private int code;
    private String msg;
    /**
     * Number of the user's meetings not yet ended.
     */
    private int res;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getRes() {
        return res;
    }
}
