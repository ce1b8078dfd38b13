/*
 * Each constructor call registers its handlers with the given MeetingServer, and every handler
 * takes the request form and either answers through MeetingServer.ok/answer or throws
 * MeetingServer.Fail with a status and message. Shared state sits in server.data(): image codes
 * keyed by device id, SMS codes keyed by phone, and resetPhones. An SMS code is removed only when
 * it matches, so a correct code works once. checkCode adds the phone to resetPhones and changePwd
 * removes it, so each reset needs its own checkCode first. A missing required field or a
 * non-numeric image size fails with 400, and a meeting with a non-empty password counts as locked
 * for checkMeetPwd (sub_code 100009) and meetJoin.
 */
package com.gardetor.suihui.server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the meeting server: the calls of one area (账号：图片验证码、短信验证码、注册、找回与修改密码、退出登录；不登录入会的 checkMeetPwd、meetJoin).
 * The SMS gateway is stood in for by the console: sendCode prints the code there (and keeps it in ServerData.smsCodes).
 */
class AccountApi {
    /** 图片验证码用的字符（去掉易混的 0、O、1、I） */
    private static final String CODE_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";

    static {
        // 只在内存里画图，不需要显示器
        System.setProperty("java.awt.headless", "true");
    }

    private final MeetingServer server;
    private final SecureRandom random = new SecureRandom();

    AccountApi(MeetingServer server) {
        this.server = server;
        server.handle("getImgCode", (form, exchange) -> imgCode(form));
        server.handle("sendCode", (form, exchange) -> sendCode(form));
        server.handle("register", (form, exchange) -> register(form));
        server.handle("checkCode", (form, exchange) -> checkCode(form));
        server.handle("changePwd", (form, exchange) -> changePwd(form));
        server.handle("modifyPwd", (form, exchange) -> modifyPwd(form));
        server.handle("logout", (form, exchange) -> {
            // 结束登录会话：登录令牌作废，下次登录重新发放
            server.user(form).token = null;
            return MeetingServer.ok(null);
        });
        server.handle("checkMeetPwd", (form, exchange) ->
                MeetingServer.answer(200, "成功", locked(meeting(form)) ? 100009 : 0, null));
        server.handle("meetJoin", (form, exchange) -> meetJoin(form));
    }

    /** 图片验证码：为该设备记下新码，画成 PNG 以 base64 返回 */
    private Map<String, Object> imgCode(Map<String, String> form) {
        String device = required(form, "device_id");
        StringBuilder code = new StringBuilder();
        for (int i = number(form, "code_len", 4); i > 0; i--) {
            code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        server.data().imgCodes.put(device, code.toString());
        return MeetingServer.ok(MeetingServer.map("base64", draw(code.toString(), form)));
    }

    /** 按表单的宽、高、字号（pixel）、干扰线数与干扰点数画验证码 */
    private String draw(String code, Map<String, String> form) {
        int width = number(form, "width", 100);
        int height = number(form, "height", 32);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, number(form, "pixel", 20)));
        int step = width / (code.length() + 1);
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            g.drawString(code.substring(i, i + 1), step / 2 + step * i, height * 3 / 4);
        }
        for (int i = number(form, "line_num", 1); i > 0; i--) {
            g.drawLine(0, random.nextInt(height), width, random.nextInt(height));
        }
        for (int i = number(form, "interference", 5); i > 0; i--) {
            g.fillOval(random.nextInt(width), random.nextInt(height), 3, 3);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** 短信验证码：type "1" 注册（手机号须未注册），"2" 找回密码（须已注册）；先核对该设备的图片验证码 */
    private Map<String, Object> sendCode(Map<String, String> form) {
        String tel = required(form, "tel");
        String imgCode = server.data().imgCodes.get(required(form, "device_id"));
        if (imgCode == null || !imgCode.equalsIgnoreCase(form.get("code"))) {
            throw new MeetingServer.Fail(400, "图片验证码错误");
        }
        boolean registered = server.data().userByTel(tel) != null;
        if ("1".equals(form.get("type")) && registered) {
            throw new MeetingServer.Fail(409, "该手机号已注册");
        }
        if ("2".equals(form.get("type")) && !registered) {
            throw new MeetingServer.Fail(404, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        server.data().smsCodes.put(tel, code);
        System.out.println("[短信] 发往 " + tel + " 的验证码：" + code);
        return MeetingServer.ok(MeetingServer.map("msg", "验证码已发送"));
    }

    /** 注册：核对短信验证码，手机号不能已注册 */
    private Map<String, Object> register(Map<String, String> form) {
        String tel = required(form, "tel");
        if (server.data().userByTel(tel) != null) {
            throw new MeetingServer.Fail(409, "该手机号已注册");
        }
        checkSmsCode(tel, form.get("code"));
        server.data().addUser(tel, required(form, "password"), tel);
        return MeetingServer.ok(MeetingServer.map("msg", "注册成功"));
    }

    /** 找回密码第一步：核对短信验证码，通过后该手机号可以重设密码一次 */
    private Map<String, Object> checkCode(Map<String, String> form) {
        String phone = required(form, "phone");
        checkSmsCode(phone, form.get("code"));
        server.data().resetPhones.add(phone);
        return MeetingServer.ok(null);
    }

    /** 找回密码第二步：只对通过 checkCode 的手机号设新密码 */
    private Map<String, Object> changePwd(Map<String, String> form) {
        String phone = required(form, "phone");
        ServerData.User user = server.data().userByTel(phone);
        if (user == null || !server.data().resetPhones.remove(phone)) {
            throw new MeetingServer.Fail(403, "请先验证短信验证码");
        }
        user.password = required(form, "new_pass");
        return MeetingServer.ok("密码已重置，请重新登录");
    }

    /** 登录后修改密码：核对原密码，两次新密码须一致 */
    private Map<String, Object> modifyPwd(Map<String, String> form) {
        ServerData.User user = server.user(form);
        if (!user.password.equals(form.get("original_password"))) {
            throw new MeetingServer.Fail(400, "原密码错误");
        }
        String password = required(form, "new_password");
        if (!password.equals(form.get("confirm_password"))) {
            throw new MeetingServer.Fail(400, "两次输入的新密码不一致");
        }
        user.password = password;
        return MeetingServer.ok("密码修改成功");
    }

    /** 不登录入会：核对会议号和会议密码；未开始时 sub_code 100008 并给出会议说明与主持人 */
    private Map<String, Object> meetJoin(Map<String, String> form) {
        ServerData.Meeting meeting = meeting(form);
        if (locked(meeting) && !meeting.password.equals(form.get("password"))) {
            throw new MeetingServer.Fail(403, "会议密码错误");
        }
        if (meeting.state == 2) {
            throw new MeetingServer.Fail(410, "会议已结束");
        }
        if (meeting.state == 0) {
            return MeetingServer.answer(200, "会议未开始", 100008, MeetingServer.map(
                    "content", "会议“" + meeting.title + "”尚未开始，开始时间：" + meeting.startTime,
                    "creator", "主持人：" + meeting.owner.name));
        }
        return MeetingServer.ok(null);
    }

    /** 表单 meeting_number 对应的会议，没有时失败 404 */
    private ServerData.Meeting meeting(Map<String, String> form) {
        ServerData.Meeting meeting = server.data().meetingByNumber(form.get("meeting_number"));
        if (meeting == null) {
            throw new MeetingServer.Fail(404, "会议不存在，请检查会议号");
        }
        return meeting;
    }

    private static boolean locked(ServerData.Meeting meeting) {
        return meeting.password != null && !meeting.password.isEmpty();
    }

    /** 核对并用掉该手机号的短信验证码 */
    private void checkSmsCode(String tel, String code) {
        if (code == null || !server.data().smsCodes.remove(tel, code)) {
            throw new MeetingServer.Fail(400, "短信验证码错误");
        }
    }

    private static String required(Map<String, String> form, String name) {
        String value = form.get(name);
        if (value == null || value.isEmpty()) {
            throw new MeetingServer.Fail(400, "缺少参数 " + name);
        }
        return value;
    }

    private static int number(Map<String, String> form, String name, int def) {
        try {
            return form.containsKey(name) ? Integer.parseInt(form.get(name)) : def;
        } catch (NumberFormatException e) {
            throw new MeetingServer.Fail(400, "参数 " + name + " 不是数字");
        }
    }
}
