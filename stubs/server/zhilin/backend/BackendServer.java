/*
 * Stand-in for the app's backend and its campus CAS server, which cannot be had here: a small working
 * server on the JDK's own HTTP server, bound to 127.0.0.1. Its state is seeded from backend-data.json
 * beside it; every answer is computed from that state and the request.
 *
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=zhilin.backend.BackendServer -Dexec.args=8480
 */
package zhilin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class BackendServer {

    private static final Gson GSON = new Gson();
    private final HttpServer mServer;
    private JsonObject mData;
    private final Map<String, JsonObject> mTickets = new HashMap<>();
    private final Map<String, JsonObject> mTokens = new HashMap<>();
    private final Map<String, List<String>> mRecentPlugins = new HashMap<>();
    private final AtomicInteger mNextId = new AtomicInteger(1000);

    public BackendServer(int port) throws IOException {
        reset();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8480);
        System.out.println("Backend stand-in on " + server.baseUrl());
    }

    /** The address the app's setting points at, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** Goes back to the state of the data file: no login, no ticket, the seeded records. */
    public synchronized void reset() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("backend-data.json")) {
            mData = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        for (JsonElement session : mData.getAsJsonArray("sessions")) {
            session.getAsJsonObject().addProperty("sess_id", "S" + mNextId.incrementAndGet());
        }
        mTickets.clear();
        mTokens.clear();
        mRecentPlugins.clear();
    }

    /** Publishes a new Android version record, as the server's administrators do. */
    public void publishAndroidVersion(int versionCode, String versionName, boolean forced) {
        JsonObject android = mData.getAsJsonObject("android");
        android.addProperty("versionCode", versionCode);
        android.addProperty("versionName", versionName);
        android.addProperty("isForced", forced);
        android.addProperty("file", "zhilin-" + versionName + ".apk");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            Map<String, String> query = parse(uri.getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                query.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String path = uri.getPath();
            switch (path) {
                case "/cas/login":
                    casLogin(exchange, query);
                    return;
                case "/cas/serviceValidate":
                    serviceValidate(exchange, query);
                    return;
                case "/common/actionSdCasLogin":
                    actionSdCasLogin(exchange, query);
                    return;
                case "/common/appLoginOut":
                    json(exchange, logout(exchange.getRequestHeaders().getFirst("Cookie")));
                    return;
                default:
                    if (path.equals("/common/get_file")) {
                        image(exchange, query.getOrDefault("file_rcn", ""));
                        return;
                    }
                    if (path.startsWith("/download/")) {
                        download(exchange, path.substring("/download/".length()));
                        return;
                    }
                    JsonObject user = mTokens.get(query.get("token"));
                    if (user == null) {
                        json(exchange, envelope(10010, "登录已失效，请重新登录", null));
                        return;
                    }
                    json(exchange, api(exchange, path, query, user));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject api(HttpExchange exchange, String path, Map<String, String> query, JsonObject user) {
        String account = user.get("account").getAsString();
        switch (path) {
            case "/site/ai/sdappcomposeList":
                return ok(assistants(account, query.getOrDefault("classid", ""), query.getOrDefault("name", "")));
            case "/site/voom/session_list":
                return ok(sessionPage(account, intOf(query.get("page"), 1), intOf(query.get("pageSize"), 10)));
            case "/site/ai/class_list":
                return ok(mData.getAsJsonArray("assistantTypes"));
            case "/site/ai/default_compose":
                for (JsonElement assistant : mData.getAsJsonArray("assistants")) {
                    if ("1".equals(assistant.getAsJsonObject().get("is_default_app").getAsString())) {
                        return ok(assistant);
                    }
                }
                return envelope(404, "没有默认助手", null);
            case "/site/ai/getdaylist":
                return ok(schedule(query.getOrDefault("employNumber", "")));
            case "/site/voom/get_new_session_id":
                return newSession(account, query.getOrDefault("compose_id", ""));
            case "/common/ai/isupdateversion":
                JsonObject android = mData.getAsJsonObject("android").deepCopy();
                android.addProperty("download", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/download/" + android.remove("file").getAsString());
                return ok(android);
            case "/site/voom/session_delete":
                return deleteSessions(account, query.getOrDefault("session_id", ""));
            case "/site/voom/session_delete_all":
                return deleteSessions(account, null);
            case "/site/ai/sdappplugintype":
                return ok(pluginTypes());
            case "/site/api_plugin/lists":
                JsonArray plugins = plugins(account, query.getOrDefault("label_type", ""), query.getOrDefault("name", ""));
                for (JsonElement plugin : plugins) {
                    JsonObject item = plugin.getAsJsonObject();
                    item.addProperty("logo", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/common/get_file?file_rcn=" + item.get("logo").getAsString());
                }
                return ok(plugins);
            case "/site/voom/get_new_plugin_session_id":
                return openPlugin(account, query.getOrDefault("plugin_id", ""));
            default:
                return envelope(404, "接口不存在: " + path, null);
        }
    }

    // CAS: a login form, a redirect to the service with a fresh ticket, and CAS 2.0 ticket validation.

    private void casLogin(HttpExchange exchange, Map<String, String> query) throws IOException {
        String service = query.getOrDefault("service", "");
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonObject user = account(query.get("username"));
            if (user != null && user.get("password").getAsString().equals(query.get("password"))) {
                // A service ticket is issued here, but no ticket-granting cookie is set. Every
                // visit to the form therefore asks for the password again. A CAS server sets that
                // cookie on a successful login, so that later logins for other services pass
                // without the form.
                String ticket = "ST-" + UUID.randomUUID();
                mTickets.put(ticket, user);
                // With no service parameter, this still redirects, to a Location of just
                // "?ticket=ST-…". A CAS server instead shows its own login-success page when no
                // service is given.
                exchange.getResponseHeaders().add("Location", service + (service.contains("?") ? "&" : "?") + "ticket=" + ticket);
                send(exchange, 302, "text/plain", new byte[0]);
                return;
            }
            html(exchange, loginForm(service, "用户名或密码错误"));
            return;
        }
        html(exchange, loginForm(service, ""));
    }

    private static String loginForm(String service, String error) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>统一身份认证</title></head><body>"
                + "<form method=\"post\" action=\"/cas/login\">"
                + (error.isEmpty() ? "" : "<p class=\"error\">" + error + "</p>")
                + "<input type=\"hidden\" name=\"service\" value=\"" + service.replace("\"", "&quot;") + "\">"
                + "<input name=\"username\" placeholder=\"账号\"><input name=\"password\" type=\"password\" placeholder=\"密码\">"
                + "<button type=\"submit\">登录</button></form></body></html>";
    }

    private void serviceValidate(HttpExchange exchange, Map<String, String> query) throws IOException {
        // The ticket is looked up on its own and the service parameter is never read, so a ticket
        // validates for any service or for none. CAS 2.0 requires service on this request. It
        // answers INVALID_REQUEST when service is missing and INVALID_SERVICE when it differs from
        // the service the ticket was issued for. Here a ticket also stays valid until it is used
        // or reset() runs, whereas the CAS protocol recommends that service tickets expire after a
        // short time.
        JsonObject user = mTickets.remove(query.getOrDefault("ticket", ""));
        StringBuilder xml = new StringBuilder("<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">");
        if (user == null) {
            xml.append("<cas:authenticationFailure code=\"INVALID_TICKET\">票据无效</cas:authenticationFailure>");
        } else {
            xml.append("<cas:authenticationSuccess><cas:user>").append(user.get("account").getAsString())
                    .append("</cas:user><cas:attributes>");
            for (String key : new String[]{"uid", "user_name", "user_number", "user_email", "identity_type", "type_name",
                    "user_avatar", "user_avatar_rcn", "employeeNumber", "login_free_secret"}) {
                xml.append("<cas:").append(key).append('>').append(user.get(key).getAsString()).append("</cas:").append(key).append('>');
            }
            xml.append("<cas:token>").append(issueToken(user)).append("</cas:token><cas:expire>")
                    .append(mData.get("expire").getAsLong()).append("</cas:expire></cas:attributes></cas:authenticationSuccess>");
        }
        send(exchange, 200, "text/xml;charset=utf-8", xml.append("</cas:serviceResponse>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void actionSdCasLogin(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonObject user = mTickets.remove(query.getOrDefault("ticket", ""));
        if (user == null) {
            json(exchange, envelope(400, "票据无效或已过期", null));
            return;
        }
        String token = issueToken(user);
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("identity");
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("user_info", info);
        data.addProperty("xftoken", user.get("xftoken").getAsString());
        data.addProperty("encryptCode", user.get("encryptCode").getAsString());
        data.addProperty("expire", mData.get("expire").getAsLong());
        data.addProperty("uid", user.get("uid").getAsInt());
        exchange.getResponseHeaders().add("Set-Cookie", "ZHILIN_SESSION=" + token + "; Path=/; HttpOnly");
        json(exchange, ok(data));
    }

    /** Ends the session that the login's cookie names, if any. */
    private JsonObject logout(String cookies) {
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("ZHILIN_SESSION") && mTokens.remove(pair[1]) != null) {
                    return envelope(0, "已退出登录", null);
                }
            }
        }
        return envelope(0, "未登录", null);
    }

    private String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, user);
        return token;
    }

    // The assistant, session, schedule and plugin state.

    private JsonArray assistants(String account, String classId, String name) {
        List<String> recent = new ArrayList<>();
        for (JsonObject session : sessionsOf(account)) {
            recent.add(session.get("compose_id").getAsString());
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : mData.getAsJsonArray("assistants")) {
            JsonObject assistant = element.getAsJsonObject();
            boolean inClass = classId.isEmpty() || ("-1".equals(classId) ? recent.contains(assistant.get("id").getAsString())
                    : classId.equals(assistant.get("classid").getAsString()));
            if (inClass && assistant.get("name").getAsString().contains(name)) {
                result.add(assistant);
            }
        }
        return result;
    }

    private JsonObject assistant(String id) {
        for (JsonElement assistant : mData.getAsJsonArray("assistants")) {
            if (assistant.getAsJsonObject().get("id").getAsString().equals(id)) {
                return assistant.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> sessionsOf(String account) {
        List<JsonObject> sessions = new ArrayList<>();
        for (JsonElement session : mData.getAsJsonArray("sessions")) {
            if (session.getAsJsonObject().get("account").getAsString().equals(account)) {
                sessions.add(session.getAsJsonObject());
            }
        }
        sessions.sort((a, b) -> b.get("update_time").getAsString().compareTo(a.get("update_time").getAsString()));
        return sessions;
    }

    private JsonObject sessionPage(String account, int page, int pageSize) {
        List<JsonObject> sessions = sessionsOf(account);
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(sessions.size(), page * pageSize); i++) {
            JsonObject session = sessions.get(i).deepCopy();
            session.remove("account");
            session.addProperty("id", session.get("sess_id").getAsString());
            session.add("ai_compose", assistant(session.get("compose_id").getAsString()));
            list.add(session);
        }
        JsonObject inner = new JsonObject();
        inner.addProperty("code", 0);
        inner.addProperty("total", sessions.size());
        inner.add("list", list);
        return inner;
    }

    private JsonObject newSession(String account, String composeId) {
        if (assistant(composeId) == null) {
            return envelope(404, "助手不存在", null);
        }
        JsonObject session = new JsonObject();
        session.addProperty("account", account);
        session.addProperty("compose_id", composeId);
        session.addProperty("sess_id", "S" + mNextId.incrementAndGet());
        session.addProperty("last_content", "");
        session.addProperty("update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mData.getAsJsonArray("sessions").add(session);
        JsonObject data = new JsonObject();
        data.addProperty("session_id", session.get("sess_id").getAsString());
        return ok(data);
    }

    /** Deletes the user's session with the id, or all the user's sessions when the id is null. */
    private JsonObject deleteSessions(String account, String sessionId) {
        JsonArray sessions = mData.getAsJsonArray("sessions");
        int removed = 0;
        for (int i = sessions.size() - 1; i >= 0; i--) {
            JsonObject session = sessions.get(i).getAsJsonObject();
            if (session.get("account").getAsString().equals(account)
                    && (sessionId == null || session.get("sess_id").getAsString().equals(sessionId))) {
                sessions.remove(i);
                removed++;
            }
        }
        return removed == 0 && sessionId != null ? envelope(404, "会话不存在", null) : envelope(0, "删除成功", null);
    }

    private JsonObject schedule(String employeeNumber) {
        JsonObject days = new JsonObject();
        for (JsonElement element : mData.getAsJsonArray("schedule")) {
            JsonObject item = element.getAsJsonObject();
            if (!item.get("employeeNumber").getAsString().equals(employeeNumber)) {
                continue;
            }
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"id", "title", "start", "end", "calendar_name"}) {
                entry.add(key, item.get(key));
            }
            for (String key : new String[]{"color", "priority", "type", "calendar_id", "url", "repeat_type", "repeat_year",
                    "repeat_type_end", "repeat_time_end", "repeat_account"}) {
                entry.addProperty(key, "");
            }
            entry.add("allday", item.get("allday"));
            entry.add("is_remind", item.get("is_remind"));
            entry.addProperty("isAgin", 0);
            for (String key : new String[]{"remind_time", "repeat_week", "repeat_Day"}) {
                entry.add(key, new JsonArray());
            }
            String day = item.get("start").getAsString().substring(0, 10);
            if (!days.has(day)) {
                days.add(day, new JsonArray());
            }
            days.getAsJsonArray(day).add(entry);
        }
        return days;
    }

    private JsonArray pluginTypes() {
        Map<String, Boolean> labels = new LinkedHashMap<>();
        labels.put("最近使用", true);
        for (JsonElement plugin : mData.getAsJsonArray("plugins")) {
            labels.put(plugin.getAsJsonObject().get("label_type").getAsString(), true);
        }
        JsonArray types = new JsonArray();
        for (String label : labels.keySet()) {
            JsonObject type = new JsonObject();
            type.addProperty("label_type", label);
            types.add(type);
        }
        return types;
    }

    /** Plugins of the label, "-1" meaning those the user opened most recently first, filtered by name. */
    private JsonArray plugins(String account, String label, String name) {
        List<String> recent = mRecentPlugins.getOrDefault(account, new ArrayList<>());
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonElement element : mData.getAsJsonArray("plugins")) {
            JsonObject plugin = element.getAsJsonObject();
            boolean inLabel = label.isEmpty() || ("-1".equals(label) ? recent.contains(plugin.get("id").getAsString())
                    : label.equals(plugin.get("label_type").getAsString()));
            if (inLabel && plugin.get("name").getAsString().contains(name)) {
                chosen.add(plugin.deepCopy());
            }
        }
        if ("-1".equals(label)) {
            chosen.sort((a, b) -> recent.indexOf(a.get("id").getAsString()) - recent.indexOf(b.get("id").getAsString()));
        }
        JsonArray result = new JsonArray();
        chosen.forEach(result::add);
        return result;
    }

    private JsonObject openPlugin(String account, String pluginId) {
        for (JsonElement plugin : mData.getAsJsonArray("plugins")) {
            if (plugin.getAsJsonObject().get("id").getAsString().equals(pluginId)) {
                List<String> recent = mRecentPlugins.computeIfAbsent(account, key -> new ArrayList<>());
                recent.remove(pluginId);
                recent.add(0, pluginId);
                JsonObject data = new JsonObject();
                data.addProperty("session_id", "P" + mNextId.incrementAndGet());
                return ok(data);
            }
        }
        return envelope(404, "插件不存在", null);
    }

    /** A file of the store as an image: a square in a colour of its own. */
    private void image(HttpExchange exchange, String rcn) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(rcn.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 48, 48);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private void download(HttpExchange exchange, String name) throws IOException {
        byte[] body = new byte[64 * 1024];
        byte[] seed = name.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < body.length; i++) {
            body[i] = seed.length == 0 ? 0 : seed[i % seed.length];
        }
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + name + "\"");
        send(exchange, 200, type != null ? type : "application/octet-stream", body);
    }

    private JsonObject account(String name) {
        for (JsonElement account : mData.getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("account").getAsString().equals(name)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    // The {"code", "msg", "data"} envelope and the plumbing.

    private static JsonObject ok(JsonElement data) {
        return envelope(0, "ok", data);
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", message);
        if (data != null) {
            body.add("data", data);
        }
        return body;
    }

    private static int intOf(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            map.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    private static void json(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, "application/json;charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "text/html;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
