package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.resourceUnbind (URL_RESOURCE_UNBIND). code 200 means success; otherwise msg
 * holds the text shown to the user.
 */
public class ResourceUnbindResponse {
    private int code;
    private String msg;
    /**
     * Success text.
     */
    private String res;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRes() {
        return res;
    }
}
