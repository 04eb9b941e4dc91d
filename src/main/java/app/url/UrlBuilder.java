/*
 * Checks that a string is an absolute http or https URL and then builds request URLs from it.
 * newBuilder starts a UrlBuilderParams that splits off any fragment, collects percent-encoded
 * query parameters in order, and joins base, query and fragment again in toString. build wraps
 * that result in a new UrlBuilder without checking it again.
 */
package app.url;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

/**
 * An absolute http(s) URL, parsed once, from which requests with added query parameters are built.
 */
public class UrlBuilder {

    private final String url;

    private UrlBuilder(String url) {
        this.url = url;
    }

    /**
     * Returns null when the text is not an absolute http or https URL with a host.
     */
    public static UrlBuilder parse(String url) {
        if (url == null) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed before parsing; a syntax error is caught below and
            // gives null.
            URI uri = new URI(url.trim());
            String scheme = uri.getScheme();
            // The scheme test ignores case, so "HTTPS" passes, while relative URLs and URLs
            // without a host are turned away.
            if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
                    || uri.getHost() == null) {
                return null;
            }
            // The URL is stored as java.net.URI prints it back.
            return new UrlBuilder(uri.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /** A request on this URL, to which query parameters can be added. */
    public UrlBuilderParams newBuilder() {
        return new UrlBuilderParams(url);
    }

    @Override
    public String toString() {
        return url;
    }

    /**
     * The URL and the query parameters added to it, kept in the order they were added. Parameters
     * go before any '#' fragment of the URL.
     */
    public static class UrlBuilderParams {
        private final String base;
        private final String fragment;
        private final StringBuilder query = new StringBuilder();

        UrlBuilderParams(String url) {
            int hash = url.indexOf('#');
            this.base = hash < 0 ? url : url.substring(0, hash);
            this.fragment = hash < 0 ? null : url.substring(hash);
        }

        /** Adds name=value, both percent-encoded; a null value adds the name alone. */
        public UrlBuilderParams addQueryParameter(String name, String value) {
            if (query.length() > 0 || base.indexOf('?') >= 0 && !base.endsWith("?") && !base.endsWith("&")) {
                query.append('&');
            }
            query.append(encode(name));
            if (value != null) {
                // A null value adds the bare name, such as "flag"; an empty value adds "flag=".
                query.append('=').append(encode(value));
            }
            return this;
        }

        public UrlBuilder build() {
            return new UrlBuilder(toString());
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(base);
            if (query.length() > 0) {
                // A '?' is added only when the base has none, so parameters join an existing
                // query.
                if (base.indexOf('?') < 0) {
                    sb.append('?');
                }
                sb.append(query);
            }
            if (fragment != null) {
                sb.append(fragment);
            }
            return sb.toString();
        }

        private static String encode(String text) {
            try {
                // URLEncoder writes spaces as '+', which are turned into %20, so "a b" becomes
                // "a%20b"; a literal '+' has already been encoded as %2B.
                return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                throw new IllegalStateException(e);
            }
        }
    }
}
