// Stand-in replacement of the app's server, written from the app's calls: profile, balance, sessions, gain conversion, extra credit, online payment.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** What viewmodel/ProfileViewModel.kt calls. */
final class ProfileArea implements StubServer.Area {
    @Override
    public void register(Router r, StubServer s) {
        Store store = s.store;
        Sessions sessions = s.sessions;

        r.on("GET", "api/users/{userId}/profile", x -> {
            JsonObject o = Exchange.success();
            o.add("user", managed(store, x).toUserData());
            x.send(200, o);
        });

        r.on("GET", "api/user/balance", x -> {
            User u = x.user();
            JsonObject o = Exchange.success();
            o.addProperty("balance", u.balance());
            o.addProperty("gain", u.gain());
            o.addProperty("unpaidBalance", u.unpaidBalance());
            x.send(200, o);
        });

        r.on("GET", "api/sessions", x -> {
            Sessions.Session current = x.session();
            JsonArray list = new JsonArray();
            for (Sessions.Session v : sessions.of(current.userId)) {
                JsonObject o = new JsonObject();
                o.addProperty("sessionId", v.id);
                o.addProperty("createdAt", Store.format(v.createdAt));
                o.addProperty("expiresAt", Store.format(v.expiresAt));
                o.addProperty("loginIp", v.loginIp);
                o.addProperty("loginUserAgent", v.loginUserAgent);
                o.addProperty("lastSeenAt", Store.format(v.lastSeenAt));
                o.addProperty("lastSeenIp", v.lastSeenIp);
                o.addProperty("lastSeenUserAgent", v.lastSeenUserAgent);
                o.addProperty("appSource", "mobile");
                o.addProperty("isCurrent", v == current);
                list.add(o);
            }
            JsonObject o = Exchange.success();
            o.addProperty("currentSessionId", current.id);
            o.add("sessions", list);
            x.send(200, o);
        });

        r.on("DELETE", "api/sessions/{sessionId}", x -> {
            Sessions.Session current = x.session();
            Sessions.Session target = null;
            for (Sessions.Session v : sessions.of(current.userId)) if (v.id.equals(x.param("sessionId"))) target = v;
            if (target == null) {
                x.fail(404, "Session not found");
                return;
            }
            sessions.remove(target);
            JsonObject o = Exchange.success();
            o.addProperty("revokedCurrentSession", target == current);
            o.addProperty("message", "Session revoked");
            x.send(200, o);
        });

        r.on("POST", "api/sessions/revoke-others", x -> {
            Sessions.Session current = x.session();
            int revoked = 0;
            for (Sessions.Session v : sessions.of(current.userId)) {
                if (v != current) {
                    sessions.remove(v);
                    revoked++;
                }
            }
            JsonObject o = Exchange.success();
            o.addProperty("revoked", revoked);
            o.addProperty("message", revoked + " session(s) revoked");
            x.send(200, o);
        });

        // The whole gain moves into the balance, unless the debt rule is on and the unpaid balance
        // is above the user's limit.
        r.on("POST", "api/users/{userId}/convert-gains", x -> {
            User u = managed(store, x);
            if (u.gainConversionDebtRuleEnabled && u.unpaidBalance() > u.gainConversionDebtLimit) {
                JsonObject o = new JsonObject();
                o.addProperty("success", false);
                o.addProperty("code", "GAIN_CONVERSION_BLOCKED_BY_DEBT");
                o.addProperty("message", "Gains cannot be converted while the unpaid balance ("
                    + u.unpaidBalance() + ") is above " + u.gainConversionDebtLimit);
                o.addProperty("currentDebt", u.unpaidBalance());
                o.addProperty("allowedDebtLimit", u.gainConversionDebtLimit);
                x.send(403, o);
                return;
            }
            double gain = u.gain();
            if (gain <= 0) {
                x.fail(400, "No gains to convert");
                return;
            }
            s.balances.change(u, "gain_conversion", "Gains converted to balance")
                .balance(gain).gain(-gain).flag("isGain").commit();
            JsonObject o = Exchange.success();
            o.addProperty("message", gain + " converted to balance");
            x.send(200, o);
        });

        // The rule of ProfileViewModel.computeAdditionalCreditState: credit on debt, for a user whose
        // balance is under the minimum, up to the smaller of the top-up cap and the debt headroom.
        r.on("POST", "api/users/additional-credit", x -> {
            User u = x.user();
            Double amount = x.number("amount");
            double headroom = u.autoUnpaidTopupMaxDebt - u.unpaidBalance();
            double max = Math.min(u.autoUnpaidTopupMaxAmount, headroom);
            String refusal = !u.autoUnpaidTopupEnabled ? "Additional credit is not enabled for this account"
                : u.balance() >= u.autoUnpaidTopupMinBalance ? "Your balance is above the minimum for additional credit"
                : headroom <= 0 || max <= 0 ? "Your unpaid balance has reached its limit"
                : amount == null || amount <= 0 ? "Invalid amount"
                : amount > max ? "The amount is above the allowed maximum (" + Store.round(max) + ")"
                : null;
            if (refusal != null) {
                x.fail(200, refusal);
                return;
            }
            s.balances.change(u, "additional_credit", "Additional credit on unpaid balance")
                .balance(amount).unpaid(amount).commit();
            JsonObject user = new JsonObject();
            user.addProperty("userId", u.userId);
            user.addProperty("balance", u.balance());
            user.addProperty("unpaidBalance", u.unpaidBalance());
            user.addProperty("gain", u.gain());
            JsonObject o = Exchange.success();
            o.addProperty("message", "Additional credit of " + amount + " added");
            o.add("user", user);
            x.send(200, o);
        });

        // Billing stand-in: the checkout is kept and served as a plain page, and it stays unpaid.
        r.on("POST", "api/payments/checkout", x -> {
            User u = x.user();
            Double amount = x.number("amount");
            String type = x.string("type");
            if (amount == null || amount <= 0) {
                x.fail(400, "Invalid amount");
                return;
            }
            if (!"add_balance".equals(type) && !"pay_debt".equals(type)) {
                x.fail(400, "Unknown payment type (add_balance or pay_debt)");
                return;
            }
            if ("pay_debt".equals(type) && amount > u.unpaidBalance()) {
                x.fail(400, "The amount is above the unpaid balance");
                return;
            }
            JsonObject checkout = new JsonObject();
            checkout.addProperty("_id", store.newId());
            checkout.addProperty("userId", u.userId);
            checkout.addProperty("amount", amount);
            checkout.addProperty("type", type);
            checkout.addProperty("status", "pending");
            checkout.addProperty("createdAt", Store.now());
            store.list("checkouts").add(checkout);
            String id = checkout.get("_id").getAsString();
            JsonObject o = Exchange.success();
            o.addProperty("checkoutId", id);
            o.addProperty("checkoutUrl", x.baseUrl() + "/payments/checkout/" + id);
            x.send(200, o);
        });

        r.open("GET", "payments/checkout/{id}", x -> {
            JsonObject c = store.find("checkouts", "_id", x.param("id"));
            if (c == null) {
                x.html(404, "<html><body><p>Unknown checkout.</p></body></html>");
                return;
            }
            x.html(200, "<html><body><h1>Payment</h1><p>Amount: " + c.get("amount").getAsDouble()
                + " DA (" + c.get("type").getAsString() + ")</p><p>Status: " + c.get("status").getAsString()
                + "</p><p>This is a stand-in of the payment gateway: no payment can be made here.</p></body></html>");
        });
    }

    /** The user named by the path's userId, if the caller may see it (itself, an admin, its reseller). */
    static User managed(Store store, Exchange x) {
        User u = store.user(x.param("userId"));
        if (u == null || !u.userId.equals(x.param("userId"))) throw new Exchange.Failure(404, "User not found");
        if (!x.user().manages(u)) throw new Exchange.Failure(403, "Forbidden");
        return u;
    }
}
