// Stand-in for the app's API server: its in-memory data store and the endpoints that read and change it.
package com.privetia.server;

import com.privetia.server.ApiServer.Fail;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.crypto.Cipher;
import javax.imageio.ImageIO;

public class Store {
    record Page(String type, byte[] bytes) {}

    static class Movie {
        int id, type, hits;
        double score;
        String name, cls, area, year;
    }

    static class User {
        int id;
        String username, nickname, email, phone = "", password, avatar = "", invite;
        Integer levelAvatar, review;
        int inviter;
        List<String> social = new ArrayList<>();
        List<Integer> follows = new ArrayList<>();
        String reviewMsg;
        long created = System.currentTimeMillis();
    }

    static class Token {
        User user;
        long expires;
    }

    /** Type ids and names of the movie categories (0 is the recommendation tab). */
    final Map<Integer, String> types = new LinkedHashMap<>();
    final List<Movie> movies = new ArrayList<>();
    final List<User> users = new ArrayList<>();
    final Map<String, Token> tokens = new HashMap<>(), refreshTokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>(), captchas = new HashMap<>();
    final Set<String> passedCaptchas = new HashSet<>();
    final Map<String, User> forgotSessions = new HashMap<>();
    final Map<String, String> forgotSentTo = new HashMap<>(); // session -> address its code went to
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    final List<Object[]> notices = new ArrayList<>(); // {id, group, title, content}
    final List<String> themes = new ArrayList<>(), routes = List.of("route1", "route2", "test");
    final String[] shortVideos = {"city", "sea", "forest", "snow", "desert", "river"};
    final String[] advertPlaces = {"start", "index_popup", "search_input_under", "screen_index", "player_episode_up",
            "player_recommend_up", "search_result_up", "play_record_up", "downloaded_up", "collect_up", "projection_up",
            "player_pause", "notice_up", "user_index"};
    final Map<String, Integer> goods = new LinkedHashMap<>();
    boolean lotteryOpen = true, mallOpen = true;
    int latestVersion = 2, shortVideoCursor, fileSeq;
    final SecureRandom random = new SecureRandom();

    Store() {
        String[] names = {"\u63a8\u8350", "\u7535\u5f71", "\u8fde\u7eed\u5267", "\u7efc\u827a\u53ca\u7eaa\u5f55\u7247", "\u52a8\u6f2b"};
        for (int i = 0; i < names.length; i++) types.put(i, names[i]);
        String[] classes = {"\u5267\u60c5", "\u559c\u5267", "\u52a8\u4f5c"}, areas = {"\u5927\u9646", "\u7f8e\u56fd", "\u65e5\u672c"};
        for (int t = 1; t <= 4; t++)
            for (int i = 1; i <= 8; i++) {
                Movie m = new Movie();
                m.id = movies.size() + 1;
                m.type = t;
                m.name = types.get(t) + " " + i;
                m.cls = classes[i % 3];
                m.area = areas[(i + t) % 3];
                m.year = String.valueOf(2015 + i);
                m.hits = m.id * 37 % 500;
                m.score = m.id * 13 % 100 / 10.0;
                movies.add(m);
            }
        User demo = new User();
        demo.id = 1;
        demo.username = "demo";
        demo.nickname = "Demo";
        demo.email = "demo@example.com";
        demo.password = "demo123456";
        demo.invite = "DEMO01";
        demo.social.add("Google demo@example.com");
        demo.follows.addAll(List.of(9, 12, 25));
        users.add(demo);
        User friend = new User();
        friend.id = 2;
        friend.username = "friend";
        friend.nickname = "Friend";
        friend.email = "friend@example.com";
        friend.phone = "13800000000";
        friend.password = "friend123";
        friend.invite = "FRIEND";
        users.add(friend);
        String[][] n = {{"0", "Welcome", "The stand-in server is running."}, {"0", "Maintenance", "Short break at night."},
                {"1", "New films", "New films every week."}};
        for (String[] x : n) notices.add(new Object[]{notices.size() + 1, Integer.parseInt(x[0]), x[1], x[2]});
        for (String w : new String[]{"hero", "ocean", "family", "space", "music", "detective"})
            searchCounts.put(w, w.length() * 7 % 31);
        for (int i = 1; i <= 7; i++) themes.add("Theme " + i);
        goods.put("VIP day", 100);
        goods.put("VIP week", 500);
        for (String v : shortVideos) files.put(v + ".mp4", EPISODE);
    }

    /** The video every episode plays: 10 seconds of one colour, 16x16 (H.264). */
    static final byte[] EPISODE = java.util.Base64.getDecoder().decode("AAAAIGZ0eXBpc29tAAACAGlzb21pc28yYXZjMW1wNDEAAANobW9vdgAAAGxtdmhkAAAAAAAAAAAAAAAAAAAD6AAAJxAAAQAAAQAAAAAAAAAAAAAAAAEAAAAAAAAAAAAAAAAAAAABAAAAAAAAAAAAAAAAAABAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAgAAArd0cmFrAAAAXHRraGQAAAADAAAAAAAAAAAAAAABAAAAAAAAJxAAAAAAAAAAAAAAAAAAAAAAAAEAAAAAAAAAAAAAAAAAAAABAAAAAAAAAAAAAAAAAABAAAAAABAAAAAQAAAAAAAkZWR0cwAAABxlbHN0AAAAAAAAAAEAACcQAACAAAABAAAAAAIvbWRpYQAAACBtZGhkAAAAAAAAAAAAAAAAAABAAAACgABVxAAAAAAALWhkbHIAAAAAAAAAAHZpZGUAAAAAAAAAAAAAAABWaWRlb0hhbmRsZXIAAAAB2m1pbmYAAAAUdm1oZAAAAAEAAAAAAAAAAAAAACRkaW5mAAAAHGRyZWYAAAAAAAAAAQAAAAx1cmwgAAAAAQAAAZpzdGJsAAAAwnN0c2QAAAAAAAAAAQAAALJhdmMxAAAAAAAAAAEAAAAAAAAAAAAAAAAAAAAAABAAEABIAAAASAAAAAAAAAABDExhdmMgbGlieDI2NAAAAAAAAAAAAAAAAAAAAAAAAAAAGP//AAAAOGF2Y0MBZAAK/+EAGWdkAAqscgRewEQAAAMABAAAAwAIPEiWEYABAAho6EOBlEyEwP34+AAAAAAQcGFzcAAAAAEAAAABAAAAFGJ0cnQAAAAAAAACoQAAAqEAAAAYc3R0cwAAAAAAAAABAAAACgAAQAAAAAAUc3RzcwAAAAAAAAABAAAAAQAAADhjdHRzAAAAAAAAAAUAAAABAACAAAAAAAEAAoAAAAAAAQABAAAAAAADAAAAAAAAAAQAAEAAAAAAHHN0c2MAAAAAAAAAAQAAAAEAAAAKAAAAAQAAADxzdHN6AAAAAAAAAAAAAAAKAAACzAAAAA4AAAAOAAAADgAAAA4AAAAOAAAADgAAAA4AAAAOAAAADgAAABRzdGNvAAAAAAAAAAEAAAOYAAAAPXVkdGEAAAA1bWV0YQAAAAAAAAAhaGRscgAAAAAAAAAAbWRpcmFwcGwAAAAAAAAAAAAAAAAIaWxzdAAAAAhmcmVlAAADUm1kYXQAAAKxBgX//63cRem95tlIt5Ys2CDZI+7veDI2NCAtIGNvcmUgMTY0IHIzMDk1IGJhZWU0MDAgLSBILjI2NC9NUEVHLTQgQVZDIGNvZGVjIC0gQ29weWxlZnQgMjAwMy0yMDIyIC0gaHR0cDovL3d3dy52aWRlb2xhbi5vcmcveDI2NC5odG1sIC0gb3B0aW9uczogY2FiYWM9MSByZWY9MTYgZGVibG9jaz0xOi0zOi0zIGFuYWx5c2U9MHgzOjB4MTMzIG1lPXVtaCBzdWJtZT0xMCBwc3k9MSBwc3lfcmQ9Mi4wMDowLjcwIG1peGVkX3JlZj0xIG1lX3JhbmdlPTI0IGNocm9tYV9tZT0xIHRyZWxsaXM9MiA4eDhkY3Q9MSBjcW09MCBkZWFkem9uZT0yMSwxMSBmYXN0X3Bza2lwPTEgY2hyb21hX3FwX29mZnNldD0tNCB0aHJlYWRzPTEgbG9va2FoZWFkX3RocmVhZHM9MSBzbGljZWRfdGhyZWFkcz0wIG5yPTAgZGVjaW1hdGU9MSBpbnRlcmxhY2VkPTAgYmx1cmF5X2NvbXBhdD0wIGNvbnN0cmFpbmVkX2ludHJhPTAgYmZyYW1lcz04IGJfcHlyYW1pZD0yIGJfYWRhcHQ9MiBiX2JpYXM9MCBkaXJlY3Q9MyB3ZWlnaHRiPTEgb3Blbl9nb3A9MCB3ZWlnaHRwPTIga2V5aW50PTI1MCBrZXlpbnRfbWluPTEgc2NlbmVjdXQ9NDAgaW50cmFfcmVmcmVzaD0wIHJjX2xvb2thaGVhZD02MCByYz1jcmYgbWJ0cmVlPTEgY3JmPTUxLjAgcWNvbXA9MC42MCBxcG1pbj0wIHFwbWF4PTY5IHFwc3RlcD00IGlwX3JhdGlvPTEuNDAgYXE9MToxLjIwAIAAAAATZYiBAAOZz/4kR8Ci6cmCFzG5uQAAAApBmgktiDGc/6uAAAAACkGeEIcQbzn/4IEAAAAKAZ4YJogxnP/lgAAAAAoBnhhGiDGc/+WBAAAACgGeGGaIMZz/5YEAAAAKAZ4YrUgxnP/lgQAAAAoBnhjNSDGc/+WBAAAACgGeGO1IMZz/5YAAAAAKAZ4ZDUgxnP/lgA==");

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /** Issues an access and a refresh token for an account (email, username or phone) and its password. */
    public Map<String, Object> issueToken(String account, String password) {
        User u = users.stream().filter(x -> account.equals(x.email) || account.equals(x.username) || account.equals(x.phone))
                .findFirst().orElse(null);
        if (u == null || !u.password.equals(password)) throw new Fail(1002, "wrong account or password");
        return tokenFor(u);
    }

    private Map<String, Object> tokenFor(User u) {
        Token t = new Token();
        t.user = u;
        t.expires = System.currentTimeMillis() + 2 * 3600_000L;
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        tokens.put(access, t);
        refreshTokens.put(refresh, t);
        return m("access_token", access, "refresh_token", refresh);
    }

    /** The last verification code sent to an address (as a mail or SMS would carry it). */
    public String sentCode(String to) {
        return codes.get(to);
    }

    /** The code shown in a captcha image. */
    public String captchaCode(String key) {
        return captchas.get(key);
    }

    /** The reply data of an endpoint, or null when there is none. */
    Object api(String path, Map<String, String> p, String token, String base, String contentType, byte[] body) throws Exception {
        Token t = token == null ? null : tokens.get(token);
        User u = t != null && t.expires > System.currentTimeMillis() ? t.user : null;
        if (path.startsWith("/api/v1/user/") && u == null) throw new Fail(401, "please log in");
        switch (path) {
            case "/api/v1/app/config": {
                List<Object> nav = new ArrayList<>();
                types.forEach((id, name) -> nav.add(m("id", id, "name", name)));
                return m("start_countdown", 3, "about", List.of(m("name", "help", "link", base + "/help.html")),
                        "index_top_nav", nav, "EXPLORE", nav.subList(1, nav.size()),
                        "social_menu", List.of(m("id", 1, "name", "latest"), m("id", 2, "name", "hot")));
            }
            case "/api/v1/auth/refresh_token": {
                Token old = refreshTokens.remove(p.getOrDefault("refresh_token", ""));
                if (old == null) throw new Fail(1011, "refresh token not valid");
                return tokenFor(old.user);
            }
            case "/api/v1/app/server_time":
                return m("timezone", ZoneId.systemDefault().getId(), "timestamp", System.currentTimeMillis());
            case "/api/v1/app/version": {
                if (!"android".equals(p.get("type"))) throw new Fail(1001, "unknown platform");
                int current = num(p, "current", 0);
                return m("version_code", latestVersion, "url", base + "/files/app-" + latestVersion + ".apk", "is_update", current < latestVersion);
            }
            case "/api/v1/app/share_info": {
                int qr = num(p, "qr_create", 0);
                if (qr != 0 && qr != 1) throw new Fail(1001, "qr_create must be 0 or 1");
                String link = base + "/help.html" + (u == null ? "" : "?code=" + u.invite);
                return m("content", "Watch with me: " + link + (qr == 1 ? " (QR: " + base + "/files/qr_" + (u == null ? "guest" : u.invite) + ".png)" : ""), "link", link);
            }
            case "/api/v1/advert/config": {
                Map<String, Object> r = new LinkedHashMap<>();
                for (String place : advertPlaces) {
                    List<Object> ads = new ArrayList<>();
                    for (int i = 1; i <= (place.equals("start") ? 2 : 1); i++)
                        ads.add(m("data", m("image", base + "/files/ad_" + place + "_" + i + ".png", "url", base + "/help.html")));
                    r.put(place, ads);
                }
                return r;
            }
            case "/api/v1/advert/gif": {
                List<Object> r = new ArrayList<>();
                for (int i = 1; i <= 2; i++) {
                    String name = "gif_" + i + ".gif";
                    r.add(m("size", String.valueOf(file(name).length), "width", "64", "height", "64", "suffix", "gif",
                            "resourceURL", base + "/files/" + name, "thumbnail", base + "/files/gif_" + i + ".png", "duration", "0", "title", "ad " + i));
                }
                return r;
            }
            case "/api/v1/lottery/status":
                return List.of(m("is_open", lotteryOpen, "url", base + "/mall.html#lottery", "type", "lottery"),
                        m("is_open", mallOpen, "url", base + "/mall.html", "type", "point_mall"));
            case "/api/v1/movie/list": {
                int type = num(p, "type_id", 0);
                String cls = any(p.get("class")), area = any(p.get("area")), year = any(p.get("year"));
                Comparator<Movie> order = switch (p.getOrDefault("sort", "by_default")) {
                    case "by_default" -> Comparator.comparingInt(x -> x.id);
                    case "by_hits" -> Comparator.comparingInt((Movie x) -> -x.hits);
                    case "by_score" -> Comparator.comparingDouble((Movie x) -> -x.score);
                    case "by_time" -> Comparator.comparing((Movie x) -> x.year).reversed();
                    default -> throw new Fail(1001, "unknown sort: " + p.get("sort"));
                };
                return page(movies.stream().filter(x -> (type == 0 || x.type == type) && (cls == null || cls.equals(x.cls))
                        && (area == null || area.equals(x.area)) && (year == null || year.equals(x.year)))
                        .sorted(order).map(x -> movie(x, base)), p);
            }
            case "/api/v1/movie/detail": {
                int id = num(p, "id", 0);
                Movie x = movies.stream().filter(v -> v.id == id).findFirst().orElseThrow(() -> new Fail(1011, "no such movie"));
                List<Object> episodes = new ArrayList<>();
                files.putIfAbsent("episode.mp4", EPISODE);
                for (int i = 1; i <= (x.type == 1 ? 1 : 12 * x.id); i++)
                    episodes.add(m("name", "\u7b2c" + i + "\u96c6", "url", base + "/files/episode.mp4?movie=" + x.id + "&ep=" + i));
                return m("id", x.id, "movie_name", x.name, "play_list", episodes);
            }
            case "/api/v1/movie/index_recommend": {
                String type = p.getOrDefault("type", "2");
                Comparator<Movie> hot = Comparator.comparingInt(x -> -x.hits);
                if (type.equals("1"))
                    return List.of(m("title", "banner", "list", movies.stream().sorted(hot).limit(5).map(x -> item(x, base)).toList()));
                if (!type.equals("2")) throw new Fail(1001, "unknown recommend type: " + type);
                List<Object> r = new ArrayList<>();
                // The first group ends with a link (type 3) to the help page.
                Map<String, Object> link = m("movie_cover", base + "/files/help.png", "movie_name", "Help", "sub_title", "", "label", "", "type", 3, "click", base + "/help.html");
                types.forEach((id, name) -> {
                    if (id > 0) r.add(m("title", name, "list", Stream.concat(movies.stream().filter(x -> x.type == id).sorted(hot).limit(6).map(x -> item(x, base)),
                            id == 1 ? Stream.of(link) : Stream.empty()).toList()));
                });
                return r;
            }
            case "/api/v1/movie/index_label": {
                List<Object> r = new ArrayList<>();
                types.forEach((id, name) -> r.add(m("type_id", id, "type_name", name)));
                return sealed(r);
            }
            case "/api/v1/theme/list": {
                List<Object> all = new ArrayList<>();
                for (int i = 0; i < themes.size(); i++) all.add(m("id", i + 1, "name", themes.get(i), "cover", base + "/files/theme_" + (i + 1) + ".png"));
                return sealed(page(all.stream(), p));
            }
            case "/api/v1/notice/index": {
                List<Object> r = new ArrayList<>();
                String[] groups = {"system", "activity"};
                for (int g = 0; g < groups.length; g++) {
                    int gg = g;
                    r.add(m("title", groups[g], "notices", notices.stream().filter(x -> (int) x[1] == gg).map(this::notice).toList()));
                }
                return r;
            }
            case "/api/v1/notice/list":
                return m("total", notices.size(), "list", page(notices.stream().sorted(Comparator.comparingInt(x -> -(int) x[0])).map(this::notice), p));
            case "/api/v1/short_video/display_list": {
                int n = num(p, "num", 0);
                if (n < 1 || n > 20) throw new Fail(1001, "num must be 1..20");
                List<Object> r = new ArrayList<>();
                for (int i = 0; i < n; i++, shortVideoCursor++) {
                    String s = shortVideos[shortVideoCursor % shortVideos.length];
                    r.add(m("play_addr", base + "/files/" + s + ".mp4", "cover", base + "/files/" + s + ".png", "title", s, "desc", "A short film about the " + s));
                }
                return m("list", r);
            }
            case "/api/v1/post/recommend/list": {
                List<Object> r = new ArrayList<>();
                for (int i = 0; i < shortVideos.length; i++) {
                    String s = shortVideos[i];
                    r.add(m("post_id", i + 1, "type", "post", "file_type", "video", "description", "A short film about the " + s,
                            "files", List.of(m("size", String.valueOf(EPISODE.length), "width", "16", "height", "16", "suffix", "mp4",
                                    "resourceURL", base + "/files/" + s + ".mp4?post=" + (i + 1), "thumbnail", base + "/files/" + s + ".png", "duration", "10", "title", s)),
                            "user", m("user_id", 2, "nickname", "Friend"), "comment_count", "0", "like_count", "0", "create_time", "0",
                            "is_followed", false, "is_liked", false, "is_saved", false, "is_top", 0));
                }
                return m("list", page(r.stream(), p));
            }
            case "/api/v1/search/ranking":
                return searchCounts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(10)
                        .map(e -> m("word", e.getKey(), "num", e.getValue())).toList();
            case "/api/v1/search/tips": {
                String k = p.getOrDefault("keyword", "");
                return searchCounts.entrySet().stream().filter(e -> e.getKey().contains(k)).sorted((a, b) -> b.getValue() - a.getValue())
                        .limit(10).map(Map.Entry::getKey).toList();
            }
            case "/api/v1/user/movie_collect/list":
                return m("list", page(u.follows.stream().map(id -> movie(movies.get(id - 1), base)), p));
            case "/api/v1/user/info":
                return m("id", u.id, "username", u.username, "nickname", u.nickname, "phone", u.phone.isEmpty() ? null : u.phone, "email", u.email,
                        "portrait", u.avatar, "avatar", u.avatar, "status", 1, "create_time", String.valueOf(u.created),
                        "level_avatar_id", u.levelAvatar, "invite_code", u.invite, "active", 1,
                        "inviter_id", u.inviter, "social_accounts", m("list", u.social));
            case "/api/v1/app/avatar_list": {
                List<Object> r = new ArrayList<>();
                for (int i = 1; i <= 6; i++) r.add(m("id", i, "url", base + "/files/level_avatar_" + i + ".png"));
                return r;
            }
            case "/api/v1/user/change_avatar": {
                int id = num(p, "new_level_avatar_id", 0);
                if (id < 1 || id > 6) throw new Fail(1003, "no such avatar");
                u.levelAvatar = id;
                u.avatar = base + "/files/level_avatar_" + id + ".png";
                return List.of(String.valueOf(id));
            }
            case "/api/v1/user/set_avatar": {
                byte[][] part = part(contentType, body, "avatar_file");
                if (part == null || ImageIO.read(new ByteArrayInputStream(part[1])) == null) throw new Fail(1005, "avatar_file must be an image");
                String name = "upload_" + u.id + "_" + ++fileSeq + "_" + new String(part[0], StandardCharsets.UTF_8).replaceAll("[^A-Za-z0-9._-]", "");
                files.put(name, part[1]);
                u.avatar = base + "/files/" + name;
                u.levelAvatar = null;
                u.review = 1;
                u.reviewMsg = "approved";
                return m("url", u.avatar);
            }
            case "/api/v1/user/avatar_review":
                return u.review == null ? m("message", "nothing uploaded") : m("status", u.review, "message", u.reviewMsg);
            case "/api/v1/user/remove_avatar":
                if (u.avatar.isEmpty()) throw new Fail(1004, "no avatar to remove");
                u.avatar = "";
                u.levelAvatar = u.review = null;
                return List.of();
            case "/api/v1/user/send_code": {
                String to = p.getOrDefault("to", "");
                if (!passedCaptchas.remove(p.getOrDefault("captcha", ""))) throw new Fail(1006, "captcha required");
                if (!isEmail(to) && !to.matches("\\+?\\d{6,15}")) throw new Fail(1001, "not an email or phone number");
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(to, code);
                System.out.println("code for " + to + " (" + p.get("send_type") + "): " + code);
                return List.of(to);
            }
            case "/api/v1/user/change_email": {
                String to = p.getOrDefault("new_email", "");
                if (!isEmail(to)) throw new Fail(1001, "not an email address");
                useCode(to, p.get("email_code"));
                if (users.stream().anyMatch(x -> x != u && to.equals(x.email))) throw new Fail(1007, "email already in use");
                u.email = to;
                return List.of(to);
            }
            case "/api/v1/user/change_phone": {
                String to = p.getOrDefault("new_phone", "");
                if (!to.matches("\\+?\\d{6,15}")) throw new Fail(1001, "not a phone number");
                useCode(to, p.get("sms_code"));
                if (users.stream().anyMatch(x -> x != u && to.equals(x.phone))) throw new Fail(1007, "phone already in use");
                u.phone = to;
                return List.of(to);
            }
            case "/api/v1/user/change_password": {
                String pw = p.getOrDefault("password", "");
                if (!pw.equals(p.get("repassword"))) throw new Fail(1008, "passwords differ");
                if (!pw.matches("(?=.*\\d)(?=.*[A-Za-z]).{6,25}")) throw new Fail(1009, "password needs 6-25 characters with letters and digits");
                u.password = pw;
                return List.of();
            }
            case "/api/v1/user/set_nickname": {
                String nick = p.getOrDefault("new_nickname", "").trim();
                if (nick.isEmpty() || nick.length() > 20) throw new Fail(1001, "nickname needs 1-20 characters");
                u.nickname = nick;
                return List.of(nick);
            }
            case "/api/v1/user/set_username": {
                String name = p.getOrDefault("new_username", "");
                if (!name.matches("\\w{4,20}")) throw new Fail(1001, "username needs 4-20 letters, digits or _");
                if (users.stream().anyMatch(x -> x != u && name.equals(x.username))) throw new Fail(1007, "username taken");
                u.username = name;
                return List.of(name);
            }
            case "/api/v1/auth/login":
                return issueToken(p.getOrDefault("account", ""), p.getOrDefault("password", ""));
            case "/api/v1/auth/captcha": {
                String key = UUID.randomUUID().toString(), code = String.format("%04d", random.nextInt(10_000));
                captchas.put(key, code);
                return m("key", key, "image", captchaImage(code));
            }
            case "/api/v1/auth/check_captcha": {
                String key = p.getOrDefault("key", ""), code = captchas.get(key);
                if (code == null) throw new Fail(1012, "captcha expired, get a new one");
                if (!code.equals(p.get("code"))) throw new Fail(1012, "wrong captcha");
                captchas.remove(key);
                passedCaptchas.add(key);
                return m("key", key, "msg", "");
            }
            case "/api/v1/auth/forgot_init": {
                if (!passedCaptchas.remove(p.getOrDefault("captcha_key", ""))) throw new Fail(1006, "captcha required");
                String account = p.getOrDefault("account", "");
                User f = users.stream().filter(x -> !account.isEmpty() && (account.equals(x.email) || account.equals(x.phone))).findFirst()
                        .orElseThrow(() -> new Fail(1013, "no account with this email or phone"));
                String session = UUID.randomUUID().toString();
                forgotSessions.put(session, f);
                return m("email", account, "email_str", account.replaceAll("(?<=^..).*(?=....$)", "****"), "session_token", session);
            }
            case "/api/v1/auth/forgot_send_code": {
                User f = forgotSessions.get(p.getOrDefault("session_token", ""));
                if (f == null) throw new Fail(1014, "session expired, start again");
                String to = "phone".equals(p.get("type")) ? f.phone : f.email;
                forgotSentTo.put(p.get("session_token"), to);
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(to, code);
                System.out.println("code for " + to + " (forgot password): " + code);
                return List.of(to);
            }
            case "/api/v1/auth/forgot_password": {
                String session = p.getOrDefault("session_token", ""), pw = p.getOrDefault("password", "");
                User f = forgotSessions.get(session);
                if (f == null) throw new Fail(1014, "session expired, start again");
                if (!pw.equals(p.get("repassword"))) throw new Fail(1008, "passwords differ");
                if (!pw.matches("(?=.*\\d)(?=.*[A-Za-z]).{6,25}")) throw new Fail(1009, "password needs 6-25 characters with letters and digits");
                useCode(forgotSentTo.get(session), p.get("code"));
                forgotSessions.remove(session);
                forgotSentTo.remove(session);
                f.password = pw;
                return List.of();
            }
            case "/api/v1/user/bind_invite": {
                String code = p.getOrDefault("invite_code", "");
                User inviter = users.stream().filter(x -> x != u && code.equalsIgnoreCase(x.invite)).findFirst()
                        .orElseThrow(() -> new Fail(1015, "no such invitation code"));
                if (u.inviter != 0) throw new Fail(1016, "an invitation code was entered already");
                u.inviter = inviter.id;
                return List.of(code);
            }
            default:
                return null;
        }
    }

    /** Route config files, the help and mall pages and the files the replies name. */
    Page page(String path, String base) throws IOException {
        if (path.startsWith("/config/") && routes.contains(path.substring(8).replace(".json", "")))
            return new Page("application/json", ApiServer.GSON.toJson(m("api_service", base + "/", "help_url", base + "/help.html",
                    "points_mall_url", base + "/mall.html")).getBytes(StandardCharsets.UTF_8));
        if (path.equals("/help.html")) return html("<h1>Help</h1><p>" + notices.size() + " notices, " + movies.size() + " films.</p>");
        if (path.equals("/mall.html"))
            return html("<h1>Points mall</h1><ul>" + goods.entrySet().stream().map(e -> "<li>" + e.getKey() + ": " + e.getValue() + " points</li>")
                    .collect(Collectors.joining()) + "</ul>" + (lotteryOpen ? "<p id=\"lottery\">Lottery open</p>" : ""));
        if (path.startsWith("/files/")) {
            String name = path.substring(7);
            byte[] b = files.containsKey(name) || name.matches(".+\\.(png|gif|jpg)") ? file(name) : null;
            return b == null ? null : new Page(name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".gif") ? "image/gif" : name.endsWith(".png") ? "image/png" : "image/jpeg", b);
        }
        return null;
    }

    private static Page html(String body) {
        return new Page("text/html; charset=utf-8", ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** An uploaded file, or a 64x64 image of one colour drawn from the name. */
    private byte[] file(String name) throws IOException {
        byte[] b = files.get(name);
        if (b != null) return b;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, name.hashCode() & 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1).replace("jpg", "jpeg"), out);
        return out.toByteArray();
    }

    /** A PNG data URI of a captcha's digits, drawn in a 3x5 pixel font over grey dots. */
    private String captchaImage(String code) throws IOException {
        String[] font = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
                "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        for (int n = 0; n < 200; n++) img.setRGB(random.nextInt(100), random.nextInt(40), 0x888888);
        for (int i = 0; i < code.length(); i++)
            for (int b = 0; b < 15; b++)
                if (font[code.charAt(i) - '0'].charAt(b) == '1')
                    for (int d = 0; d < 25; d++) img.setRGB(10 + i * 22 + b % 3 * 5 + d % 5, 8 + b / 3 * 5 + d / 5, 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private Map<String, Object> movie(Movie x, String base) {
        return m("id", x.id, "movie_name", x.name, "movie_cover", base + "/files/cover_" + x.id + ".png", "type_id", x.type,
                "class", x.cls, "area", x.area, "year", x.year, "hits", x.hits, "score", x.score);
    }

    private Map<String, Object> item(Movie x, String base) {
        return m("movie_cover", base + "/files/cover_" + x.id + ".png", "movie_name", x.name, "sub_title", x.year + " " + x.area,
                "label", x.cls, "type", 1, "click", String.valueOf(x.id));
    }

    private Map<String, Object> notice(Object[] x) {
        return m("id", x[0], "title", x[2], "content", x[3]);
    }

    /** A list as hex of the bytes of its AES-encrypted JSON (the AES text itself being hex). */
    private static String sealed(Object list) throws Exception {
        return ApiServer.hex(ApiServer.crypt(Cipher.ENCRYPT_MODE, ApiServer.GSON.toJson(list)).getBytes(StandardCharsets.US_ASCII));
    }

    private static List<?> page(Stream<?> items, Map<String, String> p) {
        int page = num(p, "page", 1), size = num(p, "pageSize", 20);
        if (page < 1 || size < 1 || size > 100) throw new Fail(1001, "bad page or pageSize");
        return items.skip((long) (page - 1) * size).limit(size).collect(Collectors.toList());
    }

    private static int num(Map<String, String> p, String key, int dflt) {
        String v = p.get(key);
        try {
            return v == null || v.isEmpty() ? dflt : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Fail(1001, key + " must be a number");
        }
    }

    /** A filter value, or null for "all" (blank, "全部", or the placeholder labels 类型/地区/年份). */
    private static String any(String v) {
        return v == null || v.isBlank() || List.of("\u5168\u90e8", "\u7c7b\u578b", "\u5730\u533a", "\u5e74\u4efd").contains(v) ? null : v;
    }

    private static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private void useCode(String to, String code) {
        if (code == null || !code.equals(codes.get(to))) throw new Fail(1010, "wrong verification code");
        codes.remove(to);
    }

    /** {file name, content} of the named part of a multipart body. */
    private static byte[][] part(String contentType, byte[] body, String name) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(contentType));
        if (!b.find()) return null;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(b.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.substring(0, end).contains("name=\"" + name + "\"")) continue;
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, end));
            String content = part.substring(end + 4, part.length() - 2);
            return new byte[][]{(f.find() ? f.group(1) : "").getBytes(StandardCharsets.ISO_8859_1), content.getBytes(StandardCharsets.ISO_8859_1)};
        }
        return null;
    }
}
