package com.gardetor.suihui.response;

import java.util.List;

/**
 * Answer to NetUtil.meetingLog (URL_MEETING_LOG): one page of past meetings. code 200 means
 * success; otherwise msg holds the text shown to the user.
 */
public class MeetingLogResponse {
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
     * One past meeting; duration is display text.
     */
    public static class ResBean {
        private String id;
        private String state;
        private String title;
        private String start_time;
        private String duration;

        public String getId() {
            return id;
        }

        public String getState() {
            return state;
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
    }
}
