package app.stream;

import java.io.IOException;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okio.BufferedSource;

/**
 * Callbacks for frames read from one stream connection, each tagged with the stream it belongs to.
 */
public interface FrameListener {
    void onStreamEvent(int streamId, ErrorCode action);

    boolean onHeaders(int streamId, List headerBlockFragment);

    boolean onHeadersEnded(int streamId, List accumulatedBlock, boolean endOfStream);

    boolean onData(int streamId, BufferedSource data, int padding, boolean endOfStream) throws IOException;

    FrameListener NO_OP_LISTENER = new FrameListener() {
        @Override
        public void onStreamEvent(int streamId, ErrorCode state) {
        }

        @Override
        public boolean onHeadersEnded(
                int streamId, List headerBlock, boolean outFinished) {
            return true;
        }

        @Override
        public boolean onHeaders(
                int streamId, List headerBlockFragment) {
            return true;
        }

        @Override
        public boolean onData(
                int streamId, BufferedSource source, int padding, boolean endStream) throws IOException {
            // Padding bytes are still consumed so the source stays positioned at the next frame
            // even when the data is ignored.
            source.skip(padding);
            return true;
        }
    };
}
