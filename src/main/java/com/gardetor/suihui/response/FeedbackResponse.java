package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.feedback (URL_FEEDBACK). code 200 means success; otherwise msg holds the text
 * shown to the user.
 */
public class FeedbackResponse {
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
