package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.getUserInfo (URL_USERINFO): the user profile. code 200 means success; otherwise
 * msg holds the text shown to the user. The raw JSON is cached in pref SP_PERSONAL_CENTER and read
 * by UserInfoManager.getPersonalInfo.
 */
public class PersonalCenterResponse {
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
     * Profile fields; sex is "0", "1" or "2".
     */
    public static class ResBean {
        private String name;
        private String headimgurl;
        private String sex;
        private String describe;
        private RegionBean provinces;
        private RegionBean city;
        private RegionBean town;
        private String company_information;
        private String section;
        private String email;

        public String getName() {
            return name;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getSex() {
            return sex;
        }

        public String getDescribe() {
            return describe;
        }

        public RegionBean getProvinces() {
            return provinces;
        }

        public RegionBean getCity() {
            return city;
        }

        public RegionBean getTown() {
            return town;
        }

        public String getCompany_information() {
            return company_information;
        }

        public String getSection() {
            return section;
        }

        public String getEmail() {
            return email;
        }

        /**
         * A province, city or county: its area id and name.
         */
        public static class RegionBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
