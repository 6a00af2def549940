package bof.decisionpanel.export;

import java.io.Serializable;

/**
 * One chart's image export as posted by the client: pixel data string, size and background
 * colour, plus head and tail text, the chart and dashlet it belongs to, and its place in the page
 * export.
 */
public class ExportBO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int width;
	private int height;
	private String data;
	private String bgcolor;
	private String headText;
	private String tailText;
	private String chartId;
	private String dashletId;
	private int sequence;

	public ExportBO(int width, int height, String data, String bgcolor) {
		this.width = width;
		this.height = height;
		this.data = data;
		this.bgcolor = bgcolor;
	}
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public String getData() { return data; }
	public String getBgcolor() { return bgcolor; }
	public String getHeadText() { return headText; }
	public void setHeadText(String headText) { this.headText = headText; }
	public String getTailText() { return tailText; }
	public void setTailText(String tailText) { this.tailText = tailText; }
	public String getChartId() { return chartId; }
	public void setChartId(String chartId) { this.chartId = chartId; }
	public String getDashletId() { return dashletId; }
	public void setDashletId(String dashletId) { this.dashletId = dashletId; }
	public int getSequence() { return sequence; }
	public void setSequence(int sequence) { this.sequence = sequence; }
}
