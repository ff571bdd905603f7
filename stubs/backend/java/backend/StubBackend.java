/*
 * Stand-in for the app's backend server, its file server and WeChat's two open-platform calls,
 * which cannot be had here. One JDK HttpServer on 127.0.0.1 answers /interface/..., /files/...,
 * /page/<id> and /sns/...; every reply is computed from the request and the data files in
 * stubs/backend/data (read from the class path under backend/, or from -Dqingyuedu.backend_data).
 * Users, sessions, codes, subscriptions, collects, likes and feedback live in memory.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubBackend {

    static final String TIMEOUT = "登录超时，请重新登录";
    private static StubBackend shared;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final JsonArray columns, categories, articles, cities;
    private final JsonObject version;
    private final long today;
    private volatile boolean down;

    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private final Map<Integer, Integer> likes = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();

    static class User {
        int id;
        String nickname = "";
        String headpic = "";
        String mobile = "";
        final Map<String, String> third = new HashMap<>();
        final Set<Integer> collects = new LinkedHashSet<>();
        List<Integer> channels;
    }

    public StubBackend(int port) throws IOException {
        columns = data("columns.json").getAsJsonArray();
        categories = data("categories.json").getAsJsonArray();
        articles = data("articles.json").getAsJsonArray();
        cities = data("cities.json").getAsJsonArray();
        version = data("version.json").getAsJsonObject();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        today = c.getTimeInMillis() / 1000;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    /** One server per JVM on a free port; the app's address settings point at it. */
    public static synchronized StubBackend shared() throws IOException {
        if (shared == null) {
            shared = new StubBackend(0);
            System.setProperty("qingyuedu.base_url", shared.baseUrl());
            System.setProperty("qingyuedu.file_url", shared.baseUrl() + "/files/");
            System.setProperty("qingyuedu.wx_api_url", shared.baseUrl());
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        StubBackend backend = new StubBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + backend.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** While down, every request is dropped unanswered, as from a server out of reach. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** What the feedback endpoint has received. */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The code last sent to this mobile, as the user reads it from the SMS. */
    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    private static JsonElement data(String name) throws IOException {
        String dir = System.getProperty("qingyuedu.backend_data");
        InputStream in = dir != null ? Files.newInputStream(new File(dir, name).toPath())
                : StubBackend.class.getResourceAsStream("/backend/" + name);
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        if (down) {
            ex.close();
            return;
        }
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            if (path.startsWith("/interface/")) {
                Object reply;
                synchronized (this) {
                    reply = api(path.substring("/interface/".length()), p);
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/sns/")) {
                Object reply;
                synchronized (this) {
                    reply = wechat(path, p);
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/page/")) {
                JsonObject a = article(Integer.parseInt(path.substring(6)));
                if (a == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "text/html; charset=utf-8", page(a).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/files/")) {
                file(ex, path.substring(7));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        InputStream in = ex.getRequestBody();
        while ((n = in.read(buf)) > 0) {
            body.write(buf, 0, n);
        }
        decode(body.toString("UTF-8"), p);
        return p;
    }

    private static void decode(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- /interface/

    private static Map<String, Object> reply(int error, String errmsg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("error", error);
        r.put("errmsg", errmsg);
        return r;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> r = reply(0, "");
        r.put("data", data);
        return r;
    }

    /** String-mode endpoints always carry error, errmsg and data. */
    private static Map<String, Object> fail(String errmsg) {
        Map<String, Object> r = reply(1, errmsg);
        r.put("data", "");
        return r;
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        String v = p.get(key);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The signed-in user, or null when uid and token do not match a session. */
    private User session(Map<String, String> p) {
        Integer uid = sessions.get(p.get("token"));
        return uid != null && uid == intParam(p, "uid", -2) ? users.get(uid) : null;
    }

    private Object api(String name, Map<String, String> p) {
        switch (name) {
            case "verifycode/send": return sendCode(p);
            case "user/login": return login(p);
            case "user/bindMobile": return bindMobile(p);
            case "user/checkthird": return checkThird(p);
            case "user/addThird": return addThird(p);
            case "user/delThird": return delThird(p);
            case "category/all": return ok(columnList(null));
            case "category/my": {
                User u = session(p);
                return u == null ? reply(1, TIMEOUT) : ok(columnList(u));
            }
            case "category/allCategory": return ok(categories);
            case "category/updateUserChannel": return updateChannels(p);
            case "category/getOutdoorCategory": return ok(outdoorTypes());
            case "article/getList": return ok(page(filter(intParam(p, "category_id", 0)), p, "p", false));
            case "article/search": return search(p);
            case "article/getOutdoorListByDate": return ok(page(outdoorByDate(p), p, "page", false));
            case "article/getOutdoorDate": return outdoorDates(p.get("month"));
            case "article/getOutdoorCity": return ok(sortedCities());
            case "article/detail": return detail(intParam(p, "id", -1));
            case "focus/getList": return ok(banners(intParam(p, "category_id", 0)));
            case "collect/add": return collect(p, true);
            case "collect/remove": return collect(p, false);
            case "collect/getList": return collectList(p);
            case "like/add": return like(intParam(p, "cid", -1), 1);
            case "like/remove": return like(intParam(p, "cid", -1), -1);
            case "feedback/add": return addFeedback(p);
            case "app/version": return appVersion();
            default: return reply(404, "未知接口 " + name);
        }
    }

    private Object sendCode(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return reply(1, "手机号格式不正确");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        return reply(0, "");
    }

    private static String thirdKey(String loginType) {
        switch (loginType == null ? "" : loginType) {
            case "1": return "wx";
            case "2": return "qq";
            case "3": return "wb";
            default: return null;
        }
    }

    private User byThird(String key, String openid) {
        for (User u : users.values()) {
            if (openid != null && openid.equals(u.third.get(key))) {
                return u;
            }
        }
        return null;
    }

    private User newUser() {
        User u = new User();
        u.id = users.size() + 1;
        users.put(u.id, u);
        return u;
    }

    private Object login(Map<String, String> p) {
        User user;
        if ("0".equals(p.get("login_type"))) {
            String mobile = p.get("mobile");
            String code = codes.get(mobile);
            if (code == null || !code.equals(p.get("verifycode"))) {
                return reply(1, "验证码错误");
            }
            codes.remove(mobile);
            user = null;
            for (User u : users.values()) {
                if (mobile.equals(u.mobile)) {
                    user = u;
                }
            }
            if (user == null) {
                user = newUser();
                user.mobile = mobile;
                user.nickname = "用户" + mobile.substring(7);
            }
        } else {
            String key = thirdKey(p.get("login_type"));
            String openid = p.get("openid");
            if (key == null || openid == null || openid.isEmpty() || p.get("token") == null) {
                return reply(1, "登录参数错误");
            }
            user = byThird(key, openid);
            if (user == null) {
                user = newUser();
                user.third.put(key, openid);
                user.nickname = p.containsKey("nickname") ? p.get("nickname") : "";
                user.headpic = p.containsKey("third_head") ? p.get("third_head") : "";
            }
        }
        String token = token();
        sessions.put(token, user.id);
        Map<String, Object> r = reply(0, "");
        r.put("mix", mix(token));
        r.put("data", userData(user));
        return r;
    }

    private String token() {
        StringBuilder t = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            t.append(Integer.toHexString(random.nextInt(16)));
        }
        return t.toString();
    }

    /**
     * The token hidden in mix: s random characters, the 32-character token, then the digit s, one
     * filler character and the two digits of s + 32, so that mix.substring(s, s + 32) is the token.
     */
    private String mix(String token) {
        int s = random.nextInt(10);
        StringBuilder m = new StringBuilder();
        for (int i = 0; i < s; i++) {
            m.append((char) ('a' + random.nextInt(26)));
        }
        return m.append(token).append(s).append('x').append(s + 32).toString();
    }

    private Map<String, Object> userData(User u) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", u.id);
        info.put("nickname", u.nickname);
        info.put("headpic", u.headpic);
        info.put("mobile", u.mobile);
        Map<String, Object> third = new LinkedHashMap<>();
        for (String key : new String[]{"wx", "qq", "wb"}) {
            Map<String, String> t = new LinkedHashMap<>();
            t.put("third_unique_id", u.third.containsKey(key) ? u.third.get(key) : "");
            third.put(key, t);
        }
        List<Map<String, Integer>> collect = new ArrayList<>();
        for (int id : u.collects) {
            Map<String, Integer> c = new LinkedHashMap<>();
            c.put("content_id", id);
            collect.add(c);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userinfo", info);
        data.put("thirdinfo", third);
        data.put("collect", collect);
        return data;
    }

    private Object bindMobile(Map<String, String> p) {
        User u = session(p);
        if (u == null) {
            return reply(1, TIMEOUT);
        }
        String mobile = p.get("mobile");
        String code = codes.get(mobile);
        if (code == null || !code.equals(p.get("verifycode"))) {
            return reply(1, "验证码错误");
        }
        for (User other : users.values()) {
            if (other != u && mobile.equals(other.mobile)) {
                return reply(1, "该手机号已绑定其他账号");
            }
        }
        codes.remove(mobile);
        u.mobile = mobile;
        return reply(0, "");
    }

    private Object checkThird(Map<String, String> p) {
        if (session(p) == null) {
            return reply(1, TIMEOUT);
        }
        Map<String, Object> r = reply(0, "");
        r.put("status", byThird(thirdKey(p.get("login_type")), p.get("openid")) == null ? 0 : 1);
        return r;
    }

    /** Binds the account to the user, taking it from whoever had it. */
    private Object addThird(Map<String, String> p) {
        User u = session(p);
        if (u == null) {
            return reply(1, TIMEOUT);
        }
        String key = thirdKey(p.get("login_type"));
        User previous = byThird(key, p.get("openid"));
        if (previous != null) {
            previous.third.remove(key);
        }
        u.third.put(key, p.get("openid"));
        return reply(0, "");
    }

    private Object delThird(Map<String, String> p) {
        User u = session(p);
        if (u == null) {
            return reply(1, TIMEOUT);
        }
        u.third.remove("1".equals(p.get("login_type")) ? "wx" : "qq");
        return reply(0, "");
    }

    /** Every column; "my" marks the user's subscriptions, or the default ones. */
    private List<Map<String, Object>> columnList(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : columns) {
            JsonObject c = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            int id = c.get("id").getAsInt();
            m.put("id", id);
            m.put("name", c.get("name").getAsString());
            m.put("icon", c.get("icon").getAsString());
            m.put("banner", c.get("banner").getAsString());
            m.put("my", u == null || u.channels == null ? c.get("my").getAsInt() : (u.channels.contains(id) ? 1 : 0));
            list.add(m);
        }
        if (u != null && u.channels != null) {
            list.sort((a, b) -> Integer.compare(order(u, (Integer) a.get("id")), order(u, (Integer) b.get("id"))));
        }
        return list;
    }

    private static int order(User u, int id) {
        int i = u.channels.indexOf(id);
        return i < 0 ? Integer.MAX_VALUE : i;
    }

    private Object updateChannels(Map<String, String> p) {
        User u = session(p);
        if (u == null) {
            return reply(1, TIMEOUT);
        }
        List<Integer> ids = new ArrayList<>();
        for (String id : p.containsKey("channel_ids") ? p.get("channel_ids").split(",") : new String[0]) {
            if (!id.trim().isEmpty()) {
                ids.add(Integer.parseInt(id.trim()));
            }
        }
        u.channels = ids;
        return reply(0, "");
    }

    private List<Map<String, Object>> outdoorTypes() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            if ("1".equals(c.get("parent").getAsString())) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", c.get("id").getAsInt());
                m.put("name", c.get("name").getAsString());
                m.put("icon", c.get("icon").getAsString());
                list.add(m);
            }
        }
        return list;
    }

    private JsonObject category(int id) {
        for (JsonElement e : categories) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject article(int id) {
        for (JsonElement e : articles) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** True when the article's category is cid or lies under it; 0 takes every article. */
    private boolean inCategory(JsonObject a, int cid) {
        if (cid == 0) {
            return true;
        }
        String tree = category(a.get("category_id").getAsInt()).get("parent_tree").getAsString();
        for (String id : tree.split(",")) {
            if (Integer.parseInt(id.trim()) == cid) {
                return true;
            }
        }
        return false;
    }

    /** Newest first. */
    private List<JsonObject> filter(int cid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : articles) {
            if (inCategory(e.getAsJsonObject(), cid)) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort((a, b) -> Integer.compare(a.get("created_hours_ago").getAsInt(), b.get("created_hours_ago").getAsInt()));
        return list;
    }

    private List<Map<String, Object>> page(List<JsonObject> list, Map<String, String> p, String pageKey, boolean search) {
        int size = Math.max(1, intParam(p, "pc", 12));
        int from = (Math.max(1, intParam(p, pageKey, 1)) - 1) * size;
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            out.add(search ? searchItem(list.get(i)) : item(list.get(i)));
        }
        return out;
    }

    private long departure(JsonObject a) {
        return a.has("departure_in_days") ? today + 86400L * a.get("departure_in_days").getAsInt() : 0;
    }

    private Map<String, Object> item(JsonObject a) {
        int id = a.get("id").getAsInt();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("title", a.get("title").getAsString());
        m.put("subtitle", a.get("subtitle").getAsString());
        m.put("description", a.get("description").getAsString());
        m.put("list_pic_url", "img/article_" + id + ".png");
        m.put("category_id", a.get("category_id").getAsInt());
        m.put("art_type", a.get("art_type").getAsInt());
        long departure = departure(a);
        m.put("is_end", departure != 0 && departure < System.currentTimeMillis() / 1000 - 86400 ? 1 : 0);
        m.put("is_show", a.get("is_show").getAsInt());
        m.put("pv", a.get("pv").getAsString());
        m.put("like_num", a.get("like_num").getAsInt() + likes.getOrDefault(id, 0));
        m.put("create_time", String.valueOf(System.currentTimeMillis() / 1000 - 3600L * a.get("created_hours_ago").getAsInt()));
        boolean match = "list/match".equals(listTemplate(a));
        m.put("departure_time", match ? "0" : String.valueOf(departure));
        m.put("contest_time", match ? String.valueOf(departure) : "0");
        m.put("departure_place", a.has("departure_place") ? a.get("departure_place").getAsString() : "");
        m.put("contest_city", a.has("contest_city") ? a.get("contest_city").getAsString() : "");
        m.put("source", a.get("source"));
        m.put("article_url", "/page/" + id);
        m.put("ori_url", "/page/" + id + "?ori");
        return m;
    }

    private String listTemplate(JsonObject a) {
        String t = category(a.get("category_id").getAsInt()).get("list_template").getAsString();
        return t.substring(t.indexOf("list/"));
    }

    private Map<String, Object> searchItem(JsonObject a) {
        Map<String, Object> m = item(a);
        JsonObject source = a.getAsJsonObject("source");
        m.put("sourceLogo", source.get("icon").getAsString());
        m.put("sourceName", source.get("name").getAsString());
        m.put("categoryId", a.get("category_id").getAsInt());
        m.put("articleUrl", m.get("article_url"));
        m.put("oriUrl", m.get("ori_url"));
        m.put("titlePicUrl", m.get("list_pic_url"));
        return m;
    }

    private Object search(Map<String, String> p) {
        String keyword = p.containsKey("keyword") ? p.get("keyword").trim() : "";
        if (keyword.isEmpty()) {
            return reply(1, "请输入关键字");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : filter(intParam(p, "category_id", 0))) {
            if (a.get("title").getAsString().contains(keyword) || a.get("description").getAsString().contains(keyword)) {
                found.add(a);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("acts", page(found, p, "p", true));
        data.put("count", String.valueOf(found.size()));
        data.put("pon", Math.max(1, intParam(p, "p", 1)));
        data.put("psize", Math.max(1, intParam(p, "pc", 12)));
        return ok(data);
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(seconds * 1000);
    }

    private List<JsonObject> outdoorByDate(Map<String, String> p) {
        String date = p.get("date");
        int type = intParam(p, "type", 0);
        String city = p.get("city");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : filter(type == 0 ? 1 : type)) {
            String place = a.get("departure_place").getAsString() + a.get("contest_city").getAsString();
            if ((date == null || date.isEmpty() || date.equals(day(departure(a))))
                    && (city == null || city.isEmpty() || place.contains(city))) {
                list.add(a);
            }
        }
        return list;
    }

    /** {"yyyy-MM-dd": [{"act_name": "<type> <title>"}]} for the outdoor activities of the month. */
    private Object outdoorDates(String month) {
        Map<String, List<Map<String, String>>> dates = new TreeMap<>();
        for (JsonObject a : filter(1)) {
            String d = day(departure(a));
            if (month != null && d.startsWith(month)) {
                Map<String, String> act = new LinkedHashMap<>();
                act.put("act_name", category(a.get("category_id").getAsInt()).get("name").getAsString() + " " + a.get("title").getAsString());
                dates.computeIfAbsent(d, k -> new ArrayList<>()).add(act);
            }
        }
        return ok(dates);
    }

    private List<JsonElement> sortedCities() {
        List<JsonElement> list = new ArrayList<>();
        cities.forEach(list::add);
        list.sort((a, b) -> a.getAsJsonObject().get("first_char").getAsString()
                .compareTo(b.getAsJsonObject().get("first_char").getAsString()));
        return list;
    }

    private Object detail(int id) {
        JsonObject a = article(id);
        if (a == null) {
            return fail("文章不存在");
        }
        Map<String, Object> item = item(a);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("id", String.valueOf(id));
        detail.put("title", item.get("title"));
        detail.put("list_pic_url", item.get("list_pic_url"));
        detail.put("create_time", item.get("create_time"));
        detail.put("main_text", "<p>" + a.get("body").getAsString() + "</p>");
        detail.put("article_url", item.get("article_url"));
        JsonObject source = a.getAsJsonObject("source");
        Map<String, Object> src = new LinkedHashMap<>();
        src.put("logo_path", source.get("icon").getAsString());
        src.put("name", source.get("name").getAsString());
        JsonObject cat = category(a.get("category_id").getAsInt());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("detail", detail);
        data.put("source", src);
        data.put("category", cat);
        data.put("extra", new LinkedHashMap<>());
        data.put("template", cat.get("detail_template").getAsString());
        if (a.has("roadbook")) {
            Map<String, Object> roadbook = new LinkedHashMap<>();
            roadbook.put("data", a.get("roadbook"));
            data.put("roadbook", roadbook);
        } else {
            data.put("roadbook", "");
        }
        return ok(data);
    }

    private List<Map<String, Object>> banners(int cid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject a : filter(cid)) {
            if (a.get("banner").getAsBoolean()) {
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("channel_id", a.get("category_id").getAsInt());
                b.put("image_url", "img/banner_" + a.get("id").getAsInt() + ".png");
                b.put("title", a.get("title").getAsString());
                b.put("url", "/page/" + a.get("id").getAsInt());
                list.add(b);
            }
        }
        return list;
    }

    private Object collect(Map<String, String> p, boolean add) {
        User u = session(p);
        if (u == null) {
            return reply(1, TIMEOUT);
        }
        int cid = intParam(p, "cid", -1);
        if (article(cid) == null) {
            return reply(1, "文章不存在");
        }
        if (add) {
            u.collects.add(cid);
        } else {
            u.collects.remove(cid);
        }
        return reply(0, "");
    }

    /** Newest collect first. */
    private Object collectList(Map<String, String> p) {
        User u = session(p);
        if (u == null) {
            return fail(TIMEOUT);
        }
        List<JsonObject> list = new ArrayList<>();
        for (int id : u.collects) {
            list.add(0, article(id));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", page(list, p, "p", false));
        data.put("total", list.size());
        return ok(data);
    }

    private Object like(int cid, int step) {
        if (article(cid) == null) {
            return reply(1, "文章不存在");
        }
        likes.merge(cid, step, Integer::sum);
        return reply(0, "");
    }

    private Object addFeedback(Map<String, String> p) {
        if (!p.containsKey("content") || p.get("content").trim().isEmpty()) {
            return reply(1, "反馈内容不能为空");
        }
        feedback.add(new LinkedHashMap<>(p));
        return reply(0, "");
    }

    private Object appVersion() {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("version", version.get("version").getAsString());
        v.put("url", baseUrl() + "/files/update/" + version.get("file").getAsString());
        v.put("desc", version.get("desc").getAsString());
        v.put("force", version.get("force").getAsString());
        return ok(v);
    }

    // ---------------------------------------------------------------- WeChat open platform

    private static String digest(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object wechat(String path, Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        if (path.equals("/sns/oauth2/access_token")) {
            String code = p.get("code");
            // Any appid and secret pass as long as both are present, and grant_type is not read.
            // WeChat checks the pair against the registered app and requires
            // grant_type=authorization_code.
            if (code == null || !code.contains(".") || p.get("appid") == null || p.get("secret") == null) {
                r.put("errcode", 40029);
                r.put("errmsg", "invalid code");
                return r;
            }
            // The account name is taken from the code's text before its last dot. The code is
            // never marked used, so it can be exchanged again, whereas WeChat codes are opaque and
            // single use.
            String account = code.substring(0, code.lastIndexOf('.'));
            String token = token();
            wxTokens.put(token, account);
            r.put("access_token", token);
            // The stub never expires the token, whereas WeChat's access token lapses after the
            // 7200 seconds announced here.
            r.put("expires_in", 7200);
            // The refresh token is not stored, and no refresh path is answered, unlike WeChat,
            // which accepts it at /sns/oauth2/refresh_token. Such a request gets the
            // invalid-credential reply below.
            r.put("refresh_token", token());
            r.put("openid", "wx" + digest(account).substring(0, 16));
            r.put("scope", "snsapi_userinfo");
            return r;
        }
        String account = wxTokens.get(p.get("access_token"));
        if (path.equals("/sns/userinfo") && account != null) {
            // Only the nickname depends on the token. The openid is echoed from the request as
            // given, every other field is fixed, and WeChat's privilege list is not returned.
            r.put("openid", p.get("openid"));
            r.put("nickname", account);
            r.put("sex", 1);
            r.put("province", "广东");
            r.put("city", "深圳");
            r.put("country", "中国");
            r.put("headimgurl", "");
            return r;
        }
        r.put("errcode", 40001);
        r.put("errmsg", "invalid credential");
        return r;
    }

    // ---------------------------------------------------------------- pages and files

    private String page(JsonObject a) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.get("title").getAsString()
                + "</title></head><body><h1>" + a.get("title").getAsString() + "</h1><p>"
                + a.get("description").getAsString() + "</p><img src=\"/files/img/article_" + a.get("id").getAsInt()
                + ".png\"><p>" + a.get("body").getAsString() + "</p></body></html>";
    }

    /** Images are drawn from their name; the update file is built from the version data and served with Range. */
    private void file(HttpExchange ex, String name) throws IOException {
        if (name.startsWith("update/") && name.equals("update/" + version.get("file").getAsString())) {
            byte[] apk = new byte[version.get("size").getAsInt()];
            byte[] seed = version.get("version").getAsString().getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < apk.length; i++) {
                apk[i] = seed[i % seed.length];
            }
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
            if (range != null && from < apk.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
                byte[] rest = new byte[apk.length - from];
                System.arraycopy(apk, from, rest, 0, rest.length);
                send(ex, 206, "application/vnd.android.package-archive", rest);
            } else {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            }
        } else if (name.endsWith(".png")) {
            send(ex, 200, "image/png", png(name.hashCode()));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** A 32x32 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        int n = 32;
        byte[] raw = new byte[n * (1 + n * 3)];
        for (int y = 0; y < n; y++) {
            int row = y * (1 + n * 3);
            for (int x = 0; x < n; x++) {
                raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[row + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) n, 0, 0, 0, (byte) n, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
