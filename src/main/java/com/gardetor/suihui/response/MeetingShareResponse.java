package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.meetingShare (URL_MEETING_SHARE): what the invitation text is built from. code
 * 200 means success; otherwise msg holds the text shown to the user.
 */
public class MeetingShareResponse {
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
     * Host name, meeting title, time, number, password and join addresses.
     */
    public static class ResBean {
        private String name;
        private String title;
        private String time;
        private String meeting_number;
        private String password;
        private String tel_meeting_number;
        private String h323_ip;
        private String sip;
        private String link;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getMeeting_number() {
            return meeting_number;
        }

        public String getPassword() {
            return password;
        }

        public String getTel_meeting_number() {
            return tel_meeting_number;
        }

        public String getH323_ip() {
            return h323_ip;
        }

        public String getSip() {
            return sip;
        }

        public String getLink() {
            return link;
        }
    }
}
