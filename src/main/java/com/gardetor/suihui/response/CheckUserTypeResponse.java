package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.checkUserType (URL_CHECK_USERTYPE). code 200 means success; otherwise msg holds
 * the text shown to the user.
 */
public class CheckUserTypeResponse {
    private int code;
    private String msg;
    /**
     * User type: 1 has company meeting resources; 2 has none yet and is sent to bind a company.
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
