/*
 * Renders a uniform heatmap as one stretched texture, with optional text values drawn over the
 * cells. internalUpdateRenderPassData fills the shared UniformHeatmapRenderPassData with the
 * z-values and colors of the visible cells and with the data-space edges of the visible block.
 * internalDraw then reads those same fields: it copies the colors into a texture sized to the
 * visible grid, draws the texture between the pixel edges, and writes each cell's formatted value
 * where it fits. The minimum, maximum, color map, text flag and text style are notifiable
 * properties, so changing any of them invalidates the element.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Color;
import android.graphics.Rect;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IUniformHeatmapDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.UniformHeatmapRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultUniformHeatmapSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestUniformHeatmapPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.UniformHeatmapHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IUniformHeatmapPaletteProvider;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyBoolean;
import com.ixvevio.core.framework.NotifiableSmartPropertyDouble;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.RangeBase;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.math.IMath;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IFont;
import com.ixvevio.drawing.common.IPixelTexture2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITextDrawingContext;
import com.ixvevio.drawing.common.ResourceId;
import com.ixvevio.drawing.utility.AssetManagerUtil;
import com.ixvevio.drawing.utility.ColorUtil;

public class FastUniformHeatmapRenderableSeries extends BaseRenderableSeries
{
    /**
     * Defaults shared by every instance: white 12-point cell text, and a color map that runs from
     * blue to red.
     */
    private static final FontStyle defaultCellTextStyle = new FontStyle(12f, Color.WHITE);
    private static final ColorMap defaultColorMap = new ColorMap(Color.BLUE, Color.RED);

    /**
     * Minimum and maximum bound the z range spread over the color map in lerpColors; each update
     * copies them into the render pass data.
     */
    protected final SmartPropertyDouble minimumProperty =
            new NotifiableSmartPropertyDouble(invalidateElementCallback, 0.0);
    protected final SmartPropertyDouble maximumProperty =
            new NotifiableSmartPropertyDouble(invalidateElementCallback, 1.0);
    protected final SmartProperty<ColorMap> colorMapProperty =
            new NotifiableSmartProperty<ColorMap>(invalidateElementCallback, defaultColorMap);
    protected final SmartPropertyBoolean drawTextInCellProperty =
            new NotifiableSmartPropertyBoolean(invalidateElementCallback, false);
    protected final SmartProperty<FontStyle> cellTextStyleProperty =
            new NotifiableSmartProperty<FontStyle>(invalidateElementCallback, defaultCellTextStyle);

    /**
     * Key under which this series stores its texture in the asset manager, so later frames can
     * reuse the texture instead of creating a new one.
     */
    private final ResourceId textureResourceId = new ResourceId();

    public FastUniformHeatmapRenderableSeries()
    {
        this(new UniformHeatmapRenderPassData(), new UniformHeatmapHitProvider(), new NearestUniformHeatmapPointProvider());
    }

    /**
     * Lets subclasses supply their own render pass data and hit and nearest-point providers; the
     * series info provider is set to the default uniform heatmap one in either case.
     */
    protected FastUniformHeatmapRenderableSeries(UniformHeatmapRenderPassData currentRenderPassData, IHitProvider hitProvider, INearestPointProvider pointProvider)
    {
        super(currentRenderPassData, hitProvider, pointProvider);
        setSeriesInfoProvider(new DefaultUniformHeatmapSeriesInfoProvider());
    }

    /**
     * Text shown in a cell; the default keeps two decimals in the default locale, so 3.14159
     * becomes "3.14". Override to change the cell labels.
     */
    protected String formatCellToString(double zValue)
    {
        return String.format("%.2f", zValue);
    }

    public final FontStyle getCellTextStyle()
    {
        return cellTextStyleProperty.getValue();
    }

    public final ColorMap getColorMap()
    {
        return colorMapProperty.getValue();
    }

    public final boolean getDrawTextInCell()
    {
        return drawTextInCellProperty.getValue();
    }

    public final double getMaximum()
    {
        return maximumProperty.getValue();
    }

    public final double getMinimum()
    {
        return minimumProperty.getValue();
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData)
    {
        final float opacity = getOpacity();
        // A fully transparent series skips the texture upload and the text pass altogether.
        if(opacity == 0.0f)
        {
            return;
        }

        final UniformHeatmapRenderPassData data = (UniformHeatmapRenderPassData) renderPassData;

        final RangeBase<Integer> xPointRange = data.xPointRange;
        final RangeBase<Integer> yPointRange = data.yPointRange;
        // The index ranges are inclusive, so visible x indices 3..7 give a texture 5 pixels wide,
        // with one texel per cell.
        final int width = xPointRange.getDiff() + 1;
        final int height = yPointRange.getDiff() + 1;
        // ask for texture from AssetManager2D by given resource id
        IPixelTexture2D texture = AssetManagerUtil.tryGetTextureWithSize(assetManager, textureResourceId, width, height, IPixelTexture2D.class);
        if (texture == null)
        {
            // there isn't such texture
            // let's create new one
            texture = assetManager.createTexture(width, height);
            assetManager.storeResource(textureResourceId, texture);
        }

        // zColors holds one color per visible cell in row-major order, matching the texture's
        // width and height.
        renderContext.setTexturePixels(texture, data.zColors.getItemsArray(), 0);

        ICoordinateCalculator xCalculator = data.getXCoordinateCalculator();
        ICoordinateCalculator yCalculator = data.getYCoordinateCalculator();

        // xStart/xEnd and yStart/yEnd are the outer edges of the first and last visible cells, so
        // the stretched texture lines up with the cell borders.
        float left = xCalculator.getCoordinate(data.xStart);
        float right = xCalculator.getCoordinate(data.xEnd);
        float top = yCalculator.getCoordinate(data.yStart);
        float bottom = yCalculator.getCoordinate(data.yEnd);

        final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);
        drawingManager.beginDraw(renderContext, data);
        drawingManager.drawTexture(texture, left, top, right, bottom, opacity);
        drawingManager.endDraw();

        if (getDrawTextInCell())
        {
            final FontStyle fontStyle = getCellTextStyle();
            if (fontStyle != null && fontStyle.isVisible())
            {
                IFont font = assetManager.createFont(fontStyle);
                Rect textSize = new Rect();

                final DoubleValues zValues = data.zValues;
                xCalculator = data.getXCoordinateCalculator();
                yCalculator = data.getYCoordinateCalculator();

                final double[] zValueValues = zValues.getItemsArray();

                final double xStart = data.xStart;
                double yStart = data.yStart;
                final double dataSeriesStepX = data.dataSeriesStepX;
                final double dataSeriesStepY = data.dataSeriesStepY;

                // One step is measured as the pixel distance between 0 and the step value, and abs
                // keeps the size positive on inverted axes; for example, if a step of 2 maps to 40
                // pixels, each cell is 40 pixels wide.
                final float cellWidthInPixels = Math.abs(xCalculator.getCoordinate(0) - xCalculator.getCoordinate(dataSeriesStepX));
                final float cellHeightInPixels = Math.abs(yCalculator.getCoordinate(0) - yCalculator.getCoordinate(dataSeriesStepY));

                // Half a step added to a cell's start gives its center, which is where the label
                // is anchored.
                final double halfRowHeight = dataSeriesStepY / 2;
                final double halfColWidth = dataSeriesStepX / 2;

                final boolean isVerticalChart = data.isVerticalChart();

                // The text alpha is scaled by the series opacity, so labels fade along with the
                // texture.
                int textColor = ColorUtil.argb(fontStyle.textColor, opacity);
                ITextDrawingContext textDrawingContext = renderContext.beginTextDrawing(font, textColor);
                // On a vertical chart the axes swap on screen, so the y pixel is passed as the
                // horizontal text position and the x pixel as the vertical one.
                if (isVerticalChart)
                {
                    for (int i = 0; i < height; i++)
                    {
                        double xValue = xStart;
                        for (int j = 0; j < width; j++)
                        {
                            // Row-major index: row i is the y step and column j is the x step, so
                            // with width 5 the cell at row 2, column 3 is item 13.
                            final String str = formatCellToString(zValueValues[i * width + j]);

                            font.measureText(str, textSize);

                            final int textWidth = textSize.width();
                            final int textHeight = textSize.height();
                            // A label is drawn only if it is strictly smaller than the cell in
                            // both directions; otherwise that cell is left blank.
                            if (textWidth < cellWidthInPixels && textHeight < cellHeightInPixels)
                            {
                                final float lx = xCalculator.getCoordinate(xValue + halfColWidth);
                                final float ly = yCalculator.getCoordinate(yStart + halfRowHeight);

                                // Half the measured text size is subtracted so the label is
                                // centered on the cell center.
                                textDrawingContext.drawText(ly - ((float) textWidth) / 2, lx - ((float) textHeight) / 2, str);
                            }

                            // xValue moves one data step per column and restarts at xStart on each
                            // row, while yStart moves one step per row.
                            xValue += dataSeriesStepX;
                        }
                        yStart += dataSeriesStepY;
                    }
                }
                else
                {
                    for (int i = 0; i < height; i++)
                    {
                        double xValue = xStart;
                        for (int j = 0; j < width; j++)
                        {
                            final String str = formatCellToString(zValueValues[i * width + j]);

                            font.measureText(str, textSize);

                            final int textWidth = textSize.width();
                            final int textHeight = textSize.height();
                            if (textWidth < cellWidthInPixels && textHeight < cellHeightInPixels)
                            {
                                final float lx = xCalculator.getCoordinate(xValue + halfColWidth);
                                final float ly = yCalculator.getCoordinate(yStart + halfRowHeight);
                                textDrawingContext.drawText(lx - ((float) textWidth) / 2, ly - ((float) textHeight) / 2, str);
                            }
                            xValue += dataSeriesStepX;
                        }
                        yStart += dataSeriesStepY;
                    }
                }

                // Text drawing is ended once, after every cell has been visited.
                textDrawingContext.end();
            }
        }
    }

    @Override
    protected void internalUpdateRenderPassData(ISeriesRenderPassData renderGraphData, IDataSeries<?, ?> dataSeries, ResamplingMode resamplingMode, IPointResamplerFactory pointResamplerFactory)
    {
        // The casts rely on isOfValidType, which accepts only uniform heatmap series.
        final UniformHeatmapRenderPassData data = (UniformHeatmapRenderPassData) renderGraphData;
        final IUniformHeatmapDataSeriesValues uniformHeatmapDataSeries = (IUniformHeatmapDataSeriesValues) dataSeries;

        data.minimum = getMinimum();
        data.maximum = getMaximum();
        // The gradient pixels of the current color map become the lookup table used for color
        // interpolation.
        data.colorMapArray = getColorMap().gradientPixels;

        // This method does not set the visible index ranges; it reads them from the render pass
        // data.
        final IndexRange xCoordinateVisibleRange = data.xPointRange;
        final IndexRange yCoordinateVisibleRange = data.yPointRange;

        final int xSize = uniformHeatmapDataSeries.getXSize();
        final int ySize = uniformHeatmapDataSeries.getYSize();
        data.xSize = xSize;
        data.ySize = ySize;

        // zColors first serves as a buffer of indices for the visible cells; getDoubleValues uses
        // it to gather the matching z-values into zValues.
        DrawingHelper.fillHeatmapIndices(data.zColors, xCoordinateVisibleRange, yCoordinateVisibleRange, xSize, ySize);
        uniformHeatmapDataSeries.getZValues().getDoubleValues(data.zValues, data.zColors);

        final IUniformHeatmapPaletteProvider paletteProvider = Guard.as(getPaletteProvider(), IUniformHeatmapPaletteProvider.class);

        // Colors are interpolated into zColors from zValues, minimum and maximum unless a uniform
        // heatmap palette provider is present and returns false from shouldSetColors.
        if(paletteProvider == null || paletteProvider.shouldSetColors())
        {
            DrawingHelper.lerpColors(data.zColors, data.zValues, data.minimum, data.maximum, data.colorMapArray);
        }

        final IMath xMath = uniformHeatmapDataSeries.getXMath();
        data.dataSeriesStartX = xMath.toDouble(uniformHeatmapDataSeries.getStartX());
        data.dataSeriesStepX = xMath.toDouble(uniformHeatmapDataSeries.getStepX());

        // Example: start 10, step 2 and visible x indices 3..7 give xStart = 16 and xEnd = 10 + 14
        // + 2 = 26. The extra step reaches the far edge of the last cell.
        data.xStart = data.dataSeriesStartX + xCoordinateVisibleRange.getMin() * data.dataSeriesStepX;
        data.xEnd = data.dataSeriesStartX + xCoordinateVisibleRange.getMax() * data.dataSeriesStepX + data.dataSeriesStepX;

        final IMath yMath = uniformHeatmapDataSeries.getYMath();
        data.dataSeriesStartY = yMath.toDouble(uniformHeatmapDataSeries.getStartY());
        data.dataSeriesStepY = yMath.toDouble(uniformHeatmapDataSeries.getStepY());

        data.yStart = data.dataSeriesStartY + yCoordinateVisibleRange.getMin() * data.dataSeriesStepY;
        data.yEnd = data.dataSeriesStartY + yCoordinateVisibleRange.getMax() * data.dataSeriesStepY + data.dataSeriesStepY;
    }

    @Override
    protected final boolean isOfValidType(IDataSeries series)
    {
        return series instanceof IUniformHeatmapDataSeriesValues;
    }

    /**
     * The setters store strong values; the notifiable property then calls the invalidate callback
     * so the series redraws.
     */
    public final void setCellTextStyle(FontStyle cellTextStyle)
    {
        cellTextStyleProperty.setStrongValue(cellTextStyle);
    }

    public final void setColorMap(ColorMap colorMap)
    {
        colorMapProperty.setStrongValue(colorMap);
    }

    public final void setDrawTextInCell(boolean drawTextInCell)
    {
        drawTextInCellProperty.setStrongValue(drawTextInCell);
    }

    public final void setMaximum(double maximum)
    {
        maximumProperty.setStrongValue(maximum);
    }

    public final void setMinimum(double minimum)
    {
        minimumProperty.setStrongValue(minimum);
    }
}
