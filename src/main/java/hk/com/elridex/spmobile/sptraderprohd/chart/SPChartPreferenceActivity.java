package hk.com.elridex.spmobile.sptraderprohd.chart;

import hk.com.elridex.spmobile.sptraderprohd.PreferenceActivity;

/**
 * The chart's own settings screen, opened from the chart summary's settings icon: the preference
 * screen, showing the sections that the "PreferenceShowSection" extra flags (the chart section, bit
 * 1: default period, ticker, technical-analysis menu, RSI and MACD panes).
 */
public class SPChartPreferenceActivity extends PreferenceActivity {
}
