package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.binding (URL_BINDING). code 200 means success; otherwise msg holds the text
 * shown to the user.
 */
public class BindingResponse {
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
     * prompt is the success text.
     */
    public static class ResBean {
        private String prompt;

        public String getPrompt() {
            return prompt;
        }
    }
}
