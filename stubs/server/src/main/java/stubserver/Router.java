// Stand-in replacement of the app's server, written from the app's calls: maps each method and path to its handler.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths are written as the app's Retrofit interfaces write them, without a leading slash, with
 * {name} for a path parameter. A literal segment wins over a parameter, so
 * {@code api/users/additional-credit} is not taken for {@code api/users/{userId}}.
 */
public final class Router {
    /** One endpoint's work; it answers through the exchange. */
    public interface Handler {
        void handle(Exchange x) throws Exception;
    }

    private record Route(String method, String[] segments, boolean open, Handler handler) {
        int params() {
            int n = 0;
            for (String s : segments) if (s.startsWith("{")) n++;
            return n;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** An endpoint that answers 401 unless the request carries an authenticated session. */
    public void on(String method, String path, Handler handler) {
        add(method, path, false, handler);
    }

    /** An endpoint that needs no session (login and the calls before it). */
    public void open(String method, String path, Handler handler) {
        add(method, path, true, handler);
    }

    private void add(String method, String path, boolean open, Handler handler) {
        routes.add(new Route(method, path.split("/"), open, handler));
        routes.sort(Comparator.comparingInt(Route::params));
    }

    /** Finds the route, checks the session, and runs the handler under the store's lock. */
    void dispatch(Exchange x, Object lock) throws Exception {
        String[] parts = x.path().split("/");
        for (Route r : routes) {
            if (!r.method.equals(x.method()) || r.segments.length != parts.length) continue;
            Map<String, String> params = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                String seg = r.segments[i];
                if (seg.startsWith("{")) params.put(seg.substring(1, seg.length() - 1), Exchange.decode(parts[i]));
                else match = seg.equals(parts[i]);
            }
            if (!match) continue;
            synchronized (lock) {
                x.params = params;
                if (!r.open && x.user() == null) {
                    x.fail(401, "Not authenticated");
                    return;
                }
                r.handler.handle(x);
            }
            return;
        }
        x.fail(404, "Not found: " + x.method() + " /" + x.path());
    }
}
