// Stand-in replacement of the app's server, written from the app's calls: its state, loaded fresh from stubs/data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Users are typed; every other top-level list of the data file (notifications, products, ...) is
 * kept as the JSON it was written in, and changed in place. Handlers run one at a time under this
 * object's lock (see Router), so the state needs no other locking.
 */
public final class Store {
    private static final DateTimeFormatter ISO =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private final AtomicLong ids = new AtomicLong();
    private final JsonObject data;
    public final List<User> users = new ArrayList<>();

    Store(Path file) throws IOException {
        data = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        Gson gson = new Gson();
        for (JsonElement e : list("users")) users.add(gson.fromJson(e, User.class));
        data.remove("users");
    }

    /** The data file's list of that name, created empty the first time it is asked for. */
    public JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The object of that list whose field {@code key} equals {@code value}, or null. */
    public JsonObject find(String name, String key, String value) {
        for (JsonElement e : list(name)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** By userId, username, email or phone number, as a person may type any of them at login. */
    public User user(String identifier) {
        if (identifier == null) return null;
        String id = identifier.trim();
        for (User u : users) {
            if (id.equals(u.userId) || id.equalsIgnoreCase(u.username) || id.equalsIgnoreCase(u.email)
                || id.equals(u.phoneNumber)) return u;
        }
        return null;
    }

    /** A new 24-hex-digit id in the style of the ids that the app's models carry as _id. */
    public String newId() {
        return String.format("%08x%016x", Instant.now().getEpochSecond(), ids.incrementAndGet());
    }

    /** ISO-8601 UTC with milliseconds, the one date form that the app parses. */
    public static String now() {
        return ISO.format(Instant.now());
    }

    public static String format(Instant instant) {
        return ISO.format(instant);
    }

    /** Money is kept in whole hundredths. */
    public static double round(double amount) {
        return Math.round(amount * 100.0) / 100.0;
    }
}
