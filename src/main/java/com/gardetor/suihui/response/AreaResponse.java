package com.gardetor.suihui.response;

import java.util.List;

/**
 * Answer to NetUtil.areaList (URL_AREA_LIST): the provinces ("0"), cities or counties under an area
 * id. code 200 means success; otherwise msg holds the text shown to the user.
 */
public class AreaResponse {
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
     * One area; its id is the area_id of the next level down.
     */
    public static class ResBean {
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
