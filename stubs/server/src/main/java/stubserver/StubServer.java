// Stand-in replacement of the app's server, written from the app's calls: HTTP API and socket.io on one port of 127.0.0.1.
package stubserver;

import com.google.gson.JsonObject;
import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoWebSocket;
import io.socket.socketio.server.SocketIoNamespace;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.http.HttpField;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.websocket.api.Callback;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.server.ServerUpgradeRequest;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeHandler;
import org.json.JSONObject;

/**
 * The replacement of the company's server that the app talks to. The app's Retrofit services and
 * its socket.io client share one base URL, so both are served here on the same port: the API under
 * /api/..., socket.io (Engine.IO 4, polling and websocket) under /socket.io/.
 * The first data is read fresh from stubs/data.json (system property stub.data) at each start.
 */
public final class StubServer {
    /** One part of the server: it adds its endpoints to the router. */
    public interface Area {
        void register(Router router, StubServer server);
    }

    /** Every area of the server, one line each: a new area's class is added here. */
    private static final List<Area> AREAS = List.of(
        new AuthArea(),
        new ProfileArea(),
        new NotificationsArea(),
        new GainsArea(),
        new TransactionsArea(),
        new UsersArea(),
        new StoreArea(), new ServicesArea(), new GameArea(),
        new TopUpArea(),
        new IdoomArea(),
        new ScanArea());

    public final Store store;
    public final Sessions sessions = new Sessions();
    public final Balances balances;
    private final Router router = new Router();
    private final Server jetty = new Server();
    private final EngineIoServer engineIo = new EngineIoServer();
    private final SocketIoNamespace io;
    private final ExecutorService pushes = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stub-socketio-push");
        t.setDaemon(true);
        return t;
    });

    private StubServer(Path data) throws IOException {
        store = new Store(data);
        balances = new Balances(store, this);
        for (Area area : AREAS) area.register(router, this);
        io = new SocketIoServer(engineIo).namespace("/");
        io.on("connection", args -> {
            SocketIoSocket socket = (SocketIoSocket) args[0];
            socket.on("joinUserRoom", a -> joinUserRoom(socket, a.length > 0 ? String.valueOf(a[0]) : null));
        });
    }

    /** Starts the server on 127.0.0.1:port with the first data read fresh from the data file. */
    public static StubServer start(int port) throws Exception {
        StubServer s = new StubServer(Path.of(System.getProperty("stub.data", "stubs/data.json")));
        ServerConnector connector = new ServerConnector(s.jetty);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        s.jetty.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler("/");
        ServletHolder polling = new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                s.engineIo.handleRequest(req, resp);
            }
        });
        polling.setAsyncSupported(true);
        context.addServlet(polling, "/socket.io/*");
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                s.serve(req, resp);
            }
        }), "/");
        WebSocketUpgradeHandler websocket = WebSocketUpgradeHandler.from(s.jetty, container ->
            container.addMapping("/socket.io/*", (request, response, callback) -> s.new EngineIoJettySocket(request)));
        websocket.setHandler(context);
        s.jetty.setHandler(websocket);
        s.jetty.start();
        return s;
    }

    public void stop() throws Exception {
        jetty.stop();
        engineIo.shutdown();
        pushes.shutdownNow();
    }

    /** Starts the server alone: port from args[0], else the system property stub.port, else 18080. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 18080);
        StubServer s = start(port);
        System.out.println("Stub server on http://127.0.0.1:" + port + "/");
        s.jetty.join();
    }

    /** Whether some socket has joined the room (a user's room is named by its userId). */
    public boolean hasRoomMember(String room) {
        return io.getAdapter().listClients(room).length > 0;
    }

    /** Pushes a socket.io event to everyone in the room (a user's room is named by its userId). */
    public void emitToRoom(String room, String event, JsonObject payload) {
        String json = payload.toString();
        pushes.execute(() -> {
            try {
                io.broadcast(room, event, new JSONObject(json));
            } catch (Exception e) { // org.json's JSONException is checked in some versions
                e.printStackTrace();
            }
        });
    }

    private void serve(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Exchange x = new Exchange(req, resp, sessions, store);
        try {
            router.dispatch(x, store);
        } catch (Exchange.Failure f) {
            x.fail(f.status, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            x.fail(500, "Server error: " + e);
        }
    }

    /** A socket joins only the room of the user whose authenticated session its Cookie header names. */
    private void joinUserRoom(SocketIoSocket socket, String userId) {
        List<String> cookies = new ArrayList<>();
        socket.getInitialHeaders().forEach((name, values) -> {
            if (name.equalsIgnoreCase("Cookie")) cookies.addAll(values);
        });
        boolean allowed;
        synchronized (store) {
            allowed = sessions.fromCookieHeaders(cookies).stream()
                .anyMatch(s -> s.state == Sessions.State.AUTHENTICATED && s.userId.equals(userId));
        }
        if (allowed) socket.joinRoom(userId);
    }

    /** Engine.IO's websocket transport over Jetty's websocket session (public: Jetty calls it by reflection). */
    public final class EngineIoJettySocket extends EngineIoWebSocket implements Session.Listener.AutoDemanding {
        private final Map<String, String> query = new HashMap<>();
        private final Map<String, List<String>> headers = new HashMap<>();
        private Session session;

        EngineIoJettySocket(ServerUpgradeRequest request) {
            String q = request.getHttpURI().getQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(Exchange.decode(pair.substring(0, eq)), Exchange.decode(pair.substring(eq + 1)));
                }
            }
            for (HttpField f : request.getHeaders()) {
                headers.computeIfAbsent(f.getName(), k -> new ArrayList<>()).add(f.getValue());
            }
        }

        @Override public Map<String, String> getQuery() { return query; }

        @Override public Map<String, List<String>> getConnectionHeaders() { return headers; }

        @Override public void write(String message) { session.sendText(message, Callback.NOOP); }

        @Override public void write(byte[] message) { session.sendBinary(ByteBuffer.wrap(message), Callback.NOOP); }

        @Override public void close() { session.close(); }

        @Override public void onWebSocketOpen(Session session) {
            this.session = session;
            engineIo.handleWebSocket(this);
        }

        @Override public void onWebSocketText(String message) { emit("message", message); }

        @Override public void onWebSocketBinary(ByteBuffer payload, Callback callback) {
            byte[] bytes = new byte[payload.remaining()];
            payload.get(bytes);
            emit("message", (Object) bytes);
            callback.succeed();
        }

        @Override public void onWebSocketClose(int statusCode, String reason) { emit("close"); }

        @Override public void onWebSocketError(Throwable cause) { emit("error", "websocket error", String.valueOf(cause)); }
    }
}
