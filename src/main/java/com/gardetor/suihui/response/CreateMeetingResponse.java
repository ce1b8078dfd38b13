package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.current (URL_MEETING_CURRENT) and NetUtil.forward (URL_MEETING_FORWARD). code
 * 200 means success; otherwise msg holds the text shown to the user.
 */
public class CreateMeetingResponse {
    private int code;
    /**
     * 100000 live meeting (the live_* addresses); 100001 message with an offer to start meeting id;
     * 100002 message and time with that offer; 100003 message and time only; any other value means
     * created (the share fields).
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
     * The created meeting, with the share fields, the live addresses and the tip texts.
     */
    public static class ResBean {
        private String id;
        private String meeting_number;
        private String message;
        private String time;
        private String link;
        private String h323_ip;
        private String tel_meeting_number;
        private String sip;
        private String live_rtmp;
        private String live_stream_key;
        private String live_player_url;
        private String live_set_url;

        public String getId() {
            return id;
        }

        public String getMeeting_number() {
            return meeting_number;
        }

        public String getMessage() {
            return message;
        }

        public String getTime() {
            return time;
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

        public String getLive_rtmp() {
            return live_rtmp;
        }

        public String getLive_stream_key() {
            return live_stream_key;
        }

        public String getLive_player_url() {
            return live_player_url;
        }

        public String getLive_set_url() {
            return live_set_url;
        }
    }
}
