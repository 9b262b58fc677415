/*
 * Stand-in for the app's server (the real one can't be had): a small HTTP server on JDK
 * com.sun.net.httpserver and Gson that answers the app's m/f/a form posts on /api and /official
 * from seed data kept in memory, and serves generated files on /files/<name>.
 *
 * Seed accounts (mobile_phone / plain password; the app sends MD5(password)):
 *   13800000001 / admin123    admin  张建国 (u1001), communities 101 和邻花园, 102 和邻雅苑 (property 11)
 *   13800000002 / staff123    normal 李明 (u1002), communities 102 和邻雅苑 (property 11), 201 翠湖名苑 (property 12)
 *   13800000003 / nocomm123   normal 王芳 (u1003), bound to no community
 *   13800000004 / upgrade123  normal 赵强 (u1004), community 101; login answers state 3 (forced upgrade)
 *   13800000005 / later123    normal 钱芳 (u1005), community 101; login answers state 3 (optional upgrade)
 * Parking plates (entry time relative to server start, 5 元/hour, first hour free):
 *   京A12345 3h30m ago -> 15.00, 沪B67890 40 min ago -> 0.00, 粤C24680 26h30m ago -> 130.00
 * Attendance month: 2024-05. Repair orders 5001-5008 (5001: 101, RND, W; 5002: 101, public area;
 * 5003: 101, already taken).
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    public static final String APP_ID = "mlgj_android", APP_SECRET = "b1804d671ec5711f";
    public static final String ADMIN_PHONE = "13800000001", ADMIN_PASSWORD = "admin123";
    public static final String NORMAL_PHONE = "13800000002", NORMAL_PASSWORD = "staff123";
    public static final String NO_COMMUNITY_PHONE = "13800000003", NO_COMMUNITY_PASSWORD = "nocomm123";
    public static final String UPGRADE_PHONE = "13800000004", UPGRADE_PASSWORD = "upgrade123";
    public static final String LATER_PHONE = "13800000005", LATER_PASSWORD = "later123";
    public static final String PLATE_PAID = "京A12345", PLATE_FREE = "沪B67890", PLATE_LONG = "粤C24680";
    public static final String SEED_MONTH = "2024-05";
    public static final String ORDER_RND = "5001", ORDER_PUBLIC = "5002", ORDER_TAKEN = "5003";
    public static final double FEE_PER_HOUR = 5.0;

    static { System.setProperty("java.awt.headless", "true"); }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final SecureRandom RND = new SecureRandom();
    private static final String[][] CATEGORIES = {{"late", "迟到"}, {"early_leave", "早退"},
            {"out_range", "范围外打卡"}, {"no_sign_in", "未签到"}, {"no_sign_out", "未签退"}, {"overwork", "加班"}};

    static class User {
        final String id, phone, pwdMd5, name, nick, role, dept;
        final String upgrade; // is_force of the upgrade that login answers with, null for none
        final List<String> communities;
        String current = "", lastLogin = "";

        User(String id, String phone, String pwd, String name, String nick, String role, String dept,
             String upgrade, String... communities) {
            this.id = id; this.phone = phone; this.pwdMd5 = md5(pwd); this.name = name; this.nick = nick;
            this.role = role; this.dept = dept; this.upgrade = upgrade;
            this.communities = Arrays.asList(communities);
        }
    }

    static class Order {
        final String id, community, parentClass, position, name, contact, time, desc, isOp, allot, serving, remarks, image;
        String taker, pending, who, appointed, note;

        Order(String id, String community, String parentClass, String position, String name, String contact,
              String time, String desc, String isOp, String allot, String serving, String remarks, String image) {
            this.id = id; this.community = community; this.parentClass = parentClass; this.position = position;
            this.name = name; this.contact = contact; this.time = time; this.desc = desc; this.isOp = isOp;
            this.allot = allot; this.serving = serving; this.remarks = remarks; this.image = image;
        }
    }

    /** A reply: state 0 with a message. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Fail(String msg) { super(msg); }
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });
    private final Gson gson = new Gson();
    // community_id -> {name, property_id, city_id, is_autograph}
    private final Map<String, String[]> communities = new LinkedHashMap<>();
    private final Map<String, String> properties = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();   // session_key -> user_id
    private final Set<String> saveTokens = new HashSet<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String[][]> workers = new HashMap<>(); // property_id -> {user_id, true_name}
    private final String[][] tickets = {{"101", "complaint"}, {"101", "complaint"}, {"101", "feedback"},
            {"101", "feedback"}, {"101", "feedback"}, {"102", "complaint"}, {"201", "feedback"},
            {"202", "complaint"}, {"202", "feedback"}};
    private final String[][] notices = {{"101", "2024-05-20", "关于五月二十五日停水检修的通知"},
            {"101", "2024-05-28", "端午节假期物业值班安排"}, {"102", "2024-05-15", "地下车库照明改造公告"},
            {"201", "2024-05-10", "电梯年检通知"}, {"202", "2024-05-22", "垃圾分类宣传周活动"}};
    private final String[][] ads = {{"ad_1.png", "社区便民服务上线"}, {"ad_2.png", "物业缴费享优惠"}};
    // community_id, id, title, address, start hour, end hour, done
    private final String[][] patrols = {{"101", "301", "早班巡更", "和邻花园东门-1栋-3栋", "8", "9", "Y"},
            {"101", "302", "午班巡更", "和邻花园地下车库", "14", "15", "N"},
            {"101", "303", "夜班巡更", "和邻花园周界围墙", "20", "21", "N"},
            {"102", "304", "早班巡更", "和邻雅苑南门-会所", "8", "9", "N"},
            {"201", "305", "消防通道巡查", "翠湖名苑A区", "10", "11", "N"},
            {"202", "306", "设备房巡查", "翠湖东苑配电房", "16", "17", "N"}};
    private final Map<String, LocalDateTime> parking = new HashMap<>();
    // user_id -> rows {category, day of month, distance}
    private final Map<String, String[][]> attendance = new HashMap<>();

    private StubServer(int port) throws IOException {
        seed();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/api", this::api);
        server.createContext("/official", this::api);
        server.createContext("/files/", this::file);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts a server on the port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Stub server running at http://localhost:" + s.port() + "/api (and /official, /files/)");
        Thread.currentThread().join();
    }

    private void seed() {
        properties.put("11", "和邻物业服务有限公司");
        properties.put("12", "翠湖物业管理有限公司");
        communities.put("101", new String[]{"和邻花园", "11", "440100", "N"});
        communities.put("102", new String[]{"和邻雅苑", "11", "440100", "Y"});
        communities.put("201", new String[]{"翠湖名苑", "12", "440300", "N"});
        communities.put("202", new String[]{"翠湖东苑", "12", "440300", "N"});
        for (User u : new User[]{
                new User("u1001", ADMIN_PHONE, ADMIN_PASSWORD, "张建国", "老张", "admin", "1", null, "101", "102"),
                new User("u1002", NORMAL_PHONE, NORMAL_PASSWORD, "李明", "小李", "normal", "2", null, "102", "201"),
                new User("u1003", NO_COMMUNITY_PHONE, NO_COMMUNITY_PASSWORD, "王芳", "芳芳", "normal", "3", null),
                new User("u1004", UPGRADE_PHONE, UPGRADE_PASSWORD, "赵强", "强子", "normal", "4", "Y", "101"),
                new User("u1005", LATER_PHONE, LATER_PASSWORD, "钱芳", "芳姐", "normal", "5", "N", "101")}) {
            users.put(u.id, u);
        }
        workers.put("11", new String[][]{{"u1002", "李明"}, {"u1004", "赵强"}, {"w2001", "王师傅"}, {"w2002", "赵师傅"}});
        workers.put("12", new String[][]{{"u1002", "李明"}, {"w2003", "孙师傅"}});
        for (Order o : new Order[]{
                new Order("5001", "101", "水电维修", "3栋2单元501", "陈先生", "13911110001", "2024-05-30 09:12",
                        "厨房水龙头漏水", "W", "RND", "", "", null),
                new Order("5002", "101", "公共设施", "2号楼电梯厅", "", "", "2024-05-30 10:05",
                        "电梯厅照明灯不亮", "G", "ASSIGN", "2024-05-30 18:00", "夜间需处理", "repair_5002.png"),
                new Order("5003", "101", "门窗维修", "1栋1单元302", "刘女士", "13911110003", "2024-05-29 16:40",
                        "阳台窗户关不严", "W", "ASSIGN", "", "", null),
                new Order("5004", "102", "管道疏通", "5栋1单元1203", "周先生", "13911110004", "2024-05-30 08:30",
                        "卫生间下水道堵塞", "W", "RND", "2024-05-31 09:00", "业主上午在家", null),
                new Order("5005", "102", "公共设施", "小区北门道闸", "", "", "2024-05-30 11:20",
                        "道闸不抬杆", "G", "RND", "", "", "repair_5005.png"),
                new Order("5006", "201", "电器维修", "A区8栋602", "吴女士", "13911110006", "2024-05-30 13:00",
                        "客厅插座没电", "W", "ASSIGN", "", "", null),
                new Order("5007", "201", "绿化养护", "A区中心花园", "", "", "2024-05-30 14:10",
                        "树枝折断挡路", "G", "RND", "", "", null),
                new Order("5008", "202", "水电维修", "3栋702", "郑先生", "13911110008", "2024-05-30 15:45",
                        "热水器不出热水", "W", "RND", "", "", null)}) {
            orders.put(o.id, o);
        }
        Order taken = orders.get(ORDER_TAKEN);
        taken.taker = "u1002";
        taken.who = "u1002";
        LocalDateTime now = LocalDateTime.now();
        parking.put(PLATE_PAID, now.minusMinutes(210));
        parking.put(PLATE_FREE, now.minusMinutes(40));
        parking.put(PLATE_LONG, now.minusMinutes(26 * 60 + 30));
        attendance.put("u1001", new String[][]{{"late", "6", ""}, {"late", "15", ""}, {"early_leave", "17", ""},
                {"out_range", "21", "350"}, {"no_sign_out", "23", ""}, {"overwork", "11", ""}, {"overwork", "18", ""}});
        attendance.put("u1002", new String[][]{{"late", "8", ""}, {"no_sign_in", "13", ""}, {"no_sign_in", "14", ""},
                {"out_range", "20", "520"}, {"out_range", "27", "1200"}, {"overwork", "25", ""}});
        attendance.put("u1004", new String[][]{{"early_leave", "3", ""}, {"no_sign_out", "9", ""}});
    }

    // ---------------------------------------------------------------- HTTP

    private void api(HttpExchange ex) throws IOException {
        Map<String, Object> reply;
        try {
            if (!"POST".equals(ex.getRequestMethod())) throw new Fail("非法请求");
            Map<String, String> p = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                reply = dispatch(p);
            }
        } catch (Fail f) {
            reply = fail(f.getMessage());
        } catch (RuntimeException e) {
            reply = fail("服务器错误: " + e);
        }
        send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        if (name.equals("mlgj.apk")) {
            // A real app update is an installable Android package; this stub sends 8192 bytes from
            // a fixed seed behind a zip header, identical on every request, which cannot be
            // installed.
            byte[] apk = new byte[8192];
            new Random(42).nextBytes(apk);
            apk[0] = 'P'; apk[1] = 'K'; apk[2] = 3; apk[3] = 4;
            send(ex, 200, "application/vnd.android.package-archive", apk);
        } else if (name.endsWith(".png") && !name.contains("/")) {
            send(ex, 200, "image/png", png(name.substring(0, name.length() - 4)));
        } else {
            send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** qr_<plate>: a 21x21 black/white block pattern from the plate's hash; anything else: a solid square. */
    private static byte[] png(String base) throws IOException {
        BufferedImage img;
        if (base.startsWith("qr_")) {
            // This is not a QR code: the 21x21 cells carry no finder patterns or encoded data, so
            // a scanner cannot read it; the same plate always gives the same pattern because the
            // seed is its hash.
            int n = 21, cell = 8;
            Random r = new Random(base.substring(3).hashCode());
            img = new BufferedImage(n * cell, n * cell, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < n; y++) {
                for (int x = 0; x < n; x++) {
                    int rgb = r.nextBoolean() ? 0x000000 : 0xFFFFFF;
                    for (int dy = 0; dy < cell; dy++) for (int dx = 0; dx < cell; dx++) img.setRGB(x * cell + dx, y * cell + dy, rgb);
                }
            }
        } else {
            img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color c = new Color(base.hashCode() & 0xFFFFFF);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, c.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- API

    private Map<String, Object> dispatch(Map<String, String> p) {
        String m = p.get("m"), f = p.get("f"), a = p.get("a");
        if (!APP_ID.equals(p.get("app_id")) || !APP_SECRET.equals(p.get("app_secret")) || m == null || f == null
                || a == null || !md5(APP_ID + APP_SECRET + m + f + a).equals(p.get("access_token"))) {
            throw new Fail("非法请求");
        }
        String api = m + "/" + f + "/" + a;
        switch (api) {
            case "mlgj_api/app_config/get_save_token": {
                String token = randomHex();
                saveTokens.add(token);
                return ok(obj("save_token", token));
            }
            case "mlgj_api/login/do_lgoin":
                return login(p);
            case "ovov_sys/guanjia_api/renwu":
                return ok(renwu(p));
            default:
        }
        User u = session(p);
        switch (api) {
            case "mlgj_api/service/home": return ok(home(p));
            case "mlgj_api/user/change_mycommunity": return ok(changeCommunity(u, p));
            case "mlgj_api/user/get_user_info": return ok(userInfo(p));
            case "mlgj_api/service/park_fee": return ok(parkFee(p));
            case "mlgj_api/attendance/personal": return ok(attendance(u));
            case "mlgj_api/repair/repair_work_detail": return ok(detail(order(p.get("repair_id"))));
            case "mlgj_api/repair/repair_who": return ok(repairWho(p));
            case "mlgj_api/repair/receive": return ok(receive(u, p, false));
            case "mlgj_api/repair/grab": return ok(receive(u, p, true));
            case "mlgj_api/repair/confirm_grab": return ok(confirmGrab(u, p));
            case "mlgj_api/repair/accept": return ok(accept(p));
            default: throw new Fail("接口不存在");
        }
    }

    private Map<String, Object> login(Map<String, String> p) {
        User u = null;
        for (User x : users.values()) if (x.phone.equals(p.get("mobile_phone"))) u = x;
        if (u == null || !u.pwdMd5.equalsIgnoreCase(String.valueOf(p.get("password")))) throw new Fail("账号或密码错误");
        if (u.upgrade != null) {
            Map<String, Object> r = fail("当前版本过低，请更新后登录");
            r.put("state", 3);
            r.put("upgrade_info", obj("url", base() + "/files/mlgj.apk", "is_force", u.upgrade,
                    "update_content", "1. 工单语音播报优化\n2. 修复已知问题"));
            return r;
        }
        String key = randomHex();
        sessions.put(key, u.id);
        List<Object> mine = new ArrayList<>();
        for (String cid : u.communities) {
            String[] c = communities.get(cid);
            mine.add(obj("community_id", cid, "community_name", c[0], "property_id", c[1],
                    "property_full_name", properties.get(c[1]), "city_id", c[2], "is_autograph", c[3]));
        }
        String last = u.lastLogin;
        u.lastLogin = LocalDateTime.now().format(TIME);
        String prop = u.communities.isEmpty() ? "" : communities.get(u.communities.get(0))[1];
        return ok(obj("user_info", obj("user_id", u.id, "session_rndid", key, "chat_account", chatAccount(u),
                "chat_pwd", chatAccount(u) + "@" + md5("chat" + u.id), "nick_name", u.nick, "ture_name", u.name, "jpush_tag", "property_" + prop,
                "pro_code", prop, "mobile_phone", u.phone, "department_id", u.dept, "money", "0.00",
                "app_avatar_url", base(), "avatar", "/files/avatar_" + u.id + ".png", "last_login_time", last,
                "sex", "1", "birthday", "1988-08-08", "role_name", "admin".equals(u.role) ? "管理员" : "维修员",
                "role", u.role, "my_community", mine)));
    }

    private User session(Map<String, String> p) {
        String uid = sessions.get(p.get("session_key"));
        if (uid == null || !uid.equals(p.get("user_id"))) throw new Fail("登录已失效，请重新登录");
        return users.get(uid);
    }

    private void useSaveToken(Map<String, String> p) {
        if (!saveTokens.remove(String.valueOf(p.get("save_token")))) throw new Fail("请勿重复提交");
    }

    private String[] community(String id) {
        String[] c = communities.get(id == null ? "" : id);
        if (c == null) throw new Fail("小区不存在");
        return c;
    }

    private List<Object> renwu(Map<String, String> p) {
        if (!users.containsKey(String.valueOf(p.get("uid")))) throw new Fail("用户不存在");
        community(p.get("community_id"));
        LocalDateTime now = LocalDateTime.now();
        LocalDate today = now.toLocalDate();
        List<Object> list = new ArrayList<>();
        for (String[] t : patrols) {
            if (!t[0].equals(p.get("community_id"))) continue;
            LocalDateTime start = today.atTime(Integer.parseInt(t[4]), 0), end = today.atTime(Integer.parseInt(t[5]), 0);
            String status = "Y".equals(t[6]) ? "已完成" : now.isBefore(start) ? "未开始" : now.isAfter(end) ? "已超时" : "进行中";
            list.add(obj("id", t[1], "title", t[2], "address", t[3], "start_time", start.format(TIME),
                    "end_time", end.format(TIME), "status", status));
        }
        return list;
    }

    private Map<String, Object> home(Map<String, String> p) {
        String cid = p.get("community_id");
        community(cid);
        int repairs = 0, complaints = 0, feedback = 0;
        for (Order o : orders.values()) if (o.community.equals(cid) && o.taker == null && o.pending == null) repairs++;
        for (String[] t : tickets) {
            if (!t[0].equals(cid)) continue;
            if (t[1].equals("complaint")) complaints++; else feedback++;
        }
        String[] latest = null;
        for (String[] n : notices) if (n[0].equals(cid) && (latest == null || n[1].compareTo(latest[1]) > 0)) latest = n;
        List<Object> adList = new ArrayList<>();
        for (String[] ad : ads) adList.add(obj("img_url", base() + "/files/" + ad[0], "ad_name", ad[1]));
        return obj("repari_data", obj("repair_nums", repairs, "complaint_nums", complaints, "feedback_nums", feedback),
                "notice", obj("msg_name", latest == null ? "暂无通知" : latest[2]), "ad_list", adList);
    }

    private String changeCommunity(User u, Map<String, String> p) {
        useSaveToken(p);
        String cid = p.get("community_id");
        String[] c = community(cid);
        if (!u.communities.contains(cid)) throw new Fail("您未绑定该小区");
        if (p.get("property_id") != null && !p.get("property_id").equals(c[1])) throw new Fail("小区与物业不匹配");
        u.current = cid;
        return "已切换到" + c[0];
    }

    private Map<String, Object> userInfo(Map<String, String> p) {
        if (!"chat_account".equals(p.get("get_type"))) throw new Fail("参数错误");
        for (User u : users.values()) {
            if (chatAccount(u).equals(p.get("chat_account"))) {
                return obj("nick_name", u.nick, "avatar", base() + "/files/avatar_" + u.id + ".png", "chat_account", chatAccount(u));
            }
        }
        throw new Fail("用户不存在");
    }

    private Map<String, Object> parkFee(Map<String, String> p) {
        useSaveToken(p);
        String plate = String.valueOf(p.get("car_number")).trim().toUpperCase(Locale.ROOT);
        LocalDateTime entry = parking.get(plate);
        if (entry == null) throw new Fail("未查询到该车辆入场记录");
        long minutes = Duration.between(entry, LocalDateTime.now()).toMinutes();
        long hours = Math.max(1, (minutes + 59) / 60);
        double fee = (hours - 1) * FEE_PER_HOUR;
        return obj("park_fee", String.format(Locale.ROOT, "%.2f", fee),
                "qrcode", base() + "/files/qr_" + URLEncoder.encode(plate, StandardCharsets.UTF_8).replace("+", "%20") + ".png");
    }

    private Map<String, Object> attendance(User u) {
        LocalDate first = LocalDate.parse(SEED_MONTH + "-01");
        int workdays = 0;
        for (LocalDate d = first; d.getMonthValue() == first.getMonthValue(); d = d.plusDays(1)) {
            if (d.getDayOfWeek().getValue() <= 5) workdays++;
        }
        String[][] rows = attendance.getOrDefault(u.id, new String[0][]);
        Map<String, Object> r = obj("sign_year", String.valueOf(first.getYear()),
                "sign_month", String.format("%02d", first.getMonthValue()));
        int absent = 0;
        for (String[] cat : CATEGORIES) {
            List<Object> info = new ArrayList<>();
            for (String[] row : rows) {
                if (!row[0].equals(cat[0])) continue;
                LocalDate d = first.withDayOfMonth(Integer.parseInt(row[1]));
                Map<String, Object> item = obj("staus", cat[1], "day", d.toString(),
                        "week", d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA));
                if (cat[0].equals("out_range")) item.put("distance", row[2]);
                info.add(item);
            }
            if (cat[0].equals("no_sign_in")) absent = info.size();
            r.put(cat[0], obj("days", info.size(), "info", info));
        }
        r.put("normal", String.valueOf(workdays));
        r.put("actual", String.valueOf(workdays - absent));
        return r;
    }

    private Order order(String id) {
        Order o = orders.get(id == null ? "" : id);
        if (o == null) throw new Fail("工单不存在");
        return o;
    }

    private Map<String, Object> detail(Order o) {
        boolean room = "W".equals(o.isOp);
        List<String> images = new ArrayList<>();
        if (o.image != null) images.add(base() + "/files/" + o.image);
        return obj("repair_id", o.id, "contact", o.contact, "remarks", o.remarks, "parent_class", o.parentClass,
                "position", o.position, "name", o.name, "repair_time", o.time, "description", o.desc,
                "is_op", o.isOp, "allot_type", o.allot, "serving_time", o.serving,
                "room_info", obj("room_address", room ? o.position : ""),
                "ivv_json", obj("video", new ArrayList<>(), "voice", new ArrayList<>(), "images", images),
                "user_info", obj("mobile_phone", o.contact));
    }

    private List<Object> repairWho(Map<String, String> p) {
        String[][] list = workers.get(String.valueOf(p.get("property_id")));
        if (list == null) throw new Fail("物业不存在");
        List<Object> r = new ArrayList<>();
        for (String[] w : list) r.add(obj("user_id", w[0], "true_name", w[1]));
        return r;
    }

    /** receive (grab=false) assigns the order; grab records a pending grab that confirm_grab completes. */
    private String receive(User u, Map<String, String> p, boolean grab) {
        useSaveToken(p);
        Order o = order(p.get("repair_id"));
        if (o.taker != null || o.pending != null) throw new Fail("该工单已被接");
        if (grab) {
            if (!"RND".equals(o.allot)) throw new Fail("该工单不可抢单");
            o.pending = u.id;
            return "抢单已提交，等待确认";
        }
        o.taker = u.id;
        o.who = u.id;
        return "接单成功";
    }

    private String confirmGrab(User u, Map<String, String> p) {
        Order o = order(p.get("repair_id"));
        if (u.id.equals(o.pending)) {
            o.pending = null;
            o.taker = u.id;
            o.who = u.id;
            return "抢单成功";
        }
        if (u.id.equals(o.taker)) return "接单已确认";
        throw new Fail(o.taker != null || o.pending != null ? "抢单失败，该工单已被他人接走" : "未找到您的抢单记录");
    }

    private String accept(Map<String, String> p) {
        useSaveToken(p);
        Order o = order(p.get("rep[repair_id]"));
        if (o.taker != null || o.pending != null) throw new Fail("该工单已被接");
        String property = communities.get(o.community)[1];
        String workerName = null;
        for (String[] w : workers.get(property)) if (w[0].equals(p.get("rep[repair_who]"))) workerName = w[1];
        if (workerName == null) throw new Fail("请选择维修人员");
        o.taker = o.who = p.get("rep[repair_who]");
        o.appointed = p.getOrDefault("rep[appointed_time]", "尽快");
        o.note = p.getOrDefault("rep[remarks]", "");
        return "派单成功，已指派给" + workerName + "（" + o.appointed + "）";
    }

    // ---------------------------------------------------------------- helpers

    private String base() {
        return "http://localhost:" + port();
    }

    private static String chatAccount(User u) {
        return "mlgj_" + u.id;
    }

    private static Map<String, Object> ok(Object data) {
        return obj("state", 1, "return_data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return obj("state", 0, "return_data", msg);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String randomHex() {
        byte[] b = new byte[16];
        RND.nextBytes(b);
        return String.format("%032x", new BigInteger(1, b));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
