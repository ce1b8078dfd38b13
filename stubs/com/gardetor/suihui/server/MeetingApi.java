/*
 * The constructor registers handlers on the server and keeps its ServerData. presence is static
 * and serves socket events separately. Meeting state 0 is not started, 1 running and 2 ended. free
 * subtracts the room_num of every unended meeting of the company's members whose window overlaps
 * the asked one, where the asked window is at least one minute. A running zero-duration meeting
 * overlaps until it ends. For example, 10 places and a running instant meeting with room_num 4
 * leave 6 free, and the result never drops below 0. isBinding reports sub_code 100004 for applied,
 * 100007 for bound, 100006 for trial and 100005 otherwise.
 */
package com.gardetor.suihui.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.gardetor.suihui.server.MeetingServer.answer;
import static com.gardetor.suihui.server.MeetingServer.map;
import static com.gardetor.suihui.server.MeetingServer.format;
import static com.gardetor.suihui.server.MeetingServer.ok;
import static com.gardetor.suihui.server.MeetingServer.time;

/**
 * Stand-in for the meeting server: the calls of one area (会议：入会、发起、链接入会、开会、资源与公司绑定，以及 socket 的入会、开会、退会事件).
 * A company's places are shared by its members' meetings: one started and not ended, or one scheduled for the time asked.
 */
class MeetingApi {
    /** meetingInfo 的会议选项标志 */
    private static final String[] SERVICES = {"h323", "recored_num", "cmr", "tel_meeting", "fixed_meeting_num", "live",
            "webinar"};
    /** current 记在会议上的选项 */
    private static final String[] OPTIONS = {"room_num", "h323", "cmr", "recored", "tel_meeting", "is_fixed_meeting"};

    private final ServerData data;

    MeetingApi(MeetingServer server) {
        this.data = server.data();
        server.handle("meetingOwn", (form, exchange) -> {
            ServerData.User user = server.user(form);
            ServerData.Meeting meeting = meeting(form.get("meeting_number"));
            return ok(map("is_own", meeting.owner == user ? 1 : 0, "id", meeting.id));
        });
        server.handle("attendByUrl", (form, exchange) -> {
            ServerData.Meeting meeting = meeting(form.get("meeting_number"));
            if (meeting.state != 1) {
                throw new MeetingServer.Fail(403, meeting.state == 0 ? "会议尚未开始" : "会议已结束");
            }
            if (!meeting.password.equals(form.get("password"))) {
                throw new MeetingServer.Fail(403, "会议密码错误");
            }
            return ok(map("key", data.sdkKey, "secret", data.sdkSecret, "domain", MeetingServer.SDK_DOMAIN, "name", "访客"));
        });
        server.handle("meetingStart", (form, exchange) -> start(server.user(form), form.get("meeting_id")));
        server.handle("checkUserType", (form, exchange) -> ok(server.user(form).userType));
        server.handle("meetingInfo", (form, exchange) -> {
            ServerData.Company company = server.user(form).boundCompany();
            Map<String, Object> res = map("room_type", new ArrayList<>(), "time", ScheduleApi.HOURS);
            for (String service : SERVICES) {
                res.put(service, company != null && company.services.contains(service) ? 1 : 0);
            }
            return ok(res);
        });
        server.handle("checkResource", (form, exchange) ->
                ok(free(server.user(form), time(form.get("date")), Integer.parseInt(form.get("duration")))));
        server.handle("current", (form, exchange) -> current(server.user(form), form));
        server.handle("checkCount", (form, exchange) -> {
            ServerData.User user = server.user(form);
            String now = format(System.currentTimeMillis());
            int count = 0;
            // 未结束：进行中，或结束时间（重复会议为结束日期）未过
            for (ServerData.Meeting meeting : data.meetings) {
                if (meeting.owner == user && (meeting.state == 1 || meeting.state == 0
                        && (time(meeting.startTime) + meeting.duration * 60000L > System.currentTimeMillis()
                        || !"0".equals(meeting.loop) && meeting.loopEndDate.compareTo(now.substring(0, 10)) >= 0))) {
                    count++;
                }
            }
            return ok(count);
        });
        server.handle("isBinding", (form, exchange) -> binding(server.user(form)));
        server.handle("binding", (form, exchange) -> {
            ServerData.User user = server.user(form);
            // 不发放试用码：试用申请一律不通过
            if (!"0".equals(form.get("type"))) {
                throw new MeetingServer.Fail(403, "试用码无效");
            }
            if (user.binding == ServerData.User.BIND_APPLIED || user.binding == ServerData.User.BIND_BOUND) {
                throw new MeetingServer.Fail(403, "已申请或已绑定企业");
            }
            ServerData.Company company = data.companyByCode(form.get("code"));
            if (company == null) {
                throw new MeetingServer.Fail(404, "企业码不存在");
            }
            data.bind(user, company, ServerData.User.BIND_APPLIED);
            return ok(map("prompt", "申请已提交，请等待企业管理员审核"));
        });
        server.handle("cancelApply", (form, exchange) -> ok(unbind(server.user(form), ServerData.User.BIND_APPLIED,
                "没有待审核的申请", "已取消申请")));
        server.handle("resourceUnbind", (form, exchange) -> ok(unbind(server.user(form), ServerData.User.BIND_BOUND,
                "尚未绑定企业", "已解除绑定")));
    }

    /** 按会议号找会议，找不到时失败 404 */
    private ServerData.Meeting meeting(String number) {
        ServerData.Meeting meeting = data.meetingByNumber(number);
        if (meeting == null) {
            throw new MeetingServer.Fail(404, "会议不存在");
        }
        return meeting;
    }

    /** 主持人开启会议：会议进行中，返回视频会议 SDK 开会所用的用户、令牌与会议号 */
    private Map<String, Object> start(ServerData.User user, String meetingId) {
        ServerData.Meeting meeting = data.meetingById(meetingId);
        if (meeting == null) {
            throw new MeetingServer.Fail(404, "会议不存在");
        }
        if (meeting.owner != user) {
            throw new MeetingServer.Fail(403, "只有会议主持人可以开启会议");
        }
        if (meeting.state == 2) {
            throw new MeetingServer.Fail(403, "会议已结束");
        }
        meeting.state = 1;
        return ok(map("source_id", "host" + user.id, "source_token", UUID.randomUUID().toString(), "source_pmi",
                meeting.number));
    }

    /** 立即开会：已有进行中的会议时提示进入它（100002），否则按剩余方数新建一场 */
    private Map<String, Object> current(ServerData.User user, Map<String, String> form) {
        for (ServerData.Meeting meeting : data.meetings) {
            if (meeting.owner == user && meeting.state == 1) {
                return answer(200, "成功", 100002, map("id", meeting.id, "meeting_number", meeting.number,
                        "message", "您有一个会议正在进行中，是否进入该会议？", "time", meeting.startTime));
            }
        }
        long now = System.currentTimeMillis();
        if (Integer.parseInt(form.get("room_num")) > free(user, now, 0)) {
            throw new MeetingServer.Fail(403, "会议资源不足");
        }
        ServerData.Meeting meeting = data.addMeeting(user, form.get("title"), format(now), 0);
        meeting.password = form.getOrDefault("password", "");
        for (String option : OPTIONS) {
            meeting.options.put(option, form.get(option));
        }
        return ok(map("id", meeting.id, "meeting_number", meeting.number));
    }

    /** 用户所在企业从 from 起 minutes 分钟内（为 0 时为该分钟）余下的方数，未绑定企业时为 0 */
    private int free(ServerData.User user, long from, int minutes) {
        ServerData.Company company = user.boundCompany();
        if (company == null) {
            return 0;
        }
        int free = company.places;
        long to = from + Math.max(minutes, 1) * 60000L;
        for (ServerData.Meeting meeting : data.meetings) {
            if (meeting.state != 2 && meeting.owner.boundCompany() == company) {
                long start = time(meeting.startTime);
                // 时长为 0 的立即会议开启后一直占用，直到结束
                long end = meeting.duration > 0 ? start + meeting.duration * 60000L
                        : meeting.state == 1 ? Long.MAX_VALUE : start;
                if (start < to && from < end) {
                    free -= Integer.parseInt(meeting.options.getOrDefault("room_num", "0"));
                }
            }
        }
        return Math.max(free, 0);
    }

    /** isBinding：绑定状态以 sub_code 表示 */
    private Map<String, Object> binding(ServerData.User user) {
        switch (user.binding) {
            case ServerData.User.BIND_APPLIED:
                return answer(200, "成功", 100004, map("telephone", user.company.tel));
            case ServerData.User.BIND_BOUND:
                List<Object> sources = new ArrayList<>();
                for (String source : user.company.sources) {
                    sources.add(map("title", source));
                }
                return answer(200, "成功", 100007, map("company", map("title", user.company.title, "tel", user.company.tel),
                        "source", sources));
            case ServerData.User.BIND_TRIAL:
                return answer(200, "成功", 100006, map("telephone", data.serviceTel));
            default:
                return answer(200, "成功", 100005, map("telephone", data.serviceTel));
        }
    }

    /** 取消申请或解除绑定：须处于 binding 状态，之后未绑定 */
    private String unbind(ServerData.User user, int binding, String refusal, String done) {
        if (user.binding != binding) {
            throw new MeetingServer.Fail(403, refusal);
        }
        data.bind(user, null, ServerData.User.BIND_NONE);
        return done;
    }

    /**
     * socket 的会议事件：按登录令牌 userId 认人、按会议号 meetingNo 找会议，记下在会人员（userId 到 userName）。
     * 开会者须是该会议（meetingId）的主持人；退会 type "2" 是主持人结束会议。
     */
    static Map<String, Object> presence(ServerData data, String event, Map<?, ?> payload) {
        Object userId = payload.get("userId");
        ServerData.User user = data.userByToken((String) userId);
        ServerData.Meeting meeting = data.meetingByNumber((String) payload.get("meetingNo"));
        if (user == null) {
            return map("code", 401, "msg", "身份验证失败，请重新登录");
        }
        if (meeting == null) {
            return map("code", 404, "msg", "会议不存在");
        }
        if ("quitMeetingEvent".equals(event)) {
            meeting.attendees.remove(userId);
            if ("2".equals(payload.get("type")) && meeting.owner == user) {
                meeting.state = 2;
                meeting.attendees.clear();
            }
        } else if ("openMeetingEvent".equals(event) && (meeting.owner != user || !meeting.id.equals(payload.get("meetingId")))) {
            return map("code", 403, "msg", "只有会议主持人可以开启会议");
        } else {
            meeting.attendees.put((String) userId, String.valueOf(payload.get("userName")));
        }
        return map("code", 200, "msg", "成功");
    }
}
