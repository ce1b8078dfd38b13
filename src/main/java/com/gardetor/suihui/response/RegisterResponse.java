package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.register (URL_BASE_REGISTER). code 200 means success; otherwise msg holds the
 * text shown to the user.
 */
public class RegisterResponse {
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
     * msg is the success text.
     */
    public static class ResBean {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
