// Stand-in replacement of the app's server, written from the app's calls: Idoom lines, cards, top-ups, bills and clients.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * What network/IdoomService.kt and TopUpService's client calls ask for. The data file holds the
 * Idoom lines as the operator knows them (idoomLines: holder, offer, unpaid bill) and each seller's
 * saved clients (idoomClients). Idoom cards are the store's products in the categories under
 * "Idoom", their stock the store's vouchers: a card chosen on the Idoom screen is reserved for a
 * few minutes, then sold and topped up at once; a voucher bought in the store is topped up by
 * typing it. The operator can't be reached: a top-up on a known line is recorded as done, and a
 * voucher tops up one line once.
 */
final class IdoomArea implements StubServer.Area {
    private static final long RESERVATION_SECONDS = 600;
    private static final String ADSL = "^\\d{9}$";
    private static final String FOUR_G = "^2134\\d{8}$";
    /** The client lists also keep the top-up screen's mobile contacts (10 digits). */
    private static final String CLIENT_NUMBER = "^(\\d{9,10}|2134\\d{8})$";

    @Override
    public void register(Router r, StubServer s) {
        Store store = s.store;

        r.on("GET", "api/idoom/clients", x -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : store.list("idoomClients")) {
                if (e.getAsJsonObject().get("userId").getAsString().equals(x.user().userId)) list.add(e);
            }
            x.send(200, list);
        });

        r.on("POST", "api/idoom/clients", x -> {
            JsonObject c = new JsonObject();
            c.addProperty("_id", store.newId());
            c.addProperty("userId", x.user().userId);
            c.addProperty("createdAt", Store.now());
            writeClient(store, x, c);
            store.list("idoomClients").add(c);
            x.send(201, c);
        });

        r.on("PUT", "api/idoom/clients/{id}", x -> {
            JsonObject c = store.find("idoomClients", "_id", x.param("id"));
            if (c == null || !c.get("userId").getAsString().equals(x.user().userId)) throw new Exchange.Failure(404, "Client not found");
            writeClient(store, x, c);
            x.send(200, c);
        });

        r.on("GET", "api/idoom/clients/search", x -> {
            String number = idoomNumber(x.query("number"));
            JsonObject line = line(store, number);
            JsonObject saved = savedClient(store, x.user(), number);
            JsonObject client = new JsonObject();
            client.addProperty("_id", saved != null ? saved.get("_id").getAsString() : line.get("_id").getAsString());
            client.addProperty("name", (saved != null ? saved : line).get("name").getAsString());
            client.addProperty("number", number);
            JsonArray latest = new JsonArray();
            operations(store, x.user(), number).stream().limit(1).forEach(latest::add);
            JsonObject bills = Exchange.success();
            bills.addProperty("amount", String.format("%.2f", line.get("bill").getAsDouble()));
            JsonObject offer = Exchange.success();
            offer.addProperty("offer", line.get("offer").getAsString());
            offer.addProperty("clientNumber", number);
            offer.addProperty("type", type(number));
            offer.addProperty("monthlyPrice", line.get("monthlyPrice").getAsDouble());
            offer.addProperty("daysPerDinar", line.get("daysPerDinar").getAsDouble());
            JsonObject o = Exchange.success();
            o.add("client", client);
            o.add("latestOperation", latest);
            o.add("bills", bills);
            o.add("offer", offer);
            o.add("debtPayment", debtPayment(store));
            x.send(200, o);
        });

        r.on("GET", "api/categories/products/{type}", x -> {
            List<String> categories = categoryTree(store, x.param("type"));
            release(store, null);
            JsonArray list = new JsonArray();
            for (JsonElement e : store.list("products")) {
                JsonObject card = e.getAsJsonObject();
                String id = StoreArea.id(card);
                if (!categories.contains(StoreArea.categoryId(card))) continue;
                int stock = 0;
                for (JsonElement v : store.list("vouchers")) {
                    JsonObject o = v.getAsJsonObject();
                    if (id.equals(o.get("product").getAsString()) && !"used".equals(o.get("status").getAsString())) stock++;
                }
                JsonObject o = new JsonObject();
                o.addProperty("_id", id);
                o.addProperty("productId", id);
                o.addProperty("name", card.get("name").getAsString());
                o.addProperty("price", card.get("price").getAsDouble());
                o.add("category", card.get("category"));
                o.addProperty("stock", stock);
                o.addProperty("availableCount", StoreArea.available(store, id).size());
                o.addProperty("gainPercentage", GainsArea.percent(x.user(), card));
                list.add(o);
            }
            x.send(200, list);
        });

        r.on("POST", "api/vouchers/reserve", x -> {
            JsonObject card = store.find("products", "_id", x.string("productId"));
            if (card == null || !categoryTree(store, "Idoom").contains(StoreArea.categoryId(card))) throw new Exchange.Failure(404, "Card not found");
            // One reservation at a time: a new choice frees the seller's earlier one.
            release(store, x.user().userId);
            List<JsonObject> free = StoreArea.available(store, StoreArea.id(card));
            if (free.isEmpty()) {
                x.fail(200, "Out of stock");
                return;
            }
            JsonObject voucher = free.get(0);
            voucher.addProperty("status", "reserved");
            voucher.addProperty("reservationId", store.newId());
            voucher.addProperty("reservedBy", x.user().userId);
            voucher.addProperty("reservedUntil", Store.format(Instant.now().plusSeconds(RESERVATION_SECONDS)));
            JsonObject o = Exchange.success();
            o.addProperty("reservationId", voucher.get("reservationId").getAsString());
            o.addProperty("message", "Card reserved");
            x.send(200, o);
        });

        r.on("POST", "api/idoom/topup/process-with-operation", x -> {
            User me = x.user();
            String number = idoomNumber(x.string("number"));
            String reservationId = x.string("reservationId");
            String voucher = x.string("voucher") == null ? "" : x.string("voucher").replaceAll("[^A-Za-z0-9]", "").toUpperCase();
            if (reservationId == null && voucher.isEmpty()) throw new Exchange.Failure(400, "Enter a voucher number");
            JsonObject line = store.find("idoomLines", "number", number);
            JsonObject op = new JsonObject();
            op.addProperty("_id", store.newId());
            op.addProperty("operationId", op.get("_id").getAsString());
            op.addProperty("operationNumber", String.valueOf(store.list("idoomOperations").size() + 1));
            op.addProperty("userId", me.userId);
            op.addProperty("phoneNumber", number);
            op.addProperty("type", type(number));
            op.addProperty("connectionType", type(number));
            op.addProperty("createdAt", Store.now());
            JsonObject saved = savedClient(store, me, number);
            if (saved != null || line != null) op.addProperty("clientName", (saved != null ? saved : line).get("name").getAsString());
            JsonObject o = Exchange.success();
            String failure = null;
            if (line == null) {
                failure = "No Idoom line with this number";
            } else if (reservationId != null) {
                release(store, null);
                JsonObject v = store.find("vouchers", "reservationId", reservationId);
                JsonObject card = v == null ? null : store.find("products", "_id", v.get("product").getAsString());
                if (card == null || !"reserved".equals(v.get("status").getAsString()) || !v.get("reservedBy").getAsString().equals(me.userId)) {
                    failure = "The reservation has expired: choose the card again";
                } else if (card.getAsJsonObject("category").get("name").getAsString().contains("4G") != number.matches(FOUR_G)) {
                    failure = "This card is not for a " + type(number) + " line";
                } else if (me.balance() < card.get("price").getAsDouble()) {
                    failure = "Insufficient balance";
                } else {
                    voucher = v.get("number").getAsString();
                    v.addProperty("status", "used");
                    v.addProperty("toppedUp", number);
                    v.addProperty("usedAt", Store.now());
                    double price = card.get("price").getAsDouble();
                    double userGain = Store.round(price * GainsArea.percent(me, card) / 100);
                    s.balances.change(me, "idoom", "Idoom card " + card.get("name").getAsString() + " for " + number)
                        .balance(-price).gain(userGain).meta("operationId", op.get("_id").getAsString()).commit();
                    User reseller = store.user(me.resellerId);
                    double resellerGain = reseller == null ? 0 : Store.round(Math.max(0, price * GainsArea.percent(reseller, card) / 100 - userGain));
                    if (resellerGain > 0) {
                        s.balances.change(reseller, "idoom_gain", "Gain on an Idoom card sold by " + me.username).gain(resellerGain).flag("isGain").commit();
                    }
                    op.addProperty("amount", price);
                    op.addProperty("cardName", card.get("name").getAsString());
                    op.add("serialNumber", v.get("serialNumber"));
                    o.add("serialNumber", v.get("serialNumber"));
                    JsonObject gains = new JsonObject();
                    gains.addProperty("userGain", userGain);
                    gains.addProperty("resellerGain", resellerGain);
                    gains.addProperty("newBalance", me.balance());
                    o.add("gains", gains);
                }
            } else if (usedVoucher(store, voucher)) {
                failure = "This voucher has already been used";
            } else if (store.find("vouchers", "number", voucher) != null) {
                // One of the store's vouchers: an Idoom card that the store has sold.
                JsonObject v = store.find("vouchers", "number", voucher);
                JsonObject card = store.find("products", "_id", v.get("product").getAsString());
                if (!categoryTree(store, "Idoom").contains(StoreArea.categoryId(card))) failure = "Invalid voucher: not an Idoom card";
                else if (!"used".equals(v.get("status").getAsString())) failure = "Invalid voucher: this card has not been sold";
                else v.addProperty("toppedUp", number);
            }
            if (!voucher.isEmpty()) op.addProperty("cardNumber", voucher);
            op.addProperty("status", failure == null ? "success" : "failed");
            if (failure != null) op.addProperty("error", failure);
            store.list("idoomOperations").add(op);
            if (failure != null) {
                x.fail(200, failure);
                return;
            }
            o.addProperty("message", "Idoom " + type(number) + " line " + number + " topped up");
            o.addProperty("status", "success");
            o.addProperty("offer", line.get("offer").getAsString());
            o.addProperty("voucherNumber", voucher);
            o.addProperty("cardNumber", voucher);
            x.send(200, o);
        });

        r.on("POST", "api/idoom/debt-service-request", x -> {
            User me = x.user();
            String number = idoomNumber(x.string("phoneNumber"));
            JsonObject line = line(store, number);
            Double amount = x.number("amount");
            JsonObject settings = debtPayment(store);
            double bill = line.get("bill").getAsDouble();
            if (!settings.get("enabled").getAsBoolean()) {
                x.fail(200, "Bill payment is not available");
                return;
            }
            if (amount == null || amount <= 0 || amount > bill) {
                x.fail(200, bill <= 0 ? "This line has no unpaid bill" : "The amount must be between 0 and the unpaid bill");
                return;
            }
            double price = Store.round(amount * (1 + settings.get("percent").getAsDouble() / 100));
            if (me.balance() < price) {
                x.fail(200, "Insufficient balance");
                return;
            }
            String serviceName = settings.get("serviceName").getAsString();
            JsonObject request = new JsonObject();
            request.addProperty("_id", store.newId());
            request.addProperty("requestId", "SR-" + request.get("_id").getAsString().substring(16));
            request.addProperty("userId", me.userId);
            JsonObject service = new JsonObject();
            service.addProperty("name", serviceName);
            JsonObject category = new JsonObject();
            category.addProperty("name", "Idoom");
            service.add("category", category);
            request.add("service", service);
            request.addProperty("status", "pending");
            request.addProperty("price", price);
            request.addProperty("method", x.string("method"));
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("userId", me.userId);
            userInfo.addProperty("username", me.username);
            request.add("userInfo", userInfo);
            JsonArray requirements = new JsonArray();
            for (String[] q : new String[][] {{"Idoom number", number}, {"Bill amount", String.format("%.2f", amount)}}) {
                JsonObject req = new JsonObject();
                req.addProperty("_id", store.newId());
                req.addProperty("requirement", q[0]);
                req.addProperty("answer", q[1]);
                requirements.add(req);
            }
            request.add("requirements", requirements);
            request.addProperty("createdAt", Store.now());
            store.list("serviceRequests").add(request);
            line.addProperty("bill", Store.round(bill - amount));
            s.balances.change(me, "service", serviceName + " for " + number)
                .balance(-price).meta("requestId", request.get("requestId").getAsString()).commit();
            JsonObject o = Exchange.success();
            o.addProperty("requestId", request.get("requestId").getAsString());
            o.addProperty("newBalance", me.balance());
            o.addProperty("serviceName", serviceName);
            o.addProperty("price", price);
            o.addProperty("gain", 0);
            x.send(200, o);
        });

        r.on("GET", "api/operations", x -> {
            List<JsonObject> mine = operations(store, x.user(), null);
            int limit = 30;
            try {
                if (x.query("limit") != null) limit = Math.max(1, Integer.parseInt(x.query("limit")));
            } catch (NumberFormatException e) {
                throw new Exchange.Failure(400, "Invalid limit");
            }
            JsonArray list = new JsonArray();
            mine.stream().limit(limit).forEach(list::add);
            JsonObject o = Exchange.success();
            o.add("operations", list);
            o.addProperty("total", mine.size());
            o.addProperty("hasMore", mine.size() > limit);
            x.send(200, o);
        });
    }

    /** Sets a client's name and number from the body, after the same checks as the app's. */
    private static void writeClient(Store store, Exchange x, JsonObject c) throws Exception {
        String name = x.string("name") == null ? "" : x.string("name").trim();
        String number = x.string("number") == null ? "" : x.string("number").replaceAll("[^0-9]", "");
        if (name.isEmpty()) throw new Exchange.Failure(400, "Name is required");
        if (!number.matches(CLIENT_NUMBER)) throw new Exchange.Failure(400, "Invalid number");
        JsonObject same = savedClient(store, x.user(), number);
        if (same != null && same != c) throw new Exchange.Failure(409, "Number already registered");
        c.addProperty("name", name);
        c.addProperty("number", number);
        c.addProperty("updatedAt", Store.now());
    }

    /** 9 digits (ADSL) or 2134 and 8 digits (4G); anything else is refused. */
    private static String idoomNumber(String number) {
        if (number == null || !(number.matches(ADSL) || number.matches(FOUR_G))) {
            throw new Exchange.Failure(400, "Invalid Idoom number: 9 digits for ADSL, 12 (2134...) for 4G");
        }
        return number;
    }

    private static String type(String number) {
        return number.matches(FOUR_G) ? "4G" : "ADSL";
    }

    private static JsonObject line(Store store, String number) {
        JsonObject line = store.find("idoomLines", "number", number);
        if (line == null) throw new Exchange.Failure(404, "No Idoom line with this number");
        return line;
    }

    private static JsonObject savedClient(Store store, User user, String number) {
        for (JsonElement e : store.list("idoomClients")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userId").getAsString().equals(user.userId) && c.get("number").getAsString().equals(number)) return c;
        }
        return null;
    }

    private static JsonObject debtPayment(Store store) {
        JsonObject settings = store.list("idoomBillPayment").get(0).getAsJsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("enabled", settings.get("enabled").getAsBoolean());
        o.addProperty("percent", settings.get("percent").getAsDouble());
        o.addProperty("serviceName", settings.get("serviceName").getAsString());
        return o;
    }

    /** The user's operations, on one number or on all, newest first. */
    private static List<JsonObject> operations(Store store, User user, String number) {
        List<JsonObject> found = new ArrayList<>();
        JsonArray all = store.list("idoomOperations");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject op = all.get(i).getAsJsonObject();
            if (op.get("userId").getAsString().equals(user.userId) && (number == null || op.get("phoneNumber").getAsString().equals(number))) found.add(op);
        }
        return found;
    }

    /** The category of that name (any case) with the categories under it, as ids. */
    private static List<String> categoryTree(Store store, String name) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : store.list("categories")) {
            if (e.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(name)) ids.add(StoreArea.id(e.getAsJsonObject()));
        }
        for (int i = 0; i < ids.size(); i++) {
            for (JsonElement e : store.list("categories")) {
                JsonElement parent = e.getAsJsonObject().get("parent");
                if (parent != null && !parent.isJsonNull() && parent.getAsString().equals(ids.get(i))) ids.add(StoreArea.id(e.getAsJsonObject()));
            }
        }
        return ids;
    }

    /** Puts back on sale the reserved vouchers whose time is over, and all of that user's (if any). */
    private static void release(Store store, String userId) {
        String now = Store.now();
        for (JsonElement e : store.list("vouchers")) {
            JsonObject v = e.getAsJsonObject();
            if ("reserved".equals(v.get("status").getAsString())
                && (v.get("reservedBy").getAsString().equals(userId) || v.get("reservedUntil").getAsString().compareTo(now) < 0)) {
                v.addProperty("status", "available");
                v.remove("reservationId");
                v.remove("reservedBy");
                v.remove("reservedUntil");
            }
        }
    }

    private static boolean usedVoucher(Store store, String voucher) {
        for (JsonElement e : store.list("idoomOperations")) {
            JsonObject op = e.getAsJsonObject();
            if ("success".equals(op.get("status").getAsString()) && op.has("cardNumber") && voucher.equals(op.get("cardNumber").getAsString())) return true;
        }
        return false;
    }

}
