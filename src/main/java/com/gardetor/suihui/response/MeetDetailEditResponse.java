package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.meetingUpdateInfo (URL_MEETING_UPDATEINFO). code 200 means success; otherwise
 * msg holds the text shown to the user.
 */
public class MeetDetailEditResponse {
    private int code;
    /**
     * 50004 the booked time is taken (message, userName), 100003 time conflict (message, time);
     * other values success with res.msg.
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
     * Conflict texts, or the success text in msg.
     */
    public static class ResBean {
        private String message;
        private String userName;
        private String time;
        private String msg;

        public String getMessage() {
            return message;
        }

        public String getUserName() {
            return userName;
        }

        public String getTime() {
            return time;
        }

        public String getMsg() {
            return msg;
        }
    }
}
