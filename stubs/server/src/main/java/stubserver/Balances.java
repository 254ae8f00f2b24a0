// Stand-in replacement of the app's server, written from the app's calls: the one place where balances change.
package stubserver;

import com.google.gson.JsonObject;

/**
 * Every change of a user's balance, gain or unpaid balance goes through {@link #change}: it is
 * kept as one transaction (model/Transaction.kt, served by api/user-balance-history) and pushed to
 * the user's socket.io room as {@code balance_update {balance, gain, unpaidBalance}}.
 *
 * <pre>
 *   balances.change(user, "gain_conversion", "Gains converted to balance")
 *       .balance(+75).gain(-75).flag("isGain").commit();
 * </pre>
 * Callers check their own rules (enough balance, limits) before committing.
 */
public final class Balances {
    private final Store store;
    private final StubServer server;

    Balances(Store store, StubServer server) {
        this.store = store;
        this.server = server;
    }

    /** Starts one transaction of that type for the user; nothing changes until commit(). */
    public Entry change(User user, String type, String description) {
        return new Entry(user, type, description);
    }

    public final class Entry {
        private final User user;
        private final JsonObject tx = new JsonObject();
        private final JsonObject metadata = new JsonObject();
        private double balance;
        private double gain;
        private double unpaid;

        private Entry(User user, String type, String description) {
            this.user = user;
            tx.addProperty("type", type);
            tx.addProperty("description", description);
            tx.addProperty("status", "completed");
            for (String flag : new String[] {"isChargily", "isPayment", "isGain", "isSentToUser", "isPaid",
                "isRefund", "isAdminAdjustment"}) tx.addProperty(flag, false);
        }

        /** Adds to the balance (negative to take from it); this is the transaction's amount. */
        public Entry balance(double delta) { balance += delta; return this; }

        public Entry gain(double delta) { gain += delta; return this; }

        public Entry unpaid(double delta) { unpaid += delta; return this; }

        /** Sets one of the flags that the transactions screen labels by (isPayment, isGain, isPaid, ...). */
        public Entry flag(String name) { tx.addProperty(name, true); return this; }

        public Entry gateway(String gateway) { tx.addProperty("gateway", gateway); return this; }

        public Entry reference(String reference) { tx.addProperty("reference", reference); return this; }

        public Entry meta(String key, Object value) {
            metadata.add(key, Exchange.GSON.toJsonTree(value));
            return this;
        }

        /** Applies the change, keeps the transaction, pushes balance_update, and returns the transaction. */
        public JsonObject commit() {
            double balanceBefore = user.balance;
            double unpaidBefore = user.unpaidBalance;
            double gainBefore = user.gain;
            user.balance = Store.round(user.balance + balance);
            user.gain = Store.round(user.gain + gain);
            user.unpaidBalance = Store.round(user.unpaidBalance + unpaid);
            String now = Store.now();
            tx.addProperty("_id", store.newId());
            tx.addProperty("userId", user.userId);
            tx.addProperty("amount", Store.round(balance));
            tx.addProperty("balanceBefore", balanceBefore);
            tx.addProperty("balanceAfter", user.balance);
            tx.addProperty("unpaidBalanceBefore", unpaidBefore);
            tx.addProperty("unpaidBalanceAfter", user.unpaidBalance);
            metadata.addProperty("gainBefore", gainBefore);
            metadata.addProperty("gainAfter", user.gain);
            tx.add("metadata", metadata);
            tx.addProperty("createdAt", now);
            tx.addProperty("updatedAt", now);
            store.list("transactions").add(tx);
            JsonObject update = new JsonObject();
            update.addProperty("balance", user.balance);
            update.addProperty("gain", user.gain);
            update.addProperty("unpaidBalance", user.unpaidBalance);
            server.emitToRoom(user.userId, "balance_update", update);
            return tx;
        }
    }
}
