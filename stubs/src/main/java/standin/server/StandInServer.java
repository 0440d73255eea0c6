/*
 * Stand-in for the servers the app talks to and that can't be had here: one small HTTP server on
 * this machine (JDK HttpServer) holding four services under path prefixes:
 *   /          the app's back end (captain/app/..., BackEnd),
 *   /captcha/  the captcha service (api/captcha/..., CaptchaService),
 *   /update/   the app update service (v1/ApkCheckUpdateService/..., UpdateService),
 *   /apppush/  the push registration service (register, register/userLogOut, PushService), which
 *              also delivers pushed messages to the devices (messages, for the PushAgent stand-in).
 * State is kept in memory, seeded from a data file (standin/data.json on the class path unless
 * another file is named), and every service writes what it does to one log.
 *
 * Run:   java -cp <stubs classes + gson + jbsdiff + commons-compress> standin.server.StandInServer [port] [data.json] [apkDir]
 *        (or -Dstandin.port / -Dstandin.data / -Dstandin.apkDir; port 18080 by default, "" = default)
 * Tests: try (StandInServer server = StandInServer.start(port)) { ... server.lastAuthCode("A001") ... }
 */
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer implements AutoCloseable {

    public static final int DEFAULT_PORT = 18080;

    private final HttpServer http;
    private final ExecutorService executor;
    private final List<String> logLines = Collections.synchronizedList(new ArrayList<>());
    private final BackEnd backEnd;
    private final CaptchaService captcha;
    private final UpdateService update;
    private final PushService push;

    private StandInServer(int port, JsonObject data, Path apkDir) throws IOException {
        captcha = new CaptchaService(this, data.getAsJsonObject("captcha"));
        backEnd = new BackEnd(this, data, captcha);
        update = new UpdateService(this, apkDir, data.getAsJsonObject("update"));
        push = new PushService(this, data.getAsJsonObject("push"));
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", handler("backend", "/", backEnd::handle));
        http.createContext("/captcha/", handler("captcha", "/captcha/", captcha::handle));
        http.createContext("/update/", handler("update", "/update/", update::handle));
        http.createContext("/apppush/", handler("push", "/apppush/", push::handle));
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.start();
        log("server", "listening on http://localhost:" + port() + "/ (back end /, captcha /captcha/, update /update/, push /apppush/)");
    }

    /** Starts all four services on the port with the shipped data file and the default APK folder. */
    public static StandInServer start(int port) throws IOException {
        return start(port, null, null);
    }

    /**
     * Starts all four services. dataFile null: standin/data.json from the class path; apkDir null:
     * the folder the data file names (update.apkDir), else a new empty temporary folder.
     */
    public static StandInServer start(int port, Path dataFile, Path apkDir) throws IOException {
        System.setProperty("java.awt.headless", "true");
        JsonObject data = loadData(dataFile);
        if (apkDir == null) {
            JsonObject updateData = data.getAsJsonObject("update");
            if (updateData != null && updateData.has("apkDir")) {
                apkDir = Paths.get(updateData.get("apkDir").getAsString());
            } else {
                apkDir = Files.createTempDirectory("standin-apk");
            }
        }
        Files.createDirectories(apkDir);
        return new StandInServer(port, data, apkDir);
    }

    private static JsonObject loadData(Path dataFile) throws IOException {
        if (dataFile != null) {
            try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        }
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/data.json")) {
            if (in == null) throw new IOException("standin/data.json is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The back end's base URL (Server.baseUrl), e.g. http://localhost:18080/ */
    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    /** Everything the services logged so far, oldest first. */
    public List<String> log() {
        synchronized (logLines) {
            return new ArrayList<>(logLines);
        }
    }

    /** The last auth code user/sendAuthCode made for this login name (still valid), or null. */
    public String lastAuthCode(String loginName) {
        return backEnd.lastAuthCode(loginName);
    }

    public BackEnd backEnd() {
        return backEnd;
    }

    public CaptchaService captcha() {
        return captcha;
    }

    public UpdateService update() {
        return update;
    }

    public PushService push() {
        return push;
    }

    @Override
    public void close() {
        http.stop(0);
        executor.shutdownNow();
        log("server", "stopped");
    }

    void log(String service, String line) {
        String text = LocalTime.now().withNano(0) + " [" + service + "] " + line;
        logLines.add(text);
        System.out.println(text);
    }

    interface Service {
        void handle(Call call) throws IOException;
    }

    private HttpHandler handler(String name, String prefix, Service service) {
        return exchange -> {
            Call call = null;
            try {
                call = new Call(exchange, prefix);
                service.handle(call);
                log(name, call.method + " " + call.path + " -> " + call.status);
            } catch (Throwable e) {
                log(name, exchange.getRequestMethod() + " " + exchange.getRequestURI() + " failed: " + e);
                try {
                    if (call == null || call.status == 0) {
                        exchange.sendResponseHeaders(500, -1);
                    }
                } catch (IOException ignored) {
                    // the answer was already under way
                }
                exchange.close();
            }
        };
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", String.valueOf(DEFAULT_PORT)));
        String data = args.length > 1 ? args[1] : System.getProperty("standin.data");
        String apkDir = args.length > 2 ? args[2] : System.getProperty("standin.apkDir");
        StandInServer server = start(port, data == null || data.isEmpty() ? null : Paths.get(data),
                apkDir == null || apkDir.isEmpty() ? null : Paths.get(apkDir));
        Runtime.getRuntime().addShutdownHook(new Thread(server::close));
        Thread.currentThread().join();
    }
}
