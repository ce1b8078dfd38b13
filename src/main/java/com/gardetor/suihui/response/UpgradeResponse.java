package com.gardetor.suihui.response;

import java.util.List;

/**
 * Answer to NetUtil.upgrade (URL_BASE_UPGRADE): whether a newer version than the one sent exists,
 * and what UpdateUtil needs to offer it. code 200 means success; otherwise msg holds the error text.
 */
public class UpgradeResponse {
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
     * is_update and force_update are 1 for yes; content lists the changes, one per line; url is the
     * APK to download.
     */
    public static class ResBean {
        private int is_update;
        private String version;
        private int force_update;
        private List<String> content;
        private String url;

        public int getIs_update() {
            return is_update;
        }

        public String getVersion() {
            return version;
        }

        public int getForce_update() {
            return force_update;
        }

        public List<String> getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
