/*
 * A contract for rebuilding a series' points between two callbacks: the pre-callback runs before
 * the points change and the post-callback runs after. NO_ACTION serves when nothing needs doing
 * beforehand.
 */
package com.rentavan.charts;

/**
 * Rebuilds the internal points of a series from its adapter.
 */
interface InternalDataSeriesUpdater {

    void update(Series<?> series, PreUpdateCallback preUpdateAction, PostUpdateCallback postUpdateAction);

    /**
     * Runs before the points are rebuilt.
     */
    interface PreUpdateCallback {
        void preAction(Series<?> series);

        PreUpdateCallback NO_ACTION = new PreUpdateCallback() {
            @Override
            public void preAction(Series<?> series) {
            }
        };
    }

    /**
     * Runs after the points are rebuilt.
     */
    interface PostUpdateCallback {
        void postAction(Series<?> series);
    }
}
