package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.resourceManage (URL_RESOURCE_MANAGE). code 200 means success; otherwise msg
 * holds the text shown to the user.
 */
public class ResourceManageResponse {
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
     * The bound resource: name, type, capacity, account and time in use, all display text.
     */
    public static class ResBean {
        private String name;
        private String type;
        private String meeting_capacity;
        private String account;
        private String time;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getMeeting_capacity() {
            return meeting_capacity;
        }

        public String getAccount() {
            return account;
        }

        public String getTime() {
            return time;
        }
    }
}
