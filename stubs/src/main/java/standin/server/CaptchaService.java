/*
 * Stand-in for the captcha service the app's verify/ screens talk to (verify/CaptchaApi, base
 * VerifyConfig.customUrl = <server>/captcha/): api/captcha/init, api/captcha/image/{appKey}/{instanceId}
 * and api/captcha/verify/first. Each image request makes a new challenge with a random answer
 * (rotation angle, slider gap, digits to tap, swapped tiles) from pictures it draws itself
 * (CaptchaImages); verify/first checks the answer the app computes against it with a tolerance.
 * A pass returns {code, validate}, which the back end's login takes once (consumePass).
 * Answers in the envelope CaptchaApi reads: {code, success, message, data}.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CaptchaService {

    static final List<String> TYPES = Arrays.asList("rotate_pic", "slide_pic", "textSel_pic", "inference_pic");

    private static final String IMAGE_PATH = "api/captcha/image/";

    static final class Instance {
        String id;
        String appKey;
        String type;
        long expiresAt;
        int failures;
        Challenge challenge;
    }

    static final class Challenge {
        String type;
        int angle;
        double slideAnswer;
        List<String> textList;
        List<double[]> boxes;
        String[] swapped;

        /** A right answer in the form the app sends as verifyReq. */
        String answerText() {
            switch (type) {
                case "rotate_pic": return String.valueOf(angle);
                case "slide_pic": return String.valueOf(slideAnswer);
                case "textSel_pic": {
                    JsonArray points = new JsonArray();
                    for (double[] box : boxes) {
                        JsonObject point = new JsonObject();
                        point.addProperty("centerX", (float) ((box[0] + box[2]) / 2));
                        point.addProperty("centerY", (float) ((box[1] + box[3]) / 2));
                        points.add(point);
                    }
                    return points.toString();
                }
                default: {
                    JsonArray cells = new JsonArray();
                    for (String cell : swapped) cells.add(cell);
                    return cells.toString();
                }
            }
        }
    }

    static final class Pass {
        String instanceId;
        String code;
        String validate;
        long expiresAt;
    }

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    private final CaptchaImages images = new CaptchaImages(random);
    private final Set<String> appKeys = new HashSet<>();
    private final String defaultType;
    private final long instanceTtlMillis;
    private final long passTtlMillis;
    private final int maxFailures;
    private final double rotateTolerance;
    private final double slideTolerance;
    private final double textTolerance;
    private final Map<String, Instance> instances = new HashMap<>();
    private final Map<String, Pass> passes = new HashMap<>();
    private String servedType;

    CaptchaService(StandInServer server, JsonObject data) {
        this.server = server;
        data.getAsJsonArray("appKeys").forEach(key -> appKeys.add(key.getAsString()));
        defaultType = data.get("defaultType").getAsString();
        instanceTtlMillis = data.get("instanceTtlSeconds").getAsLong() * 1000L;
        passTtlMillis = data.get("passTtlSeconds").getAsLong() * 1000L;
        maxFailures = data.get("maxFailures").getAsInt();
        rotateTolerance = data.get("rotateToleranceDegrees").getAsDouble();
        slideTolerance = data.get("slideTolerancePercent").getAsDouble();
        textTolerance = data.get("textTolerancePercent").getAsDouble();
    }

    private void log(String line) {
        server.log("captcha", line);
    }

    /**
     * Makes init hand out this type whatever the app asks for, as the service's own settings may
     * (null: the type asked for). The app then switches to the screen of that type.
     */
    public synchronized void serveType(String type) {
        servedType = type;
    }

    /** The answer of the instance's current challenge as the app would send it, or null. */
    public synchronized String currentAnswer(String instanceId) {
        Instance instance = instances.get(instanceId);
        return instance == null || instance.challenge == null ? null : instance.challenge.answerText();
    }

    /**
     * True once for a pass verify/first issued: same instance, code and validate, not expired.
     * Called by the back end's login.
     */
    synchronized boolean consumePass(String instanceId, String code, String validate) {
        if (instanceId == null) return false;
        Pass pass = passes.get(instanceId);
        if (pass == null || pass.expiresAt < System.currentTimeMillis()
                || !pass.code.equals(code) || !pass.validate.equals(validate)) {
            return false;
        }
        passes.remove(instanceId);
        log("pass of instance " + instanceId + " used by a login");
        return true;
    }

    synchronized void handle(Call call) throws IOException {
        if (!"android".equals(call.header("best-captcha-source"))) {
            call.sendJson(200, envelope("4001", false, "来源不明", null));
            return;
        }
        if (call.path.equals("api/captcha/init") && call.method.equals("POST")) {
            init(call);
        } else if (call.path.startsWith(IMAGE_PATH) && call.method.equals("GET")) {
            image(call);
        } else if (call.path.equals("api/captcha/verify/first") && call.method.equals("POST")) {
            verify(call);
        } else {
            call.sendJson(404, envelope("404", false, "没有这个接口: " + call.path, null));
        }
    }

    private static JsonObject envelope(String code, boolean success, String message, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("success", success);
        json.addProperty("message", message);
        if (data != null) json.add("data", data);
        return json;
    }

    private boolean knownAppKey(String appKey) {
        return appKey != null && !appKey.isEmpty() && (appKeys.isEmpty() || appKeys.contains(appKey));
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, data));
    }

    private void init(Call call) throws IOException {
        String appKey = call.param("appKey");
        String type = call.param("type");
        if (!knownAppKey(appKey)) {
            log("init refused: unknown appKey " + appKey);
            call.sendJson(200, envelope("4002", false, "appKey无效", null));
            return;
        }
        Instance instance = new Instance();
        instance.id = randomHex(12);
        instance.appKey = appKey;
        instance.type = servedType != null ? servedType : TYPES.contains(type) ? type : defaultType;
        instance.expiresAt = System.currentTimeMillis() + instanceTtlMillis;
        instances.put(instance.id, instance);
        log("instance " + instance.id + " (" + instance.type + ") for appKey " + appKey);
        JsonObject data = new JsonObject();
        data.addProperty("instanceId", instance.id);
        data.addProperty("type", instance.type);
        call.sendJson(200, envelope("0", true, "成功", data));
    }

    /** The live instance the request names, or null once the "make a new instance" answer is sent. */
    private Instance instance(Call call, String appKey, String instanceId) throws IOException {
        Instance instance = instanceId == null ? null : instances.get(instanceId);
        if (instance == null || !instance.appKey.equals(appKey)) {
            call.sendJson(200, envelope("5001", false, "验证实例不存在或已过期", null));
            return null;
        }
        if (instance.expiresAt < System.currentTimeMillis()) {
            instances.remove(instanceId);
            call.sendJson(200, envelope("5001", false, "验证实例不存在或已过期", null));
            return null;
        }
        if (instance.failures >= maxFailures) {
            call.sendJson(200, envelope("5008", false, "验证过于频繁，请刷新后重试", null));
            return null;
        }
        return instance;
    }

    private void image(Call call) throws IOException {
        String[] parts = call.path.substring(IMAGE_PATH.length()).split("/");
        if (parts.length != 2) {
            call.sendJson(404, envelope("404", false, "图片地址应为 image/{appKey}/{instanceId}", null));
            return;
        }
        Instance instance = instance(call, parts[0], parts[1]);
        if (instance == null) return;
        Challenge challenge = new Challenge();
        challenge.type = instance.type;
        byte[] png = null;
        JsonObject data = null;
        switch (instance.type) {
            case "rotate_pic":
                challenge.angle = 30 + random.nextInt(301);
                png = CaptchaImages.png(images.rotate(challenge.angle));
                break;
            case "slide_pic": {
                CaptchaImages.Slide slide = images.slide();
                challenge.slideAnswer = slide.answer;
                data = new JsonObject();
                data.addProperty("image", CaptchaImages.base64Png(slide.background));
                data.addProperty("cropImage", CaptchaImages.base64Png(slide.piece));
                break;
            }
            case "textSel_pic": {
                CaptchaImages.Text text = images.text();
                challenge.textList = text.textList;
                challenge.boxes = text.boxes;
                data = new JsonObject();
                data.addProperty("image", CaptchaImages.base64Png(text.image));
                JsonArray list = new JsonArray();
                text.textList.forEach(list::add);
                data.add("textList", list);
                break;
            }
            default: {
                CaptchaImages.Inference inference = images.inference();
                challenge.swapped = inference.swapped;
                png = CaptchaImages.png(inference.image);
                break;
            }
        }
        instance.challenge = challenge;
        log("challenge for instance " + instance.id + " (" + instance.type + "), answer " + challenge.answerText()
                + (challenge.textList == null ? "" : " (digits " + challenge.textList + ")"));
        // rotate and inference pictures go as raw image bytes, slide and text as JSON with Base64 PNGs
        if (png != null) {
            call.send(200, "image/png", png);
        } else {
            call.sendJson(200, envelope("0", true, "成功", data));
        }
    }

    private void verify(Call call) throws IOException {
        String appKey = call.param("appKey");
        String instanceId = call.param("instanceId");
        String verifyReq = call.param("verifyReq");
        Instance instance = instance(call, appKey, instanceId);
        if (instance == null) return;
        Challenge challenge = instance.challenge;
        if (challenge == null) {
            call.sendJson(200, envelope("5002", false, "请先获取验证图片", null));
            return;
        }
        // one attempt per picture: a failure makes the app fetch a new one
        instance.challenge = null;
        boolean passed;
        try {
            passed = check(challenge, verifyReq);
        } catch (RuntimeException e) {
            passed = false;
        }
        if (!passed) {
            instance.failures++;
            log("instance " + instance.id + ": answer " + verifyReq + " wrong (expected " + challenge.answerText()
                    + "), " + instance.failures + " failures");
            call.sendJson(200, envelope("5003", false, "验证失败", null));
            return;
        }
        instances.remove(instance.id);
        Pass pass = new Pass();
        pass.instanceId = instance.id;
        pass.code = randomHex(8);
        pass.validate = randomHex(16);
        pass.expiresAt = System.currentTimeMillis() + passTtlMillis;
        passes.put(pass.instanceId, pass);
        log("instance " + instance.id + ": answer " + verifyReq + " passed; code " + pass.code + ", validate " + pass.validate);
        JsonObject data = new JsonObject();
        data.addProperty("code", pass.code);
        data.addProperty("validate", pass.validate);
        call.sendJson(200, envelope("0", true, "验证成功", data));
    }

    private boolean check(Challenge challenge, String verifyReq) {
        if (verifyReq == null) return false;
        switch (challenge.type) {
            case "rotate_pic": {
                // the app sends 360 - (the clockwise turn it applied): the picture's own turn
                double sent = Double.parseDouble(verifyReq.trim());
                double difference = Math.abs(((sent - challenge.angle) % 360 + 540) % 360 - 180);
                return difference <= rotateTolerance;
            }
            case "slide_pic": {
                double sent = Double.parseDouble(verifyReq.trim());
                return Math.abs(sent - challenge.slideAnswer) <= slideTolerance;
            }
            case "textSel_pic": {
                JsonArray points = JsonParser.parseString(verifyReq).getAsJsonArray();
                if (points.size() != challenge.boxes.size()) return false;
                for (int i = 0; i < points.size(); i++) {
                    JsonObject point = points.get(i).getAsJsonObject();
                    double x = point.get("centerX").getAsDouble();
                    double y = point.get("centerY").getAsDouble();
                    double[] box = challenge.boxes.get(i);
                    if (x < box[0] - textTolerance || x > box[2] + textTolerance
                            || y < box[1] - textTolerance || y > box[3] + textTolerance) {
                        return false;
                    }
                }
                return true;
            }
            default: {
                JsonArray cells = JsonParser.parseString(verifyReq).getAsJsonArray();
                if (cells.size() != 2) return false;
                List<String> sent = new ArrayList<>();
                cells.forEach(cell -> sent.add(cell.getAsString()));
                return sent.contains(challenge.swapped[0]) && sent.contains(challenge.swapped[1])
                        && !sent.get(0).equals(sent.get(1));
            }
        }
    }
}
