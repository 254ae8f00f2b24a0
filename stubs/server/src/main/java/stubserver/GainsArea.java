// Stand-in replacement of the app's server, written from the app's calls: the user's gain rates by product, service and operator.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A catalogue item of the data file (products, services, flexyOperators) carries
 * {@code serviceGains: [{userType, value}]}: the gain in percent for each role. The app reads them
 * as network/GainsResponse.kt.
 */
final class GainsArea implements StubServer.Area {
    @Override
    public void register(Router r, StubServer s) {
        Store store = s.store;

        r.on("GET", "api/user-gains", x -> {
            User u = x.user();
            String type = x.query("type");
            JsonObject gains = new JsonObject();
            JsonObject totals = new JsonObject();
            int items = 0;
            double value = 0;
            double gainAmount = 0;
            String[][] kinds = {{"product", "products"}, {"service", "services"}, {"flexy", "flexyOperators"}};
            for (String[] kind : kinds) {
                JsonArray list = new JsonArray();
                if (type == null || type.isBlank() || type.equals(kind[0])) {
                    for (JsonElement e : store.list(kind[1])) {
                        JsonObject item = e.getAsJsonObject();
                        JsonObject g = new JsonObject();
                        g.addProperty("id", item.has("_id") ? item.get("_id").getAsString() : item.get("id").getAsString());
                        g.addProperty("type", kind[0]);
                        g.addProperty("name", item.get("name").getAsString());
                        g.addProperty("userGainType", kind[0].equals("flexy") ? u.flexyGainType : u.gainType);
                        double percent = percent(u, item);
                        g.addProperty("gainPercentage", percent);
                        if (item.has("category")) {
                            JsonElement c = item.get("category");
                            g.addProperty("category", c.isJsonObject() ? c.getAsJsonObject().get("name").getAsString() : c.getAsString());
                        }
                        if (item.has("operatorType")) g.addProperty("operatorType", item.get("operatorType").getAsString());
                        if (item.has("minAmount")) g.addProperty("minAmount", item.get("minAmount").getAsInt());
                        if (item.has("price")) {
                            double price = item.get("price").getAsDouble();
                            double amount = Store.round(price * percent / 100);
                            g.addProperty("price", price);
                            g.addProperty("gainAmount", amount);
                            value += price;
                            gainAmount += amount;
                        }
                        list.add(g);
                        items++;
                    }
                }
                gains.add(kind[1], list);
            }
            totals.addProperty("totalItems", items);
            totals.addProperty("totalValue", Store.round(value));
            totals.addProperty("totalGainAmount", Store.round(gainAmount));
            JsonObject user = new JsonObject();
            user.addProperty("userId", u.userId);
            user.addProperty("gainType", u.gainType);
            user.addProperty("flexyGainType", u.flexyGainType);
            user.addProperty("role", u.role);
            user.addProperty("reseller", u.resellerId == null ? "" : u.resellerId);
            JsonObject data = new JsonObject();
            data.add("user", user);
            data.add("gains", gains);
            data.add("totals", totals);
            JsonObject o = Exchange.success();
            o.add("data", data);
            x.send(200, o);
        });
    }

    /** The user's gain in percent on a catalogue item: the serviceGains entry for the user's role, else 0. */
    static double percent(User u, JsonObject item) {
        if (!item.has("serviceGains")) return 0;
        for (JsonElement e : item.getAsJsonArray("serviceGains")) {
            JsonObject g = e.getAsJsonObject();
            if (u.role.equals(g.get("userType").getAsString())) return g.get("value").getAsDouble();
        }
        return 0;
    }
}
