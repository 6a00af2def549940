package bof.decisionpanel.chart;

/**
 * One cell of a chart's source row as sent to the client: field id, alias, value and display
 * value.
 */
public class ChartRowDataDTO {
	private String id;
	private String alias;
	private String value;
	private String displayValue;

	public ChartRowDataDTO() {
	}
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getAlias() { return alias; }
	public void setAlias(String alias) { this.alias = alias; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public String getDisplayValue() { return displayValue; }
	public void setDisplayValue(String displayValue) { this.displayValue = displayValue; }
}
