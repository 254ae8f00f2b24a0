// Stand-in replacement of the app's server, written from the app's calls: the balance history that Balances keeps.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/** network/TransactionService.kt's history, newest first, page by page (page counts from 1). */
final class TransactionsArea implements StubServer.Area {
    @Override
    public void register(Router r, StubServer s) {
        Store store = s.store;

        r.on("GET", "api/user-balance-history", x -> {
            User me = x.user();
            User only = me;
            if (x.query("userId") != null) {
                only = store.user(x.query("userId"));
                if (only == null || !me.manages(only)) throw new Exchange.Failure(403, "Forbidden");
            } else if ("true".equals(x.query("allUsers"))) {
                only = null;
            }
            String type = x.query("transactionType");
            String start = x.query("startDate");
            String end = x.query("endDate");
            if (end != null && end.length() == 10) end += "T23:59:59.999Z";
            List<JsonObject> found = new ArrayList<>();
            JsonArray all = store.list("transactions");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject t = all.get(i).getAsJsonObject();
                User owner = store.user(t.get("userId").getAsString());
                String created = t.get("createdAt").getAsString();
                if (owner == null || (only != null ? owner != only : !me.manages(owner))) continue;
                if (type != null && !type.equals(t.get("type").getAsString())) continue;
                if ((start != null && created.compareTo(start) < 0) || (end != null && created.compareTo(end) > 0)) continue;
                found.add(t);
            }
            int page = Math.max(1, intQuery(x, "page", 1));
            int limit = Math.max(1, intQuery(x, "limit", 40));
            int from = Math.min(found.size(), (page - 1) * limit);
            int to = Math.min(found.size(), from + limit);
            JsonArray operations = new JsonArray();
            JsonObject usersMap = new JsonObject();
            for (JsonObject t : found.subList(from, to)) {
                operations.add(t);
                User owner = store.user(t.get("userId").getAsString());
                usersMap.addProperty(owner.userId, owner.username);
            }
            JsonObject o = new JsonObject();
            o.add("operations", operations);
            o.add("usersMap", usersMap);
            o.addProperty("total", found.size());
            o.addProperty("page", page);
            o.addProperty("limit", limit);
            o.addProperty("hasMore", to < found.size());
            x.send(200, o);
        });
    }

    private static int intQuery(Exchange x, String name, int fallback) {
        try {
            return x.query(name) == null ? fallback : Integer.parseInt(x.query(name));
        } catch (NumberFormatException e) {
            throw new Exchange.Failure(400, "Invalid " + name);
        }
    }
}
