/*
 * Colours each OHLC point by comparing its candle's close with its open. It picks from one of two
 * colour tables chosen by the PriceChangeStyle setting. Each render pass calls update, which fills
 * one shared colour buffer. The fill, stroke and point-marker getters all return that buffer, so
 * all three use the same colour for each point.
 */
package app.chart;

import com.ixvevio.charting.visuals.renderableSeries.OhlcRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPointMarkerPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.PaletteProviderBase;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;

import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import indicator.Candle;
import indicator.CandleList;

import org.apache.commons.lang3.StringUtils;

public final class PriceChangePaletteProvider extends PaletteProviderBase implements IFillPaletteProvider, IStrokePaletteProvider, IPointMarkerPaletteProvider
{
	private CandleList dataSeries;

	/**
	 * One buffer serves all three palette roles. It is rewritten on every update, so returned
	 * references always show the latest pass.
	 */
	private final IntegerValues sharedColors = new IntegerValues();

	/**
	 * Index 0 is used for a rising candle, 1 for a falling one and 2 for an unchanged one.
	 * downColors swaps the first two entries of upColors, so the second style reverses the rising
	 * and falling colours.
	 */
	private final int[] upColors = new int[] { 0xFF388E3C, 0xFFBD5758, -1 };
	private final int[] downColors = new int[] { 0xFFBD5758, 0xFF388E3C, -1 };
	private int styleMode;
	private ApiApplication application;

	public PriceChangePaletteProvider(ApiApplication application, CandleList data)
	{
		super(OhlcRenderableSeriesBase.class);
		this.application = application;
		this.dataSeries = data;
		// The style is read once at construction and defaults to "style1", which is mode 1. Any
		// other stored value selects mode 2.
		String priceUpDownStyle = application.getSettings().getString("PriceChangeStyle", "style1");
		styleMode = StringUtils.equals(priceUpDownStyle, "style1") ? 1 : 2;
	}

	@Override
	public IntegerValues getFillColors()
	{
		return sharedColors;
	}

	@Override
	public IntegerValues getPointMarkerColors()
	{
		return sharedColors;
	}

	@Override
	public IntegerValues getStrokeColors()
	{
		return sharedColors;
	}

	@Override
	public void update()
	{
		final OhlcRenderableSeriesBase series = (OhlcRenderableSeriesBase) renderableSeries;
		OhlcRenderPassData data = (OhlcRenderPassData) series.getCurrentRenderPassData();
		final DoubleValues xValues = data.xValues;
		final int pointsCount = data.pointsCount();

		// Resizing first makes the backing array hold at least pointsCount entries before it is
		// fetched and written below.
		sharedColors.setSize(pointsCount);

		final double[] index = xValues.getItemsArray();
		final int[] colors = sharedColors.getItemsArray();

		for (int i = 0; i < pointsCount; i++)
		{
			// X values are candle indices into dataSeries; the cast truncates any fraction.
			int ix = (int) index[i];
			Candle item = (Candle) dataSeries.get(ix);
			double openValue = item.getOpen();
			double closeValue = item.getClose();

			if (closeValue > openValue)
			{
				colors[i] = (styleMode == 1) ? upColors[0] : downColors[0];
			}
			else if (closeValue < openValue)
			{
				colors[i] = (styleMode == 1) ? upColors[1] : downColors[1];
			}
			else
			{
				colors[i] = (styleMode == 1) ? upColors[2] : downColors[2];
			}
		}
	}
}
