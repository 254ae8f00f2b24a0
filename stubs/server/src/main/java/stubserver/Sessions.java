// Stand-in replacement of the app's server, written from the app's calls: the cookie sessions (connect.sid).
package stubserver;

import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A session is made at login and named by the cookie {@code connect.sid}, which is set once then and
 * never re-issued. A login that asks for a PIN, or for a new password, makes a session that is not
 * yet authenticated: it serves only verify-pin, or only change-password, until that step is done.
 */
public final class Sessions {
    public static final String COOKIE = "connect.sid";
    static final Duration KEEP = Duration.ofDays(30);
    static final Duration SHORT = Duration.ofDays(1);

    public enum State { NEEDS_PIN, NEEDS_PASSWORD_CHANGE, AUTHENTICATED }

    public static final class Session {
        public final String id;
        public final String userId;
        public State state;
        public int pinAttempts;
        public final boolean keep;
        public final Instant createdAt = Instant.now();
        public final Instant expiresAt;
        public final String loginIp;
        public final String loginUserAgent;
        public Instant lastSeenAt = createdAt;
        public String lastSeenIp;
        public String lastSeenUserAgent;

        Session(String id, String userId, State state, boolean keep, String ip, String userAgent) {
            this.id = id;
            this.userId = userId;
            this.state = state;
            this.keep = keep;
            this.expiresAt = createdAt.plus(keep ? KEEP : SHORT);
            this.loginIp = ip;
            this.loginUserAgent = userAgent;
            this.lastSeenIp = ip;
            this.lastSeenUserAgent = userAgent;
        }

        boolean expired() {
            return Instant.now().isAfter(expiresAt);
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> byId = new LinkedHashMap<>();

    public Session create(String userId, State state, boolean keep, String ip, String userAgent) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        Session s = new Session(Base64.getUrlEncoder().withoutPadding().encodeToString(bytes),
            userId, state, keep, ip, userAgent);
        byId.put(s.id, s);
        return s;
    }

    /** The live sessions that a request's Cookie headers name, in the order they were sent. */
    public List<Session> fromCookieHeaders(List<String> cookieHeaders) {
        List<Session> found = new ArrayList<>();
        for (String header : cookieHeaders) {
            for (String part : header.split(";")) {
                String p = part.trim();
                if (!p.startsWith(COOKIE + "=")) continue;
                Session s = byId.get(p.substring(COOKIE.length() + 1));
                if (s != null && s.expired()) byId.remove(s.id);
                else if (s != null && !found.contains(s)) found.add(s);
            }
        }
        return found;
    }

    /** The authenticated sessions of one user, oldest first. */
    public List<Session> of(String userId) {
        List<Session> list = new ArrayList<>();
        byId.values().removeIf(Session::expired);
        for (Session s : byId.values()) {
            if (s.userId.equals(userId) && s.state == State.AUTHENTICATED) list.add(s);
        }
        return list;
    }

    public void remove(Session s) {
        byId.remove(s.id);
    }

    /** The Set-Cookie value: not Secure (the app may talk plain http to this machine), path /, HttpOnly. */
    static String setCookie(Session s) {
        String cookie = COOKIE + "=" + s.id + "; Path=/; HttpOnly";
        if (!s.keep) return cookie;
        return cookie + "; Max-Age=" + KEEP.toSeconds() + "; Expires="
            + java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(s.expiresAt.atZone(java.time.ZoneOffset.UTC));
    }
}
