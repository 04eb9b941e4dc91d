package app.stream;

import app.io.ByteSource;
import java.util.List;

/**
 * Callbacks for frames read from one stream connection, each tagged with the stream it belongs to.
 */
public interface FrameListener {
    void onStreamEvent(int streamId, AxisResizeGripAdornerAction action);

    boolean onHeaders(int streamId, List headerBlockFragment);

    boolean onHeadersEnded(int streamId, List accumulatedBlock, boolean endOfStream);

    boolean onData(int streamId, ByteSource data, int padding, boolean endOfStream);

    FrameListener NO_OP_LISTENER = new FrameListener() {
        @Override
        public void onStreamEvent(int streamId, AxisResizeGripAdornerAction state) {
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
                int streamId, ByteSource source, int padding, boolean endStream) {
            // Padding bytes are still consumed so the source stays positioned at the next frame
            // even when the data is ignored.
            source.skip(padding);
            return true;
        }
    };
}
