package com.gardetor.suihui.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import static com.gardetor.suihui.server.MeetingServer.answer;
import static com.gardetor.suihui.server.MeetingServer.map;
import static com.gardetor.suihui.server.MeetingServer.format;
import static com.gardetor.suihui.server.MeetingServer.ok;
import static com.gardetor.suihui.server.MeetingServer.page;
import static com.gardetor.suihui.server.MeetingServer.time;

/**
 * Stand-in for the meeting server: the calls of one area (预约与管理：我的会议、详情、改时间、取消、预约资源、资源管理、扫码登录).
 * Meetings are booked on the places of the user's bound company: a host's own meetings may not overlap (100003, or 100010
 * for a date of a recurring one), and colleagues' meetings at that time leave fewer places (50004 when changing a time).
 */
class ScheduleApi {
    /** forward、recurringMeetCreate 记在会议上的选项 */
    private static final String[] OPTIONS = {"room_num", "advance", "h323", "cmr", "recored", "live", "tel_meeting",
            "webinar", "is_fixed_meeting"};
    /** 重复方式 "0".."4"（不重复、每天、每周、每两周、每月）相邻两场相隔的天数（每月按月） */
    private static final int[] STEPS = {0, 1, 7, 14, 1};
    /** 会议时长可选的整小时数（同 meetingInfo 的 time） */
    static final List<String> HOURS = Arrays.asList("1", "2", "3", "4");

    private final MeetingServer server;
    private final ServerData data;

    ScheduleApi(MeetingServer server) {
        this.server = server;
        this.data = server.data();
        server.handle("forward", (form, exchange) -> forward(server.user(form), form));
        server.handle("recurringMeetCreate", (form, exchange) -> recurring(server.user(form), form));
        server.handle("myMeeting", (form, exchange) -> list(server.user(form), form, false));
        server.handle("resourceInfo", (form, exchange) -> list(server.user(form), form, true));
        server.handle("meetingDetail", (form, exchange) -> detail(server.user(form), form.get("meeting_id")));
        server.handle("meetingUpdateInfo", (form, exchange) -> update(server.user(form), form));
        server.handle("meetingRemove", (form, exchange) -> remove(server.user(form), form));
        server.handle("resourceManage", (form, exchange) -> {
            ServerData.User user = server.user(form);
            ServerData.Company company = user.boundCompany();
            if (company == null) {
                throw new MeetingServer.Fail(404, "尚未绑定企业会议资源");
            }
            return ok(map("name", company.title, "type", String.join("、", company.sources),
                    "meeting_capacity", company.places + "方", "account", user.tel, "time", user.boundTime));
        });
        server.handle("qrcodeLogin", (form, exchange) -> {
            ServerData.User user = server.user(form);
            // user_id 是登录时发放的令牌
            if (user.token == null || !user.token.equals(form.get("user_id"))) {
                throw new MeetingServer.Fail(401, "登录已失效，请重新登录");
            }
            if (form.get("idstr") == null || !data.signIns.containsKey(form.get("idstr"))) {
                throw new MeetingServer.Fail(404, "二维码已失效");
            }
            data.signIns.put(form.get("idstr"), user.tel);
            return ok(null);
        });
    }

    /** 预约一场不重复的会议：时间与自己的会议重叠时 100003；直播会议 100000；已到开始时间 100001；否则可分享 */
    private Map<String, Object> forward(ServerData.User user, Map<String, String> form) {
        String start = format(time(form.get("start_time")));
        int duration = minutes(form.get("duration"));
        List<long[]> dates = dates(start, duration, "0", "");
        Clash clash = clash(user, null, dates);
        if (clash.own != null) {
            return answer(200, "成功", 100003, map("message", "您在该时间段已有会议「" + clash.own.title + "」，可预约的主持人已满",
                    "time", span(clash.ownDate)));
        }
        ServerData.Meeting meeting = book(user, form, start, duration, clash);
        if ("1".equals(meeting.options.get("live"))) {
            return answer(200, "成功", 100000, live(meeting));
        }
        if (startable(meeting)) {
            return answer(200, "成功", 100001, map("id", meeting.id, "meeting_number", meeting.number,
                    "message", "会议已到开始时间，是否现在开始？"));
        }
        return ok(share(meeting));
    }

    /** 预约重复会议：须有结束日期；任一场与自己的会议重叠或企业方数不够时 100010 */
    private Map<String, Object> recurring(ServerData.User user, Map<String, String> form) {
        String loop = form.get("loop");
        if (loop == null || !loop.matches("[1-4]")) {
            throw new MeetingServer.Fail(400, "请选择重复周期");
        }
        if (form.get("loop_end_date") == null || form.get("loop_end_date").isEmpty()) {
            throw new MeetingServer.Fail(400, "请选择重复结束日期");
        }
        String start = format(time(form.get("start_time")));
        int duration = minutes(form.get("duration"));
        List<long[]> dates = dates(start, duration, loop, form.get("loop_end_date"));
        if (dates.isEmpty()) {
            throw new MeetingServer.Fail(400, "重复结束日期不能早于开始日期");
        }
        Clash clash = clash(user, null, dates);
        if (clash.own != null || clash.occupant != null && clash.used + room(form.get("room_num")) > places(user)) {
            return answer(200, "成功", 100010, map("message", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                    .format((clash.own != null ? clash.ownDate : clash.date)[0]) + " 的会议与" + (clash.own != null ? "您的会议「" + clash.own.title + "」时间冲突"
                    : "同企业的其他会议同时进行，会议资源不足") + "，请调整时间"));
        }
        ServerData.Meeting meeting = book(user, form, start, duration, clash);
        meeting.loop = loop;
        meeting.loopEndDate = form.get("loop_end_date");
        return ok(share(meeting));
    }

    /** 方数够时记下新会议（表单的标题、密码与选项） */
    private ServerData.Meeting book(ServerData.User user, Map<String, String> form, String start, int duration,
                                    Clash clash) {
        if (clash.used + room(form.get("room_num")) > places(user)) {
            throw new MeetingServer.Fail(403, "会议资源不足");
        }
        if (form.get("title") == null || form.get("title").trim().isEmpty()) {
            throw new MeetingServer.Fail(400, "请输入会议主题");
        }
        ServerData.Meeting meeting = data.addMeeting(user, form.get("title").trim(), start, duration);
        meeting.password = form.getOrDefault("password", "");
        for (String option : OPTIONS) {
            meeting.options.put(option, form.getOrDefault(option, "0"));
        }
        return meeting;
    }

    /** 用户未结束的会议，按开始时间排，分页（page 从 1 起，每页 pagenum 条）；预约列表只列未开始的，可按 meeting_ids 筛选 */
    private Map<String, Object> list(ServerData.User user, Map<String, String> form, boolean reserved) {
        String ids = form.getOrDefault("meeting_ids", "");
        List<ServerData.Meeting> meetings = new ArrayList<>();
        for (ServerData.Meeting meeting : data.meetings) {
            if (meeting.owner == user && (reserved ? meeting.state == 0 : meeting.state != 2)
                    && (ids.isEmpty() || Arrays.asList(ids.split(",")).contains(meeting.id))) {
                meetings.add(meeting);
            }
        }
        meetings.sort(Comparator.comparing(meeting -> meeting.startTime));
        List<Object> rows = new ArrayList<>();
        for (ServerData.Meeting meeting : page(meetings, form)) {
            rows.add(map("id", meeting.id, "meeting_number", meeting.number, "title", meeting.title,
                    "start_time", meeting.startTime.substring(0, 16), "duration", hours(meeting.duration),
                    "type", startable(meeting) ? 1 : 0));
        }
        return ok(rows);
    }

    /** 会议详情：主持人与同企业的人可看，type 1 表示自己的会议，time_type 1 表示现在可开始 */
    private Map<String, Object> detail(ServerData.User user, String id) {
        ServerData.Meeting meeting = visible(user, id);
        Map<String, Object> res = map("meeting_id", meeting.id, "meeting_number", meeting.number, "title", meeting.title,
                "password", meeting.password, "name", meeting.owner.name, "start_time", meeting.startTime,
                "duration", meeting.duration, "room_capacity", room(meeting.options.get("room_num")) + "方",
                "loop", meeting.loop, "loop_end_time", meeting.loopEndDate, "time_type", startable(meeting) ? 1 : 0,
                "type", meeting.owner == user ? 1 : 0, "time", HOURS,
                "h323", meeting.options.get("h323"), "storage", meeting.options.get("recored"),
                "cmr", meeting.options.get("cmr"), "tel_meeting", meeting.options.get("tel_meeting"),
                "fixed_metting", meeting.options.get("is_fixed_meeting"), "advance", meeting.options.get("advance"),
                "live", meeting.options.get("live"), "webinar", meeting.options.get("webinar"));
        res.putAll(share(meeting));
        if ("1".equals(meeting.options.get("live"))) {
            res.putAll(live(meeting));
        }
        return ok(res);
    }

    /** 改开始时间与时长：与自己的会议重叠时 100003，同企业他人的会议占去方数时 50004 */
    private Map<String, Object> update(ServerData.User user, Map<String, String> form) {
        ServerData.Meeting meeting = own(user, form.get("meeting_id"));
        String start = format(time(form.get("date")));
        int duration = minutes(form.get("duration"));
        Clash clash = clash(user, meeting, dates(start, duration, meeting.loop, meeting.loopEndDate));
        if (clash.own != null) {
            return answer(200, "成功", 100003, map("message", "该时间段与您的会议「" + clash.own.title + "」冲突",
                    "time", span(clash.ownDate)));
        }
        if (clash.occupant != null && clash.used + room(meeting.options.get("room_num")) > places(user)) {
            return answer(200, "成功", 50004, map("message", span(clash.date), "userName", clash.occupant.name));
        }
        meeting.startTime = start;
        meeting.duration = duration;
        return ok(map("msg", "会议时间已修改"));
    }

    /** 取消会议：type "1" 只取消重复会议的最近一场（没有下一场时整个取消），其余取消整个会议 */
    private Map<String, Object> remove(ServerData.User user, Map<String, String> form) {
        ServerData.Meeting meeting = own(user, form.get("meeting_id"));
        List<long[]> dates = dates(meeting.startTime, meeting.duration, meeting.loop, meeting.loopEndDate);
        if ("1".equals(form.get("type")) && dates.size() > 1) {
            meeting.startTime = format(dates.get(1)[0]);
            return ok("已取消本场会议");
        }
        data.meetings.remove(meeting);
        return ok("会议已取消");
    }

    /** 可以改动的会议：自己的、尚未开始的 */
    private ServerData.Meeting own(ServerData.User user, String id) {
        ServerData.Meeting meeting = visible(user, id);
        if (meeting.owner != user) {
            throw new MeetingServer.Fail(403, "只有会议主持人可以修改会议");
        }
        if (meeting.state != 0) {
            throw new MeetingServer.Fail(403, "会议已开始，不能更改");
        }
        return meeting;
    }

    /** 主持人或同企业的人能看到的会议 */
    private ServerData.Meeting visible(ServerData.User user, String id) {
        ServerData.Meeting meeting = data.meetingById(id);
        if (meeting == null || meeting.owner != user && (user.boundCompany() == null || meeting.owner.boundCompany() != user.boundCompany())) {
            throw new MeetingServer.Fail(404, "会议不存在");
        }
        return meeting;
    }

    /** 与各场次重叠的会议（不含 self）：自己的第一个及其那一场，同企业他人的第一个的主持人及其那一场，共占用的方数 */
    private static class Clash {
        ServerData.Meeting own;
        long[] ownDate;
        ServerData.User occupant;
        long[] date;
        int used;
    }

    private Clash clash(ServerData.User user, ServerData.Meeting self, List<long[]> dates) {
        Clash clash = new Clash();
        for (ServerData.Meeting meeting : data.meetings) {
            boolean mine = meeting.owner == user;
            if (meeting == self || meeting.state == 2 || !mine && (user.boundCompany() == null
                    || meeting.owner.boundCompany() != user.boundCompany())) {
                continue;
            }
            // 时长为 0 的立即会议开启后一直占用，直到结束
            long[] date = overlap(meeting.duration == 0 && meeting.state == 1
                    ? Collections.singletonList(new long[]{time(meeting.startTime), Long.MAX_VALUE})
                    : dates(meeting.startTime, meeting.duration, meeting.loop, meeting.loopEndDate), dates);
            if (date == null) {
                continue;
            }
            if (mine && clash.own == null) {
                clash.own = meeting;
                clash.ownDate = date;
            } else if (!mine && clash.occupant == null) {
                clash.occupant = meeting.owner;
                clash.date = date;
            }
            clash.used += room(meeting.options.get("room_num"));
        }
        return clash;
    }

    /** 两组按时间排好的场次中 theirs 里第一场与 ours 重叠的，没有时为 null */
    private static long[] overlap(List<long[]> theirs, List<long[]> ours) {
        for (int i = 0, j = 0; i < theirs.size() && j < ours.size(); ) {
            if (theirs.get(i)[1] <= ours.get(j)[0]) {
                i++;
            } else if (ours.get(j)[1] <= theirs.get(i)[0]) {
                j++;
            } else {
                return theirs.get(i);
            }
        }
        return null;
    }

    /** 各场次的 {开始, 结束} 毫秒数；重复会议排到结束日期当天为止 */
    private static List<long[]> dates(String start, int duration, String loop, String loopEndDate) {
        int step = STEPS[Integer.parseInt(loop)];
        long first = time(start);
        long last = step == 0 ? first : time(loopEndDate + " 23:59:59");
        List<long[]> dates = new ArrayList<>();
        for (int n = 0; ; n++) {
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(first);
            date.add("4".equals(loop) ? Calendar.MONTH : Calendar.DAY_OF_MONTH, n * step);
            if (date.getTimeInMillis() > last || n > 0 && step == 0) {
                return dates;
            }
            dates.add(new long[]{date.getTimeInMillis(), date.getTimeInMillis() + duration * 60000L});
        }
    }

    /** 进行中，或未开始且已到开始时间 */
    private static boolean startable(ServerData.Meeting meeting) {
        return meeting.state == 1 || meeting.state == 0 && time(meeting.startTime) <= System.currentTimeMillis();
    }

    /** 分享用的入会方式：链接；开了电话会议时的电话入会号；开了 H.323/SIP 时的地址 */
    static Map<String, Object> share(ServerData.Meeting meeting) {
        boolean h323 = "1".equals(meeting.options.get("h323"));
        return map("meeting_number", meeting.number, "link", "suihui://meeting?t=j&m=" + meeting.number,
                "tel_meeting_number", "1".equals(meeting.options.get("tel_meeting")) ? "010-80000000," + meeting.number : "",
                "h323_ip", h323 ? "127.0.0.1" : "", "sip", h323 ? meeting.number + "@127.0.0.1" : "");
    }

    /** 直播会议的推流地址、推流密钥、观看地址与直播设置页 */
    private static Map<String, Object> live(ServerData.Meeting meeting) {
        return map("live_rtmp", "rtmp://127.0.0.1/live", "live_stream_key", meeting.number,
                "live_player_url", "http://127.0.0.1/live/" + meeting.number + ".m3u8",
                "live_set_url", "http://127.0.0.1/live/" + meeting.number + "/setting");
    }

    private static int places(ServerData.User user) {
        return user.boundCompany() == null ? 0 : user.boundCompany().places;
    }

    private static int room(String roomNum) {
        return roomNum == null || roomNum.isEmpty() ? 0 : Integer.parseInt(roomNum);
    }

    /** 时长（分钟），须大于 0 */
    private static int minutes(String duration) {
        int minutes = duration == null || !duration.matches("\\d+") ? 0 : Integer.parseInt(duration);
        if (minutes <= 0) {
            throw new MeetingServer.Fail(400, "会议时长不能为0");
        }
        return minutes;
    }

    /** 如 "1小时30分钟"、"30分钟" */
    private static String hours(int minutes) {
        return (minutes >= 60 ? minutes / 60 + "小时" : "") + minutes % 60 + "分钟";
    }

    /** 一场的起止，如 "2026-12-18 15:00 至 2026-12-18 16:00"（进行中的立即会议没有结束时间） */
    private static String span(long[] date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return format.format(date[0]) + (date[1] == Long.MAX_VALUE ? " 起，进行中" : " 至 " + format.format(date[1]));
    }
}
