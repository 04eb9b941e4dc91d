package app.profile;

import org.apache.commons.lang3.StringUtils;

/**
 * The setting that points the app's cloud services (system profile download, speed test, logos,
 * REST, push registration and message reports) at one host: the system property
 * {@value #PROPERTY}, a base URL such as http://127.0.0.1:8080. When it is not set, the hosts
 * that the code names are used.
 */
public final class CloudHost {
    public static final String PROPERTY = "sp.cloud.url";

    private CloudHost() {
    }

    /** The configured base URL without a trailing '/', or null when none is set. */
    public static String getBaseUrl() {
        return StringUtils.removeEnd(StringUtils.trimToNull(System.getProperty(PROPERTY)), "/");
    }
}
