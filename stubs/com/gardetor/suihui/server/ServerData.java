package com.gardetor.suihui.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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
        public int id;
        public String tel;
        public String password;
        public String name;
        /** 登录后才有，null 表示未登录 */
        public String token;
        public int userType = 1;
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
    }

    public final List<User> users = new CopyOnWriteArrayList<>();
    public final List<Meeting> meetings = new CopyOnWriteArrayList<>();

    public ServerData() {
        User user = addUser("13800000000", "abc123456", "测试用户");
        user.sex = "1";
        user.describe = "你好，我是测试用户";
        user.provinces = new Area("110000", "北京市");
        user.city = new Area("110100", "北京市");
        user.town = new Area("110101", "东城区");
        user.email = "test@example.com";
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
        meeting.id = String.valueOf(meetings.size() + 1);
        meeting.number = String.valueOf(800000000L + meetings.size() + 1);
        meeting.owner = owner;
        meeting.title = title;
        meeting.startTime = startTime;
        meeting.duration = duration;
        meeting.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        meetings.add(meeting);
        return meeting;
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
