// Stand-in of the content server: a small HTTP server on this machine answering every call that
// ag.a24h.api makes, computed from stubs/data/content.json (path: system property "content.data").
// Each login gets its own copy of the user, so profile and PIN changes last for that session only.
// Billing always answers unpaid; no SMS is sent, the answer says where it would go.
package contentserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class ContentServer {
    private static final Gson gson = new Gson();
    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ContentServer(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(Path.of(
                System.getProperty("content.data", "stubs/data/content.json")))).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on port (0 = any free one). */
    public static ContentServer start(int port) {
        try {
            return new ContentServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] a) {
        ContentServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        System.out.println("content server: http://127.0.0.1:" + s.port() + "/");
    }

    private void handle(HttpExchange x) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        int code = 200;
        Object r;
        try {
            r = answer(x.getRequestURI().getPath().substring(1).split("/"), q);
        } catch (RuntimeException e) {
            code = e instanceof Fail ? ((Fail) e).code : 400;
            r = Map.of("error", Map.of("message", String.valueOf(e.getMessage())));
        }
        byte[] b = gson.toJson(r).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    private Object answer(String[] p, Map<String, String> q) {
        long id = p.length > 1 && p[1].matches("\\d+") ? Long.parseLong(p[1]) : 0;
        switch (p[0]) {
            case "auth": return login("guest".equals(p[1]) || "guest".equals(q.get("type")), q);
            case "search": return search(q.getOrDefault("q", "").toLowerCase());
            case "programs": return p.length > 1 ? find(list("programs"), id) : list("programs");
            case "videos":
                if (p.length == 1) return list("videos");
                JsonObject v = find(list("videos"), id);
                JsonArray eps = v.getAsJsonArray("episodes");
                long ep = Long.parseLong(q.getOrDefault("episode", "0"));
                return p.length == 2 ? v : stream(priced(v), find(eps, ep > 0 ? ep : id(eps.get(0))));
            case "vitrina": return vitrina(Long.parseLong(q.get("stream")));
            case "ping": return Map.of("online", true);
        }
        JsonObject u = sessions.get(q.getOrDefault("token", ""));
        if (u == null) throw new Fail(401, "Not logged in");
        switch (p[0]) {
            case "users": return user(u, p, q);
            case "device": return q;
            case "billing": throw new Fail(402, "Not paid");
            case "channels":
                if (p.length == 1) return channels(u);
                JsonObject ch = find(channels(u), id);
                if ("schedule".equals(p[2])) return schedule(ch, Long.parseLong(q.getOrDefault("time", "0")));
                return stream(priced(ch) && !u.getAsJsonArray("paid").contains(ch.get("id")), ch);
        }
        throw new Fail(404, "Unknown call " + String.join("/", p));
    }

    private Object login(boolean guest, Map<String, String> q) {
        JsonObject u = guest ? data.getAsJsonObject("guest") : null;
        for (JsonElement e : list("users"))
            if (!guest && str(e, "login").equals(q.get("login")) && str(e, "password").equals(q.get("password")))
                u = e.getAsJsonObject();
        if (u == null) throw new Fail(403, "Wrong login or password");
        String token = UUID.randomUUID().toString();
        sessions.put(token, u = u.deepCopy());
        return Map.of("token", token, "status", u.get("status"), "user", view(u));
    }

    private Object user(JsonObject u, String[] p, Map<String, String> q) {
        if (p.length == 2 || "check".equals(p[2])) return view(u);
        if ("parental_code".equals(p[2])) {
            if ("set".equals(p[3])) {
                u.addProperty("parental_code", q.get("code"));
                return view(u);
            }
            if (str(u, "phone").isEmpty()) throw new Fail(400, "No phone number to send the code to");
            return Map.of("result", "SMS with the code would be sent to " + str(u, "phone"));
        }
        JsonArray profiles = u.getAsJsonArray("profiles");
        if (p.length == 3) {
            JsonArray r = new JsonArray();
            for (JsonElement e : profiles) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("locked", o.has("password"));
                o.remove("password");
                r.add(o);
            }
            return r;
        }
        JsonObject pr = find(profiles, Long.parseLong(q.get("id")));
        if (pr.has("password") && !str(pr, "password").equals(q.get("password")))
            throw new Fail(403, "Wrong profile password");
        u.add("profile_id", pr.get("id"));
        return view(u);
    }

    /** The user without password, profiles and payments. */
    private static JsonObject view(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        v.remove("profiles");
        v.remove("paid");
        return v;
    }

    /** Channels of the session's current profile (the default list when it names none). */
    private JsonArray channels(JsonObject u) {
        JsonArray ids = data.getAsJsonArray("default_channels");
        for (JsonElement e : u.getAsJsonArray("profiles"))
            if (e.getAsJsonObject().get("id").equals(u.get("profile_id")) && e.getAsJsonObject().has("channels"))
                ids = e.getAsJsonObject().getAsJsonArray("channels");
        JsonArray r = new JsonArray();
        for (JsonElement i : ids) r.add(find(list("channels"), i.getAsLong()));
        return r;
    }

    private static JsonElement schedule(JsonObject ch, long time) {
        long t = time > 0 ? time : System.currentTimeMillis() / 1000;
        for (JsonElement e : ch.has("schedule") ? ch.getAsJsonArray("schedule") : new JsonArray())
            if (e.getAsJsonObject().get("start").getAsLong() <= t && t < e.getAsJsonObject().get("stop").getAsLong())
                return e;
        return JsonNull.INSTANCE;
    }

    /** Unpaid -> "access"; else "ad" or "ok" with the stream; vitrina is the key of its player config. */
    private static Object stream(boolean unpaid, JsonObject of) {
        boolean ad = of.has("ad") && of.get("ad").getAsBoolean();
        return unpaid ? Map.of("status", "access") : Map.of("status", ad ? "ad" : "ok", "stream",
                Map.of("id", of.get("id"), "url", url(of), "vitrina", str(of, "id"), "ad", ad));
    }

    private static boolean priced(JsonObject o) {
        return o.has("price") && o.get("price").getAsInt() > 0;
    }

    private static String url(JsonObject of) {
        return of.has("stream") ? str(of, "stream") : "http://127.0.0.1/e" + of.get("id") + ".m3u8";
    }

    /** Player config of a channel or an episode (their ids differ). */
    private Object vitrina(long id) {
        JsonArray all = new JsonArray();
        all.addAll(list("channels"));
        for (JsonElement v : list("videos")) all.addAll(v.getAsJsonObject().getAsJsonArray("episodes"));
        JsonObject of = find(all, id), r = new JsonObject();
        r.addProperty("url", url(of));
        r.addProperty("quality", "720p");
        r.addProperty("bitrate", 2499600);
        if (of.has("duration")) r.add("duration", of.get("duration"));
        if (of.has("ad") && of.get("ad").getAsBoolean()) r.add("ad", gson.toJsonTree(Map.of("duration", 10, "skip_after", 3)));
        return r;
    }

    private JsonArray search(String q) {
        JsonArray r = new JsonArray();
        for (String kind : new String[]{"program", "video"})
            for (JsonElement e : list(kind + "s"))
                if (str(e, "name").toLowerCase().contains(q)) r.add(gson.toJsonTree(Map.of(kind, e)));
        return r;
    }

    private JsonArray list(String key) {
        return data.getAsJsonArray(key);
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null ? "" : v.getAsString();
    }

    private static long id(JsonElement e) {
        return e.getAsJsonObject().get("id").getAsLong();
    }

    private static JsonObject find(JsonArray a, long id) {
        for (JsonElement e : a)
            if (id(e) == id) return e.getAsJsonObject();
        throw new Fail(404, "Not found: " + id);
    }
}
