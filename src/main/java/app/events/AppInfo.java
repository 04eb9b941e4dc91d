/*
 * Holds the app's release and build numbers as compile-time constants, with alias names for
 * callers that use other names.
 */
package app.events;

/**
 * Release and build number of this app, as the manifest gives them (versionName 1.0,
 * versionCode 1). They are sent to the trading library at start-up and to web services with each
 * request. Each value is also known under a second name that some callers use.
 */
public final class AppInfo {

    /** Release number, the manifest's versionName. */
    public static final double version = 1.0;
    /** Build number, the manifest's versionCode. */
    public static final int buildNumber = 1;

    /**
     * Aliases are compile-time constants, so callers inline the value and must be recompiled when
     * it changes.
     */
    public static final double appRelease = version;
    public static final int appVersion = buildNumber;

    public static final double VERSION_NUMBER = version;
    public static final int BUILD_NUMBER = buildNumber;

    private AppInfo() {
    }
}
