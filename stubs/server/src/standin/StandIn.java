// Stand-in of the app's backend, for local runs and tests (not the real server). One HTTPS listener serves the
// three hosts the app calls: appsapi.vendor.example/api/ (main API), api.vendor.example/api/ (WebApi enquiry
// calls) and api.service.example/api/ (the password screen's server time stamp). Every JSON reply uses the app's
// envelope {hasErrors, errors, message, response}; a refused call is HTTP 200 with hasErrors=true, as the app
// expects. Each area registers its paths (exactly as ApiInterface spells them) in its own file: LoginApi, HomeApi,
// AttendanceApi, CommonApi (calls several areas share).
// Test hooks: GET /standin/outbox?mobile=...&purpose=... lists the codes "sent" by SMS; GET /standin/unavailable?path=...
// makes the next call to that API path (as after /api/) answer 503, as a server down for maintenance; POST /standin/settings
// changes settings; files live under /files/. Requests to <account>.blob.core.windows.net are Azure blob storage (PUT stores,
// GET serves), kept with the files.
//
// Start: java -cp <classes>:gson-2.8.9.jar -Dstandin.keystore=standin.p12 -Dstandin.storepass=... \
//        -Dstandin.seed=stubs/server/seed.json [-Dstandin.port=443 | port as first argument] standin.StandIn
// Without -Dstandin.keystore it serves plain HTTP. From tests: StandIn.start(port, keystore, pass, seed) / stop().
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {

    enum Host { MAIN, WEB, SERVICE }

    interface Handler { Object handle(Call c) throws Exception; }

    /** A refused call: answered 200 with hasErrors=true and this text in errors (the app shows it as a toast). */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Fail(String message) { super(message); }
    }

    /** A reply other than the JSON envelope: plain text, or a stored file. */
    static final class Reply {
        final int status; final String type; final byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        static Reply text(String s) { return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }
    }

    private static final class Route {
        final Host host; final String method; final String[] parts; final Handler handler; final JsonElement onError;
        Route(Host host, String method, String path, Handler handler, JsonElement onError) {
            this.host = host; this.method = method; this.parts = path.split("/"); this.handler = handler; this.onError = onError;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    final Store store;
    private final HttpServer server;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();
    /** API paths whose next call answers 503 (test hook /standin/unavailable). */
    private final List<String> unavailable = new ArrayList<>();

    private StandIn(Store store, HttpServer server) {
        this.store = store;
        this.server = server;
        LoginApi.register(this);
        HomeApi.register(this);
        AttendanceApi.register(this);
        CommonApi.register(this);
        ReportsApi.register(this);
        ExpensesApi.register(this);
        ComplaintsApi.register(this);
        LeaveApi.register(this);
        PartiesApi.register(this);
        CrmApi.register(this);
        ProfileApi.register(this);
        server.createContext("/", this::serve);
        pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
    }

    void post(Host host, String path, Handler handler) { routes.add(new Route(host, "POST", path, handler, JsonNull.INSTANCE)); }

    /** For the calls the app reads as a raw JSON string: on failure "response" must still be this object. */
    void post(Host host, String path, JsonElement onError, Handler handler) { routes.add(new Route(host, "POST", path, handler, onError)); }

    void get(Host host, String path, Handler handler) { routes.add(new Route(host, "GET", path, handler, JsonNull.INSTANCE)); }

    /** Starts listening on 127.0.0.1:port; HTTPS with the keystore's key, or plain HTTP when keystore is empty. */
    public static StandIn start(int port, String keystore, String storepass, String seed) throws Exception {
        Store store = Store.load(Paths.get(seed));
        InetSocketAddress at = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        HttpServer server;
        if (keystore != null && !keystore.isEmpty()) {
            char[] pass = storepass == null ? new char[0] : storepass.toCharArray();
            KeyStore ks = KeyStore.getInstance(new File(keystore), pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(at, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            server = https;
        } else {
            server = HttpServer.create(at, 0);
        }
        StandIn standIn = new StandIn(store, server);
        server.start();
        System.out.println("[standin] listening on " + (server instanceof HttpsServer ? "https" : "http (no keystore given)")
                + "://127.0.0.1:" + port + " seed=" + seed);
        return standIn;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "443"));
        start(port, System.getProperty("standin.keystore", ""), System.getProperty("standin.storepass", ""),
                System.getProperty("standin.seed", "stubs/server/seed.json"));
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) {
        Reply reply;
        String note = "";
        try {
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) { raw = in.readAllBytes(); }
            String path = ex.getRequestURI().getRawPath();
            Call call = new Call(store, ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), raw);
            synchronized (store) {
                reply = dispatch(ex, call);
            }
            if (reply.type.startsWith("application/json") && reply.body.length < 4000) {
                note = new String(reply.body, StandardCharsets.UTF_8);
                note = note.contains("\"hasErrors\":true") ? " " + note : "";
            }
        } catch (Throwable t) {
            t.printStackTrace();
            reply = json(500, envelope(true, "Server error: " + t, "", JsonNull.INSTANCE));
        }
        System.out.println("[standin] " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getRawPath()
                + " -> " + reply.status + note);
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(reply.body); }
        } catch (Exception e) {
            System.out.println("[standin] reply not sent: " + e);
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(HttpExchange ex, Call call) throws Exception {
        String path = call.path;
        String hostName = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
        if (hostName.endsWith(".blob.core.windows.net")) {
            // Azure blob storage: PUT /<container>/<blob> stores the body (201 Created, as the real service), GET serves it.
            String account = hostName.substring(0, hostName.indexOf('.'));
            Reply r = file(call, "blob/" + account + URLDecoder.decode(path, StandardCharsets.UTF_8));
            return call.method.equals("PUT") ? new Reply(201, "application/octet-stream", new byte[0]) : r;
        }
        if (path.equals("/standin/outbox")) return outbox(call);
        if (path.equals("/standin/settings") && call.method.equals("POST")) return settings(call);
        if (path.startsWith("/files/")) return file(call, URLDecoder.decode(path.substring(7), StandardCharsets.UTF_8));
        if (path.equals("/standin/unavailable")) {
            unavailable.add(call.str("path"));
            return json(200, envelope(false, "", "", JsonNull.INSTANCE));
        }
        if (!path.startsWith("/api/")) return json(404, envelope(true, "Not found: " + path, "", JsonNull.INSTANCE));
        if (unavailable.remove(path.substring(5))) return json(503, envelope(true, "Service unavailable", "", JsonNull.INSTANCE));
        String[] parts = path.substring(5).split("/");
        Host host = host(ex.getRequestHeaders().getFirst("Host"));
        boolean pathKnown = false;
        for (Route route : routes) {
            if (host != null && route.host != host) continue;
            Map<String, String> params = match(route.parts, parts);
            if (params == null) continue;
            pathKnown = true;
            if (!route.method.equals(call.method)) continue;
            call.params.putAll(params);
            try {
                Object out = route.handler.handle(call);
                if (out instanceof Reply) return (Reply) out;
                return json(200, envelope(false, "", call.message, toJson(out)));
            } catch (Fail f) {
                return json(200, envelope(true, f.getMessage(), "", route.onError.deepCopy()));
            }
        }
        return json(pathKnown ? 405 : 404, envelope(true, (pathKnown ? "Method not allowed: " : "Not served by the stand-in: ") + path, "", JsonNull.INSTANCE));
    }

    /** Which of the app's hosts a Host header names; null (any host) for localhost and plain addresses. */
    private static Host host(String header) {
        String h = header == null ? "" : header.replaceAll(":\\d+$", "").toLowerCase();
        switch (h) {
            case "appsapi.vendor.example": return Host.MAIN;
            case "api.vendor.example": return Host.WEB;
            case "api.service.example": return Host.SERVICE;
            default: return null;
        }
    }

    /** Exact, case-sensitive match; "{name}" segments capture. */
    private static Map<String, String> match(String[] pattern, String[] parts) {
        if (pattern.length != parts.length) return null;
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i], v = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
            if (p.startsWith("{") && p.endsWith("}")) params.put(p.substring(1, p.length() - 1), v);
            else if (!p.equals(v)) return null;
        }
        return params;
    }

    static JsonObject envelope(boolean hasErrors, String errors, String message, JsonElement response) {
        JsonObject o = new JsonObject();
        o.addProperty("hasErrors", hasErrors);
        o.addProperty("errors", errors);
        o.addProperty("message", message);
        o.add("response", response);
        return o;
    }

    static JsonElement toJson(Object out) {
        if (out == null) return JsonNull.INSTANCE;
        if (out instanceof JsonElement) return (JsonElement) out;
        if (out instanceof String) return new JsonPrimitive((String) out);
        return GSON.toJsonTree(out);
    }

    static Reply json(int status, JsonObject o) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** Test hook: the codes "sent" so far, newest last, filtered by mobile number and purpose when given. */
    private Reply outbox(Call c) {
        String mobile = Store.digits(c.str("mobile")), purpose = c.str("purpose");
        JsonArray list = new JsonArray();
        for (JsonObject m : store.outbox) {
            if (!mobile.isEmpty() && !Store.digits(Store.s(m, "mobile")).equals(mobile)) continue;
            if (!purpose.isEmpty() && !Store.s(m, "purpose").equals(purpose)) continue;
            list.add(m);
        }
        return json(200, envelope(false, "", "", list));
    }

    /** Test hook: POST /standin/settings {key: value, ...} changes settings (e.g. a newly released updateAppVersionCode). */
    private Reply settings(Call c) {
        for (Map.Entry<String, JsonElement> e : c.body.entrySet()) store.settings.add(e.getKey(), e.getValue());
        return json(200, envelope(false, "", "", store.settings.deepCopy()));
    }

    /** Uploaded files: GET serves one; PUT stores the body under that path (the blob-storage stand-in uses it). */
    private Reply file(Call c, String name) {
        if (c.method.equals("PUT")) {
            String type = c.headers.getFirst("Content-Type");
            store.files.put(name, new Store.StoredFile(type == null ? "application/octet-stream" : type, c.raw));
            return json(200, envelope(false, "", "", new JsonPrimitive(fileUrl(store, name))));
        }
        Store.StoredFile f = store.files.get(name);
        if (f == null) return json(404, envelope(true, "No such file: " + name, "", JsonNull.INSTANCE));
        return new Reply(200, f.type, f.bytes);
    }

    static String fileUrl(Store store, String name) {
        return store.setting("filesBaseUrl", "https://appsapi.vendor.example/files/") + name;
    }
}
