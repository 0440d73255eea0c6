/*
 * Stand-in for the push registration service bpush talks to (ApiConfig.baseUrl, set through
 * BPushManager.setBaseUrl to <server>/apppush/): register and register/userLogOut, JSON bodies
 * (RegisterRequestModel, UserLogOutRequestModel) with the headers serviceId and
 * sign = lowercase hex MD5 of (serviceId + sign salt), as bpush's HttpClient makes them.
 * Keeps registrations per project, user and device; answers {status, message, data} as
 * HttpCallback reads it (status 200 = success; refusals keep HTTP 200 so the app's callback
 * hears them).
 * In place of the push platform it also delivers: send() queues a custom message for every device
 * of a user, and GET messages?pushToken=.. (the Umeng PushAgent stand-in's connection) answers
 * the messages waiting for that token as a JSON array, waiting up to 25 s for one.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PushService {

    /** One device of one user registered for one project. */
    public static final class Registration {
        public String id;
        public String projectId;
        public String projectAlia;
        public String userId;
        public String deviceId;
        public String pushToken;
        public String deviceManufacturers;
        public String deviceModel;
        public String systemVersion;
        public String appVersion;
        public String latitude;
        public String longitude;
        public List<String> codes = new ArrayList<>();
        public List<String> tags = new ArrayList<>();
        public long registeredAt;
    }

    private final StandInServer server;
    private final String signSalt;
    private final Map<String, Registration> registrations = new LinkedHashMap<>();
    /** Messages waiting for their device, by push token. */
    private final Map<String, JsonArray> outbox = new HashMap<>();

    PushService(StandInServer server, JsonObject data) {
        this.server = server;
        this.signSalt = data.get("signSalt").getAsString();
    }

    private void log(String line) {
        server.log("push", line);
    }

    /** The registrations held now. */
    public synchronized List<Registration> registrations() {
        return new ArrayList<>(registrations.values());
    }

    private static String key(String projectId, String userId, String deviceId) {
        return projectId + "|" + userId + "|" + deviceId;
    }

    static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends the custom message {display_type: custom, body: {title, text}} to every device the user
     * registered; returns how many devices it went to.
     */
    public synchronized int send(String userId, String title, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        body.addProperty("text", text);
        JsonObject message = new JsonObject();
        message.addProperty("display_type", "custom");
        message.add("body", body);
        int devices = 0;
        for (Registration registration : registrations.values()) {
            if (registration.userId.equalsIgnoreCase(userId)) {
                outbox.computeIfAbsent(registration.pushToken, token -> new JsonArray()).add(message);
                devices++;
            }
        }
        log("send to " + userId + " \"" + title + "\": " + text + " (" + devices + " devices)");
        notifyAll();
        return devices;
    }

    /** The messages waiting for the device's token, once there are some or 25 s have passed. */
    private void deliver(Call call) throws IOException {
        String token = call.param("pushToken");
        long end = System.currentTimeMillis() + 25_000;
        JsonArray waiting;
        try {
            while ((waiting = outbox.remove(token)) == null && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        call.sendJson(200, waiting == null ? new JsonArray() : waiting);
    }

    synchronized void handle(Call call) throws IOException {
        if (call.method.equals("GET") && call.path.equals("messages")) {
            deliver(call);
            return;
        }
        if (!call.method.equals("POST") || !(call.path.equals("register") || call.path.equals("register/userLogOut"))) {
            call.sendJson(404, answer(404, "没有这个接口: " + call.path, null));
            return;
        }
        String serviceId = call.header("serviceId");
        String sign = call.header("sign");
        if (serviceId == null || serviceId.isEmpty()) {
            log(call.path + " refused: no serviceId header");
            call.sendJson(200, answer(400, "缺少serviceId", null));
            return;
        }
        if (sign == null || !sign.equals(md5Hex(serviceId + signSalt))) {
            log(call.path + " refused: sign " + sign + " is not md5(serviceId + salt) of " + serviceId);
            call.sendJson(200, answer(401, "签名错误", null));
            return;
        }
        JsonObject body = call.contentType().startsWith("application/json") ? call.json() : null;
        if (body == null) {
            call.sendJson(200, answer(400, "请求内容不是JSON", null));
            return;
        }
        String projectId = text(body, "projectId");
        if (!serviceId.equals(projectId)) {
            log(call.path + " refused: projectId " + projectId + " differs from serviceId " + serviceId);
            call.sendJson(200, answer(400, "projectId与serviceId不符", null));
            return;
        }
        String userId = text(body, "userId");
        String deviceId = text(body, "deviceId");
        if (userId == null || deviceId == null) {
            call.sendJson(200, answer(400, "userId和deviceId不能为空", null));
            return;
        }
        if (call.path.equals("register")) {
            register(call, body, projectId, userId, deviceId);
        } else {
            Registration removed = registrations.remove(key(projectId, userId, deviceId));
            log("userLogOut " + userId + " on device " + deviceId + " (" + projectId + "): "
                    + (removed == null ? "was not registered" : "registration " + removed.id + " removed"));
            call.sendJson(200, answer(200, removed == null ? "该设备没有此用户的注册" : "已解除注册", removed == null ? "0" : "1"));
        }
    }

    private void register(Call call, JsonObject body, String projectId, String userId, String deviceId) throws IOException {
        String pushToken = text(body, "pushToken");
        if (pushToken == null) {
            call.sendJson(200, answer(400, "pushToken不能为空", null));
            return;
        }
        String key = key(projectId, userId, deviceId);
        Registration registration = registrations.get(key);
        if (registration == null) {
            registration = new Registration();
            registration.id = UUID.randomUUID().toString().replace("-", "");
        }
        registration.projectId = projectId;
        registration.projectAlia = text(body, "projectAlia");
        registration.userId = userId;
        registration.deviceId = deviceId;
        registration.pushToken = pushToken;
        registration.deviceManufacturers = text(body, "deviceManufacturers");
        registration.deviceModel = text(body, "deviceModel");
        registration.systemVersion = text(body, "systemVersion");
        registration.appVersion = text(body, "appVersion");
        registration.latitude = text(body, "latitude");
        registration.longitude = text(body, "longitude");
        registration.codes = texts(body, "codes");
        registration.tags = texts(body, "tags");
        registration.registeredAt = System.currentTimeMillis();
        boolean renewed = registrations.containsKey(key);
        registrations.put(key, registration);
        log("register " + userId + " on device " + deviceId + " (" + registration.deviceManufacturers + " "
                + registration.deviceModel + ", app " + registration.appVersion + ") for " + projectId + ": "
                + (renewed ? "renewed " : "new ") + registration.id + "; " + registrations.size() + " registrations");
        call.sendJson(200, answer(200, "注册成功", registration.id));
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        if (value == null || value.isJsonNull() || !value.isJsonPrimitive()) return null;
        String text = value.getAsString();
        return text.isEmpty() ? null : text;
    }

    private static List<String> texts(JsonObject body, String key) {
        List<String> list = new ArrayList<>();
        JsonElement value = body.get(key);
        if (value != null && value.isJsonArray()) value.getAsJsonArray().forEach(item -> list.add(item.getAsString()));
        return list;
    }

    private static JsonObject answer(int status, String message, String data) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", message);
        if (data != null) json.addProperty("data", data);
        return json;
    }
}
