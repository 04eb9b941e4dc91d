/*
 * A contract for a step that turns a series' filtered data into its points.
 */
package com.rentavan.charts;

import java.util.List;

/**
 * A step of a series update that works on the data kept after filtering.
 */
interface DataPointsProcessor {

    void generatePoints(Series<?> series, List<? extends Data<?, ?>> data);
}
