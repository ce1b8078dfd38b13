package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.appUploadImg (URL_APP_UPLOADIMG). Unlike the other answers, code 0 means
 * success and message holds the error text.
 */
public class UploadAvaterResponse {
    private int code;
    private String message;
    private ModelBean model;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ModelBean getModel() {
        return model;
    }

    /**
     * visitUrl is the public URL of the uploaded picture.
     */
    public static class ModelBean {
        private String visitUrl;

        public String getVisitUrl() {
            return visitUrl;
        }
    }
}
