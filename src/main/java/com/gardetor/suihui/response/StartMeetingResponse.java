package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.meetingStart (URL_MEETING_START). code 200 means success; otherwise msg holds
 * the text shown to the user.
 */
public class StartMeetingResponse {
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
     * SDK user id, token and meeting number used to start the meeting as host.
     */
    public static class ResBean {
        private String source_id;
        private String source_token;
        private String source_pmi;

        public String getSource_id() {
            return source_id;
        }

        public String getSource_token() {
            return source_token;
        }

        public String getSource_pmi() {
            return source_pmi;
        }
    }
}
