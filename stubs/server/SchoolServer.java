/*
 * Stand-in for the school server and the file host, which can't be had here: one plain program on
 * the JDK's HTTP server. State lives in memory, seeded at start from seed.json (the class tree with
 * its students and their app use, teachers with their notices, the feedback options, the newest
 * version); every answer is computed from that state and the request. The SMS gateway is stood in
 * for by a log line with the phone and the code.
 *
 * java -cp gson.jar SchoolServer.java seed.json keystore.p12 password [httpsPort httpPort]
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SchoolServer {
    static final int PAGE = 10;
    static final long DAY = 24L * 3600 * 1000;
    static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd");
    static final Gson GSON = new Gson();
    static final SecureRandom RANDOM = new SecureRandom();

    static class Klass {
        int id;
        String name, school;
        List<Student> students = new ArrayList<>();
    }

    static class Student {
        int id;
        String name;
        Klass klass;
        Map<String, int[]> apps = new LinkedHashMap<>();
    }

    static class Teacher {
        int uid;
        String phone, name, avatar, token;
        Map<Integer, String> duties = new LinkedHashMap<>();
    }

    static class Notice {
        int id, teacherUid;
        Klass klass;
        String title, content, classesName;
        long time;
        List<Student> recipients;
        Map<Student, Long> reads = new HashMap<>();
    }

    static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final long start = System.currentTimeMillis();
    final JsonObject seed;
    final JsonArray tree = new JsonArray();
    final Map<Integer, Klass> classes = new LinkedHashMap<>();
    final Map<Integer, Student> students = new LinkedHashMap<>();
    final Map<String, Teacher> teachers = new LinkedHashMap<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    SchoolServer(JsonObject seed) throws IOException {
        this.seed = seed;
        for (JsonElement province : seed.getAsJsonArray("tree")) {
            JsonObject served = province.deepCopy().getAsJsonObject();
            for (JsonElement city : served.getAsJsonArray("city")) {
                for (JsonElement district : city.getAsJsonObject().getAsJsonArray("district")) {
                    for (JsonElement school : district.getAsJsonObject().getAsJsonArray("school")) {
                        for (JsonElement c : school.getAsJsonObject().getAsJsonArray("classes")) {
                            Klass klass = new Klass();
                            klass.id = c.getAsJsonObject().get("id").getAsInt();
                            klass.name = c.getAsJsonObject().get("classes").getAsString();
                            klass.school = school.getAsJsonObject().get("school").getAsString();
                            classes.put(klass.id, klass);
                            for (JsonElement s : c.getAsJsonObject().remove("students").getAsJsonArray()) {
                                Student student = new Student();
                                student.id = 1000 + students.size() + 1;
                                student.name = s.getAsJsonObject().get("name").getAsString();
                                student.klass = klass;
                                s.getAsJsonObject().getAsJsonObject("apps").entrySet()
                                        .forEach(e -> student.apps.put(e.getKey(), GSON.fromJson(e.getValue(), int[].class)));
                                klass.students.add(student);
                                students.put(student.id, student);
                            }
                        }
                    }
                }
            }
            tree.add(served);
        }
        for (JsonElement t : seed.getAsJsonArray("teachers")) {
            JsonObject o = t.getAsJsonObject();
            Teacher teacher = teacher(o.get("phone").getAsString());
            teacher.name = o.get("name").getAsString();
            teacher.avatar = o.get("avatar").getAsString();
            files.put(teacher.avatar.replaceFirst("^https?://[^/]+", ""), avatarPng(teacher.uid));
            o.getAsJsonObject("classes").entrySet().forEach(e -> teacher.duties.put(Integer.parseInt(e.getKey()), e.getValue().getAsString()));
            for (JsonElement n : o.getAsJsonArray("notices")) {
                JsonObject no = n.getAsJsonObject();
                Klass klass = classes.get(no.get("classesId").getAsInt());
                Notice notice = notice(teacher, klass, klass.students, no.get("title").getAsString(), no.get("content").getAsString(), klass.school + klass.name);
                notice.time = start - no.get("daysAgo").getAsLong() * DAY;
                for (JsonElement reader : no.getAsJsonArray("readBy")) {
                    klass.students.stream().filter(s -> s.name.equals(reader.getAsString())).forEach(s -> notice.reads.put(s, notice.time + 3600_000));
                }
            }
        }
        // The apk path holds a line of text, not a zip-format Android package, so a client that
        // downloads it gets nothing it can install.
        files.put("/apk/app.apk", ("stand-in apk of version " + seed.getAsJsonObject("newestVersion").get("name").getAsString()).getBytes(StandardCharsets.UTF_8));
        files.put("/privacy_policy.html", ("<html><head><title>用户协议和隐私政策</title></head><body><h1>用户协议和隐私政策</h1>"
                + "<p>本应用只收集提供服务所需的设备信息和操作日志。</p>"
                + "<button onclick=\"Android.shareh5()\">我知道了</button></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static byte[] avatarPng(int uid) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.getHSBColor(uid * 0.17f, 0.6f, 0.8f));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    Teacher teacher(String phone) {
        return teachers.computeIfAbsent(phone, p -> {
            Teacher teacher = new Teacher();
            teacher.uid = 10000 + teachers.size() + 1;
            teacher.phone = p;
            return teacher;
        });
    }

    Notice notice(Teacher teacher, Klass klass, List<Student> recipients, String title, String content, String classesName) {
        Notice notice = new Notice();
        notice.id = notices.size() + 1;
        notice.teacherUid = teacher.uid;
        notice.klass = klass;
        notice.recipients = new ArrayList<>(recipients);
        notice.title = title;
        notice.content = content;
        notice.classesName = classesName;
        notice.time = System.currentTimeMillis();
        notices.add(notice);
        return notice;
    }

    // ---- the API ----

    Object answer(String method, String path, Map<String, String> query, JsonObject body, String auth) throws Fail {
        if (path.startsWith("/usr/loginVerifyCode/")) {
            String phone = path.substring("/usr/loginVerifyCode/".length());
            if (!phone.matches("\\d{11}")) {
                throw new Fail(1, "手机号格式不正确");
            }
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            codes.put(phone, code);
            System.out.println("SMS to " + phone + ": verify code " + code);
            return null;
        }
        switch (path) {
            case "/usr/login": {
                String phone = str(body, "phoneNumber");
                String code = str(body, "verifyCode");
                if (code.isEmpty() || !code.equals(codes.get(phone))) {
                    throw new Fail(1, "验证码错误");
                }
                codes.remove(phone);
                Teacher teacher = teacher(phone);
                teacher.token = UUID.randomUUID().toString().replace("-", "");
                return map("token", teacher.token, "me", map("avatar", teacher.avatar, "name", teacher.name));
            }
            case "/feedback/config/0": {
                JsonObject config = seed.getAsJsonObject("feedback");
                List<Object> options = new ArrayList<>();
                for (JsonElement option : config.getAsJsonArray("options")) {
                    options.add(map("id", options.size() + 1, "title", option.getAsString(), "isCheck", 0));
                }
                return map("config", map("textMin", config.get("textMin"), "textMax", config.get("textMax")), "checkBox", options);
            }
            case "/device/version/check": {
                JsonObject newest = seed.getAsJsonObject("newestVersion");
                int version = Integer.parseInt(query.getOrDefault("versionNumber", "0"));
                boolean update = version < newest.get("versionCode").getAsInt();
                return map("update", update, "force", update && newest.get("force").getAsBoolean(), "updateInfo",
                        map("name", newest.get("name").getAsString(), "downloadUrl", "http://resources.vendor.example/apk/app.apk", "description", newest.get("description")));
            }
        }
        Teacher me = teachers.values().stream().filter(t -> t.token != null && ("Bearer " + t.token).equals(auth)).findFirst()
                .orElseThrow(() -> new Fail(401, "登录已失效，请重新登录"));
        switch (path) {
            case "/usr/info":
                return map("me", map("uid", me.uid, "name", me.name, "avatar", me.avatar), "teacherClasses", boundClasses(me));
            case "/usr/infoEdit":
                me.name = str(body, "name");
                me.avatar = str(body, "avatar");
                return null;
            case "/usr/classes":
                return tree;
            case "/usr/bindTeacherClasses": {
                Klass klass = klass(body, "classesId");
                if (me.duties.containsKey(klass.id)) {
                    throw new Fail(1, "已绑定" + klass.name);
                }
                me.duties.put(klass.id, str(body, "teacherDuty"));
                return klass.name;
            }
            case "/usr/teacherClassesList":
                return boundClasses(me);
            case "/usr/teacherClassesListScreen": {
                Map<String, List<Object>> bySchool = new LinkedHashMap<>();
                me.duties.keySet().forEach(id -> bySchool.computeIfAbsent(classes.get(id).school, s -> new ArrayList<>())
                        .add(map("id", id, "classes", classes.get(id).name)));
                return bySchool.entrySet().stream().map(e -> map("school", e.getKey(), "classes", e.getValue())).collect(Collectors.toList());
            }
            case "/usr/unbindTeacherClasses": {
                Klass klass = bound(me, klass(body, "classesId"));
                me.duties.remove(klass.id);
                return klass.name;
            }
            case "/usr/myStudentList":
                return me.duties.keySet().stream().map(classes::get).map(k -> map("classes", map("id", k.id, "classes", k.name),
                        "student", k.students.stream().map(s -> map("studentId", s.id, "classesId", k.id, "name", s.name)).collect(Collectors.toList())))
                        .collect(Collectors.toList());
            case "/usr/unbindMyStudent": {
                Klass klass = bound(me, klass(body, "classesId"));
                Student student = student(body, "studentId");
                if (student.klass != klass) {
                    throw new Fail(1, student.name + "不在" + klass.name);
                }
                klass.students.remove(student);
                student.klass = null;
                return student.name;
            }
            case "/notice/teacher": {
                List<Notice> mine = notices.stream().filter(n -> n.teacherUid == me.uid)
                        .sorted((a, b) -> Long.compare(b.time, a.time)).collect(Collectors.toList());
                return page(mine, body).stream()
                        .map(n -> map("id", n.id, "title", n.title, "content", n.content, "classesName", n.classesName, "createTime", TIME.format(new Date(n.time))))
                        .collect(Collectors.toList());
            }
            case "/notice/addClasses":
            case "/notice/addSingle": {
                Klass klass = bound(me, klass(body, "classesId"));
                String title = str(body, "title"), content = str(body, "content");
                if (title.isEmpty() || content.isEmpty()) {
                    throw new Fail(1, "请填写标题和内容");
                }
                if (path.endsWith("addClasses")) {
                    notice(me, klass, klass.students, title, content, klass.school + klass.name);
                    return klass.name;
                }
                Student student = student(body, "studentId");
                if (student.klass != klass) {
                    throw new Fail(1, student.name + "不在" + klass.name);
                }
                notice(me, klass, List.of(student), title, content, klass.name + " " + student.name);
                return student.name;
            }
            case "/notice/operator": {
                // del 1 removes the notice from the teacher's list only; del 2 withdraws it from
                // the students too. Both leave the teacher's list without it.
                Notice notice = myNotice(me, body, "id");
                int del = integer(body, "del");
                if (del != 1 && del != 2) {
                    throw new Fail(1, "未知的删除方式");
                }
                notice.teacherUid = 0;
                if (del == 2) {
                    notice.recipients.clear();
                }
                return null;
            }
            case "/notice/statistics": {
                Notice notice = myNotice(me, body, "noticeId");
                List<Object> read = new ArrayList<>(), unread = new ArrayList<>();
                for (Student s : notice.recipients) {
                    Long at = notice.reads.get(s);
                    (at == null ? unread : read).add(map("readTime", at == null ? "" : TIME.format(new Date(at)), "student", map("name", s.name)));
                }
                return map("readList", read, "unReadList", unread);
            }
            case "/feedback/record": {
                JsonObject config = seed.getAsJsonObject("feedback");
                String advice = str(body, "advice");
                if (advice.length() < config.get("textMin").getAsInt() || advice.length() > config.get("textMax").getAsInt()) {
                    throw new Fail(1, "反馈内容需在" + config.get("textMin") + "到" + config.get("textMax") + "字之间");
                }
                JsonObject record = body.deepCopy();
                record.addProperty("uid", me.uid);
                feedback.add(record);
                System.out.println("feedback: " + record);
                return "感谢您的反馈";
            }
            case "/device/app/online": {
                Student student = visible(me, students.get(parseInt(query.get("uid"))));
                int day = dayIndex(query.get("date"));
                JsonObject names = seed.getAsJsonObject("appNames");
                return student.apps.entrySet().stream().filter(e -> e.getValue()[day] > 0)
                        .map(e -> map("package", e.getKey(), "name", names.get(e.getKey()).getAsString(), "timeSecond", e.getValue()[day] * 60_000L))
                        .collect(Collectors.toList());
            }
            case "/device/app/record": {
                Student student = visible(me, students.get(parseInt(str(body, "uid"))));
                int day = dayIndex(str(body, "day"));
                int[] minutes = student.apps.get(str(body, "packageName"));
                List<Object> sessions = new ArrayList<>();
                long begin = midnight(day) + 8 * 3600_000L;
                // A day's minutes of an app are split into uses of at most 15 minutes, an hour apart from 8:00.
                for (int left = minutes == null ? 0 : minutes[day]; left > 0; left -= 15, begin += 3600_000L) {
                    int length = Math.min(15, left);
                    sessions.add(map("beginTime", TIME.format(new Date(begin)), "endTime", TIME.format(new Date(begin + length * 60_000L)), "durationSeconds", length * 60));
                }
                return page(sessions, body);
            }
            case "/device/app/installCount": {
                Klass klass = bound(me, klass(body, "classesId"));
                Map<String, Integer> counts = new LinkedHashMap<>();
                JsonObject names = seed.getAsJsonObject("appNames");
                klass.students.forEach(s -> s.apps.keySet().forEach(p -> counts.merge(names.get(p).getAsString(), 1, Integer::sum)));
                return counts.entrySet().stream().map(e -> map("app", e.getKey(), "num", e.getValue())).collect(Collectors.toList());
            }
        }
        throw new Fail(404, "没有这个接口: " + method + " " + path);
    }

    List<Object> boundClasses(Teacher me) {
        return me.duties.keySet().stream().map(classes::get)
                .map(k -> map("classesId", k.id, "classesName", k.school + k.name)).collect(Collectors.toList());
    }

    static <T> T lookup(Map<Integer, T> all, JsonObject body, String key, String missing) throws Fail {
        T found = all.get(integer(body, key));
        if (found == null) {
            throw new Fail(1, missing);
        }
        return found;
    }

    Klass klass(JsonObject body, String key) throws Fail {
        return lookup(classes, body, key, "班级不存在");
    }

    Klass bound(Teacher me, Klass klass) throws Fail {
        if (!me.duties.containsKey(klass.id)) {
            throw new Fail(1, "未绑定" + klass.name);
        }
        return klass;
    }

    Student student(JsonObject body, String key) throws Fail {
        return lookup(students, body, key, "学生不存在");
    }

    /** Page current (from 1) of PAGE items. */
    static <T> List<T> page(List<T> all, JsonObject body) throws Fail {
        int from = Math.max(0, (integer(body, "current") - 1) * PAGE);
        return all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()));
    }

    Student visible(Teacher me, Student student) throws Fail {
        if (student == null || student.klass == null || !me.duties.containsKey(student.klass.id)) {
            throw new Fail(1, "不是您的学生");
        }
        return student;
    }

    Notice myNotice(Teacher me, JsonObject body, String key) throws Fail {
        int id = integer(body, key);
        return notices.stream().filter(n -> n.id == id && n.teacherUid == me.uid).findFirst().orElseThrow(() -> new Fail(1, "通知不存在"));
    }

    /** 0 for today back to 6 for six days ago. */
    int dayIndex(String date) throws Fail {
        for (int i = 0; i < 7; i++) {
            if (DATE.format(new Date(start - i * DAY)).equals(date)) {
                return i;
            }
        }
        throw new Fail(1, "只能查看最近7天的数据");
    }

    long midnight(int day) {
        try {
            return DATE.parse(DATE.format(new Date(start - day * DAY))).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static String str(JsonObject body, String key) {
        return body != null && body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    static int integer(JsonObject body, String key) throws Fail {
        return parseInt(str(body, key));
    }

    static int parseInt(String text) throws Fail {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new Fail(1, "参数错误");
        }
    }

    // ---- HTTP ----

    void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getPath();
            byte[] in = exchange.getRequestBody().readAllBytes();
            if (!path.startsWith("/usr/") && !path.startsWith("/notice/") && !path.startsWith("/feedback/") && !path.startsWith("/device/")) {
                if (method.equals("PUT")) {
                    files.put(path, in);
                    send(exchange, 200, "text/plain", "stored".getBytes(StandardCharsets.UTF_8));
                } else {
                    byte[] file = files.get(path);
                    String type = path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
                    send(exchange, file == null ? 404 : 200, type, file == null ? new byte[0] : file);
                }
                return;
            }
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            Map<String, Object> reply;
            synchronized (this) {
                try {
                    String text = new String(in, StandardCharsets.UTF_8).trim();
                    JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : null;
                    Object result = answer(method, path, query, body, exchange.getRequestHeaders().getFirst("Authorization"));
                    reply = map("code", 0, "message", result instanceof String ? result : "成功", "body", result instanceof String ? null : result);
                    if (path.startsWith("/usr/loginVerifyCode/")) {
                        reply.put("requestId", UUID.randomUUID().toString());
                    }
                } catch (Fail f) {
                    reply = map("code", f.code, "message", f.getMessage());
                }
            }
            System.out.println(method + " " + exchange.getRequestURI() + " -> " + reply.get("code"));
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    public static void main(String[] args) throws Exception {
        SchoolServer server = new SchoolServer(JsonParser.parseString(Files.readString(Paths.get(args[0]))).getAsJsonObject());
        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", args.length > 3 ? Integer.parseInt(args[3]) : 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 4 ? Integer.parseInt(args[4]) : 80), 0);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", server::handle);
            s.start();
        }
        System.out.println("school server ready");
    }
}
