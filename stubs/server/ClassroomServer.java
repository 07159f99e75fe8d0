/*
 * Stand-in for the school's classroom server, which can't be had here: answers from data.txt and
 * its own state, serves files/ and builds update.txt. Run from the project root:
 *   java stubs/server/ClassroomServer.java PORT
 * A teacher issues an exam at /teacher/issue?courseno=MA101&pics=exam1.png (files/) or &type=1&url=...
 */
import com.sun.net.httpserver.*;

import java.math.BigInteger;
import java.net.*;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.*;

public class ClassroomServer {
    static final Path DATA = Paths.get("stubs/server");
    static final Map<String, String> students = new HashMap<>(), tokens = new ConcurrentHashMap<>(), selections = new ConcurrentHashMap<>();
    static final Map<String, String[]> courses = new LinkedHashMap<>();
    static final Map<String, Map<String, Object>> exams = new ConcurrentHashMap<>(); // by course no
    static final List<String> signIns = new CopyOnWriteArrayList<>(), questions = new CopyOnWriteArrayList<>();
    static String[] update;
    static Path papers;

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(DATA.resolve("data.txt"))) {
            String[] f = line.split("\\|");
            if (f[0].equals("student")) students.put(f[1], f[2]);
            else if (f[0].equals("course")) courses.put(f[1], f);
            else if (f[0].equals("update")) update = f;
        }
        papers = Files.createTempDirectory("papers");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ClassroomServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("listening on " + args[0] + ", papers in " + papers);
    }

    static void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath(), base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/files/")) {
                Path file = DATA.resolve("files").resolve(Paths.get(path).getFileName().toString());
                boolean found = Files.isRegularFile(file);
                send(ex, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[1]);
            } else if (path.equals("/update.txt")) {
                byte[] apk = Files.readAllBytes(DATA.resolve("files").resolve(update[1]));
                String sha1 = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(apk)));
                send(ex, 200, String.join("|", update[1], sha1, update[2], base + "/files/" + update[1], update[3], update[4], update[5]).getBytes(UTF_8));
            } else {
                Map<String, String> params = new HashMap<>();
                Map<String, byte[]> files = new LinkedHashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1), type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
                else parseForm(body, params);
                Map<String, Object> reply = answer(path, params, files, base);
                send(ex, reply == null ? 404 : 200, toJson(reply).getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Map<String, Object> answer(String path, Map<String, String> p, Map<String, byte[]> files, String base) throws Exception {
        String stuno = tokens.get(p.getOrDefault("token", ""));
        String[] course = courses.get(p.get("courseno"));
        switch (path) {
            case "/MAPI/Login": {
                String name = students.get(p.get("stuno"));
                if (name == null) return result(1, "学号" + p.get("stuno") + "不存在");
                String token = UUID.randomUUID().toString();
                tokens.put(token, p.get("stuno"));
                return result(0, name + "，登录成功", "token", token);
            }
            case "/teacher/issue": {
                if (course == null) return result(1, "课程不存在");
                int type = Integer.parseInt(p.getOrDefault("type", "0"));
                List<String> pics = new ArrayList<>();
                for (String pic : p.getOrDefault("pics", "").split(",")) pics.add(base + "/files/" + pic);
                exams.put(course[1], type == 1 ? result(1, "检测到考题", "type", type, "url", p.get("url"))
                        : result(1, "检测到考题", "type", type, "unicastaddr", pics));
                return result(0, "考题已下发到" + course[2]);
            }
        }
        if (stuno == null) return path.startsWith("/MAPI/") ? result(2, "登录已失效，请重新登录") : null;
        switch (path) {
            case "/MAPI/Lists": {
                List<Object> list = new ArrayList<>();
                for (String[] c : courses.values()) list.add(Map.of("name", c[2], "no", c[1], "randid", c[3]));
                return result(0, "共" + list.size() + "门课程", "courselist", list);
            }
            case "/MAPI/Doselect": {
                if (course == null || !course[3].equals(p.get("randid"))) return result(1, "课程不存在");
                selections.put(stuno, course[1]);
                return result(0, "已进入" + course[2]);
            }
            case "/MAPI/Sign": {
                for (String[] c : courses.values()) {
                    if (c[3].equals(p.get("randid"))) {
                        signIns.add(stuno + "|" + c[1] + "|" + System.currentTimeMillis());
                        return result(0, "签到成功，共" + signIns.size() + "次签到", "nextsigntime", Integer.parseInt(c[4]));
                    }
                }
                return result(1, "签到失败，课程不存在");
            }
            case "/MAPI/CheckState": {
                String courseno = selections.get(stuno);
                if (courseno == null) return result(3, "尚未选择课程");
                return exams.getOrDefault(courseno, result(0, "暂无考题"));
            }
            case "/MAPI/UploadPaper": {
                Path folder = Files.createDirectories(papers.resolve(stuno));
                for (Map.Entry<String, byte[]> f : files.entrySet()) Files.write(folder.resolve(f.getKey() + ".jpg"), f.getValue());
                return result(0, "答题卡已提交，共" + files.size() + "张");
            }
            case "/MAPI/Questions": {
                questions.add(stuno + "|" + p.get("questions"));
                return result(0, "问题已提交，本课堂共" + questions.size() + "个问题");
            }
        }
        return null;
    }

    /** A reply with state and returnmsg, then the given name and value pairs. */
    static Map<String, Object> result(int state, String returnmsg, Object... more) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("state", state);
        r.put("returnmsg", returnmsg);
        for (int i = 0; i < more.length; i += 2) r.put((String) more[i], more[i + 1]);
        return r;
    }

    static void parseForm(String form, Map<String, String> params) {
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    static void parseMultipart(String body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find()) continue;
            byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (part.substring(0, headerEnd).contains("filename=")) files.put(name.group(1), content);
            else params.put(name.group(1), new String(content, UTF_8));
        }
    }

    static String toJson(Object value) {
        StringJoiner s;
        if (value instanceof Map) {
            s = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) s.add(toJson(e.getKey()) + ":" + toJson(e.getValue()));
        } else if (value instanceof List) {
            s = new StringJoiner(",", "[", "]");
            for (Object item : (List<?>) value) s.add(toJson(item));
        } else if (value instanceof Number) {
            return value.toString();
        } else {
            return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"").replaceAll("[\\x00-\\x1f]", " ") + "\"";
        }
        return s.toString();
    }

    static void send(HttpExchange ex, int code, byte[] body) throws Exception {
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
