package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.login (URL_BASE_LOGIN). code 200 means success; otherwise msg holds the text
 * shown to the user. The raw JSON is cached in pref SP_USER_LOGIN.
 */
public class LoginResponse {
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
     * The user name and the login token (sent as user id on the socket).
     */
    public static class ResBean {
        private String name;
        private String token;

        public String getName() {
            return name;
        }

        public String getToken() {
            return token;
        }
    }
}
