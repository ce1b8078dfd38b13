package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.meetJoin (URL_BASE_MEETJOIN). code 200 means success; otherwise msg holds the
 * text shown to the user.
 */
public class MeetJoinResponse {
    private int code;
    /**
     * 100008 means the meeting has not started (content, creator).
     */
    private int sub_code;
    private String msg;
    private ResBean res;

    public int getCode() {
        return code;
    }

    public int getSub_code() {
        return sub_code;
    }

    public String getMsg() {
        return msg;
    }

    public ResBean getRes() {
        return res;
    }

    /**
     * Not-started notice text and the meeting creator.
     */
    public static class ResBean {
        private String content;
        private String creator;

        public String getContent() {
            return content;
        }

        public String getCreator() {
            return creator;
        }
    }
}
