// Stand-in for Google sign-in, which has no service here: instead of Google's account picker and
// its signed ID token, the Google account of this "device" is the run setting
// flexylik.google.account (an e-mail address), and that address is the ID token, as the stand-in
// server (stubs/server) reads a Google token.
package stubgoogle;

public final class GoogleSignInStandIn {
    private GoogleSignInStandIn() {}

    /** The ID token for the device's Google account, or null when it has none (sign-in ends). */
    public static String requestIdToken() {
        String account = System.getProperty("flexylik.google.account", "").trim();
        return account.isEmpty() ? null : account;
    }
}
