package com.gardetor.suihui.server;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the meeting server's storage: the in-memory data of MeetingServer (users; meetings later).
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

    /** 用户：账号、登录令牌、用户类型（1 个人版，2 增强版）与个人资料 */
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

    public final List<User> users = new CopyOnWriteArrayList<>();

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
