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
     * One past meeting: a reserved meeting's row plus its state.
     */
    public static class ResBean extends MeetReserveResponse.ResBean {
        private String state;

        public String getState() {
            return state;
        }
    }
}
