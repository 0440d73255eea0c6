/*
 * Stand-in for the app's back end (Server.baseUrl, paths captain/app/...), written from the app's
 * own calls (CaptainApi, RemoteServiceMethod, the response classes). Answers in the envelope
 * RemoteServiceMethod parses: {success, vo | voList + udf1, message:[text], errorType}; dates as
 * epoch milliseconds (the app's Gson DateTime adapter reads numbers only). A call with no, an
 * unknown or a foreign token gets HTTP 401 with errorType NO_AUTH (the app's kick-out), an expired
 * one HTTP 403 (the app's token-expired path). State is in memory, seeded from the data file and
 * changed by the calls.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class BackEnd {

    private static final Gson GSON = new Gson();
    private static final String API = "captain/app/";
    private static final String FILE_PATH = API + "attachment/file/";
    private static final DateTimeFormatter DATA_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter SEND_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long MAX_UPLOAD_BYTES = 20L * 1024 * 1024;

    /** Calls a session may make while its second factor (FEISHU) is still owed. */
    private static final Set<String> MFA_PENDING_PATHS = new HashSet<>(Arrays.asList(
            "user/getMfaInfoToAuth", "user/sendAuthCode", "user/verifyAuthCode"));

    // ---- state, as the data file holds it ----

    static final class User {
        long id;
        String loginName;
        String userName;
        long orgId;
        String permissions;
        List<Long> linked = new ArrayList<>();
        /** Second factor asked for after login ("FEISHU"), or null. */
        String mfa;
    }

    static final class Org {
        long id;
        String name;
        String type;
        Long parentId;
        List<String> owners = new ArrayList<>();
        /** Owners per topic id, where a topic has its own. */
        Map<String, List<String>> topicOwners = new HashMap<>();
    }

    static final class Topic {
        long id;
        String name;
    }

    static final class Notice {
        long id;
        String to;
        String from;
        String type;
        String title;
        String content;
        String relationMsg;
        List<String> copyTo = new ArrayList<>();
        String sendTime;
        Set<String> readBy = new HashSet<>();
    }

    static final class Task {
        long taskId;
        String to;
        String content;
        String createdTime;
        boolean viewed;
    }

    static final class Attachment {
        String url;
        String uuid;
    }

    static final class Reply {
        long id;
        Long parentId;
        String content;
        String time;
        List<Attachment> attachments = new ArrayList<>();
    }

    static final class AdviceUser {
        long id;
        String loginName;
        int remain;
        List<Reply> replies = new ArrayList<>();
    }

    static final class Question {
        long id;
        Long topicId;
        String topic;
        Long orgId;
        String orgName;
        String time;
        String content;
        String starter;
        String status;
        Long menuItemId;
        String menuItemName;
        List<Attachment> attachments = new ArrayList<>();
        List<AdviceUser> adviceUsers = new ArrayList<>();
    }

    static final class Session {
        String token;
        /** The user who logged in (the `user` header carries this login name). */
        User login;
        /** The user the session acts as (changed by user/change, substitute, revert). */
        User acting;
        /** Set while substituted into another account: the id revert must name. */
        Long originalUserId;
        boolean mfaPending;
        long expiresAt;
        List<String> ssoTickets = new ArrayList<>();
    }

    static final class AuthCode {
        String code;
        String verifyType;
        long expiresAt;
        int wrongTries;
    }

    static final class StoredFile {
        String uuid;
        String name;
        String contentType;
        String bizDir;
        String uploadedBy;
        byte[] data;
        String url;
    }

    private final StandInServer server;
    private final CaptchaService captcha;
    private final SecureRandom random = new SecureRandom();
    private final ZoneId zone = ZoneId.systemDefault();

    private final BigInteger passwordModulus;
    private final long tokenTtlMillis;
    private final long authCodeTtlMillis;
    private final int captchaAfterFailedLogins;
    private final String captchaType;
    private final String substitutePermission;
    private final int maxRepliesPerUser;

    private final List<User> users;
    private final List<Org> orgs;
    private final List<Topic> topics;
    private final List<Notice> notices;
    private final List<Task> tasks;
    private final List<Question> questions;
    private final Map<String, Set<String>> viewers = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, AuthCode> authCodes = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Map<String, Integer> failedLogins = new HashMap<>();
    private final Set<String> toldCaptcha = new HashSet<>();
    private final DailyReports daily;
    private long nextId;

    BackEnd(StandInServer server, JsonObject data, CaptchaService captcha) {
        this.server = server;
        this.captcha = captcha;
        passwordModulus = modulusOf(data.get("passwordPublicKey").getAsString());
        tokenTtlMillis = data.get("tokenTtlMinutes").getAsLong() * 60_000L;
        authCodeTtlMillis = data.get("authCodeTtlMinutes").getAsLong() * 60_000L;
        JsonObject loginCaptcha = data.getAsJsonObject("loginCaptcha");
        captchaAfterFailedLogins = loginCaptcha.get("afterFailedLogins").getAsInt();
        captchaType = loginCaptcha.get("type").getAsString();
        substitutePermission = data.get("substitutePermission").getAsString();
        maxRepliesPerUser = data.get("maxRepliesPerUser").getAsInt();
        users = list(data, "users", new TypeToken<List<User>>() {});
        orgs = list(data, "orgs", new TypeToken<List<Org>>() {});
        topics = list(data, "topics", new TypeToken<List<Topic>>() {});
        notices = list(data, "notices", new TypeToken<List<Notice>>() {});
        tasks = list(data, "tasks", new TypeToken<List<Task>>() {});
        questions = list(data, "questions", new TypeToken<List<Question>>() {});
        if (data.has("viewers")) {
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("viewers").entrySet()) {
                Set<String> names = new LinkedHashSet<>();
                entry.getValue().getAsJsonArray().forEach(e -> names.add(e.getAsString().toUpperCase(Locale.ROOT)));
                viewers.put(entry.getKey(), names);
            }
        }
        // ids for what the data file leaves without one, above every id it gives
        long maxId = 1000;
        for (User user : users) maxId = Math.max(maxId, user.id);
        for (Notice notice : notices) maxId = Math.max(maxId, notice.id);
        for (Question question : questions) {
            maxId = Math.max(maxId, question.id);
            for (AdviceUser adviceUser : question.adviceUsers) {
                maxId = Math.max(maxId, adviceUser.id);
                for (Reply reply : adviceUser.replies) maxId = Math.max(maxId, reply.id);
            }
        }
        nextId = maxId + 1;
        for (Question question : questions) {
            for (AdviceUser adviceUser : question.adviceUsers) {
                if (adviceUser.id == 0) adviceUser.id = nextId++;
                for (Reply reply : adviceUser.replies) {
                    if (reply.id == 0) reply.id = nextId++;
                }
            }
        }
        daily = new DailyReports(this, data.getAsJsonObject("daily"));
    }

    private static <T> List<T> list(JsonObject data, String key, TypeToken<List<T>> type) {
        if (!data.has(key)) return new ArrayList<>();
        List<T> list = GSON.fromJson(data.get(key), type.getType());
        return list == null ? new ArrayList<>() : list;
    }

    /** Reads the modulus of the app's public key (X.509, Base64) to know its block size; no key is made. */
    private static BigInteger modulusOf(String publicKey) {
        try {
            byte[] encoded = Base64.getDecoder().decode(publicKey);
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
            return key.getModulus();
        } catch (Exception e) {
            throw new IllegalArgumentException("passwordPublicKey is no RSA public key", e);
        }
    }

    private void log(String line) {
        server.log("backend", line);
    }

    synchronized String lastAuthCode(String loginName) {
        AuthCode code = authCodes.get(loginName.toUpperCase(Locale.ROOT));
        return code == null || code.expiresAt < System.currentTimeMillis() ? null : code.code;
    }

    /** Lets the token lifetime pass for every open session: their next call is refused as expired. */
    public synchronized void expireTokens() {
        long past = System.currentTimeMillis() - 1;
        for (Session session : sessions.values()) {
            session.expiresAt = past;
        }
        log("token lifetime passed for " + sessions.size() + " session(s)");
    }

    // ---- dispatch ----

    synchronized void handle(Call call) throws IOException {
        String path = call.path;
        if (path.startsWith(FILE_PATH) && (call.method.equals("GET") || call.method.equals("HEAD"))) {
            serveFile(call, path.substring(FILE_PATH.length()));
            return;
        }
        if (daily.servesPage(call)) {
            daily.page(call);
            return;
        }
        if (!path.startsWith(API)) {
            call.sendJson(404, failure("没有这个接口: /" + path));
            return;
        }
        String name = path.substring(API.length());
        switch (name) {
            case "user/login":
                if (method(call, "POST")) login(call);
                return;
            case "user/logout":
                if (method(call, "POST")) logout(call);
                return;
            case "verify/isNeedVerifyCode":
                if (method(call, "GET")) isNeedVerifyCode(call);
                return;
            default:
                break;
        }
        if (!daily.handles(name) && !knownPath(name)) {
            call.sendJson(404, failure("没有这个接口: /" + path));
            return;
        }
        Session session = session(call);
        if (session == null) return;
        if (session.mfaPending && !MFA_PENDING_PATHS.contains(name)) {
            call.sendJson(401, noAuth("请先完成二次验证"));
            return;
        }
        if (daily.handles(name)) {
            daily.handle(call, name, session);
            return;
        }
        switch (name) {
            case "user/getMfaInfoToAuth": if (method(call, "GET")) mfaInfo(call); break;
            case "user/sendAuthCode": if (method(call, "POST")) sendAuthCode(call, session); break;
            case "user/verifyAuthCode": if (method(call, "POST")) verifyAuthCode(call, session); break;
            case "user/info": if (method(call, "GET")) userInfo(call, session); break;
            case "user/change": if (method(call, "POST")) changeUser(call, session); break;
            case "user/checkSubstitutePermit": if (method(call, "GET")) checkSubstitutePermit(call); break;
            case "user/searchWithOrg": if (method(call, "GET")) searchWithOrg(call, session); break;
            case "user/substitute": if (method(call, "GET")) substitute(call, session); break;
            case "user/revert": if (method(call, "GET")) revert(call, session); break;
            case "user/getSubordinateByName": if (method(call, "GET")) subordinates(call, session); break;
            case "sso/ticket": if (method(call, "GET")) ssoTicket(call, session); break;
            case "notice/unread": if (method(call, "GET")) unreadNotices(call, session); break;
            case "notice/list": if (method(call, "GET")) noticeList(call, session); break;
            case "task/message/pageList": if (method(call, "GET")) taskList(call, session); break;
            case "message/center/info": if (method(call, "GET")) messageCenter(call, session); break;
            case "advice/getPageList": if (method(call, "GET")) questionList(call, session); break;
            case "advice/getDetail": if (method(call, "GET")) questionDetail(call, session); break;
            case "advice/create": if (method(call, "POST")) createQuestion(call, session); break;
            case "advice/finishAdvice": if (method(call, "POST")) finishQuestion(call, session); break;
            case "reply/create": if (method(call, "POST")) createReply(call, session); break;
            case "org/getAdviceDefaultOrgOwnerInfo": if (method(call, "GET")) defaultOwners(call, session); break;
            case "attachment/upload": if (method(call, "POST")) upload(call, session); break;
            case "sys/log/clear": if (method(call, "GET")) clearSysLog(call, session); break;
            default: call.sendJson(404, failure("没有这个接口: /" + path));
        }
    }

    private static boolean knownPath(String name) {
        switch (name) {
            case "user/getMfaInfoToAuth": case "user/sendAuthCode": case "user/verifyAuthCode":
            case "user/info": case "user/change": case "user/checkSubstitutePermit":
            case "user/searchWithOrg": case "user/substitute": case "user/revert":
            case "user/getSubordinateByName": case "sso/ticket": case "notice/unread":
            case "notice/list": case "task/message/pageList": case "message/center/info":
            case "advice/getPageList": case "advice/getDetail": case "advice/create":
            case "advice/finishAdvice": case "reply/create": case "org/getAdviceDefaultOrgOwnerInfo":
            case "attachment/upload": case "sys/log/clear":
                return true;
            default:
                return false;
        }
    }

    private static boolean method(Call call, String expected) throws IOException {
        if (call.method.equals(expected)) return true;
        call.sendJson(405, failure("请求方法应为 " + expected));
        return false;
    }

    /** The session the `user` and `authorityToken` headers name, or null once the refusal is sent. */
    private Session session(Call call) throws IOException {
        String user = call.header("user");
        String token = call.header("authorityToken");
        if (user == null || token == null || token.isEmpty()) {
            call.sendJson(401, noAuth("未登录，请先登录"));
            return null;
        }
        Session session = sessions.get(token);
        if (session == null || !session.login.loginName.equalsIgnoreCase(user)) {
            call.sendJson(401, noAuth("登录失效，请重新登录"));
            return null;
        }
        if (session.expiresAt < System.currentTimeMillis()) {
            sessions.remove(token);
            log("token of " + session.login.loginName + " expired");
            call.sendJson(403, failure("登录已过期，请重新登录"));
            return null;
        }
        return session;
    }

    // ---- envelope ----

    static JsonObject failure(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("success", false);
        JsonArray messages = new JsonArray();
        messages.add(message);
        json.add("message", messages);
        return json;
    }

    private static JsonObject noAuth(String message) {
        JsonObject json = failure(message);
        json.addProperty("errorType", "NO_AUTH");
        return json;
    }

    static JsonObject ok(JsonElement vo) {
        JsonObject json = new JsonObject();
        json.addProperty("success", true);
        if (vo != null) json.add("vo", vo);
        return json;
    }

    static JsonObject okList(List<? extends JsonElement> items, int total) {
        JsonObject json = new JsonObject();
        json.addProperty("success", true);
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        json.add("voList", array);
        json.addProperty("udf1", total);
        return json;
    }

    private static void fail(Call call, String message) throws IOException {
        call.sendJson(200, failure(message));
    }

    /**
     * A data-file time: "yyyy-MM-dd HH:mm", or "today HH:mm" / "today-N HH:mm" (N days ago), so
     * seed data stays recent. Times this stand-in writes use the first form.
     */
    LocalDateTime localTime(String time) {
        if (time.startsWith("today")) {
            int space = time.indexOf(' ');
            String days = time.substring("today".length(), space);
            return LocalDate.now(zone).minusDays(days.isEmpty() ? 0 : -Integer.parseInt(days))
                    .atTime(LocalTime.parse(time.substring(space + 1)));
        }
        return LocalDateTime.parse(time, DATA_TIME);
    }

    /** Epoch milliseconds of a data-file time, as the app's DateTime adapter reads dates. */
    long millis(String time) {
        return localTime(time).atZone(zone).toInstant().toEpochMilli();
    }

    String now() {
        return LocalDateTime.now(zone).format(DATA_TIME);
    }

    private String sendTime(String time) {
        return localTime(time).format(SEND_TIME);
    }

    static int pageNumber(Call call) {
        return Math.max(1, intParam(call, "pageNumber", 1));
    }

    static int pageSize(Call call) {
        int size = intParam(call, "pageSize", 10);
        return size < 1 ? 10 : size;
    }

    static int intParam(Call call, String name, int fallback) {
        String value = call.param(name);
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static Long longParam(Call call, String name) {
        String value = call.param(name);
        try {
            return value == null || value.equals("null") ? null : Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static <T> List<T> page(List<T> all, int pageNumber, int pageSize) {
        int from = (pageNumber - 1) * pageSize;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    // ---- lookups ----

    User user(String loginName) {
        if (loginName == null) return null;
        for (User user : users) {
            if (user.loginName.equalsIgnoreCase(loginName.trim())) return user;
        }
        return null;
    }

    User user(long id) {
        for (User user : users) {
            if (user.id == id) return user;
        }
        return null;
    }

    Org org(Long id) {
        if (id == null) return null;
        for (Org org : orgs) {
            if (org.id == id) return org;
        }
        return null;
    }

    List<User> users() {
        return users;
    }

    List<Org> orgs() {
        return orgs;
    }

    private String orgName(User user) {
        Org org = org(user.orgId);
        return org == null ? null : org.name;
    }

    /** The org and every org below it. */
    Set<Long> subtree(long orgId) {
        Set<Long> ids = new LinkedHashSet<>();
        ids.add(orgId);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (Org org : orgs) {
                if (org.parentId != null && ids.contains(org.parentId) && ids.add(org.id)) grew = true;
            }
        }
        return ids;
    }

    /** A user and the accounts linked to it either way (what user/change may switch between). */
    private Set<User> group(User user) {
        Set<User> group = new LinkedHashSet<>();
        group.add(user);
        for (Long id : user.linked) {
            User other = user(id);
            if (other != null) group.add(other);
        }
        for (User other : users) {
            if (other.linked.contains(user.id)) group.add(other);
        }
        return group;
    }

    private JsonObject userJson(User user, Long originalUserId, boolean withOthers) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("loginName", user.loginName);
        json.addProperty("userName", user.userName);
        json.addProperty("orgId", user.orgId);
        String orgName = orgName(user);
        if (orgName != null) json.addProperty("orgName", orgName);
        if (user.permissions != null) json.addProperty("permissions", user.permissions);
        if (originalUserId != null) json.addProperty("originalUserId", originalUserId);
        if (withOthers) {
            JsonArray others = new JsonArray();
            for (User other : group(user)) {
                if (other != user) others.add(userJson(other, null, false));
            }
            json.add("otherUsers", others);
        }
        return json;
    }

    private static JsonObject ownerJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("userName", user.userName);
        json.addProperty("userLoginName", user.loginName);
        return json;
    }

    private static boolean matches(String text, String fuzzy) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(fuzzy.toLowerCase(Locale.ROOT));
    }

    // ---- sign-in ----

    private String clientKey(Call call) {
        String device = call.header("DeviceId");
        return device == null || device.isEmpty() || device.equals("null") ? "ip:" + call.remoteAddress() : "device:" + device;
    }

    private boolean captchaNeeded(String client) {
        return failedLogins.getOrDefault(client, 0) >= captchaAfterFailedLogins;
    }

    private void isNeedVerifyCode(Call call) throws IOException {
        String client = clientKey(call);
        boolean needed = captchaNeeded(client);
        if (needed) toldCaptcha.add(client);
        JsonObject vo = new JsonObject();
        vo.addProperty("needVerifyCode", needed);
        vo.addProperty("type", captchaType);
        log("isNeedVerifyCode for " + client + ": " + needed + " (" + failedLogins.getOrDefault(client, 0)
                + " failed logins, captcha after " + captchaAfterFailedLogins + ")");
        call.sendJson(200, ok(vo));
    }

    /** Base64 of one or more whole RSA blocks of the app's key, each below its modulus. */
    private boolean wellFormedCiphertext(String password) {
        if (password == null || password.isEmpty() || password.equals("null")) return false;
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(password);
        } catch (IllegalArgumentException e) {
            return false;
        }
        int block = (passwordModulus.bitLength() + 7) / 8;
        if (bytes.length == 0 || bytes.length % block != 0) return false;
        for (int i = 0; i < bytes.length; i += block) {
            BigInteger value = new BigInteger(1, Arrays.copyOfRange(bytes, i, i + block));
            if (value.compareTo(passwordModulus) >= 0) return false;
        }
        return true;
    }

    private void login(Call call) throws IOException {
        String username = call.param("username");
        String password = call.param("password");
        String client = clientKey(call);
        if (toldCaptcha.contains(client) || captchaNeeded(client)) {
            String code = call.param("code");
            String instanceId = call.param("instanceId");
            String validate = call.param("validate");
            if (!captcha.consumePass(instanceId, code, validate)) {
                log("login of " + username + " refused: no valid captcha pass (instanceId=" + instanceId + ")");
                fail(call, "请先完成图形验证");
                return;
            }
        }
        User user = user(username);
        // The password is checked only for form. For a known user, any Base64 made of whole RSA
        // blocks below the key's modulus logs in, because nothing here decrypts it or compares it
        // with a stored password.
        if (user == null || !wellFormedCiphertext(password)) {
            int failures = failedLogins.merge(client, 1, Integer::sum);
            log("login of " + username + " refused: " + (user == null ? "no such user" : "password is no ciphertext of the app's key")
                    + " (" + failures + " failed from " + client + ")");
            fail(call, "用户名或密码错误");
            return;
        }
        failedLogins.remove(client);
        toldCaptcha.remove(client);
        Session session = new Session();
        session.token = newToken();
        session.login = user;
        session.acting = user;
        session.mfaPending = user.mfa != null && !user.mfa.isEmpty();
        session.expiresAt = System.currentTimeMillis() + tokenTtlMillis;
        sessions.put(session.token, session);
        log("login of " + user.loginName + ": token " + session.token + (session.mfaPending ? " (second factor " + user.mfa + " owed)" : ""));
        call.sendJson(200, ok(new JsonPrimitive(session.token)));
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return String.format("%032x", new BigInteger(1, bytes));
    }

    /** Always succeeds: the app logs out with tokens that may already be gone. */
    private void logout(Call call) throws IOException {
        String token = call.header("authorityToken");
        Session session = token == null ? null : sessions.remove(token);
        log("logout: " + (session == null ? "no session for that token" : "token of " + session.login.loginName + " ended"));
        call.sendJson(200, ok(null));
    }

    private void mfaInfo(Call call) throws IOException {
        User user = user(call.param("loginName"));
        if (user == null) {
            fail(call, "用户不存在");
            return;
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("loginName", user.loginName);
        if (user.mfa != null) vo.addProperty("verifyType", user.mfa);
        call.sendJson(200, ok(vo));
    }

    private void sendAuthCode(Call call, Session session) throws IOException {
        JsonObject body = call.json();
        String loginName = body == null || !body.has("loginName") ? null : body.get("loginName").getAsString();
        String verifyType = body == null || !body.has("verifyType") ? null : body.get("verifyType").getAsString();
        if (loginName == null || !loginName.equalsIgnoreCase(session.login.loginName)) {
            fail(call, "只能给当前登录账号发送验证码");
            return;
        }
        if (verifyType == null || !verifyType.equals(session.login.mfa)) {
            fail(call, "该账号不支持此验证方式");
            return;
        }
        AuthCode code = new AuthCode();
        code.code = String.format("%06d", random.nextInt(1_000_000));
        code.verifyType = verifyType;
        code.expiresAt = System.currentTimeMillis() + authCodeTtlMillis;
        authCodes.put(session.login.loginName.toUpperCase(Locale.ROOT), code);
        // The code goes only to this log and to lastAuthCode. No message is sent over the
        // second-factor channel that the verify type names.
        log("auth code for " + session.login.loginName + " via " + verifyType + ": " + code.code
                + " (valid " + authCodeTtlMillis / 60_000 + " min)");
        call.sendJson(200, ok(checkJson(session.login.loginName, true)));
    }

    private void verifyAuthCode(Call call, Session session) throws IOException {
        JsonObject body = call.json();
        String loginName = body == null || !body.has("loginName") ? null : body.get("loginName").getAsString();
        String authCode = body == null || !body.has("authCode") ? null : body.get("authCode").getAsString();
        String verifyType = body == null || !body.has("verifyType") ? null : body.get("verifyType").getAsString();
        if (loginName == null || !loginName.equalsIgnoreCase(session.login.loginName)) {
            fail(call, "只能验证当前登录账号");
            return;
        }
        String key = session.login.loginName.toUpperCase(Locale.ROOT);
        AuthCode code = authCodes.get(key);
        boolean passed = code != null && code.expiresAt >= System.currentTimeMillis()
                && code.verifyType.equals(verifyType) && code.code.equals(authCode);
        if (passed) {
            authCodes.remove(key);
            session.mfaPending = false;
        } else if (code != null && ++code.wrongTries >= 5) {
            authCodes.remove(key);
        }
        log("auth code check for " + session.login.loginName + ": " + (passed ? "passed" : "wrong, expired or never sent"));
        call.sendJson(200, ok(checkJson(session.login.loginName, passed)));
    }

    private static JsonObject checkJson(String loginName, boolean success) {
        JsonObject vo = new JsonObject();
        vo.addProperty("loginName", loginName);
        vo.addProperty("success", success);
        return vo;
    }

    // ---- users and identities ----

    private void userInfo(Call call, Session session) throws IOException {
        call.sendJson(200, ok(userJson(session.acting, session.originalUserId, true)));
    }

    private void changeUser(Call call, Session session) throws IOException {
        Long userId = longParam(call, "userId");
        User target = userId == null ? null : user(userId);
        if (target == null || !group(session.acting).contains(target)) {
            fail(call, "无权切换到该账号");
            return;
        }
        session.acting = target;
        log(session.login.loginName + " now acts as linked account " + target.loginName);
        call.sendJson(200, ok(userJson(target, session.originalUserId, false)));
    }

    private boolean mayUseSubstitute(User user) {
        return user != null && user.permissions != null
                && Arrays.asList(user.permissions.split(",")).contains(substitutePermission);
    }

    private void checkSubstitutePermit(Call call) throws IOException {
        User user = user(call.param("loginName"));
        if (user == null) {
            fail(call, "用户不存在");
            return;
        }
        call.sendJson(200, ok(new JsonPrimitive(mayUseSubstitute(user))));
    }

    private void searchWithOrg(Call call, Session session) throws IOException {
        String fuzzy = call.param("fuzzyName");
        List<JsonObject> found = new ArrayList<>();
        if (fuzzy != null && !fuzzy.trim().isEmpty()) {
            for (User user : users) {
                if (user == session.acting) continue;
                if (matches(user.loginName, fuzzy.trim()) || matches(user.userName, fuzzy.trim()) || matches(orgName(user), fuzzy.trim())) {
                    found.add(userJson(user, null, false));
                }
            }
        }
        call.sendJson(200, okList(found, found.size()));
    }

    private void substitute(Call call, Session session) throws IOException {
        Long userId = longParam(call, "userId");
        User original = session.originalUserId == null ? session.acting : user(session.originalUserId);
        if (!mayUseSubstitute(original)) {
            fail(call, "没有代入权限");
            return;
        }
        User target = userId == null ? null : user(userId);
        if (target == null) {
            fail(call, "用户不存在");
            return;
        }
        if (target == session.acting) {
            fail(call, "不能代入当前账号");
            return;
        }
        session.originalUserId = original.id;
        session.acting = target;
        log(original.loginName + " substitutes into " + target.loginName);
        call.sendJson(200, ok(userJson(target, original.id, false)));
    }

    private void revert(Call call, Session session) throws IOException {
        Long originalUserId = longParam(call, "originalUserId");
        if (session.originalUserId == null) {
            fail(call, "当前未代入其他账号");
            return;
        }
        if (!session.originalUserId.equals(originalUserId)) {
            fail(call, "原账号不符");
            return;
        }
        User original = user(session.originalUserId);
        session.acting = original;
        session.originalUserId = null;
        log("substitution ended, back to " + original.loginName);
        call.sendJson(200, ok(userJson(original, null, false)));
    }

    private void subordinates(Call call, Session session) throws IOException {
        String fuzzy = call.param("fuzzyUserName");
        List<JsonObject> found = new ArrayList<>();
        if (fuzzy != null && !fuzzy.trim().isEmpty()) {
            Set<Long> orgIds = subtree(session.acting.orgId);
            for (User user : users) {
                if (user == session.acting || !orgIds.contains(user.orgId)) continue;
                if (matches(user.loginName, fuzzy.trim()) || matches(user.userName, fuzzy.trim())) found.add(ownerJson(user));
            }
        }
        call.sendJson(200, okList(found, found.size()));
    }

    private void ssoTicket(Call call, Session session) throws IOException {
        String ticket = "ST-" + newToken();
        session.ssoTickets.add(ticket);
        JsonObject vo = new JsonObject();
        vo.addProperty("ticket", ticket);
        log("sso ticket for " + session.acting.loginName + ": " + ticket);
        call.sendJson(200, ok(vo));
    }

    private void clearSysLog(Call call, Session session) throws IOException {
        String menuKey = call.param("menuKey");
        Set<String> names = menuKey == null ? null : viewers.get(menuKey);
        boolean removed = names != null && names.remove(session.acting.loginName.toUpperCase(Locale.ROOT));
        log("sys log of " + session.acting.loginName + " for \"" + menuKey + "\" " + (removed ? "cleared" : "was empty")
                + "; viewing now: " + (names == null ? 0 : names.size()));
        // the pages still open under that menu learn how many are viewing now
        if (removed) names.forEach(name -> server.push().send(name, menuKey, String.valueOf(names.size())));
        call.sendJson(200, ok(new JsonPrimitive(names == null ? 0 : names.size())));
    }

    // ---- notices, tasks, message centre ----

    private boolean visible(Notice notice, User user) {
        if (user.loginName.equalsIgnoreCase(notice.to)) return true;
        for (String name : notice.copyTo) {
            if (user.loginName.equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    private List<Notice> noticesOf(User user) {
        List<Notice> list = new ArrayList<>();
        for (Notice notice : notices) {
            if (visible(notice, user)) list.add(notice);
        }
        list.sort(Comparator.comparing((Notice n) -> millis(n.sendTime)).reversed());
        return list;
    }

    private boolean isRead(Notice notice, User user) {
        return notice.readBy.contains(user.loginName.toUpperCase(Locale.ROOT));
    }

    private void unreadNotices(Call call, Session session) throws IOException {
        int unread = 0;
        for (Notice notice : noticesOf(session.acting)) {
            if (!isRead(notice, session.acting)) unread++;
        }
        call.sendJson(200, ok(new JsonPrimitive(unread)));
    }

    private void noticeList(Call call, Session session) throws IOException {
        List<Notice> all = noticesOf(session.acting);
        List<Notice> page = page(all, pageNumber(call), pageSize(call));
        List<JsonObject> items = new ArrayList<>();
        for (Notice notice : page) {
            User from = user(notice.from);
            JsonObject json = new JsonObject();
            if (from != null) json.addProperty("userId", from.id);
            json.addProperty("title", notice.title);
            json.addProperty("content", notice.content);
            json.addProperty("type", notice.type);
            json.addProperty("copy", !session.acting.loginName.equalsIgnoreCase(notice.to));
            json.addProperty("userInfo", from == null ? notice.from : from.userName + "(" + from.loginName + ")");
            if (notice.relationMsg != null) json.addProperty("relationMsg", notice.relationMsg);
            json.addProperty("sendTime", sendTime(notice.sendTime));
            JsonArray relations = new JsonArray();
            for (String name : notice.copyTo) {
                User copied = user(name);
                if (copied != null) relations.add(orgName(copied) + " " + copied.userName + "(" + copied.loginName + ")");
            }
            json.add("relationUserInfos", relations);
            items.add(json);
            notice.readBy.add(session.acting.loginName.toUpperCase(Locale.ROOT));
        }
        log(session.acting.loginName + " read " + page.size() + " notices");
        call.sendJson(200, okList(items, all.size()));
    }

    private List<Task> tasksOf(User user) {
        List<Task> list = new ArrayList<>();
        for (Task task : tasks) {
            if (user.loginName.equalsIgnoreCase(task.to)) list.add(task);
        }
        list.sort(Comparator.comparing((Task t) -> millis(t.createdTime)).reversed());
        return list;
    }

    private void taskList(Call call, Session session) throws IOException {
        List<Task> all = tasksOf(session.acting);
        List<JsonObject> items = new ArrayList<>();
        for (Task task : page(all, pageNumber(call), pageSize(call))) {
            JsonObject json = new JsonObject();
            json.addProperty("content", task.content);
            json.addProperty("taskId", task.taskId);
            json.addProperty("createdTime", millis(task.createdTime));
            json.addProperty("viewed", task.viewed);
            items.add(json);
            task.viewed = true;
        }
        call.sendJson(200, okList(items, all.size()));
    }

    private void messageCenter(Call call, Session session) throws IOException {
        User user = session.acting;
        List<JsonObject> items = new ArrayList<>();
        List<Question> inquiries = questionsOf(user);
        if (!inquiries.isEmpty()) {
            Question latest = inquiries.get(0);
            boolean viewed = true;
            for (Question question : inquiries) {
                AdviceUser mine = adviceUserOf(question, user);
                if (mine != null && "OPENING".equals(question.status) && mine.replies.isEmpty()) viewed = false;
            }
            items.add(centerJson("INQUIRY", latest.content, millis(latest.time), viewed));
        }
        List<Notice> userNotices = noticesOf(user);
        if (!userNotices.isEmpty()) {
            Notice latest = userNotices.get(0);
            boolean viewed = true;
            for (Notice notice : userNotices) {
                if (!isRead(notice, user)) viewed = false;
            }
            String content = latest.title == null ? latest.content : latest.title + "：" + latest.content;
            items.add(centerJson("NORMAL", content, millis(latest.sendTime), viewed));
        }
        List<Task> userTasks = tasksOf(user);
        if (!userTasks.isEmpty()) {
            Task latest = userTasks.get(0);
            boolean viewed = true;
            for (Task task : userTasks) {
                if (!task.viewed) viewed = false;
            }
            items.add(centerJson("TASK", latest.content, millis(latest.createdTime), viewed));
        }
        call.sendJson(200, okList(items, items.size()));
    }

    private static JsonObject centerJson(String type, String content, long time, boolean viewed) {
        JsonObject json = new JsonObject();
        json.addProperty("messageType", type);
        json.addProperty("content", content);
        json.addProperty("createdTime", time);
        json.addProperty("viewed", viewed);
        return json;
    }

    // ---- questions (advice) and replies ----

    private AdviceUser adviceUserOf(Question question, User user) {
        for (AdviceUser adviceUser : question.adviceUsers) {
            if (user.loginName.equalsIgnoreCase(adviceUser.loginName)) return adviceUser;
        }
        return null;
    }

    private boolean involved(Question question, User user) {
        return user.loginName.equalsIgnoreCase(question.starter) || adviceUserOf(question, user) != null;
    }

    private List<Question> questionsOf(User user) {
        List<Question> list = new ArrayList<>();
        for (Question question : questions) {
            if (involved(question, user)) list.add(question);
        }
        list.sort(Comparator.comparing((Question q) -> millis(q.time)).reversed());
        return list;
    }

    private Question question(Long id) {
        if (id == null) return null;
        for (Question question : questions) {
            if (question.id == id) return question;
        }
        return null;
    }

    private static JsonArray attachmentsJson(List<Attachment> attachments) {
        JsonArray array = new JsonArray();
        for (Attachment attachment : attachments) {
            JsonObject json = new JsonObject();
            json.addProperty("url", attachment.url);
            if (attachment.uuid != null) json.addProperty("uuid", attachment.uuid);
            array.add(json);
        }
        return array;
    }

    private String topicName(Long topicId) {
        if (topicId == null) return null;
        for (Topic topic : topics) {
            if (topic.id == topicId) return topic.name;
        }
        return null;
    }

    /** The question as QuestionInfoResp; the receivers in the order they were asked (the app finds its own entry by login name). */
    private JsonObject questionJson(Question question) {
        JsonObject json = new JsonObject();
        json.addProperty("id", question.id);
        String topic = question.topic != null ? question.topic : topicName(question.topicId);
        if (topic != null) json.addProperty("topic", topic);
        String orgName = question.orgName != null ? question.orgName : (org(question.orgId) == null ? null : org(question.orgId).name);
        if (orgName != null) json.addProperty("orgName", orgName);
        json.addProperty("adviceTime", millis(question.time));
        json.addProperty("content", question.content);
        User starter = user(question.starter);
        json.addProperty("userLoginName", question.starter);
        if (starter != null) json.addProperty("userName", starter.userName);
        json.addProperty("status", question.status);
        json.add("attachmentVos", attachmentsJson(question.attachments));
        JsonArray adviceUsers = new JsonArray();
        for (AdviceUser adviceUser : question.adviceUsers) {
            User user = user(adviceUser.loginName);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", adviceUser.id);
            entry.addProperty("userLoginName", adviceUser.loginName);
            if (user != null) entry.addProperty("userName", user.userName);
            entry.addProperty("replyStatus", adviceUser.replies.isEmpty() ? "NO_REPLY" : "REPLIED");
            entry.addProperty("remainReplyTimes", "OPENING".equals(question.status) ? adviceUser.remain : 0);
            JsonArray replies = new JsonArray();
            for (Reply reply : adviceUser.replies) {
                JsonObject replyJson = new JsonObject();
                replyJson.addProperty("id", reply.id);
                replyJson.addProperty("adviceId", question.id);
                replyJson.addProperty("adviceUserId", adviceUser.id);
                replyJson.addProperty("replyContent", reply.content);
                replyJson.addProperty("replyTime", millis(reply.time));
                if (reply.parentId != null) replyJson.addProperty("parentId", reply.parentId);
                replyJson.add("attachmentVos", attachmentsJson(reply.attachments));
                replies.add(replyJson);
            }
            entry.add("adviceReplyVos", replies);
            adviceUsers.add(entry);
        }
        json.add("adviceUserVos", adviceUsers);
        return json;
    }

    private void questionList(Call call, Session session) throws IOException {
        List<Question> all = questionsOf(session.acting);
        List<JsonObject> items = new ArrayList<>();
        for (Question question : page(all, pageNumber(call), pageSize(call))) items.add(questionJson(question));
        call.sendJson(200, okList(items, all.size()));
    }

    private void questionDetail(Call call, Session session) throws IOException {
        Question question = question(longParam(call, "adviceId"));
        if (question == null || !involved(question, session.acting)) {
            fail(call, "询问不存在或无权查看");
            return;
        }
        call.sendJson(200, ok(questionJson(question)));
    }

    /** Attachments of a request: each must be a file this back end stored (by uuid) under the url it gave. */
    private List<Attachment> attachments(JsonObject body, String key, Call call) throws IOException {
        List<Attachment> list = new ArrayList<>();
        if (body.has(key) && body.get(key).isJsonArray()) {
            for (JsonElement element : body.getAsJsonArray(key)) {
                Attachment attachment = GSON.fromJson(element, Attachment.class);
                StoredFile file = attachment.uuid == null ? null : files.get(attachment.uuid);
                if (file == null || attachment.url == null || !attachment.url.endsWith(filePath(file))) {
                    fail(call, "附件不存在: " + attachment.uuid);
                    return null;
                }
                list.add(attachment);
            }
        }
        return list;
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && body.get(key).isJsonPrimitive() ? body.get(key).getAsString() : null;
    }

    private static Long number(JsonObject body, String key) {
        return body.has(key) && body.get(key).isJsonPrimitive() ? body.get(key).getAsLong() : null;
    }

    private void createQuestion(Call call, Session session) throws IOException {
        JsonObject body = call.json();
        if (body == null) {
            fail(call, "请求内容不是JSON");
            return;
        }
        String content = string(body, "content");
        if (content == null || content.trim().isEmpty()) {
            fail(call, "请输入要询问的内容");
            return;
        }
        List<User> receivers = new ArrayList<>();
        if (body.has("adviceUserList") && body.get("adviceUserList").isJsonArray()) {
            for (JsonElement element : body.getAsJsonArray("adviceUserList")) {
                String loginName = string(element.getAsJsonObject(), "userLoginName");
                User receiver = user(loginName);
                if (receiver == null) {
                    fail(call, "接收人不存在: " + loginName);
                    return;
                }
                if (!receivers.contains(receiver)) receivers.add(receiver);
            }
        }
        if (receivers.isEmpty()) {
            fail(call, "请选择要发送的用户");
            return;
        }
        List<Attachment> attachments = attachments(body, "attachmentDTOList", call);
        if (attachments == null) return;
        Question question = new Question();
        question.id = nextId++;
        question.topicId = number(body, "topicId");
        question.menuItemId = number(body, "menuItemId");
        question.menuItemName = string(body, "menuItemName");
        question.topic = topicName(question.topicId) != null ? topicName(question.topicId) : question.menuItemName;
        question.orgId = number(body, "orgId");
        question.orgName = string(body, "orgName");
        if (question.orgName == null && org(question.orgId) != null) question.orgName = org(question.orgId).name;
        question.time = now();
        question.content = content.trim();
        question.starter = session.acting.loginName;
        question.status = "OPENING";
        question.attachments = attachments;
        for (User receiver : receivers) {
            AdviceUser adviceUser = new AdviceUser();
            adviceUser.id = nextId++;
            adviceUser.loginName = receiver.loginName;
            adviceUser.remain = maxRepliesPerUser;
            question.adviceUsers.add(adviceUser);
        }
        questions.add(question);
        log(session.acting.loginName + " asked question " + question.id + " to " + receivers.size() + " users");
        call.sendJson(200, ok(new JsonPrimitive(question.id)));
    }

    private void finishQuestion(Call call, Session session) throws IOException {
        Question question = question(longParam(call, "adviceId"));
        if (question == null || !involved(question, session.acting)) {
            fail(call, "询问不存在或无权查看");
            return;
        }
        if (!session.acting.loginName.equalsIgnoreCase(question.starter)) {
            fail(call, "只有发起人可以完结询问");
            return;
        }
        if (!"OPENING".equals(question.status)) {
            fail(call, "该询问已完结");
            return;
        }
        question.status = "FINISHED";
        log("question " + question.id + " finished by " + session.acting.loginName);
        call.sendJson(200, ok(new JsonPrimitive(question.status)));
    }

    private void createReply(Call call, Session session) throws IOException {
        JsonObject body = call.json();
        if (body == null) {
            fail(call, "请求内容不是JSON");
            return;
        }
        Question question = question(number(body, "adviceId"));
        if (question == null || !involved(question, session.acting)) {
            fail(call, "询问不存在或无权查看");
            return;
        }
        if (!"OPENING".equals(question.status)) {
            fail(call, "该询问已完结");
            return;
        }
        AdviceUser mine = adviceUserOf(question, session.acting);
        if (mine == null) {
            fail(call, "您不是该询问的回复人");
            return;
        }
        if (mine.remain <= 0) {
            fail(call, "回复次数已用完");
            return;
        }
        String content = string(body, "replyContent");
        if (content == null || content.trim().isEmpty()) {
            fail(call, "请输入要回复的内容");
            return;
        }
        Long parentId = number(body, "replyId");
        if (parentId != null) {
            boolean found = false;
            for (AdviceUser adviceUser : question.adviceUsers) {
                for (Reply reply : adviceUser.replies) {
                    if (reply.id == parentId) found = true;
                }
            }
            if (!found) {
                fail(call, "被回复的内容不存在");
                return;
            }
        }
        List<Attachment> attachments = attachments(body, "attachmentDTOList", call);
        if (attachments == null) return;
        Reply reply = new Reply();
        reply.id = nextId++;
        reply.parentId = parentId;
        reply.content = content.trim();
        reply.time = now();
        reply.attachments = attachments;
        mine.replies.add(reply);
        mine.remain--;
        log(session.acting.loginName + " replied to question " + question.id + " (" + mine.remain + " replies left)");
        call.sendJson(200, ok(new JsonPrimitive(reply.id)));
    }

    private void defaultOwners(Call call, Session session) throws IOException {
        Long orgId = longParam(call, "orgId");
        Long topicId = longParam(call, "topicId");
        String orgDomain = call.param("orgDomain");
        Org org = org(orgId != null ? orgId : session.acting.orgId);
        if (org == null) {
            fail(call, "组织不存在: " + orgId);
            return;
        }
        // the topic's own owners, else the org's, looked up from the org towards the root
        List<String> owners = new ArrayList<>();
        for (Org current = org; current != null && owners.isEmpty(); current = org(current.parentId)) {
            List<String> topicOwners = topicId == null ? null : current.topicOwners.get(String.valueOf(topicId));
            owners = topicOwners != null && !topicOwners.isEmpty() ? topicOwners : current.owners;
        }
        List<JsonObject> found = new ArrayList<>();
        for (String loginName : owners) {
            User owner = user(loginName);
            if (owner != null && owner != session.acting) found.add(ownerJson(owner));
        }
        log("default owners of org " + org.id + " (" + orgDomain + ") topic " + topicId + ": " + found.size());
        call.sendJson(200, okList(found, found.size()));
    }

    // ---- attachments ----

    private static String filePath(StoredFile file) {
        return FILE_PATH + file.uuid + "/" + URLEncoder.encode(file.name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private void upload(Call call, Session session) throws IOException {
        Call.Part part = call.part("file");
        Call.Part bizDir = call.part("aliOssBizDir");
        if (part == null || part.fileName == null || part.data.length == 0) {
            fail(call, "没有上传文件");
            return;
        }
        if (bizDir == null || bizDir.text().trim().isEmpty()) {
            fail(call, "缺少 aliOssBizDir");
            return;
        }
        if (part.data.length > MAX_UPLOAD_BYTES) {
            fail(call, "文件过大");
            return;
        }
        StoredFile file = new StoredFile();
        file.uuid = UUID.randomUUID().toString().replace("-", "");
        file.name = part.fileName;
        file.contentType = part.contentType == null ? "application/octet-stream" : part.contentType;
        file.bizDir = bizDir.text().trim();
        file.uploadedBy = session.acting.loginName;
        file.data = part.data;
        file.url = call.hostUrl() + filePath(file);
        files.put(file.uuid, file);
        log(session.acting.loginName + " uploaded " + file.name + " (" + file.data.length + " bytes, " + file.contentType
                + ", " + file.bizDir + ") as " + file.url);
        JsonObject vo = new JsonObject();
        vo.addProperty("url", file.url);
        vo.addProperty("uuid", file.uuid);
        call.sendJson(200, ok(vo));
    }

    private void serveFile(Call call, String rest) throws IOException {
        int slash = rest.indexOf('/');
        StoredFile file = files.get(slash < 0 ? rest : rest.substring(0, slash));
        if (file == null) {
            call.sendText(404, "text/plain;charset=UTF-8", "no such file");
            return;
        }
        call.send(200, file.contentType, file.data);
    }

    // ---- for DailyReports ----

    StandInServer server() {
        return server;
    }

    /** The session of a token given in a page URL (the daily report page), or null. */
    Session sessionOfToken(String token) {
        Session session = token == null ? null : sessions.get(token);
        return session == null || session.expiresAt < System.currentTimeMillis() || session.mfaPending ? null : session;
    }
}
