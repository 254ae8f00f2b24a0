// Stand-in replacement of the app's server, written from the app's calls: one user account as the data file holds it.
package stubserver;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/** Field names are those of stubs/data.json; balances change only through {@link Balances}. */
public final class User {
    public String userId;
    public int userNumber;
    public String username;
    public String password;
    /** Four digits, or null when the account logs in without a PIN. */
    public String pin;
    public String firstName;
    public String lastName;
    public String email;
    public String phoneNumber;
    /** user, reseller or admin. */
    public String role = "user";
    /** pending, approved, rejected or suspended. */
    public String status = "pending";
    /** The reseller that owns this user, if any. */
    public String resellerId;
    public boolean mustChangePassword;
    public boolean flexyGrosEnabled;
    public boolean gainConversionDebtRuleEnabled;
    public double gainConversionDebtLimit;
    public boolean autoUnpaidTopupEnabled;
    public double autoUnpaidTopupMinBalance;
    public double autoUnpaidTopupMaxAmount;
    public double autoUnpaidTopupMaxDebt;
    public String gainType = "percentage";
    public String flexyGainType = "percentage";
    public String photoUrl;
    public String createdAt;
    public List<String> deviceTokens = new ArrayList<>();
    double balance;
    double gain;
    double unpaidBalance;

    public double balance() { return balance; }
    public double gain() { return gain; }
    public double unpaidBalance() { return unpaidBalance; }

    public boolean isAdmin() { return "admin".equals(role); }

    public boolean isApproved() { return "approved".equals(status); }

    /** True for the user itself, an admin, or the reseller that owns the user. */
    public boolean manages(User other) {
        return other == this || isAdmin()
            || ("reseller".equals(role) && userId.equals(other.resellerId));
    }

    /** The app's UserData (network/UserData.kt), with the balances beside it. */
    public JsonObject toUserData() {
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("userNumber", userNumber);
        o.addProperty("firstName", firstName);
        o.addProperty("lastName", lastName);
        o.addProperty("username", username);
        o.addProperty("email", email);
        o.addProperty("phoneNumber", phoneNumber);
        o.addProperty("role", role);
        o.addProperty("status", status);
        o.addProperty("isAdmin", isAdmin());
        o.addProperty("photoUrl", photoUrl);
        o.addProperty("balance", balance);
        o.addProperty("gain", gain);
        o.addProperty("unpaidBalance", unpaidBalance);
        o.addProperty("gainConversionDebtRuleEnabled", gainConversionDebtRuleEnabled);
        o.addProperty("gainConversionDebtLimit", gainConversionDebtLimit);
        o.addProperty("flexyGrosEnabled", flexyGrosEnabled);
        o.addProperty("autoUnpaidTopupEnabled", autoUnpaidTopupEnabled);
        o.addProperty("autoUnpaidTopupMinBalance", autoUnpaidTopupMinBalance);
        o.addProperty("autoUnpaidTopupMaxAmount", autoUnpaidTopupMaxAmount);
        o.addProperty("autoUnpaidTopupMaxDebt", autoUnpaidTopupMaxDebt);
        return o;
    }
}
