/*
 * Gets work onto Android's main thread through one Handler bound to the main looper, either
 * running it inline when the caller is already there or queuing it. Each nested runnable holds one
 * view and makes one call on it, so it can be handed to either method.
 */
package com.ixvevio.core.utility;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Runs work on the UI thread, and the small view tasks the chart posts there.
 */
public final class Dispatcher {
    /**
     * Created once with the main looper, so anything posted from any thread runs on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private Dispatcher() {
    }

    /**
     * Runs at once when called on the UI thread; otherwise posts to it.
     */
    public static void runOnUiThread(Runnable action) {
        // Comparing loopers tells whether the current thread is the main one; a worker thread
        // without a looper gets null here and so posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN_HANDLER.post(action);
        }
    }

    /**
     * Always posts to the UI thread, so the action runs after the current work there.
     */
    public static void postOnUiThread(Runnable action) {
        MAIN_HANDLER.post(action);
    }

    public static final class RequestLayoutRunnable implements Runnable {
        private final View view;

        public RequestLayoutRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.requestLayout();
        }
    }

    public static final class InvalidateRunnable implements Runnable {
        private final View view;

        public InvalidateRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.invalidate();
        }
    }

    public static final class VisibleRunnable implements Runnable {
        private final View view;

        public VisibleRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static final class InvisibleRunnable implements Runnable {
        private final View view;

        public InvisibleRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // INVISIBLE hides the view but keeps its space in the layout.
            view.setVisibility(View.INVISIBLE);
        }
    }
}
