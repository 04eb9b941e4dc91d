/*
 * Wraps the okhttp Call; getRequest reads the URL from the call's request each time it is asked.
 */
package rest;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * A REST call as handed to the callbacks (FallbackCallback, RestCallback): the okhttp call that
 * was made, and the request line it sent.
 */
public class RestRequest {

    private final Call call;

    public RestRequest(Call call) {
        this.call = call;
    }

    public Target getRequest() {
        // A new Target on every call: the URL matches each time, but the wrapper is a distinct
        // object.
        return new Target(call.request().url());
    }

    /** The address that the call went to. */
    public static final class Target {
        private final HttpUrl url;

        Target(HttpUrl url) {
            this.url = url;
        }

        public HttpUrl getUrl() {
            return url;
        }
    }
}
