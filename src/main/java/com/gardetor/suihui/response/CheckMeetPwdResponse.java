package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.checkMeetPwd (URL_BASE_CHECKMEETPWD); code 200 means success.
 */
public class CheckMeetPwdResponse {
    private int code;
    /**
     * 100009 means the meeting has a password.
     */
    private int sub_code;

    public int getCode() {
        return code;
    }

    public int getSub_code() {
        return sub_code;
    }
}
