// Stands in for the company backend behind JHApi and HttpRequest (its global, region, feedback and
// fault servers): a small HTTP server on loopback that keeps in memory what the app sends (accounts,
// codes, sessions, cats, litter-box records, cleaning tasks, NFC tags and widget actions, twin
// pairs, feedback, push ids, STS grants, faults) and answers from it. start() sets the app's
// settings jhapi.global.url / jhapi.global.cn.url to its address; the region lookups answer the
// same address as the region, feedback and fault URLs. With the setting backend.test.env=true (a
// system property read by start()) the base URL ends in "/test", which the app takes for its test
// environment (JHApi.isTestEnv), and the same paths are served under it. Session tokens are made
// with the app's own AES class and its default key, the one the app decrypts its loginToken with.
// The sign-in paths and /user/identity_id (which the share screen asks without a token) need no
// session. The STS grants (/sts/user, /sts/device) point the app's object-storage client at
// ObjectStore, which start() starts too. A cat's photo is sent as the key of the object the app
// uploaded there: the cat keeps it as path and answers the object's address as avatar. A cleaning
// task answers its next reminder (next_time), from the time of day and the cycle saved.
// WeChat and Google: each account keeps its bound third-party ids (sent back in third_info). A WeChat
// auth code stands for one WeChat user: the region lookup derives its openid/unionid from the code
// (the same code, the same user) with an identity_token that the sign-in checks; a Google user is
// the google_user_id sent with an id token. A bound id signs in; an unbound one gets 2002, which the
// app takes to its bind screen, where type 2 binds it to an existing account and 3/4 register one.
package com.brilator.backend_stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {

    // Error codes. The app tells 0 from the rest; JHError has a text for these (after its mapping).
    static final int BAD_PARAM = 1001, NOT_FOUND = 1008, NO_ACCOUNT = 3001, BAD_PASSWORD = 3002,
            BAD_CODE = 3003, EXISTS = 3005, BAD_TOKEN = 4001, DEVICE_UNBOUND = 5005, THIRD_UNBOUND = 2002,
            THIRD_BOUND = 2005;

    private static final class User {
        int id, areaCode, sex, loginCount;
        String email = "", phone = "", password, userName = "", nickName = "", avatar = "", abbr = "",
                openId, identityId = "", authToken = "", lastLogin = "", created, appVersion = "", zone = "",
                wechatUnionId, wechatOpenId, googleUserId;
        final Map<String, String> pushTokens = new HashMap<>();
        JsonArray widgetActions = new JsonArray();
        final List<JsonObject> tags = new ArrayList<>();
    }

    private record Session(String token, User user, String aesKey, String aesIv) {
    }

    private static final SecureRandom random = new SecureRandom();
    private static final Set<String> OPEN = Set.of("/app/upgrade", "/app/config_mark", "/region/by_account",
            "/region/by_account_area", "/region/by_area", "/region/by_wechat", "/region/by_google", "/user/login",
            "/user/wechat_login", "/user/google_login", "/user/identity_id", "/user/register", "/user/send_email_code",
            "/user/send_phone_code", "/user/reset_password", "/cmd/call_widget", "/fault/report",
            "/feedback/list", "/feedback/first_content", "/feedback/content_list", "/feedback/add",
            "/feedback/append", "/feedback/set_read", "/feedback/read_status");
    private static HttpServer server;
    private static String baseUrl;
    private static byte[] jwtSecret;
    private static int ids;
    private static final Map<Integer, User> users = new LinkedHashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final List<Session> sessions = new ArrayList<>();
    private static final Map<String, List<JsonObject>> cats = new HashMap<>();
    private static final List<JsonObject> records = new ArrayList<>();
    private static final Map<String, JsonObject> cleanTasks = new HashMap<>();
    private static final Map<String, JsonObject> devices = new HashMap<>();
    private static final List<JsonObject> twins = new ArrayList<>();
    private static final Map<Integer, JsonObject> feedbacks = new LinkedHashMap<>();
    private static final List<JsonObject> contents = new ArrayList<>();
    private static final List<JsonObject> executed = new ArrayList<>();
    private static final List<JsonObject> grants = new ArrayList<>();
    private static final List<JsonObject> faults = new ArrayList<>();
    private static final List<JsonObject> community = new ArrayList<>();
    private static JsonObject upgrade, appConfig, configMarks;
    private static int upgradeVersion;

    private BackendServer() {
    }

    /**
     * Starts the server (once) with empty state, points the app's global URL settings at it and returns its base URL,
     * which ends in "/test" when the system property backend.test.env is "true".
     */
    public static synchronized String start() {
        if (server == null) {
            for (java.util.Collection<?> c : List.of(users.values(), codes.values(), sessions, cats.values(), records,
                    cleanTasks.values(), devices.values(), twins, feedbacks.values(), contents, executed, grants, faults,
                    community)) {
                c.clear();
            }
            upgrade = null;
            appConfig = new JsonObject();
            configMarks = new JsonObject();
            ids = 1000;
            jwtSecret = randomString(32).getBytes(UTF_8);
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", BackendServer::exchange);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        // The setting backend.test.env=true makes this the app's test environment: JHApi takes a base URL with
        // "/test" in it for one, and the same paths are served under it.
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + (Boolean.getBoolean("backend.test.env") ? "/test" : "");
        ObjectStore.start();
        System.setProperty("jhapi.global.url", baseUrl);
        System.setProperty("jhapi.global.cn.url", baseUrl);
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        ObjectStore.stop();
    }

    /** Runs the server until the process ends; prints its base URL. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    /** The last verification code issued to an account (email or phone), or null. */
    public static synchronized String lastCode(String account) {
        return codes.get(account.toLowerCase(Locale.ROOT));
    }

    /** The account (email or phone) that an ali_authentication_token from a sign-in belongs to, or null. */
    public static synchronized String accountOfAuthToken(String authToken) {
        for (User u : users.values()) {
            if (u.authToken.equals(authToken)) return u.email.isEmpty() ? u.phone : u.email;
        }
        return null;
    }

    /** A cat's visit to a litter box (times in epoch seconds); returns the record id. */
    public static synchronized int addToiletRecord(String deviceName, int catId, long startTime, long endTime,
                                                   float weight, String unit) {
        return addRecord(deviceName, 1, catId, startTime, endTime, weight, 0, unit);
    }

    /** A cleaning of a litter box (way: how it was started); returns the record id. */
    public static synchronized int addCleanRecord(String deviceName, long time, float weight, int way) {
        return addRecord(deviceName, 2, 0, time, time, weight, way, "kg");
    }

    /** A litter box's reminder of a type, as the app saves it (status 1 on, 2 off; time: seconds into the day). */
    public static synchronized void saveCleanTask(String deviceName, int type, int status, int cycle, int unit, int time) {
        JsonObject t = new JsonObject();
        t.addProperty("status", status);
        t.addProperty("cycle", cycle);
        t.addProperty("unit", unit);
        t.addProperty("notice_time", time);
        t.addProperty("type", type);
        // the first reminder: the saved time of day, today when still ahead, else tomorrow
        LocalDateTime first = LocalDate.now().atStartOfDay().plusSeconds(time);
        if (!first.isAfter(LocalDateTime.now())) first = first.plusDays(1);
        t.addProperty("next_time", first.atZone(ZoneId.systemDefault()).toEpochSecond());
        cleanTasks.put(deviceName + "/" + type, t);
    }

    /** The reminder of that type that the backend keeps for the litter box, or null. */
    public static synchronized JsonObject cleanTask(String deviceName, int type) {
        JsonObject t = cleanTasks.get(deviceName + "/" + type);
        return t == null ? null : t.deepCopy();
    }

    /** Customer service answers a feedback: the user sees it as unread. */
    public static synchronized void addFeedbackReply(int feedbackId, String text) {
        JsonObject fb = feedbacks.get(feedbackId);
        if (fb == null) throw new IllegalArgumentException("no feedback " + feedbackId);
        addContent(fb, 0, 1, text, "", 0);
        fb.addProperty("userReadStatus", 0);
    }

    /** From now on app versions below latestVersion get this upgrade (status 1 forced, 2 optional). */
    public static synchronized void setUpgrade(int status, String text, String url, int latestVersion) {
        upgrade = new JsonObject();
        upgrade.addProperty("status", status);
        upgrade.addProperty("text", text);
        upgrade.addProperty("url", url);
        upgradeVersion = latestVersion;
    }

    /** The app configuration (banner, launch_banner, shopping, upgrade) that /app/config answers. */
    public static synchronized void setAppConfig(JsonObject config) {
        appConfig = config;
    }

    public static synchronized void setConfigMark(String brand, boolean bannerShow, boolean shopShow) {
        JsonObject mark = new JsonObject();
        mark.addProperty("banner_show", bannerShow);
        mark.addProperty("shop_show", shopShow);
        configMarks.add(brand, mark);
    }

    /** A community post (FlowItem fields; type "banner" goes to the banner list). */
    public static synchronized void addCommunityContent(JsonObject item) {
        community.add(item);
    }

    /** The commands run so far through NFC tags, widget actions and twin pairs (source, user and what was sent). */
    public static synchronized List<JsonObject> executed() {
        return new ArrayList<>(executed);
    }

    // region: HTTP

    private static final class Req {
        final String path;
        final JsonObject p = new JsonObject();
        String token;

        Req(HttpExchange ex) throws IOException {
            // From the request line as sent: the app's region URLs end in "/" and its paths start with one,
            // and a URI would read the "//user" that makes as a host.
            String target = ex.getRequestURI().toString();
            path = target.replaceFirst("[?#].*", "").replaceAll("/+", "/").replaceFirst("^/test(?=/|$)", "");
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int i = pair.indexOf('=');
                    String k = decode(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : decode(pair.substring(i + 1));
                    if (k.equals("token")) token = v;
                    else if (k.equals("data")) merge(JsonParser.parseString(v));
                    else p.addProperty(k, v);
                }
            }
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            if (!body.isBlank()) merge(JsonParser.parseString(body));
            String header = ex.getRequestHeaders().getFirst("token");
            if (header != null) token = header;
        }

        private void merge(JsonElement e) {
            if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(en -> p.add(en.getKey(), en.getValue()));
        }

        String s(String k) {
            JsonElement e = p.get(k);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String s(String k, String def) {
            String v = s(k);
            return v == null ? def : v;
        }

        long l(String k) {
            String v = s(k);
            if (v == null) throw new IllegalArgumentException("missing " + k);
            return (long) Double.parseDouble(v);
        }

        int i(String k) {
            return (int) l(k);
        }

        boolean has(String k) {
            return s(k) != null && !s(k).isEmpty();
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void exchange(HttpExchange ex) throws IOException {
        JsonObject answer;
        try {
            Req r = new Req(ex);
            synchronized (BackendServer.class) {
                answer = route(r);
            }
        } catch (RuntimeException e) {
            answer = fail(BAD_PARAM, String.valueOf(e.getMessage()));
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static JsonObject ok(Object data) {
        JsonObject o = fail(0, "success");
        o.add("data", data instanceof JsonElement ? (JsonElement) data
                : data == null ? JsonNull.INSTANCE : new com.google.gson.Gson().toJsonTree(data));
        return o;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("msg", message);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    private static JsonObject route(Req r) {
        if (OPEN.contains(r.path)) return open(r);
        if (!r.path.startsWith("/user/") && !r.path.startsWith("/sts/") && !r.path.startsWith("/app/")
                && !r.path.startsWith("/community/") && !r.path.startsWith("/device/") && !r.path.startsWith("/twin/")
                && !r.path.startsWith("/cat/") && !r.path.startsWith("/cmd")) return null;
        User u = auth(r.token);
        if (u == null) return fail(BAD_TOKEN, "invalid token");
        if (r.path.startsWith("/user/") || r.path.startsWith("/sts/") || r.path.startsWith("/app/")) return account(r, u);
        if (r.path.startsWith("/cat/")) return cat(r);
        if (r.path.startsWith("/cmd")) return cmd(r, u);
        return device(r, u);
    }

    // region: sign-in and the global server

    private static JsonObject open(Req r) {
        switch (r.path) {
            case "/app/upgrade": {
                JsonObject d = new JsonObject();
                d.addProperty("status", 0);
                return ok(upgrade != null && r.i("version") < upgradeVersion ? upgrade : d);
            }
            case "/app/config_mark": {
                JsonObject d = new JsonObject();
                String brand = r.s("brand", "");
                if (configMarks.has(brand)) d.add(brand, configMarks.get(brand));
                return ok(d);
            }
            case "/region/by_account":
                return byMd5(r.s("account", "")) == null ? fail(NO_ACCOUNT, "account not found") : ok(urls());
            case "/region/by_account_area": {
                User u = byMd5(r.s("account", ""));
                JsonObject d = new JsonObject();
                d.addProperty("exist", u == null ? 0 : 1);
                d.addProperty("country_code", u == null ? r.i("country_code") : u.areaCode);
                d.add("baseurl", urls());
                return ok(d);
            }
            case "/region/by_area":
                return ok(urls());
            case "/region/by_wechat": {
                if (!r.has("code")) return fail(BAD_PARAM, "no code");
                JsonObject d = wechatIds(r.s("appid", ""), r.s("code"));
                d.addProperty("bind_status", byThird(true, str(d, "unionid")) == null ? 0 : 1);
                d.add("baseurl", urls());
                return ok(d);
            }
            case "/region/by_google": {
                if (!r.has("google_user_id")) return fail(BAD_PARAM, "no google_user_id");
                JsonObject d = new JsonObject();
                d.addProperty("bind_status", byThird(false, r.s("google_user_id")) == null ? 0 : 1);
                d.addProperty("google_user_id", r.s("google_user_id"));
                d.add("baseurl", urls());
                return ok(d);
            }
            case "/user/identity_id": {
                User o = byAccount(r.s("email", r.s("phone", "")));
                return ok(o == null || o.identityId.isEmpty() ? null : o.identityId);
            }
            case "/user/wechat_login":
            case "/user/google_login":
                return thirdLogin(r, r.path.equals("/user/wechat_login"));
            case "/user/send_email_code":
            case "/user/send_phone_code": {
                String account = r.s(r.path.endsWith("email_code") ? "email" : "phone", "");
                int type = r.i("type");
                boolean exists = byAccount(account) != null;
                if (type == 1 && exists) return fail(EXISTS, "account exists");
                if ((type == 2 || type == 8) && !exists) return fail(NO_ACCOUNT, "account not found");
                return issueCode(account);
            }
            case "/user/register": {
                String account = r.s("account", "");
                if (account.isEmpty()) return fail(BAD_PARAM, "no account");
                if (byAccount(account) != null) return fail(EXISTS, "account exists");
                if (!useCode(List.of(account), r.s("code"))) return fail(BAD_CODE, "wrong code");
                return ok(signIn(newUser(account, r)));
            }
            case "/user/login": {
                User u = byAccount(r.s("account", ""));
                if (u == null) return fail(NO_ACCOUNT, "account not found");
                if (r.i("type") == 1) {
                    if (!useCode(List.of(r.s("account")), r.s("code"))) return fail(BAD_CODE, "wrong code");
                } else if (u.password == null || !u.password.equals(r.s("password"))) {
                    return fail(BAD_PASSWORD, "wrong password");
                }
                return ok(signIn(u));
            }
            case "/user/reset_password": {
                User u = byAccount(r.s("account", ""));
                if (u == null) return fail(NO_ACCOUNT, "account not found");
                if (!useCode(List.of(r.s("account")), r.s("code"))) return fail(BAD_CODE, "wrong code");
                u.password = r.s("password");
                return ok(null);
            }
            case "/cmd/call_widget": {
                User u = users.get(r.i("uid"));
                String iotId = r.s("iot_id", "");
                boolean has = false;
                if (u != null) {
                    for (JsonElement a : u.widgetActions) {
                        has |= iotId.equals(str(a.getAsJsonObject(), "iot_id"));
                    }
                }
                if (!has) return fail(DEVICE_UNBOUND, "no such widget action");
                return run("widget", u, r.p);
            }
            case "/fault/report":
                faults.add(r.p);
                return ok(null);
            default:
                return feedback(r);
        }
    }

    private static User newUser(String account, Req r) {
        User u = new User();
        u.id = ++ids;
        if (account.contains("@")) u.email = account;
        else u.phone = account;
        u.userName = u.nickName = account;
        u.password = r.s("password");
        u.areaCode = r.i("country_code");
        u.abbr = r.s("country_abbr", "");
        u.sex = r.has("sex") ? r.i("sex") : 0;
        u.openId = "open" + randomString(16);
        u.created = now();
        users.put(u.id, u);
        return u;
    }

    /**
     * The WeChat sign-in (type 1: a bound id gets a session, an unbound one THIRD_UNBOUND, which the app
     * takes to its bind screen) and Google's; type 2 binds the id to the existing account that the
     * verification code was sent to, 3 (WeChat, phone) and 4 (Google, email and password) register it.
     */
    private static JsonObject thirdLogin(Req r, boolean wechat) {
        String id = r.s(wechat ? "wechat_unionid" : "google_user_id", "");
        if (id.isEmpty()) return fail(BAD_PARAM, "no third-party id");
        // Only the WeChat unionid is checked against identity_token. For Google, any non-empty
        // id_token passes and the user is the google_user_id sent beside it, whereas a real Google
        // ID token is a JWT signed by Google whose sub claim names the user; nothing here reads or
        // verifies it.
        if (wechat ? !hmac(id).equals(r.s("identity_token")) : !r.has("id_token")) return fail(BAD_PARAM, "bad identity token");
        User bound = byThird(wechat, id);
        int type = r.i("type");
        if (type == 1) return bound == null ? fail(THIRD_UNBOUND, "third-party account not bound") : ok(signIn(bound));
        if (bound != null) return fail(THIRD_BOUND, "third-party account bound to another account");
        String account = r.s("phone", r.s("email", ""));
        if (account.isEmpty()) return fail(BAD_PARAM, "no account");
        User u = byAccount(account);
        if (type == 2 && u == null) return fail(NO_ACCOUNT, "account not found");
        if (type != 2 && u != null) return fail(EXISTS, "account exists");
        if (!useCode(List.of(account), r.s("code"))) return fail(BAD_CODE, "wrong code");
        if (u == null) u = newUser(account, r);
        if (wechat) {
            u.wechatUnionId = id;
            u.wechatOpenId = r.s("wechat_openid");
        } else {
            u.googleUserId = id;
        }
        return ok(signIn(u));
    }

    /** The ids WeChat gives for an auth code: the same code always gives the same user; identity_token vouches for the unionid. */
    private static JsonObject wechatIds(String appId, String code) {
        JsonObject d = new JsonObject();
        // Both ids come from the auth code alone, and nothing here marks a code as used, so the
        // same code can be sent again. WeChat differs: an auth code works only once, and one
        // WeChat user keeps the same openid and unionid whatever code they sign in with. Here a
        // fresh code from a later WeChat sign-in gives new ids and so reads as a new, unbound
        // user.
        String unionId = "wxu" + md5("union/" + code).substring(0, 25);
        d.addProperty("openid", "wxo" + md5(appId + "/" + code).substring(0, 25));
        d.addProperty("unionid", unionId);
        d.addProperty("identity_token", hmac(unionId));
        return d;
    }

    private static User byThird(boolean wechat, String id) {
        for (User u : users.values()) {
            if (id != null && id.equals(wechat ? u.wechatUnionId : u.googleUserId)) return u;
        }
        return null;
    }

    private static JsonObject urls() {
        JsonObject d = new JsonObject();
        d.addProperty("web", baseUrl);
        d.addProperty("op", baseUrl);
        d.addProperty("fault", baseUrl + "/fault/report");
        return d;
    }

    private static User byAccount(String account) {
        for (User u : users.values()) {
            if (!account.isEmpty() && (account.equalsIgnoreCase(u.email) || account.equals(u.phone))) return u;
        }
        return null;
    }

    private static User byMd5(String md5) {
        for (User u : users.values()) {
            for (String a : List.of(u.email, u.phone)) {
                if (!a.isEmpty() && md5(a.toLowerCase(Locale.ROOT)).equalsIgnoreCase(md5)) return u;
            }
        }
        return null;
    }

    private static JsonObject issueCode(String account) {
        if (account.isEmpty()) return fail(BAD_PARAM, "no account");
        codes.put(account.toLowerCase(Locale.ROOT), String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000)));
        return ok("");
    }

    private static boolean useCode(List<String> accounts, String code) {
        for (String a : accounts) {
            String key = a.toLowerCase(Locale.ROOT);
            if (!key.isEmpty() && code != null && code.equals(codes.get(key))) {
                codes.remove(key);
                return true;
            }
        }
        return false;
    }

    private static JsonObject signIn(User u) {
        Session s = new Session(randomString(32), u, randomString(16), randomString(16));
        sessions.add(s);
        u.loginCount++;
        u.lastLogin = now();
        u.authToken = "auth" + randomString(24);
        JsonObject d = new JsonObject();
        d.addProperty("login_token", com.brilator.lib_crypto.AES.encrypt(s.token + "@" + u.id + "@" + s.aesKey + "@" + s.aesIv));
        d.add("user_info", info(u));
        JsonObject third = new JsonObject();
        third.addProperty("wechat_unionid", u.wechatUnionId);
        third.addProperty("google_user_id", u.googleUserId);
        d.add("third_info", third);
        return d;
    }

    private static JsonObject info(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("ali_user_id", u.id);
        o.addProperty("user_name", u.userName);
        o.addProperty("nick_name", u.nickName);
        o.addProperty("email", u.email);
        o.addProperty("phone", u.phone);
        o.addProperty("area_code", u.areaCode);
        o.addProperty("abbr", u.abbr);
        o.addProperty("sex", u.sex);
        o.addProperty("avatar", u.avatar);
        o.addProperty("last_login_time", u.lastLogin);
        o.addProperty("login_count", u.loginCount);
        o.addProperty("ali_authentication_token", u.authToken);
        o.addProperty("ali_openid", u.openId);
        o.addProperty("ali_identity_id", u.identityId);
        o.addProperty("create_time", u.created);
        return o;
    }

    /** The signed-in user whose session key turns the token into "sessionToken@time", or null. */
    private static User auth(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Session s : sessions) {
            String plain = aes(false, token, s.aesKey, s.aesIv);
            if (plain != null && plain.startsWith(s.token + "@")) return s.user;
        }
        return null;
    }

    private static void signOut(User u) {
        users.remove(u.id);
        sessions.removeIf(s -> s.user == u);
    }

    // region: the signed-in account

    private static JsonObject account(Req r, User u) {
        switch (r.path) {
            case "/user/send_verify_code": {
                String account = r.s("account", "");
                if (!account.equalsIgnoreCase(u.email) && !account.equals(u.phone)) return fail(NO_ACCOUNT, "not your account");
                return issueCode(account);
            }
            case "/user/update_password":
                if (!useCode(List.of(u.email, u.phone), r.s("code"))) return fail(BAD_CODE, "wrong code");
                u.password = r.s("password");
                return ok(null);
            case "/user/unregister":
                if (!useCode(List.of(u.email, u.phone), r.s("code"))) return fail(BAD_CODE, "wrong code");
                signOut(u);
                return ok(null);
            case "/user/edit_password":
                if (u.password == null || !u.password.equals(r.s("oldPassword"))) return fail(BAD_PASSWORD, "wrong password");
                u.password = r.s("password");
                return ok(null);
            case "/user/cancel":
                if (u.password == null || !u.password.equals(r.s("password"))) return fail(BAD_PASSWORD, "wrong password");
                signOut(u);
                return ok(null);
            case "/user/edit_info":
                u.userName = r.s("userName", u.userName);
                if (r.has("sex")) u.sex = r.i("sex");
                return ok(null);
            case "/user/upload_avatar":
            case "/user/update_info":
                u.avatar = r.s("avatar", u.avatar);
                return ok(null);
            case "/user/info_by_identity_ids": {
                List<String> wanted = Arrays.asList(r.s("aliIdentityIds", "").split(","));
                JsonArray list = new JsonArray();
                for (User o : users.values()) {
                    if (o.identityId.isEmpty() || !wanted.contains(o.identityId)) continue;
                    JsonObject d = new JsonObject();
                    d.addProperty("userName", o.userName);
                    d.addProperty("avatar", o.avatar);
                    d.addProperty("aliIdentityId", o.identityId);
                    d.addProperty("userId", o.id);
                    list.add(d);
                }
                return ok(list);
            }
            case "/user/bind_wechat": {
                if (!r.has("code")) return fail(BAD_PARAM, "no code");
                JsonObject d = wechatIds(r.s("appid", ""), r.s("code"));
                User other = byThird(true, str(d, "unionid"));
                if (other != null && other != u) return fail(THIRD_BOUND, "WeChat account bound to another account");
                u.wechatUnionId = str(d, "unionid");
                u.wechatOpenId = str(d, "openid");
                d.remove("identity_token");
                return ok(d);
            }
            case "/user/bind_google": {
                // As in thirdLogin, id_token only has to be present. The Google account bound is
                // the google_user_id sent, not the user that a Google-signed ID token would name
                // in its sub claim.
                if (!r.has("google_user_id") || !r.has("id_token")) return fail(BAD_PARAM, "no google account");
                User other = byThird(false, r.s("google_user_id"));
                if (other != null && other != u) return fail(THIRD_BOUND, "Google account bound to another account");
                u.googleUserId = r.s("google_user_id");
                return ok(null);
            }
            case "/user/unbind_third": {
                boolean wechat = r.i("type") == 1;
                if (!r.s("third_id", "").equals(wechat ? u.wechatUnionId : u.googleUserId)) return fail(NOT_FOUND, "not bound");
                if (wechat) u.wechatUnionId = u.wechatOpenId = null;
                else u.googleUserId = null;
                return ok(null);
            }
            case "/user/sync_push_id":
                u.pushTokens.put(r.s("pushType", ""), r.s("pushToken", ""));
                return ok(null);
            case "/user/sync_app_info":
                u.identityId = r.s("identityId", u.identityId);
                u.appVersion = r.s("appVersion", u.appVersion);
                u.zone = r.s("zone", u.zone);
                return ok(null);
            case "/sts/user":
            case "/sts/device": {
                JsonObject d = new JsonObject();
                d.addProperty("accessKeyId", "STS." + randomString(16));
                d.addProperty("accessKeySecret", randomString(32));
                d.addProperty("securityToken", randomString(64));
                d.addProperty("bucketName", r.path.endsWith("user") ? ObjectStore.USER_BUCKET : ObjectStore.DEVICE_BUCKET);
                d.addProperty("endpoint", ObjectStore.start());
                d.addProperty("expiration", (int) (System.currentTimeMillis() / 1000 + 3600));
                JsonObject grant = d.deepCopy();
                grant.addProperty("user", u.id);
                grant.addProperty("deviceName", r.s("deviceName"));
                grants.add(grant);
                return ok(d);
            }
            case "/user/jwt_token": {
                JsonObject claims = new JsonObject();
                claims.addProperty("external_id", r.s("external_id"));
                claims.addProperty("email", r.s("email"));
                claims.addProperty("name", r.s("name"));
                claims.addProperty("iat", System.currentTimeMillis() / 1000);
                claims.addProperty("jti", randomString(16));
                Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
                String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(UTF_8)) + "."
                        + b64.encodeToString(claims.toString().getBytes(UTF_8));
                return ok(unsigned + "." + hmac(unsigned));
            }
            case "/app/config":
                return ok(appConfig);
            default:
                return null;
        }
    }

    // region: devices, twins and community

    private static JsonObject device(Req r, User u) {
        switch (r.path) {
            case "/device/bind_user": {
                String name = r.s("device_name", "");
                JsonObject old = devices.get(name);
                boolean allowed = old == null || old.get("user_id").getAsInt() == u.id;
                if (allowed) {
                    JsonObject d = r.p.deepCopy();
                    d.addProperty("user_id", u.id);
                    devices.put(name, d);
                }
                JsonObject d = new JsonObject();
                d.addProperty("is_allow", allowed);
                return ok(d);
            }
            case "/device/delete_clean_task": {
                String prefix = r.s("device_name", "") + "/";
                cleanTasks.keySet().removeIf(k -> k.startsWith(prefix));
                return ok(null);
            }
            case "/twin/list": {
                JsonArray list = new JsonArray();
                for (JsonObject t : twins) {
                    if (t.get("user_id").getAsInt() == u.id) list.add(t);
                }
                return ok(list);
            }
            case "/twin/add": {
                JsonObject t = r.p.deepCopy();
                t.addProperty("id", ++ids);
                t.addProperty("user_id", u.id);
                twins.add(t);
                return ok(null);
            }
            case "/twin/unbind": {
                int id = r.i("id");
                return twins.removeIf(t -> t.get("id").getAsInt() == id && t.get("user_id").getAsInt() == u.id)
                        ? ok(null) : fail(NOT_FOUND, "no such twin pair");
            }
            case "/twin/cmd":
                for (JsonObject t : twins) {
                    if (t.get("user_id").getAsInt() == u.id) return run("twin", u, r.p);
                }
                return fail(NOT_FOUND, "no twin pair");
            case "/community/content_list": {
                int page = r.has("page") ? r.i("page") : 1, size = r.has("page_size") ? r.i("page_size") : 20;
                JsonArray banners = new JsonArray(), items = new JsonArray();
                List<JsonObject> posts = new ArrayList<>();
                for (JsonObject c : community) {
                    if ("banner".equals(str(c, "type"))) banners.add(c);
                    else posts.add(c);
                }
                posts.stream().skip((long) (page - 1) * size).limit(size).forEach(items::add);
                JsonObject pagination = new JsonObject();
                pagination.addProperty("total", posts.size());
                pagination.addProperty("page", page);
                pagination.addProperty("page_size", size);
                JsonObject d = new JsonObject();
                d.add("banner_list", banners);
                d.add("content_list", items);
                d.add("pagination", pagination);
                return ok(d);
            }
            default:
                return null;
        }
    }

    private static JsonObject run(String source, User u, JsonObject sent) {
        JsonObject e = sent.deepCopy();
        e.addProperty("source", source);
        e.addProperty("user", u.id);
        executed.add(e);
        return ok(null);
    }

    // region: cats, litter-box records and cleaning tasks

    private static JsonObject cat(Req r) {
        String device = r.has("device_name") ? r.s("device_name") : r.s("deviceName", "");
        List<JsonObject> list = cats.computeIfAbsent(device, k -> new ArrayList<>());
        int zone = r.has("zone") ? r.i("zone") : ZoneId.systemDefault().getRules().getOffset(Instant.now()).getTotalSeconds();
        switch (r.path) {
            case "/cat/list":
            case "/cat/info": {
                if (!r.has("id")) return ok(toArray(list));
                JsonObject c = find(list, r.i("id"));
                return c == null ? fail(NOT_FOUND, "no such cat") : ok(c);
            }
            case "/cat/add": {
                JsonObject c = new JsonObject();
                c.addProperty("id", ++ids);
                copyCat(r, c);
                list.add(c);
                return ok(c.get("id"));
            }
            case "/cat/update": {
                JsonObject c = find(list, r.i("id"));
                if (c == null) return fail(NOT_FOUND, "no such cat");
                copyCat(r, c);
                return ok(null);
            }
            case "/cat/delete":
                return list.remove(find(list, r.i("id"))) ? ok(null) : fail(NOT_FOUND, "no such cat");
            case "/cat/bind_record": {
                if (find(list, r.i("cat_id")) == null) return fail(NOT_FOUND, "no such cat");
                for (JsonObject rec : records) {
                    if (rec.get("record_id").getAsInt() == r.i("record_id") && device.equals(str(rec, "device_name"))) {
                        rec.addProperty("cat_id", r.i("cat_id"));
                        return ok(null);
                    }
                }
                return fail(NOT_FOUND, "no such record");
            }
            case "/cat/toilet_statistic": {
                JsonArray days = new JsonArray();
                byDay(recordsOf(device, 1, r, "start_time", "end_time"), zone, false).forEach((day, recs) -> {
                    JsonObject d = new JsonObject();
                    d.addProperty("date", day);
                    d.addProperty("num", recs.size());
                    d.addProperty("weight", recs.stream().mapToDouble(x -> x.get("weight").getAsDouble()).average().orElse(0));
                    d.addProperty("unit", str(recs.get(0), "unit"));
                    days.add(d);
                });
                return ok(days);
            }
            case "/cat/toilet_records":
            case "/cat/clean_records": {
                boolean toilet = r.path.equals("/cat/toilet_records");
                JsonArray days = new JsonArray();
                byDay(recordsOf(device, toilet ? 1 : 2, r, "startTime", "endTime"), zone, true).forEach((day, recs) -> {
                    JsonObject d = new JsonObject();
                    d.addProperty("time", Long.parseLong(day));
                    d.addProperty("num", recs.size());
                    double total = recs.stream().mapToDouble(x -> x.get("weight").getAsDouble()).sum();
                    d.addProperty("weight", toilet ? total / recs.size() : total);
                    JsonArray items = new JsonArray();
                    for (JsonObject rec : recs) {
                        JsonObject i = new JsonObject();
                        if (toilet) {
                            i.add("start_time", rec.get("start_time"));
                            i.add("end_time", rec.get("end_time"));
                        } else {
                            i.add("time", rec.get("start_time"));
                            i.add("way", rec.get("way"));
                        }
                        items.add(i);
                    }
                    d.add("list", items);
                    days.add(d);
                });
                return ok(days);
            }
            case "/cat/toilet_and_clean_records": {
                List<JsonObject> recs = recordsOf(device, 0, r, "start_time", "end_time");
                JsonObject d = new JsonObject();
                d.add("record_list", toArray(recs));
                d.add("cat_list", toArray(list));
                return ok(d);
            }
            case "/cat/cycle_clean_task/save":
                saveCleanTask(device, r.i("type"), r.i("status"), r.i("cycle"), r.i("unit"), r.i("time"));
                return ok(null);
            case "/cat/cycle_clean_task": {
                JsonObject t = cleanTasks.get(device + "/" + r.i("type"));
                if (t == null) return ok(null);
                // the next reminder: the first one, moved on by the cycle (days, weeks or months) until it is ahead
                ZonedDateTime next = Instant.ofEpochSecond(t.get("next_time").getAsLong()).atZone(ZoneId.systemDefault());
                int cycle = Math.max(1, t.get("cycle").getAsInt()), unit = t.get("unit").getAsInt();
                while (!next.isAfter(ZonedDateTime.now())) {
                    next = unit == 3 ? next.plusMonths(cycle) : unit == 2 ? next.plusWeeks(cycle) : next.plusDays(cycle);
                }
                t.addProperty("next_time", next.toEpochSecond());
                return ok(t);
            }
            default:
                return null;
        }
    }

    /**
     * The cat's fields as sent. The app sends its photo as the object key it uploaded to the user bucket: the cat
     * keeps that key as path and the object's address as avatar (an address sent as avatar stays as it is).
     */
    private static void copyCat(Req r, JsonObject c) {
        for (String k : List.of("name", "weight", "birthday", "variety", "gender", "unit")) {
            if (r.p.has(k)) c.add(k, r.p.get(k));
        }
        String avatar = r.s("avatar");
        if (avatar == null) return;
        c.addProperty("path", avatar);
        c.addProperty("avatar", avatar.contains("://") ? avatar : ObjectStore.address(ObjectStore.USER_BUCKET, avatar));
    }

    private static JsonObject find(List<JsonObject> list, int id) {
        for (JsonObject o : list) {
            if (o.get("id").getAsInt() == id) return o;
        }
        return null;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static int addRecord(String device, int type, int catId, long start, long end, float weight, int way, String unit) {
        JsonObject rec = new JsonObject();
        rec.addProperty("record_id", ++ids);
        rec.addProperty("device_name", device);
        rec.addProperty("type", type);
        rec.addProperty("cat_id", catId);
        rec.addProperty("start_time", start);
        rec.addProperty("end_time", end);
        rec.addProperty("weight", Double.parseDouble(Float.toString(weight)));
        rec.addProperty("way", way);
        rec.addProperty("unit", unit);
        records.add(rec);
        return ids;
    }

    /** The device's records of a type (0: both) that start inside the asked time span, for the asked cat if any. */
    private static List<JsonObject> recordsOf(String device, int type, Req r, String startKey, String endKey) {
        long from = r.l(startKey), to = r.l(endKey);
        Integer cat = r.has("cat_id") ? r.i("cat_id") : null;
        return records.stream()
                .filter(x -> device.equals(str(x, "device_name")))
                .filter(x -> type == 0 || x.get("type").getAsInt() == type)
                .filter(x -> x.get("start_time").getAsLong() >= from && x.get("start_time").getAsLong() <= to)
                .filter(x -> cat == null || x.get("type").getAsInt() == 2 || x.get("cat_id").getAsInt() == cat)
                .sorted(Comparator.comparingLong(x -> x.get("start_time").getAsLong()))
                .collect(Collectors.toList());
    }

    /** Records grouped by local day: keyed by "yyyy-MM-dd", or by the day's first second when asStart. */
    private static Map<String, List<JsonObject>> byDay(List<JsonObject> recs, int zone, boolean asStart) {
        Map<String, List<JsonObject>> days = new TreeMap<>();
        for (JsonObject rec : recs) {
            long day = Math.floorDiv(rec.get("start_time").getAsLong() + zone, 86400);
            String key = asStart ? String.valueOf(day * 86400 - zone) : LocalDate.ofEpochDay(day).toString();
            days.computeIfAbsent(key, k -> new ArrayList<>()).add(rec);
        }
        return days;
    }

    // region: NFC tags and widget actions

    private static JsonObject cmd(Req r, User u) {
        switch (r.path) {
            case "/cmd/exist": {
                JsonObject tag = tagByMark(u, r.s("mark_id", ""));
                return ok(tag == null ? null : withCount(tag));
            }
            case "/cmd/list": {
                JsonArray list = new JsonArray();
                u.tags.stream().sorted(Comparator.comparingInt(t -> ("desc".equals(r.s("sort")) ? -1 : 1) * t.get("id").getAsInt()))
                        .forEach(t -> list.add(withCount(t)));
                return ok(list);
            }
            case "/cmd/delete": {
                int id = r.i("id");
                return u.tags.removeIf(t -> t.get("id").getAsInt() == id) ? ok(null) : fail(NOT_FOUND, "no such tag");
            }
            case "/cmd_func/add": {
                JsonArray funcs = r.p.has("funcs") ? r.p.getAsJsonArray("funcs") : new JsonArray();
                for (JsonElement f : funcs) {
                    JsonObject o = f.getAsJsonObject();
                    if (!o.has("id") || o.get("id").getAsInt() == 0) o.addProperty("id", ++ids);
                }
                if ("widget".equals(r.s("type"))) {
                    u.widgetActions = funcs;
                    return ok(null);
                }
                int cmdId = r.i("cmd_id");
                JsonObject tag = cmdId == 0 ? null : find(u.tags, cmdId);
                if (cmdId == 0) {
                    if (tagByMark(u, r.s("mark_id", "")) != null) return fail(EXISTS, "tag exists");
                    tag = new JsonObject();
                    tag.addProperty("id", ++ids);
                    tag.addProperty("mark_id", r.s("mark_id", ""));
                    tag.addProperty("sort", u.tags.size() + 1);
                    u.tags.add(tag);
                } else if (tag == null) {
                    return fail(NOT_FOUND, "no such tag");
                }
                tag.addProperty("name", r.s("name", ""));
                tag.add("funcs", funcs);
                return ok(null);
            }
            case "/cmd_func/list": {
                JsonArray funcs;
                if ("widget".equals(r.s("type"))) {
                    funcs = u.widgetActions;
                } else {
                    JsonObject tag = find(u.tags, r.i("cmd_id"));
                    if (tag == null) return fail(NOT_FOUND, "no such tag");
                    funcs = tag.getAsJsonArray("funcs");
                }
                List<JsonObject> list = new ArrayList<>();
                funcs.forEach(f -> list.add(f.getAsJsonObject()));
                Comparator<JsonObject> bySort = Comparator.comparingInt(f -> f.has("sort") ? f.get("sort").getAsInt() : 0);
                list.sort("desc".equals(r.s("sort")) ? bySort.reversed() : bySort);
                return ok(toArray(list));
            }
            case "/cmd/call_nfc": {
                JsonObject tag = tagByMark(u, r.s("mark_id", ""));
                if (tag == null) return fail(NOT_FOUND, "no such tag");
                for (JsonElement f : tag.getAsJsonArray("funcs")) {
                    JsonObject e = f.getAsJsonObject().deepCopy();
                    e.addProperty("mark_id", str(tag, "mark_id"));
                    run("nfc", u, e);
                }
                return ok(null);
            }
            default:
                return null;
        }
    }

    private static JsonObject tagByMark(User u, String markId) {
        for (JsonObject t : u.tags) {
            if (markId.equals(str(t, "mark_id"))) return t;
        }
        return null;
    }

    private static JsonObject withCount(JsonObject tag) {
        JsonObject o = tag.deepCopy();
        o.addProperty("count", tag.getAsJsonArray("funcs").size());
        return o;
    }

    // region: feedback

    private static JsonObject feedback(Req r) {
        switch (r.path) {
            case "/feedback/add": {
                User u = users.get(r.i("userId"));
                if (u == null) return fail(NO_ACCOUNT, "account not found");
                JsonObject fb = new JsonObject();
                fb.addProperty("id", ++ids);
                fb.addProperty("userId", String.valueOf(u.id));
                for (String k : List.of("product", "title", "questionType", "phoneModel", "SN", "area", "desc", "remarks")) {
                    fb.addProperty(k, r.s(k, ""));
                }
                fb.addProperty("deviceNickName", r.s("deviceNickname", ""));
                fb.addProperty("status", 0);
                fb.addProperty("userReadStatus", 1);
                fb.addProperty("isSolved", 0);
                fb.addProperty("created_at", now());
                feedbacks.put(ids, fb);
                addContent(fb, u.id, 0, r.s("desc", ""), r.s("files", ""), 1);
                return ok(null);
            }
            case "/feedback/list": {
                String userId = r.s("userId", "");
                int size = r.i("pageSize"), page = r.i("pageNum");
                List<JsonObject> mine = feedbacks.values().stream().filter(f -> userId.equals(str(f, "userId")))
                        .sorted(Comparator.comparingInt(f -> -f.get("id").getAsInt())).collect(Collectors.toList());
                return ok(toArray(mine.stream().skip((long) (page - 1) * size).limit(size).collect(Collectors.toList())));
            }
            case "/feedback/first_content":
                for (JsonObject c : contents) {
                    if (c.get("feedbackId").getAsInt() == r.i("fbId") && c.get("isFirst").getAsInt() == 1) return ok(c.get("files"));
                }
                return fail(NOT_FOUND, "no such feedback");
            case "/feedback/content_list": {
                int size = r.i("pageSize"), page = r.i("pageNum"), fbId = r.i("fbId");
                return ok(toArray(contents.stream().filter(c -> c.get("feedbackId").getAsInt() == fbId)
                        .skip((long) (page - 1) * size).limit(size).collect(Collectors.toList())));
            }
            case "/feedback/append": {
                JsonObject fb = feedbacks.get(r.i("fbId"));
                if (fb == null) return fail(NOT_FOUND, "no such feedback");
                addContent(fb, r.i("userId"), 0, r.s("text", ""), r.s("files", ""), 0);
                return ok(null);
            }
            case "/feedback/set_read": {
                JsonObject fb = feedbacks.get(r.i("fbId"));
                if (fb == null) return fail(NOT_FOUND, "no such feedback");
                fb.addProperty("userReadStatus", 1);
                return ok(null);
            }
            case "/feedback/read_status": {
                String userId = r.s("userId", "");
                boolean unread = feedbacks.values().stream()
                        .anyMatch(f -> userId.equals(str(f, "userId")) && f.get("userReadStatus").getAsInt() == 0);
                return ok(unread ? 1 : 0);
            }
            default:
                return null;
        }
    }

    /**
     * A message in a feedback thread: type 0 from the user, 1 from customer service. The app sends its files as the
     * keys it uploaded to the user bucket; the thread answers each as the object's address.
     */
    private static void addContent(JsonObject fb, int userId, int type, String text, String files, int isFirst) {
        JsonObject c = new JsonObject();
        c.addProperty("id", ++ids);
        c.addProperty("feedbackId", fb.get("id").getAsInt());
        c.addProperty("userId", userId);
        c.addProperty("type", type);
        JsonArray list = new JsonArray();
        for (String f : files.split(",")) {
            if (!f.isEmpty()) list.add(ObjectStore.address(ObjectStore.USER_BUCKET, f));
        }
        c.add("files", list);
        c.addProperty("text", text);
        c.addProperty("isFirst", isFirst);
        c.addProperty("created_at", now());
        c.addProperty("updated_at", now());
        contents.add(c);
        fb.addProperty("updated_at", now());
    }

    // region: helpers

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String randomString(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static String hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtSecret, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(s.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES/CBC with zero padding and Base64 outside, as the app's lib_crypto.AES does it; null when it fails. */
    private static String aes(boolean encrypt, String text, String key, String iv) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(UTF_8)));
            if (encrypt) {
                byte[] b = text.getBytes(UTF_8);
                return Base64.getEncoder().encodeToString(c.doFinal(Arrays.copyOf(b, (b.length + 15) / 16 * 16)));
            }
            byte[] b = c.doFinal(Base64.getMimeDecoder().decode(text));
            int n = b.length;
            while (n > 0 && b[n - 1] == 0) n--;
            return new String(b, 0, n, UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
