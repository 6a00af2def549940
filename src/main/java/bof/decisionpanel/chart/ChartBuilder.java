/*
 * Turns a dashboard chart definition held in the user's session into chart XML. buildChart looks
 * up the DashboardBO stored under clientId and validates its ChartDefine with checkChartDefine,
 * then branches on the chart type. Angular, thermometer and cylinder gauges are written entirely
 * here from cached per-row values. Map charts wrap the data XML from GetTpDataXML in a map
 * element. Every other type gets a generated chart head, the data XML, trendlines and caption
 * styles. The chart and chartName fields are filled by buildChart and read by the later helpers
 * and exportInfo, and number-format values are staged in the definition's temporary attributes
 * before they are emitted.
 */
package bof.decisionpanel.chart;

import bof.BOFException;
import bof.decisionpanel.DecisionPanelModule;
import bof.decisionpanel.chart.GetTpDataXML.AngularCacheDto;
import bof.decisionpanel.chart.limit.AngularAutoLimit;
import bof.decisionpanel.chart.limit.CylinderAutoLimit;
import bof.decisionpanel.chart.limit.Limit;
import bof.decisionpanel.chart.limit.ThermometerAutoLimit;
import bof.decisionpanel.dashboard.DashboardBO;
import bof.net.sf.json.JSONObject;

import com.freequery.FreeQueryErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 
 * 图表构建器
 *
 */ 
public class ChartBuilder {
	/**
	 * Definition loaded from the session DashboardBO by buildChart or getAngularData. It is null
	 * until one of them runs, so the private helpers that read it depend on that call coming
	 * first.
	 */
	private ChartDefine chart;
	// 标题样式定义
	private String captionstyle = "";

	/**
	 * Key under which the DashboardBO is stored as a session attribute; it is also written into
	 * the export JSON.
	 */
	private String clientId;
	
	/**
	 * Stamped onto the chart definition in buildChart, so click-event strings on gauge dials carry
	 * this id.
	 */
	private String chartId;
	/**
	 * Dashboard alias copied in buildChart; it stays null until then.
	 */
	private String chartName;
	
	//仪表盘类图表当前显示的数据下标
	private String angularIndex;

	/**
	 * Only stores the request values, and nothing is loaded until buildChart or getAngularData
	 * runs. angularIndex is kept as text and parsed later, falling back to row 0 when it is not an
	 * integer.
	 */
	public ChartBuilder(String clientId, String chartId, String angularIndex) {
		this.clientId = clientId;
		this.chartId = chartId;
		this.angularIndex = angularIndex;
	}
	
	//生成图表右键默认显示数据的导出项
	public String exportInfo() {
		// Builds a small JSON of the chart's identity (id, name, client) for the imageSaveURL
		// attribute. Each XML writer in this class appends the result inside its root start tag.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("chartId", chartId);
		jsonObject.put("chartName", chartName);
		jsonObject.put("clientId", clientId);
		String jss = jsonObject.toString();

		// The JSON is XML-escaped because it sits inside a single-quoted attribute, so its double
		// quotes become &quot;. The leading space lets the result follow another attribute
		// directly. chartName is only set by buildChart.
		return ' ' + "imageSaveURL='" + replaceSpecialChar(jss) + "'" + ' '
				+ "showfcmenuitem='0'";
	}
	
	/**
	 * 
	 * 尝试构建图表,在构建前加入相应的合法性检查
	 * @return
		 * @throws Exception 
		 * @throws BOFException 
	 */
	public String buildChart() throws Exception {
		
		// Refuses to build for a request with no logged-in user, before any session data is read.
		if (DecisionPanelModule.getInstance().getStateModule().getCurrentUser() == null) {
			throw new BOFException(FreeQueryErrorCode.CLIENT_USER_NOT_LOGIN);
		}
		// A missing session entry means the client's dashboard state is gone, and this is reported
		// as a client error rather than returning empty XML.
		DashboardBO simpleDashboardBO = (DashboardBO) DecisionPanelModule
				.getInstance().getStateModule()
				.getSessionAttribute(
						clientId);
		if(simpleDashboardBO == null){
			throw new BOFException(FreeQueryErrorCode.REPORT_CLIENT_ERROR);
		}
		chart = simpleDashboardBO.getChartDefine();
		// The request's chartId overrides whatever id the stored definition had.
		chart.setId(chartId);
		// The alias becomes chartName, which exportInfo then writes into the export JSON.
		chartName = simpleDashboardBO.getAlias();
		// 检查图表定义是否合法，图表对应的字段是否正确
		checkChartDefine();

		ChartType chartType = chart.getChartType();
		// 对于仪表盘图表的特殊处理

		if (chartType == ChartType.Angular_Chart) {// 角度图表
			// 处理角度图表时，需要处理其对应的角度字段
			// 默认显示data里的第一调数据
			int index = 0;
			// A missing or non-numeric angularIndex leaves index at 0, the first cached row. A
			// negative or too-large number is not clamped, so list.get below throws
			// IndexOutOfBoundsException.
			try {
				index = Integer.parseInt(angularIndex);
			} catch (Exception e) {

			}
			List<AngularCacheDto> list = simpleDashboardBO.getAngularDataList();
			// With no cached rows, the exception recorded by the data load is rethrown if there is
			// one, so the caller sees the real cause; otherwise null is returned instead of XML.
			if (list == null || list.size() == 0) {
				if(simpleDashboardBO.getAngularDataException() != null){
					throw simpleDashboardBO.getAngularDataException();
				}
				return null;
			}
			AngularCacheDto tdata = list.get(index);
			// gaugeStyle picks the writer. "1" selects the first style and "3" the third, while
			// any other value, including a missing or empty one, selects the second style.
			String gaugeStyle = chart.getAttributes().get(
					"gaugeStyle");
			if (gaugeStyle == null || gaugeStyle.equals(""))
				gaugeStyle = "2";// 默认圆圈样式

			if (gaugeStyle.equals("1")) {
				return getFirstAngularGaugeXML(tdata, list);
			} else if (gaugeStyle.equals("3")) {
				return getThirdAngularGaugeXML(tdata, list);
			} else {
				return getSecondAngularGaugeXML(tdata, list);
			}

		} else if (chartType == ChartType.Thermometer_Chart) {// 温度计
			// Thermometers use the same index fallback and empty-list handling as the angular
			// branch, but render only the first value of the selected row.
			int index = 0;
			try {
				index = Integer.parseInt(angularIndex);
			} catch (Exception e) {

			}
			List<AngularCacheDto> list = simpleDashboardBO.getAngularDataList();
			if (list == null || list.size() == 0) {
				if(simpleDashboardBO.getAngularDataException() != null){
					throw simpleDashboardBO.getAngularDataException();
				}
				return null;
			}
			AngularCacheDto tdata = list.get(index);
			return getThermometerXML(tdata, list);

		} else if (chartType == ChartType.Cylinder_Chart) {// 圆柱
			// 处理角度图表时，需要处理其对应的角度字段
			// 默认显示data里的第一调数据
			int index = 0;
			// Same index fallback and empty-list handling as above; the selected row feeds
			// getCylinderXML.
			try {
				index = Integer.parseInt(angularIndex);
			} catch (Exception e) {

			}
			List<AngularCacheDto> list = simpleDashboardBO.getAngularDataList();
			if (list == null || list.size() == 0) {
				if(simpleDashboardBO.getAngularDataException() != null){
					throw simpleDashboardBO.getAngularDataException();
				}
				return null;
			}
			AngularCacheDto tdata = list.get(index);
			return getCylinderXML(tdata, list);

		}
		
		// From here on the chart is a data-driven type, and GetTpDataXML produces the body from
		// the same DashboardBO.
		GetTpDataXML tp = new GetTpDataXML(simpleDashboardBO);
		String xml = tp.getDataXML();
		// 对于地图图表的特殊处理
		if (chartType == ChartType.Map_Chart) {
			return getMapXML(xml);
		}
		// Pie, doughnut, radar, funnel and pyramid charts get no horizontal trendlines; every
		// other non-map type appends them after the data.
		if ((chartType != ChartType.Pie_Chart)// 饼图和多饼图不加趋势线
				&& (chartType != ChartType.Doughnut_Chart)// 环形图
				&& (chartType != ChartType.Radar_Chart)// 雷达图
				&& chartType != ChartType.Funnel_Chart
				&& chartType != ChartType.Pyramid_Chart) {
			xml += getTrendlines();
		}
		if ((chart.getChartType() == ChartType.Scatter_Chart)// 散点图或气泡图
				|| (chart.getChartType() == ChartType.Bubble_Chart)) {
			xml += getVTrendlines();
		}
		// 设置图表前面
		xml = getChartHead() + xml;
		// 设置title
		xml += captionstyle;

		// getChartHead runs before captionstyle is appended, which matters because getChartHead is
		// what fills captionstyle. The styles block lands after the data and trendlines, just
		// before the closing tag. captionstyle is only reassigned when a caption exists, so a
		// reused builder keeps the previous call's style.
		return xml + "</chart>";

	}

	
	/**
	 * 获得仪表盘数据
	 * @return 
	 * @throws Exception
	 */
	public ArrayList<String> getAngularData() throws Exception{
		// Runs the same login and session checks as buildChart, but does not stamp chartId. It
		// returns whatever list GetTpDataXML.getAngularDataList yields rather than XML.
		if (DecisionPanelModule.getInstance().getStateModule().getCurrentUser() == null) {
			throw new BOFException(FreeQueryErrorCode.CLIENT_USER_NOT_LOGIN);
		}
		DashboardBO simpleDashboardBO = (DashboardBO) DecisionPanelModule
				.getInstance().getStateModule()
				.getSessionAttribute(
						clientId);
		if(simpleDashboardBO == null){
			throw new BOFException(FreeQueryErrorCode.REPORT_CLIENT_ERROR);
		}
		chart = simpleDashboardBO.getChartDefine();
		checkChartDefine();
		GetTpDataXML tp = new GetTpDataXML(simpleDashboardBO);
		return tp.getAngularDataList();
		
	}

	/**
	 * 获得图表head
	 * 
	 * 
	 * @return
	 */
	private String getChartHead() {
		// Works on a fresh map, so the removals and rewrites below never touch the definition's
		// own attributes. Temporary attributes are copied after the saved ones, so they win on a
		// duplicate key.
		Map<String, String> atr = new HashMap<String, String>();
		// 根据图表定义，生成相关属性
		ChartType chartType = chart.getChartType();

		// 合并图表前台属性和后台配置的属性

		atr.putAll(chart.getAttributes());
		atr.putAll(chart.getTmpattr());
		// These flags are dropped so they are not emitted as chart attributes. Later checks that
		// need is3D read it from the definition's map instead.
		atr.remove("isStacked");
		atr.remove("is3D");
		atr.remove("isScroll");
		atr.remove("isStacked");

		atr.remove("clickEvent");

		removeExcludingAttr(atr);
		// 生成图表head部分
		StringBuffer buff = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"Unicode\"?><chart ");

		// 设置图表title,用此种办法，标题字体大小就可以是小数
		if (atr.get("caption") != null && !atr.get("caption").equals("")) {
			// 设置caption 样式
			captionstyle = "<styles>  <definition>   <style name='myCaptionFont' type='font' size='";
			// The style goes into the captionstyle field, not into buff, because a styles element
			// has to follow the data; buildChart appends it. The caption text itself stays an
			// ordinary attribute.
			captionstyle += atr.get("caption_fontsize") + "'";
			if (atr.get("caption_fontcolor") != null
					&& !atr.get("caption_fontcolor").equals("")) {
				captionstyle += " color='" + atr.get("caption_fontcolor") + "'";
			}
			captionstyle += " bold='1' />";
			captionstyle += "</definition>    <application>   "
					+ "<apply toObject='Caption' styles='myCaptionFont' />"
					+ "    </application>   </styles>";

		}
		// These keys are consumed by captionstyle (or are unused when there is no caption) and
		// must not reach the attribute loop.
		atr.remove("caption_fontsize");
		atr.remove("caption_fontcolor");

		atr.remove("clickEvent");

		// 处理bgcolor2 & bgAlpha
		String[] bgColors = { atr.get("bgColor"), atr.get("bgColor2") };
		// Example: bgColor 'FF0000' with no bgColor2 becomes 'FF0000,ffffff', and bgAlpha '80'
		// becomes '80,80'. With neither colour set, both become empty and the loop below skips
		// them.
		atr.put("bgColor", returnGradientFillingColor(bgColors));
		atr.put("bgAlpha",
				returnGradientFillingAlpha(bgColors, atr.get("bgAlpha")));
		atr.remove("bgColor2");

		// 处理canvasbgcolor2和canvasbgAlpha
		String[] canvasBgColors = { atr.get("canvasBgColor"),
				atr.get("canvasBgColor2") };

		atr.put("canvasBgColor", returnGradientFillingColor(canvasBgColors));
		// 如果是3D则alpha属性不需要处理
		if ((chartType == ChartType.Column_Chart)
				|| (chartType == ChartType.Bar_Chart)
				|| (chartType == ChartType.Combination_Chart)
				|| (chartType == ChartType.DualYCombination_Chart)) {
			// is3D is read from the definition because it was already removed from atr. For 3D
			// column, bar and combination charts, the canvas alpha is left as a single value
			// instead of one value per gradient colour.
			String is3D = chart.getAttributes().get("is3D");
			if ("1".equals(is3D)) {
				atr.put("canvasBgAlpha", atr.get("canvasBgAlpha"));
			} else {
				atr.put("canvasBgAlpha",
						returnGradientFillingAlpha(canvasBgColors,
								atr.get("canvasBgAlpha")));
			}
		} else {
			atr.put("canvasBgAlpha",
					returnGradientFillingAlpha(canvasBgColors,
							atr.get("canvasBgAlpha")));
		}
		atr.remove("canvasBgColor2");
		// 如果数值字体颜色不为空，但X、Y轴字体颜色为空则把X、Y轴字体颜色设置成黑色

		if (atr != null
				&& atr.get("baseFontColor") != null
				&& !atr.get("baseFontColor").equals("")
				&& (atr.get("outCnvBaseFontColor") == null || atr.get(
						"outCnvBaseFontColor").equals(""))) {

			// Black is filled in only when a base font colour is set and the outside-canvas colour
			// is blank, so an explicit outCnvBaseFontColor is never overwritten.
			atr.put("outCnvBaseFontColor", "000000");// 默认黑色
		}
		// 处理网格线样式
		String divLineType = atr.get("divLineType");

		// divLineType '0' turns into dashed horizontal grid lines with 2-pixel dashes and gaps.
		// The key itself is removed after the vertical-line step.
		if (divLineType != null && divLineType.equals("0")) {// 虚线
			atr.put("divLineIsDashed", "1");
			atr.put("divLineDashLen", "2");
			atr.put("divLineDashGap", "2");

		}

		String numVDivLines = atr.get("numVDivLines");
		int vDivLineCount = 0;// 默认垂直网格线不显示
		// An unparseable numVDivLines counts as 0, so no settings are mirrored onto vertical
		// lines. The attribute itself is still emitted as given.
		if (numVDivLines != null && !numVDivLines.equals("")) {
			try {
				vDivLineCount = Integer.parseInt(numVDivLines);

			} catch (Exception e) {

			}
		}
		// Vertical lines reuse the horizontal dash, colour and alternate-colour settings only when
		// at least one vertical line is requested.
		if (vDivLineCount > 0) {
			// 把其他的水平网格线的属性应用到垂直网格线上吧
			if (divLineType != null && divLineType.equals("0")) {// 虚线
				atr.put("vDivLineIsDashed", "1");
				atr.put("vDivLineDashLen", "2");
				atr.put("vDivLineDashGap", "2");

			}
			if (atr.get("showAlternateHGridColor") != null) {
				atr.put("showAlternateVGridColor",
						atr.get("showAlternateHGridColor"));

			}

			if (atr.get("divLineColor") != null) {
				atr.put("vDivLineColor", atr.get("divLineColor"));

			}

			if (atr.get("alternateHGridColor") != null) {
				atr.put("alternateVGridColor", atr.get("alternateHGridColor"));

			}

		}
		atr.remove("divLineType");

		// 纵轴名称，条形图时用xAxisName，其他用yAxisName
		if ((chartType == ChartType.Column_Chart)
				|| (chartType == ChartType.Line_Chart)
				|| (chartType == ChartType.Area_Chart)
				|| (chartType == ChartType.Combination_Chart)
				|| (chartType == ChartType.Scatter_Chart)
				|| (chartType == ChartType.Bubble_Chart)
				|| (chartType == ChartType.Waterfall_Chart)) {

			// Column-like charts carry their value-axis name in yAxisName and bar charts in
			// xAxisName. yAxisNameHandler splits the name across lines, and the rotate flag is
			// appended to the tag directly, ahead of the attribute loop.
			String yaxisName = atr.get("yAxisName");
			if (yaxisName != null) {
				// 名称是否旋转
				buff.append(" rotateYAxisName='0'");
				yaxisName = yAxisNameHandler(yaxisName.trim());
				atr.put("yAxisName", yaxisName);
			}
		} else if (chartType == ChartType.Bar_Chart) {
			String xaxisName = atr.get("xAxisName");
			if (xaxisName != null) {
				// 名称是否旋转
				buff.append(" rotateXAxisName='0'");
				xaxisName = yAxisNameHandler(xaxisName.trim());
				atr.put("xAxisName", xaxisName);
			}
		} else if (chartType == ChartType.DualYCombination_Chart) {
			// Dual-axis charts rewrite both PYAxisName and SYAxisName. They always request
			// unrotated names, even when neither name is set.
			String paxisName = atr.get("PYAxisName");
			if (paxisName != null) {

				paxisName = yAxisNameHandler(paxisName.trim());
				atr.put("PYAxisName", paxisName);
			}
			String saxisName = atr.get("SYAxisName");
			if (saxisName != null) {

				saxisName = yAxisNameHandler(saxisName.trim());
				atr.put("SYAxisName", saxisName);
			}
			// 名称是否旋转
			buff.append(" rotateYAxisName='0'");

		}

		if ((chartType == ChartType.Area_Chart)
				|| (chartType == ChartType.Radar_Chart)) {

			// drawAnchors is dropped so it is never emitted for area and radar charts.
			atr.remove("drawAnchors");
		}

		// 调整网格线，仅针对柱形、条形、线形、面积、组合、双轴图生效
		if (atr != null && atr.get("numDivLines") != null
				&& !atr.get("numDivLines").equals("")) {
			// adjustDiv='0' is added alongside an explicit numDivLines, but only for these six
			// types.
			if ((chartType == ChartType.Area_Chart)
					|| (chartType == ChartType.Bar_Chart)
					|| (chartType == ChartType.Line_Chart)
					|| (chartType == ChartType.Column_Chart)
					|| (chartType == ChartType.Combination_Chart)
					|| (chartType == ChartType.DualYCombination_Chart)) {
				atr.put("adjustDiv", "0");

			}

		}

		// 数据提示框内容设置
		boolean onlyDataValueInToolTip = chart.getAttributes() != null
				&& chart.getAttributes().get("onlyDataValueInToolTip") != null
				&& chart.getAttributes().get(
						"onlyDataValueInToolTip").equals("1");
		// The flag is read from the definition, not from atr. For the listed types it turns off
		// series and category names in tooltips and is not emitted itself; for other types it
		// passes through unchanged.
		if (onlyDataValueInToolTip
				&& ((chartType == ChartType.Column_Chart
						|| chartType == ChartType.Line_Chart
						|| chartType == ChartType.Area_Chart
						|| chartType == ChartType.Bar_Chart
						|| chartType == ChartType.Combination_Chart || chartType == ChartType.DualYCombination_Chart))) {
			atr.remove("onlyDataValueInToolTip");
			atr.put("seriesNameInToolTip", "0");
			atr.put("categoriesInToolTip", "0");
		}

		boolean hideLegend = chart.getAttributes() != null
				&& chart.getAttributes().get("legendPosition") != null
				&& chart.getAttributes().get("legendPosition")
						.equals("NONE");
		// legendPosition 'NONE' becomes showLegend='0', and the position itself is removed from
		// the output.
		if (hideLegend) {
			atr.put("showLegend", "0");
			atr.remove("legendPosition");

		}

		// 饼图和环形图根据showValueType处理数值的显示方式
		if (chartType == ChartType.Pie_Chart
				|| chartType == ChartType.Doughnut_Chart) {
			// 如果是显示数值
			boolean showValues = atr.get("showValues") == null
					|| !atr.get("showValues").equals("0");

			// This runs unless showValues is exactly '0'. showValueType 'value' drops the percent
			// keys and 'all' adds showAllValues. Any other value, including none, shows
			// percentages on the slices but not in tooltips. showValueType is removed only on this
			// path.
			if (showValues) {
				if ("value".equals(atr.get("showValueType"))) {
					atr.remove("showPercentValues");
					atr.remove("showPercentInToolTip");
				} else if ("all".equals(atr.get("showValueType"))) {
					atr.put("showAllValues", "1");
				} else {
					atr.put("showPercentValues", "1");
					atr.put("showPercentInToolTip", "0");
				}
				atr.remove("showValueType");
			}
		}

		// 从atr中读取相关属性值
		for (Entry<String, String> e : atr.entrySet()) {
			// Empty and null values are skipped, so setting an attribute to '' suppresses it. The
			// map is a HashMap, so attribute order in the output is not fixed.
			if (e.getValue() != null && !e.getValue().equals("")) {
				buff.append(' ').append(e.getKey()).append("='")
						.append(replaceSpecialChar(e.getValue()))
						.append("' ");
			}
		}

		// 如果是漏斗图或金字塔，则强制显示百分比，而且显示的是num.百分比形式鼠标提示为数值 强制为2D
		if (chartType == ChartType.Pie_Chart
				|| chartType == ChartType.Doughnut_Chart
				|| chartType == ChartType.Funnel_Chart
				|| chartType == ChartType.Pyramid_Chart) {
			// Only funnel and pyramid add anything here. Percentages are forced on, tooltips show
			// raw values, and the chart is drawn 2D unless is3D is '1' in the definition.
			if (chartType == ChartType.Funnel_Chart
					|| chartType == ChartType.Pyramid_Chart) {
				buff.append(" showPercentageValues='1' showPercentInToolTip='0'  ");
				// 默认为2D图形

				String is3D = chart.getAttributes().get("is3D");
				if (is3D == null || !is3D.equals("1")) {// 不是3D图形

					buff.append(" is2D='1' ");

				}
			}
		}

		// 处理toolTipSepChar属性
		String toolTipSepChar = chart.getAttributes().get(
				"toolTipSepCharStr");

		// A configured separator other than the two-character text backslash-n is written as
		// given. A missing separator, or that literal escape, is replaced by a real newline
		// character.
		if ((null != toolTipSepChar) && (!toolTipSepChar.equals("\\n"))) {
			buff.append(" toolTipSepChar='" + toolTipSepChar + "'");
		} else {
			buff.append(" toolTipSepChar='" + "\n" + "'");
		}

		// 设置边框、图表边距
		buff.append(" showBorder='0'");
		// Fixed border, margin and padding values follow the configured attributes; only dual-axis
		// charts get chartRightMargin.
		buff.append(" chartLeftMargin='2'");
		if (chartType == ChartType.DualYCombination_Chart) {
			buff.append(" chartRightMargin='2'");

		}

		buff.append(" chartTopMargin='10'");
		buff.append(" chartBottomMargin='5'");
		buff.append(" captionPadding='10'");

		buff.append(" xAxisNamePadding='2'");

		buff.append(" yAxisNamePadding='2'");
		// 导出信息
		buff.append(exportInfo());
		// exportInfo has just appended imageSaveURL. This bracket ends the start tag, and
		// buildChart appends the body and closes the element.
		buff.append(">");
		return buff.toString();

	}

	/**
	 * 清空不需要的属性
	 * 
	 * @param attrs
	 */
	public void removeExcludingAttr(Map<String, String> attrs) {
		// Null-safe. Strips the sorting and top-N keys so they are not written as chart
		// attributes. The method is public, so it acts on whatever map is passed in.
		if (attrs == null) {
			return;
		}
		attrs.remove("sortingType");

		attrs.remove("sortValue");

		attrs.remove("topN");

		attrs.remove("sortingField");

	}

	/**
	 * Turns an axis name into stacked text. A newline follows each character above 127, each space
	 * becomes a newline, and a newline goes between an ASCII character and a following non-ASCII
	 * one. The loop bound tracks the growing length, and the extra i++ skips the newline just
	 * inserted. The last character is never tested, so no trailing newline is added. Example: 'ab
	 * 中文' becomes ab, newline, 中, newline, 文, and ASCII runs stay on one line.
	 */
	private String yAxisNameHandler(String text) {
		StringBuffer buffer = new StringBuffer(text);
		for (int i = 0; i < buffer.length() - 1; i++) {
			if (buffer.charAt(i) > 127) {
				buffer.insert(i + 1, "\n");
				i++;
			} else if (buffer.charAt(i) == ' ') {
				buffer.replace(i, i + 1, "\n");
			} else if (buffer.charAt(i) < 128 && buffer.charAt(i + 1) > 127) {
				buffer.insert(i + 1, "\n");
				i++;
			}
		}
		return buffer.toString();
	}

	/**
	 * 功能：获得第一种交互式仪表图的XML
	 * 
	 * @throws Exception
	 */
	private String getFirstAngularGaugeXML(AngularCacheDto data,
			List<AngularCacheDto> allData) throws Exception {
		// Reads the saved attributes directly; only the number-format keys come from the temporary
		// attributes, through getNumberFormatAttrxml.
		Map<String, String> atr = chart.getAttributes();// 图表属性
		StringBuffer buff = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"Unicode\"?><chart ");
		// Must run before getNumberFormatAttrxml, which reads decimals and forceDecimals from the
		// temporary attributes this call writes.
		defineAngularDecimals();
		buff.append(getNumberFormatAttrxml());
		buff.append(exportInfo());
		// 文字颜色，为了使三种样式统一，若没有指定颜色，默认为黑色
		if (atr.get("baseFontColor") != null
				&& !atr.get("baseFontColor").equals("")) {
			buff.append(getAttrxml("baseFontColor"));// 标签文字颜色
		} else {
			buff.append(" baseFontColor='333333'");

		}
		if (null != atr.get("baseFontSize")
				&& !atr.get("baseFontSize").equals("")) {
			buff.append(getAttrxml("baseFontSize"));// 标签文字大小
		}

		// 刻度标签与刻度线的距离
		if (null != atr.get("valueBelowPivot")
				&& !atr.get("valueBelowPivot").equals("")) {
			buff.append(getAttrxml("valueBelowPivot"));

		} else {
			buff.append(" valueBelowPivot='1'");
		}
		// 设置角度，若角度值为360则不显示上限值
		int angle = 270;
		if (atr.get("gaugeScaleAngle") != null
				&& !atr.get("gaugeScaleAngle").equals("")) {
			// gaugeScaleAngle defaults to 270, and a non-integer value makes parseInt throw out of
			// buildChart. At 360 the scale's start and end coincide, so the upper-limit label is
			// blanked.
			angle = Integer.parseInt(atr.get("gaugeScaleAngle"));
		}
		if (angle == 360) {
			buff.append(" upperLimitDisplay=' '");
		}
		buff.append(getHideLegendAttrStr());

		double[] gaugeLimits = null;
		AngularAutoLimit autoLimit = new AngularAutoLimit(
				chart.getAttributes());
		// The auto limit is given the minimum and maximum over all cached rows, not only the
		// displayed one.
		autoLimit.setDataLimit(getAngularDataLimit(allData));
		Limit limit = null;

		// 设置刻度(gauge)最大最小值，若有动态色块定义则以动态色块最大最小值为准,若有趋势线定义则取趋势线大于gauge的最大值与趋势线小于gauge最小值,需要进行自动修改
		if ((limit = autoLimit.getLimit()) != null) {
			// When the auto limit yields a range, it also supplies the colour bands below.
			// Otherwise the range comes from the configured colour ranges, which default to
			// 0..100.
			gaugeLimits = new double[] { limit.getLower(), limit.getUpper() };

		} else {
			gaugeLimits = getGaugeLimits();
		}
		double[] tlinesLimits = getTrendLinesLimits();

		if (tlinesLimits != null) {
			// Trendlines only widen the range. Example: a range of 0..200 with trendlines spanning
			// 10..250 becomes 0..250.
			gaugeLimits[0] = tlinesLimits[0] < gaugeLimits[0] ? tlinesLimits[0]
					: gaugeLimits[0];
			gaugeLimits[1] = tlinesLimits[1] > gaugeLimits[1] ? tlinesLimits[1]
					: gaugeLimits[1];

		}
		// With an auto range and a numeric upperLimit field in the shown row, the upper bound is
		// replaced, even after trendline widening, by the larger of that field and the row's
		// highest value. For example, a field of 180 with values 120 and 90 gives 180.
		if (limit != null && this.hasUpperLimitField(data.upperLimit)) {
			gaugeLimits[1] = this.getUpperLimitFromField(data);

		}

		buff.append(" lowerLimit='" + String.valueOf(gaugeLimits[0]) + "'");
		buff.append(" upperLimit='" + String.valueOf(gaugeLimits[1]) + "'");
		// 公共配置，可在此设置仪表图的公共属性#=====================
		// Alpha=0表示背景透明,majorTMHeight为主刻度标记高度,displayValueDistance为刻度标签距刻度线位置,valueBelowPivot仪表图刻度值下方标签与中心点的距离
		buff.append(" bgColor='FFFFFF' bgAlpha='0' showBorder='0' majorTMHeight='9' minorTMColor='000000' minorTMHeight='3' majorTMThickness='2' displayValueDistance='15' chartTopMargin='5' chartBottomMargin='5' chartRightMargin='8' chartLeftMargin='8' gaugeInnerRadius='0'");
		buff.append(" adjustTM='0'");// 当仪表图的刻度较小时,调整线和标签,使其能完整显
		buff.append(" gaugeScaleAngle='" + angle + "'");
		buff.append(getAttrxml("majorTMNumber"));

		buff.append(getAttrxml("legendPosition"));// 图例位置。一般为上方
		buff.append(" >");

		// 每个仪表图的属性#=================================
		buff.append("<dials>");
		// tooltexts, and strevent when click events are on, are read at the same index as values,
		// so those arrays need at least as many entries.
		for (int n = 0; n < data.values.length; n++) {
			buff.append("<dial value='").append(data.values[n]).append("'");
			buff.append(" toolText='")
					.append(replaceSpecialChar(data.tooltexts[n])).append("'");
			// editMode:可以自动修改值，1为可编辑
			// rearExtension:表针超出中心点反方向的长度(百分比)
			buff.append(" editMode='0' rearExtension='10'");
			// 多个仪表，从外到里逐个减小
			int radius = 100 - 15 * n;
			// Dials shrink by 15 percentage points from the outside in and stop at 50%: 100, 85,
			// 70, 55, then 50 for the fifth dial onward.
			if (radius < 50)
				radius = 50;

			buff.append(" radius='" + radius + "%'");
			// 刻度数字显示在表头上方
			if (null != atr.get("showValue") && !atr.get("showValue").equals("")) {
				buff.append(getAttrxml("showValue"));
			}
			// With click events enabled, each dial gets an onclick string built from a copy of its
			// row's event definition and the chart id set in buildChart.
			if (chart.isClickEvent()) {
				ClickEventDTO dto = new ClickEventDTO();
				copyClickEventDTO(dto, data.strevent[n]);
				buff.append(ClickEventDTO.getOnclickString(chart.getId(), dto));
			}
			buff.append(" />");
		}
		buff.append("</dials>");

		// 增加自动量程的色块
		if (limit != null) {
			// Auto colour bands and configured ones are mutually exclusive, matching the source of
			// the limits above.
			buff.append(autoLimit.getColorRange()); // 把自动色块加入

		} else {
			buff.append(getcolorRange());
		}

		// 公共风格设置,可在此设置仪表图的标签文字大小，颜色等
		// =====================================================
		buff.append(getAngularTrendlines(null, false));

		// Trendpoints are drawn outside the scale in this style, while the other two styles draw
		// them inside. All three styles close with the same fixed font styles.
		buff.append("<styles><definition>"// 定义新样式
				+ "\t<style type='font' name='valueFont' color='ff0000'  borderColor='999999' bold='1' size='12' />"
				+ "</definition><definition>" // 定义设置图例样式
				+ "    <style name='myLegendFont' type='font' size='12'  />"
				+ "</definition><application>" // 应用新样式
				+ "\t<apply toObject='value' styles='valueFont' />"
				+ "</application><application>" // 把样式应用到图例上
				+ "    <apply toObject='Legend' styles='myLegendFont' />"
				+ "</application></styles>");

		buff.append("</chart>");
		return buff.toString();
	}

	/**
	 * True only for a non-empty string that parses as a double, so '150' and '1e3' pass. A value
	 * like 'abc' fails, and its stack trace is printed instead of thrown.
	 */
	public boolean hasUpperLimitField(String limitFromField) {
		boolean givenUpperLimit = limitFromField != null
				&& !"".equals(limitFromField);

		if (givenUpperLimit) {
			try {
				Double.parseDouble(limitFromField);
			} catch (NumberFormatException e) {
				givenUpperLimit = false;
				e.printStackTrace();
			}
		}

		return givenUpperLimit;
	}

	public double getUpperLimitFromField(AngularCacheDto data) {
		// take the larger of the field's upper limit and the max angular value
		double upperLimitFromField = 0;
		try {
			upperLimitFromField = Double.parseDouble(data.upperLimit);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// Unparseable dial values are skipped, and if none parse the values count as 0. So a field
		// of '80' with value 'n/a' gives 80, and a negative field with no parseable values gives
		// 0. An unparseable field also counts as 0.
		double maxValue = 0;
		boolean inited = false;
		for (int i = 0; i < data.values.length; i++) {
			String valueStr = data.values[i];
			double value = 0;
			try {
				value = Double.parseDouble(valueStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				continue;
			}

			if (!inited) {
				inited = true;
				maxValue = value;
			} else {
				maxValue = value > maxValue ? value : maxValue;
			}
		}

		return upperLimitFromField > maxValue ? upperLimitFromField : maxValue;

	}

	/**
	 * 功能：获得第三种交互式仪表图的XML
	 * 
	 * @throws Exception
	 */
	private String getThirdAngularGaugeXML(AngularCacheDto data,
			List<AngularCacheDto> allData) throws Exception {
		// Same flow as the first style. It differs in the 75% inner radius instead of 0, the
		// tooltip colours, and trendpoints drawn inside the scale.
		Map<String, String> atr = chart.getAttributes();// 图表属性
		StringBuffer buff = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"Unicode\"?><chart ");
		defineAngularDecimals();
		buff.append(getNumberFormatAttrxml());
		buff.append(exportInfo());
		// 文字颜色，为了使三种样式统一，若没有指定颜色，默认为黑色
		if (atr.get("baseFontColor") != null
				&& !atr.get("baseFontColor").equals("")) {
			buff.append(getAttrxml("baseFontColor"));// 标签文字颜色
		} else {
			buff.append(" baseFontColor='333333'");

		}
		if (null != atr.get("baseFontSize")
				&& !atr.get("baseFontSize").equals("")) {
			buff.append(getAttrxml("baseFontSize"));// 标签文字大小
		}

		// 刻度标签与刻度线的距离
		if (null != atr.get("valueBelowPivot")
				&& !atr.get("valueBelowPivot").equals("")) {
			buff.append(getAttrxml("valueBelowPivot"));

		} else {
			buff.append(" valueBelowPivot='1'");
		}
		// 设置角度，若角度值为360则不显示上限值
		int angle = 270;

		if (atr.get("gaugeScaleAngle") != null
				&& !atr.get("gaugeScaleAngle").equals("")) {
			angle = Integer.parseInt(atr.get("gaugeScaleAngle"));
		}
		if (angle == 360) {
			buff.append(" upperLimitDisplay=' '");
		}
		buff.append(getHideLegendAttrStr());

		double[] gaugeLimits = null;

		AngularAutoLimit autoLimit = new AngularAutoLimit(
				chart.getAttributes());
		autoLimit.setDataLimit(getAngularDataLimit(allData));
		Limit limit = null;

		// 设置刻度(gauge)最大最小值，若有动态色块定义则以动态色块最大最小值为准,若有趋势线定义则取趋势线大于gauge的最大值与趋势线小于gauge最小值,需要进行自动修改
		if ((limit = autoLimit.getLimit()) != null) {
			gaugeLimits = new double[] { limit.getLower(), limit.getUpper() };

		} else {
			gaugeLimits = getGaugeLimits();
		}
		double[] tlinesLimits = getTrendLinesLimits();

		if (tlinesLimits != null) {
			gaugeLimits[0] = tlinesLimits[0] < gaugeLimits[0] ? tlinesLimits[0]
					: gaugeLimits[0];
			gaugeLimits[1] = tlinesLimits[1] > gaugeLimits[1] ? tlinesLimits[1]
					: gaugeLimits[1];

		}
		if (limit != null && this.hasUpperLimitField(data.upperLimit)) {
			gaugeLimits[1] = this.getUpperLimitFromField(data);

		}

		buff.append(" lowerLimit='" + String.valueOf(gaugeLimits[0]) + "'");
		buff.append(" upperLimit='" + String.valueOf(gaugeLimits[1]) + "'");
		// 公共配置，可在此设置仪表图的公共属性#=====================
		// Alpha=0表示背景透明,majorTMHeight为主刻度标记高度,displayValueDistance为刻度标签距刻度线位置,valueBelowPivot仪表图刻度值下方标签与中心点的距离
		buff.append(" bgColor='FFFFFF' bgAlpha='0' showBorder='0' majorTMHeight='9' minorTMColor='000000' minorTMHeight='3' majorTMThickness='2' displayValueDistance='15' chartTopMargin='5' chartBottomMargin='5' chartRightMargin='8' chartLeftMargin='8' gaugeInnerRadius='75%' "
				+ " toolTipBgColor='FFFFFF' toolTipBorderColor='333333'");

		buff.append(" adjustTM='0'");// 当仪表图的刻度较小时,调整线和标签,使其能完整显
		buff.append(" gaugeScaleAngle='" + angle + "'");

		buff.append(getAttrxml("majorTMNumber"));

		buff.append(getAttrxml("legendPosition"));// 图例位置。一般为上方
		buff.append(" >");

		// 每个仪表图的属性#=================================
		buff.append("<dials>");
		for (int n = 0; n < data.values.length; n++) {
			buff.append("<dial value='").append(data.values[n]).append("'");
			buff.append(" toolText='")
					.append(replaceSpecialChar(data.tooltexts[n])).append("'");
			// editMode:可以自动修改值，1为可编辑
			// rearExtension:表针超出中心点反方向的长度(百分比)
			buff.append(" editMode='0' rearExtension='10'");
			// 多个仪表，从外到里逐个减小
			int radius = 100 - 15 * n;
			if (radius < 50)
				radius = 50;

			buff.append(" radius='" + radius + "%'");
			// 刻度数字显示在表头上方
			if (null != atr.get("showValue") && !atr.get("showValue").equals("")) {
				buff.append(getAttrxml("showValue"));
			}

			if (chart.isClickEvent()) {
				ClickEventDTO dto = new ClickEventDTO();
				copyClickEventDTO(dto, data.strevent[n]);
				buff.append(ClickEventDTO.getOnclickString(chart.getId(), dto));
			}
			buff.append(" />");
		}
		buff.append("</dials>");

		// 增加自动量程的色块
		if (limit != null) {
			buff.append(autoLimit.getColorRange()); // 把自动色块加入

		} else {
			buff.append(getcolorRange());
		}

		// 公共风格设置,可在此设置仪表图的标签文字大小，颜色等
		// =====================================================
		buff.append(getAngularTrendlines(null, true));

		buff.append("<styles><definition>"// 定义新样式
				+ "\t<style type='font' name='valueFont' color='ff0000'  borderColor='999999' bold='1' size='12' />"
				+ "</definition><definition>" // 定义设置图例样式
				+ "    <style name='myLegendFont' type='font' size='12'  />"
				+ "</definition><application>" // 应用新样式
				+ "\t<apply toObject='value' styles='valueFont' />"
				+ "</application><application>" // 把样式应用到图例上
				+ "    <apply toObject='Legend' styles='myLegendFont' />"
				+ "</application></styles>");

		buff.append("</chart>");
		return buff.toString();
	}

	/**
	 * 功能：获得第二种交互式仪表图的XML
	 * 
	 * @throws Exception
	 */
	private String getSecondAngularGaugeXML(AngularCacheDto data,
			List<AngularCacheDto> allData) throws Exception {

		// Unlike the other two styles, this one positions the gauge in pixels, so the definition's
		// width and height must be integers or parseInt throws.
		Map<String, String> atr = chart.getAttributes();// 图表属性

		int angle = 270;
		int radius = 100;

		String angles = atr.get("gaugeScaleAngle");
		if (null != angles && !angles.equals(""))
			angle = Integer.parseInt(angles);

		int xPos;
		int yPos;
		int width = Integer.parseInt(chart.getWidth());
		int height = Integer.parseInt(chart.getHeight());

		xPos = width / 2;
		yPos = height / 2;

		// Example for a 400x300 chart at 180 degrees: the radius is min(150, 200) = 150 and the
		// origin drops to y = max(200, 125) = 200, which leaves 50 pixels above the arc. Any other
		// angle gives a radius of (300 - 100) / 2 = 100, centred at (200, 150).
		if (angle == 180) {
			// 此处距离可调整
			radius = Math.min((width - 100) / 2, height - 100);
			// 有时候，用户选择了一个很小尺寸的图表，为了保证不越界,
			// 处理为50pixel margin.
			yPos = Math.max(radius + 50, (height - 50) / 2);
		} else {
			radius = (Math.min(width, height) - 100) / 2;
		}

		StringBuffer buff = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"Unicode\"?><chart ");

		defineAngularDecimals();
		buff.append(getNumberFormatAttrxml());
		buff.append(exportInfo());

		buff.append(getHideLegendAttrStr());

		buff.append(" bgColor='").append("FFFFFF").append("'");
		buff.append(" bgAlpha='").append("0").append("'");

		buff.append(" gaugeAlpha='0'");

		// 仪表图的外围没有border
		buff.append(" showBorder='0'");

		if (null != atr.get("valueBelowPivot")
				&& !atr.get("valueBelowPivot").equals("")) {
			buff.append(getAttrxml("valueBelowPivot"));

		} else {
			buff.append(" valueBelowPivot='1'");
		}

		String baseFontColor = atr.get("baseFontColor");
		if (baseFontColor != null && !baseFontColor.equals("")) {
			buff.append(getAttrxml("baseFontColor"));// 标签文字颜色
		} else {
			// White is the default label colour here, unlike 333333 in the other two styles.
			buff.append(" baseFontColor='FFFFFF'");
		}

		if (null != atr.get("baseFontSize")
				&& !atr.get("baseFontSize").equals("")) {
			buff.append(getAttrxml("baseFontSize"));// 标签文字大小
		}

		// 高级属性
		// 如果是360则不显示上限
		if (angle == 360)
			buff.append(" upperLimitDisplay=' '");

		buff.append(" majorTMColor='CCCCCC'");// 标签颜色
		buff.append(" toolTipBgColor='333333'");

		buff.append(" placeValuesInside='1'");// 数字的位置

		buff.append(" annRenderDelay='0'");
		buff.append(" gaugeFillMix='{light-10},{light-30},{light-20},{dark-5},{color},{light-30},{light-20},{dark-10}' gaugeFillRatio='' ");

		buff.append(" pivotRadius='10'");
		buff.append(" showPivotBorder='0'");
		buff.append(" pivotFillMix='{CCCCCC},{333333}'");
		buff.append(" pivotFillRatio='50,50'");

		buff.append(" showShadow='0'");
		buff.append(" adjustTM='0'");

		buff.append(getAttrxml("majorTMNumber"));
		buff.append(getAttrxml("legendPosition"));

		double[] gaugeLimits = null;

		AngularAutoLimit autoLimit = new AngularAutoLimit(
				chart.getAttributes());
		autoLimit.setDataLimit(getAngularDataLimit(allData));
		Limit limit = null;

		// 设置刻度(gauge)最大最小值，若有动态色块定义则以动态色块最大最小值为准,若有趋势线定义则取趋势线大于gauge的最大值与趋势线小于gauge最小值,需要进行自动修改
		if ((limit = autoLimit.getLimit()) != null) {
			gaugeLimits = new double[] { limit.getLower(), limit.getUpper() };

		} else {
			gaugeLimits = getGaugeLimits();
		}
		double[] tlinesLimits = getTrendLinesLimits();

		if (tlinesLimits != null) {
			gaugeLimits[0] = tlinesLimits[0] < gaugeLimits[0] ? tlinesLimits[0]
					: gaugeLimits[0];
			gaugeLimits[1] = tlinesLimits[1] > gaugeLimits[1] ? tlinesLimits[1]
					: gaugeLimits[1];

		}
		if (limit != null && this.hasUpperLimitField(data.upperLimit)) {
			gaugeLimits[1] = this.getUpperLimitFromField(data);

		}

		buff.append(" lowerLimit='" + String.valueOf(gaugeLimits[0]) + "'");
		buff.append(" upperLimit='" + String.valueOf(gaugeLimits[1]) + "'");
		buff.append(" gaugeOuterRadius='").append(radius).append("'");
		buff.append(" gaugeOriginX='").append(xPos).append("'");
		buff.append(" gaugeOriginY='").append(yPos).append("'");
		// gaugeScaleAngle is written from the raw attribute and so is omitted when unset, while
		// the layout above assumed 270.
		buff.append(getAttrxml("gaugeScaleAngle"));
		// 调整gaugeInnerRadius,比gaugeOuterRadius小20像素
		buff.append(" gaugeInnerRadius='").append(radius - 20).append("'");
		buff.append(" adjustgaugeforlegend='0'");
		buff.append(" >");

		// 每个仪表图的属性
		int len = data.values.length;

		// 起始值，加之，调整其在某个值段上的起始位置。
		int dr = radius - (len - 1) * 22;

		// Dial radii step by 22 pixels and end at the gauge radius. With a radius of 100 and three
		// values, the dials get 56, 78 and 100.
		buff.append("<dials>");
		for (int n = 0; n < len; n++) {
			buff.append("<dial value='");
			buff.append(data.values[n]);
			buff.append("'");
			// 调整radius，在[dr,radius]宽度区间内远小齐左。
			buff.append(" radius='").append(dr + n * 22).append("'");
			buff.append(" borderColor='FFFFFF'");
			// 使用glow效果
			buff.append(" bgColor='000000,CCCCCC,000000'");
			// 边框值为透明色
			buff.append(" borderAlpha='0'");
			buff.append(" toolText='")
					.append(replaceSpecialChar(data.tooltexts[n])).append("'");

			// Needles get wider from first to last (10, 13, 16 pixels and so on), so the longer
			// outer needles are thicker.
			int baseWidth = 10 + n * 3;

			buff.append(" baseWidth='").append(baseWidth).append("' ");

			if (chart.isClickEvent()) {
				ClickEventDTO dto = new ClickEventDTO();
				copyClickEventDTO(dto, data.strevent[n]);
				buff.append(ClickEventDTO.getOnclickString(chart.getId(), dto));
			}

			// 刻度数字显示在表头上方
			if (null != atr.get("showValue") && !atr.get("showValue").equals("")) {
				buff.append(getAttrxml("showValue"));
			}

			buff.append(" />");
		}
		buff.append("</dials>");

		// 增加自动量程的色块
		if (limit != null) {
			buff.append(autoLimit.getColorRange()); // 把自动色块加入

		} else {
			buff.append(getcolorRange());
		}

		buff.append(getAngularTrendlines(null, true));
		// The decorative rings are sized from the same radius and origin as the gauge, so they sit
		// directly behind it.
		buff.append(this.writeGaugeAnnotations(xPos, yPos, angle, radius));

		buff.append("<styles><definition>"// 定义新样式
				+ "\t<style type='font' name='valueFont' color='ff0000'  borderColor='999999' bold='1' size='12' />"
				+ "</definition><definition>" // 定义设置图例样式
				+ "    <style name='myLegendFont' type='font' size='12'  />"
				+ "</definition><application>" // 应用新样式
				+ "\t<apply toObject='value' styles='valueFont' />"
				+ "</application><application>" // 把样式应用到图例上
				+ "    <apply toObject='Legend' styles='myLegendFont' />"
				+ "</application></styles>");
		buff.append("</chart>");
		return buff.toString();

	}

	/**
	 * Draws three filled circles centred on the gauge origin and placed below the plot: a gradient
	 * ring at radius+28, an inverted gradient at radius+20, and a flat 666666 disc at radius+10.
	 * Each smaller circle covers the centre of the previous one, leaving visible bands 8 and 10
	 * pixels wide. At 180 degrees the arcs run from -3 to 183, adding 3 degrees at each end;
	 * otherwise they are full circles.
	 */
	private String writeGaugeAnnotations(int xPos, int yPos, int angle,
			int radius) {
		String xml = "<annotations>"
				// Set the gauge center to be the origin for the
				// annotation layer and show it below the data plot.
				+ "  <annotationGroup xPos='" + xPos + "' yPos='" + yPos
				+ "' showBelow='1'>";
		// Add annotation to draw the metallic ring

		xml += "<annotation type='circle' xPos='0' yPos='0' "
				// For a 180 degree gauge only the upper half is drawn.
				+ "radius='" + (radius + 28) + "' startAngle='"
				+ ((angle == 180) ? "-3" : "0") + "' endAngle='"
				+ ((angle == 180) ? "183" : "360") + "' "
				+ "fillColor='CCCCCC,111111' fillPattern='linear' "
				+ "fillAlpha='100,100' fillRatio='50,50' fillAngle='-45' />";
		// Add annotation to draw the inner gradient ring

		xml += "<annotation type='circle' xPos='0' yPos='0' radius='"
				+ (radius + 20) + "' " + "startAngle='"
				+ ((angle == 180) ? "-3" : "0") + "' endAngle='"
				+ ((angle == 180) ? "183" : "360") + "' "
				+ "fillColor='111111,cccccc' fillPattern='linear' "
				+ "fillAlpha='100,100' fillRatio='50,50' fillAngle='-45' /> ";

		// Add annotation to add a background for the gauge
		xml += "<annotation type='circle' xPos='0' yPos='0' radius='"
				+ (radius + 10) + "' " + "startAngle='"
				+ ((angle == 180) ? "-3" : "0") + "' endAngle='"
				+ ((angle == 180) ? "183" : "360") + "' color='666666' /> ";
		// Finish the annotation group
		xml += " </annotationGroup>" + " </annotations>";
		return xml;

	}

	// 返回limit数组，角标0对应lower,1对应upper
	private double[] getGaugeLimits() {

		// Starts at 0..100, but the first parseable colour range replaces both bounds, and later
		// ranges can only widen them. Example: ranges 0-50 and 50-80 give 0..80. A range with an
		// unparseable bound is skipped after printing its stack trace; if the first is skipped,
		// the next is compared against 0..100.
		double upper = 100;
		double lower = 0;

		// 检查色块
		if (chart.getColorRanges() != null
				&& chart.getColorRanges().size() > 0) {
			double tUpper = 0;
			double tLower = 0;
			for (int i = 0; i < chart.getColorRanges().size(); i++) {
				try {
					tUpper = Double.parseDouble(chart.getColorRanges().get(i)
							.getMaxValue());
					tLower = Double.parseDouble(chart.getColorRanges().get(i)
							.getMinValue());

					upper = i != 0 && !(tUpper > upper) ? upper : tUpper;
					lower = i != 0 && !(tLower < lower) ? lower : tLower;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}

		}

		return new double[] { lower, upper };

	}

	// ==================================================================
	/**
	 * 功能：获得温度计的XML
	 * 
	 * @param data
	 * @param allData
	 * @return
	 * @throws Exception
	 */
	private String getThermometerXML(AngularCacheDto data,
			List<AngularCacheDto> allData) throws Exception {

		StringBuffer buff = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"Unicode\"?><chart showBorder='0' showTickValues='1' gaugeFillColor='FF5904' gaugeFillAlpha='100'  thmbulbRadius='20'  autoScale='1' origW='300' origH='300' "
						+ " ");

		buff.append(this.exportInfo());
		// exportInfo comes before the number format here, but defineThermometerDecimals must still
		// run before getNumberFormatAttrxml reads the staged decimals.
		defineThermometerDecimals();

		buff.append(getNumberFormatAttrxml());

		ThermometerAutoLimit autoLimit = new ThermometerAutoLimit(
				chart.getAttributes());
		Limit limit = null;

		// The scale comes from ThermometerAutoLimit over all rows. If it gives none, the
		// configured lowerLimit and upperLimit are written, and they are omitted when blank. A
		// numeric upperLimit field overrides only the auto upper bound and adds adjustTM='0'.
		if ((limit = autoLimit.getLimit(getThermometerDataLimit(allData))) != null) {

			double upperLimit = limit.getUpper();

			if (hasUpperLimitField(data.upperLimit)) {
				upperLimit = this.getUpperLimitFromField(data);
				buff.append(" adjustTM='0' ");
			}
			buff.append(" lowerLimit='" + String.valueOf(limit.getLower())
					+ "'");
			buff.append(" upperLimit='" + String.valueOf(upperLimit) + "' ");
		} else {
			// 使用设置的上下限
			buff.append(getAttrxml("lowerLimit"));
			buff.append(getAttrxml("upperLimit"));
		}

		buff.append(getAttrxml("majorTMNumber"));
		buff.append(getAttrxml("baseFontSize"));
		buff.append(getAttrxml("baseFontColor"));
		buff.append(getAttrxml("bgAngle"));

		Map<String, String> atr = chart.getAttributes();
		String[] bgColors = { atr.get("bgColor"), atr.get("bgColor2") };
		String bgColorValue = returnGradientFillingColor(bgColors);
		// When both background colours are blank the gradient helpers return empty strings, and
		// then no bgColor or bgAlpha is written.
		if (!(bgColorValue.equals(""))) {
			buff.append("bgColor='").append(bgColorValue).append("' ");
		}
		String bgAlphaValue = returnGradientFillingAlpha(bgColors,
				atr.get("bgAlpha"));
		if (!(bgAlphaValue.equals(""))) {
			buff.append("bgAlpha='").append(bgAlphaValue).append("' ");
		}
		// 左边距取图表宽度的三分之一
		try {
			// The left margin is a third of the chart width, e.g. 100 for a 300-pixel chart. A
			// non-numeric width just leaves the margin out.
			int width = Integer.parseInt(chart.getWidth());

			int wd = width / 3;
			buff.append(" chartLeftMargin='").append(wd).append("' ");

		} catch (Exception ex) {

		}

		buff.append(">");
		buff.append("<value ");
		buff.append(" >");
		// Only the first value of the selected row is shown, so the row must hold at least one
		// value.
		buff.append(data.values[0]);
		buff.append("</value>");
		buff.append("</chart>");
		return buff.toString();
	}

	// ==================================================================
	/**
	 * 返回圆柱的XML
	 * 
	 * @param data
	 * @param allData
	 * @return
	 * @throws Exception
	 */
	private String getCylinderXML(AngularCacheDto data,
			List<AngularCacheDto> allData) throws Exception {

		StringBuffer buff = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"Unicode\"?><chart showBorder='0' showTickValues='1' cylFillColor='CC0000' autoScale='1' cylRadius='50' origW='300' origH='300' ");
		// Decimals are staged in the temporary attributes before getNumberFormatAttrxml reads
		// them, as in the gauge writers.
		defineCylinderDecimals();

		buff.append(getNumberFormatAttrxml());
		buff.append(this.exportInfo());
		CylinderAutoLimit autoLimit = new CylinderAutoLimit(
				chart.getAttributes());
		Limit limit = null;
		// Same limit rules as the thermometer, using CylinderAutoLimit with the shared all-rows
		// data limit.
		if ((limit = autoLimit.getLimit(getThermometerDataLimit(allData))) != null) {

			double upperLimit = limit.getUpper();

			if (hasUpperLimitField(data.upperLimit)) {
				upperLimit = this.getUpperLimitFromField(data);
				buff.append(" adjustTM='0' ");
			}

			buff.append(" lowerLimit='" + String.valueOf(limit.getLower())
					+ "'");
			buff.append(" upperLimit='" + String.valueOf(upperLimit) + "' ");
		} else {
			// 使用设置的上下限
			buff.append(getAttrxml("lowerLimit"));
			buff.append(getAttrxml("upperLimit"));
		}
		buff.append(getAttrxml("majorTMNumber"));
		buff.append(getAttrxml("baseFontSize"));
		buff.append(getAttrxml("baseFontColor"));
		buff.append(getAttrxml("bgAlpha"));
		buff.append(getAttrxml("bgAngle"));

		// 处理背景
		String bgcolor1 = chart.getAttributes().get("bgColor");
		String bgcolor2 = chart.getAttributes().get("bgColor2");
		// Unlike the thermometer, bgAlpha is copied as a single value, and the colours are joined
		// only when both are set. 'AA0000' and '00AA00' give 'AA0000,00AA00', a single colour is
		// used alone, and with none set nothing is written.
		if ((bgcolor1 != null) && (bgcolor2 != null) && !bgcolor1.equals("")
				&& !bgcolor2.equals("")) {
			buff.append("bgColor='").append(bgcolor1 + "," + bgcolor2)
					.append("' ");

		} else if ((bgcolor1 != null) && !bgcolor1.equals("")
				&& ((bgcolor2 == null) || bgcolor2.equals(""))) {
			buff.append("bgColor='").append(bgcolor1).append("' ");
		} else if (((bgcolor1 == null) || bgcolor1.equals(""))
				&& (bgcolor2 != null) && !bgcolor2.equals("")) {
			buff.append("bgColor='").append(bgcolor2).append("' ");
		}
		// 左边距取图表宽度的四分之一
		try {
			int width = Integer.parseInt(chart.getWidth());

			// A quarter of the width here, e.g. 75 for a 300-pixel chart.
			int wd = width / 4;
			buff.append(" chartLeftMargin='").append(wd).append("' ");

		} catch (Exception ex) {

		}

		buff.append(">");
		buff.append("<value ");
		buff.append(" >");
		buff.append(data.values[0]);
		buff.append("</value>");
		buff.append("</chart>");
		return buff.toString();
	}

	/**
	 * 特殊字符转义 &<>'"
	 * 
	 * @param text
	 * @return
	 */
	public static String replaceSpecialChar(String text) {
		// Escapes the five XML special characters so values can sit inside quoted attributes.
		// After a replacement the index jumps past the inserted entity, so "a&b" becomes "a&amp;b"
		// and the entity's own '&' is not escaped again. The text must not be null, since new
		// StringBuffer(null) throws NullPointerException.
		char[] specialCharacters = new char[] { '&', '<', '>', '\'', '"' };
		String[] replacementStrings = new String[] { "&amp;", "&lt;", "&gt;",
				"&apos;", "&quot;" };
		StringBuffer buffer = new StringBuffer(text);
		for (int i = 0; i < buffer.length(); i++) {
			for (int k = 0; k < specialCharacters.length; k++) {
				if (buffer.charAt(i) == specialCharacters[k]) {
					buffer.replace(i, i + 1, replacementStrings[k]);
					// 跳过替换后的字符串，继续检查其后的字符
					i += replacementStrings[k].length() - 1;
					break;
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * 功能：检查图表的定义是否正确？包括图表类型，轴类型是否正确
	 * 
	 * @throws Exception
	 */
	private void checkChartDefine() throws Exception {
		// Map charts skip all checks. Scatter and bubble charts need x and y fields (bubble also
		// z), matched by field type; when several fields share a type the last one is kept, which
		// only affects the existence check here.
		ChartType chartType = chart.getChartType();

		if (chartType == ChartType.Map_Chart) {

			return;
		}
		if ((chartType == ChartType.Scatter_Chart)
				|| (chartType == ChartType.Bubble_Chart)) {

			ChartField xAxis = null;// Axis类型
			ChartField yAxis = null;
			ChartField zAxis = null;
			for (ChartField fd : chart.getChartFields()) {
				if (fd.getType().equals("x")) {
					xAxis = fd;
				} else if (fd.getType().equals("y")) {
					yAxis = fd;
				} else if (fd.getType().equals("z")) {
					zAxis = fd;
				}

			}
			if (xAxis == null) {
				throw new Exception("x轴没定义");
			}
			if (yAxis == null) {
				throw new Exception("y轴没定义");
			}
			if ((chartType == ChartType.Bubble_Chart) && (zAxis == null)) {
				throw new Exception("z轴没定义");
			}
		} else {

			ArrayList<ChartField> categoriesList = new ArrayList<ChartField>();
			ArrayList<ChartField> seriesList = new ArrayList<ChartField>();
			ArrayList<ChartField> yAxisList = new ArrayList<ChartField>();

			for (ChartField fd : chart.getChartFields()) {
				if (fd.getType().equals("series")) {
					seriesList.add(fd);
				} else if (fd.getType().equals("categories")) {
					categoriesList.add(fd);
				} else if (fd.getType().equals("yAxis")) {
					yAxisList.add(fd);
				}

			}
			// Every other type needs at least one yAxis field. Gauge types stop there, while the
			// rest need a series or categories field, and pie, doughnut, funnel and pyramid charts
			// need categories specifically.
			if (yAxisList.size() == 0) {
				throw new Exception("y轴没定义");
			}
			if ((chart.getChartType() == ChartType.Angular_Chart)
					|| (chart.getChartType() == ChartType.Thermometer_Chart)
					|| (chart.getChartType() == ChartType.Cylinder_Chart))
				return;
			if ((seriesList.size() == 0) && (categoriesList.size() == 0)) {
				throw new Exception("分类或并列 没定义");
			}
			if (((chart.getChartType() == ChartType.Doughnut_Chart)
					|| (chart.getChartType() == ChartType.Pie_Chart)
					|| (chartType == ChartType.Funnel_Chart)
					|| (chartType == ChartType.Pyramid_Chart))
					&& (categoriesList.size() == 0)) {

				throw new Exception("分类没定义");

			}
		}
	}

	/**
	 * 根据属性名称，生成xml属性
	 * 
	 * @param key
	 * @return
	 */
	private String getAttrxml(String key) {
		// Reads only the saved attributes, never the temporary ones, and writes nothing for a
		// missing or empty value. Otherwise it writes key='escaped value' with a space on each
		// side, so calls can be chained.
		Map<String, String> atr = chart.getAttributes();
		String value = atr.get(key);
		if (value == null || value.equals(""))
			return "";

		return " " + key + "='" + replaceSpecialChar(value) + "' ";
	}

	/**
	 * 根据临时属性名称，生成xml属性
	 * 
	 * @param key
	 * @return
	 */
	private String gettmpAttrxml(String key) {
		// Same as getAttrxml but over the temporary attributes, where defineAngularDecimals stages
		// decimals and forceDecimals.
		Map<String, String> atr = chart.getTmpattr();

		String value = atr.get(key);
		if (value == null || value.equals(""))
			return "";

		return " " + key + "='" + replaceSpecialChar(value) + "' ";
	}

	/**
	 * 获得数字格式属性
	 * @return
	 */
	private String getNumberFormatAttrxml() {

		// Emits scale, decimals, prefix and suffix keys from the temporary attributes only, so
		// values held solely in the saved attributes are not written by this method.
		String xml = gettmpAttrxml("numberScaleValue");
		xml += gettmpAttrxml("numberScaleUnit");

		xml += gettmpAttrxml("yAxisValueDecimals");
		xml += gettmpAttrxml("decimals");

		xml += gettmpAttrxml("forceDecimals");

		xml += gettmpAttrxml("numberPrefix");
		xml += gettmpAttrxml("numberSuffix");
		xml += gettmpAttrxml("formatNumberScale");

		return xml;

	}

	/**
	 * 仪表图中标注趋势线
	 * 
	 * @param radius
	 * @param valueInside
	 * @return
	 */
	private String getAngularTrendlines(Integer radius, boolean valueInside) {
		// A null list gives nothing, but an empty list still yields an empty trendpoints element.
		// Start values, end values and colours are written unescaped; only displayValue is
		// escaped. Every call in this class passes a null radius, so no radius attributes are
		// written from here.
		List<ChartTrendLine> tlines = chart.getTrendLines();
		if (tlines == null)
			return "";

		StringBuffer str = new StringBuffer();
		str.append("<trendpoints>");
		for (ChartTrendLine tline : tlines) {
			str.append(" <point value='").append(tline.getValue()).append("'");
			str.append(" endValue='").append(tline.getEndvalue()).append("'");
			str.append(" displayValue='")
					.append(replaceSpecialChar(tline.getDisplayValue()))
					.append("'");
			str.append(" color='").append(tline.getColor()).append("'");
			if (valueInside == false)
				str.append(" valueInside='0'");
			else {
				str.append(" valueInside='1'");
			}
			if (radius != null) {
				str.append(" radius='").append(radius + 8)
						.append("' innerRadius='").append(radius + 1)
						.append("' alpha='50'");
			}
			str.append(" thickness='2' />");
		}
		str.append("</trendpoints>");
		return new String(str);

	}

	// 返回limit数组，角标0对应lower,1对应upper
	private double[] getTrendLinesLimits() {
		List<ChartTrendLine> tlines = chart.getTrendLines();
		if (tlines == null)
			return null;
		if ((tlines != null) && (tlines.size() < 1))
			return null;

		double minValue = 0;
		double maxValue = 0;
		for (int i = 0; i < tlines.size(); i++) {
			ChartTrendLine tline = tlines.get(i);
			double tMinValue = 0;
			double tMaxValue = 0;
			try {
				tMinValue = Double.parseDouble(tline.getValue());
				tMaxValue = Double.parseDouble(tline.getEndvalue());

				minValue = i != 0 && !(tMinValue < minValue) ? minValue
						: tMinValue;
				maxValue = i != 0 && !(tMaxValue > maxValue) ? maxValue
						: tMaxValue;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}

		return new double[] { minValue, maxValue };

	}

	/**
	 * 用点展示色块的区间说明信息
	 * 
	 * @param valueInside
	 * @param radius
	 *            当用于圆弧线上的时候，指定圆弧之半径。此值可和圆弧边框一致。 径向展示时不能用此项。
	 * @return
	 */
	private String getAngularFakeTrendpoint(boolean valueInside, Integer radius) {
		// Turns each labelled colour range into an invisible point at the middle of the range, so
		// its label appears there; a range of 20-60 gives 40.0. Ranges with an empty label or
		// unparseable bounds are skipped.
		List<ColorRange> ranges = chart.getColorRanges();
		if ((null == ranges) || (0 == ranges.size()))
			return "";
		StringBuffer sb = new StringBuffer();
		for (ColorRange range : ranges) {
			if (range.getDisplayValue().equals(""))
				continue;

			// 计算一段的中间值
			String midValueStr = "";
			try {
				double minValue = Double.parseDouble(range.getMinValue());
				double maxValue = Double.parseDouble(range.getMaxValue());
				double midValue = minValue + (maxValue - minValue) / 2;
				midValueStr = Double.toString(midValue);
			} catch (NumberFormatException nfe) {
				continue;
			}

			sb.append(" <point startValue ='").append(midValueStr).append("'");
			sb.append(" color='").append(range.getColor()).append("'");
			sb.append(" displayValue='")
					.append(replaceSpecialChar(range.getDisplayValue()))
					.append("'");
			sb.append(" valueInside='").append(valueInside ? "1" : "0")
					.append("'");
			if (valueInside && (radius != null)) {
				// 半径的手工调节量 8
				sb.append(" radius='").append(radius + 8).append("'");
				sb.append(" innerRadius='").append(radius + 1).append("'");
			}

			// 设线的宽度为一像素，透明，不显示颜色边框
			sb.append(" thickness='1' alpha='0' showBorder='0' />");
		}

		return new String(sb);
	}

	/**
	 * 返回其他图的趋势线
	 * 
	 * @return
	 */
	private String getTrendlines() {
		// Scatter and bubble charts wrap lines in hTrendlines, and all other types use trendLines.
		// A non-blank end value that differs from the start turns the line into a shaded zone;
		// equal values stay a single line.
		List<ChartTrendLine> tlines = chart.getTrendLines();
		if ((tlines == null) || (tlines.size() == 0))
			return "";
		StringBuffer str = new StringBuffer();
		if ((chart.getChartType() == ChartType.Scatter_Chart)// 散点图或气泡图
				|| (chart.getChartType() == ChartType.Bubble_Chart)) {
			str.append("<hTrendlines>");

		} else {
			str.append("<trendLines> ");
		}

		for (ChartTrendLine tline : tlines) {
			str.append("<line startValue='");
			str.append(tline.getValue());
			str.append("' ");

			if ((tline.getEndvalue() != null)
					&& (!tline.getEndvalue().trim().equals(""))) {

				str.append("endValue='");
				str.append(tline.getEndvalue());
				str.append("' ");
				if (!tline.getEndvalue().equals(tline.getValue())) {
					str.append(" isTrendZone='1' ");

				}

			}
			// After colour, label and thickness, dual-axis charts tie a line to the secondary axis
			// with parentYAxis='S' when its parent axis equals the right-axis value compared
			// below. All other lines stay on the primary axis.
			str.append("color='");
			str.append(tline.getColor());
			str.append("' ");
			str.append("displayvalue='");
			str.append(replaceSpecialChar(tline.getDisplayValue()));
			str.append("' ");
			// 用细实线

			str.append(" thickness='2' ");

			// 增加对双轴的支持

			if ((chart.getChartType() == ChartType.DualYCombination_Chart) &&

			(tline.getParentYAxis() != null)
					&& (tline.getParentYAxis().equals("右轴")))
				str.append(" parentYAxis='S' ");
			str.append("/>");
		}

		if ((chart.getChartType() == ChartType.Scatter_Chart)// 散点图或气泡图
				|| (chart.getChartType() == ChartType.Bubble_Chart)) {
			str.append("</hTrendlines>");

		} else {
			str.append("</trendLines>");
		}

		return new String(str);

	}

	/**
	 * 垂直趋势线
	 * 
	 * @return
	 */
	private String getVTrendlines() {
		// Reads the separate vertical trendline list. An end value that is blank or equal to the
		// start gives a 2-pixel line, and otherwise a band up to the end value. Unlike
		// getTrendlines, an alpha is written, and the end value must not be null.
		List<ChartTrendLine> tlines = chart.getVtrendLines();

		if ((tlines == null) || (tlines.size() == 0))
			return "";

		StringBuffer str = new StringBuffer();
		str.append("<vTrendlines> ");

		for (ChartTrendLine tline : tlines) {
			str.append("<line startValue='");
			str.append(tline.getValue());
			str.append("' ");

			if ((tline.getEndvalue().trim().equals(""))
					|| (tline.getEndvalue().equals(tline.getValue()))) {
				str.append(" thickness='2' ");
				str.append(" isTrendZone='0' ");

			} else {
				str.append("endValue='");
				str.append(tline.getEndvalue());
				str.append("' ");
			}

			str.append("color='");
			str.append(tline.getColor());
			str.append("' ");
			str.append("alpha='");
			str.append(tline.getAlpha());
			str.append("' ");
			str.append("displayvalue='");
			str.append(replaceSpecialChar(tline.getDisplayValue()));
			str.append("' ");
			str.append("/>");
		}
		str.append("</vTrendlines>");
		return new String(str);

	}

	/**
	 * 仪表图的动态色块
	 * 
	 * @return
	 */
	private String getcolorRange() {
		// Writes the configured gauge colour bands as a colorRange element, escaping only the
		// labels. Used when no auto limit applies.
		List<ColorRange> ranges = chart.getColorRanges();
		if ((ranges == null) || (ranges.size() == 0)) {
			return "";
		}

		StringBuffer str = new StringBuffer();

		str.append("<colorRange>");
		for (ColorRange range : ranges) {
			str.append("<color minValue='");
			str.append(range.getMinValue());
			str.append("' maxValue='");
			str.append(range.getMaxValue());
			str.append("' code='");
			str.append(range.getColor());
			str.append("' label='");
			str.append(replaceSpecialChar(range.getDisplayValue()));
			str.append("' />");
		}

		str.append("</colorRange>");
		return new String(str);

	}

	/**
	 * 地图动态色块
	 * 
	 * @param alias
	 * @param ranges
	 */
	private String getMapcolorRange(String alias, List<ColorRange> ranges) {
		// Builds a named colour range for one areaColor field. The name is escaped, while each
		// range's displayValue is written as is.
		if ((ranges == null) || (ranges.size() == 0)) {
			return "";
		}

		StringBuffer str = new StringBuffer();

		str.append("<colorRange name='");
		str.append(replaceSpecialChar(alias)).append("'>");
		for (ColorRange range : ranges) {
			str.append("<color minValue='");
			str.append(range.getMinValue());
			str.append("' maxValue='");
			str.append(range.getMaxValue());
			str.append("'  displayValue='");
			str.append(range.getDisplayValue());
			str.append("' color='");
			str.append(range.getColor());
			str.append("' />");
		}
		str.append("</colorRange>");

		return new String(str);

	}

	/**
	 * 生成地图动态纯动态色块定义
	 * 
	 * @return
	 */
	private String getMapExtColorRanges() {
		// Builds two parallel lists from areaFlag fields that have ranges: an ExtColorRange per
		// field and an msr entry that points at it, both keyed by the escaped alias so the ids
		// match. Fields without ranges add nothing, yet both wrapper elements are always written,
		// possibly empty.
		StringBuffer msr = new StringBuffer();
		StringBuffer str = new StringBuffer();
		for (ChartField fd : chart.getChartFields()) {
			if (fd.getType().equals("areaFlag")) {
				String alias = replaceSpecialChar(fd.getAlias());
				List<ColorRange> ranges = fd.getMapColorRanges();
				if (ranges != null) {

					str.append("<ExtColorRange id='");
					str.append(alias).append("'>");
					for (ColorRange range : ranges) {
						str.append("<color minValue='");
						str.append(range.getMinValue());
						str.append("' maxValue='");
						str.append(range.getMaxValue());
						str.append("'  displayValue='");
						str.append(range.getDisplayValue());
						str.append("' color='");
						str.append(range.getColor());
						str.append("' />");
					}
					str.append("</ExtColorRange>");
					// 生成msr
					msr.append("<msr id='").append(alias).append("' ");
					msr.append("name='").append(alias).append("' ");
					msr.append("flagId='").append(fd.getFlagId()).append("' ");
					msr.append("ecrId='").append(alias).append("' ");
					msr.append("display='Y'/>");
				}
			}
		}

		String xml = "<ExtColorRanges>" + str.toString() + "</ExtColorRanges>";
		xml += "<msrs>" + msr.toString() + "</msrs>";

		return xml;
	}

	/**
	 * 获得地图XML
	 * 
	 * @return
	 */
	private String getMapXML(String dataxml) {
		// Map charts use a map root with fixed legend and margin settings instead of getChartHead,
		// so no configured chart attributes are written into this tag. Colour ranges come first,
		// followed by the flag ranges and then the data XML.
		String xml = "<?xml version=\"1.0\" encoding=\"Unicode\"?><map showCanvasBorder='0' "
				+ "fillColor='D7F4FF' "
				// 设置动态色块的位置，左右中下
				+ "legendAllowDrag='1' legendPosition='RIGHT' "
				+
				// 设置动态色块的背景颜色和透明度
				"legendBgAlpha='10' showBevel='1' "
				+ "legendShadow='0'  "
				+ "legendBorderAlpha='0' "
				+ "mapLeftMargin='0' "
				// 默认字体大小
				+ "baseFontSize='12'" + exportInfo() + ">";

		// 动态色块定义
		for (ChartField fd : chart.getChartFields()) {
			if (fd.getType().equals("areaColor")) {
				List<ColorRange> list = fd.getMapColorRanges();
				if (list != null) {
					xml += this.getMapcolorRange(fd.getAlias(), list);
				}
			}
		}
		xml += this.getMapExtColorRanges();

		xml += dataxml;

		xml += "</map>";
		return xml;

	}

	/**
	 * 设置渐变填充色，为空的颜色用ffffff补足，所有颜色都为空时返回空串
	 * 
	 * @param colors
	 * @return
	 */
	public String returnGradientFillingColor(String[] colors) {
		// Example: {'FF0000', null} gives 'FF0000,ffffff' and {null, ''} gives ''. Colour order is
		// kept, and the array must not be null.
		int emptyColorNum = 0;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < colors.length; i++) {
			String color = colors[i];
			if ((color == null) || (color.equals(""))) {
				color = "ffffff";
				emptyColorNum++;
			}
			sb.append(color);
			if (i < (colors.length - 1)) {
				sb.append(",");
			}
		}
		if (emptyColorNum < colors.length) {
			return sb.toString();
		}

		return "";
	}

	/**
	 * 按颜色个数重复透明度，透明度为空或所有颜色都为空时返回空串
	 * 
	 * @param colors
	 * @param alpha
	 * @return
	 */
	public String returnGradientFillingAlpha(String[] colors, String alpha) {
		// Example: two colours with one set and an alpha of '60' give '60,60'. The repeat count
		// follows the array length, not the number of colours that are set.
		if (null == alpha || alpha.equals(""))
			return "";

		int emptyColorNum = 0;
		for (int i = 0; i < colors.length; i++) {
			if ((colors[i] == null) || (colors[i].equals(""))) {
				emptyColorNum++;
			}
		}

		if (emptyColorNum < colors.length) {

			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < colors.length; i++) {
				sb.append(alpha);
				if (i < (colors.length - 1)) {
					sb.append(",");
				}
			}
			return sb.toString();
		}

		return "";
	}

	/**
	 * 仪表盘类图表：根据图表属性设置临时属性中的decimals和forceDecimals
	 */
	public void defineAngularDecimals() {
		// Leaves the temporary attributes untouched when decimals is missing, empty or not an
		// integer, so values staged earlier persist. Otherwise decimals '3' with forceDecimals '1'
		// stores decimals=3 and forceDecimals=1, and any other forceDecimals value stores 0. The
		// starting value of 2 is always overwritten once reached.
		String decimalsStr = (chart.getAttributes() != null && chart
				.getAttributes().get("decimals") != null) ? chart
				.getAttributes().get("decimals") : "";

		if (decimalsStr.equals(""))
			return;

		int decimals = 2;
		try {
			decimals = Integer.parseInt(decimalsStr);

		} catch (NumberFormatException nfe) {
			return;
		}

		boolean forceDecimals = (chart.getAttributes() != null && chart
				.getAttributes().get("forceDecimals") != null)
				&& chart.getAttributes().get("forceDecimals")
						.equals("1");

		Map<String, String> tmpAttrs = chart.getTmpattr();
		if (tmpAttrs != null) {
			tmpAttrs.put("decimals", String.valueOf(decimals));
			tmpAttrs.put("forceDecimals", (forceDecimals ? "1" : "0"));

		}
	}

	/**
	 * 同Angular一致，复用defineAngularDecimals函数。
	 */
	public void defineThermometerDecimals() {
		defineAngularDecimals();

	}

	/**
	 * 同Angular一致，复用defineAngularDecimals函数。
	 */
	public void defineCylinderDecimals() {
		defineAngularDecimals();

	}

	/**
	 * 返回仪表盘原始（未自动调整前的）的数据极限
	 * 
	 * @return
	 */
	public Limit getAngularDataLimit(List<AngularCacheDto> data) {
		// Computes the minimum and maximum over every parseable value in every row; for example,
		// rows {5, 'x'} and {12, -3} give -3..12. Null or empty input gives null, but rows with no
		// parseable values give a 0..0 Limit.
		if ((data == null) || (data.size() < 1))
			return null;

		boolean hasInit = false;
		double min = 0;
		double max = 0;
		for (int i = 0; i < data.size(); i++) {
			AngularCacheDto dto = data.get(i);

			String[] rowValues = dto.values;

			for (int j = 0; j < rowValues.length; j++) {
				double value = 0;
				try {
					value = Double.parseDouble(rowValues[j]);
				} catch (NumberFormatException e) {
					continue;
				}

				if (!hasInit) {
					min = max = value;
					hasInit = true;
				} else {
					min = value < min ? value : min;
					max = value > max ? value : max;
				}
			}

		}

		return new Limit(min, max);

	}

	/**
	 * 获得温度计类图表的数据极限
	 * 
	 * @return
	 */
	public Limit getThermometerDataLimit(List<AngularCacheDto> data) {
		// Thermometer and cylinder charts use the same all-rows minimum and maximum as the angular
		// gauges.
		return getAngularDataLimit(data);
	}

	/**
	 * Null until buildChart or getAngularData has loaded the definition.
	 */
	public ChartDefine getChart() {
		return chart;
	}

	/**
	 * 功能：复制html端的资源包事件传递定义参数
	 * 
	 * @param des
	 * @param src
	 * @return
	 */
	public ClickEventDTO copyClickEventDTO(ClickEventDTO des, ClickEventDTO src) {
		// Copies the row number and trigger column, and appends the source's x-axis columns to the
		// target's list, creating the list when it is null; entries already in the target are
		// kept. Returns the target, or null when no target is given. The source's column list must
		// not be null.
		if (des == null) {
			return null;
		}
		if (src == null)
			return des;
		des.setRowNum(src.getRowNum());
		des.setTriggerCol(src.getTriggerCol());

		for (String str : src.getXaxisCols()) {
			if (des.getXaxisCols() == null)
				des.setXaxisCols(new ArrayList<String>());
			des.getXaxisCols().add(str);
		}

		return des;
	}

	/**
	 * Used by the three angular gauge writers: legendPosition 'NONE' becomes showLegend='0'. Their
	 * own getAttrxml call still writes the legendPosition attribute itself.
	 */
	public String getHideLegendAttrStr() {
		String ret = "";
		boolean hideLegend = chart.getAttributes() != null
				&& chart.getAttributes().get("legendPosition") != null
				&& chart.getAttributes().get("legendPosition")
						.equals("NONE");
		if (hideLegend) {
			ret = " showLegend='0' ";
		}
		return ret;
	}

}
