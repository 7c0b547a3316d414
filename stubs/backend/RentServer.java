/*
 * Stand-in for the app's backend, which no one serves here: the API at api.rentapp.example (every
 * endpoint the app calls), the start-up status check (config.example status.php), the about and
 * FAQ pages, the home banner's campaign page (hd.company.example), the Aliyun OSS object storage
 * for images and uploads, a solid placeholder for the static map image (api.map.baidu.com
 * staticimage), and the chat robot's greeting (kefu.easemob.com). The app reaches it through its
 * rainbow.server setting (api/ApiConfig). The city's catalogue comes from data.json beside this
 * file; what users do is kept in memory.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class RentServer {
    static final String API = "/rainbowi/api/v1/", BUCKET = "cmrentlive";
    static final int CITY = 440300;
    static final long MINUTE = 60000L, DAY = 86400000L, LIFETIME = 7 * DAY;
    /** Metres within which a metro station counts as near a house. */
    static final double NEAR = 1500;
    /** Commute model per travel mode (0 bus, 1 drive, 2 bike, 3 walk): km/h and fixed minutes. */
    static final double[] SPEED = {15, 25, 12, 4.5}, EXTRA = {10, 5, 0, 0};

    /** The status check's answer; "0" switches the app to its test hosts. */
    public String status = System.getProperty("backend.status", "1");
    /** Added to the clock, so that codes and tokens can be made to expire. */
    public long clockSkew;

    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    final HttpServer http;
    final JsonObject data;
    final long born = System.currentTimeMillis();
    final List<Place> districts, trades;
    final List<Line> lines;
    final List<Row> services;
    final List<Station> stations;
    final List<Facility> facilities;
    final List<Brand> brands;
    final List<Project> projects;
    final List<House> houses;
    final List<Guide> guides;
    final Set<String> images = new HashSet<>();

    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, User> users = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<Integer, Map<Integer, Long>> collects = new HashMap<>(), browses = new HashMap<>(), calls = new HashMap<>();
    final Map<Integer, Map<Integer, Map<String, Object>>> subscriptions = new HashMap<>();
    final Map<String, Map<String, double[]>> history = new HashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>(), feedback = new ArrayList<>();
    final Map<String, byte[]> objects = new HashMap<>();
    final Map<String, String> objectTypes = new HashMap<>();
    final Map<String, Long> stsTokens = new HashMap<>();

    static class Row { int id; String name; double lat, lng; }
    static class Place extends Row { int countyId; }
    static class Station extends Row { int lineId; }
    static class Line extends Row { String lineNum; }
    static class Facility extends Row { int scope, filter; }
    static class Brand extends Row { int isPerfer, home; String slogan, introduce; List<Integer> services; }
    static class Project extends Row { int houseType, brandId, tradeId; String address; }
    static class Guide extends Row { int type, days, home; String title, subTitle, description; List<Integer> houses; }
    static class House extends Row {
        int projectId, rentalMode, houseRoom, houseHall, houseToilet, orientation, rentMoneyStart, rentMoneyEnd, ya, fu, photos, days, state;
        String houseName, area, sumArea, floor, sumFloor, contacts, phonePrefix, phone, describe;
        List<Integer> supports;
        transient Project p;
        transient Brand b;
        transient Place trade, county;
        transient Station station;
        transient List<Station> near;
    }
    static class User { int id, sex; String loginPhone, userName, headUrl = "", storeChannel; long createTime, updateTime; }
    static class Session { String token; User user; long expiresAt; boolean superseded; }
    static class Sms { String code; long sentAt; boolean used; }

    /** A reply other than 200; result travels with it where the app reads one (1201). */
    static class Fail extends RuntimeException {
        final int code;
        final Object result;
        Fail(int code, String message) { this(code, message, null); }
        Fail(int code, String message, Object result) { super(message); this.code = code; this.result = result; }
    }

    public static void main(String[] args) throws IOException {
        RentServer server = new RentServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Backend stand-in at " + server.address() + " (start the app with -Drainbow.server=" + server.address() + ")");
    }

    /** Loads stubs/backend/data.json (relative to the project root) and serves on 127.0.0.1:port (0 = any free port). */
    public RentServer(int port) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/backend/data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        districts = table("districts", Place.class);
        trades = table("trades", Place.class);
        lines = table("lines", Line.class);
        stations = table("stations", Station.class);
        facilities = table("facilities", Facility.class);
        services = table("services", Row.class);
        brands = table("brands", Brand.class);
        projects = table("projects", Project.class);
        houses = table("houses", House.class);
        guides = table("guides", Guide.class);
        for (Line l : lines) {
            List<Station> on = stationsOf(l.id);
            l.lat = on.stream().mapToDouble(s -> s.lat).average().orElse(0);
            l.lng = on.stream().mapToDouble(s -> s.lng).average().orElse(0);
        }
        for (House h : houses) {
            h.p = byId(projects, h.projectId);
            h.b = byId(brands, h.p.brandId);
            h.trade = byId(trades, h.p.tradeId);
            h.county = byId(districts, h.trade.countyId);
            h.lat = h.p.lat;
            h.lng = h.p.lng;
            List<Station> byDistance = new ArrayList<>(stations);
            byDistance.sort(Comparator.comparingDouble(s -> distance(s, h)));
            h.station = byDistance.get(0);
            h.near = byDistance.stream().filter(s -> distance(s, h) <= NEAR).collect(Collectors.toList());
            for (int i = 1; i <= h.photos; i++) images.add(photo(h, i));
        }
        for (Brand b : brands) images.addAll(Arrays.asList("brand/" + b.id + ".png", "brand/" + b.id + "_v.png"));
        for (Guide g : guides) images.add("guide/" + g.id + ".png");
        for (Row f : facilities) images.add("icon/f" + f.id + ".png");
        for (Row s : services) images.add("icon/s" + s.id + ".png");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last sent to this phone (the server only logs it), or null. */
    public String codeFor(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    long now() {
        return System.currentTimeMillis() + clockSkew;
    }

    /** A data table is {"cols":[names], "rows":[[values]]}. */
    <T> List<T> table(String name, Class<T> type) {
        JsonObject t = data.getAsJsonObject(name);
        JsonArray cols = t.getAsJsonArray("cols");
        List<T> list = new ArrayList<>();
        for (JsonElement row : t.getAsJsonArray("rows")) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < cols.size(); i++) o.add(cols.get(i).getAsString(), row.getAsJsonArray().get(i));
            list.add(gson.fromJson(o, type));
        }
        return list;
    }

    static <T extends Row> T byId(List<T> list, int id) {
        for (T t : list) if (t.id == id) return t;
        throw new Fail(401, "没有这条记录: " + id);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static double distance(Row a, Row b) {
        return distance(a.lat, a.lng, b.lat, b.lng);
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** Estimated minutes from a house to work: 1.3 × the straight line at the mode's speed, plus its fixed time. */
    static int commute(House h, double lat, double lng, int mode) {
        return (int) Math.round(distance(h.lat, h.lng, lat, lng) * 1.3 / 1000 / SPEED[mode] * 60 + EXTRA[mode]);
    }

    List<Station> stationsOf(int lineId) {
        return stations.stream().filter(s -> s.lineId == lineId).collect(Collectors.toList());
    }

    static String photo(House h, int i) {
        return "house/" + h.id + "_" + i + ".png";
    }

    // ---- HTTP ----

    /** One request's parameters: its JSON body (or form body) with the query merged in, and its token. */
    class Req {
        final HttpExchange ex;
        final JsonObject q;

        Req(HttpExchange ex, String body) {
            this.ex = ex;
            boolean json = body.trim().startsWith("{");
            try {
                q = json ? new JsonParser().parse(body).getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                throw new Fail(401, "参数格式错误");
            }
            for (String part : ((json ? "" : body) + "&" + ex.getRequestURI().getRawQuery()).split("&")) {
                String[] kv = part.split("=", 2);
                if (kv.length == 2 && !q.has(decode(kv[0]))) q.addProperty(decode(kv[0]), decode(kv[1]));
            }
        }

        String s(String key) {
            JsonElement e = q.get(key);
            String v = e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        double d(String key, double otherwise) {
            return s(key) == null ? otherwise : Double.parseDouble(s(key));
        }

        int i(String key, int otherwise) {
            return (int) d(key, otherwise);
        }

        /** A number or a comma list of numbers, as a set. */
        Set<Integer> ints(String key) {
            Set<Integer> set = new HashSet<>();
            if (s(key) != null) for (String v : s(key).split(",")) if (!v.trim().isEmpty()) set.add((int) Double.parseDouble(v.trim()));
            return set;
        }

        void alias(String from, String to) {
            if (q.has(from)) q.add(to, q.get(from));
        }

        /** The caller's session: a missing token is anonymous (401 where one is needed); a bad one is 416, a superseded one 425. */
        Session session(boolean required) {
            String token = ex.getRequestHeaders().getFirst("token");
            if (token == null || token.isEmpty()) token = s("token");
            if (token == null) {
                if (required) throw new Fail(401, "请先登录");
                return null;
            }
            Session s = sessions.get(token);
            int code = s == null || s.expiresAt <= now() ? 416 : s.superseded ? 425 : 200;
            if (code == 200 || !required) return code == 200 ? s : null;
            throw new Fail(code, code == 416 ? "登录已过期" : "账号已在其他设备登录");
        }

        String abs(String key) {
            return "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + key;
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(API)) {
                api(ex, path.substring(API.length() - 1).replace(".shtml", ""));
            } else if (path.equals("/status.php")) {
                send(ex, 200, "text/plain; charset=utf-8", status.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/about") || path.equals("/commonPro")) {
                send(ex, 200, "text/html; charset=utf-8", page(path.equals("/about")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/")) {
                // The home banner's campaign page (its address's #/zhongqiu/app stays in the browser).
                send(ex, 200, "text/html; charset=utf-8", html("中秋节 彩虹给你一个家", "<p>" + data.get("campaign").getAsString() + "</p>").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/staticimage/v2")) {
                // The static map service renders maps; a solid placeholder stands in for its image.
                send(ex, 200, "image/png", png(0xd8e8c8));
            } else if (path.startsWith("/v1/Tenants/") && path.endsWith("/robots/visitor/greetings/app")) {
                // The chat screen reads greetingText (with &quot; for quotes) as {"ext":{"msgtype":{"choice":{title, list}}}}.
                String text = gson.toJson(map("ext", map("msgtype", map("choice", data.get("greeting")))));
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(map("greetingText", text.replace("\"", "&quot;"))).getBytes(StandardCharsets.UTF_8));
            } else {
                // The bucket's objects: /key as images are linked, //key or /bucket/key as the OSS SDK puts them
                // (the raw target, as a URI would read //key's first part as a host).
                storage(ex, ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceFirst("^/+(" + BUCKET + "/)?", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, null, new byte[0]);
        } finally {
            ex.close();
        }
    }

    void api(HttpExchange ex, String name) throws IOException {
        Map<String, Object> out = map("retCode", 200, "retMessage", "成功", "result", null);
        try {
            out.put("result", call(name, new Req(ex, new String(read(ex.getRequestBody()), StandardCharsets.UTF_8))));
        } catch (Fail f) {
            out.putAll(map("retCode", f.code, "retMessage", f.getMessage(), "result", f.result));
        } catch (NumberFormatException e) {
            out.putAll(map("retCode", 401, "retMessage", "参数错误: " + e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            out.putAll(map("retCode", 500, "retMessage", "服务器内部错误"));
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    String page(boolean about) {
        StringBuilder body = new StringBuilder();
        if (about) body.append("<p>").append(data.get("about").getAsString()).append("</p>");
        else for (JsonElement qa : data.getAsJsonArray("faq")) body.append("<h3>").append(qa.getAsJsonArray().get(0).getAsString()).append("</h3><p>").append(qa.getAsJsonArray().get(1).getAsString()).append("</p>");
        return html(about ? "关于我们" : "常见问题", body.toString());
    }

    String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** A solid 160x120 picture of one colour. */
    static byte[] png(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[160 * 120];
        Arrays.fill(pixels, rgb);
        img.setRGB(0, 0, 160, 120, pixels, 0, 160);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    /** Object storage: a PUT with a security token from getSts stores the object; GET serves it, or a solid placeholder for a picture the data names. */
    void storage(HttpExchange ex, String key) throws Exception {
        // Every method other than PUT, DELETE included, is answered as a read here, whereas the
        // real object storage removes an object on DELETE.
        if (ex.getRequestMethod().equals("PUT")) {
            Long expires = stsTokens.get(ex.getRequestHeaders().getFirst("x-oss-security-token"));
            // Only the x-oss-security-token header is checked; the request signature in
            // Authorization, which the real object storage verifies against the access key pair,
            // is ignored, so any key id and secret pass.
            if (expires == null || expires <= now()) {
                send(ex, 403, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>AccessDenied</Code><Message>Invalid security token</Message></Error>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = read(ex.getRequestBody());
            objects.put(key, body);
            objectTypes.put(key, ex.getRequestHeaders().getFirst("Content-Type"));
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) md5.append(String.format("%02X", b));
            ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
            send(ex, 200, null, new byte[0]);
        } else if (objects.containsKey(key) || images.contains(key)) {
            // A key that the data names but that was never uploaded gets a placeholder PNG on its
            // first read, with a hue taken from the key's hash, and it is cached in objects; the
            // real storage answers such a key with 404 NoSuchKey.
            if (!objects.containsKey(key)) {
                objects.put(key, png(java.awt.Color.HSBtoRGB((key.hashCode() & 0xff) / 255f, 0.4f, 0.8f)));
                objectTypes.put(key, "image/png");
            }
            send(ex, 200, objectTypes.get(key), objects.get(key));
        } else {
            // The error body carries only Code, whereas the real storage also sends a Message and
            // a RequestId.
            send(ex, 404, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- endpoints ----

    Object call(String name, Req r) {
        switch (name) {
            case "/index/basicInfo": return basicInfo();
            case "/index/getCode": return getCode(r);
            case "/user/appLogin": return login(r);
            case "/user/refreshToken": {
                Session s = r.session(true);
                s.expiresAt = now() + LIFETIME;
                return user(s);
            }
            case "/user/modifyUser": {
                Session s = r.session(true);
                User u = s.user;
                u.userName = r.s("userName") != null ? r.s("userName") : u.userName;
                u.sex = r.i("sex", u.sex);
                u.headUrl = r.s("headUrl") != null ? r.s("headUrl") : u.headUrl;
                u.updateTime = now();
                return user(s);
            }
            case "/fileimg/getSts": {
                r.session(true);
                String token = UUID.randomUUID().toString();
                stsTokens.put(token, now() + 60 * MINUTE);
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                return map("securityToken", token, "accessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""),
                        "accessKeySecret", UUID.randomUUID().toString().replace("-", ""), "expiration", iso.format(new Date(now() + 60 * MINUTE)));
            }
            case "/version/getVersion": return data.getAsJsonObject("version").get("appType").getAsString().equals(r.s("appType")) ? data.get("version") : null;
            case "/feedback/feedback": {
                Session s = r.session(false);
                if (r.s("content") == null) throw new Fail(401, "请填写反馈内容");
                feedback.add(map("userId", s == null ? null : s.user.id, "content", r.s("content"), "createTime", now()));
                return null;
            }
            case "/hotword/getHotword": return Arrays.stream(gson.fromJson(data.get("hotwords"), String[].class)).map(w -> map("name", w)).collect(Collectors.toList());
            case "/house/indexHouse": return map("shareHouse", newest(1), "globalHouse", newest(0));
            case "/brand/indexBrand": return brands.stream().filter(b -> b.home > 0).sorted(Comparator.comparingInt(b -> b.home))
                    .map(b -> map("houseOwnerId", b.id, "name", b.name, "slogan", b.slogan, "viewUrl", "brand/" + b.id + "_v.png")).collect(Collectors.toList());
            case "/rentGuid/indexGuide": return guides().stream().filter(g -> g.home == 1).map(g -> guide(g, r)).collect(Collectors.toList());
            case "/rentGuid/rentGuidList": return page(guides(), r, g -> guide(g, r));
            case "/rentGuid/rentGuidDetail": {
                Guide g = byId(guides, r.i("id", 0));
                return map("createTime", born - g.days * DAY, "description", g.description, "list", g.houses.stream().map(id -> byId(houses, id)).filter(h -> h.state == 1).map(h -> {
                    Map<String, Object> m = row(h);
                    m.putAll(map("latitude", String.valueOf(h.station.lat), "longitude", String.valueOf(h.station.lng)));
                    return m;
                }).collect(Collectors.toList()));
            }
            case "/house/findHouse": {
                List<House> found = search(r);
                if (found.isEmpty() && r.i("pageNum", 1) == 1) {
                    List<House> newest = houses.stream().filter(h -> h.state == 1).sorted(order("6", r)).limit(10).collect(Collectors.toList());
                    throw new Fail(1201, "没有找到符合条件的房源", page(newest, r, this::row));
                }
                return page(found, r, rower(r));
            }
            case "/house/findBrand": {
                String keyword = r.s("keyword");
                return brands.stream().filter(b -> keyword != null && b.name.contains(keyword)).map(b -> map("id", b.id, "brandName", b.name,
                        "houseNum", count(h -> h.b == b), "logo", "brand/" + b.id + ".png", "moneyStart", (double) minMoney(h -> h.b == b))).collect(Collectors.toList());
            }
            case "/house/fuzzySearch": {
                List<Object> out = new ArrayList<>();
                String c = r.s("content");
                if (c != null) {
                    suggest(out, 0, brands, c, (b, h) -> h.b == b, r);
                    suggest(out, 1, projects, c, (p, h) -> h.p == p, r);
                    suggest(out, 2, trades, c, (t, h) -> h.trade == t, r);
                    suggest(out, 3, stations, c, (s, h) -> h.near.contains(s), r);
                }
                return out;
            }
            case "/house/houseDetail": return detail(r);
            case "/house/houseRecommend": {
                House h = byId(houses, r.i("id", 0));
                return houses.stream().filter(o -> o != h && o.state == 1 && o.rentalMode == h.rentalMode)
                        .sorted(Comparator.<House>comparingInt(o -> o.trade == h.trade ? 0 : o.county == h.county ? 1 : 2).thenComparingInt(o -> Math.abs(o.rentMoneyStart - h.rentMoneyStart)))
                        .limit(4).map(this::row).collect(Collectors.toList());
            }
            case "/collect/userCollect": records(collects, r.session(true)).putIfAbsent(byId(houses, r.i("id", 0)).id, now()); return null;
            case "/collect/cancelCollect": records(collects, r.session(true)).remove(r.i("id", 0)); return null;
            case "/collect/getUserCollectList": return recordList(records(collects, r.session(true)), r);
            case "/collect/browsingRecordsList": return recordList(records(browses, r.session(true)), r);
            case "/subscribe/callRecord": return recordList(records(calls, r.session(true)), r);
            case "/subscribe/contactOwner": {
                House h = byId(houses, r.i("houseId", 0));
                Session s = r.session(false);
                if (s != null) touch(records(calls, s), h.id);
                return null;
            }
            case "/collect/getAppRecord": {
                List<Object> rows = new ArrayList<>();
                JsonArray asked = r.q.has("appRecordPo") ? r.q.getAsJsonArray("appRecordPo") : new JsonArray();
                for (JsonElement e : asked) for (House h : houses) if (h.id == e.getAsJsonObject().get("id").getAsInt()) rows.add(row(h));
                return rows;
            }
            case "/subscribe/subscribe": {
                Session s = r.session(true);
                House h = byId(houses, r.i("relationId", 0));
                if (r.s("phone") == null || !r.s("phone").matches("\\d{11}") || r.d("subscribeTime", 0) <= 0) throw new Fail(401, "请填写手机号和看房时间");
                Map<Integer, Map<String, Object>> mine = subscriptions.computeIfAbsent(s.user.id, k -> new LinkedHashMap<>());
                mine.remove(h.id);
                mine.put(h.id, map("subscribeId", random.nextInt(Integer.MAX_VALUE), "subscribeTime", (long) r.d("subscribeTime", 0),
                        "name", r.s("name"), "bookerPhone", r.s("phone"), "remark", r.s("remark"), "createTime", now()));
                return null;
            }
            case "/subscribe/getSubscribe": {
                Map<Integer, Map<String, Object>> mine = subscriptions.getOrDefault(r.session(true).user.id, new LinkedHashMap<>());
                List<Integer> ids = new ArrayList<>(mine.keySet());
                Collections.reverse(ids);
                return page(ids, r, id -> {
                    House h = byId(houses, id);
                    Map<String, Object> m = row(h);
                    m.putAll(map("contacts", h.contacts, "phonePrefix", h.phonePrefix, "phone", h.phone));
                    m.putAll(mine.get(id));
                    return m;
                });
            }
            case "/subscribe/cancelSubscribe": {
                int id = r.i("id", 0);
                subscriptions.getOrDefault(r.session(true).user.id, new LinkedHashMap<>()).entrySet()
                        .removeIf(e -> e.getKey() == id || e.getValue().get("subscribeId").equals(id));
                return null;
            }
            case "/subscribe/getSubscribeNum": {
                long now = now();
                return map("num", subscriptions.getOrDefault(r.session(true).user.id, new LinkedHashMap<>()).values().stream()
                        .filter(m -> (long) m.get("subscribeTime") >= now).count());
            }
            case "/report/submitReport": {
                Session s = r.session(true);
                House h = byId(houses, r.i("id", 0));
                int type = r.i("reportType", -1);
                if (type < 0 || type > 5 || (type == 5 && r.s("content") == null)) throw new Fail(401, "请选择举报类型");
                reports.add(map("userId", s.user.id, "houseId", h.id, "reportType", type, "content", r.s("content"), "createTime", now()));
                return null;
            }
            case "/history/addHistoryRecord": {
                Map<String, double[]> mine = history.computeIfAbsent(r.session(true).user.id + ":" + r.i("type", 0), k -> new LinkedHashMap<>());
                if (r.s("address") == null) throw new Fail(401, "请填写地址");
                mine.remove(r.s("address"));
                mine.put(r.s("address"), new double[]{r.d("latitude", 0), r.d("longitude", 0)});
                return null;
            }
            case "/history/getHistoryRecord": {
                List<Map.Entry<String, double[]>> mine = new ArrayList<>(history.getOrDefault(r.session(true).user.id + ":" + r.i("type", 0), new LinkedHashMap<>()).entrySet());
                Collections.reverse(mine);
                return mine.stream().limit(10).map(e -> map("address", e.getKey(), "latitude", e.getValue()[0], "longitude", e.getValue()[1])).collect(Collectors.toList());
            }
            case "/history/clearHistoryRecord": history.remove(r.session(true).user.id + ":" + r.i("type", 0)); return null;
            case "/commute/commuteSearch": {
                for (String[] a : new String[][]{{"rentMoney", "maxMoney"}, {"lineId", "metraLineIds"}, {"supportId", "houseConfig"}, {"orderBy", "orderby"},
                        {"latitude", "workLat"}, {"longitude", "workLong"}, {"latitude", "myLat"}, {"longitude", "myLong"}, {"commuteType", "trafficMode"}}) r.alias(a[0], a[1]);
                int mode = Math.max(0, Math.min(3, r.i("trafficMode", 0))), limit = r.i("commuteTime", 60);
                double lat = r.d("workLat", 0), lng = r.d("workLong", 0);
                r.q.addProperty("trafficMode", mode);
                return page(search(r).stream().filter(h -> commute(h, lat, lng, mode) <= limit).collect(Collectors.toList()), r, rower(r));
            }
            case "/brand/brandList": {
                brandFilters(r);
                Predicate<House> f = filter(r);
                List<Map<String, Object>> cards = new ArrayList<>();
                for (Brand b : brands) {
                    List<House> hs = houses.stream().filter(f.and(h -> h.b == b)).sorted(order("1", r)).collect(Collectors.toList());
                    if (!hs.isEmpty()) cards.add(map("id", b.id, "name", b.name, "logoUrl", "brand/" + b.id + ".png", "isPerfer", b.isPerfer,
                            "count", hs.size(), "minMoney", String.valueOf(hs.get(0).rentMoneyStart), "map", page(hs, 1, 10, this::row)));
                }
                Comparator<Map<String, Object>> byMoney = Comparator.comparingInt(m -> Integer.parseInt((String) m.get("minMoney")));
                String sort = r.s("sort");
                cards.sort(sort == null ? Comparator.comparingInt(m -> -(int) m.get("count")) : sort.equals("1") ? byMoney.reversed() : byMoney);
                return page(cards, r, m -> m);
            }
            case "/brand/brandSubList": {
                brandFilters(r);
                r.alias("id", "houseOwnerId");
                return page(houses.stream().filter(filter(r)).sorted(order("1", r)).collect(Collectors.toList()), r, this::row);
            }
            case "/brand/brandIntroduce": {
                Brand b = byId(brands, r.i("id", 0));
                return map("id", b.id, "houseOwnerId", b.id, "brandHouseNum", count(h -> h.b == b), "introduce", b.introduce, "isPerfer", b.isPerfer,
                        "logoUrl", "brand/" + b.id + ".png", "viewUrl", "brand/" + b.id + "_v.png", "createTime", born, "updateTime", born);
            }
            case "/map/countyMap": {
                Predicate<House> f = filter(r);
                return districts.stream().map(d -> map("countyId", String.valueOf(d.id), "countyName", d.name, "countyLat", d.lat, "countyLng", d.lng,
                        "count", houses.stream().filter(f.and(h -> h.county == d)).count())).collect(Collectors.toList());
            }
            case "/map/tradMap": {
                Predicate<House> f = filter(r);
                int county = r.i("countyId", 0);
                return trades.stream().filter(t -> t.countyId == county).map(t -> map("tradId", String.valueOf(t.id), "tradName", t.name, "tradLat", t.lat, "tradLng", t.lng,
                        "count", houses.stream().filter(f.and(h -> h.trade == t)).count())).collect(Collectors.toList());
            }
            case "/map/lineMap": {
                Predicate<House> f = filter(r);
                return lines.stream().map(l -> map("lineId", String.valueOf(l.id), "lineName", l.name, "lineLat", l.lat, "lineLng", l.lng,
                        "count", houses.stream().filter(f.and(h -> h.near.stream().anyMatch(s -> s.lineId == l.id))).count())).collect(Collectors.toList());
            }
            case "/map/staticonMap": {
                Predicate<House> f = filter(r);
                return stationsOf(r.i("lineId", 0)).stream().map(s -> map("stationId", String.valueOf(s.id), "stationName", s.name, "stationLat", s.lat, "stationLng", s.lng,
                        "count", houses.stream().filter(f.and(h -> h.near.contains(s))).count())).collect(Collectors.toList());
            }
            case "/map/projectMap": {
                Set<Integer> trad = r.ints("tradId"), station = r.ints("stationId");
                return projectsWith(r, p -> trad.contains(p.tradeId) || stations.stream().anyMatch(s -> station.contains(s.id) && distance(s, p) <= NEAR));
            }
            case "/map/placeMap": {
                double lat = r.d("latitude", 0), lng = r.d("longitude", 0), radius = r.d("distance", 0);
                return projectsWith(r, p -> distance(lat, lng, p.lat, p.lng) <= radius);
            }
            case "/map/mapHouseList": {
                Map<String, Object> list = page(houses.stream().filter(filter(r)).sorted(order("1", r)).collect(Collectors.toList()), r, this::row);
                return map("houseList", list, "roomNum", list.get("total"));
            }
            default: throw new Fail(404, "没有这个接口: " + name);
        }
    }

    Object basicInfo() {
        List<Object> districtInfo = new ArrayList<>();
        districtInfo.add(map("id", CITY, "name", "深圳市", "levelType", "2", "pid", "440000"));
        for (Place d : districts) districtInfo.add(map("id", d.id, "name", d.name, "levelType", "3", "pid", String.valueOf(CITY)));
        return map("metroLineInfo", lines.stream().map(l -> map("id", l.id, "name", l.name, "lineNum", l.lineNum, "cityId", CITY,
                        "stationInfo", stationsOf(l.id).stream().map(s -> map("id", s.id, "name", s.name)).collect(Collectors.toList()))).collect(Collectors.toList()),
                "tradInfo", trades.stream().map(t -> map("id", t.id, "name", t.name, "countyId", t.countyId, "cityId", CITY)).collect(Collectors.toList()),
                "districtInfo", districtInfo,
                "houseSupportInfo", supportInfo(0, 1), "publicSupportInfo", supportInfo(1, 1),
                "unFilterHouseSupportInfo", supportInfo(0, 0), "unFilterPublicSupportInfo", supportInfo(1, 0));
    }

    List<Object> supportInfo(int scope, int filter) {
        return facilities.stream().filter(f -> f.scope == scope && f.filter == filter)
                .map(f -> map("id", f.id, "name", f.name, "iconUrl", "icon/f" + f.id + ".png")).collect(Collectors.toList());
    }

    Object getCode(Req r) {
        String phone = r.s("phone");
        if (phone == null || !phone.matches("1[3578]\\d{9}")) throw new Fail(400, "手机号格式不正确");
        Sms last = sms.get(phone);
        if (last != null && now() - last.sentAt < MINUTE) throw new Fail(437, "距上次获取时间小于60s");
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1000000));
        s.sentAt = now();
        sms.put(phone, s);
        System.out.println("SMS to " + phone + ": " + s.code);
        return null;
    }

    /** Checks and uses up the code, registers a new phone, and supersedes the user's older tokens. */
    Object login(Req r) {
        String phone = r.s("phone");
        Sms s = phone == null ? null : sms.get(phone);
        if (s == null || s.used || !s.code.equals(r.s("code")) || now() - s.sentAt > 5 * MINUTE) throw new Fail(400, "验证码错误");
        s.used = true;
        User u = users.get(phone);
        if (u == null) {
            u = new User();
            u.id = users.size() + 1;
            u.loginPhone = phone;
            u.userName = "用户" + phone.substring(7);
            u.createTime = u.updateTime = now();
            users.put(phone, u);
        }
        u.storeChannel = r.s("storeChannel");
        for (Session old : sessions.values()) if (old.user == u) old.superseded = true;
        Session session = new Session();
        session.token = UUID.randomUUID().toString().replace("-", "");
        session.user = u;
        session.expiresAt = now() + LIFETIME;
        sessions.put(session.token, session);
        return user(session);
    }

    Map<String, Object> user(Session s) {
        User u = s.user;
        return map("id", u.id, "loginPhone", u.loginPhone, "userName", u.userName, "sex", u.sex, "headUrl", u.headUrl, "token", s.token,
                "expiresIn", String.valueOf(s.expiresAt - now()), "createTime", u.createTime, "updateTime", u.updateTime);
    }

    /** Every name the app's screens read a house row under. */
    Map<String, Object> row(House h) {
        Project p = h.p;
        String lat = String.valueOf(h.lat), lng = String.valueOf(h.lng), stLat = String.valueOf(h.station.lat), stLng = String.valueOf(h.station.lng);
        String line = byId(lines, h.station.lineId).name;
        return map("id", h.id, "houseId", h.id, "roomId", h.id, "type", p.houseType, "houseType", p.houseType, "rentalMode", h.rentalMode,
                "state", h.state, "houseState", h.state, "housePic", photo(h, 1), "imgUrl", photo(h, 1),
                "countyName", h.county.name, "tradingAreaName", h.trade.name, "projectName", p.name, "communityName", p.name, "address", p.address,
                "houseName", h.houseName, "roomName", h.houseName, "houseRoom", h.houseRoom, "houseHall", h.houseHall, "houseToilet", h.houseToilet,
                "houseNum", h.houseRoom, "area", h.area, "sumArea", h.sumArea, "rentMoney", String.valueOf(h.rentMoneyStart),
                "rentMoneyStart", String.valueOf(h.rentMoneyStart), "rentMoneyEnd", String.valueOf(h.rentMoneyEnd),
                "isPerfer", h.b.isPerfer, "houseOwnerId", h.b.id, "brandName", h.b.name, "brandLogoUrl", "brand/" + h.b.id + ".png", "brandHouseNum", count(o -> o.b == h.b),
                "publishTime", born - h.days * DAY, "createTime", born - h.days * DAY, "nowTime", now(),
                "houseLat", lat, "houseLatitude", lat, "houseLong", lng, "houseLongitude", lng, "latitude", lat, "longitude", lng,
                "metroLat", stLat, "stationLatitude", stLat, "metroLong", stLng, "stationLongitude", stLng,
                "metroLineName", line, "lineName", line, "metroStationName", h.station.name, "stationName", h.station.name);
    }

    /** Rows with goWorkTime when the request names a work place and a travel mode 0-3. */
    Function<House, Object> rower(Req r) {
        double lat = r.d("workLat", 0), lng = r.d("workLong", 0);
        int mode = r.i("trafficMode", -1);
        return h -> {
            Map<String, Object> m = row(h);
            if (lat != 0 && mode >= 0 && mode < 4) m.put("goWorkTime", commute(h, lat, lng, mode));
            return m;
        };
    }

    Object detail(Req r) {
        House h = byId(houses, r.i("id", 0));
        Session s = r.session(false);
        if (s != null) touch(records(browses, s), h.id);
        List<Object> imgs = new ArrayList<>();
        for (int i = 1; i <= h.photos; i++) imgs.add(map("id", String.valueOf(i), "imgName", "照片" + i, "imgUrl", photo(h, i)));
        Map<String, Object> m = row(h);
        m.putAll(map("code", "SZ" + (10000 + h.id), "floor", h.floor, "sumFloor", h.sumFloor, "orientation", h.orientation,
                "elevatorNum", Integer.parseInt(h.sumFloor) > 6 ? 2 : 0, "ya", h.ya, "fu", h.fu, "describe", h.describe,
                "contacts", h.contacts, "phonePrefix", h.phonePrefix, "phone", h.phone, "collect", s != null && records(collects, s).containsKey(h.id) ? 1 : 0,
                "imgList", imgs, "houseSupport", supports(h, 0), "publicSupport", supports(h, 1),
                "brandService", h.b.services.stream().map(id -> byId(services, id)).map(v -> map("id", v.id, "name", v.name, "iconUrl", "icon/s" + v.id + ".png")).collect(Collectors.toList())));
        if (h.p.houseType == 1) m.putAll(map("uptownId", h.p.id, "uptownName", h.p.name, "uptownHouseNum", count(o -> o.p == h.p)));
        return m;
    }

    List<Object> supports(House h, int scope) {
        return facilities.stream().filter(f -> f.scope == scope)
                .map(f -> map("id", f.id, "name", f.name, "iconUrl", "icon/f" + f.id + ".png", "active", h.supports.contains(f.id) ? 1 : 0)).collect(Collectors.toList());
    }

    List<Object> newest(int rentalMode) {
        return houses.stream().filter(h -> h.state == 1 && h.rentalMode == rentalMode).sorted(Comparator.comparingInt(h -> h.days)).limit(6).map(this::row).collect(Collectors.toList());
    }

    List<Guide> guides() {
        return guides.stream().sorted(Comparator.comparingInt(g -> g.days)).collect(Collectors.toList());
    }

    Map<String, Object> guide(Guide g, Req r) {
        return map("id", g.id, "title", g.title, "subTitle", g.subTitle, "coverPicture", r.abs("guide/" + g.id + ".png"), "type", g.type, "createTime", born - g.days * DAY);
    }

    int count(Predicate<House> which) {
        return (int) houses.stream().filter(h -> h.state == 1).filter(which).count();
    }

    int minMoney(Predicate<House> which) {
        return houses.stream().filter(h -> h.state == 1).filter(which).mapToInt(h -> h.rentMoneyStart).min().orElse(0);
    }

    <T extends Row> void suggest(List<Object> out, int type, List<T> list, String content, BiPredicate<T, House> in, Req r) {
        list.stream().filter(x -> x.name.contains(content)).limit(5).forEach(x -> out.add(map("searchType", type, "id", x.id, "name", x.name,
                "houseNum", count(h -> in.test(x, h)), "logoUrl", type == 0 ? r.abs("brand/" + x.id + ".png") : null)));
    }

    /** The findHouse filters (also used, after renaming keys, by the map, brand and commute searches); only on-line houses. */
    Predicate<House> filter(Req r) {
        Set<Integer> trad = r.ints("tradIds"), county = r.ints("countyIds"), line = r.ints("metraLineIds"), station = r.ints("metraStationIds"),
                perfer = r.ints("isPerfer"), type = r.ints("houseType"), mode = r.ints("rentalMode"), room = r.ints("houseRoom"),
                config = r.ints("houseConfig"), owner = r.ints("houseOwnerId"), uptown = r.ints("uptownId"), project = r.ints("projectId");
        boolean anyPlace = !(trad.isEmpty() && county.isEmpty() && line.isEmpty() && station.isEmpty());
        double min = r.d("minMoney", 0), max = r.d("maxMoney", Double.MAX_VALUE), tLat = r.d("targetLat", 0), tLng = r.d("targetLong", 0), radius = r.d("distance", 0);
        String keyword = r.s("keyword");
        return h -> h.state == 1
                && (!anyPlace || trad.contains(h.trade.id) || county.contains(h.county.id) || h.near.stream().anyMatch(s -> station.contains(s.id) || line.contains(s.lineId)))
                && h.rentMoneyEnd >= min && h.rentMoneyStart <= max
                && in(perfer, h.b.isPerfer) && in(type, h.p.houseType) && in(mode, h.rentalMode) && in(room, Math.min(h.houseRoom, 4))
                && in(owner, h.b.id) && in(uptown, h.p.id) && in(project, h.p.id) && h.supports.containsAll(config)
                && (keyword == null || text(h).contains(keyword))
                && (tLat == 0 || radius <= 0 || distance(tLat, tLng, h.lat, h.lng) <= radius);
    }

    static boolean in(Set<Integer> set, int value) {
        return set.isEmpty() || set.contains(value);
    }

    String text(House h) {
        StringBuilder t = new StringBuilder(h.p.name + h.b.name + h.county.name + h.trade.name + h.p.address + h.houseName);
        for (Station s : h.near) t.append(s.name).append(byId(lines, s.lineId).name);
        return t.toString();
    }

    /** orderby: 1/2 price up/down, 3/4 area up/down, 5 nearest to myLat/myLong, otherwise newest first. */
    Comparator<House> order(String orderby, Req r) {
        double lat = r.d("myLat", 0), lng = r.d("myLong", 0);
        Comparator<House> price = Comparator.comparingInt(h -> h.rentMoneyStart), area = Comparator.comparingDouble(h -> Double.parseDouble(h.area));
        switch (orderby == null ? "6" : orderby) {
            case "1": return price;
            case "2": return price.reversed();
            case "3": return area;
            case "4": return area.reversed();
            case "5": return Comparator.comparingDouble(h -> distance(lat, lng, h.lat, h.lng));
            default: return Comparator.comparingInt(h -> h.days);
        }
    }

    List<House> search(Req r) {
        return houses.stream().filter(filter(r)).sorted(order(r.s("orderby"), r)).collect(Collectors.toList());
    }

    void brandFilters(Req r) {
        r.alias("rentMoneyStart", "minMoney");
        r.alias("rentMoneyEnd", "maxMoney");
        r.alias("type", "houseType");
    }

    List<Object> projectsWith(Req r, Predicate<Project> where) {
        Predicate<House> f = filter(r);
        List<Object> out = new ArrayList<>();
        for (Project p : projects) {
            if (!where.test(p) || houses.stream().noneMatch(f.and(h -> h.p == p))) continue;
            out.add(map("id", p.id, "name", p.name, "latitude", p.lat, "longitude", p.lng, "houseType", p.houseType,
                    "minMoney", houses.stream().filter(f.and(h -> h.p == p)).mapToInt(h -> h.rentMoneyStart).min().getAsInt()));
        }
        return out;
    }

    <T> Map<String, Object> page(List<T> all, Req r, Function<T, ?> toRow) {
        return page(all, Math.max(1, r.i("pageNum", 1)), Math.max(1, r.i("recordNum", 10)), toRow);
    }

    static <T> Map<String, Object> page(List<T> all, int n, int size, Function<T, ?> toRow) {
        List<Object> rows = new ArrayList<>();
        for (int i = (n - 1) * size; i < Math.min(all.size(), n * size); i++) rows.add(toRow.apply(all.get(i)));
        return map("rows", rows, "total", all.size(), "page", n, "total_page", Math.max(1, (all.size() + size - 1) / size), "pageNum", n, "recordNum", size);
    }

    /** A user's houses with the time each was last collected, browsed or called, in time order. */
    Map<Integer, Long> records(Map<Integer, Map<Integer, Long>> all, Session s) {
        return all.computeIfAbsent(s.user.id, k -> new LinkedHashMap<>());
    }

    void touch(Map<Integer, Long> records, int houseId) {
        records.remove(houseId);
        records.put(houseId, now());
    }

    Object recordList(Map<Integer, Long> records, Req r) {
        List<Integer> ids = new ArrayList<>(records.keySet());
        Collections.reverse(ids);
        return page(ids, r, id -> {
            Map<String, Object> m = row(byId(houses, id));
            m.put("createTime", records.get(id));
            return m;
        });
    }
}
