/*
 * Holds one meeting-detail reply as plain mutable data: a top-level code, sub_code and msg, plus a
 * nested ResBean with the meeting's own fields. Nothing is computed or validated here. Each getter
 * returns exactly what its setter last stored. All parsing, defaulting and interpretation of the
 * values is left to the code that fills and reads these objects.
 */
package com.gardetor.suihui.response;

import java.util.List;

public class MeetDetailResponse {
    /**
     * Primitive int, so an object that was never filled reads 0 here rather than null. Callers
     * cannot tell an absent code from a code of 0.
     */
    private int code;
    private int sub_code;
    /**
     * Null until set; setMsg stores null or empty strings without any check.
     */
    private String msg;
    /**
     * Null until setRes is called, so readers must check it before reaching any meeting field.
     */
    private ResBean res;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getSub_code() {
        return sub_code;
    }

    public void setSub_code(int sub_code) {
        this.sub_code = sub_code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    /**
     * Static nested class, so it can be created without an outer MeetDetailResponse instance. Most
     * fields are Strings even where their names suggest numbers or times. Only state, duration,
     * time_type and type are int, and time is a list.
     */
    public static class ResBean {

        /**
         * Kept as a String, so the identifier is never reformatted by numeric parsing. Comparisons
         * must use equals, not ==.
         */
        private String meeting_id;
        private String create_time;
        private String meeting_number;
        private String title;
        /**
         * Stored and returned exactly as given, with no transformation in either direction.
         */
        private String password;
        private String name;
        /**
         * Defaults to 0, so an unset state cannot be told apart from a state that is really 0.
         */
        private int state;
        private String user_id;
        private String room_capacity;
        private String meeting_type;
        /**
         * duration is an int, while meet_duration and meet_duration_time are Strings. All three
         * are kept independently and none is derived from another, so calling one setter leaves
         * the other two unchanged.
         */
        private int duration;
        /**
         * meet_end, meet_start_time, start_time and loop_end_time are separate Strings with no
         * shared format check. Setting one updates none of the others.
         */
        private String meet_end;
        private String meet_start_time;
        private String meet_duration_time;
        /**
         * Kept as text rather than a boolean, so callers must compare its content themselves.
         */
        private String loop;
        private String loop_end_time;
        private String start_time;
        private String source_id;
        private String account_source_id;
        /**
         * The fields from advance through live are each kept as raw text. This class does not
         * interpret or compare them.
         */
        private String advance;
        private String fixed_metting;
        private String tel_meeting;
        private String cmr;
        private String storage;
        private String webinar;
        private String live;
        /**
         * Like type below, this int defaults to 0 when never set.
         */
        private int time_type;
        /**
         * Null until setTime is called. Its elements are Strings with no format imposed here.
         */
        private List<String> time;
        private int type;
        private String meet_duration;
        private String url;
        private String dow;
        private String img_url;
        private String message;
        private String link;
        /**
         * h323, sip, h323_ip and tel_meeting_number are independent Strings; none of them is built
         * from the others here.
         */
        private String h323;
        private String sip;
        private String h323_ip;
        private String tel_meeting_number;
        /**
         * The four live_ fields are stored separately and never combined. Assembling anything from
         * them is left to the caller.
         */
        private String live_stream_key;
        private String live_rtmp;
        private String live_player_url;
        private String live_set_url;

        /**
         * Accessors follow a different order from the field list, so find a field's getter and
         * setter by name rather than by position.
         */
        public String getMeeting_id() {
            return meeting_id;
        }

        public void setMeeting_id(String meeting_id) {
            this.meeting_id = meeting_id;
        }

        public String getH323() {
            return h323;
        }

        public void setH323(String h323) {
            this.h323 = h323;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getRoom_capacity() {
            return room_capacity;
        }

        public void setRoom_capacity(String room_capacity) {
            this.room_capacity = room_capacity;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getMeeting_number() {
            return meeting_number;
        }

        public void setMeeting_number(String meeting_number) {
            this.meeting_number = meeting_number;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAccount_source_id() {
            return account_source_id;
        }

        public void setAccount_source_id(String account_source_id) {
            this.account_source_id = account_source_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getMeeting_type() {
            return meeting_type;
        }

        public void setMeeting_type(String meeting_type) {
            this.meeting_type = meeting_type;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getMeet_end() {
            return meet_end;
        }

        public void setMeet_end(String meet_end) {
            this.meet_end = meet_end;
        }

        public String getMeet_start_time() {
            return meet_start_time;
        }

        public void setMeet_start_time(String meet_start_time) {
            this.meet_start_time = meet_start_time;
        }

        public String getMeet_duration_time() {
            return meet_duration_time;
        }

        public void setMeet_duration_time(String meet_duration_time) {
            this.meet_duration_time = meet_duration_time;
        }

        public String getLoop() {
            return loop;
        }

        public void setLoop(String loop) {
            this.loop = loop;
        }

        public String getLoop_end_time() {
            return loop_end_time;
        }

        public void setLoop_end_time(String loop_end_time) {
            this.loop_end_time = loop_end_time;
        }

        public String getSource_id() {
            return source_id;
        }

        public void setSource_id(String source_id) {
            this.source_id = source_id;
        }

        public String getAdvance() {
            return advance;
        }

        public void setAdvance(String advance) {
            this.advance = advance;
        }

        public String getFixed_metting() {
            return fixed_metting;
        }

        public void setFixed_metting(String fixed_metting) {
            this.fixed_metting = fixed_metting;
        }

        public String getTel_meeting() {
            return tel_meeting;
        }

        public void setTel_meeting(String tel_meeting) {
            this.tel_meeting = tel_meeting;
        }

        public String getCmr() {
            return cmr;
        }

        public void setCmr(String cmr) {
            this.cmr = cmr;
        }

        public String getStorage() {
            return storage;
        }

        public void setStorage(String storage) {
            this.storage = storage;
        }

        public String getWebinar() {
            return webinar;
        }

        public void setWebinar(String webinar) {
            this.webinar = webinar;
        }

        public String getLive() {
            return live;
        }

        public void setLive(String live) {
            this.live = live;
        }

        public int getTime_type() {
            return time_type;
        }

        public void setTime_type(int time_type) {
            this.time_type = time_type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMeet_duration() {
            return meet_duration;
        }

        public void setMeet_duration(String meet_duration) {
            this.meet_duration = meet_duration;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDow() {
            return dow;
        }

        public void setDow(String dow) {
            this.dow = dow;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getH323_ip() {
            return h323_ip;
        }

        public void setH323_ip(String h323_ip) {
            this.h323_ip = h323_ip;
        }

        public String getSip() {
            return sip;
        }

        public void setSip(String sip) {
            this.sip = sip;
        }

        public String getTel_meeting_number() {
            return tel_meeting_number;
        }

        public void setTel_meeting_number(String tel_meeting_number) {
            this.tel_meeting_number = tel_meeting_number;
        }

        public String getLive_rtmp() {
            return live_rtmp;
        }

        public void setLive_rtmp(String live_rtmp) {
            this.live_rtmp = live_rtmp;
        }

        public String getLive_stream_key() {
            return live_stream_key;
        }

        public void setLive_stream_key(String live_stream_key) {
            this.live_stream_key = live_stream_key;
        }

        public String getLive_player_url() {
            return live_player_url;
        }

        public void setLive_player_url(String live_player_url) {
            this.live_player_url = live_player_url;
        }

        public String getLive_set_url() {
            return live_set_url;
        }

        public void setLive_set_url(String live_set_url) {
            this.live_set_url = live_set_url;
        }

        /**
         * Returns the list instance held in the field, not a copy, so adding to or clearing it
         * through this getter changes the bean. A null result means setTime was never called or
         * was given null.
         */
        public List<String> getTime() {
            return time;
        }

        /**
         * Keeps the passed reference itself. Later changes the caller makes to that list show up
         * through getTime.
         */
        public void setTime(List<String> time) {
            this.time = time;
        }
    }
}
