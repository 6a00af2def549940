package bof.decisionpanel.chart;

import java.util.List;

/**
 * One field of a chart definition: a business-view output field id and its role (type: series,
 * categories, yAxis, x, y, z, name, mapAreaId, areaColor or areaFlag). parentYAxis "S" means the
 * secondary axis. flagId and mapColorRanges (null when none) are used by map charts only. The
 * strings start as "" because callers compare them without null checks.
 */
public class ChartField {
	private String id = "";
	private String alias = "";
	private String type = "";
	private String subChartType = "";
	private String parentYAxis = "";
	private String flagId = "";
	private boolean checked;
	private List<ColorRange> mapColorRanges;

	public ChartField() {
	}
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getAlias() { return alias; }
	public void setAlias(String alias) { this.alias = alias; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getSubChartType() { return subChartType; }
	public void setSubChartType(String subChartType) { this.subChartType = subChartType; }
	public String getParentYAxis() { return parentYAxis; }
	public void setParentYAxis(String parentYAxis) { this.parentYAxis = parentYAxis; }
	public String getFlagId() { return flagId; }
	public void setFlagId(String flagId) { this.flagId = flagId; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
	public List<ColorRange> getMapColorRanges() { return mapColorRanges; }
	public void setMapColorRanges(List<ColorRange> mapColorRanges) { this.mapColorRanges = mapColorRanges; }
}
