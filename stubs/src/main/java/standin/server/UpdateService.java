/*
 * Stand-in for the app update service AppUpdater talks to (apiUrl = Server.updateUrl =
 * <server>/update/): v1/ApkCheckUpdateService/ApkCheckUpdate (form fields wrapped in quotes,
 * answered with the JSON UpdateInfo.parse reads: hasNewVersion, version, forceUpdate, description,
 * apkFileName, apkMd5, patchFileName, patchMd5) and v1/ApkCheckUpdateService/ApkDownloadUpdateFile
 * (the full APK as application/vnd.android.package-archive, or with ver=2 a bsdiff patch from the
 * client's APK as application/x-patch, made with the same jbsdiff library the app patches with).
 * Holds APK files in a folder, named <packageName>_<versionCode>.apk (an optional
 * <packageName>_<versionCode>.txt beside one is its description), read afresh on every call.
 */
package standin.server;

import com.google.gson.JsonObject;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UpdateService {

    static final String CHECK_PATH = "v1/ApkCheckUpdateService/ApkCheckUpdate";
    static final String DOWNLOAD_PATH = "v1/ApkCheckUpdateService/ApkDownloadUpdateFile";
    static final String APK_TYPE = "application/vnd.android.package-archive";
    static final String PATCH_TYPE = "application/x-patch";
    private static final Pattern APK_NAME = Pattern.compile("(.+)_(\\d+)\\.apk");

    static final class Apk {
        String packageName;
        int versionCode;
        File file;
        String md5;
        String description;
    }

    private final StandInServer server;
    private final Path apkDir;
    private final Map<String, String> md5Cache = new HashMap<>();
    private final Map<String, byte[]> patchCache = new HashMap<>();
    /** Per package, the lowest version code still supported: a client below it must update. */
    private final Map<String, Integer> minSupported = new HashMap<>();

    UpdateService(StandInServer server, Path apkDir, JsonObject data) {
        this.server = server;
        this.apkDir = apkDir;
        if (data != null && data.has("minSupportedVersion")) {
            data.getAsJsonObject("minSupportedVersion").entrySet()
                    .forEach(entry -> minSupported.put(entry.getKey(), entry.getValue().getAsInt()));
        }
        server.log("update", "APK folder " + apkDir.toAbsolutePath());
    }

    private void log(String line) {
        server.log("update", line);
    }

    public Path apkDir() {
        return apkDir;
    }

    /** Puts an APK into the folder as <packageName>_<versionCode>.apk. */
    public synchronized Path addApk(String packageName, int versionCode, byte[] apk) throws IOException {
        Path path = apkDir.resolve(packageName + "_" + versionCode + ".apk");
        Files.write(path, apk);
        return path;
    }

    /** Sets the lowest version code still supported (update.minSupportedVersion of the data file). */
    public synchronized void setMinSupportedVersion(String packageName, int versionCode) {
        minSupported.put(packageName, versionCode);
    }

    synchronized void handle(Call call) throws IOException {
        if (call.path.equals(CHECK_PATH) && call.method.equals("POST")) {
            check(call);
        } else if (call.path.equals(DOWNLOAD_PATH) && (call.method.equals("GET") || call.method.equals("HEAD"))) {
            download(call);
        } else {
            call.sendText(404, "text/plain;charset=UTF-8", "no such path: " + call.path);
        }
    }

    /** AppUpdater wraps each form value in double quotes; null values come as "". */
    private static String unquote(String value) {
        if (value == null) return null;
        value = value.trim();
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) value = value.substring(1, value.length() - 1);
        return value.isEmpty() ? null : value;
    }

    /** The revision sent: the version code, or versionCode + subVersion/10000 as a decimal. */
    private static double revision(String value) {
        try {
            return value == null ? -1 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private List<Apk> apks(String packageName) throws IOException {
        List<Apk> list = new ArrayList<>();
        File[] files = apkDir.toFile().listFiles();
        if (files == null || packageName == null) return list;
        for (File file : files) {
            Matcher matcher = APK_NAME.matcher(file.getName());
            if (!file.isFile() || !matcher.matches() || !matcher.group(1).equals(packageName)) continue;
            Apk apk = new Apk();
            apk.packageName = packageName;
            apk.versionCode = Integer.parseInt(matcher.group(2));
            apk.file = file;
            apk.md5 = md5(file);
            File text = new File(file.getParentFile(), packageName + "_" + apk.versionCode + ".txt");
            apk.description = text.isFile() ? new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8).trim()
                    : "版本 " + apk.versionCode;
            list.add(apk);
        }
        return list;
    }

    private Apk latest(String packageName) throws IOException {
        Apk latest = null;
        for (Apk apk : apks(packageName)) {
            if (latest == null || apk.versionCode > latest.versionCode) latest = apk;
        }
        return latest;
    }

    private Apk byMd5(String packageName, String md5) throws IOException {
        if (md5 == null) return null;
        for (Apk apk : apks(packageName)) {
            if (apk.md5.equalsIgnoreCase(md5)) return apk;
        }
        return null;
    }

    private String md5(File file) throws IOException {
        String key = file.getAbsolutePath() + ":" + file.length() + ":" + file.lastModified();
        String cached = md5Cache.get(key);
        if (cached == null) {
            cached = md5(Files.readAllBytes(file.toPath()));
            md5Cache.put(key, cached);
        }
        return cached;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bsdiff patch from the old APK to the new one (made once per pair). */
    private byte[] patch(Apk from, Apk to) throws IOException {
        String key = from.md5 + ">" + to.md5;
        byte[] patch = patchCache.get(key);
        if (patch == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                Diff.diff(Files.readAllBytes(from.file.toPath()), Files.readAllBytes(to.file.toPath()), out);
            } catch (Exception e) {
                throw new IOException("bsdiff failed", e);
            }
            patch = out.toByteArray();
            patchCache.put(key, patch);
            log("patch " + from.versionCode + " -> " + to.versionCode + " of " + to.packageName + ": " + patch.length
                    + " bytes (full APK " + to.file.length() + ")");
        }
        return patch;
    }

    private static String patchFileName(Apk from, Apk to) {
        return to.packageName + "_" + from.versionCode + "_" + to.versionCode + ".patch";
    }

    private void check(Call call) throws IOException {
        String packageName = unquote(call.param("packageName"));
        double revision = revision(unquote(call.param("revision")));
        String clientMd5 = unquote(call.param("clientApkMd5"));
        Apk latest = latest(packageName);
        boolean newer = latest != null && latest.versionCode > revision;
        JsonObject info = new JsonObject();
        info.addProperty("hasNewVersion", newer);
        if (newer) {
            info.addProperty("version", latest.versionCode);
            info.addProperty("forceUpdate", revision < minSupported.getOrDefault(packageName, 0));
            info.addProperty("apkFileName", latest.file.getName());
            info.addProperty("apkMd5", latest.md5);
            info.addProperty("apkSize", latest.file.length());
            info.addProperty("description", latest.description);
            Apk installed = byMd5(packageName, clientMd5);
            if (installed != null && installed != latest) {
                byte[] patch = patch(installed, latest);
                info.addProperty("patchFileName", patchFileName(installed, latest));
                info.addProperty("patchMd5", md5(patch));
                info.addProperty("patchSize", patch.length);
            }
        }
        log("check " + packageName + " revision " + unquote(call.param("revision")) + " (device " + unquote(call.param("deviceId"))
                + ", site " + unquote(call.param("siteCode")) + "): "
                + (newer ? "version " + latest.versionCode + " available" + (info.has("patchMd5") ? " with patch" : "") : "up to date"));
        call.sendJson(200, info);
    }

    private void download(Call call) throws IOException {
        String packageName = call.param("pkgname");
        double revision = revision(call.param("revision"));
        Apk latest = latest(packageName);
        if (latest == null || latest.versionCode <= revision) {
            call.sendText(404, "text/plain;charset=UTF-8", "no newer version of " + packageName);
            return;
        }
        Apk installed = byMd5(packageName, call.param("apkmd5"));
        if ("2".equals(call.param("ver")) && installed != null && installed != latest) {
            log("download " + packageName + " " + installed.versionCode + " -> " + latest.versionCode + " as patch");
            call.send(200, PATCH_TYPE, patch(installed, latest));
            return;
        }
        log("download " + packageName + " " + latest.versionCode + " as full APK (ver " + call.param("ver") + ")");
        call.send(200, APK_TYPE, Files.readAllBytes(latest.file.toPath()));
    }
}
