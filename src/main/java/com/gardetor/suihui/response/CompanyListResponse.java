package com.gardetor.suihui.response;

import java.util.List;

/**
 * Answer to NetUtil.companyList (URL_BASE_COMPANYLIST). code 200 means success; otherwise msg holds
 * the text shown to the user.
 */
public class CompanyListResponse {
    private int code;
    private String msg;
    private List<ResBean> res;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResBean> getRes() {
        return res;
    }

    /**
     * One company: its id, name and logo URL.
     */
    public static class ResBean {
        private String company_id;
        private String title;
        private String share_img;

        public String getCompany_id() {
            return company_id;
        }

        public String getTitle() {
            return title;
        }

        public String getShare_img() {
            return share_img;
        }
    }
}
