// Stands in for the app's server (https://www.app-server.example/prod-api/, every call in LinkMonitorApi) and for
// WeChat's OAuth server (sns/oauth2/access_token, sns/userinfo): a small working HTTP server on 127.0.0.1 that
// answers from an in-memory store (Store) seeded from stubs/seed.json. Its SMS log on System.out stands in for SMS.
package com.dalvovio.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Envelope {"code","message","data"} with a String code: "200" done, "401" no or unknown {@code token} header on
 * member calls, "209" the member's profile lacks name or work unit, "500" refused (message says why).
 */
public final class AppServer {
    private static final String MD5_OF_EMPTY = md5("");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store db;
    private final Path images;
    private final String base;                         // http://127.0.0.1:PORT/
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean animationsHidden;

    /** A request refused with an envelope code other than "200". */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        Refusal(String code, String message) { super(message, null, false, false); this.code = code; }
    }

    private interface Handler { Object handle(Call c); }

    private record Route(String method, Pattern path, Handler handler) { }

    /** One request: path parameters, JSON body (or {}), raw bytes, headers. */
    private record Call(HttpExchange ex, String[] p, JsonObject body, byte[] raw) {
        String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        boolean has(String key) { return body.has(key) && !body.get(key).isJsonNull(); }

        /** Body value as text; numbers without a trailing ".0"; null when absent or JSON null. */
        String s(String key) {
            if (!has(key)) return null;
            JsonElement e = body.get(key);
            if (!e.isJsonPrimitive()) return e.toString();
            if (e.getAsJsonPrimitive().isNumber()) return new BigDecimal(e.getAsString()).stripTrailingZeros().toPlainString();
            return e.getAsString();
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (RuntimeException e) {
                throw new Refusal("500", "参数错误：" + key);
            }
        }

        int i(String key, int fallback) {
            if (!has(key)) return fallback;
            try {
                return new BigDecimal(s(key)).intValueExact();
            } catch (RuntimeException e) {
                throw new Refusal("500", "参数错误：" + key);
            }
        }
    }

    // ---------------------------------------------------------------- public API

    /** Starts on a free port with stubs/seed.json (relative to the working directory). */
    public static AppServer start() {
        return start("stubs/seed.json");
    }

    /** Starts on a free port of 127.0.0.1; seed images are served from the "images" folder beside the seed file. */
    public static AppServer start(String seedPath) {
        try {
            return new AppServer(Paths.get(seedPath));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** e.g. http://127.0.0.1:PORT/prod-api/ */
    public String baseUrl() { return base + "prod-api/"; }

    /** e.g. http://127.0.0.1:PORT/wechat/ (sns/oauth2/access_token, sns/userinfo) */
    public String wechatUrl() { return base + "wechat/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last code the SMS log shows for this phone, or null: what the user would read on the phone. */
    public String lastSmsCode(String phone) {
        synchronized (db) {
            for (int i = db.smsLog.size() - 1; i >= 0; i--) if (db.smsLog.get(i)[0].equals(phone)) return db.smsLog.get(i)[1];
            return null;
        }
    }

    /** The food-saving reports stored so far, each as sent plus its id, memberId and createTime. */
    public List<Map<String, Object>> reports() {
        synchronized (db) { return new ArrayList<>(db.reports); }
    }

    /** Sets the key the {@code signature} header is checked with; empty or null turns the check off (the seed's "shaKey"). */
    public void setSignatureKey(String key) {
        synchronized (db) { db.shaKey = key == null ? "" : key; }
    }

    /** True: the banner animation list is answered empty (a launch with no guide pages); false: the seed's list again. */
    public void hideAnimations(boolean hide) { animationsHidden = hide; }

    public static void main(String[] args) throws Exception {
        AppServer s = start(args.length > 0 ? args[0] : "stubs/seed.json");
        System.out.println("app server: " + s.baseUrl());
        System.out.println("wechat:     " + s.wechatUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- plumbing

    private AppServer(Path seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        db = Store.load(seed, base);
        Path dir = seed.toAbsolutePath().getParent();
        images = dir.resolve("images");
        routes();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    private void get(String path, Handler h) { route("GET", path, h); }
    private void post(String path, Handler h) { route("POST", path, h); }
    private void route(String method, String path, Handler h) {
        routes.add(new Route(method, Pattern.compile(path.replace("{}", "([^/]+)")), h));
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/prod-api/")) api(ex, path.substring("/prod-api/".length()));
            else if (path.startsWith("/wechat/")) wechat(ex, path.substring("/wechat/".length()));
            else if (path.startsWith("/files/") && ex.getRequestMethod().equals("GET")) file(ex, path.substring("/files/".length()));
            else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope("500", "服务器内部错误：" + e, null));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Route found = null;
        Matcher m = null;
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher x = r.path.matcher(path);
            if (!x.matches()) continue;
            pathKnown = true;
            if (r.method.equals(ex.getRequestMethod())) { found = r; m = x; break; }
        }
        if (found == null) {
            sendJson(ex, pathKnown ? 405 : 404, envelope(pathKnown ? "405" : "404", "接口不存在：" + ex.getRequestMethod() + " " + path, null));
            return;
        }
        String[] params = new String[m.groupCount()];
        for (int i = 0; i < params.length; i++) params[i] = m.group(i + 1);
        byte[] raw = ex.getRequestBody().readAllBytes();
        Map<String, Object> answer;
        synchronized (db) {
            try {
                checkSignature(ex);
                Object data = found.handler.handle(new Call(ex, params, json(ex, raw), raw));
                answer = envelope("200", "操作成功", data);
            } catch (Refusal r) {
                answer = envelope(r.code, r.getMessage(), null);
            }
        }
        sendJson(ex, 200, answer);
    }

    private static JsonObject json(HttpExchange ex, byte[] raw) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/") || !text.startsWith("{")) return new JsonObject();
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal("500", "请求体不是有效的JSON");
        }
    }

    /** A JSON object from key, value pairs, in order. */
    private static Map<String, Object> obj(Object... kv) { Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> envelope(String code, String message, Object data) {
        return obj("code", code, "message", message, "data", data);
    }

    private void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** With a key set, the request must carry timestamp, nonce and signature = SHA-1 hex of the three sorted and joined. */
    private void checkSignature(HttpExchange ex) {
        if (db.shaKey.isEmpty()) return;
        String ts = ex.getRequestHeaders().getFirst("timestamp"), nonce = ex.getRequestHeaders().getFirst("nonce");
        String sig = ex.getRequestHeaders().getFirst("signature");
        if (ts == null || nonce == null || sig == null) throw new Refusal("401", "缺少签名");
        String[] parts = {db.shaKey, ts, nonce};
        Arrays.sort(parts);
        if (!sig.equalsIgnoreCase(hex("SHA-1", String.join("", parts)))) throw new Refusal("401", "签名校验失败");
    }

    private void file(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (db) { bytes = db.uploads.get(name); }
        if (bytes == null && name.matches("[A-Za-z0-9._-]+") && !name.startsWith(".") && Files.isRegularFile(images.resolve(name))) {
            bytes = Files.readAllBytes(images.resolve(name));
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = switch (ext) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "gif" -> "image/gif";
            case "webp" -> "image/webp";
            case "mp4" -> "video/mp4";
            default -> "application/octet-stream";
        };
        send(ex, 200, type, bytes);
    }

    // ---------------------------------------------------------------- routes (paths relative to prod-api/)

    private void routes() {
        get("portal/web/api/channel/index/{}", c -> childrenOf(c.p[0]));
        get("portal/web/api/channel/index/content/{}", c -> childrenOf(c.p[0]));
        get("portal/web/api/channel/info/{}", c -> node(channel(c.p[0]), true));
        get("portal/web/api/article/list/{}/{}/{}", this::articleList);
        get("portal/web/api/article/info/{}", c -> articleInfo(c.p[0]));
        get("portal/web/api/person/info/{}", c -> personInfo(c.p[0]));
        get("portal/web/api/dict/{}", c -> dict(c.p[0]));
        post("portal/web/api/search", this::search);
        get("portal/web/api/banner/animation", c -> animations());
        get("portal/web/api/tbl/findBookByPid/{}", this::bookVideos);
        get("business/operations/api/tbl/video/info/{}", this::videoInfo);

        get("portal/web/api/member/register/code/{}", c -> sendSms(c.p[0]));
        post("portal/web/api/member/register", this::register);
        post("admin/system/index/login", this::login);
        post("admin/system/index/wechat/login", this::wechatLogin);
        post("business/operations/api/member/updatePassword", this::updatePassword);
        post("business/operations/api/member/info", c -> memberInfo(member(c)));
        post("business/operations/api/member/update", this::memberUpdate);
        get("business/operations/api/member/cancel/user", this::cancelUser);

        post("business/operations/api/tbl/favorites/add", this::favoriteAdd);
        post("business/operations/api/tbl/favorites/list", c -> favoriteList(member(c)));
        get("business/operations/api/tbl/favorites/remove/{}", this::favoriteRemove);
        post("business/operations/api/tbl/comments/add", this::commentAdd);
        post("business/operations/api/tbl/comments/list", c -> commentList(member(c)));
        post("business/operations/api/tbl/study/add", this::studyAdd);
        post("business/operations/api/tbl/study/list", c -> studyList(completeMember(c)));
        post("business/operations/api/tbl/venve/add", this::reportAdd);
        post("admin/system/index/fileUpload", this::upload);
    }

    // ---------------------------------------------------------------- content

    private Store.Channel channel(String idOrCode) {
        Store.Channel ch = db.channel(idOrCode);
        if (ch == null) throw new Refusal("500", "栏目不存在：" + idOrCode);
        return ch;
    }

    private List<Object> childrenOf(String idOrCode) {
        List<Object> out = new ArrayList<>();
        for (Store.Channel ch : db.children(channel(idOrCode))) out.add(node(ch, true));
        return out;
    }

    /** A ChannelIndextreeDate: the channel, and (withLists) each of its lists that has entries; empty lists stay absent. */
    private Map<String, Object> node(Store.Channel ch, boolean withLists) {
        Map<String, Object> m = obj("id", ch.id, "code", ch.code, "name", ch.name, "parentId", ch.parentId,
                "isStyle", ch.isStyle, "showSize", ch.showSize);
        if (!withLists) return m;
        List<Object> articles = new ArrayList<>(), banners = new ArrayList<>(), books = new ArrayList<>();
        List<Object> persons = new ArrayList<>(), videos = new ArrayList<>();
        for (Store.Article a : db.articlesOf(ch)) articles.add(articleItem(a));
        for (Store.Banner b : db.bannersOf(ch)) banners.add(bannerItem(b));
        for (Store.Book b : db.booksOf(ch)) books.add(bookItem(b));
        for (Store.Video v : db.loneVideosOf(ch)) {
            books.add(videoAsBook(v));
            videos.add(viod(v, null));
        }
        for (Store.Person p : db.personsOf(ch)) persons.add(personItem(p));
        putList(m, "articleList", articles);
        putList(m, "bannerList", banners);
        putList(m, "redBookList", books);
        putList(m, "personList", persons);
        putList(m, "videoList", videos);
        return m;
    }

    private static void putList(Map<String, Object> m, String key, List<Object> list) {
        if (!list.isEmpty()) m.put(key, list);
    }

    private static Map<String, Object> articleItem(Store.Article a) {
        return obj("id", a.id, "title", a.title, "subTitle", a.subTitle, "author", a.author, "source", a.source,
                "createTime", a.createTime, "imagePath", a.imagePath, "hasChildren", false);
    }

    private static Map<String, Object> bannerItem(Store.Banner b) {
        return obj("title", b.title, "imagePath", b.imagePath, "ccode", b.ccode, "url", b.url, "ext", b.ext);
    }

    /** A RedBook that is a book: opens the list of its videos. */
    private static Map<String, Object> bookItem(Store.Book b) {
        return obj("id", b.id, "title", b.title, "author", b.author, "source", b.source,
                "teacherIntroduction", b.teacherIntroduction, "imagePath", b.imagePath, "hasChildren", true);
    }

    /** A RedBook that is a single video: opens the player. */
    private static Map<String, Object> videoAsBook(Store.Video v) {
        return obj("id", v.id, "title", v.title, "author", v.author, "source", v.source,
                "teacherIntroduction", v.teacherintroduction, "imagePath", v.imagePath, "hasChildren", false);
    }

    private static Map<String, Object> personItem(Store.Person p) {
        return obj("id", p.id, "title", p.name, "source", p.source, "author", p.title, "coverImage", p.coverImage);
    }

    /** A ViodDate; statusName only when given. */
    private static Map<String, Object> viod(Store.Video v, String statusName) {
        return obj("id", v.id, "title", v.title, "subTitle", v.subTitle, "imagePath", v.imagePath, "qaUrl", v.qaUrl,
                "teacherintroduction", v.teacherintroduction, "url", v.url, "duration", v.seconds,
                "statusName", statusName);
    }

    /** One page of a channel (by id or code): its persons for style 8, else its articles; pages and total. */
    private Object articleList(Call c) {
        Store.Channel ch = channel(c.p[0]);
        int page = pathInt(c.p[1], "page"), limit = pathInt(c.p[2], "limit");
        if (page < 1) page = 1;
        if (limit < 1) limit = 10;
        List<Object> all = new ArrayList<>();
        if (ch.isStyle == 8) for (Store.Person p : db.personsOf(ch)) all.add(personItem(p));
        else for (Store.Article a : db.articlesOf(ch)) all.add(articleItem(a));
        Map<String, Object> m = node(ch, false);
        m.put("total", all.size());
        m.put("pages", (all.size() + limit - 1) / limit);
        m.put("current", page);
        if (!all.isEmpty()) m.put(ch.isStyle == 8 ? "personList" : "articleList", slice(all, page, limit));
        return m;
    }

    private static int pathInt(String s, String name) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Refusal("500", "参数错误：" + name);
        }
    }

    private static <T> List<T> slice(List<T> all, int page, int limit) {
        long from = (long) (page - 1) * limit;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + limit)));
    }

    private Object articleInfo(String id) {
        Store.Article a = db.article(id);
        if (a == null) throw new Refusal("500", "文章不存在：" + id);
        Map<String, Object> m = articleItem(a);
        m.remove("hasChildren");
        m.put("channelId", a.channelId);
        m.put("content", a.content);
        return m;
    }

    private Object personInfo(String id) {
        Store.Person p = db.person(id);
        if (p == null) throw new Refusal("500", "专家不存在：" + id);
        Map<String, Object> m = obj("id", p.id, "name", p.name, "title", p.title, "source", p.source, "area", p.area,
                "coverImage", p.coverImage, "isStyle", 1);
        List<Object> articles = new ArrayList<>();
        for (Store.Article a : db.articles) if (p.id.equals(a.personId)) articles.add(articleItem(a));
        m.put("articleList", articles);
        return m;
    }

    private Object dict(String code) {
        Store.Dict d = db.dicts.get(code);
        if (d == null) throw new Refusal("500", "字典不存在：" + code);
        List<Object> children = new ArrayList<>();
        for (Store.DictItem i : d.children) children.add(Map.of("name", i.name, "code", i.code));
        return obj("code", d.code, "name", d.name, "children", children);
    }

    /** Articles whose title contains the keyword; body keyword, limit (page size), pages (page number). */
    private Object search(Call c) {
        String keyword = c.s("keyword");
        if (keyword == null || keyword.isBlank()) throw new Refusal("500", "请输入搜索关键词");
        int limit = Math.max(1, c.i("limit", 10)), page = Math.max(1, c.i("pages", 1));
        List<Object> hits = new ArrayList<>();
        String k = keyword.trim().toLowerCase();
        for (Store.Article a : db.articles) if (a.title != null && a.title.toLowerCase().contains(k)) hits.add(articleItem(a));
        return obj("records", slice(hits, page, limit), "total", hits.size(), "size", limit, "current", page,
                "pages", (hits.size() + limit - 1) / limit);
    }

    private Object animations() {
        List<Object> out = new ArrayList<>();
        if (animationsHidden) return out;
        for (Store.Animation a : db.animations) {
            out.add(obj("imagePath", a.imagePath, "title", a.title, "url", a.url, "ext", a.ext, "extext", a.extext));
        }
        return out;
    }

    /** The videos of a book; given a video id, the videos of its book (or just that video when it has none). */
    private Object bookVideos(Call c) {
        Store.Member me = completeMember(c);
        String id = c.p[0];
        List<Store.Video> list;
        if (db.book(id) != null) list = db.videosOfBook(id);
        else if (db.video(id) != null) {
            Store.Video v = db.video(id);
            list = v.bookId != null ? db.videosOfBook(v.bookId) : List.of(v);
        } else throw new Refusal("500", "课程不存在：" + id);
        List<Object> out = new ArrayList<>();
        for (Store.Video v : list) out.add(viod(v, status(me, v)));
        return out;
    }

    private Object videoInfo(Call c) {
        Store.Member me = completeMember(c);
        Store.Video v = db.video(c.p[0]);
        if (v == null) throw new Refusal("500", "视频不存在：" + c.p[0]);
        return viod(v, status(me, v));
    }

    private String status(Store.Member me, Store.Video v) {
        Store.Study s = db.study(me.id, v.id);
        if (s == null) return "未学习";
        return s.seconds >= v.seconds ? "已完成" : "学习中";
    }

    // ---------------------------------------------------------------- members

    private Store.Member member(Call c) {
        String token = c.header("token");
        Store.Member m = db.memberByToken(token);
        if (m == null) throw new Refusal("401", token == null || token.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
        return m;
    }

    /** A logged-in member whose profile has a name and a work unit. */
    private Store.Member completeMember(Call c) {
        Store.Member m = member(c);
        if (blank(m.name) || blank(m.workUnit)) throw new Refusal("209", "请完善个人信息");
        return m;
    }

    private static boolean blank(String s) { return s == null || s.isBlank(); }

    /** The app sends MD5("") for a field left empty. */
    private static boolean blankOrMd5Blank(String s) { return blank(s) || s.equalsIgnoreCase(MD5_OF_EMPTY); }

    private Object sendSms(String phone) {
        if (!PHONE.matcher(phone).matches()) throw new Refusal("500", "手机号格式错误");
        String code = String.format("%06d", random.nextInt(1_000_000));
        db.smsCodes.put(phone, code);
        db.smsLog.add(new String[]{phone, code});
        System.out.println("[SMS] " + phone + " " + code);
        return phone;
    }

    /** Checks and uses up the code last sent to the phone; {@code hashed}: the app sent MD5 of the code. */
    private void useSmsCode(String phone, String sent, boolean hashed) {
        String issued = phone == null ? null : db.smsCodes.get(phone);
        boolean ok = issued != null && sent != null && (hashed ? md5(issued).equalsIgnoreCase(sent) : issued.equals(sent.trim()));
        if (!ok) throw new Refusal("500", "验证码错误");
        db.smsCodes.remove(phone);
    }

    private Object register(Call c) {
        String phone = c.s("phone"), password = c.s("password");
        if (phone == null || !PHONE.matcher(phone).matches()) throw new Refusal("500", "手机号格式错误");
        if (blankOrMd5Blank(password)) throw new Refusal("500", "请输入密码");
        if (db.memberByPhone(phone) != null) throw new Refusal("500", "该手机号已注册");
        String username = c.s("username");
        if (!blank(username) && db.memberByAccount(username) != null) throw new Refusal("500", "该账号已存在");
        useSmsCode(phone, c.s("code"), false);
        Store.Member m = new Store.Member();
        m.id = db.newId();
        m.phone = phone;
        m.username = blank(username) ? null : username;
        m.password = password.toLowerCase();
        m.name = c.has("name") ? c.s("name") : "";
        m.nickname = "";
        m.workUnit = "";
        m.jobName = "";
        m.headUrl = "";
        m.openId = blankOrMd5Blank(c.s("openId")) ? "" : c.s("openId");
        db.members.add(m);
        return m.id;
    }

    /** By password (MD5, phone or account name in "phone") or by SMS code (MD5 of the code). */
    private Object login(Call c) {
        String account = blank(c.s("phone")) ? c.s("username") : c.s("phone");
        String password = c.s("password"), code = c.s("code");
        Store.Member m;
        if (!blankOrMd5Blank(password)) {
            m = db.memberByAccount(account);
            if (m == null || m.password == null || !m.password.equalsIgnoreCase(password)) throw new Refusal("500", "账号或密码错误");
        } else if (!blankOrMd5Blank(code)) {
            m = db.memberByPhone(account);
            if (m == null) throw new Refusal("500", "该手机号未注册");
            useSmsCode(account, code, true);
        } else {
            throw new Refusal("500", "请输入密码或验证码");
        }
        return loginData(m);
    }

    private Object loginData(Store.Member m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        db.tokens.put(token, m.id);
        return obj("token", token, "phone", !blank(m.phone));
    }

    /** Finds the member bound to the WeChat id (the app sends the unionid as openId), or creates one without a phone. */
    private Object wechatLogin(Call c) {
        String openId = c.s("openId");
        if (blank(openId)) throw new Refusal("500", "缺少openId");
        Store.Member m = db.memberByOpenId(openId);
        if (m == null) {
            m = new Store.Member();
            m.id = db.newId();
            m.openId = openId;
            m.phone = "";
            m.nickname = blank(c.s("nickname")) ? "" : c.s("nickname");
            m.headUrl = blank(c.s("headimgurl")) ? "" : c.s("headimgurl");
            m.sex = c.i("sex", 0);
            m.name = "";
            m.workUnit = "";
            m.jobName = "";
            db.members.add(m);
        }
        return loginData(m);
    }

    /** Forgot password: proven by the SMS code, so no token is needed. */
    private Object updatePassword(Call c) {
        String phone = c.s("phone"), password = c.s("password");
        Store.Member m = db.memberByPhone(phone);
        if (m == null) throw new Refusal("500", "该手机号未注册");
        if (blankOrMd5Blank(password)) throw new Refusal("500", "请输入新密码");
        useSmsCode(phone, c.s("code"), false);
        m.password = password.toLowerCase();
        return phone;
    }

    private Object memberInfo(Store.Member m) {
        return obj("id", m.id, "phone", m.phone, "username", m.username, "name", m.name, "nickname", m.nickname,
                "workUnit", m.workUnit, "jobName", m.jobName, "jobUnitName", db.dictName("GZGWFL", m.jobName),
                "sex", m.sex, "isUfs", m.isUfs, "headUrl", m.headUrl, "description", m.description,
                "identify", m.identify);
    }

    /** Stores each field sent (JSON null = not sent); checks first, so a refusal changes nothing. */
    private Object memberUpdate(Call c) {
        Store.Member m = member(c);
        String phone = c.s("phone"), job = c.s("jobName"), openId = c.s("openId");
        if (!blank(phone)) {
            if (!PHONE.matcher(phone).matches()) throw new Refusal("500", "手机号格式错误");
            Store.Member other = db.memberByPhone(phone);
            if (other != null && other != m) throw new Refusal("500", "该手机号已被使用");
        }
        if (!blank(job) && db.dictName("GZGWFL", job) == null) throw new Refusal("500", "岗位不存在：" + job);
        int sex = c.i("sex", m.sex);
        if (!blank(phone)) m.phone = phone;
        if (!blank(job)) m.jobName = job;
        if (!blankOrMd5Blank(openId)) m.openId = openId;
        m.sex = sex;
        if (c.has("name")) m.name = c.s("name");
        if (c.has("nickname")) m.nickname = c.s("nickname");
        if (c.has("workUnit")) m.workUnit = c.s("workUnit");
        if (c.has("headUrl")) m.headUrl = c.s("headUrl");
        if (c.has("description")) m.description = c.s("description");
        if (c.has("identify")) m.identify = c.s("identify");
        return m.id;
    }

    private Object cancelUser(Call c) {
        Store.Member m = member(c);
        db.deleteMember(m);
        return m.id;
    }

    // ---------------------------------------------------------------- the member's own data

    private Store.Article postedArticle(Call c) {
        String id = c.s("postId");
        Store.Article a = id == null ? null : db.article(id);
        if (a == null) throw new Refusal("500", "内容不存在：" + id);
        return a;
    }

    private Object favoriteAdd(Call c) {
        Store.Member m = member(c);
        Store.Article a = postedArticle(c);
        if (db.favorite(m.id, a.id) == null) {
            Store.Favorite f = new Store.Favorite();
            f.memberId = m.id;
            f.postId = a.id;
            f.createTime = now();
            db.favorites.add(f);
        }
        return a.id;
    }

    /** Newest first; id is the article's id (opens it, and removes the favourite). */
    private Object favoriteList(Store.Member m) {
        List<Object> out = new ArrayList<>();
        for (Store.Favorite f : db.favorites) {
            Store.Article a = db.article(f.postId);
            if (!f.memberId.equals(m.id) || a == null) continue;
            Map<String, Object> item = articleItem(a);
            item.remove("hasChildren");
            item.put("createTime", f.createTime);
            out.add(item);
        }
        Collections.reverse(out);
        return out;
    }

    private Object favoriteRemove(Call c) {
        Store.Member m = member(c);
        Store.Favorite f = db.favorite(m.id, c.p[0]);
        if (f == null) throw new Refusal("500", "未收藏该内容");
        db.favorites.remove(f);
        return f.postId;
    }

    private Object commentAdd(Call c) {
        Store.Member m = member(c);
        String content = c.s("content");
        if (blank(content)) throw new Refusal("500", "评论内容不能为空");
        Store.Article a = postedArticle(c);
        Store.Comment x = new Store.Comment();
        x.memberId = m.id;
        x.postId = a.id;
        x.content = content.trim();
        x.createTime = now();
        db.comments.add(x);
        return a.id;
    }

    /** Newest first; title is the comment, source the article's title, id the article's id. */
    private Object commentList(Store.Member m) {
        List<Object> out = new ArrayList<>();
        for (Store.Comment x : db.comments) {
            Store.Article a = db.article(x.postId);
            if (!x.memberId.equals(m.id) || a == null) continue;
            out.add(obj("id", a.id, "title", x.content, "source", a.title, "createTime", x.createTime,
                    "imagePath", a.imagePath));
        }
        Collections.reverse(out);
        return out;
    }

    /** Adds the seconds sent to the member's time on that video (courseId), up to the video's length. */
    private Object studyAdd(Call c) {
        Store.Member m = completeMember(c);
        String courseId = c.s("courseId");
        Store.Video v = courseId == null ? null : db.video(courseId);
        if (v == null) throw new Refusal("500", "课程不存在：" + courseId);
        double seconds = c.d("duration");
        if (!(seconds >= 0) || Double.isInfinite(seconds)) throw new Refusal("500", "学习时长无效");
        Store.Study s = db.study(m.id, v.id);
        if (s == null) {
            s = new Store.Study();
            s.memberId = m.id;
            s.courseId = v.id;
            s.createTime = now();
            db.studies.add(s);
        }
        s.seconds = v.seconds > 0 ? Math.min(v.seconds, s.seconds + seconds) : s.seconds + seconds;
        return BigDecimal.valueOf(s.seconds).stripTrailingZeros().toPlainString();
    }

    /** Both hour fields are in seconds (the app divides by 3600): studied time, and the length of the lessons begun. */
    private Object studyList(Store.Member m) {
        double studied = 0, total = 0;
        List<Object> lessons = new ArrayList<>();
        for (Store.Study s : db.studies) {
            Store.Video v = db.video(s.courseId);
            if (!s.memberId.equals(m.id) || v == null) continue;
            studied += s.seconds;
            total += v.seconds;
            lessons.add(viod(v, status(m, v)));
        }
        return obj("studyClassHour", studied, "lessionClassHour", total, "lession", lessons);
    }

    /** Food-saving report: every field sent is kept, with its id, member and time. */
    private Object reportAdd(Call c) {
        Store.Member m = member(c);
        Map<String, Object> r = new LinkedHashMap<>(gson.fromJson(c.body, new TypeToken<Map<String, Object>>() { }.getType()));
        r.put("id", db.newId());
        r.put("memberId", m.id);
        r.put("createTime", now());
        db.reports.add(r);
        return r.get("id");
    }

    /** Multipart field "file": kept, answered with the URL this server serves it at. */
    private Object upload(Call c) {
        Map<String, Object> part = multipartFile(c.raw);
        if (part == null) throw new Refusal("500", "未收到文件");
        String original = (String) part.get("filename");
        String ext = original != null && original.matches(".*\\.[A-Za-z0-9]{1,5}") ? original.substring(original.lastIndexOf('.')).toLowerCase() : ".bin";
        String name = "upload-" + db.newId() + ext;
        db.uploads.put(name, (byte[]) part.get("bytes"));
        return base + "files/" + name;
    }

    /** The part named "file" of a multipart body: {filename, bytes}, or null. The boundary is the body's first line. */
    private static Map<String, Object> multipartFile(byte[] raw) {
        int eol = indexOf(raw, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (eol < 3 || raw[0] != '-' || raw[1] != '-') return null;
        byte[] delimiter = ("\r\n" + new String(raw, 0, eol, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = eol + 2;
        while (start < raw.length) {
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) return null;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int end = indexOf(raw, delimiter, headEnd + 4);
            if (end < 0) return null;
            Matcher name = Pattern.compile("(?i)content-disposition:[^\\r\\n]*[; ]name=\"([^\"]*)\"").matcher(head);
            if (name.find() && name.group(1).equals("file")) {
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                Map<String, Object> m = new HashMap<>();
                m.put("filename", file.find() ? file.group(1) : null);
                m.put("bytes", Arrays.copyOfRange(raw, headEnd + 4, end));
                return m;
            }
            start = end + delimiter.length + 2;   // past "\r\n" (or "--") after the delimiter
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- WeChat stand-in

    /** sns/oauth2/access_token (code to access token and openid) and sns/userinfo; errors as {errcode, errmsg}. */
    private void wechat(HttpExchange ex, String path) throws IOException {
        // Only these two WeChat paths are answered; WeChat's other OAuth calls, such as refreshing
        // or checking a token, get 404 here.
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        Map<String, Object> out;
        synchronized (db) {
            if (path.equals("sns/oauth2/access_token")) out = wxAccessToken(q);
            else if (path.equals("sns/userinfo")) out = wxUserInfo(q);
            else out = null;
        }
        if (out == null) sendJson(ex, 404, Map.of("errcode", -1, "errmsg", "no such api: " + path));
        else sendJson(ex, 200, out);
    }

    /**
     * Unlike WeChat, which refuses a wrong appid or secret, a missing grant_type and a code that
     * is unknown or already used, this stub only checks that appid, secret and code are present.
     * Any other code is accepted, the same code can be exchanged again for the same user, and an
     * unseen code gets a new user.
     */
    private Map<String, Object> wxAccessToken(Map<String, String> q) {
        String code = q.get("code");
        if (blank(q.get("appid"))) return wxError(41002, "appid missing");
        if (blank(q.get("secret"))) return wxError(41004, "appsecret missing");
        if (blank(code)) return wxError(41008, "missing code");
        Store.WxUser u = db.wxByCode(code);
        if (u == null) u = newWxUser(code);
        String token = UUID.randomUUID().toString().replace("-", "");
        db.wxTokens.put(token, u.openid);
        return obj("access_token", token, "expires_in", 7200,
                "refresh_token", UUID.randomUUID().toString().replace("-", ""), "openid", u.openid,
                "scope", "snsapi_userinfo", "unionid", u.unionid);
    }

    private Map<String, Object> wxUserInfo(Map<String, String> q) {
        String openid = db.wxTokens.get(String.valueOf(q.get("access_token")));
        if (openid == null) return wxError(40001, "invalid credential, access_token is invalid or not latest");
        if (!openid.equals(q.get("openid"))) return wxError(40003, "invalid openid");
        Store.WxUser u = db.wxByOpenid(openid);
        // WeChat fills these from the user's profile and honours the lang parameter; this stub
        // always answers zh_CN, CN, empty city and province and no privileges.
        return obj("openid", u.openid, "nickname", u.nickname, "sex", u.sex, "language", "zh_CN", "city", "",
                "province", "", "country", "CN", "headimgurl", u.headimgurl, "privilege", List.of(),
                "unionid", u.unionid);
    }

    private static Map<String, Object> wxError(int code, String message) {
        return obj("errcode", code, "errmsg", message);
    }

    /** A WeChat user for an auth code the seed doesn't know, stable for that code. */
    private Store.WxUser newWxUser(String code) {
        String h = hex("SHA-1", code);
        Store.WxUser u = new Store.WxUser();
        u.code = code;
        u.openid = "wx-open-" + h.substring(0, 12);
        u.unionid = "wx-union-" + h.substring(0, 12);
        u.nickname = "微信用户" + h.substring(0, 4);
        u.headimgurl = base + "files/img6.png";
        db.wechatUsers.add(u);
        return u;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---------------------------------------------------------------- small helpers

    private static String now() { return LocalDateTime.now().format(TIME); }

    static String md5(String s) { return hex("MD5", s); }

    private static String hex(String algorithm, String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
