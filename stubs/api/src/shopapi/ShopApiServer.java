// Replacement of the shop's API server for runs and tests: the HTTP server on 127.0.0.1, routing, errors, images and the sign-in stand-in.
package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import javax.imageio.ImageIO;

/**
 * Start with {@link #start()}; {@link #url()} gives "http://127.0.0.1:PORT/". System properties:
 * shopapi.port (default 0 = free port), shopapi.seed (seed file path, default stubs/api/seed.json
 * under the working directory), shopapi.tokenSeconds (lifetime of issued id tokens, default 3600), shopapi.minApiVersion
 * (lowest Dralenix-Api-Version answered; older ones get 412, default from the seed).
 */
public final class ShopApiServer {
    interface Handler { Object handle(Req r) throws Exception; }

    private record Route(String method, Pattern pattern, Handler handler) {}

    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final HttpServer http;
    final Store store;

    private ShopApiServer(JsonObject seed, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store(seed, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shopapi");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        add("GET", "/images/{kind}/{name}", this::image);
        add("GET", "(?:/.*)?/oauth2/v2\\.0/authorize", this::authorize);
        add("GET|POST", "/v1/auth/azure-b2c", this::exchangeCode);
        ShopRoutes.register(this);
        CatalogRoutes.register(this);
        AccountRoutes.register(this);
        http.start();
    }

    public static ShopApiServer start() {
        try {
            String seedPath = System.getProperty("shopapi.seed");
            Path p = seedPath != null ? Paths.get(seedPath) : Paths.get(System.getProperty("user.dir"), "stubs", "api", "seed.json");
            JsonObject seed = Json.parse(Files.readString(p)).getAsJsonObject();
            return new ShopApiServer(seed, Integer.getInteger("shopapi.port", 0));
        } catch (IOException e) {
            throw new IllegalStateException("shop API replacement could not start", e);
        }
    }

    public String url() {
        return store.base;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Forgets a session, as the shop's server does when one expires; its next call answers 404 session_not_found. */
    public void dropSession(String sessionId) {
        synchronized (store) {
            store.sessions.remove(sessionId);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ShopApiServer s = start();
        System.out.println("shop API replacement listening on " + s.url());
        Thread.currentThread().join();
    }

    void add(String method, String template, Handler h) {
        String regex = template.replaceAll("\\{[A-Za-z]+\\}", "([^/]+)");
        routes.add(new Route(method, Pattern.compile(regex), h));
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = new Req(this, ex);
            out = dispatch(r);
        } catch (ApiError e) {
            out = e.response();
        } catch (Exception e) {
            e.printStackTrace();
            out = new ApiError(500, "INTERNAL", String.valueOf(e)).response();
        }
        Res res = out instanceof Res ? (Res) out : out == null ? new Res(204, null, null) : Res.json(200, (JsonElement) out);
        String cid = ex.getRequestHeaders().getFirst("x-correlation-id");
        if (cid != null) ex.getResponseHeaders().set("x-correlation-id", cid);
        res.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        if (res.type != null) ex.getResponseHeaders().set("Content-Type", res.type);
        boolean noBody = res.body == null || res.status == 204 || "HEAD".equals(ex.getRequestMethod());
        if (Boolean.getBoolean("shopapi.log")) System.out.println("shopapi: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + res.status);
        ex.sendResponseHeaders(res.status, noBody ? -1 : res.body.length);
        if (!noBody) ex.getResponseBody().write(res.body);
        ex.close();
    }

    private Object dispatch(Req r) throws Exception {
        String version = r.header("Dralenix-Api-Version");
        if (version != null && version.matches("\\d+") && Integer.parseInt(version) < Integer.getInteger("shopapi.minApiVersion", store.cfg("minimumApiVersion", 0)))
            throw new ApiError(412, "UPGRADE_REQUIRED", "This app version is no longer supported");
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            String method = "HEAD".equals(r.method) && !route.method.contains("HEAD") ? "GET" : r.method;
            if (!method.matches(route.method)) continue;
            for (int i = 1; i <= m.groupCount(); i++) r.params.add(URLDecoder.decode(m.group(i), StandardCharsets.UTF_8));
            synchronized (store) {
                return route.handler.handle(r);
            }
        }
        throw new ApiError(404, "NOT_FOUND", "No endpoint " + r.method + " " + r.path);
    }

    /** {"data":{"item": item}}; the item always carries modules, which the app's Item declares non-null. */
    static JsonObject item(JsonObject item) {
        if (!item.has("modules")) item.add("modules", new JsonObject());
        return Json.o("data", Json.o("item", item));
    }

    /** {"data":{"item":{"modules": modules}}} */
    static JsonObject modules(JsonObject modules) {
        return item(Json.o("modules", modules));
    }

    // A flat colour PNG for every image URL the server hands out, tinted by its name.
    private Object image(Req r) throws IOException {
        String key = r.param(0) + "/" + r.param(1);
        byte[] png = images.get(key);
        if (png == null) {
            int w = "banner".equals(r.param(0)) ? 320 : "flyerpage".equals(r.param(0)) ? 500 : 96, h = "banner".equals(r.param(0)) ? 120 : "flyerpage".equals(r.param(0)) ? 700 : 96;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
            g.fillRect(0, 0, w, h);
            g.setColor(Color.WHITE);
            g.fillOval(w / 4, h / 4, w / 2, h / 2);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            images.put(key, png = out.toByteArray());
        }
        return new Res(200, png, "image/png");
    }

    // Sign-in stand-in: the authorize page issues a code for the account of the given email (login_hint), registering
    // one when none has it (the page is the sign-up page too), or for the seed user when no email is given, and posts
    // it back the way response_mode=form_post asks, to this server's own /v1/auth/azure-b2c.
    private Object authorize(Req r) {
        // Unlike the Microsoft identity platform's authorize endpoint, which makes the user
        // authenticate and returns the code only to a redirect_uri registered for the client_id,
        // this stub asks for no password, reads only login_hint and state, and ignores client_id,
        // redirect_uri and scope.
        String hint = r.q("login_hint");
        Store.Account acc = hint == null ? store.accounts.values().iterator().next() : store.accounts.computeIfAbsent(hint.toLowerCase(), email -> {
            Store.Account a = new Store.Account();
            a.email = email;
            a.accountId = store.newId("A");
            a.profile = Json.o("emailAddress", email);
            return a;
        });
        String state = r.q("state") == null ? "{}" : r.q("state");
        String code = store.newId("code");
        store.codes.put(code, new String[] {acc.email, state});
        String html = "<html><body><form method=\"post\" action=\"" + store.base + "v1/auth/azure-b2c\">"
            + "<input type=\"hidden\" name=\"code\" value=\"" + code + "\"/>"
            + "<input type=\"hidden\" name=\"state\" value=\"" + state.replace("&", "&amp;").replace("\"", "&quot;") + "\"/>"
            + "<p>Signing in as " + acc.email + "</p><button type=\"submit\">Continue</button></form>"
            + "<a href=\"ecommauth://auth\">Cancel</a><script>document.forms[0].submit()</script></body></html>";
        return new Res(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    // Exchanges the code, links the session named in state and redirects to ecommauth:// with the tokens.
    private Object exchangeCode(Req r) {
        Map<String, String> form = new HashMap<>(r.form());
        r.query.forEach((k, v) -> form.putIfAbsent(k, v.get(0)));
        String[] issued = form.get("code") == null ? null : store.codes.remove(form.get("code"));
        Res res = new Res(302, null, null);
        if (issued == null) {
            res.headers.put("Location", "ecommauth://auth?authError=invalid_code");
            return res;
        }
        JsonElement state = Json.parse(issued[1]);
        String policy = Json.s(state, "policyName");
        Store.Session s = store.sessions.get(String.valueOf(Json.s(state, "sessionId")));
        if (s != null) store.link(s, issued[0]);
        String[] t = store.issueTokens(issued[0], policy == null ? "B2C_1A_signup_signin" : policy);
        res.headers.put("Location", "ecommauth://auth?idToken=" + t[0] + "&refreshToken=" + t[1] + "&ssoAction="
            + URLEncoder.encode(policy != null && policy.contains("Reset") ? "passwordReset" : "signIn", StandardCharsets.UTF_8));
        return res;
    }

    /** One parsed request. */
    static final class Req {
        final ShopApiServer server;
        final String method, path, rawBody;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final List<String> params = new ArrayList<>();
        final JsonElement body;
        private final HttpExchange ex;

        Req(ShopApiServer server, HttpExchange ex) throws IOException {
            this.server = server;
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String part : q.split("&")) {
                if (part.isEmpty()) continue;
                int eq = part.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
                query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")) && raw.length > 1 && raw[0] == 0x1f) {
                try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(raw))) {
                    raw = in.readAllBytes();
                }
            }
            rawBody = new String(raw, StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            body = type.contains("json") || rawBody.startsWith("{") || rawBody.startsWith("[") ? Json.parse(rawBody) : null;
        }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() || v.get(0).isEmpty() ? null : v.get(0);
        }

        String param(int i) {
            return params.get(i);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        Map<String, String> form() {
            Map<String, String> m = new HashMap<>();
            if (body == null) for (String part : rawBody.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) m.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
            return m;
        }

        /** The session named by the Dralenix-Session-Id header; 404 session_not_found otherwise. */
        Store.Session session() {
            String id = header("Dralenix-Session-Id");
            Store.Session s = id == null ? null : server.store.sessions.get(id);
            if (s == null) throw new ApiError(404, "session_not_found", "Session not found");
            return s;
        }

        /** The account of the bearer token; 401 when it is missing, unknown or expired. */
        Store.Account account() {
            String auth = header("Authorization");
            String token = auth == null ? null : auth.replaceFirst("(?i)^bearer\\s+", "");
            Store.Token t = token == null ? null : server.store.tokens.get(token);
            if (t == null) throw new ApiError(401, "UNAUTHORIZED", "Missing or unknown token");
            if (t.exp() * 1000 < System.currentTimeMillis()) throw new ApiError(401, "TOKEN_EXPIRED", "Token expired");
            Store.Account acc = server.store.accounts.get(t.email());
            String sid = header("Dralenix-Session-Id");
            if (sid != null && server.store.sessions.containsKey(sid)) server.store.link(server.store.sessions.get(sid), acc.email);
            return acc;
        }

        /** The account linked to the session, if any. */
        Store.Account sessionAccount() {
            Store.Session s = session();
            return s.account == null ? null : server.store.accounts.get(s.account);
        }
    }

    /** A response other than plain 200 JSON. */
    static final class Res {
        final int status;
        final byte[] body;
        final String type;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        static Res json(int status, JsonElement e) {
            return new Res(status, Json.GSON.toJson(e).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    /** An error answered as {"error":{"message","reason","errors":[{"message","reason","referentId"}]}}. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String reason;
        final JsonArray errors = new JsonArray();

        ApiError(int status, String reason, String message) {
            super(message);
            this.status = status;
            this.reason = reason;
        }

        ApiError referent(String reason, String message, String referentId) {
            errors.add(Json.o("message", message, "reason", reason, "referentId", referentId));
            return this;
        }

        Res response() {
            JsonArray errs = errors.size() > 0 ? errors : Json.a(Json.o("message", getMessage(), "reason", reason));
            return Res.json(status, Json.o("error", Json.o("message", getMessage(), "reason", reason, "errors", errs)));
        }
    }

    static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
