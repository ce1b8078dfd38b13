package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.init (URL_BASE_INIT): the meeting SDK keys and the terms page. code 200 means
 * success; otherwise msg holds the text shown to the user. The raw JSON is cached in pref
 * SP_APPINIT.
 */
public class AppInitResponse {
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
     * SDK key, secret and domain for ZoomSDK.initialize, and the service terms URL.
     */
    public static class ResBean {
        private String key;
        private String secret;
        private String domain;
        private String agreement_url;

        public String getKey() {
            return key;
        }

        public String getSecret() {
            return secret;
        }

        public String getDomain() {
            return domain;
        }

        public String getAgreement_url() {
            return agreement_url;
        }
    }
}
