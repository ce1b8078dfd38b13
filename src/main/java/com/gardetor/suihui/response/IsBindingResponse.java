package com.gardetor.suihui.response;

import java.util.List;

/**
 * Answer to NetUtil.isBinding (URL_IS_BINDING). code 200 means success; otherwise msg holds the
 * text shown to the user.
 */
public class IsBindingResponse {
    private int code;
    /**
     * 100004 applying, 100005 not bound, 100006 on trial, 100007 bound.
     */
    private int sub_code;
    private String msg;
    private ResBean res;

    public int getCode() {
        return code;
    }

    public int getSub_code() {
        return sub_code;
    }

    public String getMsg() {
        return msg;
    }

    public ResBean getRes() {
        return res;
    }

    /**
     * Service phone while not bound; the company and its resources once bound.
     */
    public static class ResBean {
        private String telephone;
        private CompanyBean company;
        private List<SourceBean> source;

        public String getTelephone() {
            return telephone;
        }

        public CompanyBean getCompany() {
            return company;
        }

        public List<SourceBean> getSource() {
            return source;
        }

        /**
         * The bound company: name and manager phone.
         */
        public static class CompanyBean {
            private String title;
            private String tel;

            public String getTitle() {
                return title;
            }

            public String getTel() {
                return tel;
            }
        }

        /**
         * One resource of the company, shown by its title.
         */
        public static class SourceBean {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
