package com.gardetor.suihui.server;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the meeting server's storage: the in-memory data of MeetingServer (users and meetings).
 * Seeded with one account: 13800000000 / abc123456 (测试用户).
 */
public class ServerData {

    /** 地区（省、市、区），JSON {id,name} */
    public static class Area {
        public String id;
        public String name;

        public Area(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** 用户：账号、登录令牌、用户类型（checkUserType：1 有公司会议资源，2 尚未绑定公司）与个人资料 */
    public static class User {
        /** 企业绑定状态：未绑定、申请中、已绑定、试用中 */
        public static final int BIND_NONE = 0, BIND_APPLIED = 1, BIND_BOUND = 2, BIND_TRIAL = 3;
        public int id;
        public String tel;
        public String password;
        public String name;
        /** 登录后才有，null 表示未登录 */
        public String token;
        /** 随企业绑定而变（bind） */
        public int userType = 2;
        /** 申请或绑定的企业（未绑定时为 null）与绑定状态 BIND_* */
        public Company company;
        public int binding = BIND_NONE;
        /** 绑定生效的时间（"yyyy-MM-dd HH:mm:ss"），即会议资源的使用起始时间 */
        public String boundTime = "";
        /** 最近一次心跳的 count（毫秒），0 表示尚未上线 */
        public volatile long heartbeat;
        public String headimgurl = "";
        /** "0"、"1"、"2" */
        public String sex = "0";
        public String describe = "";
        public Area provinces = new Area("", "");
        public Area city = new Area("", "");
        public Area town = new Area("", "");
        public String companyInformation = "";
        public String section = "";
        public String email = "";

        /** 已绑定的企业，未绑定时为 null */
        public Company boundCompany() {
            return binding == BIND_BOUND ? company : null;
        }
    }

    /**
     * 会议：会议号、主持人、时间（"yyyy-MM-dd HH:mm:ss"，时长按分钟）、重复、选项（表单原值，如 h323、cmr、recored、live、
     * tel_meeting、webinar、is_fixed_meeting、advance、room_num）、状态与在会人员
     */
    public static class Meeting {
        public String id;
        public String number;
        public User owner;
        public String title;
        public String password = "";
        public String startTime;
        public int duration;
        /** "0" 不重复，"1".."4" 重复方式 */
        public String loop = "0";
        public String loopEndDate = "";
        public final Map<String, String> options = new HashMap<>();
        public String createTime;
        /** 0 未开始，1 进行中，2 已结束 */
        public int state;
        /** 在会人员：socket 上报的 userId 到名字 */
        public final Map<String, String> attendees = new ConcurrentHashMap<>();
        /** 主持人已从会议记录里删除（meetingDel） */
        public boolean recordDeleted;
    }

    /** 企业：企业码（绑定类型 "0"）、管理员电话、会议资源（名称与同时可用的方数）和开通的会议选项（meetingInfo 的标志名） */
    public static class Company {
        public String title;
        public String tel;
        public String code;
        public int places;
        public final List<String> sources = new CopyOnWriteArrayList<>();
        public final Set<String> services = ConcurrentHashMap.newKeySet();
    }

    public final List<User> users = new CopyOnWriteArrayList<>();
    public final List<Company> companies = new CopyOnWriteArrayList<>();
    /** 平台客服电话（isBinding 对未绑定的用户给出） */
    public String serviceTel = "400-800-1234";
    /** 链接入会（attendByUrl）下发给视频会议 SDK 的初始化参数 */
    public String sdkKey = MeetingServer.SDK_KEY;
    public String sdkSecret = MeetingServer.SDK_SECRET;
    public final List<Meeting> meetings = new CopyOnWriteArrayList<>();
    /** 建过的会议数（取消的会议从 meetings 移除，编号仍不重复） */
    private int meetingCount;
    /** 扫码登录请求：二维码的 idstr 到确认登录的用户手机号（尚未确认时为空串） */
    public final Map<String, String> signIns = new ConcurrentHashMap<>();
    /** 图片验证码：设备号（device_id）到验证码，getImgCode 每次重画 */
    public final Map<String, String> imgCodes = new ConcurrentHashMap<>();
    /** 短信验证码：手机号到验证码（sendCode 生成并打印在控制台，代替短信网关） */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** 找回密码时已通过 checkCode 的手机号，changePwd 用掉 */
    public final Set<String> resetPhones = ConcurrentHashMap.newKeySet();
    /** 上传的图片：文件名到内容，GET /files/文件名 取回 */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** 订单只是数据：应用里不能付款，订单都是未支付 */
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    public final List<Notice> notices = new CopyOnWriteArrayList<>();
    public final List<Feedback> feedbacks = new CopyOnWriteArrayList<>();
    /** 升级设置：最新版本、是否强制更新、更新内容与安装包（GET /download/ 提供，null 时没有安装包） */
    public String latestVersion = "1.0.0";
    public boolean forceUpdate;
    public final List<String> updateContent = new CopyOnWriteArrayList<>();
    public File apkFile;

    /** 订单：订单号、用户与明细 */
    public static class Order {
        public String number;
        public User user;
        public final List<OrderItem> items = new CopyOnWriteArrayList<>();
    }

    /** 订单明细：名称、单价（分）、数量与到期日 */
    public static class OrderItem {
        public final String title;
        public final int price;
        public final int count;
        public final String expires;

        public OrderItem(String title, int price, int count, String expires) {
            this.title = title;
            this.price = price;
            this.count = count;
            this.expires = expires;
        }
    }

    /** 消息通知：用户、标题、内容、时间（"yyyy-MM-dd HH:mm"）与是否已读 */
    public static class Notice {
        public User user;
        public String title;
        public String content;
        public String time;
        public boolean read;
    }

    /** 意见反馈 */
    public static class Feedback {
        public final User user;
        public final String title;
        public final String content;

        public Feedback(User user, String title, String content) {
            this.user = user;
            this.title = title;
            this.content = content;
        }
    }

    public ServerData() {
        User user = addUser("13800000000", "abc123456", "测试用户");
        user.sex = "1";
        user.describe = "你好，我是测试用户";
        user.provinces = new Area("110000", "北京市");
        user.city = new Area("110100", "北京市");
        user.town = new Area("110101", "东城区");
        user.email = "test@example.com";
        addOrder(user, new OrderItem("云会议室 25方（年付）", 360000, 1, "2026-12-31"),
                new OrderItem("电话入会 1000分钟", 10000, 2, "2026-12-31"));
        addNotice(user, "欢迎使用随会", "您可以在首页发起或加入会议，在个人中心管理资料与会议记录。");
        Company company = addCompany("随会科技有限公司", "010-88886666", "SH2024", 100);
        company.sources.add("云会议室 100方");
        company.services.addAll(Arrays.asList("h323", "recored_num", "cmr", "tel_meeting", "fixed_meeting_num", "live", "webinar"));
        bind(user, company, User.BIND_BOUND);
    }

    public synchronized Company addCompany(String title, String tel, String code, int places) {
        Company company = new Company();
        company.title = title;
        company.tel = tel;
        company.code = code;
        company.places = places;
        companies.add(company);
        return company;
    }

    public Company companyByCode(String code) {
        for (Company company : companies) {
            if (company.code.equals(code)) {
                return company;
            }
        }
        return null;
    }

    /** 改变用户的企业绑定；已绑定且企业有会议资源时用户类型为 1，否则为 2 */
    public synchronized void bind(User user, Company company, int binding) {
        user.company = company;
        user.binding = binding;
        user.boundTime = binding == User.BIND_BOUND ? MeetingServer.format(System.currentTimeMillis()) : "";
        user.userType = binding == User.BIND_BOUND && !company.sources.isEmpty() ? 1 : 2;
    }

    public synchronized User addUser(String tel, String password, String name) {
        User user = new User();
        user.id = users.size() + 1;
        user.tel = tel;
        user.password = password;
        user.name = name;
        users.add(user);
        return user;
    }

    /** 新建会议，编号与会议号自动分配 */
    public synchronized Meeting addMeeting(User owner, String title, String startTime, int duration) {
        Meeting meeting = new Meeting();
        meeting.id = String.valueOf(++meetingCount);
        meeting.number = String.valueOf(800000000L + meetingCount);
        meeting.owner = owner;
        meeting.title = title;
        meeting.startTime = startTime;
        meeting.duration = duration;
        meeting.createTime = MeetingServer.format(System.currentTimeMillis());
        meetings.add(meeting);
        return meeting;
    }

    /** 新建订单，订单号按日期与序号分配 */
    public synchronized Order addOrder(User user, OrderItem... items) {
        Order order = new Order();
        order.number = "SH" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date())
                + String.format(Locale.CHINA, "%04d", orders.size() + 1);
        order.user = user;
        order.items.addAll(Arrays.asList(items));
        orders.add(order);
        return order;
    }

    /** 给用户发一条未读通知 */
    public Notice addNotice(User user, String title, String content) {
        Notice notice = new Notice();
        notice.user = user;
        notice.title = title;
        notice.content = content;
        notice.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        notices.add(notice);
        return notice;
    }

    public Meeting meetingById(String id) {
        for (Meeting meeting : meetings) {
            if (meeting.id.equals(id)) {
                return meeting;
            }
        }
        return null;
    }

    public Meeting meetingByNumber(String number) {
        for (Meeting meeting : meetings) {
            if (meeting.number.equals(number)) {
                return meeting;
            }
        }
        return null;
    }

    /** 网页端生成登录二维码时登记的扫码登录请求，等手机确认（qrcodeLogin） */
    public void addSignIn(String idstr) {
        signIns.put(idstr, "");
    }

    public User userByTel(String tel) {
        for (User user : users) {
            if (user.tel.equals(tel)) {
                return user;
            }
        }
        return null;
    }

    /** 按登录令牌找用户，令牌为空或未知时返回 null */
    public User userByToken(String token) {
        for (User user : users) {
            if (user.token != null && user.token.equals(token)) {
                return user;
            }
        }
        return null;
    }

    /** 登录：沿用已有令牌（多次登录得到同一令牌），没有则新建 */
    public synchronized String login(User user) {
        if (user.token == null) {
            user.token = UUID.randomUUID().toString().replace("-", "");
        }
        return user.token;
    }
}
