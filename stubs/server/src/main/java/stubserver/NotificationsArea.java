// Stand-in replacement of the app's server, written from the app's calls: the user's notifications.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Notifications as model/UserNotification.kt reads them; a dismissed one is no longer listed. */
final class NotificationsArea implements StubServer.Area {
    @Override
    public void register(Router r, StubServer s) {
        Store store = s.store;

        r.on("GET", "api/notifications", x -> {
            JsonArray list = new JsonArray();
            mine(store, x.user()).forEach(list::add);
            JsonObject o = Exchange.success();
            o.add("notifications", list);
            x.send(200, o);
        });

        r.on("GET", "api/notifications/unread-count", x -> {
            JsonObject o = Exchange.success();
            o.addProperty("count", mine(store, x.user()).stream().filter(n -> !n.get("isRead").getAsBoolean()).count());
            x.send(200, o);
        });

        r.on("POST", "api/notifications/{id}/read", x -> {
            JsonObject n = own(store, x);
            if (!n.get("isRead").getAsBoolean()) {
                n.addProperty("isRead", true);
                n.addProperty("readAt", Store.now());
                n.addProperty("updatedAt", Store.now());
            }
            ok(x, "Notification marked as read");
        });

        r.on("POST", "api/notifications/{id}/dismiss", x -> {
            JsonObject n = own(store, x);
            n.addProperty("isDismissed", true);
            n.addProperty("dismissedAt", Store.now());
            n.addProperty("updatedAt", Store.now());
            ok(x, "Notification dismissed");
        });
    }

    /** Adds a notification for a user; other areas call this when something concerns a user. */
    static JsonObject notify(Store store, String userId, String type, String title, String message) {
        JsonObject n = new JsonObject();
        n.addProperty("_id", store.newId());
        n.addProperty("userId", userId);
        n.addProperty("type", type);
        n.addProperty("title", title);
        n.addProperty("message", message);
        n.addProperty("createdAt", Store.now());
        store.list("notifications").add(n);
        return n;
    }

    /** The user's notifications that are not dismissed, newest first, with every field the app reads. */
    private static List<JsonObject> mine(Store store, User u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (!u.userId.equals(n.get("userId").getAsString())) continue;
            for (String flag : new String[] {"isRead", "isDismissed"}) if (!n.has(flag)) n.addProperty(flag, false);
            if (!n.has("updatedAt")) n.add("updatedAt", n.get("createdAt"));
            if (!n.has("__v")) n.addProperty("__v", 0);
            if (!n.get("isDismissed").getAsBoolean()) list.add(n);
        }
        list.sort(Comparator.comparing((JsonObject n) -> n.get("createdAt").getAsString()).reversed());
        return list;
    }

    private static JsonObject own(Store store, Exchange x) {
        JsonObject n = store.find("notifications", "_id", x.param("id"));
        if (n == null || !x.user().userId.equals(n.get("userId").getAsString())) {
            throw new Exchange.Failure(404, "Notification not found");
        }
        if (!n.has("isRead")) n.addProperty("isRead", false);
        return n;
    }

    private static void ok(Exchange x, String message) throws java.io.IOException {
        JsonObject o = Exchange.success();
        o.addProperty("message", message);
        x.send(200, o);
    }
}
