/*
 * Reads base URLs for the cloud services from a system property, splitting a comma-separated list
 * and trimming each entry.
 */
package app.profile;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The setting that points the app's cloud services (system profile download, speed test, logos,
 * REST, push registration and message reports) at the stand-in hosts: the system property
 * {@value #PROPERTY}, one base URL such as http://127.0.0.1:8080, or several separated by commas
 * for the speed test to choose from. When it is not set, the hosts that the code names are used.
 */
public final class CloudHost {
    public static final String PROPERTY = "sp.cloud.url";

    private CloudHost() {
    }

    /** The first configured base URL without a trailing '/', or null when none is set. */
    public static String getBaseUrl() {
        List<String> urls = getBaseUrls();
        return urls.isEmpty() ? null : urls.get(0);
    }

    /** Every configured base URL without a trailing '/', empty when none is set. */
    public static List<String> getBaseUrls() {
        List<String> urls = new ArrayList<>();
        // An unset property yields no entries; blank entries between commas are skipped, and each
        // URL is trimmed before one trailing '/' is removed.
        for (String url : StringUtils.split(StringUtils.defaultString(getSetting()), ',')) {
            if (StringUtils.isNotBlank(url)) {
                urls.add(StringUtils.removeEnd(url.trim(), "/"));
            }
        }
        return urls;
    }

    /**
     * The property is read on every call, so a change made at run time takes effect on the next
     * lookup.
     */
    static String getSetting() {
        return System.getProperty(PROPERTY);
    }
}
