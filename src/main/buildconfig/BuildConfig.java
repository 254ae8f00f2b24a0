package com.melnono.flexylik;

/** The build's settings, filled in by Maven from the properties of pom.xml. */
public final class BuildConfig {
    public static final boolean REGISTRATION_ENABLED = ${registration.enabled};
    public static final boolean ONLINE_PAYMENT_ENABLED = ${online.payment.enabled};
    /** The server's URL: the run setting flexylik.server.url, else the build's server.url. */
    public static final String SERVER_URL = System.getProperty("flexylik.server.url", "${server.url}");

    private BuildConfig() {}
}
