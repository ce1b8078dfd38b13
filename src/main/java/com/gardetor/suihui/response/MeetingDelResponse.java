package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.meetingDel (URL_MEETING_DEL). code 200 means success; otherwise msg holds the
 * text shown to the user.
 */
public class MeetingDelResponse {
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
