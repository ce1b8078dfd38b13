package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.attendByUrl (URL_ATTEND_BYURL), for joining from a link. code 200 means
 * success; otherwise msg holds the text shown to the user.
 */
public class AttendByUrlResponse {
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
     * SDK key, secret and domain, and the display name used when the link has none.
     */
    public static class ResBean {
        private String key;
        private String secret;
        private String domain;
        private String name;

        public String getKey() {
            return key;
        }

        public String getSecret() {
            return secret;
        }

        public String getDomain() {
            return domain;
        }

        public String getName() {
            return name;
        }
    }
}
