/*
 * Part of the back end stand-in (see BackEnd): the daily reports of the daily-report screen
 * (menu, the user's own reports, the reports of the orgs below him with their filters, his staff
 * and junior orgs), answered with the response classes the app has (DailyReportMenuBaseResp,
 * MyDailyBaseResp of MyDailyResp / ManageDailyResp, DailyUserResp), and the report page the app
 * opens at <baseUrl><h5Url>?token=..&dailyReportId=.. (reading it marks the report read).
 * Reports, reads and the menu are seeded from the data file's "daily" section.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class DailyReports {

    private static final Gson GSON = new Gson();

    static final class Report {
        long id;
        String dataType;
        String dataTag;
        String areaTags;
        long orgId;
        /** Login name of the report's manager. */
        String manager;
        String businessDate;
        String createdTime;
        int participants;
        int rank;
        String title;
        String content;
        /** Who read it and when (login name, upper case → "yyyy-MM-dd HH:mm"). */
        Map<String, String> reads = new LinkedHashMap<>();
    }

    private final BackEnd backEnd;
    private final String pagePath;
    private final JsonArray menu;
    private final List<Report> reports;

    DailyReports(BackEnd backEnd, JsonObject data) {
        this.backEnd = backEnd;
        pagePath = data.get("pagePath").getAsString();
        menu = data.getAsJsonArray("menu");
        List<Report> list = GSON.fromJson(data.get("reports"), new TypeToken<List<Report>>() {}.getType());
        reports = list == null ? new ArrayList<>() : list;
        for (Report report : reports) {
            Map<String, String> reads = new LinkedHashMap<>();
            report.reads.forEach((name, time) -> reads.put(name.toUpperCase(Locale.ROOT), time));
            report.reads = reads;
        }
    }

    private void log(String line) {
        backEnd.server().log("backend", line);
    }

    /** Paths under captain/app/ this part answers. */
    boolean handles(String name) {
        switch (name) {
            case "daily/menu":
            case "daily/user":
            case "daily/my/pageList":
            case "daily/manage/pageList":
                return true;
            default:
                return false;
        }
    }

    void handle(Call call, String name, BackEnd.Session session) throws IOException {
        switch (name) {
            case "daily/menu":
                if (expect(call, "GET")) menu(call);
                break;
            case "daily/user":
                if (expect(call, "GET")) user(call, session);
                break;
            case "daily/my/pageList":
                if (expect(call, "POST")) myList(call, session);
                break;
            default:
                if (expect(call, "POST")) manageList(call, session);
                break;
        }
    }

    private static boolean expect(Call call, String method) throws IOException {
        if (call.method.equals(method)) return true;
        call.sendJson(405, BackEnd.failure("请求方法应为 " + method));
        return false;
    }

    private void menu(Call call) throws IOException {
        JsonObject vo = new JsonObject();
        vo.add("dataList", menu.deepCopy());
        call.sendJson(200, BackEnd.ok(vo));
    }

    private JsonArray orgTree(long parentId) {
        JsonArray children = new JsonArray();
        for (BackEnd.Org org : backEnd.orgs()) {
            if (org.parentId == null || org.parentId != parentId) continue;
            JsonObject json = new JsonObject();
            json.addProperty("orgId", org.id);
            json.addProperty("orgName", org.name);
            if (org.type != null) json.addProperty("orgType", org.type);
            json.add("children", orgTree(org.id));
            children.add(json);
        }
        return children;
    }

    /** The staff of the user's org and the orgs below it, and those junior orgs as a tree. */
    private void user(Call call, BackEnd.Session session) throws IOException {
        Set<Long> orgIds = backEnd.subtree(session.acting.orgId);
        JsonArray staff = new JsonArray();
        for (BackEnd.User user : backEnd.users()) {
            if (user == session.acting || !orgIds.contains(user.orgId)) continue;
            JsonObject json = new JsonObject();
            json.addProperty("emplId", user.loginName);
            json.addProperty("name", user.userName);
            staff.add(json);
        }
        JsonObject vo = new JsonObject();
        vo.add("areaStaffs", staff);
        vo.add("juniorOrgList", orgTree(session.acting.orgId));
        call.sendJson(200, BackEnd.ok(vo));
    }

    private boolean isRead(Report report, BackEnd.User user) {
        return report.reads.containsKey(user.loginName.toUpperCase(Locale.ROOT));
    }

    private boolean managerReadToday(Report report) {
        String time = report.reads.get(report.manager.toUpperCase(Locale.ROOT));
        return time != null && backEnd.localTime(time).toLocalDate().equals(backEnd.localTime(backEnd.now()).toLocalDate());
    }

    private JsonObject reportJson(Report report, BackEnd.User viewer, boolean managed) {
        JsonObject json = new JsonObject();
        json.addProperty("id", report.id);
        if (report.areaTags != null) json.addProperty("areaTags", report.areaTags);
        json.addProperty("businessDate", backEnd.millis(report.businessDate));
        json.addProperty("createdTime", backEnd.millis(report.createdTime));
        if (report.dataTag != null) json.addProperty("dataTag", report.dataTag);
        json.addProperty("dataType", report.dataType);
        json.addProperty("h5Url", pagePath);
        BackEnd.User manager = backEnd.user(report.manager);
        json.addProperty("manager", manager == null ? report.manager : manager.userName);
        json.addProperty("managerCode", report.manager);
        json.addProperty("readUsers", report.reads.size());
        if (managed) {
            json.addProperty("managerReadToday", managerReadToday(report));
            json.addProperty("participants", report.participants);
            json.addProperty("rank", report.rank);
        } else {
            json.addProperty("hasRead", isRead(report, viewer));
        }
        return json;
    }

    /** MyDailyBaseResp: one page, the total, unread count and per-tag read/unread counts for the viewer. */
    private JsonObject listJson(List<Report> all, int pageNumber, int pageSize, BackEnd.User viewer, boolean managed) {
        all.sort(Comparator.comparing((Report r) -> backEnd.millis(r.businessDate)).thenComparing(r -> r.id).reversed());
        JsonArray page = new JsonArray();
        for (Report report : BackEnd.page(all, pageNumber, pageSize)) page.add(reportJson(report, viewer, managed));
        long unread = 0;
        Map<String, long[]> byTag = new LinkedHashMap<>();
        for (Report report : all) {
            boolean read = isRead(report, viewer);
            if (!read) unread++;
            long[] counts = byTag.computeIfAbsent(report.dataTag == null ? report.dataType : report.dataTag, tag -> new long[2]);
            counts[read ? 0 : 1]++;
        }
        JsonObject readInfo = new JsonObject();
        byTag.forEach((tag, counts) -> {
            JsonObject entry = new JsonObject();
            entry.addProperty("readNumber", counts[0]);
            entry.addProperty("unreadNumber", counts[1]);
            readInfo.add(tag, entry);
        });
        JsonObject vo = new JsonObject();
        vo.addProperty("count", all.size());
        vo.add("dataList", page);
        vo.add("readInfo", readInfo);
        vo.addProperty("unreadNumbers", unread);
        return vo;
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int number(JsonObject body, String key, int fallback) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsInt();
    }

    /** MyDailyReq {pageNumber, pageSize, dataType}: the reports the user is the manager of. */
    private void myList(Call call, BackEnd.Session session) throws IOException {
        JsonObject body = call.json();
        if (body == null) {
            call.sendJson(200, BackEnd.failure("请求内容不是JSON"));
            return;
        }
        String dataType = string(body, "dataType");
        List<Report> mine = new ArrayList<>();
        for (Report report : reports) {
            if (!report.manager.equalsIgnoreCase(session.acting.loginName)) continue;
            if (dataType != null && !dataType.equals(report.dataType)) continue;
            mine.add(report);
        }
        call.sendJson(200, BackEnd.ok(listJson(mine, Math.max(1, number(body, "pageNumber", 1)),
                Math.max(1, number(body, "pageSize", 10)), session.acting, false)));
    }

    /**
     * ManageDailyReq {companyId, content, pageNumber, pageSize, managerReadToday, dataType, dataTags}:
     * reports of other managers in the company (default: the user's org) and the orgs below it.
     */
    private void manageList(Call call, BackEnd.Session session) throws IOException {
        JsonObject body = call.json();
        if (body == null) {
            call.sendJson(200, BackEnd.failure("请求内容不是JSON"));
            return;
        }
        Set<Long> allowed = backEnd.subtree(session.acting.orgId);
        long companyId = body.has("companyId") && !body.get("companyId").isJsonNull()
                ? body.get("companyId").getAsLong() : session.acting.orgId;
        if (!allowed.contains(companyId)) {
            call.sendJson(200, BackEnd.failure("无权查看该组织的日报"));
            return;
        }
        Set<Long> orgIds = backEnd.subtree(companyId);
        String content = string(body, "content");
        String dataType = string(body, "dataType");
        Boolean readToday = body.has("managerReadToday") && !body.get("managerReadToday").isJsonNull()
                ? body.get("managerReadToday").getAsBoolean() : null;
        List<String> tags = new ArrayList<>();
        if (body.has("dataTags") && body.get("dataTags").isJsonArray()) {
            body.getAsJsonArray("dataTags").forEach(tag -> tags.add(tag.getAsString()));
        }
        List<Report> found = new ArrayList<>();
        for (Report report : reports) {
            if (!orgIds.contains(report.orgId) || report.manager.equalsIgnoreCase(session.acting.loginName)) continue;
            if (dataType != null && !dataType.equals(report.dataType)) continue;
            if (!tags.isEmpty() && !tags.contains(report.dataTag)) continue;
            if (readToday != null && readToday != managerReadToday(report)) continue;
            if (content != null && !content.trim().isEmpty()) {
                BackEnd.User manager = backEnd.user(report.manager);
                String text = content.trim().toLowerCase(Locale.ROOT);
                boolean hit = report.manager.toLowerCase(Locale.ROOT).contains(text)
                        || (manager != null && manager.userName.toLowerCase(Locale.ROOT).contains(text))
                        || (report.areaTags != null && report.areaTags.toLowerCase(Locale.ROOT).contains(text));
                if (!hit) continue;
            }
            found.add(report);
        }
        log("managed daily reports for " + session.acting.loginName + " in org " + companyId + " (dataType " + dataType
                + ", tags " + tags + ", managerReadToday " + readToday + ", content " + content + "): " + found.size());
        call.sendJson(200, BackEnd.ok(listJson(found, Math.max(1, number(body, "pageNumber", 1)),
                Math.max(1, number(body, "pageSize", 10)), session.acting, true)));
    }

    // ---- the report page ----

    boolean servesPage(Call call) {
        return call.path.equals(pagePath) && call.method.equals("GET");
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void sendPage(Call call, int status, String title, String body) throws IOException {
        call.sendText(status, "text/html;charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + html(title) + "</title></head><body>"
                + body + "</body></html>");
    }

    void page(Call call) throws IOException {
        BackEnd.Session session = backEnd.sessionOfToken(call.query.get("token"));
        if (session == null) {
            sendPage(call, 401, "登录失效", "<p>登录失效，请重新登录</p>");
            return;
        }
        Report report = null;
        try {
            long id = (long) Double.parseDouble(String.valueOf(call.query.get("dailyReportId")));
            for (Report candidate : reports) {
                if (candidate.id == id) report = candidate;
            }
        } catch (NumberFormatException ignored) {
            // no such report
        }
        BackEnd.User user = session.acting;
        if (report == null || !(report.manager.equalsIgnoreCase(user.loginName)
                || backEnd.subtree(user.orgId).contains(report.orgId))) {
            sendPage(call, 404, "日报不存在", "<p>日报不存在或无权查看</p>");
            return;
        }
        report.reads.put(user.loginName.toUpperCase(Locale.ROOT), backEnd.now());
        BackEnd.User manager = backEnd.user(report.manager);
        log(user.loginName + " read daily report " + report.id + " (" + report.reads.size() + " readers)");
        sendPage(call, 200, report.title, "<h3>" + html(report.title) + "</h3>"
                + "<p>日期：" + backEnd.localTime(report.businessDate).toLocalDate() + "　负责人："
                + html(manager == null ? report.manager : manager.userName) + "　排名：" + report.rank
                + "　参与人数：" + report.participants + "</p><p>" + html(report.content) + "</p>"
                + "<p>阅读人数：" + report.reads.size() + "</p>");
    }
}
