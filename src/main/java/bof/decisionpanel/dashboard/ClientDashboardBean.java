/*
 * Mutable holder pairing a dashboard id with its parameter list, chart type and display height and
 * width, exposed through plain getters and setters with no checks.
 */
package bof.decisionpanel.dashboard;

import bof.decisionpanel.chart.ChartType;
import bof.decisionpanel.export.ParamBo;

import java.util.List;

public class ClientDashboardBean {

	/**
	 * Starts null rather than empty, so callers reading it before setParam must handle null.
	 */
	private List<ParamBo> param=null;

	private String id=null;
    private String height ;
    private String width;
    private ChartType chartType;
    
    
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<ParamBo> getParam() {
		return param;
	}

	public void setParam(List<ParamBo> param) {
		this.param = param;
	}
	
	public ChartType getChartType() {
		return chartType;
	}

	public void setChartType(ChartType chartType) {
		this.chartType = chartType;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
