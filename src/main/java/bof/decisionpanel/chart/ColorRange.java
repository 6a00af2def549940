package bof.decisionpanel.chart;

/**
 * A colour band of a gauge or map: values from minValue to maxValue are drawn in color and
 * labelled displayValue. The bounds are number strings. Every field starts as "".
 */
public class ColorRange {
	private String minValue = "";
	private String maxValue = "";
	private String displayValue = "";
	private String color = "";

	public ColorRange() {
	}
	public String getMinValue() { return minValue; }
	public void setMinValue(String minValue) { this.minValue = minValue; }
	public String getMaxValue() { return maxValue; }
	public void setMaxValue(String maxValue) { this.maxValue = maxValue; }
	public String getDisplayValue() { return displayValue; }
	public void setDisplayValue(String displayValue) { this.displayValue = displayValue; }
	public String getColor() { return color; }
	public void setColor(String color) { this.color = color; }
}
