/*
 * Supplies MACD-specific tooltips for a band series showing the MACD line and its signal. The
 * chart asks getSeriesTooltipInternal for a tooltip per modifier type. Cursor and rollover
 * modifiers get a MacdTooltip built with the app and the fast and slow periods, and every other
 * modifier falls back to the default band tooltip.
 */
package app.chart;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.ixvevio.charting.modifiers.CursorModifier;
import com.ixvevio.charting.modifiers.RolloverModifier;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.BandSeriesInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultBandSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.BandSeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;

import app.lang.Language;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;

public class MacdSeriesInfoProvider  extends DefaultBandSeriesInfoProvider {
	private ApiApplication app;
	private int fastPeriod;
	private int slowPeriod;
	/**
	 * The periods are kept here only so they can be passed to each tooltip the provider creates.
	 */
	public MacdSeriesInfoProvider(ApiApplication app, int fastPeriod, int slowPeriod) {
		this.app = app;
		this.fastPeriod = fastPeriod;
		this.slowPeriod = slowPeriod;
	}
	/** Cursor and rollover modifiers get the MACD tooltip; others the default one.
	@return ISeriesTooltip */
	@Override
	protected ISeriesTooltip getSeriesTooltipInternal(Context context, BandSeriesInfo seriesInfo, Class modifierType) {
		if(modifierType == CursorModifier.class || modifierType == RolloverModifier.class){
		 	return new MacdTooltip(context, seriesInfo, app, this.fastPeriod, this.slowPeriod);
		}
		return super.getSeriesTooltipInternal(context, seriesInfo, modifierType);
	} 
	/**
	 * A tooltip that prints the band's y value as "MACD" and its y1 value as "Signal", and
	 * restyles itself on every update.
	 */
	private static class MacdTooltip extends BandSeriesTooltip {
		/**
		 * The number of decimals used when rounding both values.
		 */
		private int decimals = 2;
		private ApiApplication app;
		private Language language;
		private int fastPeriod;
		private int slowPeriod;
		public MacdTooltip(Context context, BandSeriesInfo seriesInfo, ApiApplication app, int fastPeriod, int slowPeriod) {
			super(context, seriesInfo);
			this.app = app;
			this.language = app.getCurrentLanguage();
			this.fastPeriod = fastPeriod;
			this.slowPeriod = slowPeriod;
			if(fastPeriod>=4)
				this.decimals = fastPeriod;
		}
		@Override
		protected void internalUpdate(BandSeriesInfo data) {
			// The y values must be Doubles. A null value would throw when unboxed for the NaN
			// check.
			Double yValue = (Double)data.yValue;
			Double y1Value = (Double)data.y1Value;
			SpannableStringBuilder contentText = new SpannableStringBuilder();
			contentText.append("MACD: ");
			// A NaN value, such as before the averages have enough data, is shown as "-".
			contentText.append(Double.isNaN(yValue) ? "-" : CommonUtilsWrapper.roundDecimal(yValue, decimals));
			contentText.append("  ");
			contentText.append("Signal: ");
			contentText.append(Double.isNaN(y1Value) ? "-" : CommonUtilsWrapper.roundDecimal(y1Value, decimals));
			setText(contentText);
			setTextSize(11f);
			setTooltipBackgroundColor( 0xFF161618);
			setTooltipStroke( 0xFF161618);
			setTooltipTextColor( 0xFFF5F5F5);
		}
	}
}
