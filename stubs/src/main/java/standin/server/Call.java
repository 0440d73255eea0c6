/*
 * Part of the stand-in servers (see StandInServer): one HTTP request made to a stand-in, read
 * the way the app sends it (query, url-encoded form, JSON or multipart body, headers), and its
 * answer (JSON, raw bytes with a given Content-Type and Content-Length, or HTML).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Call {

    private static final Gson GSON = new Gson();

    final HttpExchange exchange;
    /** The path below the service's prefix, without a leading slash, e.g. "captain/app/user/info". */
    final String path;
    final String method;
    final Map<String, String> query;
    final byte[] body;
    private Map<String, String> form;
    private List<Part> parts;
    int status;

    /** One part of a multipart/form-data body. */
    static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    Call(HttpExchange exchange, String prefix) throws IOException {
        this.exchange = exchange;
        String rawPath = exchange.getRequestURI().getPath();
        String relative = rawPath.startsWith(prefix) ? rawPath.substring(prefix.length()) : rawPath;
        while (relative.startsWith("/")) relative = relative.substring(1);
        this.path = relative;
        this.method = exchange.getRequestMethod().toUpperCase();
        this.query = parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            this.body = readAll(in);
        }
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    String contentType() {
        String type = header("Content-Type");
        return type == null ? "" : type.toLowerCase();
    }

    String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The url-encoded form fields of a POST body (empty for other bodies). */
    Map<String, String> form() {
        if (form == null) {
            form = contentType().startsWith("application/x-www-form-urlencoded")
                    ? parseUrlEncoded(bodyText()) : new LinkedHashMap<>();
        }
        return form;
    }

    /** A field from the query or, failing that, the form body; the app's "null" text stays as sent. */
    String param(String name) {
        String value = query.get(name);
        return value != null ? value : form().get(name);
    }

    /** The JSON object of a JSON body, or null when the body is no JSON object. */
    JsonObject json() {
        try {
            JsonElement element = JsonParser.parseString(bodyText());
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    <T> T json(Class<T> type) {
        try {
            return GSON.fromJson(bodyText(), type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The parts of a multipart/form-data body, split at the boundary its Content-Type names. */
    List<Part> parts() {
        if (parts != null) return parts;
        parts = new ArrayList<>();
        String type = header("Content-Type");
        if (type == null || !type.toLowerCase().startsWith("multipart/")) return parts;
        String boundary = null;
        for (String param : type.split(";")) {
            param = param.trim();
            if (param.toLowerCase().startsWith("boundary=")) {
                boundary = param.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) return parts;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length;
            // "--" after the delimiter closes the body
            if (headerStart + 1 < body.length && body[headerStart] == '-' && body[headerStart + 1] == '-') break;
            headerStart += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0) break;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd + 4);
            if (next < 0) break;
            Part part = new Part();
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim().toLowerCase();
                String value = line.substring(colon + 1).trim();
                if (key.equals("content-disposition")) {
                    part.name = dispositionParam(value, "name");
                    part.fileName = dispositionParam(value, "filename");
                } else if (key.equals("content-type")) {
                    part.contentType = value;
                }
            }
            int dataStart = headerEnd + 4;
            part.data = new byte[next - dataStart];
            System.arraycopy(body, dataStart, part.data, 0, part.data.length);
            parts.add(part);
            start = next + 2;
        }
        return parts;
    }

    Part part(String name) {
        for (Part part : parts()) {
            if (name.equals(part.name)) return part;
        }
        return null;
    }

    /** The base URL this request came in on, e.g. "http://localhost:18080/", taken from the Host header. */
    String hostUrl() {
        String host = header("Host");
        if (host == null) host = "localhost:" + exchange.getLocalAddress().getPort();
        return "http://" + host + "/";
    }

    String remoteAddress() {
        return exchange.getRemoteAddress().getAddress().getHostAddress();
    }

    void sendJson(int status, JsonElement json) throws IOException {
        send(status, "application/json;charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    void sendText(int status, String contentType, String text) throws IOException {
        send(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the bytes with exactly this Content-Type and with Content-Length = bytes.length. */
    void send(int status, String contentType, byte[] data) throws IOException {
        this.status = status;
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(method);
        exchange.sendResponseHeaders(status, head ? -1 : (data.length == 0 ? -1 : data.length));
        if (!head && data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }

    static Map<String, String> parseUrlEncoded(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String dispositionParam(String disposition, String name) {
        for (String item : disposition.split(";")) {
            item = item.trim();
            if (item.startsWith(name + "=")) {
                String value = item.substring(name.length() + 1).trim();
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
