/*
 * Holds option sensitivities and bid and ask volatilities as public doubles.
 */
package hk.com.elridex.pojo.analytics;

public class OptionsGreeks {
	public double askVolatility;
	
	public double bidVolatility;
	
	public double delta;
	
	public double gamma;
	
	public double theta;
	
	public double vega;
}
