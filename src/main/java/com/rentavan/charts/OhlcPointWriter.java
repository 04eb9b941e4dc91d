package com.rentavan.charts;

class OhlcPointWriter implements PointAddedCallback {
    @Override
    public void onPointAdded(PointContext context, InternalDataPoint point) {
        // Each point adds one x and four y values, so yValues grows four times as fast as xValues.
        context.xValues.add(point.x);

        // Y values are added in the order Low, High, Open, Close.
        context.yValues.add(point.values.get("Low").doubleValue());
        context.yValues.add(point.values.get("High").doubleValue());
        context.yValues.add(point.values.get("Open").doubleValue());
        context.yValues.add(point.values.get("Close").doubleValue());
    }
}
