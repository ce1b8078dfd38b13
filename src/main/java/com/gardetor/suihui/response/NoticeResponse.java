package com.gardetor.suihui.response;

import java.util.List;

/**
 * Answer to NetUtil.msgNotice (URL_MSG_NOTICE): one page of notices. code 200 means success;
 * otherwise msg holds the text shown to the user.
 */
public class NoticeResponse {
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
     * One notice; status "0" is unread.
     */
    public static class ResBean {
        private String status;
        private String title;
        private String time;
        private String content;

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }
    }
}
