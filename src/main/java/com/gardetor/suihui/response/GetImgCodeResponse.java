package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.getImgCode (URL_GET_IMGCODE). code 200 means success; otherwise msg holds the
 * text shown to the user.
 */
public class GetImgCodeResponse {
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
     * base64 holds the image code picture for ProjectUtil.base64ToBitmap.
     */
    public static class ResBean {
        private String base64;

        public String getBase64() {
            return base64;
        }
    }
}
