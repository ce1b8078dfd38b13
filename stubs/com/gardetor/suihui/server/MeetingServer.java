package com.gardetor.suihui.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.gardetor.suihui.MyConstant;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the meeting service's server (the real one can't be had), for running and testing the app.
 * HTTP on 127.0.0.1:httpPort: each NetUtil call is a form POST to /api/&lt;NetUtil method name&gt; answered with
 * {"code","msg","sub_code","res"} JSON (code 200 = success; otherwise a Chinese msg); GET /agreement.html is the
 * service agreement. socket.io on 127.0.0.1:socketPort: the events of SocketNetUtil, answered by ack.
 * Data is kept in memory (ServerData).
 * Command line: MeetingServer [httpPort [socketPort]] (defaults 18080, 18081). Tests: start(...), data(), stop().
 */
public class MeetingServer {
    /** init 下发给视频会议 SDK 的初始化参数 */
    static final String SDK_KEY = "suihui_sdk_key";
    static final String SDK_SECRET = "suihui_sdk_secret";
    static final String SDK_DOMAIN = "localhost";

    /** 一个接口：取表单字段，返回应答信封（ok/answer），出错抛 Fail */
    interface Handler {
        Map<String, Object> handle(Map<String, String> form, HttpExchange exchange);
    }

    /** 接口失败：code 与 msg 写入应答信封 */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final ServerData data = new ServerData();
    /** 接口名（NetUtil 方法名，即 /api/ 之后的路径）到处理函数 */
    private final Map<String, Handler> handlers = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private HttpServer http;
    private SocketIOServer socket;

    private MeetingServer() {
        handlers.put("init", (form, exchange) -> ok(map("key", data.sdkKey, "secret", data.sdkSecret, "domain", SDK_DOMAIN,
                "agreement_url", agreementUrl(exchange))));
        handlers.put("login", (form, exchange) -> login(form));
        handlers.put("getUserInfo", (form, exchange) -> ok(profile(user(form))));
        new AccountApi(this);
        new MeetingApi(this);
        new ScheduleApi(this);
        new PersonalApi(this);
    }

    /** 登记一个接口（NetUtil 方法名） */
    void handle(String name, Handler handler) {
        handlers.put(name, handler);
    }

    /** 启动 HTTP 与 socket.io 服务 */
    public static MeetingServer start(int httpPort, int socketPort) throws IOException {
        MeetingServer server = new MeetingServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        server.http.createContext("/api/", server::serveApi);
        server.http.createContext("/files/", exchange -> PersonalApi.serveFile(server.data, exchange));
        server.http.createContext("/download/", exchange -> PersonalApi.serveApk(server.data, exchange));
        server.http.createContext("/agreement.html", exchange -> send(exchange, "text/html; charset=utf-8",
                "<html><head><meta charset=\"utf-8\"><title>服务协议</title></head><body><h1>随会服务协议</h1>"
                        + "<p>使用随会即表示您同意本协议。我们仅为提供会议服务使用您的账号与会议信息，不会向第三方提供。</p>"
                        + "</body></html>"));
        server.http.setExecutor(server.executor);
        server.http.start();
        server.startSocket(socketPort);
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        socket.stop();
    }

    /** 内存数据，供测试查看和准备 */
    public ServerData data() {
        return data;
    }

    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 18081;
        start(httpPort, socketPort);
        System.out.println("Meeting server: HTTP http://127.0.0.1:" + httpPort + "/api/, socket.io http://127.0.0.1:"
                + socketPort);
    }

    // ------------------------------------------------------------------ 接口

    /** 登录：表单的 token 是带 account、password 声明的 JWT */
    private Map<String, Object> login(Map<String, String> form) {
        Map<?, ?> claims = claims(form.get("token"));
        ServerData.User user = data.userByTel(claims == null ? null : (String) claims.get("account"));
        if (user == null) {
            throw new Fail(404, "该手机号未注册");
        }
        if (!user.password.equals(claims.get("password"))) {
            throw new Fail(401, "密码错误");
        }
        return ok(map("token", data.login(user), "name", user.name));
    }

    /** JWT（header.payload.signature，base64url）的声明，不是 JWT 时为 null */
    private Map<?, ?> claims(String jwt) {
        String[] parts = jwt == null ? new String[0] : jwt.split("\\.");
        try {
            return parts.length < 2 ? null : gson.fromJson(new String(Base64.getUrlDecoder().decode(parts[1]),
                    StandardCharsets.UTF_8), Map.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 按 JWT 里的账号和密码找用户，对不上时为 null */
    ServerData.User userByJwt(String jwt) {
        Map<?, ?> claims = claims(jwt);
        ServerData.User user = data.userByTel(claims == null ? null : (String) claims.get("account"));
        return user != null && user.password.equals(claims.get("password")) ? user : null;
    }

    /** 服务协议页的地址，主机取自请求（应用访问本服务所用的地址） */
    private static String agreementUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort()) + "/agreement.html";
    }

    /** 个人资料（PersonalCenterResponse.res） */
    private static Map<String, Object> profile(ServerData.User user) {
        return map("name", user.name, "headimgurl", user.headimgurl, "sex", user.sex, "describe", user.describe,
                "provinces", user.provinces, "city", user.city, "town", user.town,
                "company_information", user.companyInformation, "section", user.section, "email", user.email);
    }

    /** 按表单里的 token（JWT）找到登录用户，找不到时失败 401 */
    ServerData.User user(Map<String, String> form) {
        ServerData.User user = userByJwt(form.get("token"));
        if (user == null) {
            throw new Fail(401, "登录已失效，请重新登录");
        }
        return user;
    }

    // ------------------------------------------------------------------ HTTP

    private void serveApi(HttpExchange exchange) throws IOException {
        Map<String, Object> answer;
        try {
            // appUploadImg 以 multipart 提交，其余都是 x-www-form-urlencoded
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = type != null && type.startsWith("multipart/form-data")
                    ? parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()))
                    : parseForm(new String(body, StandardCharsets.UTF_8));
            Handler handler = handlers.get(exchange.getRequestURI().getPath().substring("/api/".length()));
            if (handler == null) {
                throw new Fail(404, "接口不存在");
            }
            if (!MyConstant.NET_PARAMS_KEY_VALUE.equals(form.get("key"))
                    || !MyConstant.NET_PARAMS_SECRET_VALUE.equals(form.get("secret"))) {
                throw new Fail(401, "应用密钥错误");
            }
            answer = handler.handle(form, exchange);
        } catch (Fail fail) {
            answer = answer(fail.code, fail.getMessage(), 0, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = answer(500, "服务器内部错误", 0, null);
        }
        send(exchange, "application/json; charset=utf-8", gson.toJson(answer));
    }

    /**
     * multipart/form-data 的各部分放进表单；文件部分的内容按 ISO-8859-1 成为字符串（一字节一字符，getBytes 可原样还原），
     * 文件名在 "&lt;部分名&gt;.filename"
     */
    private static Map<String, String> parseMultipart(byte[] body, String boundary) {
        Map<String, String> form = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            // 内容到下一分隔线前的 \r\n 为止
            String value = part.substring(headerEnd + 4, part.length() - 2);
            Matcher file = Pattern.compile("; filename=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
            if (file.find()) {
                form.put(name.group(1) + ".filename", utf8(file.group(1)));
                form.put(name.group(1), value);
            } else {
                form.put(name.group(1), utf8(value));
            }
        }
        return form;
    }

    /** 按 ISO-8859-1 读出的 UTF-8 文字 */
    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** 应答信封 {"code","msg","sub_code","res"}，res 为 null 时不输出 */
    static Map<String, Object> answer(int code, String msg, int subCode, Object res) {
        return map("code", code, "msg", msg, "sub_code", subCode, "res", res);
    }

    static Map<String, Object> ok(Object res) {
        return answer(200, "成功", 0, res);
    }

    /** "yyyy-MM-dd HH:mm:ss" 的毫秒数（宽松解析，"9:00:00" 也可） */
    static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new Fail(400, "时间格式错误");
        }
    }

    static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(time);
    }

    /** 第 page 页（从 1 起，每页 pagenum 条） */
    static <T> List<T> page(List<T> list, Map<String, String> form) {
        int page, size;
        try {
            page = Integer.parseInt(form.get("page"));
            size = Integer.parseInt(form.get("pagenum"));
        } catch (NumberFormatException e) {
            throw new Fail(400, "分页参数不正确");
        }
        if (page < 1 || size < 1) {
            throw new Fail(400, "分页参数不正确");
        }
        int from = Math.min((page - 1) * size, list.size());
        return list.subList(from, Math.min(from + size, list.size()));
    }

    /** 按键、值依次排列构造有序 Map */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // ------------------------------------------------------------------ socket.io

    /**
     * SocketNetUtil 的事件，都以 ack 应答 {code,msg,...}。verificationEvent 按 token（JWT）认出用户并记在连接上，
     * 心跳记下用户最近一次的 count；会议事件 joinMeetingEvent / openMeetingEvent / quitMeetingEvent 按 userId（登录令牌）认人。
     */
    private void startSocket(int socketPort) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(socketPort);
        // 测试接连启停：刚关闭的连接（TIME_WAIT）不妨碍再次监听该端口
        config.getSocketConfig().setReuseAddress(true);
        socket = new SocketIOServer(config);
        socket.addEventListener("verificationEvent", Map.class, (client, payload, ack) -> {
            ServerData.User user = userByJwt((String) payload.get("token"));
            if (user == null) {
                ack.sendAckData(map("code", 401, "msg", "身份验证失败，请重新登录"));
            } else {
                client.set("user", user);
                ack.sendAckData(map("code", 200, "msg", "验证成功"));
            }
        });
        // 心跳：原样返回 count（毫秒时间戳，long），应用据此判断连接是否过期
        socket.addEventListener("heartHeatPongEvent", Map.class, (client, payload, ack) -> {
            Object count = payload.get("count");
            if (!client.has("user")) {
                ack.sendAckData(map("code", 401, "msg", "未通过身份验证"));
            } else if (!(count instanceof Number)) {
                ack.sendAckData(map("code", 400, "msg", "缺少 count"));
            } else {
                ((ServerData.User) client.get("user")).heartbeat = ((Number) count).longValue();
                ack.sendAckData(map("code", 200, "msg", "成功", "count", ((Number) count).longValue()));
            }
        });
        // 会议在场：入会、开会、退会，记在会议的 attendees 上（MeetingApi.presence）
        for (String event : new String[]{"joinMeetingEvent", "openMeetingEvent", "quitMeetingEvent"}) {
            socket.addEventListener(event, Map.class, (client, payload, ack) ->
                    ack.sendAckData(MeetingApi.presence(data, event, payload)));
        }
        socket.start();
    }
}
