package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.meetingOwn (URL_MEETING_OWN). code 200 means success; otherwise msg holds the
 * text shown to the user.
 */
public class MeetingOwnResponse {
    private int code;
    private String msg;
    private ResBean res;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResBean getRes() {
        return res;
    }

    /**
     * is_own is 1 when the user owns the meeting (then started by id), else 0.
     */
    public static class ResBean {
        private int is_own;
        private String id;

        public int getIs_own() {
            return is_own;
        }

        public String getId() {
            return id;
        }
    }
}
