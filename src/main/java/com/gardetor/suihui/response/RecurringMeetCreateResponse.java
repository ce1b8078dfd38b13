package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.recurringMeetCreate (URL_RECURRING_MEETCREATE). code 200 means success;
 * otherwise msg holds the text shown to the user.
 */
public class RecurringMeetCreateResponse {
    private int code;
    /**
     * 100010 means a date conflicts (res.message).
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
     * The conflict text, or the share fields of the created meeting.
     */
    public static class ResBean {
        private String message;
        private String meeting_number;
        private String link;
        private String h323_ip;
        private String tel_meeting_number;
        private String sip;

        public String getMessage() {
            return message;
        }

        public String getMeeting_number() {
            return meeting_number;
        }

        public String getLink() {
            return link;
        }

        public String getH323_ip() {
            return h323_ip;
        }

        public String getTel_meeting_number() {
            return tel_meeting_number;
        }

        public String getSip() {
            return sip;
        }
    }
}
