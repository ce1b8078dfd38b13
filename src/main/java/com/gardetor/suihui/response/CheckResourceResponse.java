package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.checkResource (URL_CHECK_RESOURCE). code 200 means success; otherwise msg holds
 * the text shown to the user.
 */
public class CheckResourceResponse {
    private int code;
    private String msg;
    /**
     * Free room places ("方") for the asked start time and duration.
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
