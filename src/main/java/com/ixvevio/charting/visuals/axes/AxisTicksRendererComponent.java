/*
 * Turns the axis's major and minor tick coordinates into line segments and draws them beside the
 * axis. measure() works out the tick lengths and the strip size, arrange() builds two segment
 * buffers from those lengths, and onDraw() strokes them. The lengths set by measure are reused by
 * arrange, so measure has to run first; before any measure both lengths are 0. The four nested
 * subclasses fix which edge of the strip the ticks start from and whether they run across or along
 * it.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.numerics.tickCoordinatesProviders.TickCoordinates;
import com.ixvevio.charting.numerics.tickProviders.AxisTicks;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

abstract class AxisTicksRendererComponent extends AxisRenderComponentBase
{
	public static class LeftAlignedAxisTicksRendererComponent extends AxisTicksRendererComponent
	{
		@Override
		protected void internalMeasure(float maxTickSize)
		{
			// A vertical axis only needs width for its ticks, so the height is 0. The float length
			// is truncated to an int, so 6.5 becomes 6.
			setMeasuredDimensions((int) maxTickSize, 0);
		}

		@Override
		protected void updateTicks(FloatValues targetPoints, FloatValues ticksCoordinates, float tickSize, int width, int segmentLength,
				float tickOffset)
		{
			// Ticks start at x = 0 and run right to x = tickSize.
			updateVerticalTicks(targetPoints, ticksCoordinates, 0f, tickSize, tickOffset);
		}
	}

	public static class RightAlignedAxisTicksRendererComponent extends AxisTicksRendererComponent
	{
		@Override
		protected void internalMeasure(float maxTickSize)
		{
			setMeasuredDimensions((int) maxTickSize, 0);
		}

		@Override
		protected void updateTicks(FloatValues targetPoints, FloatValues ticksCoordinates, float tickSize, int width, int segmentLength,
				float tickOffset)
		{
			// Ticks hang from the right edge. For example, with width 20 and tickSize 6, each
			// segment runs from x = 20 to x = 14.
			updateVerticalTicks(targetPoints, ticksCoordinates, width, width - tickSize, tickOffset);
		}
	}

	public static class TopAlignedAxisTicksRendererComponent extends AxisTicksRendererComponent
	{
		@Override
		protected void internalMeasure(float maxTickSize)
		{
			setMeasuredDimensions(0, (int) maxTickSize);
		}

		@Override
		protected void updateTicks(FloatValues targetPoints, FloatValues ticksCoordinates, float tickSize, int width, int segmentLength,
				float tickOffset)
		{
			// Ticks start at the top edge, y = 0, and run down to y = tickSize.
			updateHorizontalTicks(targetPoints, ticksCoordinates, 0f, tickSize, tickOffset);
		}
	}

	public static class BottomAlignedAxisTicksRendererComponent extends AxisTicksRendererComponent
	{
		@Override
		protected void internalMeasure(float maxTickSize)
		{
			setMeasuredDimensions(0, (int) maxTickSize);
		}

		@Override
		protected void updateTicks(FloatValues targetPoints, FloatValues ticksCoordinates, float tickSize, int width, int segmentLength,
				float tickOffset)
		{
			// Here segmentLength is the strip height passed in by arrange. For example, with a
			// height of 30 and tickSize 6, each segment runs from y = 30 to y = 24.
			updateHorizontalTicks(targetPoints, ticksCoordinates, segmentLength, segmentLength - tickSize, tickOffset);
		}
	}

	private float minorTickLength;
	/**
	 * The major tick length from the last measure call. It is 0 when major ticks are turned off or
	 * there are none.
	 */
	private float majortTickLength;

	private PenStyle majorTickStyle;
	private PenStyle minorTickStyle;

	/**
	 * Flat x,y buffers holding four floats per tick segment. They are reused on each arrange to
	 * avoid allocating.
	 */
	private final FloatValues majorTickPoints = new FloatValues();
	private final FloatValues minorTickPoints = new FloatValues();

	protected abstract void internalMeasure(float maxTickSize);

	protected abstract void updateTicks(FloatValues targetPoints, FloatValues ticksCoordinates, float tickSize, int width, int segmentLength,
			float tickOffset);

	private static void drawTicks(IRenderContext2D renderContext, IAssetManager2D assetManager, FloatValues points, PenStyle pen)
	{
		// The draw is skipped when there are no segments or the pen is invisible. The count passed
		// on is the number of floats, which is four per segment.
		final boolean visible = points.size() > 0 && pen.isVisible();

		if (!visible)
			return;

		renderContext.drawLines(points.getItemsArray(), 0, points.size(), assetManager.createPen(pen));
	}

	/**
	 * Writes one vertical segment per coordinate, packed as x,topY,x,bottomY into targetPoints.
	 * For example, a coordinate of 50 with offset 10 and a top-aligned length of 6 gives
	 * 40,0,40,6.
	 */
	protected static void updateHorizontalTicks(FloatValues targetPoints, FloatValues majorTickCoordinates, float topY, float bottomY,
			float axisOffset)
	{
		final int length = majorTickCoordinates.size();
		// The buffer is resized before its backing array is read, so the loop writes exactly 4 ×
		// length entries.
		targetPoints.setSize(length * 4);
		final float[] fromPoints = majorTickCoordinates.getItemsArray();
		final float[] toPoints = targetPoints.getItemsArray();
		for (int i = 0, j = 0; i < length; i++)
		{
			float valueOnAxis = fromPoints[i] - axisOffset;
			toPoints[j++] = valueOnAxis;
			toPoints[j++] = topY;
			toPoints[j++] = valueOnAxis;
			toPoints[j++] = bottomY;
		}
	}

	/**
	 * The mirror of updateHorizontalTicks. Each coordinate becomes a horizontal segment
	 * leftX,y,rightX,y, where y is the coordinate minus the axis offset.
	 */
	protected static void updateVerticalTicks(FloatValues targetPoints, FloatValues majorTickCoordinates, float leftX, float rightX,
			float axisOffset)
	{
		final int length = majorTickCoordinates.size();
		targetPoints.setSize(length * 4);
		final float[] fromPoints = majorTickCoordinates.getItemsArray();
		final float[] toPoints = targetPoints.getItemsArray();
		for (int i = 0, j = 0; i < length; i++)
		{
			float valueOnAxis = fromPoints[i] - axisOffset;
			toPoints[j++] = leftX;
			toPoints[j++] = valueOnAxis;
			toPoints[j++] = rightX;
			toPoints[j++] = valueOnAxis;
		}
	}

	public void arrange(int width, int height, IAxis axis)
	{
		majorTickStyle = axis.getMajorTickLineStyle();
		minorTickStyle = axis.getMinorTickLineStyle();
		final TickCoordinates ticks = axis.getTickCoordinatesProvider().getTickCoordinates();
		final FloatValues majorTickCoordinates = ticks.getMajorTickCoordinates();
		final FloatValues minorTickCoordinates = ticks.getMinorTickCoordinates();
		final float tickOffset = axis.getAxisOffset();

		majorTickPoints.clear();
		minorTickPoints.clear();

		// The strip height is passed as segmentLength, which only the bottom-aligned ticks use.
		updateTicks(majorTickPoints, majorTickCoordinates, majortTickLength, width, height, tickOffset);
		updateTicks(minorTickPoints, minorTickCoordinates, minorTickLength, width, height, tickOffset);
	}

	@Override
	public void dispose()
	{
		majorTickPoints.disposeItems();
		minorTickPoints.disposeItems();

		majorTickStyle = null;
		minorTickStyle = null;
	}

	public void measure(IAxis axis)
	{
		final AxisTicks ticksInfo = axis.getTickProvider().getTicks();

		// A kind of tick gets a length only when the provider returned some ticks of that kind and
		// the axis allows drawing them. Otherwise its length is 0.
		final boolean drawMajor = ticksInfo.getMajorTicks().size() > 0 && axis.getDrawMajorTicks();
		final boolean drawMinor = ticksInfo.getMinorTicks().size() > 0 && axis.getDrawMinorTicks();

		minorTickLength = drawMinor ? axis.getMinorTickLineLength() : 0;
		majortTickLength = drawMajor ? axis.getMajorTickLineLength() : 0;

		// The strip is sized to the longer of the two kinds. For example, minor 3 and major 6
		// gives 6.
		final float maxTickSize = Math.max(minorTickLength, majortTickLength);

		internalMeasure(maxTickSize);
	}

	@Override
	public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager)
	{
		// Minor ticks are drawn first, so major ticks overlap them where the two coincide.
		drawTicks(renderContext, assetManager, minorTickPoints, minorTickStyle);
		drawTicks(renderContext, assetManager, majorTickPoints, majorTickStyle);
	}
}
