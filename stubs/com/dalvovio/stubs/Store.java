// Stands in for the app server's database: the in-memory store behind AppServer, loaded from stubs/seed.json.
package com.dalvovio.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/** The server's data. Field names match seed.json; Gson fills them. AppServer guards every access with its lock. */
final class Store {
    static final class Channel { String id, code, name, parentId; int isStyle, showSize; }
    static final class Article { String id, channelId, personId, title, subTitle, author, source, createTime, imagePath, content; }
    static final class Banner { String channelId, title, imagePath, ccode, url, ext; }
    static final class Book { String id, channelId, title, author, source, teacherIntroduction, imagePath; }
    static final class Video { String id, bookId, channelId, title, subTitle, author, source, imagePath, qaUrl, teacherintroduction, url; int seconds; }
    static final class Person { String id, channelId, name, title, source, area, coverImage; }
    static final class DictItem { String name, code; }
    static final class Dict { String code, name; List<DictItem> children = new ArrayList<>(); }
    static final class Animation { String imagePath, title, url, ext, extext; }
    static final class Member {
        String id, phone, username, password, name, nickname, workUnit, jobName, headUrl, openId, description, identify;
        int sex, isUfs;
    }
    static final class WxUser { String code, openid, unionid, nickname, headimgurl; int sex; }
    static final class Favorite { String memberId, postId, createTime; }
    static final class Comment { String memberId, postId, content, createTime; }
    static final class Study { String memberId, courseId, createTime; double seconds; }

    String shaKey = "";
    List<Channel> channels = new ArrayList<>();
    List<Article> articles = new ArrayList<>();
    List<Person> persons = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<Book> books = new ArrayList<>();
    List<Video> videos = new ArrayList<>();
    Map<String, Dict> dicts = new LinkedHashMap<>();
    List<Animation> animations = new ArrayList<>();
    List<Member> members = new ArrayList<>();
    Map<String, String> tokens = new HashMap<>();          // token -> member id
    List<Favorite> favorites = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Study> studies = new ArrayList<>();
    List<WxUser> wechatUsers = new ArrayList<>();

    // Filled while running, never from the seed.
    transient Map<String, String> smsCodes = new HashMap<>();             // phone -> code not yet used
    transient List<String[]> smsLog = new ArrayList<>();                  // {phone, code}, every code sent
    transient List<Map<String, Object>> reports = new ArrayList<>();      // food-saving reports, as sent
    transient Map<String, byte[]> uploads = new HashMap<>();              // file name -> bytes
    transient Map<String, String> wxTokens = new HashMap<>();             // WeChat access token -> openid
    transient int nextId = 10000;

    /** Reads the seed; every string starting with "/files/" becomes an absolute URL under {@code filesBase}. */
    static Store load(Path seed, String filesBase) throws IOException {
        JsonElement tree = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        Store s = new Gson().fromJson(absolute(tree, filesBase), Store.class);   // transient fields keep their initial values
        if (s.shaKey == null) s.shaKey = "";
        return s;
    }

    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(base + e.getAsString().substring(1));
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(absolute(x, base));
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) out.add(x.getKey(), absolute(x.getValue(), base));
            return out;
        }
        return e;
    }

    String newId() { return String.valueOf(nextId++); }

    Channel channel(String idOrCode) {
        for (Channel c : channels) if (c.id.equals(idOrCode)) return c;
        for (Channel c : channels) if (idOrCode.equals(c.code)) return c;
        return null;
    }

    List<Channel> children(Channel parent) {
        List<Channel> out = new ArrayList<>();
        for (Channel c : channels) if (parent.id.equals(c.parentId)) out.add(c);
        return out;
    }

    List<Article> articlesOf(Channel c) {
        List<Article> out = new ArrayList<>();
        for (Article a : articles) if (c.id.equals(a.channelId)) out.add(a);
        return out;
    }

    List<Person> personsOf(Channel c) {
        List<Person> out = new ArrayList<>();
        for (Person p : persons) if (c.id.equals(p.channelId)) out.add(p);
        return out;
    }

    List<Banner> bannersOf(Channel c) {
        List<Banner> out = new ArrayList<>();
        for (Banner b : banners) if (c.id.equals(b.channelId)) out.add(b);
        return out;
    }

    List<Book> booksOf(Channel c) {
        List<Book> out = new ArrayList<>();
        for (Book b : books) if (c.id.equals(b.channelId)) out.add(b);
        return out;
    }

    /** Videos placed in a channel on their own (not part of a book). */
    List<Video> loneVideosOf(Channel c) {
        List<Video> out = new ArrayList<>();
        for (Video v : videos) if (v.bookId == null && c.id.equals(v.channelId)) out.add(v);
        return out;
    }

    List<Video> videosOfBook(String bookId) {
        List<Video> out = new ArrayList<>();
        for (Video v : videos) if (bookId.equals(v.bookId)) out.add(v);
        return out;
    }

    Article article(String id) { for (Article a : articles) if (a.id.equals(id)) return a; return null; }
    Person person(String id) { for (Person p : persons) if (p.id.equals(id)) return p; return null; }
    Book book(String id) { for (Book b : books) if (b.id.equals(id)) return b; return null; }
    Video video(String id) { for (Video v : videos) if (v.id.equals(id)) return v; return null; }
    Member memberById(String id) { for (Member m : members) if (m.id.equals(id)) return m; return null; }

    Member memberByPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (Member m : members) if (phone.equals(m.phone)) return m;
        return null;
    }

    /** The login screen's password mode sends phone or account name in the same field. */
    Member memberByAccount(String account) {
        Member m = memberByPhone(account);
        if (m != null || account == null || account.isEmpty()) return m;
        for (Member x : members) if (account.equals(x.username)) return x;
        return null;
    }

    Member memberByOpenId(String openId) {
        for (Member m : members) if (openId.equals(m.openId)) return m;
        return null;
    }

    Member memberByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        String id = tokens.get(token);
        return id == null ? null : memberById(id);
    }

    WxUser wxByCode(String code) { for (WxUser u : wechatUsers) if (code.equals(u.code)) return u; return null; }
    WxUser wxByOpenid(String openid) { for (WxUser u : wechatUsers) if (openid.equals(u.openid)) return u; return null; }

    Study study(String memberId, String courseId) {
        for (Study s : studies) if (s.memberId.equals(memberId) && s.courseId.equals(courseId)) return s;
        return null;
    }

    Favorite favorite(String memberId, String postId) {
        for (Favorite f : favorites) if (f.memberId.equals(memberId) && f.postId.equals(postId)) return f;
        return null;
    }

    /** Name of a code in dictionary {@code dict}, or null. */
    String dictName(String dict, String code) {
        Dict d = dicts.get(dict);
        if (d == null || code == null) return null;
        for (DictItem i : d.children) if (code.equals(i.code)) return i.name;
        return null;
    }

    void deleteMember(Member m) {
        members.remove(m);
        tokens.values().removeIf(m.id::equals);
        favorites.removeIf(f -> f.memberId.equals(m.id));
        comments.removeIf(c -> c.memberId.equals(m.id));
        studies.removeIf(s -> s.memberId.equals(m.id));
    }
}
