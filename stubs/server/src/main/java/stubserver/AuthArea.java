// Stand-in replacement of the app's server, written from the app's calls: login, PIN, passwords, registration, Google sign-in, device tokens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The login flow of viewmodel/LoginViewModel*.kt. A password login makes the session and sets the
 * cookie. A user with a PIN gets requiresPin and a session that verify-pin authenticates (three
 * wrong PINs end it); a user who must change the password gets requiresPasswordChange and a
 * session that serves change-password only, which then authenticates it.
 * Google sign-in: no Google service exists here, so the idToken is read as the Google account's
 * email address, and it signs in the user whose email that is.
 */
final class AuthArea implements StubServer.Area {
    @Override
    public void register(Router r, StubServer s) {
        Store store = s.store;
        Sessions sessions = s.sessions;

        r.open("POST", "api/mobile/login", x -> {
            User u = store.user(x.string("userId"));
            String password = x.string("password");
            if (u == null || password == null || !password.equals(u.password)) {
                x.fail(401, "Invalid username or password");
                return;
            }
            if (refused(x, u)) return;
            boolean keep = "true".equalsIgnoreCase(x.string("keepMeLoggedIn"));
            Sessions.State state = u.pin != null ? Sessions.State.NEEDS_PIN
                : u.mustChangePassword ? Sessions.State.NEEDS_PASSWORD_CHANGE : Sessions.State.AUTHENTICATED;
            Sessions.Session session = sessions.create(u.userId, state, keep, x.ip(), x.userAgent());
            x.setCookie(session);
            JsonObject o = Exchange.success();
            o.addProperty("userId", u.userId);
            if (state == Sessions.State.NEEDS_PIN) {
                o.addProperty("requiresPin", true);
                o.addProperty("message", "PIN required");
            } else if (state == Sessions.State.NEEDS_PASSWORD_CHANGE) {
                o.addProperty("requiresPasswordChange", true);
                o.addProperty("message", "Password change required");
            } else {
                addUser(o, u);
            }
            x.send(200, o);
        });

        r.open("POST", "api/mobile/verify-pin", x -> {
            String userId = x.string("userId");
            Sessions.Session pending = null;
            for (Sessions.Session p : x.sessions()) {
                if (p.state == Sessions.State.NEEDS_PIN && p.userId.equals(userId)) pending = p;
            }
            if (pending == null) {
                x.fail(401, "No login is waiting for a PIN");
                return;
            }
            User u = store.user(userId);
            if (u == null || !u.pin.equals(x.string("pin"))) {
                if (++pending.pinAttempts >= 3) sessions.remove(pending);
                x.fail(401, "Wrong PIN");
                return;
            }
            JsonObject o = Exchange.success();
            o.addProperty("userId", u.userId);
            if (u.mustChangePassword) {
                pending.state = Sessions.State.NEEDS_PASSWORD_CHANGE;
                o.addProperty("requiresPasswordChange", true);
                o.addProperty("message", "Password change required");
            } else {
                pending.state = Sessions.State.AUTHENTICATED;
                addUser(o, u);
            }
            x.send(200, o);
        });

        r.open("POST", "api/mobile/change-password", x -> {
            String userId = x.string("telegramId");
            Sessions.Session session = null;
            for (Sessions.Session p : x.sessions()) {
                if (p.userId.equals(userId) && p.state != Sessions.State.NEEDS_PIN) session = p;
            }
            User u = store.user(userId);
            if (session == null || u == null) {
                x.fail(401, "Not authenticated");
                return;
            }
            String password = x.string("newPassword");
            if (password == null || password.length() < 6 || !password.equals(x.string("confirmPassword"))) {
                x.fail(400, "The new password must have at least 6 characters and match its confirmation");
                return;
            }
            u.password = password;
            u.mustChangePassword = false;
            session.state = Sessions.State.AUTHENTICATED;
            JsonObject o = Exchange.success();
            o.addProperty("message", "Password changed");
            x.send(200, o);
        });

        // No mail or messaging service here: the request is handed to the admins (and the user's
        // reseller) as a notification, and they reset the password from the users screen.
        r.open("POST", "api/mobile/forgot-password", x -> {
            User u = store.user(x.string("userId"));
            if (u == null) {
                x.fail(404, "User not found");
                return;
            }
            for (User manager : store.users) {
                if (manager != u && manager.manages(u)) {
                    NotificationsArea.notify(store, manager.userId, "password_reset",
                        "Password reset requested", u.username + " (" + u.userId + ") asked for a new password.");
                }
            }
            JsonObject o = Exchange.success();
            o.addProperty("message", "Your request was sent to your administrator");
            x.send(200, o);
        });

        r.open("POST", "api/mobile/register", x -> {
            String[] fields = {"firstName", "lastName", "email", "phoneNumber", "password"};
            for (String f : fields) {
                if (x.string(f) == null || x.string(f).isBlank()) {
                    x.fail(400, "Missing field: " + f);
                    return;
                }
            }
            String email = x.string("email").trim();
            if (store.user(email) != null || store.user(x.string("phoneNumber").trim()) != null) {
                x.fail(409, "An account with this email or phone number already exists");
                return;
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
            u.phoneNumber = x.string("phoneNumber").trim();
            u.password = x.string("password");
            u.createdAt = Store.now();
            store.users.add(u);
            for (User admin : store.users) {
                if (admin.isAdmin()) {
                    NotificationsArea.notify(store, admin.userId, "registration", "New registration",
                        u.firstName + " " + u.lastName + " (" + u.email + ") is waiting for approval.");
                }
            }
            JsonObject o = Exchange.success();
            o.addProperty("message", "Registration received; an administrator will approve your account");
            x.send(200, o);
        });

        r.open("POST", "api/mobile/google-auth", x -> {
            String token = x.string("idToken");
            if (token == null || token.isBlank()) {
                x.fail(401, "Missing Google ID token");
                return;
            }
            User u = null;
            for (User v : store.users) if (token.trim().equalsIgnoreCase(v.email)) u = v;
            if (u == null) {
                x.fail(200, "No account is linked to this Google account");
                return;
            }
            if (refused(x, u)) return;
            x.setCookie(sessions.create(u.userId, Sessions.State.AUTHENTICATED, true, x.ip(), x.userAgent()));
            JsonObject o = Exchange.success();
            o.add("user", u.toUserData());
            x.send(200, o);
        });

        r.on("POST", "api/device-tokens", x -> {
            User u = x.user();
            String token = x.string("token");
            if (token == null || token.isBlank()) {
                x.fail(400, "Missing token");
                return;
            }
            if (!u.deviceTokens.contains(token)) u.deviceTokens.add(token);
            x.send(200, tokens(u));
        });

        r.on("DELETE", "api/device-tokens/{token}", x -> {
            User u = x.user();
            if (!u.deviceTokens.remove(x.param("token"))) {
                x.fail(404, "Unknown device token");
                return;
            }
            x.send(200, tokens(u));
        });
    }

    /** Answers success:false with the reason when the account may not log in (not approved). */
    private static boolean refused(Exchange x, User u) throws java.io.IOException {
        String reason = switch (u.status) {
            case "approved" -> null;
            case "pending" -> "Your account is waiting for approval";
            case "rejected" -> "Your registration was rejected";
            case "suspended" -> "Your account is suspended";
            default -> "Your account is not active";
        };
        if (reason != null) x.fail(200, reason);
        return reason != null;
    }

    private static void addUser(JsonObject o, User u) {
        o.add("user", u.toUserData());
        o.addProperty("firstName", u.firstName);
        o.addProperty("lastName", u.lastName);
        o.addProperty("username", u.username);
        o.addProperty("role", u.role);
        o.addProperty("balance", u.balance());
        o.addProperty("isAdmin", u.isAdmin());
    }

    private static JsonObject tokens(User u) {
        JsonObject o = Exchange.success();
        JsonArray list = new JsonArray();
        u.deviceTokens.forEach(list::add);
        o.add("tokens", list);
        return o;
    }
}
