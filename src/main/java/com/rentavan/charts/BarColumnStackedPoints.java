/*
 * Builds vertex data for bar and column series, stacked or not. For a stack, buildStackedPoints
 * first resets each series' AnalyticsScreen renderer (baseline, buffer sizes, vertex count). It
 * then takes each comparison from a PointComparator and walks down the stack from the top series
 * via getSeriesBelow. For each matched point it writes the cumulative stacked value in place of
 * the secondary coordinate. The range methods walk the same chain to include stacked totals and
 * the bottom series' baseline. fillSeriesPoints copies display coordinates unchanged for an
 * unstacked series.
 */
package com.rentavan.charts;

import java.util.List;

class BarColumnStackedPoints extends PointsBuilder {

	/**
	 * Recurses down to the bottom series, which starts from the baseline stored in its renderer,
	 * then adds each series' secondary value on the way back up. With baseline 0 and values 3
	 * (bottom) and 5 (top) at the same position, the bottom returns 3 and the top returns 8.
	 * Recursion depth equals the stack height.
	 */
	private static double getStackedValue(CartesianSeries<?> series, PointComparator.Comparison stackComparison) {
		CartesianSeries<?> parentSeries = series.getSeriesBelow();
		AnalyticsScreen stackingData = (AnalyticsScreen) series.renderer;
		double actualValue = parentSeries == null ? stackingData.baseline : getStackedValue(parentSeries,
				stackComparison);
		PointComparator.Result comp = stackComparison.compare(series);
		// A series with no match, or whose matched point has a different primary value, adds 0 and
		// passes the total below it through unchanged.
		if (comp.hasMatch()) {
			InternalDataPoint p = series.pointContext.dataPoints[comp.index];
			double secondaryValue = series.orientation == Series.Orientation.HORIZONTAL ? p.y : p.x;
			double primaryValue = series.orientation == Series.Orientation.HORIZONTAL ? p.x : p.y;
			actualValue += primaryValue == stackComparison.value ? secondaryValue : 0;
		}
		return actualValue;
	}

	@Override
	void calculateStackedRange(List<CartesianSeries<?>> stack, PointComparator.Comparison stackComparison,
			NumberRange range, RangeMode primaryAxisRange) {
		// Order comes from the getSeriesBelow chain, starting at the last list element.
		CartesianSeries series = stack.get(stack.size() - 1);
		do {
			if (!series.excludedFromRange && stackComparison.compare(series).hasMatch()) {
				// Pads each total by 1%, so a stacked total of 8 widens the range to 8.08. An
				// excluded series adds no range entry itself, but its values still count in the
				// totals of series above it.
				range.include(getStackedValue(series, stackComparison) * 1.01d);
			}
			series = series.getSeriesBelow();
		} while (series != null);

		// Make sure the baseline of the first series in the stack is included in the range.
		series = stack.get(0);
		range.include(series.baselineProvider.getBaseline(series));
	}

	@Override
	void calculateSeriesRange(List<CartesianSeries<?>> stack, PointComparator.Comparison stackComparison,
			NumberRange range, RangeMode primaryAxisRange) {

		// Walk down the stack from the last series, including each stacked value in the range.
		CartesianSeries series = stack.get(stack.size() - 1);
		do {
			if (stackComparison.compare(series).hasMatch()) {
				// Unlike calculateStackedRange, this adds no padding and does not check
				// excludedFromRange.
				range.include(getStackedValue(series, stackComparison));
			}
			series = series.getSeriesBelow();
		} while (series != null);

		// Make sure the baseline of the first series in the stack is included in the range.
		CartesianSeries zeroSeries = stack.get(0);
		range.include(zeroSeries.baselineProvider.getBaseline(zeroSeries));
	}

	BarColumnStackedPoints(BarColumnSeries<?> series) {
		super(true, series);
	}

	private static void initStack(List<CartesianSeries<?>> series) {
		for (CartesianSeries<?> s : series) {
			AnalyticsScreen d = (AnalyticsScreen) s.renderer;

			// The baseline is cached on the renderer here because getStackedValue reads it during
			// the fill that follows.
			d.baseline = (float) s.baselineProvider.getBaseline(s);
			// Two floats per point for vertices and one offset per point; vertexCount is reset so
			// the fill appends from index 0.
			d.ensurePointsCapacity(s.pointContext.dataPoints.length * 2);
			d.ensureOffsetsCapacity(s.pointContext.dataPoints.length);
			d.vertexCount = 0;
		}
	}

	private static void fillStackedPoints(List<CartesianSeries<?>> stack) {
		PointComparator pc = new PointComparator(stack, false, RangeMode.DEFAULT);

		while (pc.hasNext()) {
			PointComparator.Comparison comparison = pc.nextComparison();

			CartesianSeries s = stack.get(stack.size() - 1);
			do {
				PointComparator.Result currentComparison = comparison.compare(s);
				if (currentComparison.hasMatch()) {
					AnalyticsScreen d = (AnalyticsScreen) s.renderer;
					InternalDataPoint p = s.pointContext.dataPoints[currentComparison.index];
					double primaryValue = s.orientation == Series.Orientation.HORIZONTAL ? p.x : p.y;

					// Only a point whose primary value equals the comparison value gets a vertex,
					// so vertices are appended in comparison order.
					if (primaryValue == comparison.value) {
						double stackValue = getStackedValue(s, comparison);

						if (s.orientation == Series.Orientation.HORIZONTAL) {
							d.points[d.vertexCount++] = (float) p.displayX;
							d.points[d.vertexCount++] = (float) stackValue;
							// The offset is how far stacking raised the point: a stacked total of
							// 8 over its own value of 5 stores 3. It is indexed by point index,
							// while vertices are appended by vertexCount. displayY then holds the
							// stacked total rather than the point's own value.
							d.stackOffsets[currentComparison.index] = (float) (stackValue - p.y);
							p.displayY = stackValue;
						} else {
							d.points[d.vertexCount++] = (float) stackValue;
							d.points[d.vertexCount++] = (float) p.displayY;
							d.stackOffsets[currentComparison.index] = (float) (stackValue - p.x);
							p.displayX = stackValue;
						}
					}
				}
				s = s.getSeriesBelow();
			} while (s != null);
		}
	}

	@Override
	void buildStackedPoints(List<CartesianSeries<?>> stack) {
		initStack(stack);
		fillStackedPoints(stack);
	}

	@Override
	void fillSeriesPoints() {
		AnalyticsScreen d = (AnalyticsScreen) series.renderer;

		d.baseline = (float) series.baselineProvider.getBaseline(series);
		d.vertexCount = 0;
		d.ensurePointsCapacity(series.pointContext.dataPoints.length * 2);
		// Cleared for an unstacked series, which has no stack offsets.
		d.stackOffsets = null;

		// Writes displayX and displayY as consecutive pairs, so point i occupies entries 2 * i and
		// 2 * i + 1.
		for (int i = 0; i < series.pointContext.dataPoints.length; i++) {
			InternalDataPoint p = series.pointContext.dataPoints[i];
			d.points[d.vertexCount++] = (float) p.displayX;
			d.points[d.vertexCount++] = (float) p.displayY;
		}

	}

}
