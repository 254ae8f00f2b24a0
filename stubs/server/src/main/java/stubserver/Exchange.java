// Stand-in replacement of the app's server, written from the app's calls: one request and its answer.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** What a handler reads of a request (path parameters, query, JSON body, session) and how it answers. */
public final class Exchange {
    /** Thrown by a handler to answer {@code {success:false, message, error}} with that status. */
    public static final class Failure extends RuntimeException {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final Gson GSON = new Gson();
    private final HttpServletRequest req;
    private final HttpServletResponse resp;
    private final Sessions sessions;
    private final Store store;
    Map<String, String> params = Map.of();
    private JsonObject body;

    Exchange(HttpServletRequest req, HttpServletResponse resp, Sessions sessions, Store store) {
        this.req = req;
        this.resp = resp;
        this.sessions = sessions;
        this.store = store;
    }

    public String method() {
        return req.getMethod();
    }

    /** The path without its leading slash, as the app's Retrofit interfaces write it. */
    public String path() {
        return req.getRequestURI().substring(1);
    }

    public String param(String name) {
        return params.get(name);
    }

    public String query(String name) {
        return req.getParameter(name);
    }

    /** The JSON object sent as body; empty when there is none. */
    public JsonObject body() throws IOException {
        if (body == null) {
            String text = new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            try {
                JsonElement e = text.isBlank() ? new JsonObject() : JsonParser.parseString(text);
                body = e.getAsJsonObject();
            } catch (RuntimeException ex) {
                throw new Failure(400, "Invalid JSON body");
            }
        }
        return body;
    }

    /** A part of a multipart/form-data body, or null when it has none of that name. */
    public jakarta.servlet.http.Part part(String name) throws Exception {
        req.setAttribute("org.eclipse.jetty.multipartConfig", new jakarta.servlet.MultipartConfigElement(System.getProperty("java.io.tmpdir")));
        return req.getPart(name);
    }

    /** A body field as text, or null when it is absent or null. */
    public String string(String field) throws IOException {
        JsonElement e = body().get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A body field as a number, whether sent as a number or as text; null when absent or not a number. */
    public Double number(String field) throws IOException {
        try {
            String s = string(field);
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The live sessions that the request's connect.sid cookies name. */
    public List<Sessions.Session> sessions() {
        return sessions.fromCookieHeaders(Collections.list(req.getHeaders("Cookie")));
    }

    /** The first authenticated session whose user still exists and is approved, or null. */
    public Sessions.Session session() {
        for (Sessions.Session s : sessions()) {
            if (s.state != Sessions.State.AUTHENTICATED) continue;
            User u = store.user(s.userId);
            if (u == null || !u.isApproved()) continue;
            s.lastSeenAt = java.time.Instant.now();
            s.lastSeenIp = ip();
            s.lastSeenUserAgent = userAgent();
            return s;
        }
        return null;
    }

    /** The user of the authenticated session, or null. */
    public User user() {
        Sessions.Session s = session();
        return s == null ? null : store.user(s.userId);
    }

    public String ip() {
        return req.getRemoteAddr();
    }

    public String userAgent() {
        return req.getHeader("User-Agent");
    }

    /** This server's own address as the client reached it, e.g. {@code http://127.0.0.1:18080}. */
    public String baseUrl() {
        return req.getScheme() + "://" + req.getHeader("Host");
    }

    void setCookie(Sessions.Session s) {
        resp.addHeader("Set-Cookie", Sessions.setCookie(s));
    }

    /** {@code {"success": true}}, to add the answer's fields to. */
    public static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    /** Answers a JSON object, array or any object Gson can write. */
    public void send(int status, Object body) throws IOException {
        resp.setStatus(status);
        resp.setContentType("application/json; charset=utf-8");
        resp.getOutputStream().write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** The failure form the app's callers read: the text under both message and error. */
    public void fail(int status, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        o.addProperty("error", message);
        send(status, o);
    }

    public void html(int status, String html) throws IOException {
        resp.setStatus(status);
        resp.setContentType("text/html; charset=utf-8");
        resp.getOutputStream().write(html.getBytes(StandardCharsets.UTF_8));
    }

    static String decode(String segment) {
        return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
