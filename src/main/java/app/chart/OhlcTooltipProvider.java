/*
 * Supplies custom tooltips for OHLC series when the cursor or rollover modifier hits a candle. The
 * provider holds the volume map and price decimals and passes them to a new OhlcTooltip for each
 * hit. That tooltip builds a two-column text block: date and volume, then open/high and low/close.
 * It colours the tooltip by whether the candle closed above, below or at its open.
 */
package app.chart;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;

import com.ixvevio.charting.modifiers.CursorModifier;
import com.ixvevio.charting.modifiers.RolloverModifier;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultOhlcSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.OhlcSeriesInfo;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.OhlcSeriesTooltip;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.Language;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;

public class OhlcTooltipProvider extends DefaultOhlcSeriesInfoProvider
{
	private ApiApplication application;
	/**
	 * Volumes keyed by candle Date. The tooltip looks them up with the hovered point's x value, so
	 * keys must equal those Date values.
	 */
	private Map volumeByDate;
	private int decimalsMin;
	private int decimalsMax;

	public OhlcTooltipProvider(ApiApplication application, Map volumeList, int decimalsMin, int decimalsMax)
	{
		this.application = application;
		this.volumeByDate = volumeList;
		this.decimalsMin = decimalsMin;
		this.decimalsMax = decimalsMax;
	}

	@Override
	protected ISeriesTooltip getSeriesTooltipInternal(Context context, OhlcSeriesInfo data, Class modifierType)
	{
		// Only cursor and rollover hits get the custom tooltip. Other modifier types fall back to
		// the library's default tooltip.
		if (modifierType == CursorModifier.class || modifierType == RolloverModifier.class)
		{
			return new OhlcTooltip(context, data, this.application, this.volumeByDate, decimalsMin, decimalsMax);
		}

		return super.getSeriesTooltipInternal(context, data, modifierType);
	}

	private static class OhlcTooltip extends OhlcSeriesTooltip
	{
		private Language language;
		private ApiApplication application;
		private Map volumeByDate;
		private int decimalsMin;
		private int decimalsMax;

		public OhlcTooltip(Context context, OhlcSeriesInfo seriesInfo, ApiApplication application, Map volumeList, int decimalsMin, int decimalsMax)
		{
			super(context, seriesInfo);
			this.application = application;
			// The language is read once here, so a language change only shows in tooltips created
			// afterwards.
			this.language = application.getCurrentLanguage();
			this.volumeByDate = volumeList;
			this.decimalsMin = decimalsMin;
			this.decimalsMax = decimalsMax;
		}

		@Override
		protected void internalUpdate(OhlcSeriesInfo data)
		{
			// The series info carries boxed values; these casts assume the series stores Double
			// prices and a Date x value.
			double open = (Double) data.openValue;
			double close = (Double) data.closeValue;
			double high = (Double) data.highValue;
			double low = (Double) data.lowValue;
			Date xValue = (Date) data.xValue;
			// The Long from the map is unboxed, so the map must hold an entry for every date that
			// can be hovered.
			long volume = (Long) volumeByDate.get(xValue);

			// Resulting layout: "date, Vol: v" on the first line, "Open: o<TAB>High: h" on the
			// second, and "Low: l<TAB>Close: c" on the third. The labels are localized through
			// Strings.
			SpannableStringBuilder ss = new SpannableStringBuilder();

			final String formatDate = DateFormatUtils.format(xValue, "dd MMM HH:mm");
			ss.append(formatDate);
			ss.append(", ");

			ss.append(Strings.getText(language, TradingKey.TELETEXT_VOL));
			ss.append(": ");
			String vol = CommonUtilsWrapper.formatBigQtyLong(volume, false);
			ss.append(vol);
			ss.append("\n");

			ss.append(Strings.getText(language, TradingKey.TELETEXT_OPEN));
			ss.append(": ");
			// Prices use the same min/max decimal counts given to the provider, so they match the
			// price axis formatting.
			String openStr = CommonUtilsWrapper.formatBidAskPriceFromDouble(open, decimalsMin, decimalsMax);
			ss.append(openStr);
			ss.append('\t');

			ss.append(Strings.getText(language, TradingKey.TELETEXT_HIGH));
			ss.append(": ");
			String highStr = CommonUtilsWrapper.formatBidAskPriceFromDouble(high, decimalsMin, decimalsMax);
			ss.append(highStr);
			ss.append("\n");

			ss.append(Strings.getText(language, TradingKey.TELETEXT_LOW));
			ss.append(": ");
			String lowStr = CommonUtilsWrapper.formatBidAskPriceFromDouble(low, decimalsMin, decimalsMax);
			ss.append(lowStr);
			ss.append('\t');

			ss.append(Strings.getText(language, TradingKey.TELETEXT_CLOSE));
			ss.append(": ");
			String closeStr = CommonUtilsWrapper.formatBidAskPriceFromDouble(close, decimalsMin, decimalsMax);
			ss.append(closeStr);

			setText(ss);
			setTextSize(12);

			// Rising candles use resolvePriceChangeColor and falling ones
			// resolvePriceChangeColorDefault, each for both background and stroke with white text.
			// Unchanged candles get a white box with black text so the text stays readable.
			if (close > open)
			{
				setTooltipBackgroundColor(application.resolvePriceChangeColor(true));
				setTooltipStroke(application.resolvePriceChangeColor(true));
				setTooltipTextColor(Color.WHITE);
			} 
			else if (close < open)
			{
				setTooltipBackgroundColor(application.resolvePriceChangeColorDefault(true));
				setTooltipStroke(application.resolvePriceChangeColorDefault(true));
				setTooltipTextColor(Color.WHITE);
			} 
			else
			{
				setTooltipBackgroundColor(Color.WHITE); // white
				setTooltipStroke(Color.WHITE);
				setTooltipTextColor(Color.BLACK);
			}

		}
	}
}
