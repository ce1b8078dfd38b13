/*
 * Holds the details shared for a meeting as plain strings: a name, title, time, meeting number and
 * password, phone number, H.323 address, SIP address and join link. Each field has a getter and
 * setter, with no checks or derived values. It can be built empty and filled through the setters,
 * or filled at once through the nine-argument constructor.
 */
package com.gardetor.suihui.bean;

public class ShareContentBean {
    private String name;
    private String title;
    private String time;
    private String meetingNo;
    private String meetingPwd;
    private String telNo;
    private String h323_ip;
    private String sip;
    private String joinUrl;

    /**
     * Leaves every field null until the setters are used.
     */
    public ShareContentBean() {
    }

    /**
     * Takes all nine fields in declaration order. Every argument is a String, so swapping two of
     * them still compiles, and call sites must keep this order.
     */
    public ShareContentBean(String name, String title, String time, String meetingNo, String meetingPwd, String telNo, String h323_ip, String sip, String joinUrl) {
        this.name = name;
        this.title = title;
        this.time = time;
        this.meetingNo = meetingNo;
        this.meetingPwd = meetingPwd;
        this.telNo = telNo;
        this.h323_ip = h323_ip;
        this.sip = sip;
        this.joinUrl = joinUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMeetingNo() {
        return meetingNo;
    }

    public void setMeetingNo(String meetingNo) {
        this.meetingNo = meetingNo;
    }

    public String getMeetingPwd() {
        return meetingPwd;
    }

    public void setMeetingPwd(String meetingPwd) {
        this.meetingPwd = meetingPwd;
    }

    public String getTelNo() {
        return telNo;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    /**
     * These accessor names keep the underscore from the field name h323_ip, unlike the camel-case
     * names of the other fields.
     */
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

    public String getJoinUrl() {
        return joinUrl;
    }

    public void setJoinUrl(String joinUrl) {
        this.joinUrl = joinUrl;
    }
}
