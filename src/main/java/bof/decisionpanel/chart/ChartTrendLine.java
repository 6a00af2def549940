/*
 * Plain bean for one chart trend line with six string properties. Each starts as an empty string,
 * so getters return "" rather than null unless a setter stored null.
 */
package bof.decisionpanel.chart;

public class ChartTrendLine {
	/**
	 * No values are parsed or checked, so numeric-looking ones such as value and alpha stay as
	 * text.
	 */
	public ChartTrendLine(){	
	}
	private String color = "";
	private String value = "";
	private String displayValue = "";
	private String endvalue = "";
	private String alpha = "";
	private String parentYAxis = "";
	
	public String getParentYAxis() {
		return parentYAxis;
	}
	public void setParentYAxis(String parentYAxis) {
		this.parentYAxis = parentYAxis;
	}
	public String getAlpha() {
		return alpha;
	}
	public void setAlpha(String alpha) {
		this.alpha = alpha;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}
	public String getColor(){
		return color;
	}
	public String getValue(){
		return value;
	}
	public String getDisplayValue(){
		return displayValue;
	}
	public String getEndvalue() {
		return endvalue;
	}
	public void setEndvalue(String endvalue) {
		this.endvalue = endvalue;
	}

}
