// Stand-in replacement of the app's server, written from the app's calls: the store's categories, products, voucher purchases and purchase history.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/**
 * What network/StoreService.kt calls. The data file's {@code categories} and {@code products} are
 * the catalogue (a product whose category has a {@code type} is game credit, sold by GameArea);
 * {@code vouchers} is the stock: {@code {_id, number, serialNumber, product, status}}, status
 * {@code available} until a purchase marks it {@code used} by the buyer, which makes it history.
 */
final class StoreArea implements StubServer.Area {
    @Override
    public void register(Router r, StubServer s) {
        Store store = s.store;

        r.on("GET", "api/categories", x -> x.send(200, store.list("categories")));

        r.on("GET", "api/products", x -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : store.list("products")) {
                JsonObject p = e.getAsJsonObject();
                if (gameType(p) != null) continue;
                JsonObject o = p.deepCopy();
                o.addProperty("availableCount", available(store, id(p)).size());
                list.add(o);
            }
            x.send(200, list);
        });

        // The vouchers go to the buyer, whose balance pays the price of each and whose gain grows by
        // the role's percentage of it.
        r.on("POST", "api/store/purchase", x -> {
            User u = x.user();
            JsonObject product = store.find("products", "_id", x.string("productId"));
            if (product == null || gameType(product) != null) throw new Exchange.Failure(404, "Product not found");
            Double quantity = x.number("quantity");
            if (quantity == null || quantity < 1 || quantity != Math.floor(quantity)) throw new Exchange.Failure(400, "Invalid quantity");
            int count = quantity.intValue();
            List<JsonObject> stock = available(store, id(product));
            if (stock.size() < count) throw new Exchange.Failure(400, "Not enough vouchers available");
            double total = Store.round(product.get("price").getAsDouble() * count);
            if (u.balance() < total) throw new Exchange.Failure(400, "Insufficient balance");
            double gain = Store.round(total * GainsArea.percent(u, product) / 100);
            String now = Store.now();
            JsonArray numbers = new JsonArray();
            for (JsonObject v : stock.subList(0, count)) {
                v.addProperty("status", "used");
                v.addProperty("usedBy", u.userId);
                v.addProperty("usedAt", now);
                numbers.add(v.get("number").getAsString());
            }
            s.balances.change(u, "product_purchase", count + " x " + product.get("name").getAsString())
                .balance(-total).gain(gain).meta("productId", id(product)).meta("quantity", count).commit();
            JsonObject o = Exchange.success();
            o.add("vouchers", numbers);
            o.addProperty("newBalance", u.balance());
            o.addProperty("gain", gain);
            JsonObject category = store.find("categories", "_id", categoryId(product));
            if (category != null && category.has("infos")) o.add("categoryInfos", category.get("infos"));
            o.addProperty("message", "Purchase successful");
            x.send(200, o);
        });

        r.on("GET", "api/users/{userId}/history", x -> {
            User u = ProfileArea.managed(store, x);
            int limit = x.query("limit") == null ? 30 : Integer.parseInt(x.query("limit"));
            int offset = x.query("offset") == null ? 0 : Integer.parseInt(x.query("offset"));
            List<JsonObject> bought = new ArrayList<>();
            double total = 0;
            double refunded = 0;
            for (JsonElement e : store.list("vouchers")) {
                JsonObject v = e.getAsJsonObject();
                if (!v.has("usedBy") || !u.userId.equals(v.get("usedBy").getAsString())) continue;
                bought.add(v);
                JsonObject product = store.find("products", "_id", v.get("product").getAsString());
                total += product.get("price").getAsDouble();
                if (v.has("refundAmount")) refunded += v.get("refundAmount").getAsDouble();
            }
            bought.sort((a, b) -> b.get("usedAt").getAsString().compareTo(a.get("usedAt").getAsString()));
            JsonArray purchases = new JsonArray();
            for (JsonObject v : bought.subList(Math.min(offset, bought.size()), Math.min(offset + limit, bought.size()))) {
                JsonObject product = store.find("products", "_id", v.get("product").getAsString());
                JsonObject p = new JsonObject();
                p.add("_id", v.get("_id"));
                p.add("usedAt", v.get("usedAt"));
                p.addProperty("refunded", v.has("refunded") && v.get("refunded").getAsBoolean());
                if (v.has("refundedAt")) p.add("refundedAt", v.get("refundedAt"));
                if (v.has("refundAmount")) p.add("refundAmount", v.get("refundAmount"));
                p.add("number", v.get("number"));
                if (v.has("serialNumber")) p.add("serialNumber", v.get("serialNumber"));
                JsonObject item = new JsonObject();
                item.add("name", product.get("name"));
                item.add("price", product.get("price"));
                item.add("category", product.get("category"));
                p.add("product", item);
                purchases.add(p);
            }
            JsonObject user = new JsonObject();
            user.addProperty("userId", u.userId);
            user.addProperty("firstName", u.firstName);
            user.addProperty("lastName", u.lastName);
            user.addProperty("username", u.username);
            JsonObject pagination = new JsonObject();
            pagination.addProperty("total", bought.size());
            pagination.addProperty("limit", limit);
            pagination.addProperty("offset", offset);
            pagination.addProperty("hasMore", offset + limit < bought.size());
            JsonObject data = new JsonObject();
            data.add("user", user);
            data.add("purchases", purchases);
            data.addProperty("totalAmount", Store.round(total));
            data.addProperty("refundedAmount", Store.round(refunded));
            data.addProperty("operationCount", bought.size());
            data.add("pagination", pagination);
            JsonObject o = Exchange.success();
            o.add("data", data);
            x.send(200, o);
        });
    }

    /** The product's vouchers still for sale, in the order they were stocked. */
    static List<JsonObject> available(Store store, String productId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("vouchers")) {
            JsonObject v = e.getAsJsonObject();
            if (productId.equals(v.get("product").getAsString()) && "available".equals(v.get("status").getAsString())) list.add(v);
        }
        return list;
    }

    static String id(JsonObject item) {
        return item.get("_id").getAsString();
    }

    static String categoryId(JsonObject item) {
        return item.getAsJsonObject("category").get("_id").getAsString();
    }

    /** The game (pubg, freefire) whose credit the product is, or null for a voucher product. */
    static String gameType(JsonObject product) {
        JsonElement type = product.getAsJsonObject("category").get("type");
        return type == null || type.isJsonNull() ? null : type.getAsString();
    }
}
