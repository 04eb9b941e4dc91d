/*
 * Action run on a series; NO_OP accepts it and does nothing, for callers with no action.
 */
package com.rentavan.charts;

import androidx.annotation.NonNull;

/**
 * Action taken with a series.
 */
interface SeriesUpdateCallback {
    void onUpdate(@NonNull Series<?> series);

    SeriesUpdateCallback NO_OP = new SeriesUpdateCallback() {
        @Override
        public void onUpdate(@NonNull Series<?> series) {
        }
    };
}
