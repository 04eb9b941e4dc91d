/*
 * Gathers error and warning strings during a render pass. On close, it writes errors through the
 * debug logger's error method and warnings as plain lines, then empties both lists so the same
 * state object can serve another pass. Being AutoCloseable, it fits a try-with-resources block
 * around the pass.
 */
package com.ixvevio.charting.visuals.rendering;

import com.ixvevio.core.utility.IxveVioDebugLogger;

import java.util.ArrayList;

/**
 * The errors and warnings found during a render pass; closing the state logs them.
 */
public abstract class RenderPassStateCore implements AutoCloseable {
    private static final String TAG = "RenderPass";

    private final ArrayList<String> errors = new ArrayList<>();
    private final ArrayList<String> warnings = new ArrayList<>();

    /**
     * Records a problem that stops the pass from drawing.
     */
    public final void addError(String error) {
        errors.add(error);
    }

    /**
     * Records a problem that lets the pass draw.
     */
    public final void addWarning(String warning) {
        warnings.add(warning);
    }

    @Override
    public void close() {
        final IxveVioDebugLogger logger = IxveVioDebugLogger.instance();
        for (int i = 0, size = errors.size(); i < size; i++) {
            logger.logError(TAG, "%s", errors.get(i));
        }
        for (int i = 0, size = warnings.size(); i < size; i++) {
            logger.writeLine(TAG, "%s", warnings.get(i));
        }

        // Clearing after logging keeps a reused state from logging the same messages on its next
        // close.
        errors.clear();
        warnings.clear();
    }
}
