package com.gardetor.suihui.server;

/**
 * Stand-in for the meeting server: the calls of one area (账号：图片验证码、短信验证码、注册、找回与修改密码、退出登录；不登录入会的 checkMeetPwd、meetJoin).
 */
class AccountApi {
    private final MeetingServer server;

    AccountApi(MeetingServer server) {
        this.server = server;
    }
}
