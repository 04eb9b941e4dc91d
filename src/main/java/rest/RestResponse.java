/*
 * Wraps one okhttp Response and creates its Body once at construction, so body() and getBody()
 * share the same single-use ResponseBody. Only text reads are cached; bytes and stream reads go to
 * the body each time. Mixing text reads with bytes or a stream therefore reads a body already
 * consumed.
 */
package rest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The answer to a REST call as handed to the callbacks: status and body of the okhttp response.
 * The body can be read once, as text (getBody().getString() and its synonyms), as bytes or as a
 * stream; body() and getBody() are the same body.
 */
public class RestResponse {

    private final Response response;
    private final Body body;

    public RestResponse(Response response) {
        this.response = response;
        this.body = new Body(response.body());
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public int code() {
        return response.code();
    }

    public Body body() {
        return body;
    }

    public Body getBody() {
        return body;
    }

    @Override
    public String toString() {
        return response.toString();
    }

    /** Body of the response; the text is read on first use and kept. */
    public static final class Body {
        private final ResponseBody raw;
        /**
         * Null until the first getString call; after that it is kept, even when empty.
         */
        private String text;

        Body(ResponseBody raw) {
            this.raw = raw;
        }

        /** Reading errors come as UncheckedIOException; RestCallback turns them into a failure. */
        public synchronized String getString() {
            // Synchronized, so two threads never both read the single-use body; the later caller
            // gets the cached text.
            if (text == null) {
                try {
                    // A response with no body reads as an empty string.
                    text = raw == null ? "" : raw.string();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return text;
        }

        public String string() {
            return getString();
        }

        public byte[] bytes() {
            // Not cached: a second call reads an already consumed body; a response with no body
            // gives an empty array.
            try {
                return raw == null ? new byte[0] : raw.bytes();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public String asString() {
            return getString();
        }

        public String getContent() {
            return getString();
        }

        public InputStream getStream() {
            // Precondition: the response has a body. The stream comes straight from it, and the
            // reader closes it or calls close().
            return raw.byteStream();
        }

        public InputStream getInputStream() {
            return getStream();
        }

        public void close() {
            // Releases the body's resources; with no body, this does nothing.
            if (raw != null) {
                raw.close();
            }
        }
    }
}
