// Stand-in replacement of the app's server, written from the app's calls: the users that an admin or a reseller manages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.List;
import java.util.Set;

/**
 * network/UserService.kt. An admin manages every user, a reseller the users it owns (resellerId),
 * anyone else only itself; the list holds the users the caller manages, rejected ones aside.
 * Changing a role, editing a user and creating one are the admin's; adding an existing user by its
 * ID is the reseller's. Every change of funds goes through {@link Balances}.
 */
final class UsersArea implements StubServer.Area {
    private static final Set<String> ROLES = Set.of("user", "admin", "reseller");
    private static final Set<String> STATUSES = Set.of("pending", "approved", "rejected", "suspended");
    private static final String PASSWORD_CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(Router r, StubServer s) {
        Store store = s.store;

        r.on("GET", "api/users", x -> {
            User me = x.user();
            JsonArray users = new JsonArray();
            for (User u : store.users) {
                if (me.manages(u) && !"rejected".equals(u.status)) users.add(adminUser(store, u));
            }
            JsonObject o = Exchange.success();
            o.add("users", users);
            x.send(200, o);
        });

        r.on("POST", "api/users/create-non-telegram", x -> {
            if (!x.user().isAdmin()) throw new Exchange.Failure(403, "Only an admin creates users");
            for (String f : List.of("firstName", "lastName", "email", "phoneNumber", "password")) {
                if (x.string(f) == null || x.string(f).isBlank()) throw new Exchange.Failure(400, "Missing field: " + f);
            }
            String status = x.string("status") == null ? "approved" : x.string("status");
            Double balance = x.body().has("balance") ? x.number("balance") : Double.valueOf(0);
            if (!STATUSES.contains(status)) throw new Exchange.Failure(400, "Invalid status");
            if (balance == null || balance < 0) throw new Exchange.Failure(400, "Invalid balance");
            String email = x.string("email").trim();
            String phone = x.string("phoneNumber").trim();
            if (store.user(email) != null || store.user(phone) != null) {
                throw new Exchange.Failure(409, "An account with this email or phone number already exists");
            }
            User u = new User();
            u.userNumber = store.users.stream().mapToInt(v -> v.userNumber).max().orElse(0) + 1;
            int id = 3000000 + u.userNumber;
            while (store.user(String.valueOf(id)) != null) id++;
            u.userId = String.valueOf(id);
            String name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
            u.username = store.user(name) == null ? name : email;
            u.firstName = x.string("firstName").trim();
            u.lastName = x.string("lastName").trim();
            u.email = email;
            u.phoneNumber = phone;
            u.password = x.string("password");
            u.status = status;
            u.createdAt = Store.now();
            store.users.add(u);
            if (balance > 0) {
                s.balances.change(u, "admin_adjustment", "Initial balance").balance(balance).flag("isAdminAdjustment").commit();
            }
            JsonObject o = Exchange.success();
            o.addProperty("message", "User created");
            o.addProperty("userId", u.userId);
            x.send(200, o);
        });

        r.on("POST", "api/users/add-by-id", x -> {
            User me = x.user();
            if (!"reseller".equals(me.role)) throw new Exchange.Failure(403, "Only a reseller adds users by ID");
            String identifier = x.string("targetIdentifier");
            if (identifier == null || identifier.isBlank()) throw new Exchange.Failure(400, "Missing user ID");
            User u = store.user(identifier);
            if (u == null) throw new Exchange.Failure(404, "User not found");
            if (!"user".equals(u.role) || u.resellerId != null) {
                x.fail(200, u.userId.equals(me.userId) || me.userId.equals(u.resellerId)
                    ? "This user is already yours" : "This user belongs to another account");
                return;
            }
            u.resellerId = me.userId;
            u.status = "pending";
            JsonObject o = Exchange.success();
            o.addProperty("message", "User added, waiting for approval");
            x.send(200, o);
        });

        r.on("POST", "api/users/{id}/change-role", x -> {
            User me = x.user();
            if (!me.isAdmin()) throw new Exchange.Failure(403, "Only an admin changes roles");
            User u = other(store, x, "id");
            String role = x.string("role");
            if (role == null || !ROLES.contains(role)) throw new Exchange.Failure(400, "Invalid role");
            u.role = role;
            if (!"user".equals(role)) u.resellerId = null;
            x.send(200, Exchange.success());
        });

        r.on("POST", "api/users/{userId}/add-funds", x -> {
            User u = other(store, x, "userId");
            Double amount = x.number("amount");
            String type = x.string("transactionType");
            if (amount == null || amount == 0 || amount.isNaN() || amount.isInfinite()) {
                throw new Exchange.Failure(400, "The amount must be a number other than zero");
            }
            Balances.Entry entry;
            switch (type == null ? "" : type) {
                // Credit given on debt: the balance grows and so does what the user owes.
                case "unpaid" -> entry = s.balances.change(u, "unpaid_fund", "Unpaid purchase").balance(amount).unpaid(amount);
                case "paid" -> entry = s.balances.change(u, "paid_fund", "Paid purchase").balance(amount).flag("isPaid");
                // The user pays back debt: only what is owed shrinks.
                case "payment" -> entry = s.balances.change(u, "payment", "Debt payment").unpaid(-amount).flag("isPayment");
                default -> throw new Exchange.Failure(400, "Invalid transaction type");
            }
            boolean refused = "payment".equals(type) ? u.unpaidBalance() < amount
                : u.balance() + amount < 0 || ("unpaid".equals(type) && u.unpaidBalance() + amount < 0);
            if (refused) {
                x.fail(200, "payment".equals(type) ? "The payment is more than the unpaid balance"
                    : "The balance cannot go below zero");
                return;
            }
            entry.meta("by", x.user().userId).commit();
            JsonObject user = new JsonObject();
            user.addProperty("userId", u.userId);
            user.addProperty("balance", u.balance());
            user.addProperty("unpaidBalance", u.unpaidBalance());
            user.addProperty("gain", u.gain());
            JsonObject o = Exchange.success();
            o.addProperty("message", "Funds updated");
            o.add("user", user);
            x.send(200, o);
        });

        status(r, store, "approve", "pending", "approved");
        status(r, store, "reject", "pending", "rejected");
        status(r, store, "suspend", "approved", "suspended");
        status(r, store, "enable", "suspended", "approved");

        // A temporary password that the user must change at the next login.
        r.on("POST", "api/users/{userId}/reset-password", x -> {
            User u = other(store, x, "userId");
            StringBuilder password = new StringBuilder();
            for (int i = 0; i < 10; i++) password.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
            u.password = password.toString();
            u.mustChangePassword = true;
            JsonObject o = Exchange.success();
            o.addProperty("password", u.password);
            x.send(200, o);
        });

        // No mail service here: the password reaches the user as a notification in the app.
        r.on("POST", "api/users/{userId}/send-password", x -> {
            User u = other(store, x, "userId");
            if (x.string("password") == null || !x.string("password").equals(u.password)) {
                x.fail(200, "This is not the user's current password");
                return;
            }
            NotificationsArea.notify(store, u.userId, "password_reset", "New password",
                "Your password was reset. Your temporary password is " + u.password);
            JsonObject o = Exchange.success();
            o.addProperty("message", "Password sent");
            x.send(200, o);
        });

        r.on("PUT", "api/users/{userId}/update", x -> {
            if (!x.user().isAdmin()) throw new Exchange.Failure(403, "Only an admin edits users");
            User u = other(store, x, "userId");
            if (x.string("firstName") == null || x.string("firstName").isBlank()
                || x.string("lastName") == null || x.string("lastName").isBlank()) {
                throw new Exchange.Failure(400, "First and last name are required");
            }
            Double balance = x.number("balance");
            Double unpaid = x.number("unpaidBalance");
            if (balance == null || balance < 0 || unpaid == null || unpaid < 0) {
                throw new Exchange.Failure(400, "Invalid balance");
            }
            String email = x.string("email") == null ? "" : x.string("email").trim();
            String phone = x.string("phoneNumber") == null ? "" : x.string("phoneNumber").trim();
            for (String key : List.of(email, phone)) {
                User owner = key.isEmpty() ? null : store.user(key);
                if (owner != null && owner != u) throw new Exchange.Failure(409, "Email or phone number already used");
            }
            u.firstName = x.string("firstName").trim();
            u.lastName = x.string("lastName").trim();
            u.email = email;
            u.phoneNumber = phone;
            double db = Store.round(balance - u.balance());
            double du = Store.round(unpaid - u.unpaidBalance());
            if (db != 0 || du != 0) {
                s.balances.change(u, "admin_adjustment", "Balances edited by an admin")
                    .balance(db).unpaid(du).flag("isAdminAdjustment").meta("by", x.user().userId).commit();
            }
            x.send(200, Exchange.success());
        });

        r.on("DELETE", "api/users/{userId}/delete", x -> {
            User u = other(store, x, "userId");
            store.users.remove(u);
            JsonObject o = Exchange.success();
            o.addProperty("message", "User deleted");
            x.send(200, o);
        });
    }

    /** A status change allowed only from one status, as the users screen offers it. */
    private static void status(Router r, Store store, String action, String from, String to) {
        r.on("POST", "api/users/{userId}/" + action, x -> {
            User u = other(store, x, "userId");
            if (!from.equals(u.status)) {
                x.fail(200, "The user is " + u.status + ", not " + from);
                return;
            }
            u.status = to;
            x.send(200, Exchange.success());
        });
    }

    /** The user named by the path, who must be managed by the caller and be someone else. */
    private static User other(Store store, Exchange x, String param) {
        User me = x.user();
        User u = store.user(x.param(param));
        if (u == null) throw new Exchange.Failure(404, "User not found");
        if (u == me) throw new Exchange.Failure(403, "Not on your own account");
        if (!me.manages(u)) throw new Exchange.Failure(403, "This user is not yours");
        return u;
    }

    /** The app's model.AdminUser. */
    private static JsonObject adminUser(Store store, User u) {
        User reseller = u.resellerId == null ? null : store.user(u.resellerId);
        JsonObject o = new JsonObject();
        o.addProperty("id", u.userId);
        o.addProperty("userId", u.userId);
        o.addProperty("firstName", u.firstName);
        o.addProperty("lastName", u.lastName);
        o.addProperty("email", u.email == null ? "" : u.email);
        o.addProperty("phoneNumber", u.phoneNumber == null ? "" : u.phoneNumber);
        o.addProperty("username", u.username);
        o.addProperty("status", u.status);
        o.addProperty("role", u.role);
        o.addProperty("reseller", reseller == null ? "" : reseller.username);
        o.addProperty("formattedDate", u.createdAt == null ? "" : u.createdAt.substring(0, 10));
        o.addProperty("balance", u.balance());
        o.addProperty("unpaidBalance", u.unpaidBalance());
        return o;
    }
}
