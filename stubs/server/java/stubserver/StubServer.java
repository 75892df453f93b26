// Stand-in for the app's REST server (see the class comment); not the real backend.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's REST server: the JDK's HTTP server on 127.0.0.1, state in memory, seed
 * content (categories, habit templates, strategies, config) from stubserver/seed.json. Every
 * answer but the image upload and the image files is the envelope {code, data, message}: 200 ok,
 * 403 when a user is needed and the token is missing or unknown, 404 when an id is unknown.
 * Devices are told apart by the deviceId header, users by the token header (or a token field).
 */
public class StubServer {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter ISO_DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final JsonObject seed;
    private final String imageToken = UUID.randomUUID().toString();
    private long nextId = 1000;

    private final Map<String, User> usersByUid = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<Long, User> usersById = new HashMap<>();
    private final Map<Long, Habit> habits = new LinkedHashMap<>();
    private final Map<Long, Rec> records = new LinkedHashMap<>();
    private final Map<Long, Comment> comments = new LinkedHashMap<>();
    private final Map<Long, Reply> replies = new LinkedHashMap<>();
    private final Map<String, Set<Long>> likes = new HashMap<>();
    private final Map<String, Map<String, String>> settings = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    static class User {
        long id;
        String username, access_token, openid, cover, email, gender, type;
        int age;
    }

    static class Habit {
        long id, tid, begin, end, createTime, updateTime;
        String device, language, title, desc, week, actionBegin, actionEnd, remind, sound;
        int editCount;
        final TreeMap<LocalDate, Long> signs = new TreeMap<>();
    }

    static class Rec {
        long id, habitId, tid, uid, createTime;
        String device, message, urls;
        int isOpen;
    }

    static class Comment {
        long id, recordId, uid, createTime;
        String device, content;
    }

    static class Reply {
        long id, cid, pid, uid, atUid, createTime;
        String device, content;
    }

    /** One call: parameters (query and form, last value wins), headers, the caller's zone. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String device, token;
        ZoneId zone = ZoneId.systemDefault();

        String s(String name) {
            return p.get(name);
        }

        long l(String name) {
            try {
                return Long.parseLong(p.get(name).trim());
            } catch (Exception e) {
                return 0;
            }
        }

        int i(String name) {
            return (int) l(name);
        }

        LocalDate today() {
            return LocalDate.now(zone);
        }

        LocalDate date(long seconds) {
            return Instant.ofEpochSecond(seconds).atZone(zone).toLocalDate();
        }
    }

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubServer(JsonObject seed) throws IOException {
        this.seed = seed;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    public static StubServer start() {
        try {
            StubServer server = new StubServer(loadSeed());
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StubServer server = start();
        System.out.println(server.baseUrl());
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = Files.newInputStream(Paths.get("stubs/server/data/stubserver/seed.json"));
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("image/") && "GET".equals(ex.getRequestMethod())) {
                byte[] bytes;
                synchronized (this) {
                    bytes = images.get(path.substring("image/".length()));
                }
                send(ex, bytes == null ? 404 : 200, "image/jpeg", bytes == null ? new byte[0] : bytes);
                return;
            }
            Req r = read(ex);
            if (path.equals("image/upload")) {
                JsonObject result = upload(r);
                send(ex, result == null ? 401 : 200, "application/json",
                        (result == null ? "{\"error\":\"bad token\"}" : gson.toJson(result)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply = new JsonObject();
            try {
                Object data;
                synchronized (this) {
                    data = route(path, r);
                }
                reply.addProperty("code", 200);
                reply.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
                reply.addProperty("message", "ok");
            } catch (ApiError e) {
                reply.addProperty("code", e.code);
                reply.addProperty("message", e.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.device = nonNull(ex.getRequestHeaders().getFirst("deviceId"));
        r.token = nonNull(ex.getRequestHeaders().getFirst("token"));
        try {
            r.zone = ZoneId.of(ex.getRequestHeaders().getFirst("timezone"));
        } catch (Exception ignored) {
            // no or unknown zone: the server's own
        }
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(buf);
        }
        String type = nonNull(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            parseMultipart(buf.toByteArray(), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else {
            parseForm(buf.toString(StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Parts with a filename go to files, the others to the parameters. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                r.files.put(name.group(1), bytes);
            } else {
                r.p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    // ---------------------------------------------------------------- routes

    private Object route(String path, Req r) {
        switch (path) {
            case "user/login": return login(r);
            case "user/edit": return editUser(r);
            case "user/logout": requireUser(r); usersByToken.remove(tokenOf(r)); return null;
            case "setting/push": setting(r, "push", r.s("open")); return null;
            case "setting/language": setting(r, "language", r.s("language")); return null;
            case "config/get": return config();
            case "guide/list": return guide();
            case "guide/submit": return submitGuide(r);
            case "template/list": return templateList(r);
            case "template/detail": return templateJson(template(r.l("id")), r);
            case "habit/add": return addHabit(r);
            case "habit/update": updateHabit(habit(r.l("id")), r); return null;
            case "habit/delete": deleteHabit(habit(r.l("id")).id); return null;
            case "habit/detail": Habit h = habit(r.l("id")); return habitJson(h, r, r.today());
            case "habit/day": return habitDay(r);
            case "habit/schedule": return habitSchedule(r);
            case "habit/calendar": return calendar(r);
            case "habit/count": return count(r);
            case "habit/sign": return sign(r);
            case "habit/unsign": habit(r.l("habit_id")).signs.remove(r.today()); return null;
            case "habit/signinfo": return signInfo(habit(r.l("habit_id")), r, r.today());
            case "strategy/list": return strategies(habit(r.l("habit_id")).tid);
            case "strategy/detail": return strategy(r.l("id"));
            case "topic/list": return topics();
            case "record/add": return addRecord(r);
            case "record/list": return recordList(r, rec -> rec.habitId == r.l("habit_id"), habit(r.l("habit_id")));
            case "record/topic": return topicRecords(r);
            case "record/template": return templateRecords(r);
            case "record/mine": return myRecords(r);
            case "record/detail": return recordJson(record(r.l("id")), r);
            case "record/edit": return editRecord(r);
            case "record/delete": deleteRecord(record(r.l("id")).id); return null;
            case "comment/list": return commentList(r);
            case "comment/add": return addComment(r);
            case "reply/list": return replyList(r);
            case "reply/add": return addReply(r);
            case "like/add": likes.computeIfAbsent(likeKey(r), k -> new HashSet<>()).add(requireUser(r).id); return null;
            case "like/cancel": likes.getOrDefault(likeKey(r), new HashSet<>()).remove(requireUser(r).id); return null;
            default: throw new ApiError(404, "no such call: " + path);
        }
    }

    // ---------------------------------------------------------------- users and settings

    private String tokenOf(Req r) {
        String t = r.s("token");
        return t == null || t.isEmpty() ? r.token : t;
    }

    private User userOf(Req r) {
        return usersByToken.get(tokenOf(r));
    }

    private User requireUser(Req r) {
        User u = userOf(r);
        if (u == null) {
            throw new ApiError(403, "please log in");
        }
        return u;
    }

    private User login(Req r) {
        String type = nonNull(r.s("type"));
        String uid = r.s("uid");
        if (uid == null || uid.isEmpty()) {
            throw new ApiError(400, "uid is missing");
        }
        User u = usersByUid.get(type + ":" + uid);
        if (u == null) {
            u = new User();
            u.id = ++nextId;
            u.type = type;
            u.openid = uid;
            u.username = "User " + u.id;
            usersByUid.put(type + ":" + uid, u);
            usersById.put(u.id, u);
        }
        u.access_token = UUID.randomUUID().toString();
        usersByToken.put(u.access_token, u);
        return u;
    }

    private User editUser(Req r) {
        User u = requireUser(r);
        JsonObject info = JsonParser.parseString(nonNull(r.s("info")).isEmpty() ? "{}" : r.s("info")).getAsJsonObject();
        if (info.has("username")) {
            u.username = info.get("username").getAsString();
        }
        if (info.has("gender")) {
            u.gender = info.get("gender").getAsString();
        }
        if (info.has("age")) {
            u.age = Integer.parseInt(info.get("age").getAsString().trim());
        }
        return u;
    }

    private void setting(Req r, String key, String value) {
        settings.computeIfAbsent(r.device, k -> new HashMap<>()).put(key, value);
    }

    private JsonObject config() {
        JsonObject c = seed.getAsJsonObject("config").deepCopy();
        JsonObject album = seed.getAsJsonObject("tieTuKu").deepCopy();
        album.addProperty("token", imageToken);
        c.add("tieTuKu", album);
        return c;
    }

    // ---------------------------------------------------------------- seed: guide, templates, strategies, topics

    private List<JsonObject> seedList(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject template(long id) {
        for (JsonObject t : seedList("templates")) {
            if (t.get("id").getAsLong() == id) {
                return t;
            }
        }
        throw new ApiError(404, "no such template");
    }

    private JsonObject guide() {
        JsonArray groups = new JsonArray();
        for (JsonObject c : seedList("categories")) {
            JsonArray items = new JsonArray();
            for (JsonObject t : seedList("templates")) {
                if (t.get("type").getAsInt() == c.get("type").getAsInt()) {
                    items.add(obj("id", t.get("id"), "title", t.get("title")));
                }
            }
            groups.add(obj("type", c.get("name"), "items", items));
        }
        return obj("items", groups);
    }

    /** Starts a habit from each chosen template the device is not already doing. */
    private Object submitGuide(Req r) {
        for (String id : nonNull(r.s("ids")).split(",")) {
            if (id.trim().isEmpty() || doingHabitOf(r, Long.parseLong(id.trim())) != null) {
                continue;
            }
            JsonObject t = template(Long.parseLong(id.trim()));
            Habit h = newHabit(r);
            h.tid = t.get("id").getAsLong();
            h.title = t.get("title").getAsString();
            h.desc = t.get("desc").getAsString();
            h.begin = r.today().atStartOfDay(r.zone).toEpochSecond();
            h.end = r.today().plusDays(t.get("days").getAsInt() - 1).atStartOfDay(r.zone).toEpochSecond();
            h.actionBegin = t.get("action_begin").getAsString();
            h.actionEnd = t.get("action_end").getAsString();
            h.remind = t.get("remind").getAsString();
            h.sound = "push_sound.mp3";
        }
        return null;
    }

    private Habit doingHabitOf(Req r, long tid) {
        for (Habit h : habits.values()) {
            if (h.tid == tid && h.device.equals(r.device) && !r.date(h.end).isBefore(r.today())) {
                return h;
            }
        }
        return null;
    }

    private JsonObject templateList(Req r) {
        List<JsonObject> list = seedList("templates").stream()
                .filter(t -> t.get("type").getAsInt() == r.i("type"))
                .map(t -> templateJson(t, r)).collect(Collectors.toList());
        return items(page(list, r));
    }

    private JsonObject templateJson(JsonObject t, Req r) {
        JsonObject content = obj("id", t.get("id"), "title", t.get("title"), "desc", t.get("desc"), "from", "server",
                "icon", t.get("icon"), "white_icon", t.get("white_icon"),
                "low_color", t.get("low_color"), "high_color", t.get("high_color"), "sound", "push_sound.mp3",
                "remind_time", Arrays.asList(t.get("remind").getAsString().split(",")),
                "action_time", obj("id", t.get("id"), "begin", t.get("action_begin"), "end", t.get("action_end")));
        return obj("id", t.get("id"), "tid", t.get("id"), "status", 0, "enable_up", 1, "content", content,
                "action_begin_time", t.get("action_begin"), "action_end_time", t.get("action_end"),
                "existed", doingHabitOf(r, t.get("id").getAsLong()) != null);
    }

    private List<JsonObject> strategies(long tid) {
        return seedList("strategies").stream().filter(s -> s.get("tid").getAsLong() == tid).collect(Collectors.toList());
    }

    private JsonObject strategy(long id) {
        for (JsonObject s : seedList("strategies")) {
            if (s.get("id").getAsLong() == id) {
                return s;
            }
        }
        throw new ApiError(404, "no such strategy");
    }

    /** One topic per template: how many public records it has and the images of the latest. */
    private List<JsonObject> topics() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : seedList("templates")) {
            List<Rec> recs = newestFirst(rec -> rec.isOpen == 1 && rec.tid == t.get("id").getAsLong());
            List<String> urls = new ArrayList<>();
            for (Rec rec : recs) {
                for (String u : nonNull(rec.urls).split(",")) {
                    if (!u.isEmpty() && urls.size() < 3) {
                        urls.add(u);
                    }
                }
            }
            list.add(obj("tid", t.get("id"), "title", t.get("title"), "topic_img", t.get("icon"),
                    "count", recs.size(), "urls", urls));
        }
        return list;
    }

    // ---------------------------------------------------------------- habits and check-ins

    private Habit newHabit(Req r) {
        Habit h = new Habit();
        h.id = ++nextId;
        h.device = r.device;
        h.language = settings.getOrDefault(r.device, Collections.emptyMap()).get("language");
        h.createTime = h.updateTime = Instant.now().getEpochSecond();
        habits.put(h.id, h);
        return h;
    }

    private Habit habit(long id) {
        Habit h = habits.get(id);
        if (h == null) {
            throw new ApiError(404, "no such habit");
        }
        return h;
    }

    /** The id sent with a new habit is the template it was made from, or 0 for a custom one. */
    private JsonObject addHabit(Req r) {
        Habit h = newHabit(r);
        h.tid = seedList("templates").stream().anyMatch(t -> t.get("id").getAsLong() == r.l("id")) ? r.l("id") : 0;
        updateHabit(h, r);
        h.editCount = 0;
        return obj("id", h.id);
    }

    private void updateHabit(Habit h, Req r) {
        h.title = r.s("title");
        h.desc = r.s("desc");
        h.begin = r.l("begin_time");
        h.end = r.l("end_time");
        h.week = r.s("week");
        h.actionBegin = r.s("action_begin_time");
        h.actionEnd = r.s("action_end_time");
        h.remind = r.s("remind_time");
        h.sound = r.s("sound");
        h.editCount++;
        h.updateTime = Instant.now().getEpochSecond();
    }

    private void deleteHabit(long id) {
        habits.remove(id);
        for (Rec rec : new ArrayList<>(records.values())) {
            if (rec.habitId == id) {
                deleteRecord(rec.id);
            }
        }
    }

    private List<Integer> weekDays(Habit h) {
        List<Integer> days = new ArrayList<>();
        for (String d : nonNull(h.week).split(",")) {
            if (!d.trim().isEmpty()) {
                days.add(Integer.parseInt(d.trim()));
            }
        }
        return days;
    }

    /** A day the habit asks for: inside its dates, on one of its week days (0 = Sunday; none = all). */
    private boolean isTarget(Habit h, LocalDate d, Req r) {
        List<Integer> week = weekDays(h);
        return !d.isBefore(r.date(h.begin)) && !d.isAfter(r.date(h.end))
                && (week.isEmpty() || week.contains(d.getDayOfWeek().getValue() % 7));
    }

    private int[] stats(Habit h, Req r) {
        LocalDate today = r.today();
        int target = 0, miss = 0, streak = 0;
        for (LocalDate d = r.date(h.begin); !d.isAfter(r.date(h.end)); d = d.plusDays(1)) {
            if (isTarget(h, d, r)) {
                target++;
                if (d.isBefore(today) && !h.signs.containsKey(d)) {
                    miss++;
                }
            }
        }
        LocalDate d = h.signs.containsKey(today) ? today : today.minusDays(1);
        for (; !d.isBefore(r.date(h.begin)); d = d.minusDays(1)) {
            if (h.signs.containsKey(d)) {
                streak++;
            } else if (isTarget(h, d, r)) {
                break;
            }
        }
        return new int[]{streak, h.signs.size(), miss, target};
    }

    private JsonObject habitJson(Habit h, Req r, LocalDate day) {
        List<Integer> week = weekDays(h);
        JsonObject t = h.tid > 0 ? template(h.tid) : new JsonObject();
        JsonObject content = obj("id", h.tid, "title", h.title, "desc", h.desc, "from", h.tid > 0 ? "server" : "custom",
                "icon", t.get("icon"), "white_icon", t.get("white_icon"),
                "low_color", t.get("low_color"), "high_color", t.get("high_color"), "sound", h.sound,
                "remind_time", Arrays.asList(nonNull(h.remind).split(",")), "week", week.isEmpty() ? null : week,
                "begin_time", r.date(h.begin).format(ISO_DAY), "end_time", r.date(h.end).format(ISO_DAY),
                "action_time", obj("id", h.id, "begin", h.actionBegin, "end", h.actionEnd));
        int[] s = stats(h, r);
        int status = r.date(h.end).isBefore(r.today()) ? 1 : 0;
        return obj("id", h.id, "tid", h.tid, "status", status, "week", h.week, "language", h.language,
                "device_id", h.device, "create_time", h.createTime, "update_time", h.updateTime,
                "edit_count", h.editCount, "enable_up", 1, "content", content,
                "begin_time", h.begin, "end_time", h.end, "action_begin_time", h.actionBegin, "action_end_time", h.actionEnd,
                "continue_day", s[0], "done_day", s[1], "miss_day", s[2], "target_day", s[3],
                "sign", h.signs.containsKey(day), "canSign", status == 0 && isTarget(h, r.today(), r));
    }

    private List<Habit> deviceHabits(Req r, String device) {
        return habits.values().stream().filter(h -> h.device.equals(device)).collect(Collectors.toList());
    }

    /** The device's habits that fall on a day of [begin_time, end_time], marked signed for its first day. */
    private JsonObject habitDay(Req r) {
        LocalDate from = r.date(r.l("begin_time"));
        LocalDate to = r.date(r.l("end_time"));
        List<Habit> list = new ArrayList<>();
        for (Habit h : deviceHabits(r, r.device)) {
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                if (isTarget(h, d, r)) {
                    list.add(h);
                    break;
                }
            }
        }
        list.sort(Comparator.comparing((Habit h) -> nonNull(h.actionBegin)).thenComparingLong(h -> h.id));
        return items(page(list, r).stream().map(h -> habitJson(h, r, from)).collect(Collectors.toList()));
    }

    /** The device's habits going on (status 0) or ended (status 1), newest first. */
    private JsonObject habitSchedule(Req r) {
        String device = nonNull(r.s("device_id")).isEmpty() ? r.device : r.s("device_id");
        List<Habit> list = deviceHabits(r, device).stream()
                .filter(h -> (r.date(h.end).isBefore(r.today()) ? 1 : 0) == r.i("status")).collect(Collectors.toList());
        Collections.reverse(list);
        return items(page(list, r).stream().map(h -> habitJson(h, r, r.today())).collect(Collectors.toList()));
    }

    /** Marks of [begin_time, end_time]: done days, missed past target days, target days from today on. */
    private JsonObject calendar(Req r) {
        Habit h = habit(r.l("habit_id"));
        List<String> done = new ArrayList<>(), miss = new ArrayList<>(), target = new ArrayList<>();
        for (LocalDate d = r.date(r.l("begin_time")); !d.isAfter(r.date(r.l("end_time"))); d = d.plusDays(1)) {
            if (h.signs.containsKey(d)) {
                done.add(d.format(DAY));
            } else if (isTarget(h, d, r)) {
                (d.isBefore(r.today()) ? miss : target).add(d.format(DAY));
            }
        }
        return obj("done_day", done, "miss_day", miss, "target_day", target);
    }

    private JsonObject count(Req r) {
        String device = nonNull(r.s("device_id")).isEmpty() ? r.device : r.s("device_id");
        int total = 0, signed = 0;
        for (Habit h : deviceHabits(r, device)) {
            if (isTarget(h, r.today(), r)) {
                total++;
                signed += h.signs.containsKey(r.today()) ? 1 : 0;
            }
        }
        return obj("signed", signed, "total", total);
    }

    /** Checks the habit in on the day given ("yyyy-MM-dd...", any separators; none: today). */
    private JsonObject sign(Req r) {
        Habit h = habit(r.l("habit_id"));
        String digits = nonNull(r.s("date")).replaceAll("\\D", "");
        LocalDate day = digits.length() >= 8 ? LocalDate.parse(digits.substring(0, 8), DAY) : r.today();
        if (!h.signs.containsKey(day)) {
            h.signs.put(day, ++nextId);
        }
        return signInfo(h, r, day);
    }

    private JsonObject signInfo(Habit h, Req r, LocalDate day) {
        int[] s = stats(h, r);
        String notice = "Checked in " + s[1] + (s[1] == 1 ? " day" : " days") + ", " + s[0] + " in a row.";
        JsonObject result = obj("notice", notice, "id", h.signs.getOrDefault(day, 0L));
        result.add("msg", gson.toJsonTree(topicRecordList(h, r, 10)));
        return result;
    }

    // ---------------------------------------------------------------- records

    private Rec record(long id) {
        Rec rec = records.get(id);
        if (rec == null) {
            throw new ApiError(404, "no such record");
        }
        return rec;
    }

    private List<Rec> newestFirst(Predicate<Rec> filter) {
        List<Rec> list = records.values().stream().filter(filter).collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    private JsonObject addRecord(Req r) {
        Habit h = habit(r.l("habit_id"));
        Rec rec = new Rec();
        rec.id = ++nextId;
        rec.habitId = h.id;
        rec.tid = h.tid;
        rec.device = r.device;
        User u = userOf(r);
        rec.uid = u == null ? 0 : u.id;
        rec.message = r.s("message");
        rec.urls = nonNull(r.s("urls"));
        rec.isOpen = r.i("is_open");
        rec.createTime = Instant.now().getEpochSecond();
        records.put(rec.id, rec);
        return obj("id", rec.id);
    }

    private JsonObject recordJson(Rec rec, Req r) {
        User author = usersById.get(rec.uid);
        User viewer = userOf(r);
        Set<Long> likers = likes.getOrDefault("msg:" + rec.id, Collections.emptySet());
        return obj("id", rec.id, "device_id", rec.device, "uid", rec.uid,
                "username", author == null ? null : author.username, "cover", author == null ? null : author.cover,
                "message", rec.message, "urls", rec.urls, "type", rec.urls.isEmpty() ? 1 : 2, "is_open", rec.isOpen,
                "create_time", rec.createTime, "like_num", likers.size(), "like", viewer != null && likers.contains(viewer.id),
                "comment_num", comments.values().stream().filter(c -> c.recordId == rec.id).count());
    }

    private boolean wroteToday(long habitId, Req r) {
        return records.values().stream().anyMatch(rec -> rec.habitId == habitId && r.date(rec.createTime).equals(r.today()));
    }

    private JsonObject recordList(Req r, Predicate<Rec> filter, Habit h) {
        JsonObject result = items(page(newestFirst(filter), r).stream().map(rec -> recordJson(rec, r)).collect(Collectors.toList()));
        result.addProperty("canAddMessage", h != null && !wroteToday(h.id, r));
        return result;
    }

    /** Public records of the habit's template; a custom habit's own records. */
    private List<JsonObject> topicRecordList(Habit h, Req r, int max) {
        return newestFirst(rec -> h.tid > 0 ? rec.tid == h.tid && rec.isOpen == 1 : rec.habitId == h.id).stream()
                .limit(max).map(rec -> recordJson(rec, r)).collect(Collectors.toList());
    }

    private JsonObject topicRecords(Req r) {
        Habit h = habit(r.l("habit_id"));
        JsonObject result = items(topicRecordList(h, r, 10));
        result.addProperty("canAddMessage", !wroteToday(h.id, r));
        return result;
    }

    /** Public records of a template, the device's going habit on it and whether it may still write today. */
    private JsonObject templateRecords(Req r) {
        long tid = r.l("tid");
        Habit active = doingHabitOf(r, tid);
        JsonObject result = recordList(r, rec -> rec.tid == tid && rec.isOpen == 1, null);
        result.remove("canAddMessage");
        result.addProperty("tid", tid);
        result.addProperty("activeId", active == null ? 0 : active.id);
        result.addProperty("canMod", active != null && !wroteToday(active.id, r));
        return result;
    }

    /** The caller's records on a template: the user's when signed in, else the device's. */
    private JsonObject myRecords(Req r) {
        User u = userOf(r);
        long tid = r.l("tid");
        return recordList(r, rec -> rec.tid == tid && (u != null ? rec.uid == u.id : rec.device.equals(r.device)), null);
    }

    private Object editRecord(Req r) {
        Rec rec = record(r.l("id"));
        JsonObject info = JsonParser.parseString(nonNull(r.s("info")).isEmpty() ? "{}" : r.s("info")).getAsJsonObject();
        if (info.has("is_open")) {
            rec.isOpen = info.get("is_open").getAsInt();
        }
        return null;
    }

    private void deleteRecord(long id) {
        records.remove(id);
        likes.remove("msg:" + id);
        for (Comment c : new ArrayList<>(comments.values())) {
            if (c.recordId == id) {
                comments.remove(c.id);
                likes.remove("comment:" + c.id);
                replies.values().removeIf(rep -> rep.cid == c.id);
            }
        }
    }

    // ---------------------------------------------------------------- comments, replies, likes

    private String likeKey(Req r) {
        return r.s("type") + ":" + r.l("resource_id");
    }

    private List<JsonObject> commentList(Req r) {
        record(r.l("record_id"));
        List<Comment> list = comments.values().stream().filter(c -> c.recordId == r.l("record_id")).collect(Collectors.toList());
        return page(list, r).stream().map(c -> commentJson(c, r)).collect(Collectors.toList());
    }

    private JsonObject commentJson(Comment c, Req r) {
        User author = usersById.get(c.uid);
        User viewer = userOf(r);
        Set<Long> likers = likes.getOrDefault("comment:" + c.id, Collections.emptySet());
        List<JsonObject> reps = replyJsons(c.id, r);
        return obj("id", c.id, "msg_id", c.recordId, "content", c.content, "uid", c.uid, "device_id", c.device,
                "username", author == null ? null : author.username, "cover", author == null ? null : author.cover,
                "create_time", c.createTime, "like_num", likers.size(), "like", viewer != null && likers.contains(viewer.id),
                "reply_num", reps.size(), "reply", reps.subList(0, Math.min(3, reps.size())));
    }

    private Object addComment(Req r) {
        User u = requireUser(r);
        Comment c = new Comment();
        c.id = ++nextId;
        c.recordId = record(r.l("record_id")).id;
        c.uid = u.id;
        c.device = r.device;
        c.content = r.s("content");
        c.createTime = Instant.now().getEpochSecond();
        comments.put(c.id, c);
        return commentJson(c, r);
    }

    /** Replies of a comment, newest first. */
    private List<JsonObject> replyJsons(long cid, Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (Reply rep : replies.values()) {
            if (rep.cid == cid) {
                User author = usersById.get(rep.uid);
                User at = usersById.get(rep.atUid);
                list.add(0, obj("id", rep.id, "cid", rep.cid, "pid", rep.pid, "uid", rep.uid, "at_uid", rep.atUid,
                        "content", rep.content, "create_time", rep.createTime, "device_id", rep.device,
                        "username", author == null ? null : author.username, "cover", author == null ? null : author.cover,
                        "atUser", at == null ? null : obj("id", at.id, "username", at.username, "cover", at.cover)));
            }
        }
        return list;
    }

    private JsonObject replyList(Req r) {
        Comment c = comments.get(r.l("comment_id"));
        if (c == null) {
            throw new ApiError(404, "no such comment");
        }
        return items(page(replyJsons(c.id, r), r));
    }

    private Object addReply(Req r) {
        User u = requireUser(r);
        Comment c = comments.get(r.l("comment_id"));
        if (c == null) {
            throw new ApiError(404, "no such comment");
        }
        Reply rep = new Reply();
        rep.id = ++nextId;
        rep.cid = c.id;
        rep.pid = c.recordId;
        rep.uid = u.id;
        Reply to = replies.get(r.l("reply_id"));
        rep.atUid = to == null ? 0 : to.uid;
        rep.device = r.device;
        rep.content = r.s("content");
        rep.createTime = Instant.now().getEpochSecond();
        replies.put(rep.id, rep);
        return null;
    }

    // ---------------------------------------------------------------- images

    /** Stores the "file" part when "token" is the image token; null otherwise. */
    private synchronized JsonObject upload(Req r) {
        byte[] bytes = r.files.get("file");
        if (bytes == null || !imageToken.equals(r.s("token"))) {
            return null;
        }
        String name = "img" + (++nextId) + ".jpg";
        images.put(name, bytes);
        int width = 0, height = 0;
        try {
            java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            if (img != null) {
                width = img.getWidth();
                height = img.getHeight();
            }
        } catch (Exception ignored) {
            // not a readable picture: size only
        }
        String url = baseUrl() + "image/" + name;
        return obj("t_url", url, "s_url", url, "type", "jpg", "size", bytes.length, "width", width, "height", height);
    }

    // ---------------------------------------------------------------- helpers

    private <T> List<T> page(List<T> list, Req r) {
        int size = r.i("pageSize") > 0 ? r.i("pageSize") : 10;
        int from = (Math.max(r.i("page"), 1) - 1) * size;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private JsonObject items(List<?> list) {
        return obj("items", list);
    }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) {
                o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
            }
        }
        return o;
    }
}
