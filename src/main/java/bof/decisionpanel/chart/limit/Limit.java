package bof.decisionpanel.chart.limit;

/**
 * Lower and upper bound of a chart axis.
 */
public class Limit {
	private final double lower;
	private final double upper;

	public Limit(double lower, double upper) {
		this.lower = lower;
		this.upper = upper;
	}
	public double getLower() { return lower; }
	public double getUpper() { return upper; }
}
