package com.gardetor.suihui.response;

import java.util.List;

/**
 * Answer to NetUtil.resourceInfo (URL_RESOURCE_INFO): one page of booked meetings. code 200 means
 * success; otherwise msg holds the text shown to the user.
 */
public class MeetReserveResponse {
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
     * One booked meeting; duration is display text.
     */
    public static class ResBean {
        private String id;
        private String title;
        private String start_time;
        private String duration;

        public String getId() {
            return id;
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
