package com.gardetor.suihui.server;

/**
 * Stand-in for the meeting server: the calls of one area (个人与设置：资料、地区、公司、头像上传、会议记录、订单、通知、反馈、邀请、升级).
 */
class PersonalApi {
    private final MeetingServer server;

    PersonalApi(MeetingServer server) {
        this.server = server;
    }
}
