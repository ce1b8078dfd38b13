package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.meetingRemove (URL_MEETING_REMOVE). code 200 means success; otherwise msg holds
 * the text shown to the user.
 */
public class MeetingRemoveResponse {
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
