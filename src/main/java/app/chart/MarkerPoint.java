/*
 * Holds a chart marker's x index and y value, both as doubles.
 */
package app.chart;

public class MarkerPoint {
	private double value;
	private double index;

	public MarkerPoint(double index, double value) {
		this.index = index;
		this.value = value;
	}
	public double getIndex() {
		return index;
	}
}
