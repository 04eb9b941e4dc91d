/*
 * Supplies custom tooltips for XY series hit by the cursor or rollover modifier. The provider
 * passes its decimal settings and a flag to a new XyTooltip for each hit. That tooltip prints an
 * optional series-name prefix and then the y value. The value is formatted as a quantity for the
 * volume series, or otherwise as a two-decimal number or as a price with the given decimals.
 */
package app.chart;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.ixvevio.charting.modifiers.CursorModifier;
import com.ixvevio.charting.modifiers.RolloverModifier;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultXySeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.XySeriesInfo;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.XySeriesTooltip;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.Language;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;

import org.apache.commons.lang3.StringUtils;

public class XyTooltipProvider extends DefaultXySeriesInfoProvider
{
	private ApiApplication application;
	private boolean useSeriesDecimals;
	private int decimalsMin;
	private int decimalsMax;
	
	public XyTooltipProvider(ApiApplication application, boolean useSeriesDecimals, int decimalsMin, int decimalsMax)
	{
		this.application = application;
		this.useSeriesDecimals = useSeriesDecimals;
		this.decimalsMin = decimalsMin;
		this.decimalsMax = decimalsMax;
	}
	
	@Override
	protected ISeriesTooltip getSeriesTooltipInternal(Context context, XySeriesInfo data, Class modifierType)
	{
		// Other modifier types keep the library's default tooltip.
		if (modifierType == CursorModifier.class || modifierType == RolloverModifier.class)
		{
			return new XyTooltip(context, data, this.application, this.useSeriesDecimals, decimalsMin, decimalsMax);
		}
		return super.getSeriesTooltipInternal(context, data, modifierType);
	}
	    
	private static class XyTooltip extends XySeriesTooltip 
	{
		private ApiApplication application;
		private boolean useSeriesDecimals;
		private Language language;
		private int decimalsMin;
		private int decimalsMax;
		
	    public XyTooltip(Context context, XySeriesInfo seriesInfo, ApiApplication application, boolean useSeriesDecimals, int decimalsMin, int decimalsMax) 
	    {
	        super(context, seriesInfo);
	        this.application = application;
	        this.useSeriesDecimals = useSeriesDecimals;
	        // The language is captured once, so the localized volume label is fixed for this
	        // tooltip's lifetime.
	        this.language = application.getCurrentLanguage();
	        this.decimalsMin = decimalsMin;
	        this.decimalsMax = decimalsMax;
	    }

	    @Override 
	    protected void internalUpdate(XySeriesInfo data)
	    {
	    	SpannableStringBuilder ss = new SpannableStringBuilder();
	        // Only a series named exactly "Volume" gets the localized volume label and quantity
	        // formatting. Any other non-empty name is printed as given, and a null or empty name
	        // adds no prefix.
	        boolean isVolume = StringUtils.equals(data.seriesName, "Volume");
	        if (isVolume)
	        {
	        	String volume = Strings.getText(language, TradingKey.TELETEXT_VOL);
	        	ss.append(volume);
	        	ss.append(": ");
	        }
	        else if (StringUtils.isNotEmpty(data.seriesName))
	        {
	        	ss.append(data.seriesName);
	        	ss.append(": ");
	        }
	        // The unboxing assumes the series stores Double y values.
	        double yValue = (Double) data.yValue;
	        if (isVolume)
	        {
	        	// The long cast truncates, so 1500.7 is shown as 1500 in quantity format.
	        	String yStr = CommonUtilsWrapper.formatBigQtyLong((long)yValue, false);
	        	ss.append(yStr);
	        }
	        else
	        {
		        if (!useSeriesDecimals)
		        {
		        	// Without series decimals a NaN value prints "-"; other values are formatted
		        	// with exactly two decimals.
		        	String yStr = Double.isNaN(yValue) ? "-" : CommonUtilsWrapper.formatDecimal(yValue, 2);
		        	ss.append(yStr);
		        }
		        else
		        {
		        	String yStr = CommonUtilsWrapper.formatBidAskPriceFromDouble(yValue, decimalsMin, decimalsMax);
		        	// When the price formatter returns "AO", "-" is shown instead.
		        	if (StringUtils.equals(yStr, "AO"))
		        	{
		        		yStr = "-";
		        	}
		        	ss.append(yStr);
		        }
	        }
	        
	        setText(ss);
	        // The size and colours are fixed for every XY tooltip, whatever the series.
	        setTextSize(11);
	        setTooltipBackgroundColor(-15329768);
	        setTooltipStroke(-15329768);
	        setTooltipTextColor(-657931);
	    }
	}
}
