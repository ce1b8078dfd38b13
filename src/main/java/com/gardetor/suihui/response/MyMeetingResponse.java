package com.gardetor.suihui.response;

import java.util.List;

/**
 * Answer to NetUtil.myMeeting (URL_MY_MEETING): one page of the user's meetings. code 200 means
 * success; otherwise msg holds the text shown to the user.
 */
public class MyMeetingResponse {
    private int code;
    private String msg;
    private List<ResBean> res;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResBean> getRes() {
        return res;
    }

    /**
     * One meeting; type 1 can be joined now; duration is display text.
     */
    public static class ResBean {
        private String id;
        private String meeting_number;
        private String title;
        private String start_time;
        private String duration;
        private int type;

        public String getId() {
            return id;
        }

        public String getMeeting_number() {
            return meeting_number;
        }

        public String getTitle() {
            return title;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getDuration() {
            return duration;
        }

        public int getType() {
            return type;
        }
    }
}
