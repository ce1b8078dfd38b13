package com.gardetor.suihui.server;

/**
 * Stand-in for the meeting server: the calls of one area (预约与管理：我的会议、详情、改时间、取消、预约资源、资源管理、扫码登录).
 */
class ScheduleApi {
    private final MeetingServer server;

    ScheduleApi(MeetingServer server) {
        this.server = server;
    }
}
