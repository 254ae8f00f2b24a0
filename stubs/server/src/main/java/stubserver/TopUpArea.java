// Stand-in replacement of the app's server, written from the app's calls: mobile top-ups (Flexy), offers, bills, SABBAQLI debts, Flexy Gros.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * What network/TopUpService.kt asks for, but the client list (IdoomArea). The operator of a number
 * is its prefix's (06 Mobilis, 07 Djezzy, 05 and 01 Ooredoo). The data file gives each operator
 * (flexyOperators) its gain rates and its top-up limits (minAmount, maxAmount), the offers
 * (flexyOffers), the lines that owe the operator an advance credit (sabbaqliDebts) and the
 * wholesale clients (flexyGrosClients). The operator can't be reached: an operation that passes
 * the rules is recorded as done.
 * <p>
 * A paid operation takes its price from the balance and adds the operator's gain rate of it to the
 * gain. A line with a SABBAQLI debt answers {@code sabbaqli_pending} unless the request settles
 * it: with {@code sebbaqli} the money sent repays the debt first (plus the debt amount carried in
 * {@code sebbaqliAmount}, except for choice "3", the service alone); without it, a
 * {@code sebbaqliAmount} that covers the debt pays both. A failure for want of balance is kept as
 * a failed operation; another operation on that number within ten minutes gets the
 * {@code recent_failed_operation} warning until it is sent with {@code ignoreWarning}.
 */
final class TopUpArea implements StubServer.Area {
    private static final Duration RECENT_FAILURE = Duration.ofMinutes(10);

    /** An operation refused by the rules: its error code and text. */
    private static final class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** What one paid operation asks for. */
    private static final class Order {
        String type;
        String phoneNumber;
        String operatorType;
        double amount;
        String offerName;
        String clientName;
        boolean sebbaqli;
        String choice = "1";
        double sebbaqliAmount;
        boolean checkRecentFailure;
        boolean charge = true;
        String list = "flexyOperations";
    }

    private Store store;
    private Balances balances;

    @Override
    public void register(Router r, StubServer s) {
        store = s.store;
        balances = s.balances;

        r.on("GET", "settings/flexy-minimums", x -> {
            JsonObject o = Exchange.success();
            for (JsonElement e : store.list("flexyOperators")) {
                JsonObject op = e.getAsJsonObject();
                o.addProperty(op.get("operatorType").getAsString(), op.get("minAmount").getAsInt());
            }
            x.send(200, o);
        });

        r.on("GET", "api/flexy/offers/{operatorType}/{phoneNumber}", x -> {
            String phone = x.param("phoneNumber");
            String op = x.param("operatorType");
            if (!op.equals(operatorOf(phone))) {
                refuse(x, 200, new Refusal("INVALID_PHONE_NUMBER", "Invalid phone number for " + op));
                return;
            }
            JsonArray offers = new JsonArray();
            JsonArray internet = new JsonArray();
            JsonObject details = new JsonObject();
            JsonObject internetDetails = new JsonObject();
            for (JsonElement e : store.list("flexyOffers")) {
                JsonObject offer = e.getAsJsonObject();
                if (!op.equals(offer.get("operatorType").getAsString())) continue;
                boolean isInternet = offer.get("isInternetOffer").getAsBoolean();
                JsonObject o = offer.deepCopy();
                o.remove("details");
                o.remove("operatorType");
                (isInternet ? internet : offers).add(o);
                if (offer.has("details")) (isInternet ? internetDetails : details).add(offer.get("id").getAsString(), offer.get("details"));
            }
            JsonObject o = Exchange.success();
            o.add("offers", offers);
            o.add("optionsInternet", internet);
            o.addProperty("serverId", "flexy-" + op);
            o.add("offerDetails", details);
            o.add("internetOfferDetails", internetDetails);
            x.send(200, o);
        });

        r.on("POST", "api/flexy/topup", x -> {
            Order order = order(x);
            order.type = bool(x, "facture") ? "bill" : bool(x, "international") ? "international" : "topup";
            order.amount = amount(x.number("amount"));
            order.sebbaqli = bool(x, "sebbaqli");
            order.checkRecentFailure = !bool(x, "ignoreWarning");
            answer(x, order, true);
        });

        r.on("POST", "api/flexy/select-offer", x -> {
            Order order = order(x);
            offer(x, order);
            order.checkRecentFailure = !bool(x, "ignoreWarning");
            answer(x, order, true);
        });

        r.on("POST", "api/flexy/select-offer-sabbaqli", x -> {
            Order order = order(x);
            if (x.string("offerId") != null) {
                offer(x, order);
            } else {
                order.type = "topup";
                order.amount = amount(x.number("amount"));
            }
            order.sebbaqli = true;
            answer(x, order, true);
        });

        r.on("POST", "api/flexy/check-sabbaqli", x -> {
            String phone = x.string("phoneNumber");
            if (operatorOf(phone) == null) {
                refuse(x, 200, new Refusal("INVALID_PHONE_NUMBER", "Invalid phone number"));
                return;
            }
            double debt = debt(phone);
            JsonObject o = Exchange.success();
            o.addProperty("status", debt > 0 ? "sabbaqli_pending" : "no_debt");
            o.addProperty("debtAmount", money(debt));
            o.addProperty("message", debt > 0 ? "SABBAQLI debt of " + money(debt) + " DA" : "No SABBAQLI debt");
            x.send(200, o);
        });

        r.on("GET", "api/flexy/last-operation/{phoneNumber}", x -> {
            JsonObject o = Exchange.success();
            for (JsonObject op : operations("flexyOperations", x.user())) {
                if (!op.get("phoneNumber").getAsString().equals(x.param("phoneNumber"))) continue;
                JsonObject last = new JsonObject();
                last.addProperty("type", op.get("type").getAsString());
                last.addProperty("amount", op.get("amount").getAsDouble());
                last.addProperty("date", op.get("createdAt").getAsString());
                o.add("operation", last);
                break;
            }
            x.send(200, o);
        });

        r.on("GET", "api/flexy-operations", x -> {
            List<JsonObject> all = operations("flexyOperations", x.user());
            int limit = x.query("limit") == null ? 30 : Integer.parseInt(x.query("limit"));
            JsonArray list = new JsonArray();
            all.stream().limit(limit).forEach(list::add);
            JsonObject o = new JsonObject();
            o.add("operations", list);
            o.addProperty("total", all.size());
            o.addProperty("hasMore", all.size() > limit);
            x.send(200, o);
        });

        r.on("POST", "lookup", x -> {
            String phone = x.string("phoneNumber");
            String op = operatorOf(phone);
            if (op == null) {
                refuse(x, 200, new Refusal("INVALID_PHONE_NUMBER", "Invalid phone number"));
                return;
            }
            JsonObject sources = new JsonObject();
            sources.addProperty("operator", operator(op).get("name").getAsString());
            for (JsonElement e : store.list("idoomClients")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("userId").getAsString().equals(x.user().userId) && phone.equals(c.get("number").getAsString())) {
                    sources.addProperty("contacts", c.get("name").getAsString());
                }
            }
            JsonObject gros = grosClient(phone);
            if (gros != null) sources.addProperty("flexyGros", gros.get("name").getAsString());
            JsonObject o = Exchange.success();
            o.add("sources", sources);
            x.send(200, o);
        });

        r.on("GET", "api/flexy-gros/clients", x -> {
            grosAllowed(x.user());
            x.send(200, store.list("flexyGrosClients"));
        });

        r.on("POST", "api/flexy-gros/topup-gros", x -> {
            grosAllowed(x.user());
            Order order = order(x);
            order.type = "gros";
            order.amount = amount(x.number("amount"));
            order.sebbaqli = bool(x, "sebbaqli");
            order.charge = !x.body().has("isPaid") || bool(x, "isPaid");
            order.list = "flexyGrosOperations";
            order.clientName = x.string("clientName");
            answer(x, order, false);
        });
    }

    /** The number and operator that every operation starts from; the operator must be the prefix's. */
    private Order order(Exchange x) throws IOException {
        Order order = new Order();
        order.phoneNumber = x.string("phoneNumber");
        order.operatorType = x.string("operatorType");
        if (x.string("choice") != null) order.choice = x.string("choice");
        Double carried = x.number("sebbaqliAmount");
        order.sebbaqliAmount = carried == null ? 0 : carried;
        return order;
    }

    private void offer(Exchange x, Order order) throws IOException {
        JsonObject offer = store.find("flexyOffers", "id", x.string("offerId"));
        if (offer == null || !offer.get("operatorType").getAsString().equals(order.operatorType)) {
            throw new Exchange.Failure(404, "Offer not found");
        }
        order.type = "offer";
        order.offerName = offer.get("name").getAsString();
        order.amount = offer.get("amount").getAsDouble();
    }

    /** Runs the order and answers it: a top-up's answer (amount as text) or Flexy Gros's (amount as a number). */
    private void answer(Exchange x, Order order, boolean amountAsText) throws IOException {
        User u = x.user();
        try {
            String op = operatorOf(order.phoneNumber);
            if (op == null || !op.equals(order.operatorType)) throw new Refusal("INVALID_PHONE_NUMBER", "Invalid phone number");
            if (order.amount <= 0) throw new Refusal("INVALID_AMOUNT", "Invalid amount");
            JsonObject warning = recentFailure(u, order);
            if (warning != null) {
                x.send(200, warning);
                return;
            }
            double debt = debt(order.phoneNumber);
            double carried = "3".equals(order.choice) ? 0 : Math.min(order.sebbaqliAmount, debt);
            if (debt > 0 && !order.sebbaqli && carried < debt) {
                JsonObject o = new JsonObject();
                o.addProperty("success", false);
                o.addProperty("status", "sabbaqli_pending");
                o.addProperty("debtAmount", money(debt));
                o.addProperty("message", "This number has a SABBAQLI debt of " + money(debt) + " DA");
                x.send(200, o);
                return;
            }
            JsonObject done = run(u, order, carried, debt);
            JsonObject o = Exchange.success();
            double price = done.get("amount").getAsDouble();
            o.addProperty("message", done.get("message").getAsString());
            o.addProperty("operationId", done.get("operationId").getAsString());
            if (amountAsText) o.addProperty("amount", money(price));
            else o.addProperty("amount", price);
            JsonObject gains = new JsonObject();
            gains.addProperty("userGain", done.get("gain").getAsDouble());
            gains.addProperty("newBalance", u.balance());
            o.add("gains", gains);
            x.send(200, o);
        } catch (Refusal refusal) {
            refuse(x, 200, refusal);
        }
    }

    /** Checks the rules, takes the price and records the operation; a want of balance is recorded as failed. */
    private JsonObject run(User u, Order order, double carried, double debt) throws Refusal {
        JsonObject operator = operator(order.operatorType);
        if (order.type.equals("topup") && !order.sebbaqli) {
            if (order.amount < operator.get("minAmount").getAsDouble()) {
                throw new Refusal("AMOUNT_BELOW_MINIMUM", "Amount is below the minimum of " + money(operator.get("minAmount").getAsDouble()) + " DA");
            }
            if (order.amount > operator.get("maxAmount").getAsDouble()) {
                throw new Refusal("AMOUNT_ABOVE_MAXIMUM", "Amount is above the maximum of " + money(operator.get("maxAmount").getAsDouble()) + " DA");
            }
        }
        double price = Store.round(order.amount + carried);
        double repaid = debt > 0 && (order.sebbaqli || carried >= debt) ? Math.min(debt, price) : 0;
        if (order.charge && u.balance() < price) {
            record(u, order, price, "failed", "Insufficient balance");
            throw new Refusal("INSUFFICIENT_BALANCE", "Insufficient balance");
        }
        double gain = Store.round(price * GainsArea.percent(u, operator) / 100);
        String message = (order.type.equals("offer") ? order.offerName + " activated on " : money(price - repaid) + " DA sent to ")
            + order.phoneNumber + (repaid > 0 ? ", SABBAQLI debt of " + money(repaid) + " DA paid" : "");
        JsonObject done = record(u, order, price, "success", message);
        Balances.Entry entry = balances.change(u, "flexy_" + order.type, message).gain(gain)
            .reference(done.get("operationId").getAsString());
        if (order.charge) entry.balance(-price);
        else entry.unpaid(price);
        entry.commit();
        if (repaid > 0) setDebt(order.phoneNumber, debt - repaid);
        done.addProperty("gain", gain);
        return done;
    }

    /** The warning answer when this user's last operation on the number failed a short while ago. */
    private JsonObject recentFailure(User u, Order order) {
        if (!order.checkRecentFailure) return null;
        for (JsonObject op : operations(order.list, u)) {
            if (!op.get("phoneNumber").getAsString().equals(order.phoneNumber)) continue;
            if (!op.get("status").getAsString().equals("failed")) return null;
            if (Duration.between(Instant.parse(op.get("createdAt").getAsString()), Instant.now()).compareTo(RECENT_FAILURE) > 0) return null;
            JsonObject failed = new JsonObject();
            for (String key : new String[] {"type", "amount", "status", "operatorType", "offerName", "message"}) {
                if (op.has(key)) failed.add(key, op.get(key));
            }
            failed.add("date", op.get("createdAt"));
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.addProperty("warning", true);
            o.addProperty("warningType", "recent_failed_operation");
            o.addProperty("message", "The last operation on this number failed");
            o.add("recentFailedOperation", failed);
            return o;
        }
        return null;
    }

    private JsonObject record(User u, Order order, double amount, String status, String message) {
        JsonObject op = new JsonObject();
        op.addProperty("operationId", store.newId());
        op.addProperty("userId", u.userId);
        op.addProperty("phoneNumber", order.phoneNumber);
        op.addProperty("type", order.type);
        op.addProperty("operatorType", order.operatorType);
        op.addProperty("status", status);
        op.addProperty("amount", amount);
        if (order.offerName != null) op.addProperty("offerName", order.offerName);
        op.addProperty("message", message);
        op.addProperty("createdAt", Store.now());
        if (order.clientName != null) op.addProperty("clientName", order.clientName);
        for (JsonElement e : store.list("idoomClients")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userId").getAsString().equals(u.userId) && order.phoneNumber.equals(c.get("number").getAsString())) {
                op.addProperty("clientName", c.get("name").getAsString());
            }
        }
        store.list(order.list).add(op);
        return op;
    }

    /** The user's operations of that list, newest first. */
    private List<JsonObject> operations(String list, User u) {
        List<JsonObject> ops = new ArrayList<>();
        for (JsonElement e : store.list(list)) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(u.userId)) ops.add(0, e.getAsJsonObject());
        }
        return ops;
    }

    private void grosAllowed(User u) {
        if (!u.isAdmin() && !u.flexyGrosEnabled) throw new Exchange.Failure(403, "Flexy Gros is not enabled for this account");
    }

    private JsonObject grosClient(String phone) {
        for (JsonElement e : store.list("flexyGrosClients")) {
            JsonObject c = e.getAsJsonObject();
            for (String key : new String[] {"MobilisNumber", "DjezzyNumber", "OoredooNumber"}) {
                if (c.has(key) && !c.get(key).isJsonNull() && c.get(key).getAsString().equals(phone)) return c;
            }
        }
        return null;
    }

    private JsonObject operator(String operatorType) {
        return store.find("flexyOperators", "operatorType", operatorType);
    }

    private double debt(String phone) {
        JsonObject d = store.find("sabbaqliDebts", "phoneNumber", phone);
        return d == null ? 0 : d.get("debtAmount").getAsDouble();
    }

    private void setDebt(String phone, double debt) {
        store.find("sabbaqliDebts", "phoneNumber", phone).addProperty("debtAmount", Store.round(debt));
    }

    /** 06 Mobilis, 07 Djezzy, 05 and 01 Ooredoo; null for anything but ten digits with one of them. */
    static String operatorOf(String phone) {
        if (phone == null || !phone.matches("\\d{10}")) return null;
        switch (phone.substring(0, 2)) {
            case "06": return "mobilis";
            case "07": return "djezzy";
            case "05": case "01": return "ooredoo";
            default: return null;
        }
    }

    private static boolean bool(Exchange x, String field) throws IOException {
        JsonElement e = x.body().get(field);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static double amount(Double value) {
        return value == null ? 0 : value;
    }

    /** Whole amounts without decimals ("500"), others with two ("99.50"). */
    private static String money(double amount) {
        double a = Store.round(amount);
        return a == Math.rint(a) ? String.valueOf((long) a) : String.format(java.util.Locale.ROOT, "%.2f", a);
    }

    private static void refuse(Exchange x, int status, Refusal refusal) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("error", refusal.code);
        o.addProperty("message", refusal.getMessage());
        x.send(status, o);
    }
}
