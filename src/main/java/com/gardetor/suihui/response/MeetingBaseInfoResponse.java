package com.gardetor.suihui.response;

import java.util.List;

/**
 * Answer to NetUtil.meetingInfo (URL_MEETING_INFO): the options the user may turn on. code 200
 * means success; otherwise msg holds the text shown to the user.
 */
public class MeetingBaseInfoResponse {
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
     * Each int flag is 1 when the option is offered.
     */
    public static class ResBean {
        private int h323;
        private int recored_num;
        private int cmr;
        private int tel_meeting;
        private int fixed_meeting_num;
        private int live;
        private int webinar;
        private List<RoomTypeBean> room_type;
        /**
         * Selectable durations in whole hours, such as "1"; must not be empty.
         */
        private List<String> time;

        public int getH323() {
            return h323;
        }

        public int getRecored_num() {
            return recored_num;
        }

        public int getCmr() {
            return cmr;
        }

        public int getTel_meeting() {
            return tel_meeting;
        }

        public int getFixed_meeting_num() {
            return fixed_meeting_num;
        }

        public int getLive() {
            return live;
        }

        public int getWebinar() {
            return webinar;
        }

        public List<RoomTypeBean> getRoom_type() {
            return room_type;
        }

        public List<String> getTime() {
            return time;
        }

        /**
         * A room type; none of its fields is read.
         */
        public static class RoomTypeBean {
        }
    }
}
