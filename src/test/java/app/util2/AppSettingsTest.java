/*
 * Checks the typed getters of AppSettings over a SysParams holding text values: a missing or
 * unparsable value, or one that names no known option, gives back the default.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.chart.model.ChartInterval;
import hk.com.elridex.spapi.profile.persistence.dto.SysParams;
import hk.com.elridex.spmobile.sptraderprohd.common.SearchField;

/** Typed settings over the stored texts (no store behind: nothing is written). */
public class AppSettingsTest {

    @Test
    public void missingOrMalformedValuesGiveTheDefault() {
        SysParams params = new SysParams();
        // A non-numeric text under the key that getInt is asked for.
        params.saveOrUpdate("SessionTimeout", "abc");
        AppSettings settings = new AppSettings(params, null);
        assertEquals(15, settings.getInt("SessionTimeout", 15));
        assertEquals("style1", settings.getString("PriceChangeStyle", "style1"));
        assertTrue(settings.getBoolean("Missing", true));
    }

    @Test
    public void unknownStoredValuesGiveTheDefault() {
        AppSettings settings = new AppSettings(new SysParams(), null);
        // A text that names no SearchField constant.
        settings.putString("OrderGrouping", "NO_SUCH_FIELD");
        assertEquals(SearchField.DEFAULT, settings.getOrderGrouping());

        // Nothing saved yet, so the default interval k1Day.
        assertEquals(ChartInterval.k1Day, settings.getChartInterval("ChartPeriod"));
        settings.saveChartInterval("ChartPeriod", 300);
        assertEquals(ChartInterval.k5Minute, settings.getChartInterval("ChartPeriod"));
        // 7 matches no interval, so the stored value falls back to k1Day.
        settings.saveChartInterval("ChartPeriod", 7);
        assertEquals(ChartInterval.k1Day, settings.getChartInterval("ChartPeriod"));
    }
}
