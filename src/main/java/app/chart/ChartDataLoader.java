/*
 * Fetches chart bars for one product through the application's service manager and parses the
 * plain-text reply into a CandleList. The reply is read line by line: the first non-empty line is
 * a colon-separated header whose third field sets the list's period, and each later line is a
 * comma-separated bar. Bars flagged as the end of a trading day also add a MarkerPoint to the
 * list's extras. The result goes to the ChartDataCallback with a null exception, and any network
 * or parsing failure goes to it as a null list with the exception.
 */
package app.chart;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import hk.com.elridex.spmobile.sptraderprohd.common.RestCallback;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import app.chart.model.ChartInterval;
import app.chart.model.ChartDateRange;
import rest.RestRequest;
import rest.RestResponse;
import indicator.Candle;
import indicator.CandleList;

import java.io.IOException;
import java.util.Date;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class ChartDataLoader {

	/**
	 * Log tag, taken from the runtime class name.
	 */
	public final String tag = getClass().getName();
	private ApiApplication app;
	public ChartDataLoader(ApiApplication app) {
		this.app = app;
	}

	/**
	 * The request is asynchronous, and the callback runs from the RestCallback bound to the given
	 * fragment.
	 */
	public void loadChartData (SpFragment fragment, String code, final ChartInterval interval, boolean isOption,
			ChartDateRange dateRange, int period, final ChartDataCallback callback){   	 
		SPLog.d(tag, "getChartData");
		// The range is captured here so the response handler can apply it as the list's filter.
		final ChartDateRange displayedRange = dateRange;
		this.app.getServiceManager().fetchChartData(code, interval, period, isOption, dateRange, new RestCallback(fragment) {
			@Override 
			public void onRestServiceFailure(RestRequest request, IOException e) {
				// A network failure reports a null list with the exception, so the caller gets
				// exactly one of the two.
				callback.onResult(null, e);
			}
			@Override 
			public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) {
				try {
					CandleList series = new CandleList();
					series.setConfig(interval);
					series.setFilter(displayedRange);
					MarkerPoint markerPoint;
					int rid=0;
					// Splitting on both CR and LF treats adjacent separators as one, so CRLF
					// endings produce no empty lines.
					for(String line : StringUtils.split(response.getBody().asString(), "\r\n")){
						if(StringUtils.isNotEmpty(line)){
							// rid is 0 only for the first line, which is read as the header and
							// never as a bar.
							if(rid==0){
								String[] params = StringUtils.split(line,':');
								// A header with fewer than three colon-separated fields leaves the
								// list's period untouched. For example, "a:b:60" sets it to 60 and
								// "a:b:x" sets it to 0.
								if(ArrayUtils.getLength(params)>2) {
									int period = 0;
									try { 
										period = Integer.valueOf(params[2]);
									} catch (Exception e){
										// an unparsable period stays 0
									}
									series.setPeriod(period);
								}
								rid++;
								continue;
							}
							// Field order is open, high, low, close, volume, time in seconds, and
							// a day-end flag. Lines with fewer than seven fields are ignored.
							String[] params = StringUtils.split(line,',');
							
							if(ArrayUtils.getLength(params)>=7){                         
								try {
									double open = Double.valueOf(params[0]);
									double high = Double.valueOf(params[1]);
									double low = Double.valueOf(params[2]);
									double close = Double.valueOf(params[3]);
									long volume = Long.valueOf(params[4]);
									// The timestamp is in seconds and Date wants milliseconds, so
									// 60 becomes 60000.
									Date time = new Date((long)Long.valueOf(params[5]) * 1000L);
									// Only the exact string "1" marks a trading-day end.
									boolean isTrdDayEnd = StringUtils.equals(params[6], "1");
							        series.addCandle(new Candle(time, open, high, low, close, volume));
							        if(isTrdDayEnd) {
							        	// The marker index is the list size read right after the
							        	// add, so a flag on the third added bar gives 2.0.
							        	double mark = (series.size() - 1);
										markerPoint = new MarkerPoint(mark, 999999999);
										series.getExtras().add(markerPoint);
							        }
								} catch(Exception e) {
									// A bad number skips only that row, and the rest of the reply
									// is still parsed.
									SPLog.e(tag, "Exception: ", e);
								}
							}
						}
						rid++;
					}
					callback.onResult(series, null);
				} catch (Exception e){
					// A failure outside a single row, such as reading the body, discards the
					// partial list and reports the exception instead.
					callback.onResult(null, e);
				}
			}
		});
	}
}
