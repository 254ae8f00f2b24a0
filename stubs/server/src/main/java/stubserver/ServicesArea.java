// Stand-in replacement of the app's server, written from the app's calls: the services catalogue, service orders and the user's service requests.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/**
 * What network/ServicesService.kt and network/ServiceRequestApi.kt call. The data file's
 * {@code servicesCategories} and {@code services} are the catalogue; {@code serviceRequests} holds
 * the orders (of services here, of game credit by GameArea), {@code pending} until staff handle
 * them. A refused order answers 200 with {@code success:false}, as the services screen reads it.
 */
final class ServicesArea implements StubServer.Area {
    @Override
    public void register(Router r, StubServer s) {
        Store store = s.store;

        r.on("GET", "api/servicesCategories", x -> x.send(200, store.list("servicesCategories")));

        r.on("GET", "api/services", x -> x.send(200, store.list("services")));

        // The price of each unit is paid from the balance, and the role's percentage of it is gained.
        r.on("POST", "api/service-requests", x -> {
            User u = x.user();
            JsonObject service = store.find("services", "_id", x.string("serviceId"));
            if (service == null) throw new Exchange.Failure(404, "Service not found");
            JsonObject answers = x.body().has("requirements") && x.body().get("requirements").isJsonObject()
                ? x.body().getAsJsonObject("requirements") : new JsonObject();
            JsonArray requirements = new JsonArray();
            List<String> missing = new ArrayList<>();
            if (flag(service, "hasRequirements") && service.has("requirements")) {
                for (JsonElement e : service.getAsJsonArray("requirements")) {
                    String name = e.getAsJsonObject().get("name").getAsString();
                    JsonElement answer = answers.get(name);
                    if (answer == null || answer.isJsonNull() || answer.getAsString().isBlank()) {
                        missing.add(name);
                        continue;
                    }
                    JsonObject q = new JsonObject();
                    q.addProperty("requirement", name);
                    q.addProperty("answer", answer.getAsString());
                    q.addProperty("_id", store.newId());
                    requirements.add(q);
                }
            }
            if (!missing.isEmpty()) {
                refuse(x, "Please fill in all required fields: " + String.join(", ", missing));
                return;
            }
            long quantity = 1;
            if (flag(service, "useQuantity")) {
                Double q = x.number("quantity");
                if (q == null || q != Math.floor(q) || !allowed(service, q.longValue())) {
                    refuse(x, "Invalid quantity");
                    return;
                }
                quantity = q.longValue();
            }
            double total = Store.round(service.get("price").getAsDouble() * quantity);
            if (u.balance() < total) {
                refuse(x, "Insufficient balance");
                return;
            }
            double gain = Store.round(total * GainsArea.percent(u, service) / 100);
            s.balances.change(u, "service_request", service.get("name").getAsString())
                .balance(-total).gain(gain).meta("serviceId", StoreArea.id(service)).meta("quantity", quantity).commit();
            JsonObject request = record(store, u, service, requirements, "pending");
            request.addProperty("quantity", quantity);
            request.addProperty("totalPrice", total);
            JsonObject o = Exchange.success();
            o.add("requestId", request.get("requestId"));
            o.addProperty("newBalance", u.balance());
            o.addProperty("gain", gain);
            o.addProperty("totalPrice", total);
            if (flag(service, "useQuantity")) o.addProperty("quantity", quantity);
            o.addProperty("message", "Service request created");
            x.send(200, o);
        });

        r.on("GET", "api/service-requests/user/{userId}", x -> {
            User u = ProfileArea.managed(store, x);
            int limit = x.query("limit") == null ? 50 : Integer.parseInt(x.query("limit"));
            int offset = x.query("offset") == null ? 0 : Integer.parseInt(x.query("offset"));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : store.list("serviceRequests")) {
                JsonObject q = e.getAsJsonObject();
                if (u.userId.equals(q.getAsJsonObject("userInfo").get("userId").getAsString())) mine.add(q);
            }
            mine.sort((a, b) -> b.get("createdAt").getAsString().compareTo(a.get("createdAt").getAsString()));
            JsonArray page = new JsonArray();
            for (JsonObject q : mine.subList(Math.min(offset, mine.size()), Math.min(offset + limit, mine.size()))) page.add(q);
            JsonObject pagination = new JsonObject();
            pagination.addProperty("total", mine.size());
            pagination.addProperty("limit", limit);
            pagination.addProperty("offset", offset);
            JsonObject data = new JsonObject();
            data.add("requests", page);
            data.add("pagination", pagination);
            JsonObject o = Exchange.success();
            o.add("data", data);
            x.send(200, o);
        });
    }

    /** Keeps an order as the service-requests screen reads it (model/ServiceRequestItem.kt). */
    static JsonObject record(Store store, User u, JsonObject item, JsonArray requirements, String status) {
        JsonObject service = new JsonObject();
        service.add("name", item.get("name"));
        JsonObject category = new JsonObject();
        category.add("name", item.getAsJsonObject("category").get("name"));
        service.add("category", category);
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("userId", u.userId);
        userInfo.addProperty("username", u.username);
        JsonObject q = new JsonObject();
        q.addProperty("_id", store.newId());
        q.addProperty("requestId", "SR-" + (1001 + store.list("serviceRequests").size()));
        q.add("service", service);
        q.addProperty("status", status);
        q.addProperty("createdAt", Store.now());
        q.add("userInfo", userInfo);
        q.add("requirements", requirements);
        q.addProperty("method", "app");
        store.list("serviceRequests").add(q);
        return q;
    }

    /** A quantity is one of the allowed values when the service lists some, else within its minimum (1) and maximum. */
    static boolean allowed(JsonObject service, long quantity) {
        List<Long> values = new ArrayList<>();
        if (service.has("quantityValues")) {
            for (JsonElement e : service.getAsJsonArray("quantityValues")) if (e.getAsLong() > 0) values.add(e.getAsLong());
        }
        if (!values.isEmpty()) return values.contains(quantity);
        long min = service.has("minQuantity") ? service.get("minQuantity").getAsLong() : 1;
        return quantity >= min && (!service.has("maxQuantity") || quantity <= service.get("maxQuantity").getAsLong());
    }

    static boolean flag(JsonObject item, String name) {
        return item.has(name) && item.get(name).getAsBoolean();
    }

    static void refuse(Exchange x, String message) throws java.io.IOException {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("error", message);
        o.addProperty("message", message);
        x.send(200, o);
    }
}
