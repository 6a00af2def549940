/*
 * Mutable bean that describes one chart: its id, data source, resolution, result fields, chart
 * type, attribute map, trend lines, data series, colour ranges and map settings. The attributes
 * map starts null. It must be supplied through setAttributes before getCaption, isScroll,
 * isClickEvent or setYAxisName, which read or write it directly. Values passed to addAttribute go
 * to a separate temporary map that starts empty, so they never appear in getAttributes.
 */
package bof.decisionpanel.chart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartDefine {

	// 图形id
	private String id;
	
	//图标数据源id
	private String dataSourceId;
	
	//分辨率宽度
	private String width;
	
	//分辨率高度
	private String height;
	
	//返回数据中的各字段定义
	private ArrayList<ChartField> chartFields;
	
	//图形类型
	private ChartType chartType;
	
	//图形属性
	private Map<String,String> attributes ;

	private Map<String,String> exportAttributes ;
	
	//临时属性
	private Map<String,String> tmpattr = new HashMap<String, String>();
	
	//趋势线数组
	private List<ChartTrendLine> trendLines = null;
	/**
	 * Kept apart from trendLines. This list, trendLines, dataSeries and colorRanges all start null
	 * rather than empty, so callers must check before iterating.
	 */
	private List<ChartTrendLine> vtrendLines = null;
	
	//dataSeries
	private List<ChartDataSeries> dataSeries = null;
	
	//colorrange
	private List<ColorRange> colorRanges = null;
	
	//数据源类型
	private String dataSourceType;
	
	//地图选择项ID 数据选择项ID(map_data_select_item)
	private String mapSelectType;	
	//地图ID
	private String mapId;
	private String mapParentId;
	//地图swf路径
	private String mapSwf;
	//地图名称
	private String mapTitle;
	//附加参数
	private String mapParams;
	//地图下钻地图id
	private String mapDrillDown;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * A missing caption key yields an empty string, never null; an unset attributes map throws
	 * NullPointerException.
	 */
	public String getCaption(){
		String caption = attributes.get("caption");
		if(caption == null){
			return "";
		}
		return caption;
	}
	
	public String getDataSourceId() {
		return dataSourceId;
	}

	public void setDataSourceId(String dataSourceId) {
		this.dataSourceId = dataSourceId;
	}

	public String getDataSourceType() {
		return dataSourceType;
	}

	public void setDataSourceType(String dataSourceType) {
		this.dataSourceType = dataSourceType;
	}

	public ChartType getChartType() {
		return chartType;
	}

	public void setChartType(ChartType chartType) {
		this.chartType = chartType;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}
	
	/**
	 * Writes into tmpattr, not attributes; a repeated name overwrites the earlier value.
	 */
	public void addAttribute(String name,String value){
		tmpattr.put(name,value);
	}

	public List<ChartTrendLine> getTrendLines() {
		return trendLines;
	}

	public List<ColorRange> getColorRanges() {
		return colorRanges;
	}

	/**
	 * Width and height are kept as strings and are not parsed here.
	 */
	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}


	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * Only the exact value "1" counts as on; a missing key, "0" or "true" all give false.
	 */
	public boolean isScroll(){
		String isScroll = attributes.get("isScroll");
		if(isScroll == null) return false;
		if(isScroll.equals("1")) return true;
		return false;
	}
	
	/**
	 * Uses the same rule as isScroll, reading the clickEvent key.
	 */
	public boolean isClickEvent(){
		String clickEvent = attributes.get("clickEvent");
		if(clickEvent == null) return false;
		if(clickEvent.equals("1")) return true;
		return false;
	}

	public ArrayList<ChartField> getChartFields() {
		return chartFields;
	}

	public void setChartFields(ArrayList<ChartField> chartFields) {
		this.chartFields = chartFields;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public void setTrendLines(List<ChartTrendLine> trendLines) {
		this.trendLines = trendLines;
	}

	public void setColorRanges(List<ColorRange> colorRanges) {
		this.colorRanges = colorRanges;
	}

	public List<ChartTrendLine> getVtrendLines() {
		return vtrendLines;
	}

	public void setVtrendLines(List<ChartTrendLine> vtrendLines) {
		this.vtrendLines = vtrendLines;
	}

	public String getMapId() {
		return mapId;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}

	public String getMapSwf() {
		return mapSwf;
	}

	public void setMapSwf(String mapSwf) {
		this.mapSwf = mapSwf;
	}

	public String getMapDrillDown() {
		return mapDrillDown;
	}

	public void setMapDrillDown(String mapDrillDown) {
		this.mapDrillDown = mapDrillDown;
	}

	public String getMapTitle() {
		return mapTitle;
	}

	public void setMapTitle(String mapTitle) {
		this.mapTitle = mapTitle;
	}

	public String getMapParentId() {
		return mapParentId;
	}

	public void setMapParentId(String mapParentId) {
		this.mapParentId = mapParentId;
	}

	public String getMapSelectType() {
		return mapSelectType;
	}

	public void setMapSelectType(String mapSelectType) {
		this.mapSelectType = mapSelectType;
	}

	public String getMapParams() {
		return mapParams;
	}

	public void setMapParams(String mapParams) {
		this.mapParams = mapParams;
	}

	/**
	 * Returns the live map, so changes made by the caller and later addAttribute calls affect the
	 * same map.
	 */
	public Map<String, String> getTmpattr() {
		return tmpattr;
	}

	/**
	 * Replacing the map with null would make the next addAttribute throw.
	 */
	public void setTmpattr(Map<String, String> tmpattr) {
		this.tmpattr = tmpattr;
	}

	public Map<String, String> getExportAttributes() {
		return exportAttributes;
	}

	public void setExportAttributes(Map<String, String> exportAttributes) {
		this.exportAttributes = exportAttributes;
	}

	public List<ChartDataSeries> getDataSeries() {
		return dataSeries;
	}

	public void setDataSeries(List<ChartDataSeries> dataSeriesList) {
		this.dataSeries = dataSeriesList;
	}

	/**
	 * Writes straight into the attributes map, so anyone holding the map from getAttributes sees
	 * the change.
	 */
	public void setYAxisName(String yAxisName) {
		attributes.put("yAxisName", yAxisName);
	}
}
