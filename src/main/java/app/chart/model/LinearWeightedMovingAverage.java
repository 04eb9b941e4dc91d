package app.chart.model;

import hk.com.elridex.spapi.util.SPLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class LinearWeightedMovingAverage {
	private String logTag = getClass().getName();
	private int period;
	private double lastValue = Double.NaN;
	private double partialSum = Double.NaN;
	private List values = new ArrayList();
	private List prices = new ArrayList();
	
	public LinearWeightedMovingAverage(int period) {
		this.period = period;
	}
	
	/**
	 * When isFullCalc is false the newest price is overwritten with value (the current bar is
	 * revised); otherwise value is appended as a new bar.
	 */
	public double addValue (double value, boolean isFullCalc) {
		if(!isFullCalc) {
			if(prices.size() > 0){
				prices.set(prices.size() - 1, value);
			} else {
				prices.add(value);
			}
		} else {
			prices.add(value);
		}
		return calculate(value, isFullCalc);
	}
	
	/**
	 * Weights run from period on the newest price down to 1 on the oldest; with period 3 and
	 * prices 1,2,3 that is (3*3+2*2+1*1)/6 = 14/6.
	 */
	public double calculate (double value, boolean isFullCalc) {
		double total = Double.NaN;
		try {
			// not enough prices yet: the last value is left unchanged
			if(prices.size() < this.period){
				return Double.NaN;
			}
			int lastCandleIndex = prices.size() - 1;
			int arrayIndex = 0;
			total = 0;
			if(isFullCalc){
				for(int i=lastCandleIndex;i>(lastCandleIndex-this.period)&&i>=0;i--){
					double v = (double)CollectionUtils.get(prices, i);
					int mul = this.period-arrayIndex;
					total += v*mul;
					arrayIndex++;
				}
				// partialSum holds the sum for weights period-1 down to 1 (all but the newest
				// price), and the non-full path adds the revised newest price to it, at weight period.
				this.partialSum = total - (double)CollectionUtils.get(prices, lastCandleIndex)*this.period;
			} else {
				total = this.partialSum;
				total += (double)CollectionUtils.get(prices, lastCandleIndex)*this.period;
			}
			
			// The divisor is the sum of the weights 1..period, for example 10 when period is 4.
			total = total/(this.period*(this.period+1)/2d);
		} catch (Exception e) {
			SPLog.e(logTag, "Exception: ", e);
		}
		// lastValue is also set when an exception is caught, to whatever total held at that point.
		lastValue = total;
		return total;
	}
	
    public double getLastValue() {
        return lastValue;
    }
}
