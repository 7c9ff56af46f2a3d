/*
 * Stand-in for the app's backend, for tests and local runs: JDK only, all state in memory (lost on stop).
 * Answers the app's "<name>!<method>.action" requests over HTTPS on port 443 (Constant.BASE_URL) and picture
 * uploads on port 23203 (Constant.FILE_IMG, POST /imageupload; GET /<name> serves the stored file), at the address that
 * server.example has under -Djdk.net.hosts.file (src/test/resources/hosts), else at the loopback address.
 * Provinces, schools and departments come from stubs/server/schools.txt (relative to the working directory).
 * TLS key and certificate: the keystore that the build makes (target/stand-in.p12, password stand-in), given as
 * -Djavax.net.ssl.keyStore=target/stand-in.p12 -Djavax.net.ssl.keyStorePassword=stand-in.
 * Start from the project root: java -Djdk.net.hosts.file=src/test/resources/hosts <keystore settings>
 * stubs/server/AiXinServer.java (port 443 needs root).
 * Replies: {"status":{"code","msg","sysdate"},"result":...}, codes as ErrorCodeUtils knows them.
 * Log: one line per request on stdout; SMS codes as "SMS <phone> <code>".
 */
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLServerSocketFactory;

public class AiXinServer {
    static final int API_PORT = 443, FILE_PORT = 23203;
    static final String FILE_URL = "https://server.example:" + FILE_PORT + "/";
    static final long QUICK_WINDOW_MS = 10 * 60 * 1000L;
    static final double QUICK_DISTANCE_M = 1000;
    static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static final Random RANDOM = new Random();

    static class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    static class Province { int id; String name; List<School> schools = new ArrayList<>(); }
    static class School { int sid; String name, firstPY; List<Dept> depts = new ArrayList<>(); }
    static class Dept { int did, sid; String name; }
    static class User { int uid, gender; String username, password, nickname, pic = "", sid, did, schoolyear, token, ct, et, lt = ""; }
    static class Member { int mid, uid, status; String ct; } // status 0 member, 1 admin, 2 owner
    static class Team {
        int axgid; boolean deleted;
        String viceid, name, discribe, size, axpic, sid, did, ct, lt;
        Map<Integer, Member> members = new LinkedHashMap<>();
    }
    static class Msg {
        int gltid, axgid, uid; String title, ct;
        Set<Integer> ids = new LinkedHashSet<>(), read = new HashSet<>();
        Set<String> phones = new LinkedHashSet<>();
        Map<Integer, Integer> seen = new HashMap<>(); // uid -> comments seen when last read
        List<Comment> comments = new ArrayList<>();
    }
    static class Comment { int uid; String content, ct; }
    static class Apply { int maid, type, status, axgid, inviter, uid; String ct; boolean deleted; } // type 2 invitation; status 0 pending, 1 accepted, 2 refused
    static class Letter { int ulid, from, to; String content, ct; boolean read; }
    static class Course { int cid, uid, ws, we, wt, cs, ce; String name, ct; }
    static class Quick { String key, num; double lon, lat; long time; int axgid; Set<Integer> uids = new LinkedHashSet<>(); }

    static final List<Province> provinces = new ArrayList<>();
    static final Map<Integer, School> schools = new HashMap<>();
    static final Map<Integer, Dept> depts = new HashMap<>();
    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<String, String> captchas = new HashMap<>();
    static final Map<Integer, Team> teams = new LinkedHashMap<>();
    static final Map<Integer, Msg> msgs = new LinkedHashMap<>();
    static final Map<Integer, Apply> applies = new LinkedHashMap<>();
    static final List<Letter> letters = new ArrayList<>();
    static final List<Course> courses = new ArrayList<>();
    static final List<Quick> quicks = new ArrayList<>();
    static final List<Map<String, Object>> feedbacks = new ArrayList<>(), complaints = new ArrayList<>();
    static final Map<String, byte[]> files = new HashMap<>();
    static int lastId;
    static String started;

    public static void main(String[] args) throws Exception {
        started = now();
        loadSchools("stubs/server/schools.txt");
        InetAddress local = InetAddress.getLoopbackAddress();
        try {
            local = InetAddress.getByName("server.example"); // the app's host, as the hosts setting maps it
        } catch (java.net.UnknownHostException e) {
            // no hosts setting: this machine's loopback address
        }
        ServerSocketFactory tls = SSLServerSocketFactory.getDefault(); // key and certificate: -Djavax.net.ssl.keyStore
        ServerSocket api = tls.createServerSocket(API_PORT, 50, local), file = tls.createServerSocket(FILE_PORT, 50, local);
        serve(api);
        serve(file);
        log("listening on " + local.getHostAddress() + ":" + API_PORT + " and :" + FILE_PORT);
    }

    static void loadSchools(String file) throws IOException {
        Province prov = null;
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) continue;
            if (!Character.isWhitespace(line.charAt(0))) {
                prov = new Province();
                prov.id = provinces.size() + 1;
                prov.name = t;
                provinces.add(prov);
                continue;
            }
            String[] sd = t.split(":", 2);
            School s = new School();
            s.sid = schools.size() + 1;
            s.firstPY = sd[0].substring(0, 1);
            s.name = sd[0].substring(1).trim();
            prov.schools.add(s);
            schools.put(s.sid, s);
            for (String name : sd[1].split(",")) {
                Dept d = new Dept();
                d.did = depts.size() + 1;
                d.sid = s.sid;
                d.name = name.trim();
                s.depts.add(d);
                depts.put(d.did, d);
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    static class Reply {
        final String type; final byte[] body;
        Reply(String type, byte[] body) { this.type = type; this.body = body; }
    }

    /*
     * An HTTP/1.1 server over TLS (one request per connection): com.sun.net.httpserver cannot be used, since it
     * reads a request target such as "//groupLetterTitle!remind.action" as an authority with an empty path
     * and answers 404, while the app sends such paths (Constant fields with a leading "/").
     */
    static void serve(final ServerSocket server) {
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        final Socket s = server.accept();
                        new Thread(new Runnable() { public void run() { exchange(s); } }).start();
                    } catch (IOException e) {
                        log("accept failed: " + e);
                        return;
                    }
                }
            }
        }, "port-" + server.getLocalPort()).start();
    }

    static void exchange(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            String[] request = line.split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int c = h.indexOf(':');
                if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) copy(in, body, n);
                while (!readLine(in).isEmpty()) ; // trailers
            } else if (headers.containsKey("content-length")) {
                copy(in, body, Integer.parseInt(headers.get("content-length")));
            }
            Reply r;
            synchronized (AiXinServer.class) { // one request at a time: the state needs no other locking
                r = handle(request[0], request[1], headers.get("content-type"), body.toByteArray(), s.getLocalPort());
            }
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + r.type + "\r\nContent-Length: " + r.body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(r.body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            log("connection failed: " + e);
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return line.size() == 0 ? null : line.toString("ISO-8859-1");
            if (c != '\r') line.write(c);
        }
        return line.toString("ISO-8859-1");
    }

    static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
        byte[] buf = new byte[8192];
        for (int got; n > 0; n -= got) {
            if ((got = in.read(buf, 0, Math.min(n, buf.length))) < 0) throw new EOFException("body cut short");
            out.write(buf, 0, got);
        }
    }

    static Reply handle(String method, String target, String type, byte[] body, int port) {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String name = path.substring(path.lastIndexOf('/') + 1);
        if ("GET".equals(method) && files.containsKey(name)) {
            String lower = name.toLowerCase(Locale.ROOT);
            log("GET :" + port + path + " -> file");
            return new Reply(lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                    ? "image/jpeg" : "application/octet-stream", files.get(name));
        }
        Map<String, String> p = new LinkedHashMap<>();
        int code = 200;
        String msg = "操作成功";
        Object result = null;
        try {
            parseForm(q < 0 ? null : target.substring(q + 1), p);
            if (name.equals("imageupload")) {
                result = upload(type, body);
            } else {
                if (type == null || !type.startsWith("multipart/")) parseForm(new String(body, StandardCharsets.UTF_8), p);
                result = api(name, p);
            }
            if (result == null) result = new LinkedHashMap<String, Object>();
        } catch (ApiError e) {
            code = e.code;
            msg = e.getMessage();
        } catch (RuntimeException e) {
            code = 1003;
            msg = "系统获取数据时发生异常：" + e;
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        json(sb, map("status", map("code", code, "msg", msg, "sysdate", now()), "result", result));
        Map<String, String> shown = new LinkedHashMap<>(p);
        for (String k : new String[] {"password", "pwd"}) if (shown.containsKey(k)) shown.put(k, "***");
        log(method + " :" + port + path + " " + shown + " -> " + code + (code == 200 ? "" : " " + msg));
        return new Reply("application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void parseForm(String s, Map<String, String> p) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                throw new ApiError(1001, "系统获取传入参数时异常：" + pair);
            }
        }
    }

    /** Stores the first file part of a multipart/form-data body. */
    static Object upload(String type, byte[] body) {
        int b = type == null || !type.startsWith("multipart/") ? -1 : type.indexOf("boundary=");
        if (b < 0) throw new ApiError(1233, "参数不合法：需要 multipart/form-data");
        String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        String s = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : s.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String stored = (nextId() + "-" + (m.group(1).isEmpty() ? "upload" : m.group(1))).replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(stored, data.getBytes(StandardCharsets.ISO_8859_1));
            return map("url", FILE_URL + stored);
        }
        throw new ApiError(1233, "参数不合法：没有上传的文件");
    }

    // ---------------------------------------------------------------- endpoints

    static Object api(String name, Map<String, String> p) {
        switch (name) {
            case "message!sendCaptcha.action": return sendCaptcha(p, false);
            case "message!sendCaptchaOther.action": return sendCaptcha(p, true);
            case "user!register.action": return register(p);
            case "user!login.action": return login(p);
            case "user!resetPWD.action": return resetPwd(p);
            case "province!getProvince.action": return provinceList();
            case "school!getSchoolListByProvince.action": return schoolList(p);
            case "department!pageList.action": return departmentList(p);
        }
        User me = auth(p);
        switch (name) {
            case "user!logout.action": me.token = null; return null;
            case "user!reset.action": return resetUser(me, p);
            case "user!resetSchool.action": return resetSchool(me, p);
            case "group!userGroup.action": return userGroups(me);
            case "feedBack!addFeedBack.action": return feedback(me, p);
            case "clazz!addClazz.action": return addCourse(me, p);
            case "clazz!myClazzTime.action": return myCourses(me, p);
            case "clazz!noClazzTime.action": return freeTime(me, p);
            case "group!addAIXINGroup.action": return addTeam(me, p);
            case "loca!search.action": return quickSearch(me, p);
            case "loca!getOut.action": return quickMembers(me, p);
            case "loca!goInto.action": return quickJoin(me, p);
            case "groupLetterTitle!getAllGroupTitle.action": return teamMessages(me, p);
            case "member!searchMember.action": return searchMember(me, p);
            case "group!groupMember.action": return teamMembers(me, p);
            case "group!updateAIXINGroup.action": return updateTeam(me, p);
            case "complaint!addComplaint.action": return complaint(me, p);
            case "member!setAdmin.action": return setAdmin(me, p, true);
            case "member!cancelAdmin.action": return setAdmin(me, p, false);
            case "group!EXIT.action": return exitTeam(me, p);
            case "group!invite.action": return invite(me, p);
            case "groupLetterTitle!addGroupLetterTitle.action": return addMessage(me, p);
            case "groupLetter!addGroupLetter.action": return addComment(me, p);
            case "groupLetter!getTitleLetterList.action": return comments(me, p);
            case "groupLetter!read.action": return readMessage(me, p);
            case "groupLetterTitle!getReceiveState.action": return receiveState(me, p);
            case "groupLetterTitle!remind.action": return remind(me, p);
            case "user!notice.action": return notice(me);
            case "memberApply!applyOK.action": return answerApply(me, p, 1);
            case "memberApply!applyCancel.action": return answerApply(me, p, 2);
            case "memberApply!deleteMemberApply.action": return deleteApply(me, p);
            case "userLetter!getLetterList.action": return letterList(me);
            case "userLetter!read.action": return readLetters(me, p);
            case "userLetter!addUserLetter.action": return addLetter(me, p);
        }
        throw new ApiError(1233, "参数不合法：未知接口 " + name);
    }

    // account

    static Object sendCaptcha(Map<String, String> p, boolean reset) {
        String phone = need(p, "phone").trim();
        if (!reset && byName(phone) != null) throw new ApiError(1009, "用户已注册");
        if (reset && byName(phone) == null) throw new ApiError(1012, "未找到用户");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        captchas.put(phone, code);
        // The code only goes to stdout here, while the app's real backend sends it to the phone by
        // SMS; to register or reset a password, read the code from the "SMS <phone> <code>" log
        // line.
        System.out.println("SMS " + phone + " " + code);
        return null;
    }

    static Object register(Map<String, String> p) {
        String phone = need(p, "username").trim(), password = need(p, "password"), nickname = need(p, "nickname");
        String year = need(p, "schoolyear");
        if (byName(phone) != null) throw new ApiError(1009, "用户已注册");
        if (!need(p, "code").trim().equals(captchas.get(phone))) throw new ApiError(2200, "注册失败：验证码错误");
        School s = schools.get(num(p, "sid"));
        Dept d = depts.get(num(p, "did"));
        if (s == null || d == null || d.sid != s.sid) throw new ApiError(2200, "注册失败：学校或院系不存在");
        captchas.remove(phone);
        User u = new User();
        u.uid = nextId();
        u.username = phone;
        u.password = password;
        u.nickname = nickname;
        u.sid = "" + s.sid;
        u.did = "" + d.did;
        u.schoolyear = year;
        u.ct = u.et = now();
        users.put(u.uid, u);
        return userJson(u, false);
    }

    static Object login(Map<String, String> p) {
        User u = byName(str(p, "username").trim());
        if (u == null) throw new ApiError(1012, "未找到用户");
        if (!u.password.equals(str(p, "password"))) throw new ApiError(1011, "用户名或密码错误");
        if (u.token == null) u.token = UUID.randomUUID().toString().replace("-", "");
        u.lt = now();
        Map<String, Object> r = userJson(u, true);
        r.put("departmentStatus", 0);
        r.put("schoolStatus", 0);
        return r;
    }

    static Object resetPwd(Map<String, String> p) {
        String phone = need(p, "phone").trim(), pwd = need(p, "pwd");
        User u = byName(phone);
        if (u == null) throw new ApiError(1012, "未找到用户");
        if (!need(p, "code").trim().equals(captchas.get(phone))) throw new ApiError(1233, "验证码错误");
        captchas.remove(phone);
        u.password = pwd;
        u.et = now();
        return null;
    }

    static Object provinceList() {
        List<Object> list = new ArrayList<>();
        for (Province pr : provinces) list.add(map("provinceID", pr.id, "pname", pr.name));
        return map("list", list);
    }

    static Object schoolList(Map<String, String> p) {
        int id = num(p, "provinceID");
        if (id < 1 || id > provinces.size()) throw new ApiError(1233, "参数不合法：没有该省份");
        List<Object> list = new ArrayList<>();
        for (School s : provinces.get(id - 1).schools) list.add(map("sid", s.sid, "name", s.name, "firstPY", s.firstPY, "rt", started));
        return map("list", list);
    }

    static Object departmentList(Map<String, String> p) {
        School s = schools.get(num(p, "sid"));
        if (s == null) throw new ApiError(1233, "参数不合法：没有该学校");
        List<Object> list = new ArrayList<>();
        for (Dept d : s.depts) list.add(map("did", d.did, "name", d.name, "sid", d.sid, "rt", started, "isRegister", 0));
        return map("list", list);
    }

    // me

    static Object resetUser(User me, Map<String, String> p) {
        if (!str(p, "nickname").trim().isEmpty()) me.nickname = p.get("nickname").trim();
        if (!str(p, "pic").isEmpty()) me.pic = p.get("pic");
        if (!str(p, "gender").isEmpty()) {
            int g = num(p, "gender");
            if (g != 0 && g != 1) throw new ApiError(1233, "参数不合法：gender");
            me.gender = g;
        }
        me.et = now();
        return userJson(me, true);
    }

    static Object resetSchool(User me, Map<String, String> p) {
        School s = schools.get(num(p, "sid"));
        Dept d = depts.get(num(p, "did"));
        if (s == null || d == null || d.sid != s.sid) throw new ApiError(1233, "参数不合法：学校或院系不存在");
        me.sid = "" + s.sid;
        me.did = "" + d.did;
        me.et = now();
        return userJson(me, true);
    }

    static Object userGroups(User me) {
        List<Object> list = new ArrayList<>();
        for (Team t : teams.values()) if (!t.deleted && t.members.containsKey(me.uid)) list.add(teamJson(t, me));
        return map("list", list);
    }

    static Object feedback(User me, Map<String, String> p) {
        Map<String, Object> f = map("fbid", nextId(), "uid", me.uid, "content", need(p, "content"), "ct", now());
        feedbacks.add(f);
        return f;
    }

    // courses

    static Object addCourse(User me, Map<String, String> p) {
        Course c = new Course();
        c.ws = num(p, "ws");
        c.we = num(p, "we");
        c.wt = num(p, "wt");
        c.cs = num(p, "cs");
        c.ce = num(p, "ce");
        c.name = need(p, "cname");
        if (c.ws < 1 || c.we < c.ws || c.wt < 1 || c.wt > 7 || c.cs < 1 || c.ce < c.cs || c.ce > 8)
            throw new ApiError(1233, "参数不合法：课程的周次、星期或节次");
        c.cid = nextId();
        c.uid = me.uid;
        c.ct = now();
        courses.add(c);
        return courseJson(c);
    }

    static Object myCourses(User me, Map<String, String> p) {
        int week = num(p, "week");
        List<Object> list = new ArrayList<>();
        for (Course c : courses) if (c.uid == me.uid && c.ws <= week && week <= c.we) list.add(courseJson(c));
        return map("list", list);
    }

    /** Per member of the team: for each day "1".."7" the periods 1..8 without a course in that week. */
    static Object freeTime(User me, Map<String, String> p) {
        Team t = team(me, p);
        int week = num(p, "week");
        Map<String, Object> r = new LinkedHashMap<>();
        for (Member m : t.members.values()) {
            boolean[][] busy = new boolean[8][9];
            for (Course c : courses)
                if (c.uid == m.uid && c.ws <= week && week <= c.we)
                    for (int i = c.cs; i <= c.ce; i++) busy[c.wt][i] = true;
            Map<String, Object> days = new LinkedHashMap<>();
            for (int day = 1; day <= 7; day++) {
                StringBuilder free = new StringBuilder();
                for (int i = 1; i <= 8; i++) if (!busy[day][i]) free.append(free.length() > 0 ? "," : "").append(i);
                days.put("" + day, free.toString());
            }
            r.put("" + m.uid, map("user", userJson(users.get(m.uid), false), "noClazzTime", days));
        }
        return r;
    }

    // teams

    static Object addTeam(User me, Map<String, String> p) {
        String name = need(p, "name"), discribe = need(p, "discribe"), pic = need(p, "pic");
        int sizeid = num(p, "sizeid");
        if (sizeid < 1 || sizeid > 4) throw new ApiError(1233, "参数不合法：sizeid");
        return teamJson(newTeam(me, name, discribe, new String[] {"30", "50", "100", "150"}[sizeid - 1], pic), me);
    }

    static Team newTeam(User owner, String name, String discribe, String size, String pic) {
        Team t = new Team();
        t.axgid = nextId();
        t.viceid = "" + (100000 + t.axgid);
        t.name = name;
        t.discribe = discribe;
        t.size = size;
        t.axpic = pic;
        t.sid = owner.sid;
        t.did = owner.did;
        t.ct = t.lt = now();
        teams.put(t.axgid, t);
        addMember(t, owner.uid, 2);
        return t;
    }

    static void addMember(Team t, int uid, int status) {
        Member m = new Member();
        m.mid = nextId();
        m.uid = uid;
        m.status = status;
        m.ct = now();
        t.members.put(uid, m);
    }

    /** Users who typed the same four digits within QUICK_DISTANCE_M and QUICK_WINDOW_MS share one key. */
    static Object quickSearch(User me, Map<String, String> p) {
        String num = need(p, "num").trim();
        if (!num.matches("\\d{4}")) throw new ApiError(1233, "参数不合法：num");
        double lon = dbl(p, "lon"), lat = dbl(p, "lat");
        long now = System.currentTimeMillis();
        Quick q = null;
        for (Quick x : quicks)
            if (x.num.equals(num) && now - x.time < QUICK_WINDOW_MS && meters(x.lat, x.lon, lat, lon) <= QUICK_DISTANCE_M) q = x;
        if (q == null) {
            q = new Quick();
            q.key = "Q" + nextId();
            q.num = num;
            q.lon = lon;
            q.lat = lat;
            quicks.add(q);
        }
        q.time = now;
        q.uids.add(me.uid);
        return map("cacheKey", q.key);
    }

    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    static Quick quick(User me, Map<String, String> p) {
        String key = need(p, "key");
        for (Quick q : quicks) if (q.key.equals(key) && q.uids.contains(me.uid)) return q;
        throw new ApiError(1233, "参数不合法：key");
    }

    static Object quickMembers(User me, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (int uid : quick(me, p).uids) list.add(userJson(users.get(uid), false));
        return map("list", list);
    }

    static Object quickJoin(User me, Map<String, String> p) {
        Quick q = quick(me, p);
        Team t = teams.get(q.axgid);
        if (t == null || t.deleted) {
            t = newTeam(me, "快速团队" + q.num, "通过快速加入创建", "30", "");
            q.axgid = t.axgid;
        }
        for (int uid : q.uids) if (!t.members.containsKey(uid)) addMember(t, uid, 0);
        t.lt = now();
        return map("group", teamJson(t, me));
    }

    static Object teamMessages(User me, Map<String, String> p) {
        Team t = team(me, p);
        List<Object> list = new ArrayList<>();
        for (Msg m : msgs.values()) if (m.axgid == t.axgid) list.add(0, msgJson(m)); // newest first
        return map("list", list);
    }

    static Object searchMember(User me, Map<String, String> p) {
        Team t = team(me, p);
        return map("member", memberJson(t, t.members.get(me.uid)));
    }

    static Object teamMembers(User me, Map<String, String> p) {
        Team t = team(me, p);
        List<Object> list = new ArrayList<>();
        for (Member m : t.members.values()) list.add(memberJson(t, m));
        return map("list", list);
    }

    static Object updateTeam(User me, Map<String, String> p) {
        Team t = team(me, p);
        t.name = need(p, "groupname");
        t.discribe = str(p, "discribe");
        t.lt = now();
        return teamJson(t, me);
    }

    static Object complaint(User me, Map<String, String> p) {
        Team t = team(me, p);
        Map<String, Object> c = map("id", nextId(), "uid", me.uid, "axgid", t.axgid, "reason", need(p, "reason"), "data", str(p, "data"), "ct", now());
        complaints.add(c);
        return c;
    }

    static Object setAdmin(User me, Map<String, String> p, boolean admin) {
        Team t = team(me, p);
        if (t.members.get(me.uid).status == 0) throw new ApiError(1233, "没有权限：只有群主或管理员可以设置管理员");
        Member m = t.members.get(num(p, "uid"));
        if (m == null) throw new ApiError(1233, "参数不合法：该用户不是团队成员");
        if (m.status == 2) throw new ApiError(1233, "参数不合法：不能更改群主");
        m.status = admin ? 1 : 0;
        return memberJson(t, m);
    }

    /** The user leaves; an owner who leaves hands the team to the first admin (else the first member). */
    static Object exitTeam(User me, Map<String, String> p) {
        Team t = team(me, p);
        Member gone = t.members.remove(me.uid);
        if (t.members.isEmpty()) t.deleted = true;
        else if (gone.status == 2) {
            Member next = t.members.values().iterator().next();
            for (Member m : t.members.values()) if (m.status == 1) { next = m; break; }
            next.status = 2;
        }
        t.lt = now();
        return null;
    }

    /** An invitation (type 2, pending) for each registered user with one of the numbers who is not in the team yet. */
    static Object invite(User me, Map<String, String> p) {
        Team t = team(me, p);
        List<Object> invited = new ArrayList<>();
        for (String phone : need(p, "phone").split(",")) {
            User u = byName(phone.replaceAll("\\D", ""));
            if (u == null || t.members.containsKey(u.uid)) continue;
            boolean pending = false;
            for (Apply a : applies.values()) pending |= !a.deleted && a.status == 0 && a.axgid == t.axgid && a.uid == u.uid;
            if (pending) continue;
            Apply a = new Apply();
            a.maid = nextId();
            a.type = 2;
            a.axgid = t.axgid;
            a.inviter = me.uid;
            a.uid = u.uid;
            a.ct = now();
            applies.put(a.maid, a);
            invited.add(u.username);
        }
        return map("list", invited);
    }

    // team messages

    static Object addMessage(User me, Map<String, String> p) {
        Team t = team(me, p);
        Msg m = new Msg();
        m.title = need(p, "title");
        for (String id : str(p, "ids").split(",")) {
            if (id.trim().isEmpty()) continue;
            try {
                if (users.containsKey(Integer.parseInt(id.trim()))) m.ids.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                throw new ApiError(1233, "参数不合法：ids");
            }
        }
        for (String phone : str(p, "phones").split(",")) {
            phone = phone.replaceAll("\\D", "");
            User u = byName(phone);
            if (u != null) m.ids.add(u.uid);
            else if (!phone.isEmpty()) m.phones.add(phone);
        }
        m.ids.remove(me.uid);
        if (m.ids.isEmpty() && m.phones.isEmpty()) throw new ApiError(1233, "参数不合法：请选择联系人");
        m.gltid = nextId();
        m.axgid = t.axgid;
        m.uid = me.uid;
        m.ct = t.lt = now();
        msgs.put(m.gltid, m);
        for (String phone : m.phones) System.out.println("NOTICE " + phone + " " + m.title);
        return msgJson(m);
    }

    static Msg msg(User me, Map<String, String> p) {
        Msg m = msgs.get(num(p, "gltid"));
        Team t = m == null ? null : teams.get(m.axgid);
        if (t == null || t.deleted || !t.members.containsKey(me.uid)) throw new ApiError(1233, "参数不合法：没有该消息");
        return m;
    }

    static Object addComment(User me, Map<String, String> p) {
        Msg m = msg(me, p);
        Comment c = new Comment();
        c.uid = me.uid;
        c.content = need(p, "content");
        c.ct = now();
        m.comments.add(c);
        return commentJson(c);
    }

    static Object comments(User me, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Comment c : msg(me, p).comments) list.add(commentJson(c));
        return map("list", list);
    }

    static Object readMessage(User me, Map<String, String> p) {
        Msg m = msg(me, p);
        m.read.add(me.uid);
        m.seen.put(me.uid, m.comments.size());
        return null;
    }

    static Object receiveState(User me, Map<String, String> p) {
        Msg m = msg(me, p);
        List<Object> receive = new ArrayList<>(), unreceive = new ArrayList<>(), phones = new ArrayList<>();
        for (int uid : m.ids) (m.read.contains(uid) ? receive : unreceive).add(map("user", userJson(users.get(uid), false)));
        for (String phone : m.phones) phones.add(map("phone", phone));
        return map("reg", map("receive", receive, "unreceive", unreceive),
                "unreg", map("receive", new ArrayList<Object>(), "unreceive", phones));
    }

    /** Reminds those of the given phones who have not read the team's latest message with that title. */
    static Object remind(User me, Map<String, String> p) {
        Team t = team(me, p);
        String title = need(p, "title");
        Msg m = null;
        for (Msg x : msgs.values()) if (x.axgid == t.axgid && x.title.equals(title)) m = x;
        if (m == null) throw new ApiError(1233, "参数不合法：没有该消息");
        Set<String> unread = new HashSet<>(m.phones);
        for (int uid : m.ids) if (!m.read.contains(uid)) unread.add(users.get(uid).username);
        List<Object> reminded = new ArrayList<>();
        for (String phone : str(p, "phones").split(",")) {
            if (!unread.contains(phone.trim()) || reminded.contains(phone.trim())) continue;
            reminded.add(phone.trim());
            System.out.println("REMIND " + phone.trim() + " " + title);
        }
        return map("phones", reminded);
    }

    // message tab

    static Object notice(User me) {
        List<Object> unApply = new ArrayList<>(), unReadUL = new ArrayList<>(), unReadGTL = new ArrayList<>();
        for (Apply a : applies.values()) {
            Team t = teams.get(a.axgid);
            if (a.deleted || a.uid != me.uid) continue;
            // an invitation carries an empty "user": MessageFragment then takes the inviter's uid
            unApply.add(map("maid", a.maid, "type", a.type, "status", a.status, "ct", a.ct, "group", teamJson(t, me),
                    "user", new LinkedHashMap<String, Object>(), "inviter", userJson(users.get(a.inviter), false)));
        }
        for (Letter l : letters) if (l.to == me.uid && !l.read) unReadUL.add(map("ul", letterJson(l)));
        for (Team t : teams.values()) {
            if (t.deleted || !t.members.containsKey(me.uid)) continue;
            int count = 0;
            Msg latest = null;
            for (Msg m : msgs.values()) {
                if (m.axgid != t.axgid || (m.uid != me.uid && !m.ids.contains(me.uid))) continue;
                Integer seen = m.seen.get(me.uid);
                for (int i = seen == null ? 0 : seen; i < m.comments.size(); i++)
                    if (m.comments.get(i).uid != me.uid) { count++; latest = m; }
            }
            if (count > 0) unReadGTL.add(map("group", teamJson(t, me), "count", count, "glt", msgJson(latest)));
        }
        return map("unApply", unApply, "unReadUL", unReadUL, "unReadGTL", unReadGTL);
    }

    static Apply apply(User me, Map<String, String> p) {
        Apply a = applies.get(num(p, "maid"));
        if (a == null || a.deleted || (a.uid != me.uid && a.inviter != me.uid)) throw new ApiError(1233, "参数不合法：没有该邀请");
        return a;
    }

    static Object answerApply(User me, Map<String, String> p, int status) {
        Apply a = apply(me, p);
        Team t = teams.get(a.axgid);
        if (a.uid != me.uid || a.status != 0) throw new ApiError(1233, "参数不合法：该邀请已处理");
        if (status == 1) {
            if (t.deleted) throw new ApiError(1233, "参数不合法：团队已解散");
            if (!t.members.containsKey(me.uid)) addMember(t, me.uid, 0);
        }
        a.status = status;
        return teamJson(t, me);
    }

    static Object deleteApply(User me, Map<String, String> p) {
        apply(me, p).deleted = true;
        return null;
    }

    static Object letterList(User me) {
        List<Object> sendList = new ArrayList<>(), receiveList = new ArrayList<>();
        for (Letter l : letters) {
            if (l.from == me.uid) sendList.add(letterJson(l));
            if (l.to == me.uid) receiveList.add(letterJson(l));
        }
        return map("sendList", sendList, "receiveList", receiveList);
    }

    static Object readLetters(User me, Map<String, String> p) {
        int peer = num(p, "uid");
        for (Letter l : letters) if (l.from == peer && l.to == me.uid) l.read = true;
        return null;
    }

    static Object addLetter(User me, Map<String, String> p) {
        User to = users.get(num(p, "receiveid"));
        if (to == null) throw new ApiError(1012, "未找到用户");
        Letter l = new Letter();
        l.ulid = nextId();
        l.from = me.uid;
        l.to = to.uid;
        l.content = need(p, "content");
        l.ct = now();
        letters.add(l);
        return letterJson(l);
    }

    // ---------------------------------------------------------------- lookups and reply objects

    static User auth(Map<String, String> p) {
        String token = p.get("token"), userid = p.get("userid");
        for (User u : users.values())
            if (u.token != null && u.token.equals(token) && (userid == null || userid.equals("" + u.uid))) return u;
        throw new ApiError(1022, "用户未登录或token已失效");
    }

    static User byName(String username) {
        for (User u : users.values()) if (u.username.equals(username)) return u;
        return null;
    }

    static Team team(User me, Map<String, String> p) {
        Team t = teams.get(num(p, "axgid"));
        if (t == null || t.deleted) throw new ApiError(1233, "参数不合法：没有该团队");
        if (!t.members.containsKey(me.uid)) throw new ApiError(1233, "参数不合法：您不是该团队的成员");
        return t;
    }

    static Map<String, Object> userJson(User u, boolean own) {
        Map<String, Object> m = map("uid", u.uid, "username", u.username, "nickname", u.nickname, "pic", u.pic,
                "gender", u.gender, "sid", u.sid, "did", u.did, "schoolyear", u.schoolyear, "status", 0, "type", 0,
                "voipAccount", "8000" + String.format("%08d", u.uid), "friendlyName", u.nickname,
                "ct", u.ct, "et", u.et, "lt", u.lt);
        if (own) {
            m.put("token", u.token);
            // The VoIP password, sub-account SID and sub-token are only formatted from the uid,
            // while the real backend passes on credentials issued by the VoIP service. They fill
            // the fields the app reads, but the VoIP service will not know them.
            m.put("voipPwd", String.format("%06d", u.uid));
            m.put("subAccountSid", String.format("%032x", u.uid));
            m.put("subToken", String.format("%032x", u.uid * 7919L));
        }
        return m;
    }

    static Map<String, Object> teamJson(Team t, User viewer) {
        int unread = 0, comments = 0, owner = 0;
        for (Msg m : msgs.values()) {
            if (m.axgid != t.axgid) continue;
            comments += m.comments.size();
            if (m.ids.contains(viewer.uid) && !m.read.contains(viewer.uid)) unread++;
        }
        for (Member m : t.members.values()) if (m.status == 2) owner = m.uid;
        return map("axgid", "" + t.axgid, "viceid", t.viceid, "userid", "" + viewer.uid, "name", t.name,
                "discribe", t.discribe, "size", t.size, "axpic", t.axpic, "type", 0, "status", "0", "ischeck", "0",
                "isdelete", t.deleted ? "1" : "0", "adminuid", "" + owner, "sid", t.sid, "did", t.did,
                "ct", t.ct, "lt", t.lt, "et", t.lt, "commentcount", "" + comments, "unReadNum", unread);
    }

    static Map<String, Object> memberJson(Team t, Member m) {
        return map("mid", m.mid, "axgid", t.axgid, "status", m.status, "isreceive", 1, "isdelete", 0, "ct", m.ct,
                "user", userJson(users.get(m.uid), false));
    }

    static Map<String, Object> msgJson(Msg m) {
        int read = 0;
        for (int uid : m.ids) if (m.read.contains(uid)) read++;
        return map("gltid", m.gltid, "axgid", "" + m.axgid, "lettertitle", m.title, "ct", m.ct,
                "applyCount", m.comments.size(), "pushCount", m.ids.size() + m.phones.size(), "receiveCount", read,
                "user", userJson(users.get(m.uid), false));
    }

    static Map<String, Object> commentJson(Comment c) {
        return map("content", c.content, "ct", c.ct, "user", userJson(users.get(c.uid), false));
    }

    static Map<String, Object> letterJson(Letter l) {
        return map("ulid", l.ulid, "sendid", l.from, "receiveid", l.to, "content", l.content, "ct", l.ct,
                "receivestatus", l.read ? 1 : 0, "sendUser", userJson(users.get(l.from), false),
                "receiveUser", userJson(users.get(l.to), false));
    }

    static Map<String, Object> courseJson(Course c) {
        return map("cid", c.cid, "uid", c.uid, "name", c.name, "weekstart", "" + c.ws, "weekend", c.we,
                "weektime", c.wt, "clazzstart", "" + c.cs, "clazzend", c.ce, "ct", c.ct, "isdelete", 0);
    }

    // ---------------------------------------------------------------- small helpers

    static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    static String need(Map<String, String> p, String k) {
        String v = str(p, k);
        if (v.trim().isEmpty()) throw new ApiError(1233, "参数不合法：缺少 " + k);
        return v;
    }

    static int num(Map<String, String> p, String k) {
        try {
            return Integer.parseInt(need(p, k).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(1233, "参数不合法：" + k);
        }
    }

    static double dbl(Map<String, String> p, String k) {
        try {
            return Double.parseDouble(need(p, k).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(1233, "参数不合法：" + k);
        }
    }

    static int nextId() { return ++lastId; }

    static String now() { return TIME.format(new Date()); }

    static void log(String line) {
        System.out.println(now() + " " + line);
        System.out.flush();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Writes Maps, Collections, Strings, Numbers, Booleans and null as JSON. */
    static void json(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Map) {
            String sep = "";
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sep);
                sep = ",";
                json(sb, String.valueOf(e.getKey()));
                sb.append(':');
                json(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            String sep = "";
            sb.append('[');
            for (Object e : (Collection<?>) o) {
                sb.append(sep);
                sep = ",";
                json(sb, e);
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c == '\r') sb.append("\\r");
                else if (c == '\t') sb.append("\\t");
                else if (c < 0x20 || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}
