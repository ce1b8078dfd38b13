package com.gardetor.suihui.response;

/**
 * Cached "about us" answer, read from pref SP_ABOUT_US by UserInfoManager.getAboutUs.
 */
public class AboutUsResponse {
    private ResBean res;

    public ResBean getRes() {
        return res;
    }

    /**
     * No field of the payload is read by the app.
     */
    public static class ResBean {
    }
}
