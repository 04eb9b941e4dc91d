/*
 * Colors each MACD histogram column by whether the candle at that column's x index closed above,
 * below or at its open. The constructor reads the "PriceChangeStyle" setting once to pick between
 * two color arrays. On each render pass, update() sizes fillColors to the point count and writes
 * one color per point, which the chart then reads through getFillColors.
 */
package app.chart;

import com.ixvevio.charting.visuals.renderableSeries.FastColumnRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ColumnRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XSeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.PaletteProviderBase;
import com.ixvevio.core.model.IntegerValues;

import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;

import indicator.Candle;
import indicator.CandleList;

import org.apache.commons.lang3.StringUtils;

public class MacdColorPaletteProvider extends PaletteProviderBase implements IFillPaletteProvider {

	public MacdColorPaletteProvider(ApiApplication app, CandleList candles) {
        super(FastColumnRenderableSeries.class);
        this.app = app;
        this.series = candles;
        // Only "style1", which is also the default when the setting is missing, selects style 1.
        // Any other value selects style 2.
        this.colorStyle = StringUtils.equals(app.getSettings().getString("PriceChangeStyle", "style1"), "style1") ? 1 : 2;
    }
    private ApiApplication app;
    private CandleList series;
    private int colorStyle;
    private final IntegerValues fillColors = new IntegerValues();
    
    /**
     * Entry 0 is used when close is above open, entry 1 when it is below, and entry 2 when they
     * are equal. The second array swaps entries 0 and 1.
     */
    private final int styleOneColors[] = {
    	0xFF388E3C, 
    	0xFFBD5758, 
    	-1
    };
    private final int styleTwoColors[] = {
    	0xFFBD5758, 
    	0xFF388E3C, 
    	-1
    };
    
    @Override
    public IntegerValues getFillColors()
    {
        return fillColors;
    }
    
    @Override
    public void update()
    {
    	FastColumnRenderableSeries rs = (FastColumnRenderableSeries) renderableSeries;
    	XSeriesRenderPassData rpd = (XSeriesRenderPassData)rs.getCurrentRenderPassData();
        int size = rpd.pointsCount();
        // The buffer is resized to the point count before its backing array is fetched and written
        // directly.
        fillColors.setSize(size);
        double[] xValues = ((ColumnRenderPassData)((FastColumnRenderableSeries)renderableSeries).getCurrentRenderPassData()).xValues.getItemsArray();
        int array[] = fillColors.getItemsArray();
        for(int i=0;i<size;i++){
        	// Column x values are candle indices, truncated to int. For example, x of 5.0 colors
        	// the column from candle 5, so the candle list must cover every x shown.
        	int idx = (int) xValues[i];
        	Candle candle = (Candle) series.get(idx);
        	double open = candle.getOpen();
        	double close = candle.getClose();
        	if(close>open)
        		array[i] = this.colorStyle == 1? this.styleOneColors[0]: this.styleTwoColors[0];
        	else if(close<open)
        		array[i] = this.colorStyle == 1? this.styleOneColors[1]: this.styleTwoColors[1];
        	else
        		array[i] = this.colorStyle == 1? this.styleOneColors[2]: this.styleTwoColors[2];
        }
    }
}
