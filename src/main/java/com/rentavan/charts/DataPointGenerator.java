/*
 * Declares one operation that turns a series' data entries into internal points, using a factory,
 * a point context and a per-point callback.
 */
package com.rentavan.charts;

import java.util.List;

interface DataPointGenerator {
    List<InternalDataPoint> generate(
            List<? extends Data<?, ?>> pointInfoList,
            DataPointFactory dataPointFactory,
            PointContext pointContext,
            PointAddedCallback pointAddedCallback,
            Series<?> series);
}
