package com.gardetor.suihui.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static com.gardetor.suihui.server.MeetingServer.map;
import static com.gardetor.suihui.server.MeetingServer.ok;
import static com.gardetor.suihui.server.MeetingServer.page;

/**
 * Stand-in for the meeting server: the calls of one area (个人与设置：资料、地区、公司、头像上传、会议记录、订单、通知、反馈、邀请、升级).
 * Uploaded pictures are served at GET /files/&lt;name&gt;, the latest APK at GET /download/.
 */
class PersonalApi {
    /** 地区树（国家行政区划代码）：上级代码、代码、名称，省的上级为 "0" */
    private static final String[][] AREAS = {
            {"0", "110000", "北京市"}, {"110000", "110100", "北京市"},
            {"110100", "110101", "东城区"}, {"110100", "110102", "西城区"}, {"110100", "110105", "朝阳区"},
            {"110100", "110108", "海淀区"},
            {"0", "310000", "上海市"}, {"310000", "310100", "上海市"},
            {"310100", "310101", "黄浦区"}, {"310100", "310104", "徐汇区"}, {"310100", "310115", "浦东新区"},
            {"0", "440000", "广东省"}, {"440000", "440100", "广州市"}, {"440000", "440300", "深圳市"},
            {"440100", "440104", "越秀区"}, {"440100", "440105", "海珠区"}, {"440100", "440106", "天河区"},
            {"440300", "440303", "罗湖区"}, {"440300", "440304", "福田区"}, {"440300", "440305", "南山区"},
            {"0", "330000", "浙江省"}, {"330000", "330100", "杭州市"}, {"330000", "330200", "宁波市"},
            {"330100", "330102", "上城区"}, {"330100", "330106", "西湖区"}, {"330100", "330108", "滨江区"},
            {"330200", "330203", "海曙区"}, {"330200", "330205", "江北区"},
            {"0", "510000", "四川省"}, {"510000", "510100", "成都市"},
            {"510100", "510104", "锦江区"}, {"510100", "510105", "青羊区"}, {"510100", "510107", "武侯区"},
    };
    private static final Map<String, ServerData.Area> AREA_BY_ID = new HashMap<>();
    private static final Map<String, String> PARENT_OF = new HashMap<>();
    private static final Map<String, List<ServerData.Area>> CHILDREN = new HashMap<>();

    static {
        for (String[] row : AREAS) {
            ServerData.Area area = new ServerData.Area(row[1], row[2]);
            AREA_BY_ID.put(row[1], area);
            PARENT_OF.put(row[1], row[0]);
            CHILDREN.computeIfAbsent(row[0], k -> new ArrayList<>()).add(area);
        }
    }

    private final MeetingServer server;
    private final ServerData data;

    PersonalApi(MeetingServer server) {
        this.server = server;
        this.data = server.data();
        server.handle("updateUserInfo", (form, exchange) -> updateUserInfo(form));
        server.handle("areaList", (form, exchange) -> {
            server.user(form);
            String id = form.get("area_id");
            if (!"0".equals(id) && !AREA_BY_ID.containsKey(id)) {
                throw new MeetingServer.Fail(404, "地区不存在");
            }
            return ok(CHILDREN.getOrDefault(id, Collections.emptyList()));
        });
        server.handle("companyList", (form, exchange) -> {
            List<Object> res = new ArrayList<>();
            for (ServerData.Company company : data.companies) {
                // 企业没有标志图片
                res.add(map("company_id", String.valueOf(data.companies.indexOf(company) + 1),
                        "title", company.title, "share_img", ""));
            }
            return ok(res);
        });
        server.handle("appUploadImg", (form, exchange) -> upload(form, exchange));
        server.handle("meetingLog", (form, exchange) -> meetingLog(form));
        server.handle("meetingRecordDetail", (form, exchange) -> {
            ServerData.Meeting meeting = record(form);
            return ok(map("id", meeting.id, "meeting_number", meeting.number, "title", meeting.title,
                    "name", meeting.owner.name, "start_time", meeting.startTime, "create_time", meeting.createTime,
                    // 开始时间晚于创建时间（到分钟）的是预约会议
                    "meeting_type", meeting.startTime.substring(0, 16).compareTo(meeting.createTime.substring(0, 16)) > 0
                            ? "1" : "0",
                    "duration", meeting.duration, "h323", "1".equals(meeting.options.get("h323")) ? "1" : "0",
                    "h323_ip", ScheduleApi.share(meeting).get("h323_ip")));
        });
        server.handle("meetingDel", (form, exchange) -> {
            record(form).recordDeleted = true;
            return ok("会议记录已删除");
        });
        server.handle("orderList", (form, exchange) -> orderList(form));
        server.handle("msgNotice", (form, exchange) -> msgNotice(form));
        server.handle("feedback", (form, exchange) -> {
            ServerData.User user = server.user(form);
            if (isEmpty(form.get("title")) || isEmpty(form.get("content"))) {
                throw new MeetingServer.Fail(400, "请填写反馈标题和内容");
            }
            data.feedbacks.add(new ServerData.Feedback(user, form.get("title"), form.get("content")));
            return ok("感谢您的反馈");
        });
        server.handle("meetingShare", (form, exchange) -> meetingShare(form));
        server.handle("upgrade", (form, exchange) -> {
            if (isEmpty(form.get("version"))) {
                throw new MeetingServer.Fail(400, "缺少版本号");
            }
            return ok(map("is_update", newer(data.latestVersion, form.get("version")) ? 1 : 0,
                    "version", data.latestVersion, "force_update", data.forceUpdate ? 1 : 0,
                    "content", data.updateContent, "url", base(exchange) + "/download/suihui-" + data.latestVersion + ".apk"));
        });
    }

    /** 保存个人资料；头像为空表示不换，地区三级要么都空，要么是一条省、市、区的链 */
    private Map<String, Object> updateUserInfo(Map<String, String> form) {
        ServerData.User user = server.user(form);
        String provinces = form.get("provinces"), city = form.get("city"), town = form.get("town");
        if (isEmpty(form.get("name"))) {
            throw new MeetingServer.Fail(400, "请输入姓名");
        }
        if (!"0".equals(form.get("sex")) && !"1".equals(form.get("sex")) && !"2".equals(form.get("sex"))) {
            throw new MeetingServer.Fail(400, "性别不正确");
        }
        if (form.get("email") == null || !form.get("email").matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            throw new MeetingServer.Fail(400, "邮箱格式不正确");
        }
        boolean noArea = isEmpty(provinces) && isEmpty(city) && isEmpty(town);
        if (!noArea && !("0".equals(PARENT_OF.get(provinces)) && provinces.equals(PARENT_OF.get(city))
                && city.equals(PARENT_OF.get(town)))) {
            throw new MeetingServer.Fail(400, "所在地区不正确");
        }
        user.name = form.get("name");
        user.sex = form.get("sex");
        user.describe = form.get("describe") == null ? "" : form.get("describe");
        user.email = form.get("email");
        user.provinces = noArea ? new ServerData.Area("", "") : AREA_BY_ID.get(provinces);
        user.city = noArea ? new ServerData.Area("", "") : AREA_BY_ID.get(city);
        user.town = noArea ? new ServerData.Area("", "") : AREA_BY_ID.get(town);
        if (!isEmpty(form.get("avatar"))) {
            user.headimgurl = form.get("avatar");
        }
        // 公司为空表示不换，否则是 companyList 里的 company_id
        if (!isEmpty(form.get("company_id"))) {
            user.companyInformation = data.companies.get(Integer.parseInt(form.get("company_id")) - 1).title;
        }
        return ok("个人资料已保存");
    }

    /** 上传图片（multipart 的 "file" 部分），另一种信封：code 0 成功，model.visitUrl 是取回地址 */
    private Map<String, Object> upload(Map<String, String> form, HttpExchange exchange) {
        if (isEmpty(form.get("file"))) {
            return map("code", 1, "message", "请选择要上传的图片");
        }
        String fileName = form.get("file.filename");
        String name = UUID.randomUUID().toString().replace("-", "")
                + (fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
        data.files.put(name, form.get("file").getBytes(StandardCharsets.ISO_8859_1));
        return map("code", 0, "message", "上传成功", "model", map("visitUrl", base(exchange) + "/files/" + name));
    }

    /** 会议记录：自己主持且已开始的会议，按开始日期筛选（"yyyy-MM-dd"，空为不限），新的在前 */
    private Map<String, Object> meetingLog(Map<String, String> form) {
        ServerData.User user = server.user(form);
        String from = form.get("start_time"), to = form.get("end_time");
        List<ServerData.Meeting> meetings = new ArrayList<>();
        for (ServerData.Meeting meeting : data.meetings) {
            String day = meeting.startTime.substring(0, 10);
            if (meeting.owner == user && meeting.state != 0 && !meeting.recordDeleted
                    && (isEmpty(from) || day.compareTo(from) >= 0) && (isEmpty(to) || day.compareTo(to) <= 0)) {
                meetings.add(meeting);
            }
        }
        meetings.sort(Comparator.comparing((ServerData.Meeting meeting) -> meeting.startTime).reversed());
        List<Object> res = new ArrayList<>();
        for (ServerData.Meeting meeting : page(meetings, form)) {
            res.add(map("id", meeting.id, "state", String.valueOf(meeting.state), "title", meeting.title,
                    "start_time", meeting.startTime, "duration", duration(meeting.duration)));
        }
        return ok(res);
    }

    /** 表单 meeting_id 指向的、自己的且未删除的会议记录 */
    private ServerData.Meeting record(Map<String, String> form) {
        ServerData.User user = server.user(form);
        ServerData.Meeting meeting = data.meetingById(form.get("meeting_id"));
        if (meeting == null || meeting.owner != user || meeting.state == 0 || meeting.recordDeleted) {
            throw new MeetingServer.Fail(404, "会议记录不存在");
        }
        return meeting;
    }

    private Map<String, Object> orderList(Map<String, String> form) {
        ServerData.User user = server.user(form);
        List<ServerData.Order> orders = new ArrayList<>();
        for (ServerData.Order order : data.orders) {
            if (order.user == user) {
                orders.add(0, order);
            }
        }
        List<Object> res = new ArrayList<>();
        for (ServerData.Order order : page(orders, form)) {
            List<Object> items = new ArrayList<>();
            for (ServerData.OrderItem item : order.items) {
                items.add(map("title", item.title, "price", money(item.price), "num", "×" + item.count,
                        "subtotal", money(item.price * item.count), "time", "有效期至 " + item.expires));
            }
            res.add(map("order_num", order.number, "paystatus", "未支付", "list", items));
        }
        return ok(res);
    }

    /** 消息通知，新的在前；发出的这一页随即记为已读 */
    private Map<String, Object> msgNotice(Map<String, String> form) {
        ServerData.User user = server.user(form);
        List<ServerData.Notice> notices = new ArrayList<>();
        for (ServerData.Notice notice : data.notices) {
            if (notice.user == user) {
                notices.add(0, notice);
            }
        }
        List<Object> res = new ArrayList<>();
        for (ServerData.Notice notice : page(notices, form)) {
            res.add(map("status", notice.read ? "1" : "0", "title", notice.title, "time", notice.time,
                    "content", notice.content));
            notice.read = true;
        }
        return ok(res);
    }

    /** 邀请内容：按会议号找应用里创建的会议 */
    private Map<String, Object> meetingShare(Map<String, String> form) {
        ServerData.Meeting meeting = data.meetingByNumber(form.get("meeting_number"));
        if (meeting == null) {
            throw new MeetingServer.Fail(404, "会议不存在");
        }
        // 入会方式与预约后分享的相同
        Map<String, Object> res = ScheduleApi.share(meeting);
        res.putAll(map("name", meeting.owner.name, "title", meeting.title, "time", meeting.startTime.substring(0, 16),
                "password", meeting.password));
        return ok(res);
    }

    /** 分钟数写成“X小时Y分钟” */
    private static String duration(int minutes) {
        String rest = minutes % 60 == 0 && minutes >= 60 ? "" : minutes % 60 + "分钟";
        return minutes >= 60 ? minutes / 60 + "小时" + rest : rest;
    }

    private static String money(int cents) {
        return String.format(Locale.CHINA, "¥%d.%02d", cents / 100, cents % 100);
    }

    /** latest 是否比 version 新（按点分的数字逐段比较） */
    private static boolean newer(String latest, String version) {
        String[] a = latest.split("\\."), b = version.split("\\.");
        try {
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
                if (x != y) {
                    return x > y;
                }
            }
        } catch (NumberFormatException e) {
            throw new MeetingServer.Fail(400, "版本号格式不正确");
        }
        return false;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** 本服务的地址，主机取自请求（应用访问本服务所用的地址） */
    private static String base(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
    }

    /** GET /files/&lt;name&gt;：上传的图片 */
    static void serveFile(ServerData data, HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        send(exchange, data.files.get(name), URLConnection.guessContentTypeFromName(name));
    }

    /** GET /download/...：最新版本的安装包 */
    static void serveApk(ServerData data, HttpExchange exchange) throws IOException {
        send(exchange, data.apkFile == null ? null : Files.readAllBytes(data.apkFile.toPath()),
                "application/vnd.android.package-archive");
    }

    /** 文件内容，没有时 404 */
    private static void send(HttpExchange exchange, byte[] bytes, String type) throws IOException {
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
