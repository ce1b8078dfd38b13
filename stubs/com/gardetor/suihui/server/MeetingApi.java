package com.gardetor.suihui.server;

/**
 * Stand-in for the meeting server: the calls of one area (会议：入会、发起、链接入会、开会、资源与公司绑定，以及 socket 的入会、开会、退会事件).
 */
class MeetingApi {
    private final MeetingServer server;

    MeetingApi(MeetingServer server) {
        this.server = server;
    }
}
