package bof.decisionpanel.chart;

/**
 * Fill colour and alpha of one dataset of a chart, by position.
 */
public class ChartDataSeries {
	private String color;
	private String alpha;

	public ChartDataSeries() {
	}
	public String getColor() { return color; }
	public void setColor(String color) { this.color = color; }
	public String getAlpha() { return alpha; }
	public void setAlpha(String alpha) { this.alpha = alpha; }
}
