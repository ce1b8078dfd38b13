/*
 * Holds the parsed answer about one past meeting: code and msg tell success or failure, and res
 * carries the meeting's details for display. The class has only getters, so nothing in it writes
 * its fields.
 */
package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.meetingRecordDetail (URL_MEETING_RECORDDETAIL): one past meeting. code 200
 * means success; otherwise msg holds the text shown to the user.
 */
public class MeetingInfoResponse {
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
     * h323 and meeting_type are "1" when set; duration is in minutes.
     */
    public static class ResBean {
        private String id;
        private String meeting_number;
        private String title;
        private String name;
        private String start_time;
        private String create_time;
        private String meeting_type;
        /**
         * Unlike the String duration of MeetReserveResponse.ResBean, this is a plain number of
         * minutes, e.g. 90 for an hour and a half.
         */
        private int duration;
        /**
         * h323 is text, so a check for "1" must compare strings, not ints.
         */
        private String h323;
        private String h323_ip;

        public String getId() {
            return id;
        }

        public String getMeeting_number() {
            return meeting_number;
        }

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getMeeting_type() {
            return meeting_type;
        }

        public int getDuration() {
            return duration;
        }

        public String getH323() {
            return h323;
        }

        public String getH323_ip() {
            return h323_ip;
        }
    }
}
