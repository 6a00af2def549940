/*
 * Turns a dashboard chart definition into chart XML fragments by running the dashboard's business
 * view query and reading the result rows. The constructor sorts the chart's fields into role
 * lists. getDataXML or getAngularDataList then calls queryData, which builds the query state, runs
 * it and maps each field id to its column, before one builder per chart shape writes the sets,
 * datasets or entities. After building, axis bounds, label step and number format are written back
 * as attributes on the shared ChartDefine, so those steps depend on the builder having run first.
 * Sorting and top-N filtering reorder the shared result rows in place and append an original row
 * number to each row, which click events use to point back at the unsorted query read by
 * getRowDataByNum.
 */
package bof.decisionpanel.chart;

import bof.catalogtree.PurviewType;
import bof.config.ISystemConfig;
import bof.decisionpanel.chart.sort.ComparatorChain;
import bof.decisionpanel.chart.sort.GridDataRowComparator;
import bof.decisionpanel.chart.sort.OrderType;
import bof.decisionpanel.chart.sort.TopNChecker;
import bof.decisionpanel.dashboard.DashboardBO;
import bof.decisionpanel.parameter.DPParameterBO;
import bof.oltp.FreeQueryModule;
import bof.util.StringUtil;
import bof.util.ValueType;

import com.freequery.metadata.AbstractFieldBO;
import com.freequery.metadata.BusinessViewBO;
import com.freequery.metadata.BusinessViewOutputFieldBO;
import com.freequery.metadata.DataFormatBO;
import com.freequery.metadata.OutputParameter;
import com.freequery.querydata.CellData;
import com.freequery.querydata.GridData;
import com.freequery.querydata.store.DBSQLResultStore;
import com.freequery.querydata.store.SQLResultStore;
import com.freequery.report.BusinessViewState;
import com.freequery.report.OrderByList;
import com.freequery.report.ReportField;
import com.freequery.report.ReportFieldList;
import com.freequery.repository.DataFormat;
import com.freequery.repository.DataFormatDAO;
import com.freequery.repository.FreeQueryDAOFactory;
import com.freequery.statemanager.MetaDataRuntimeContext;
import com.freequery.util.SysParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Each instance serves one dashboard chart. The constructor fixes the field role lists, and
 * queryData fills store, data and fieldsPosition, which the builders then read.
 */
public class GetTpDataXML {
	/**
	 * Result store opened by queryData and closed in the finally blocks of getDataXML and
	 * getAngularDataList.
	 */
	private SQLResultStore store;

	/**
	 * Chart definition from the dashboard. Builders read its fields and attributes and write
	 * computed attributes such as axis bounds, label step and number format back into it.
	 */
	private ChartDefine chart;

	/**
	 * First result grid of the query. When sorting is active, its row list is sorted in place and
	 * every row gains one extra row-number cell at the end.
	 */
	private GridData data;

	/**
	 * Supplies the business view, parameters, XML document and chart. getRowDataByNum replaces it
	 * with its argument.
	 */
	DashboardBO simpleDashboardBO;

	/**
	 * Maps each report field id to its column index in the result rows. queryData fills it in
	 * report field order.
	 */
	private HashMap<String, Integer> fieldsPosition = new HashMap<String, Integer>();

	/**
	 * Chart fields grouped by role, filled once by the constructor from each field's type string.
	 */
	private ArrayList<ChartField> categoriesList = new ArrayList<ChartField>();

	private ArrayList<ChartField> seriesList = new ArrayList<ChartField>();

	/**
	 * Value fields. The constructor cuts this list to one field for pie-like charts, and
	 * getDataXMLofType1 cuts it for the category-plus-series layout; the later number format and
	 * axis bound steps see the cut list.
	 */
	private ArrayList<ChartField> yAxisList = new ArrayList<ChartField>();

	/**
	 * Map area id, area color and flag fields. getMapDataXML uses only the first id and color
	 * field but every flag field.
	 */
	private ArrayList<ChartField> areaIdList = new ArrayList<ChartField>();

	private ArrayList<ChartField> areaColorList = new ArrayList<ChartField>();

	private ArrayList<ChartField> flagList = new ArrayList<ChartField>();

	/**
	 * Order-by list and report field list, both rebuilt from the business view's output fields on
	 * every buildViewState call.
	 */
	private OrderByList orderBys;
	private ReportFieldList reportFields;

	private ChartType chartType;

	/**
	 * Set by sortValue() to whether rows were actually sorted. getTopNChecker reads it, and so
	 * does the click-event row numbering in getDataXMLofType0.
	 */
	private boolean sortValue = false;

	/**
	 * Whether the last getTopNChecker call found a positive topN attribute.
	 */
	private boolean givenTopN = false;

	//保存排序比较器，多个时，包含一个排序比较器链
	private Comparator rowComparator = null;

	/**
	 * Leaves chart and the role lists unset. getRowDataByNum takes its own dashboard, so it can be
	 * used on an instance made this way.
	 */
	public GetTpDataXML() {
	}

	public GetTpDataXML(DashboardBO simpleDashboardBO) {
		chart = simpleDashboardBO.getChartDefine();
		this.simpleDashboardBO = simpleDashboardBO;
		chartType = chart.getChartType();
		// Fields with other type strings, such as the x, y, z and name roles of scatter and bubble
		// charts, are not listed here; those builders read them straight from
		// chart.getChartFields().
		for (ChartField fd : chart.getChartFields()) {
			String fdType = fd.getType();
			if (fdType.equals("series")) {
				seriesList.add(fd);
			} else if (fdType.equals("categories")) {
				categoriesList.add(fd);
			} else if (fdType.equals("yAxis")) {
				yAxisList.add(fd);
			} else if (fdType.equals("mapAreaId")) {
				areaIdList.add(fd);
			} else if (fdType.equals("areaColor")) {
				areaColorList.add(fd);
			} else if (fdType.equals("areaFlag")) {
				flagList.add(fd);
			}
		}
		// Pie, doughnut, funnel and pyramid charts plot one value field. The first checked field,
		// or else the first field, replaces the whole list.
		if (chartType == ChartType.Pie_Chart || chartType == ChartType.Doughnut_Chart || chartType == ChartType.Funnel_Chart
				|| chartType == ChartType.Pyramid_Chart) {
			if (yAxisList.size() > 0) {
				ChartField yAxis = yAxisList.get(0);
				for (ChartField fd : yAxisList) {
					if (fd.isChecked()) {
						yAxis = fd;
						break;
					}
				}
				yAxisList.clear();
				yAxisList.add(yAxis);
			}
		}
	}

	/**
	 * Must run before any builder, because it sets data and fieldsPosition, which every builder
	 * indexes into. The column map assumes the grid's columns come in report field order, which
	 * createReportField takes from the business view's output field order.
	 */
	private void queryData() throws Exception {
		store = DBSQLResultStore.newInstance();
		BusinessViewBO businessView = simpleDashboardBO.getBusinessView();
		BusinessViewState state = buildViewState(businessView);
		store.execute(businessView, state);
		data = store.getGridData(0);
		List<ReportField> fields = reportFields.toList();//得到报表字段
		for (int i = 0; i < fields.size(); i++) {
			ReportField fd = fields.get(i);
			fieldsPosition.put(fd.getId(), i);
		}
		// Copies each report field's alias onto the matching chart field. The aliases later used
		// in labels, tooltips and click events therefore come from the report fields, which fall
		// back to the field name when the alias is blank.
		for (ChartField fd : chart.getChartFields()) {
			String id = fd.getId();
			for (ReportField rf : fields) {
				if (rf.getId().equals(id)) {
					fd.setAlias(rf.getAlias());
					break;
				}
			}
		}
		//处理标签展示间隔步长
		if (chartType == ChartType.Line_Chart || chartType == ChartType.Area_Chart || chartType == ChartType.Bar_Chart
				|| chartType == ChartType.Column_Chart || chartType == ChartType.Combination_Chart || chartType == ChartType.DualYCombination_Chart) {
			// An absent labelStep becomes 1. A non-numeric one fails to parse and stays 0. The max
			// then lifts 0 and negatives to 1, so "3" stays 3 while "-2" and "abc" both become 1.
			int labelStep = 0;
			try {
				labelStep = chart.getAttributes().get("labelStep") != null ? Integer.parseInt(chart.getAttributes().get("labelStep")) : 1;
			} catch (NumberFormatException e) {
			}
			labelStep = Math.max(labelStep, 1);
			chart.addAttribute("labelStep", "" + labelStep);
		}
	}

	/**
	 * createReportField must run first: it creates the reportFields and orderBys lists that the
	 * next two statements read.
	 */
	private BusinessViewState buildViewState(BusinessViewBO businessView) {
		BusinessViewState state = new BusinessViewState();
		createReportField();
		state.setOrderBys(orderBys.toList());
		state.setOutputFields(reportFields.toList());
		// The chart type lookup tolerates a missing dashboard or chart, although the parameter
		// lines below still read the dashboard.
		ChartDefine tChart = simpleDashboardBO != null ? simpleDashboardBO.getChartDefine() : null;
		ChartType tChartType = tChart != null ? tChart.getChartType() : null;
		state.setRowsPerPage(getRowsPerPageBy(tChartType));
		state.setParamValues(simpleDashboardBO.getParamValues());
		List<OutputParameter> outputParams = new ArrayList<OutputParameter>();
		List<DPParameterBO> parameterBOs = simpleDashboardBO.getParams().toList();
		// Only dashboard parameters with a referenced parameter are passed on, each cast to
		// OutputParameter.
		for (DPParameterBO param : parameterBOs) {
			if (null != param.getReferencedParameter()) {
				outputParams.add((OutputParameter) param.getReferencedParameter());
			}
		}
		state.setOutputParameters(outputParams);
		// For these two fixed business view ids the database type comes from the repository
		// database instead of the view's data source. The charset still comes from the data source
		// in both cases.
		if (businessView.getId().equals("I2c94902b163282dd0116328ec4d90037") || businessView.getId().equals("SYSTEM资源审核查询")) {
			state.setDbType(FreeQueryModule.getInstance().getDaoModule().getRepository().getDatabaseType());
		} else {
			state.setDbType(businessView.getDataSource().getDriverType());
		}

		state.setCharset(businessView.getDataSource().getDbCharset());
		return state;
	}

	/**
	 * Row limit for the chart query, taken from the FUSION_CHART_MAXROW system parameter. A
	 * missing, empty or non-numeric value keeps the default of 100.
	 */
	public int getRowsPerPageBy(ChartType type) {
		//通过专用的系统参数获取图表最大行数
		int defaultValue = 100;
		ISystemConfig config = FreeQueryModule.getInstance().getSystemConfigService().getSystemConfig(SysParams.FUSION_CHART_MAXROW.name());
		if (config != null && !StringUtil.isNullOrEmpty(config.getValue())) {
			try {
				defaultValue = Integer.parseInt(config.getValue());
			} catch (NumberFormatException e) {
				//nothing to do
			}
		}
		return defaultValue;
	}

	/**
	 * 根据行号获取行的数据
	 */
	public List<ChartRowDataDTO> getRowDataByNum(int rowNum, DashboardBO _simpleDashboardBO) throws Exception {
		// Reruns the query with a store of its own, closed in finally, and leaves the store and
		// data fields alone. rowNum therefore indexes the unsorted query order that click events
		// record, and an out-of-range rowNum makes the list lookup throw. One DTO is returned per
		// report field, pairing its id and alias with the cell's raw and display values; this
		// relies on the row's cells lining up with the report fields.
		SQLResultStore _store = null;
		simpleDashboardBO = _simpleDashboardBO;
		ArrayList<ChartRowDataDTO> rtn = new ArrayList<ChartRowDataDTO>();
		try {
			_store = DBSQLResultStore.newInstance();
			BusinessViewBO businessView = _simpleDashboardBO.getBusinessView();
			BusinessViewState state = buildViewState(businessView);
			_store.execute(businessView, state);
			GridData _data = _store.getGridData(0);
			List<CellData> row = _data.getData().get(rowNum);
			List<ReportField> fields = reportFields.toList();
			for (int i = 0; i < fields.size(); i++) {
				ReportField fd = fields.get(i);
				CellData cell = row.get(i);
				ChartRowDataDTO dto = new ChartRowDataDTO();
				dto.setId(fd.getId());
				dto.setAlias(fd.getAlias());
				dto.setValue(getCellDataValue(cell));
				dto.setDisplayValue(cell.getDisplayValue());
				rtn.add(dto);
			}
			return rtn;
		} catch (Exception el) {
			throw el;
		} finally {
			if (_store != null) {
				_store.close();
			}
		}

	}

	/**
	 * Runs the query, hands off to one builder by chart type, then post-processes axis bounds and
	 * number format on the chart attributes. Pie, doughnut, funnel, pyramid and waterfall share
	 * the single-series builder. Scatter and bubble take Y bounds from their y field, map charts
	 * skip bounds, and every other type picks a layout through checkType.
	 */
	public String getDataXML() throws Exception {
		try {
			queryData();
			String rtn;
			if (chartType == ChartType.Pie_Chart || chartType == ChartType.Doughnut_Chart || chartType == ChartType.Funnel_Chart
					|| chartType == ChartType.Pyramid_Chart || chartType == ChartType.Waterfall_Chart) {
				rtn = getSingleSeriesChartDataXML();

			} else if (chartType == ChartType.Scatter_Chart) {
				//散点图
				rtn = getScatterChartDataXML();
				// If several fields have type y, the last one wins, matching the choice made
				// inside the scatter and bubble builders.
				ChartField yAxis = null;
				for (ChartField fd : chart.getChartFields()) {
					if (fd.getType().equals("y")) {
						yAxis = fd;
					}
				}
				ArrayList<ChartField> list = new ArrayList<ChartField>();
				if (yAxis != null) {
					list.add(yAxis);

				}
				reDefineYmaxValue(list);
			} else if (chartType == ChartType.Bubble_Chart) {
				//多泡图
				rtn = getBubbleChartDataXML();
				ChartField yAxis = null;
				for (ChartField fd : chart.getChartFields()) {
					if (fd.getType().equals("y")) {
						yAxis = fd;
					}
				}
				ArrayList<ChartField> list = new ArrayList<ChartField>();
				if (yAxis != null) {
					list.add(yAxis);

				}
				reDefineYmaxValue(list);
			} else if (chartType == ChartType.Map_Chart) {

				rtn = getMapDataXML();
			} else {
				int type = checkType();
				if (type == 1) {
					rtn = getDataXMLofType1();
				} else if (type == 2) {
					/* 类型2 没有categories但是有series */
					rtn = getDataXMLofType2();

				} else {
					//没有 categories 和series 的情况也按没有series的处理 
					rtn = getDataXMLofType0();

				}
				// Dual-Y charts bound each axis from its own trend lines. Other charts bound one Y
				// axis from yAxisList after the builder has run, since the builder may cut that
				// list to one field and sets rowComparator for top-N.
				if (chartType == ChartType.DualYCombination_Chart) {
					reDefineDYchartYValue(yAxisList);
				} else {
					reDefineYmaxValue(yAxisList);
				}

			}
			// Number format runs last so that it sees the final yAxisList.
			List<ReportField> fields = reportFields.toList();
			getNumberFormat(fields);
			return rtn;
		} catch (Exception el) {
			throw el;
		} finally {
			store.close();
		}
	}

	/* 新建报表字段和排序列表 */
	private void createReportField() {
		// Both lists are new objects over fresh elements of the dashboard document, so each call
		// discards earlier report fields and order-bys. One report field is added per business
		// view output field, in list order, and that order fixes the column positions stored in
		// fieldsPosition.
		Element outputFieldsElem = simpleDashboardBO.getDoc().createElement("report-fields");
		reportFields = new ReportFieldList(outputFieldsElem);

		Element orderBysElem = simpleDashboardBO.getDoc().createElement("orderbys");
		orderBys = new OrderByList(orderBysElem);

		List<BusinessViewOutputFieldBO> fields = simpleDashboardBO.getBusinessView().getOutputFieldList();

		for (BusinessViewOutputFieldBO fieldElem : fields) {
			createReportField(fieldElem.getId());
		}
	}

	/**
	 * 根据数据、趋势线及自定义的最大最小值或缩放倍数，限定Y轴的坐标值
	 * @param fieldlist
	 */
	private void reDefineYmaxValue(List<ChartField> fieldlist) {
		// Bounds come from three sources: the plotted data (honouring top-N), the trend lines, and
		// the chart's own settings. The settings work in one of two modes. In ratio mode,
		// useYMaxRatio or useYMinRatio scales the data bounds. In explicit mode, used only when
		// neither ratio is on, adjustDiv is "1" and yAxisMinValue and yAxisMaxValue give the
		// bounds. Results are written as yAxisMaxValue, yAxisMinValue and adjustDiv "1".
		List<ChartTrendLine> tlines = chart.getTrendLines();
		boolean hasTrendLines = tlines != null && tlines.size() > 0;
		boolean useYMaxRatio = null != chart.getAttributes().get("useYMaxRatio") && chart.getAttributes().get("useYMaxRatio").equals("1");
		//属性序列中是否定义了最小值倍数
		boolean useYMinRatio = null != chart.getAttributes().get("useYMinRatio") && chart.getAttributes().get("useYMinRatio").equals("1");
		//属性序列中是否定义了最小值，最大值
		boolean defineYMinAndMax = null != chart.getAttributes().get("adjustDiv") && chart.getAttributes().get("adjustDiv").equals("1");
		//自定义最大值倍数
		double yMaxRatio = 1;
		//自定义最小值倍数
		double yMinRatio = 1;
		//自定义最小值
		double defineYMinValue = 0;
		//自定义最大值
		double defineYMaxValue = 0;
		//没有定义范围倍数
		if (!useYMaxRatio && !useYMinRatio) {
			// Both explicit values share one try block. If the min fails to parse, the max is not
			// parsed either and both stay at their defaults.
			if (defineYMinAndMax) {
				try {
					defineYMinValue = chart.getAttributes().get("yAxisMinValue") != null ? Double.parseDouble(chart.getAttributes()
							.get("yAxisMinValue")) : 0;
					defineYMaxValue = chart.getAttributes().get("yAxisMaxValue") != null ? Double.parseDouble(chart.getAttributes()
							.get("yAxisMaxValue")) : 0;
				} catch (NumberFormatException e) {
				}
			}
		} else {
			// Each ratio is parsed separately, and an unparsable ratio keeps 1.
			if (useYMaxRatio) {
				try {
					yMaxRatio = chart.getAttributes().get("yMaxRatio") != null ? Double.parseDouble(chart.getAttributes().get("yMaxRatio")) : 1;
				} catch (NumberFormatException e) {
				}

			}
			if (useYMinRatio) {
				try {
					yMinRatio = chart.getAttributes().get("yMinRatio") != null ? Double.parseDouble(chart.getAttributes().get("yMinRatio")) : 1;
				} catch (NumberFormatException e) {
				}
			}
		}
		double tlMinValue = 0, tlMaxValue = 0;
		double[] trendlineBound = null;
		double dataMinValue = 0, dataMaxValue = 0;
		// A list with no numeric cells yields [0, 0], so the data bounds default to zero.
		double[] dataBound = getMinAndMaxFromCellData(fieldlist);
		if (null != dataBound) {
			dataMinValue = dataBound[0];
			dataMaxValue = dataBound[1];
		}

		if (hasTrendLines) {
			trendlineBound = getMinAndMaxFromTrendLine(tlines);
			if (null != trendlineBound) {
				tlMinValue = trendlineBound[0];
				tlMaxValue = trendlineBound[1];
			}
			// When trend lines exist, the ratio results are only candidates compared below, not
			// written directly. A zero or negative scaled max becomes 0.
			if (useYMaxRatio) {
				//数据最大值缩放数
				defineYMaxValue = dataMaxValue * yMaxRatio > 0 ? dataMaxValue * yMaxRatio : 0;
			}
			if (useYMinRatio) {
				//数据最小值缩放数
				defineYMinValue = dataMinValue * yMinRatio;
			}
			//没有定义范围倍数
			if (!useYMinRatio && !useYMaxRatio && !defineYMinAndMax) {
				//趋势线越出数据区域时，以趋势线为界
				if (tlMaxValue > dataMaxValue && tlMaxValue > 0) {
					// Example: for data 10..80 and a single trend line at 95, yAxisMaxValue
					// becomes "95.0". The min is left alone because 95 is not below 10.
					chart.addAttribute("yAxisMaxValue", tlMaxValue + "");
					chart.addAttribute("adjustDiv", "1");
				}

				// A trend min below the data min is written as it stands, without rounding.
				if (tlMinValue < dataMinValue) {
					chart.addAttribute("yAxisMinValue", tlMinValue + "");
					chart.addAttribute("adjustDiv", "1");
				}
			} else {
				// The largest of the defined max, trend max and data max wins. The trend line is
				// tested first, so it wins ties. If only the data max is largest, nothing is
				// written and the chart keeps its own max. Only a ratio-derived max is rounded up
				// by processYAxisMaxValue.
				double maxInThreeValue = Math.max(Math.max(defineYMaxValue, tlMaxValue), dataMaxValue);
				//趋势线最大值>图形中定义的最大值时，取趋势线最大值
				if (tlMaxValue == maxInThreeValue) {
					chart.addAttribute("yAxisMaxValue", tlMaxValue + "");
					chart.addAttribute("adjustDiv", "1");
				} else if (defineYMaxValue == maxInThreeValue) {
					chart.addAttribute("yAxisMaxValue", "" + (useYMaxRatio ? processYAxisMaxValue(defineYMaxValue) : defineYMaxValue));
					chart.addAttribute("adjustDiv", "1");
				}
				// The min follows the same rule with the smallest value. Example: data min 20,
				// trend min 5 and yMinRatio 0.5 give a defined min of 10; 5 is the smallest, so
				// yAxisMinValue becomes "5.0".
				double minInThreeValue = Math.min(Math.min(defineYMinValue, tlMinValue), dataMinValue);

				if (tlMinValue == minInThreeValue) {
					chart.addAttribute("yAxisMinValue", tlMinValue + "");
					chart.addAttribute("adjustDiv", "1");
				} else if (defineYMinValue == minInThreeValue) {
					chart.addAttribute("yAxisMinValue", "" + (useYMinRatio ? processYAxisMinValue(defineYMinValue) : defineYMinValue));
					chart.addAttribute("adjustDiv", "1");
				}
			}
		} else {
			// Without trend lines, only ratio mode writes bounds; explicit mode leaves the chart's
			// own values as they were. Example: data max 80 and yMaxRatio 1.2 give 96, which
			// processYAxisMaxValue rounds up to 100.0.
			if (useYMaxRatio) {
				//数据最大值缩放数
				defineYMaxValue = dataMaxValue * yMaxRatio > 0 ? dataMaxValue * yMaxRatio : 0;
				chart.addAttribute("yAxisMaxValue", "" + processYAxisMaxValue(defineYMaxValue));
				chart.addAttribute("adjustDiv", "1");
			}
			// Example: data min 20 with yMinRatio 0.5 gives 10, which processYAxisMinValue lowers
			// to 0.0.
			if (useYMinRatio) {
				//数据最小值缩放数
				defineYMinValue = dataMinValue * yMinRatio;
				chart.addAttribute("yAxisMinValue", "" + processYAxisMinValue(defineYMinValue));
				chart.addAttribute("adjustDiv", "1");
			}
		}
	}

	/**
	 * Adjusts each axis of a dual-Y chart from the trend lines alone; data values are not
	 * consulted. With no trend lines, nothing changes.
	 */
	private void reDefineDYchartYValue(List<ChartField> fieldlist) {
		List<ChartTrendLine> tlines = chart.getTrendLines();
		if (tlines == null || tlines.size() == 0) {
			return;
		}

		ArrayList<ChartTrendLine> plines = new ArrayList<ChartTrendLine>();
		ArrayList<ChartTrendLine> slines = new ArrayList<ChartTrendLine>();

		// A trend line belongs to the secondary axis only when its parent axis equals the
		// right-axis label. All others, including lines with no parent axis, go to the primary
		// axis.
		for (ChartTrendLine tline : tlines) {
			if (tline.getParentYAxis() != null && tline.getParentYAxis().equals("右轴")) {
				slines.add(tline);
			} else {
				plines.add(tline);
			}
		}

		ArrayList<ChartField> pfieldlist = new ArrayList<ChartField>();
		ArrayList<ChartField> sfieldlist = new ArrayList<ChartField>();
		for (ChartField fd : fieldlist) {
			if (fd.getParentYAxis().equals("S")) {
				sfieldlist.add(fd);
			} else {
				pfieldlist.add(fd);
			}
		}

		//拥有趋势线，那么稍稍重新设定一下Ymax,Ymin值
		boolean pAxisMinGiven = chart.getAttributes().get("PYAxisMinValue") != null;
		boolean pAxisMaxGiven = chart.getAttributes().get("PYAxisMaxValue") != null;
		double definePMinValue = 0;
		double definePMaxValue = 0;
		// A given value that fails to parse counts as not given, so it is replaced below.
		try {
			definePMinValue = chart.getAttributes().get("PYAxisMinValue") != null ? Double.parseDouble(chart.getAttributes().get(
					"PYAxisMinValue")) : 0;
		} catch (NumberFormatException e) {
			pAxisMinGiven = false;
		}
		try {
			definePMaxValue = chart.getAttributes().get("PYAxisMaxValue") != null ? Double.parseDouble(chart.getAttributes().get(
					"PYAxisMaxValue")) : 0;
		} catch (NumberFormatException e) {
			pAxisMaxGiven = false;
		}
		// With primary trend lines, the min is replaced when none is given or the trend min is
		// lower, and the max when none is given or the trend max is higher. The new min is rounded
		// down and never above 0. Example: trend lines at 15 and 120 give min 0.0 and max 130.0,
		// and a trend min of -37 gives -40.0.
		if (plines.size() > 0) {
			double[] trendlineBound = getMinAndMaxFromTrendLine(plines);
			double tlMinValue = 0;
			double tlMaxValue = 0;
			if (null != trendlineBound) {
				tlMinValue = trendlineBound[0];
				tlMaxValue = trendlineBound[1];
			}

			//趋势线最小值<图形中定义的最小值时，取趋势线最小值
			//趋势线最大值>图形中定义的最大值时，取趋势线最大值
			if (!pAxisMinGiven || (pAxisMinGiven && tlMinValue < definePMinValue)) {
				double properMinValue = processYAxisMinValue(tlMinValue);
				chart.addAttribute("PYAxisMinValue", "" + (properMinValue > 0 ? 0 : properMinValue));
				chart.addAttribute("adjustDiv", "1");
			}

			if (!pAxisMaxGiven || (pAxisMaxGiven && tlMaxValue > definePMaxValue)) {
				chart.addAttribute("PYAxisMaxValue", "" + processYAxisMaxValue(tlMaxValue));
				chart.addAttribute("adjustDiv", "1");
			}
		}

		//拥有趋势线，那么稍稍重新设定一下右轴Ymax,Ymin值
		boolean sAxisMinGiven = chart.getAttributes().get("SYAxisMinValue") != null;
		boolean sAxisMaxGiven = chart.getAttributes().get("SYAxisMaxValue") != null;
		//属性序列中是否定义了右轴最小值，最大值
		double defineSMinValue = 0;
		double defineSMaxValue = 0;
		try {
			defineSMinValue = chart.getAttributes().get("SYAxisMinValue") != null ? Double.parseDouble(chart.getAttributes().get(
					"SYAxisMinValue")) : 0;
		} catch (NumberFormatException e) {
			sAxisMinGiven = false;
		}
		try {
			defineSMaxValue = chart.getAttributes().get("SYAxisMaxValue") != null ? Double.parseDouble(chart.getAttributes().get(
					"SYAxisMaxValue")) : 0;
		} catch (NumberFormatException e) {
			sAxisMaxGiven = false;
		}
		// The secondary axis follows the same rules with its own trend lines, writing the SYAxis
		// attributes.
		if (slines.size() > 0) {
			double[] trendlineBound = getMinAndMaxFromTrendLine(slines);
			double tlMinValue = 0;
			double tlMaxValue = 0;
			if (null != trendlineBound) {
				tlMinValue = trendlineBound[0];
				tlMaxValue = trendlineBound[1];
			}

			//趋势线最小值<图形中定义的最小值时，取趋势线最小值
			//趋势线最大值>图形中定义的最大值时，取趋势线最大值
			if (!sAxisMinGiven || (sAxisMinGiven && tlMinValue < defineSMinValue)) {
				double properMinValue = processYAxisMinValue(tlMinValue);
				chart.addAttribute("SYAxisMinValue", "" + (properMinValue > 0 ? 0 : properMinValue));
				chart.addAttribute("adjustDiv", "1");
			}

			if (!sAxisMaxGiven || (sAxisMaxGiven && tlMaxValue > defineSMaxValue)) {
				chart.addAttribute("SYAxisMaxValue", "" + processYAxisMaxValue(tlMaxValue));
				chart.addAttribute("adjustDiv", "1");
			}
		}
	}

	/**
	 * The access check on the field id runs before any report field is created. The new field
	 * takes its alias (or its name when the alias is blank), the data format and the output
	 * field's aggregate method, and the output field's order-by is registered under the same id.
	 */
	private void createReportField(String fieldId) {
		FreeQueryModule.getInstance().getCatalogTreeModule().assertAccessible(fieldId, PurviewType.REF);
		ReportField ret = reportFields.createReportField();
		AbstractFieldBO field = MetaDataRuntimeContext.getMetaDataRuntimeContext().searchAbstractFieldBO(fieldId);
		ret.setId(fieldId);
		String tmpAlias = field.getAlias();
		if (tmpAlias == null || tmpAlias.trim().equals("")) {
			tmpAlias = field.getName();
		}
		ret.setAlias(tmpAlias);
		ret.setFormat(field.getDataFormat());
		ret.setAggregateMethod(simpleDashboardBO.getBusinessView().getOutputFieldById(fieldId).getAggregateMethod());

		orderBys.setOrderBy(fieldId, simpleDashboardBO.getBusinessView().getOutputFieldById(fieldId).getOrderby());
	}

	/**
	 * Delegates to ChartBuilder.replaceSpecialChar. The builders apply it to labels, aliases and
	 * display values before they go into attribute text, while raw numeric values are appended
	 * without it.
	 */
	private String replaceSpecialChar(String text) {
		return ChartBuilder.replaceSpecialChar(text);
	}

	//根据记录求出该记录的某一字段值
	private String getCellDataValue(CellData cell) {

		// Returns the raw value as a string. Integers and doubles use their Java toString, so 3.0
		// stays "3.0" and 1e7 becomes "1.0E7". Strings come back as stored, and other types such
		// as dates use the display value. A null cell, or a cell without a type, gives "".
		String tmpValue = "";
		if (cell != null && (cell.getType() != null)) {
			switch (cell.getType()) {
			case INTEGER:
				tmpValue = Integer.toString(cell.getIntValue());
				break;
			case DOUBLE:
				tmpValue = Double.toString(cell.getDoubleValue());
				break;
			case STRING:
				tmpValue = cell.getStringValue();
				break;
			default:
				tmpValue = cell.getDisplayValue();
			}
			return tmpValue;
		} else {

			return tmpValue;
		}
	}

	/**
	 * Chooses the fields whose data format drives the number attributes: none for maps, the last y
	 * field for bubble and scatter charts, the first two value fields for dual-Y, and otherwise
	 * the first value field.
	 */
	private void getNumberFormat(List<ReportField> fields) {
		ChartField yAxis = null;
		ChartField dyAxis = null;
		if (chartType == ChartType.Map_Chart) {
			return;
		}
		if (chartType == ChartType.Bubble_Chart || chartType == ChartType.Scatter_Chart) {
			for (ChartField fd : chart.getChartFields()) {
				if (fd.getType().equals("y")) {
					yAxis = fd;
				}
			}
		} else if (chartType == ChartType.DualYCombination_Chart) {
			// A dual-Y chart has a second Y field here unless getDataXMLofType1 cut the list to
			// one. Other chart types need at least one.
			yAxis = yAxisList.get(0);
			dyAxis = yAxisList.size() > 1 ? yAxisList.get(1) : null;
		} else {
			yAxis = yAxisList.get(0);
		}

		getNumberFormat(fields, yAxis);
		if (null != dyAxis) {
			getNumberFormat(fields, dyAxis);
		}

	}

	private void getNumberFormat(List<ReportField> fields, ChartField yAxis) {
		if (null == yAxis) {
			return;
		}
		DataFormat format = null;
		ReportField field = null;
		// The report field with the same id supplies the format. If none matches, no attributes
		// are written.
		String id = yAxis.getId();
		for (ReportField rd : fields) {
			if (rd.getId().equals(id)) {
				field = rd;
				break;
			}
		}
		if (field == null) {
			return;
		}
		String dataFormat = field.getDataFormat();
		DataFormatDAO dataFormatDAO = FreeQueryDAOFactory.getDataFormatDAO();
		// A field with no format of its own uses the default format named for its value type. Any
		// exception from the load below leaves format null.
		if (StringUtil.isNullOrEmpty(dataFormat)) {
			ValueType valueType = field.getDataType();
			switch (valueType) {
			case INTEGER:
				dataFormat = "<整型-默认值>";
				break;
			case DOUBLE:
				dataFormat = "<浮点型-默认值>";
				break;
			case STRING:
				dataFormat = "<字符串-默认值>";
				break;
			case DATE:
				dataFormat = "<日期-默认值>";
				break;
			case TIME:
				dataFormat = "<时间-默认值>";
				break;
			case DATETIME:
				dataFormat = "<日期时间-默认值>";
				break;
			default:
				break;
			}
		}
		if (!dataFormat.equals("")) {
			try {
				format = (DataFormat) dataFormatDAO.load(dataFormat);
			} catch (Exception e) {

			}
		}
		// A field whose parent axis is "S" writes the s-prefixed attributes of the secondary axis
		// instead of the primary ones.
		boolean isDualYAxis = null != yAxis.getParentYAxis() && yAxis.getParentYAxis().equals("S");
		if (format != null) {
			if (format.getType() == ValueType.STRING || format.getType() == ValueType.INTEGER || format.getType() == ValueType.DOUBLE) {
				// The format's suffix becomes the scale unit, and the number suffix is cleared, so
				// the suffix is carried by the scale unit. An empty suffix is written as a single
				// space.
				String suffix = StringUtil.nullToEmpty(format.getSuffix());
				if (suffix.equals("")) {
					suffix = " ";
				}
				if (isDualYAxis) {
					if (format.getType() == ValueType.INTEGER || format.getType() == ValueType.DOUBLE) {
						chart.addAttribute("sNumberScaleUnit", suffix);
						chart.addAttribute("sNumberScaleValue", String.valueOf(1.0 / format.getScale()));
						chart.addAttribute("sYAxisValueDecimals", String.valueOf(format.getDecimal()));
						chart.addAttribute("sDecimals", String.valueOf(format.getDecimal()));
						chart.addAttribute("sForceDecimals", "1");
						chart.addAttribute("sFormatNumberScale", "1");
					}

					chart.addAttribute("sNumberPrefix", replaceSpecialChar(StringUtil.nullToEmpty(format.getPrefix())));
					chart.addAttribute("sNumberSuffix", "");
				} else {
					if (format.getType() == ValueType.INTEGER || format.getType() == ValueType.DOUBLE) {
						// The scale is stored as its reciprocal. Example: a format scale of 1000
						// gives numberScaleValue "0.001".
						chart.addAttribute("numberScaleUnit", suffix);
						chart.addAttribute("numberScaleValue", String.valueOf(1.0 / format.getScale()));
						chart.addAttribute("yAxisValueDecimals", String.valueOf(format.getDecimal()));
						chart.addAttribute("decimals", String.valueOf(format.getDecimal()));
						chart.addAttribute("forceDecimals", "1");
						chart.addAttribute("formatNumberScale", "1");
					} else if (format.getType() == ValueType.STRING) {
						chart.addAttribute("formatNumberScale", "0");
					}

					chart.addAttribute("numberPrefix", replaceSpecialChar(StringUtil.nullToEmpty(format.getPrefix())));
					chart.addAttribute("numberSuffix", "");
				}

			}
		} else {
			// Without a loadable format, number scaling is turned off for that axis.
			if (isDualYAxis) {
				chart.addAttribute("sFormatNumberScale", "0");
			} else {
				chart.addAttribute("formatNumberScale", "0");
			}
		}
		// Runs last so that an explicit decimals attribute on the chart overrides the decimals
		// taken from the data format.
		defineDecimals(isDualYAxis);
	}

	/**
	 * 角度图实现，缓存角度图数据并返回分类标签列表
	 * 
	 * @return
	 * @throws Exception
	 */

	public ArrayList<String> getAngularDataList() throws Exception {
		// Unlike the XML builders, this caches per-row values on the dashboard and returns only
		// the category labels. A previous stored exception is cleared first. Any new exception is
		// stored on the dashboard before being rethrown.
		simpleDashboardBO.setAngularDataException(null);
		try {
			queryData();
			List<ReportField> fields = reportFields.toList();
			getNumberFormat(fields);
			// The upper limit column is used only when useUpperField is "1" and upperLimitField
			// names a column present in the results.
			boolean useUpperField = chart.getAttributes() != null && chart.getAttributes().get("useUpperField") != null
					&& (chart.getAttributes().get("useUpperField")).equals("1");
			String upperLimitFieldId = chart.getAttributes() != null && chart.getAttributes().get("upperLimitField") != null ? chart
					.getAttributes().get("upperLimitField") : "";
			int upperLimitFieldIndex = fieldsPosition.get(upperLimitFieldId) != null ? fieldsPosition.get(upperLimitFieldId).intValue() : -1;
			if (upperLimitFieldIndex < 0) {
				useUpperField = false;
			}
			ArrayList<String> rtnlist = new ArrayList<String>();
			/* 不需要返回xml字符串，只需返回一组数字组就可以啦 */
			ArrayList<AngularCacheDto> datalist = new ArrayList<AngularCacheDto>();
			int[] index = new int[categoriesList.size()];

			//角度图可以没有分类项
			//如果没有分类项，那么使用第一条数据
			if (categoriesList.size() == 0) {
				// Without categories, only the first row is cached. Its click events carry no x
				// columns and row 0, and an empty label list is returned. An empty result caches
				// an empty list.
				if (data.getData().size() > 0) {
					List<CellData> row = data.getData().get(0);
					// At most the first two value fields are read per row; with fewer fields the
					// arrays are shorter.
					int si = yAxisList.size();
					if (si > 2) {
						si = 2;
					}
					AngularCacheDto ag = new AngularCacheDto();
					String[] values = new String[si];
					String[] tooltext = new String[si];
					ClickEventDTO[] strevent = new ClickEventDTO[si];
					String upperLimit = null;
					if (useUpperField) {
						upperLimit = getCellDataValue(row.get(upperLimitFieldIndex));
					}
					for (int n = 0; n < si; n++) {
						CellData cell = row.get(fieldsPosition.get(yAxisList.get(n).getId()).intValue());
						values[n] = getCellDataValue(cell);
						tooltext[n] = yAxisList.get(n).getAlias() + " " + cell.getDisplayValue();
						ClickEventDTO dto = new ClickEventDTO();
						dto.setTriggerCol(yAxisList.get(n).getAlias());
						ArrayList<String> alist = new ArrayList<String>();

						dto.setXaxisCols(alist);
						dto.setRowNum(0);
						strevent[n] = dto;
					}
					ag.values = values;
					ag.strevent = strevent;
					ag.tooltexts = tooltext;
					ag.upperLimit = upperLimit;
					datalist.add(ag);
				}
				simpleDashboardBO.setAngularDataList(datalist);
				return rtnlist;
			}

			for (int i = 0; i < categoriesList.size(); i++) {
				index[i] = fieldsPosition.get(categoriesList.get(i).getId()).intValue();
			}

			int si = yAxisList.size();
			if (si > 2) {
				si = 2;
			}
			int rowNum = -1;

			// One cache entry is made per row in query order, so cache entry i and label i
			// describe the same row.
			for (List<CellData> row : data.getData()) {
				rowNum++;
				AngularCacheDto ag = new AngularCacheDto();
				String[] values = new String[si];
				String[] tooltext = new String[si];
				ClickEventDTO[] strevent = new ClickEventDTO[si];

				String upperLimit = null;
				if (useUpperField) {
					upperLimit = getCellDataValue(row.get(upperLimitFieldIndex));
				}

				for (int n = 0; n < si; n++) {
					CellData cell = row.get(fieldsPosition.get(yAxisList.get(n).getId()).intValue());
					values[n] = getCellDataValue(cell);
					tooltext[n] = yAxisList.get(n).getAlias() + " " + cell.getDisplayValue();

					//点击事件		
					ClickEventDTO dto = new ClickEventDTO();
					dto.setTriggerCol(yAxisList.get(n).getAlias());
					ArrayList<String> alist = new ArrayList<String>();
					for (int k = 0; k < categoriesList.size(); k++) {
						alist.add(categoriesList.get(k).getAlias());
					}
					dto.setXaxisCols(alist);
					dto.setRowNum(rowNum);
					strevent[n] = dto;

				}
				ag.values = values;
				ag.strevent = strevent;
				ag.tooltexts = tooltext;
				ag.upperLimit = upperLimit;
				datalist.add(ag);
			}
			simpleDashboardBO.setAngularDataList(datalist);
			for (List<CellData> row : data.getData()) {
				String labelname;
				// Several category fields are joined by their display values with "_", so "East"
				// and "Q1" give "East_Q1". The trailing separator is removed.
				if (index.length == 1) {
					CellData cell = row.get(index[0]);
					labelname = replaceSpecialChar(cell.getDisplayValue());
				} else {
					StringBuffer tmpbuf = new StringBuffer();
					for (int j = 0; j < index.length; j++) {
						CellData cell = row.get(index[j]);
						tmpbuf.append(replaceSpecialChar(cell.getDisplayValue()));
						tmpbuf.append("_");
					}
					tmpbuf.deleteCharAt(tmpbuf.length() - 1);

					labelname = tmpbuf.toString();
				}
				rtnlist.add(labelname);
			}
			return rtnlist;
		} catch (Exception el) {
			simpleDashboardBO.setAngularDataException(el);
			throw el;
		} finally {
			store.close();
		}
	}

	//角度图缓存数据
	public static class AngularCacheDto {
		/**
		 * Raw values of up to two value fields for one row. tooltexts and strevent hold the
		 * matching tooltip and click event at the same index, and upperLimit holds the raw upper
		 * limit or null.
		 */
		public String[] values;
		public String[] tooltexts;
		public ClickEventDTO[] strevent;
		public String upperLimit = null;
	}

	private String getSingleSeriesChartDataXML() throws Exception {
		// Reads the first value field. Waterfall charts also come here; their list is not cut by
		// the constructor, so any extra value fields are ignored.
		int dataindex = fieldsPosition.get(yAxisList.get(0).getId()).intValue();
		int[] index = new int[categoriesList.size()];
		for (int i = 0; i < categoriesList.size(); i++) {
			index[i] = fieldsPosition.get(categoriesList.get(i).getId()).intValue();
		}
		StringBuffer buff = new StringBuffer();
		int rowNum = -1;
		int zeroValueCount = 0;
		int figureCosmeticIndex = 0;

		//漏斗图由大到小排序
		if (ChartType.Funnel_Chart == chartType) {
			// This funnel sort reorders the shared result rows in place, after each row has had
			// its pre-sort index appended for the click events.
			Comparator comparator = new GridDataRowComparator(dataindex, OrderType.DESC);
			addRowNum2Data();
			Collections.sort(data.getData(), comparator);
		}

		// rowNum counts every row, including those skipped below, so the funnel's first sorted row
		// is row 0 even when it is dropped.
		for (List<CellData> row : data.getData()) {
			rowNum++;
			String value = getCellDataValue(row.get(dataindex));
			//漏斗图排除:空值，负数，只保留一个0
			if (ChartType.Funnel_Chart == chartType) {
				// Funnel rows are dropped when the value is null, starts with a minus sign, or is a
				// zero (0 or 0.0) after the first one.
				if (null == value || value.startsWith("-") || (value.matches("0(\\.0)?") && ++zeroValueCount > 1)) {
					// Example: sorted funnel values 50, 30, 0, 0.0 and -5 keep 50, 30 and the
					// first 0, and drop 0.0 and -5. Because of short-circuit evaluation, the zero
					// counter advances only on zero values.
					continue;
				}
			}
			buff.append("<set label='");
			String labelname;
			// With several category fields, display values are joined with "_".
			if (index.length == 1) {
				CellData cell = row.get(index[0]);
				labelname = cell.getDisplayValue();
			} else {
				StringBuffer tmpbuf = new StringBuffer();
				for (int j = 0; j < index.length; j++) {
					CellData cell = row.get(index[j]);
					tmpbuf.append(cell.getDisplayValue());
					tmpbuf.append("_");
				}
				tmpbuf.deleteCharAt(tmpbuf.length() - 1);

				labelname = tmpbuf.toString();
			}
			buff.append(replaceSpecialChar(labelname));
			buff.append("' ");
			buff.append("value='");
			buff.append(value);
			buff.append("' ");
			//漏斗图的第一行不设置颜色属性
			if (!(ChartType.Funnel_Chart == chartType && rowNum == 0)) {
				// figureCosmeticIndex advances only for rows that receive colours, so configured
				// series colours are handed out in order over those rows. Rows beyond the
				// configured list get no colour attributes.
				buff.append(getDataSeriesAttributesStr(figureCosmeticIndex++));//设置表格的颜色，透明度
			}
			//饼图支持点击事件
			if (chart.isClickEvent()) {
				ClickEventDTO dto = new ClickEventDTO();
				dto.setTriggerCol(yAxisList.get(0).getAlias());
				ArrayList<String> alist = new ArrayList<String>();
				for (int n = 0; n < categoriesList.size(); n++) {
					alist.add(categoriesList.get(n).getAlias());
				}
				dto.setXaxisCols(alist);
				// A sorted funnel row carries its original row number, as getRowDataByNum reads
				// the unsorted rows.
				dto.setRowNum(ChartType.Funnel_Chart == chartType ? getOriginalRowNum(row) : rowNum);
				String cs = ClickEventDTO.getOnclickString(chart.getId(), dto);
				buff.append(cs);
			}
			buff.append(" />");
		}
		return buff.toString();
	}

	private String getMapDataXML() throws Exception {
		// Each distinct area id becomes one entity, valued from the first area color field. If an
		// area id repeats, only its first row is written; rowNum still counts skipped rows, so
		// drill-down row numbers match query order.
		int dataindex = fieldsPosition.get(areaColorList.get(0).getId()).intValue();
		int areaindex = fieldsPosition.get(areaIdList.get(0).getId()).intValue();
		Set<String> skipSet = new HashSet<String>();
		StringBuffer buff = new StringBuffer();
		buff.append("<data>");
		int rowNum = -1;
		CellData cell;

		for (List<CellData> row : data.getData()) {
			rowNum++;
			cell = row.get(areaindex);
			String areaid = getCellDataValue(cell);
			if (skipSet.contains(areaid)) {
				continue;
			}
			skipSet.add(areaid);

			buff.append("<entity id='");
			buff.append(replaceSpecialChar(areaid));
			buff.append("' ");
			buff.append("value='");
			cell = row.get(dataindex);
			String value = getCellDataValue(cell);
			buff.append(value);
			buff.append("' ");
			// The tooltip lists the color field's alias and display value, then one alias:display
			// line per flag field. The same flags are also written as msr children carrying raw
			// values.
			buff.append("toolText='");
			buff.append(replaceSpecialChar(areaColorList.get(0).getAlias()));
			buff.append(":");
			buff.append(replaceSpecialChar(cell.getDisplayValue()));
			buff.append("\n");
			for (ChartField fd : flagList) {
				int ix = fieldsPosition.get(fd.getId()).intValue();
				String alias = replaceSpecialChar(fd.getAlias());
				buff.append(alias).append(":");
				cell = row.get(ix);
				buff.append(replaceSpecialChar(cell.getDisplayValue()));
				buff.append("\n");
			}
			buff.append("' ");

			//支持下钻	
			if (chart.getMapDrillDown() != null && chart.getMapDrillDown().equals("1")) {
				ClickEventDTO dto = new ClickEventDTO();
				dto.setTriggerCol(areaColorList.get(0).getAlias());
				ArrayList<String> alist = new ArrayList<String>();
				alist.add(areaIdList.get(0).getAlias());
				dto.setXaxisCols(alist);
				dto.setRowNum(rowNum);
				String cs = ClickEventDTO.getOnclickString(chart.getId(), dto);
				buff.append(cs);
			}
			buff.append(" >");

			for (ChartField fd : flagList) {
				int ix = fieldsPosition.get(fd.getId()).intValue();
				String alias = replaceSpecialChar(fd.getAlias());
				buff.append("<msr id='").append(alias).append("' ");
				cell = row.get(ix);
				buff.append("value='").append(getCellDataValue(cell)).append("' />");
			}

			buff.append("</entity>");
		}
		buff.append("</data> ");

		return buff.toString();
	}

	/**
	 * 1 categories和 series 都有
	 * 2 categories没有 series 有
	 * 0 其他情况
	 * 
	 * @return
	 */
	private int checkType() {
		// Categories alone, like neither list, gives 0.
		int type = 0;
		if (categoriesList.size() > 0 && seriesList.size() > 0) {
			type = 1;
		} else if (categoriesList.size() == 0 && seriesList.size() > 0) {
			type = 2;
		}
		return type;
	}

	/**
	 * 没有 series 的情况
	 * 
	 * @return
	 * @throws Exception 
	 */
	private String getDataXMLofType0() throws Exception {

		//排序比较器，只有排序了才会有Topn选项
		TopNChecker topNChecker = null;
		// Sorting happens only for the six sortable chart types, and only when sortValue is "1";
		// it reorders data in place. rowComparator is kept in the field so that reDefineYmaxValue,
		// which getDataXML runs later, bounds the axis over the same top-N rows.
		if (isSortableChart(chart.getChartType())) {
			//条形图等图表才支持排序
			rowComparator = sortValue();
			topNChecker = getTopNChecker(rowComparator);
		}

		int[] cateindex = new int[categoriesList.size()];
		for (int i = 0; i < categoriesList.size(); i++) {
			cateindex[i] = fieldsPosition.get(categoriesList.get(i).getId()).intValue();
		}
		StringBuffer buff = new StringBuffer();
		buff.append("<categories>");

		// The categories pass and each dataset pass walk the rows in the same order and stop at
		// the same top-N point, so category i and set i describe the same row.
		for (List<CellData> row : data.getData()) {
			//排序后只保留前N个记录
			if (topNChecker != null && topNChecker.exceedN(row)) {
				break;
			}

			buff.append("<category label='");
			if (cateindex.length == 1) {
				CellData cell = row.get(cateindex[0]);
				buff.append(replaceSpecialChar(cell.getDisplayValue()));
			} else {
				for (int j = 0; j < cateindex.length; j++) {
					CellData cell = row.get(cateindex[j]);
					buff.append(replaceSpecialChar(cell.getDisplayValue()));
					buff.append("_");
				}
				if (cateindex.length > 0) {
					buff.deleteCharAt(buff.length() - 1);
				}
			}

			buff.append("'/>");
		}
		buff.append("</categories>");
		int[] sersfieldindex = new int[yAxisList.size()]; //有多项时产生多个
		for (int j = 0; j < yAxisList.size(); j++) {
			sersfieldindex[j] = fieldsPosition.get(yAxisList.get(j).getId()).intValue();
		}

		//双轴统计图处理折线图的特殊情况
		boolean isStacked2DDualY = isStacked2DDualY();
		// For 2D stacked dual-Y charts, primary-axis series are nested inside one outer dataset,
		// and secondary-axis series become lineset elements appended after it. Other charts write
		// each value field as a flat dataset.
		if (isStacked2DDualY) {
			buff.append("<dataset>");
		}
		StringBuffer linesetBuff = new StringBuffer();
		for (int i = 0; i < yAxisList.size(); i++) {
			StringBuffer dsBuff = new StringBuffer();
			boolean isSecondaryAxis = false;

			if (isStacked2DDualY) {
				ChartField dserie = yAxisList.get(i);
				if (dserie.getParentYAxis() != null && dserie.getParentYAxis().equals("S")) {
					isSecondaryAxis = true;
				}
			}

			if (isStacked2DDualY && isSecondaryAxis) {
				dsBuff.append("<lineset seriesName='");
			} else {
				dsBuff.append("<dataset seriesName='");
			}

			String sername = yAxisList.get(i).getAlias();
			dsBuff.append(replaceSpecialChar(sername));
			dsBuff.append("' ");
			//根据系列中的特殊格式改变图形的样式 如线形图中的平滑曲线，面积图中的折线
			if (chart.getChartType() == ChartType.Combination_Chart) {
				ChartField dserie = yAxisList.get(i);
				if (!dserie.getSubChartType().equals("")) {
					dsBuff.append("renderAs='").append(dserie.getSubChartType()).append("' ");
				}
			}

			// Non-stacked dual-Y series carry their parent axis as an attribute, such as "S" for
			// the secondary axis.
			if (chart.getChartType() == ChartType.DualYCombination_Chart && !isStacked2DDualY) {
				ChartField dserie = yAxisList.get(i);
				dsBuff.append("parentYAxis='").append(dserie.getParentYAxis()).append("' ");
			}
			// Colours follow the value field's index in yAxisList.
			dsBuff.append(getDataSeriesAttributesStr(i));//设置表格的颜色，透明度
			dsBuff.append(">");

			int rowNum = -1;
			// The checker is reset before each pass so that every dataset stops at the same row as
			// the categories did.
			if (topNChecker != null) {
				topNChecker.reset();
			}
			for (List<CellData> row : data.getData()) {
				//排序后只保留前N个记录
				if (topNChecker != null && topNChecker.exceedN(row)) {
					break;
				}
				rowNum++;
				CellData cell = row.get(sersfieldindex[i]);
				dsBuff.append("<set value='");
				String value = getCellDataValue(cell);
				dsBuff.append(value);
				dsBuff.append("' ");

				//柱状图、折线图、面积图支持点击事件
				if (chart.isClickEvent()) {
					ClickEventDTO dto = new ClickEventDTO();
					dto.setTriggerCol(sername);
					ArrayList<String> alist = new ArrayList<String>();
					for (int n = 0; n < categoriesList.size(); n++) {
						alist.add(categoriesList.get(n).getAlias());
					}
					dto.setXaxisCols(alist);
					//处理排序后获取组件该行的原始行号
					if (sortValue) {
						dto.setRowNum(getOriginalRowNum(row));
					} else {
						dto.setRowNum(rowNum);
					}
					String cs = ClickEventDTO.getOnclickString(chart.getId(), dto);
					dsBuff.append(cs);
				}

				dsBuff.append(" />");
			}
			if (isStacked2DDualY && isSecondaryAxis) {
				dsBuff.append("</lineset>");
			} else {
				dsBuff.append("</dataset>");
			}
			if (isStacked2DDualY && isSecondaryAxis) {
				linesetBuff.append(dsBuff);
			} else {
				buff.append(dsBuff);
			}
		}

		if (isStacked2DDualY) {
			buff.append("</dataset>");
		}

		if (isStacked2DDualY) {
			buff.append(linesetBuff);
		}
		return buff.toString();
	}

	/**
	 * Pivots rows into a grid of series by category. Categories and series are each de-duplicated
	 * by raw value, joined with "_" when there are several fields, and each distinct pair gets one
	 * cell.
	 */
	private String getDataXMLofType1() throws Exception {
		//分类 map
		HashMap<String, Integer> hCates = new HashMap<String, Integer>();
		//分类 id
		ArrayList<String> lcates = new ArrayList<String>();
		//分类 显示值
		ArrayList<String> lcalias = new ArrayList<String>();
		int catesfieldindex[] = new int[categoriesList.size()];

		for (int j = 0; j < categoriesList.size(); j++) {
			catesfieldindex[j] = fieldsPosition.get(categoriesList.get(j).getId()).intValue();
		}

		//若单分类，则重新排序分类
		if (catesfieldindex.length == 1) {
			//通过中转集合获取单类别数据
			List<CellData> uniqueCategoryLabel = new ArrayList<CellData>();
			// With one category field, distinct cells are collected and sorted by value, so
			// categories appear in value order. With several category fields they keep
			// first-appearance order.
			for (List<CellData> row : data.getData()) {
				CellData cell = row.get(catesfieldindex[0]);
				if (!uniqueCategoryLabel.contains(cell)) {
					uniqueCategoryLabel.add(cell);
				}
			}

			//对分类列进行排序
			Collections.sort(uniqueCategoryLabel, new Comparator<CellData>() {
				public int compare(CellData cell1, CellData cell2) {
					int ret = 0;
					// The comparison switches on the first cell's type only. Doubles compare by
					// the sign of their difference, so 2.5 against 2.25 gives 1.
					switch (cell1.getType()) {
					case INTEGER:
						ret = cell1.getIntValue() - cell2.getIntValue();
						break;
					case DOUBLE:
						double dv = cell1.getDoubleValue() - cell2.getDoubleValue();
						ret = dv >= 0 ? (dv > 0 ? 1 : 0) : -1;
						break;
					case STRING:
						ret = cell1.getStringValue().compareTo(cell2.getStringValue());
						break;
					default:
						ret = cell1.getDisplayValue().compareTo(cell2.getDisplayValue());
					}
					return ret;
				}
			});

			// 将排序的结果再赋值给 hCates，lcates ，lcalias
			for (int i = 0; i < uniqueCategoryLabel.size(); i++) {
				hCates.put(getCellDataValue(uniqueCategoryLabel.get(i)), i);
				lcates.add(getCellDataValue(uniqueCategoryLabel.get(i)));
				lcalias.add(uniqueCategoryLabel.get(i).getDisplayValue());
			}

			//分类字段为多个
		} else {
			int n = 0;
			for (List<CellData> row : data.getData()) {
				StringBuffer catebuff = new StringBuffer();
				StringBuffer caliasbuff = new StringBuffer();
				for (int j = 0; j < catesfieldindex.length; j++) {
					CellData cell = row.get(catesfieldindex[j]);
					caliasbuff.append(cell.getDisplayValue());
					caliasbuff.append("_");
					catebuff.append(getCellDataValue(cell));
					catebuff.append("_");
				}
				catebuff.deleteCharAt(catebuff.length() - 1);
				String catename = catebuff.toString();
				caliasbuff.deleteCharAt(caliasbuff.length() - 1);
				String catealias = caliasbuff.toString();
				if (!hCates.containsKey(catename)) {
					hCates.put(catename, n);
					lcates.add(catename);
					lcalias.add(catealias);
					n++;
				}
			}
		}
		String cateXML = "<categories>";
		for (int i = 0; i < lcates.size(); i++) {
			cateXML += "<category label='" + replaceSpecialChar(lcalias.get(i)) + "'/>";
		}
		cateXML += "</categories>";

		//系列map
		HashMap<String, Integer> hSeries = new HashMap<String, Integer>();
		//系列值
		ArrayList<String> lsers = new ArrayList<String>();
		//系列显示值
		ArrayList<String> lseralias = new ArrayList<String>();
		int sersfieldindex[] = new int[seriesList.size()]; //有多项时产生多个

		for (int j = 0; j < seriesList.size(); j++) {
			sersfieldindex[j] = fieldsPosition.get(seriesList.get(j).getId()).intValue();
		}
		// Series keep the order in which they first appear in the rows.
		int m = 0;
		for (List<CellData> row : data.getData()) {
			String seralias;
			String sername;
			if (sersfieldindex.length == 1) {
				CellData cell = row.get(sersfieldindex[0]);
				seralias = cell.getDisplayValue();
				sername = getCellDataValue(cell); //值 顺便用来过滤掉重复的系列值
			} else {
				StringBuffer tbuff = new StringBuffer();
				StringBuffer namebuff = new StringBuffer();
				for (int j = 0; j < sersfieldindex.length; j++) {
					CellData cell = row.get(sersfieldindex[j]);
					tbuff.append(cell.getDisplayValue());
					tbuff.append("_");
					namebuff.append(getCellDataValue(cell));
					namebuff.append("_");
				}
				tbuff.deleteCharAt(tbuff.length() - 1);
				seralias = tbuff.toString();
				namebuff.deleteCharAt(namebuff.length() - 1);
				sername = namebuff.toString();
			}
			if (!hSeries.containsKey(sername)) {
				hSeries.put(sername, m);
				lsers.add(sername);
				lseralias.add(seralias);
				m++;
			}

		}

		int p = lsers.size();
		int q = lcates.size();
		String dSeries[][] = new String[p][q];
		String events[][] = new String[p][q];
		//yAxisList只允许有一个yAxis

		ChartField yField = yAxisList.get(0);
		for (ChartField fd : yAxisList) {
			if (fd.isChecked()) {
				yField = fd;
				break;
			}
		}
		// The list stays narrowed afterwards, so the axis bound and number format steps that
		// getDataXML runs next see only this field.
		yAxisList.clear();
		yAxisList.add(yField);

		int dataindex = fieldsPosition.get(yField.getId()).intValue();
		int rowNum = -1;
		for (List<CellData> row : data.getData()) {
			rowNum++;
			String sername;
			if (sersfieldindex.length == 1) {
				CellData cell = row.get(sersfieldindex[0]);
				sername = getCellDataValue(cell);
			} else {
				StringBuffer buff = new StringBuffer();
				for (int j = 0; j < sersfieldindex.length; j++) {
					CellData cell = row.get(sersfieldindex[j]);
					buff.append(getCellDataValue(cell));
					buff.append("_");
				}
				buff.deleteCharAt(buff.length() - 1);
				sername = buff.toString();
			}
			String catename;
			if (catesfieldindex.length == 1) {
				CellData cell = row.get(catesfieldindex[0]);
				catename = getCellDataValue(cell);
			} else {
				StringBuffer catebuff = new StringBuffer();
				for (int j = 0; j < catesfieldindex.length; j++) {
					CellData cell = row.get(catesfieldindex[j]);
					catebuff.append(getCellDataValue(cell));
					catebuff.append("_");
				}
				catebuff.deleteCharAt(catebuff.length() - 1);
				catename = catebuff.toString();
			}
			// Every row's series key and category key were registered above, so both lookups find
			// an entry.
			int r = hSeries.get(sername).intValue();
			int l = hCates.get(catename).intValue();
			CellData cell = row.get(dataindex);
			// Rows sharing a cell are summed. Example: values 3 and 4.5 for the same series and
			// category give "3.0", then "7.5". If either the running value or the new value is not
			// numeric, the cell takes this row's raw value instead.
			try {
				dSeries[r][l] = new Double(Double.parseDouble(dSeries[r][l] == null ? "0" : dSeries[r][l])
						+ Double.parseDouble(getCellDataValue(cell))).toString();
			} catch (RuntimeException e) {
				dSeries[r][l] = getCellDataValue(cell);
			}
			//点击事件
			if (chart.isClickEvent()) {
				ClickEventDTO dto = new ClickEventDTO();
				dto.setTriggerCol(yField.getAlias());
				ArrayList<String> alist = new ArrayList<String>();
				for (int z = 0; z < categoriesList.size(); z++) {
					alist.add(categoriesList.get(z).getAlias());
				}
				for (int z = 0; z < seriesList.size(); z++) {
					alist.add(seriesList.get(z).getAlias());
				}
				dto.setXaxisCols(alist);
				dto.setRowNum(rowNum);
				String cs = ClickEventDTO.getOnclickString(chart.getId(), dto);
				events[r][l] = cs;
			}

		}
		StringBuffer sbuff = new StringBuffer();
		for (int i = 0; i < p; i++) {
			sbuff.append("<dataset seriesName='");
			sbuff.append(replaceSpecialChar(lseralias.get(i)));
			sbuff.append("' ");
			// Colours follow the series index.
			sbuff.append(getDataSeriesAttributesStr(i));//设置表格的颜色，透明度
			sbuff.append(">");
			String s[] = dSeries[i];
			for (int j = 0; j < q; j++) {
				sbuff.append("<set value='");
				// Cells that no row filled are written with an empty value.
				if (s[j] == null) {
					s[j] = "";
				}
				sbuff.append(s[j]);
				sbuff.append("' ");
				if (chart.isClickEvent()) {
					String event = events[i][j];
					if (event != null) {
						sbuff.append(event);
					}
				}
				sbuff.append("/>");
			}
			sbuff.append("</dataset>");
		}
		return cateXML + sbuff.toString();
	}

	private String getDataXMLofType2() throws Exception {
		//chart图形如果 categories没东西但是 series 下面有东西这个时候 当作1个categories 多个 series 处理
		String cateXML = "<categories >";
		// With series but no categories, each value field becomes a category and each row becomes
		// a dataset named by its series display values. Each dataset's sets therefore follow
		// yAxisList order.
		for (int i = 0; i < yAxisList.size(); i++) {
			cateXML += "<category label='" + replaceSpecialChar(yAxisList.get(i).getAlias()) + "'/>";
		}
		cateXML += "</categories>";
		int yAxisindex[] = new int[yAxisList.size()];
		for (int i = 0; i < yAxisList.size(); i++) {
			yAxisindex[i] = fieldsPosition.get(yAxisList.get(i).getId()).intValue();
		}
		int sersfieldindex[] = new int[seriesList.size()]; //有多项时产生多个
		for (int j = 0; j < seriesList.size(); j++) {
			String colname = seriesList.get(j).getId();
			sersfieldindex[j] = fieldsPosition.get(colname).intValue();
		}
		StringBuffer sbuff = new StringBuffer();
		int rowNum = -1;
		for (List<CellData> row : data.getData()) {
			rowNum++;
			sbuff.append("<dataset seriesName='");
			if (sersfieldindex.length == 1) {
				CellData cell = row.get(sersfieldindex[0]);
				sbuff.append(replaceSpecialChar(cell.getDisplayValue()));
			} else {
				for (int j = 0; j < sersfieldindex.length; j++) {
					CellData cell = row.get(sersfieldindex[j]);
					sbuff.append(replaceSpecialChar(cell.getDisplayValue()));
					sbuff.append("_");
				}
				sbuff.deleteCharAt(sbuff.length() - 1);
			}
			sbuff.append("'");
			// Colours follow the row index, so rows beyond the configured series list get none.
			sbuff.append(getDataSeriesAttributesStr(rowNum));//设置表格的颜色，透明度
			sbuff.append(">");
			for (int j = 0; j < yAxisindex.length; j++) {
				sbuff.append("<set value='");
				CellData cell = row.get(yAxisindex[j]);
				String value = getCellDataValue(cell);
				sbuff.append(value);
				sbuff.append("' ");
				if (chart.isClickEvent()) {

					ClickEventDTO dto = new ClickEventDTO();
					dto.setTriggerCol(yAxisList.get(j).getAlias());
					ArrayList<String> alist = new ArrayList<String>();
					for (int n = 0; n < seriesList.size(); n++) {
						alist.add(seriesList.get(n).getAlias());
					}
					dto.setXaxisCols(alist);
					dto.setRowNum(rowNum);
					String cs = ClickEventDTO.getOnclickString(chart.getId(), dto);
					sbuff.append(cs);
				}
				sbuff.append("/>");
			}
			sbuff.append("</dataset>");

		}
		return cateXML + sbuff.toString();
	}

	private String getScatterChartDataXML() throws Exception {
		// Reads the name, x and y roles straight from the chart fields; if a role appears more
		// than once, the last field wins. Each row becomes one point with raw x and y values.
		ArrayList<ChartField> nameList = new ArrayList<ChartField>();
		ChartField xAxis = null;
		ChartField yAxis = null;
		for (ChartField fd : chart.getChartFields()) {
			if (fd.getType().equals("name")) {
				nameList.add(fd);
			} else if (fd.getType().equals("x")) {
				xAxis = fd;
			} else if (fd.getType().equals("y")) {
				yAxis = fd;
			}
		}
		int[] nameindex = new int[nameList.size()];
		for (int j = 0; j < nameList.size(); j++) {
			nameindex[j] = fieldsPosition.get(nameList.get(j).getId()).intValue();
		}
		int yindex = fieldsPosition.get(yAxis.getId()).intValue();
		int xindex = fieldsPosition.get(xAxis.getId()).intValue();
		StringBuffer buff = new StringBuffer();
		buff.append("<dataSet ");
		// Anchor styling is copied from the chart attributes onto the dataSet element.
		buff.append("anchorRadius='").append(chart.getAttributes().get("anchorRadius")).append("' ");
		buff.append("anchorBgColor='").append(chart.getAttributes().get("anchorBgColor")).append("' ");
		buff.append("anchorBorderColor='").append(chart.getAttributes().get("anchorBorderColor")).append("' >");
		CellData cell;
		int rowNum = -1;
		for (List<CellData> row : data.getData()) {
			rowNum++;
			buff.append("<set y='");
			cell = row.get(yindex);
			buff.append(getCellDataValue(cell));
			buff.append("' x='");
			cell = row.get(xindex);
			buff.append(getCellDataValue(cell));
			//toolText :(name1_name2_...name n)\n(x轴列显示值)\n(y轴列显示值)
			buff.append("'  toolText='");
			for (int j = 0; j < nameindex.length; j++) {
				CellData acell = row.get(nameindex[j]);
				buff.append(replaceSpecialChar(acell.getDisplayValue()));
				buff.append("_");
			}
			if (nameindex.length > 0) {
				buff.deleteCharAt(buff.length() - 1);
				buff.append("\n");
			}
			cell = row.get(xindex);
			buff.append(replaceSpecialChar(cell.getDisplayValue()));
			buff.append("\n");
			cell = row.get(yindex);
			buff.append(replaceSpecialChar(cell.getDisplayValue()));
			buff.append("'");
			//散点图支持点击事件
			if (chart.isClickEvent()) {
				ClickEventDTO dto = new ClickEventDTO();
				dto.setTriggerCol(xAxis.getAlias());
				ArrayList<String> alist = new ArrayList<String>();
				for (int n = 0; n < nameList.size(); n++) {
					alist.add(nameList.get(n).getAlias());
				}
				dto.setXaxisCols(alist);
				dto.setRowNum(rowNum);
				String cs = ClickEventDTO.getOnclickString(chart.getId(), dto);
				buff.append(cs);
			}
			buff.append("/>");
		}
		buff.append("</dataSet>");
		// The categories element, built from the x field's range, is placed in front of the
		// dataSet. Building it also writes the x-axis bound attributes.
		return getScatterCategoriesXML(xindex, xAxis) + buff.toString();
	}

	/**
	 * 生成多泡图的xml dataSet字符串
	 * 
	 * 例子: 
	 * <dataSet>
	 * <set x='15' y='10' z='40' name='ID1' toolText='ID1\n15\n10\n40'/>
	 * </dataSet>
	 * @return
	 * @throws Exception 
	 */
	private String getBubbleChartDataXML() throws Exception {
		// Same as the scatter builder, with an added z value for bubble size.
		ArrayList<ChartField> nameList = new ArrayList<ChartField>();
		ChartField xAxis = null;
		ChartField yAxis = null;
		ChartField zAxis = null;
		for (ChartField fd : chart.getChartFields()) {
			if (fd.getType().equals("name")) {
				nameList.add(fd);
			} else if (fd.getType().equals("x")) {
				xAxis = fd;
			} else if (fd.getType().equals("y")) {
				yAxis = fd;
			} else if (fd.getType().equals("z")) {
				zAxis = fd;
			}
		}
		int[] nameindex = new int[nameList.size()];
		for (int j = 0; j < nameList.size(); j++) {
			nameindex[j] = fieldsPosition.get(nameList.get(j).getId()).intValue();
		}
		int yindex = fieldsPosition.get(yAxis.getId()).intValue();
		int xindex = fieldsPosition.get(xAxis.getId()).intValue();
		int zindex = fieldsPosition.get(zAxis.getId()).intValue();
		StringBuffer buff = new StringBuffer();

		buff.append("<dataSet ");
		buff.append(">");

		CellData cell;
		int rowNum = -1;
		for (List<CellData> row : data.getData()) {
			rowNum++;
			buff.append("<set x='");
			cell = row.get(xindex);
			buff.append(getCellDataValue(cell));
			buff.append("' y='");
			cell = row.get(yindex);
			buff.append(getCellDataValue(cell));
			buff.append("' z='");
			cell = row.get(zindex);
			buff.append(getCellDataValue(cell));
			buff.append("'  name='");

			StringBuffer tbf = new StringBuffer();
			for (int j = 0; j < nameindex.length; j++) {
				CellData acell = row.get(nameindex[j]);
				tbf.append(replaceSpecialChar(acell.getDisplayValue()));
				tbf.append("_");
			}
			if (nameindex.length > 0) {
				tbf.deleteCharAt(tbf.length() - 1);
			}
			String name = tbf.toString();
			// An empty name is written as a single space, and the tooltip then starts at the x
			// line.
			if (name.equals("")) {
				buff.append(" ");
			} else {
				buff.append(name);
			}

			buff.append("' ");
			buff.append("toolText='");
			if (!name.equals("")) {
				buff.append(name);
				buff.append("\n");
			}
			cell = row.get(xindex);
			buff.append(replaceSpecialChar(cell.getDisplayValue()));
			buff.append("\n");
			cell = row.get(yindex);
			buff.append(replaceSpecialChar(cell.getDisplayValue()));
			buff.append("\n");
			cell = row.get(zindex);
			buff.append(replaceSpecialChar(cell.getDisplayValue()));
			buff.append("'");
			//多泡图支持点击事件
			if (chart.isClickEvent()) {
				ClickEventDTO dto = new ClickEventDTO();
				dto.setTriggerCol(xAxis.getAlias());
				ArrayList<String> alist = new ArrayList<String>();
				for (int n = 0; n < nameList.size(); n++) {
					alist.add(nameList.get(n).getAlias());
				}
				dto.setXaxisCols(alist);
				dto.setRowNum(rowNum);
				String cs = ClickEventDTO.getOnclickString(chart.getId(), dto);
				buff.append(cs);
			}
			buff.append("/>");
		}
		buff.append("</dataSet>");
		return getScatterCategoriesXML(xindex, xAxis) + buff.toString();
	}

	private String getScatterCategoriesXML(int xIndex, ChartField chartField) throws Exception {
		// Draws evenly spaced vertical category lines across the x-axis range, then writes that
		// range back as xAxisMinValue and xAxisMaxValue.
		ReportField field = getReportField(chartField);

		String showVerticalLine = chart != null && chart.getAttributes() != null && chart.getAttributes().get("showVerticalLine") != null ? chart
				.getAttributes().get("showVerticalLine") : "1";

		// Both bounds here start at 0, so the range always includes 0.
		double minAndMaxDataValue[] = getMinAndMaxFromCellData(chartField);
		//计算图形总体X的最小，最大值(图形总体X比实际数据区域大一点)
		double axisLimits[] = getAxisLimits(minAndMaxDataValue[0], minAndMaxDataValue[1]);
		double lowerBound = axisLimits[0];
		double topBound = axisLimits[1];

		double minDefineValue = 0;
		double maxDefineValue = 0;
		//最大，最小值是否被人为定义,xadjustDiv非空时判断有效
		String xAdjustDiv = chart.getAttributes().get("xadjustDiv");
		// Defined bounds are read only when xadjustDiv is non-empty; otherwise both stay 0.
		if (xAdjustDiv != null && !xAdjustDiv.equals("")) {
			try {
				minDefineValue = chart.getAttributes().get("xAxisMinValue") != null ? Double.parseDouble(chart.getAttributes().get("xAxisMinValue")) : 0;
				maxDefineValue = chart.getAttributes().get("xAxisMaxValue") != null ? Double.parseDouble(chart.getAttributes().get("xAxisMaxValue")) : 0;
			} catch (NumberFormatException nfe) {
			}
		}

		// A data bound is widened through getAxisLimits unless the defined bound already covers
		// it. Example: x data 12..87 with nothing defined gives a data range of [0, 87] and limits
		// of [0, 90], so minValue is the defined 0 and maxValue is 90.
		double minValue = minAndMaxDataValue[0] < minDefineValue ? lowerBound : minDefineValue;
		double maxValue = minAndMaxDataValue[1] > maxDefineValue ? topBound : maxDefineValue;

		//按 dividingNum 等分散点图的X域
		final int DEFAULT_DIVIDING_NUM = 5;
		int dividingNum = DEFAULT_DIVIDING_NUM;
		try {
			// A missing xAxisUnit makes parseInt throw NumberFormatException and keeps 5. Values
			// outside 1..50 also fall back to 5.
			dividingNum = Integer.parseInt(chart.getAttributes().get("xAxisUnit"));
		} catch (NumberFormatException nfe) {
		}
		dividingNum = dividingNum > 0 && dividingNum <= 50 ? dividingNum : DEFAULT_DIVIDING_NUM;

		double step = (Math.abs(maxValue - minValue) / dividingNum);

		StringBuffer cateSb = new StringBuffer();
		cateSb.append("<categories>");

		DataFormatBO format = new DataFormatBO();
		double tick;
		String label = "";
		String xValue = "";
		// Ticks exclude both ends. Example: for 0..90 in 5 parts the step is 18, and lines are
		// drawn at 18, 36, 54 and 72.
		for (tick = minValue + step; tick < maxValue; tick += step) {
			label = "";
			xValue = "";
			if (field.getDataType() == ValueType.DOUBLE) {
				// Double ticks are rounded to whole numbers when the step is at least 1, and a
				// trailing ".00" in the formatted label is cut.
				double tickValue = step >= 1 ? Math.round(tick) : tick;
				label = format.formatDouble(tickValue, field.getDataFormat());
				label = label.endsWith(".00") ? label.substring(0, label.length() - 3) : label;
				xValue = String.valueOf(tickValue);
			} else if (field.getDataType() == ValueType.INTEGER) {
				// Integer ticks are truncated toward zero; fields of other types get an empty
				// label and x.
				label = format.formatInteger((int) tick, field.getDataFormat());
				xValue = String.valueOf((int) tick);
			}

			cateSb.append("<category label='").append(label).append("' x='").append(xValue).append("' showVerticalLine='"
					+ showVerticalLine + "'/>");
		}

		cateSb.append("</categories>");

		// adjustDiv is set to "0" here. In getDataXML the y-axis bound step runs after this and
		// may set it back to "1".
		chart.addAttribute("adjustDiv", "0");
		chart.addAttribute("xAxisMinValue", "" + minValue);
		chart.addAttribute("xAxisMaxValue", "" + maxValue);

		return cateSb.toString();
	}

	/**
	 * 根据图表中的字段获取对应的报表字段
	 * 
	 * @param chartField
	 * @return
	 */
	public ReportField getReportField(ChartField chartField) {
		// Searches the report fields in order by id and returns null when the chart field is not
		// among them.
		String id = chartField.getId();
		ReportField field = null;
		List<ReportField> fields = reportFields.toList();
		for (ReportField rd : fields) {
			if (rd.getId().equals(id)) {
				field = rd;
				break;
			}
		}
		return field;
	}

	/**
	 * 获取数据集属性字符串，包括：图形填充颜色，图形填充透明度
	 * @param index
	 * @return
	 */
	public String getDataSeriesAttributesStr(int index) {
		// Returns the colour and alpha of the configured data series at this index. An index
		// outside the list gives an empty string, so extra series get no colour attributes.
		StringBuffer sb = new StringBuffer();
		if (null != chart.getDataSeries() && chart.getDataSeries().size() > 0 && index >= 0 && index < chart.getDataSeries().size()) {
			ChartDataSeries tds = chart.getDataSeries().get(index);
			sb.append(" color='" + tds.getColor() + "'");
			sb.append(" alpha='" + tds.getAlpha() + "'");
			sb.append(" ");
		}
		return sb.toString();
	}

	//在tlines中的所有MAX 和MIN值
	public double[] getMinAndMaxFromTrendLine(List<ChartTrendLine> tlines) {
		// Both the start value and the end value of each trend line count, and blank values are
		// skipped. Any unparsable value makes the whole result null, and no values at all gives
		// [0, 0]. Example: a line from 40 to 60 plus a line at 90 gives [40, 90].
		double tminvalue = 0.0;
		double tmaxvalue = 0.0;
		boolean valueInited = false;
		try {
			for (ChartTrendLine tline : tlines) {
				String startValue = tline.getValue();
				if (startValue != null && !startValue.trim().equals("")) {
					double v = Double.parseDouble(startValue);
					if (!valueInited) {
						tminvalue = v;
						tmaxvalue = v;
						valueInited = true;
					}
					if (v > tmaxvalue) {
						tmaxvalue = v;
					}
					if (v < tminvalue) {
						tminvalue = v;
					}
				}
				String endValue = tline.getEndvalue();
				if (endValue != null && !endValue.trim().equals("")) {
					double v = Double.parseDouble(endValue);
					if (!valueInited) {
						tminvalue = v;
						tmaxvalue = v;
						valueInited = true;
					}
					if (v > tmaxvalue) {
						tmaxvalue = v;
					}
					if (v < tminvalue) {
						tminvalue = v;
					}
				}
			}
		} catch (Exception e) {
			return null;
		}
		return new double[] { tminvalue, tmaxvalue };
	}

	public double[] getMinAndMaxFromCellData(List<ChartField> fieldlist) {
		// Scans the column of every listed field. When the chart is sortable and a top-N is
		// active, only the first N sorted rows count, matching what the builder wrote. Non-numeric
		// cells are skipped, the first numeric value seeds both bounds, and no numeric value gives
		// [0, 0].
		double maxValue = 0.0D;
		double minValue = 0.0D;
		boolean valueInited = false;

		TopNChecker topNChecker = null;
		if (isSortableChart(chart.getChartType())) {
			topNChecker = getTopNChecker(rowComparator);
		}
		for (ChartField fd : fieldlist) {
			int index = fieldsPosition.get(fd.getId()).intValue();

			if (topNChecker != null) {
				topNChecker.reset();
			}
			for (List<CellData> row : data.getData()) {
				//排序后只保留前N个记录
				if (topNChecker != null && topNChecker.exceedN(row)) {
					break;
				}
				CellData cell = row.get(index);

				String dataValue = getCellDataValue(cell);
				double value = 0.0;
				try {
					value = Double.parseDouble(dataValue);
				} catch (Exception e) {
					continue;
				}
				if (!valueInited) {
					minValue = value;
					maxValue = value;
					valueInited = true;
				}
				if (value > maxValue) {
					maxValue = value;
				}
				if (value < minValue) {
					minValue = value;
				}
			}

		}
		return new double[] { minValue, maxValue };
	}

	public double[] getMinAndMaxFromCellData(ChartField chartField) {
		// Unlike the list version, both bounds start at 0 and are not seeded from the data. So
		// values 12..87 give [0, 87], and values -5..-1 give [-5, 0]. Top-N is not applied.
		double maxValue = 0.0D;
		double minValue = 0.0D;

		int index = fieldsPosition.get(chartField.getId()).intValue();
		for (List<CellData> row : data.getData()) {
			CellData cell = row.get(index);

			String dataValue = getCellDataValue(cell);
			double value = 0.0D;
			try {
				value = Double.parseDouble(dataValue);
			} catch (Exception e) {
				continue;
			}
			if (value > maxValue) {
				maxValue = value;
			}
			if (value < minValue) {
				minValue = value;
			}
		}
		return new double[] { minValue, maxValue };
	}

	public int findMaxFromCellData(ChartField chartField) {
		// Returns the row index of the largest numeric value. Ties keep the earliest row, and no
		// numeric value (or no rows) gives 0.
		double maxValue = 0.0D;
		boolean hasInit = false;
		int retIdx = 0;

		int index = fieldsPosition.get(chartField.getId()).intValue();
		for (int i = 0; i < data.getData().size(); i++) {
			List<CellData> row = data.getData().get(i);
			CellData cell = row.get(index);

			String dataValue = getCellDataValue(cell);
			double value = 0.0D;
			try {
				value = Double.parseDouble(dataValue);
			} catch (Exception e) {
				continue;
			}
			if (!hasInit) {
				maxValue = value;
				hasInit = true;
				retIdx = i;
			}
			if (value > maxValue) {
				maxValue = value;
				retIdx = i;
			}
		}
		return retIdx;
	}

	/**
	 * @param maxValue 指定的最大值
	 * @return 手动调整坐标轴的最大值, 返回大于指定最大值的值
	 * 例如设置指定最大值为1 ,那么返回 2; 设置指定最大值为1230.0 ,那么返回 1240.0; 
	 * 设置指定最大值为1239.55, 那么返回1240.0
	 */
	public double processYAxisMaxValue(double maxValue) {

		// The step is the value's power of ten, capped at 10, and the result is the next multiple
		// of the step above the value. Examples: 0.35 gives step 0.1 and returns 0.4; 96 gives
		// step 10 and returns 100.0; -37 returns -30.0. For 0 the step is 0, the division gives
		// NaN, and 0 is returned unchanged.
		double powerOfTen = Math.floor(Math.log(Math.abs(maxValue)) / Math.log(10));
		double interval = Math.pow(10, powerOfTen);
		interval = interval > 10 ? 10 : interval;
		double topBound = (Math.floor(maxValue / interval) + 1) * interval;
		return topBound > maxValue ? topBound : maxValue;
	}

	/**
	* @param minValue 指定的最小值
	* @return 手动调整坐标轴的最小值, 返回不大于指定最小值的值
	* 例如设置指定最小值为2.0 ,那么返回 1.0; 设置指定最小值为0.0 ,那么返回 0.0; 设置指定最小值为0.5 ,那么返回 0.4
	*/
	public double processYAxisMinValue(double minValue) {

		// Uses the same capped step. Negative values move away from zero to the next step
		// multiple, so -37 gives -40.0. Positive values drop one step below their floor multiple,
		// clamped at 0, so 15 gives 0.0 and 250 gives 240.0.
		double powerOfTen = Math.floor(Math.log(Math.abs(minValue)) / Math.log(10));
		double interval = Math.pow(10, powerOfTen);
		interval = interval > 10 ? 10 : interval;

		double lowerBound = minValue;
		if (minValue < 0) {
			lowerBound = -1 * ((Math.floor(Math.abs(minValue / interval)) + 1) * interval);
		} else {
			lowerBound = (Math.floor(Math.abs(minValue / interval)) - 1) * interval;
			lowerBound = lowerBound < 0 ? 0 : lowerBound;
		}
		return lowerBound < minValue ? lowerBound : minValue;
	}

	/**
	 * 根据最大最小值获取坐标轴显示上下界
	 * @param minValue
	 * @param maxValue
	 * @return double[2], double[0]<=minValue, double[1]>=maxValue
	 */
	public double[] getAxisLimits(double minValue, double maxValue) {
		// The step starts at the larger power of ten of the two ends. It drops one power when both
		// ends are under twice that step, and shrinks to the range's power of ten when the range
		// is at least ten times smaller. Example: 1000..1005 starts at step 1000, drops to 100,
		// then to 1 for a range of 5, giving [999, 1006]. For 12..87 the step stays 10 and the
		// result is [0, 90].
		double maxPowerOfTen = Math.floor(Math.log(Math.abs(maxValue)) / Math.log(10));
		double minPowerOfTen = Math.floor(Math.log(Math.abs(minValue)) / Math.log(10));

		double powerOfTen = Math.max(minPowerOfTen, maxPowerOfTen);
		double interval = Math.pow(10, powerOfTen);

		//如果 minValue 和 maxValue 都小于 (interval * 2)，那么缩小 interval
		if (Math.abs(maxValue) / interval < 2 && Math.abs(minValue) / interval < 2) {
			powerOfTen = powerOfTen - 1;
			interval = Math.pow(10, powerOfTen);
		}

		//适应区域的显示，interval 比数据范围大得多时按数据范围取 interval
		double rangePowerOfTen = Math.floor(Math.log(maxValue - minValue) / Math.log(10));
		double rangeInterval = Math.pow(10, rangePowerOfTen);
		if (maxValue - minValue > 0 && interval / rangeInterval >= 10) {
			powerOfTen = rangePowerOfTen;
			interval = rangeInterval;
		}

		double topBound = (Math.floor(maxValue / interval) + 1) * interval;

		double lowerBound = minValue;
		if (minValue < 0) {
			lowerBound = -1 * ((Math.floor(Math.abs(minValue / interval)) + 1) * interval);
		} else {
			lowerBound = (Math.floor(Math.abs(minValue / interval)) - 1) * interval;
			lowerBound = lowerBound < 0 ? 0 : lowerBound;
		}

		double result[] = new double[2];
		result[0] = lowerBound < minValue ? lowerBound : minValue;
		result[1] = topBound > maxValue ? topBound : maxValue;

		return result;
	}

	/**
	 * 根据图表属性定义小数位数
	 * @param isDualYAxis true:双Y轴，false:单Y轴
	 */
	public void defineDecimals(boolean isDualYAxis) {
		// Applies the chart's own decimals attribute to both decimals and yAxisValueDecimals. An
		// absent, empty or non-numeric value changes nothing. forceDecimals becomes "1" only when
		// the chart attribute is "1".
		String decimalsStr = chart.getAttributes() != null && chart.getAttributes().get("decimals") != null ? chart.getAttributes().get(
				"decimals") : "";
		if (decimalsStr.equals("")) {
			return;
		}

		int decimals = 2;
		try {
			decimals = Integer.parseInt(decimalsStr);
		} catch (NumberFormatException e) {
			return;
		}

		boolean forceDecimals = chart.getAttributes() != null && chart.getAttributes().get("forceDecimals") != null
				&& chart.getAttributes().get("forceDecimals").equals("1");

		chart.addAttribute("decimals", String.valueOf(decimals));
		chart.addAttribute("yAxisValueDecimals", String.valueOf(decimals));
		chart.addAttribute("forceDecimals", forceDecimals ? "1" : "0");

		if (isDualYAxis) {
			chart.addAttribute("sDecimals", String.valueOf(decimals));
			chart.addAttribute("sYAxisValueDecimals", String.valueOf(decimals));
			chart.addAttribute("sForceDecimals", forceDecimals ? "1" : "0");
		}
	}

	/**
	 * 根据图表属性定义的排序对象，对数据进行排序
	 * 
	 * @return 排序比较器，未排序时返回 null
	 */
	private Comparator sortValue() {
		// Sorting needs sortValue "1". sortingType "DESC" sorts descending, anything else
		// ascending. With sortingAxis "Y", rows are ordered by the sortingField column; otherwise,
		// including the default "X", they are ordered by the category columns in category order
		// through a comparator chain. If the sort column is missing or there are no categories,
		// the sortValue field is cleared, null is returned and rows keep query order.
		sortValue = chart.getAttributes() != null && chart.getAttributes().get("sortValue") != null
				&& chart.getAttributes().get("sortValue").equals("1");
		if (!sortValue) {
			return null;
		}
		OrderType orderType = (chart.getAttributes() != null && chart.getAttributes().get("sortingType") != null && chart
				.getAttributes().get("sortingType").equals("DESC")) ? OrderType.DESC : OrderType.ASC;
		String sortingFieldId = chart.getAttributes() != null && chart.getAttributes().get("sortingField") != null ? chart.getAttributes()
				.get("sortingField") : "";
		String sortingAxis = chart.getAttributes() != null && chart.getAttributes().get("sortingAxis") != null ? chart.getAttributes().get(
				"sortingAxis") : "X";

		Comparator comparator = null;
		int sortingFieldIndex = 0;
		if (sortingAxis.equals("Y")) {
			sortingFieldIndex = fieldsPosition.get(sortingFieldId) != null ? fieldsPosition.get(sortingFieldId).intValue() : -1;
			if (sortingFieldIndex < 0) {
				sortValue = false;
			}
			if (sortValue) {
				comparator = new GridDataRowComparator(sortingFieldIndex, orderType);

				//执行排序前为数据列添加“原始行号”
				addRowNum2Data();
				// Collections.sort is stable, so rows that compare equal keep their query order.
				Collections.sort(data.getData(), comparator);
			}
		} else {
			//对分类进行排序时，加入排序比较器链
			ComparatorChain chain = new ComparatorChain();
			for (int i = 0; i < categoriesList.size(); i++) {
				int fieldIndex = fieldsPosition.get(categoriesList.get(i).getId()).intValue();
				if (fieldIndex >= 0) {
					chain.add(new GridDataRowComparator(fieldIndex, orderType));
				}
			}
			if (chain.size() < 1) {
				sortValue = false;
			}

			if (sortValue) {
				comparator = chain;

				//执行排序前为数据列添加“原始行号”
				addRowNum2Data();
				Collections.sort(data.getData(), comparator);
			}
		}
		return comparator;
	}

	/**
	 * 为数据列（data）插入原始行号用于排序后的点击事件
	 */
	private void addRowNum2Data() {
		// Appends an INTEGER cell holding each row's current position to the end of every row. It
		// must run before sorting, so that the number is the pre-sort position. Appending at the
		// end keeps the column indexes in fieldsPosition valid.
		if (data.getData() == null) {
			return;
		}
		int rowNum = -1;
		for (List<CellData> row : data.getData()) {
			rowNum++;
			CellData rnCell = new CellData();
			rnCell.setType(ValueType.INTEGER);
			rnCell.setIntValue(rowNum);
			row.add(rnCell);
		}
	}

	/**
	 * 从排序后的数据行中，获取原始行号用于点击事件
	 * 
	 * @param row
	 * @return
	 */
	private int getOriginalRowNum(List<CellData> row) {
		// Reads the cell that addRowNum2Data appended as the last cell of the row; a null or empty
		// row gives 0.
		if (row == null) {
			return 0;
		}
		int index = row.size() - 1;
		if (index <= -1) {
			return 0;
		} else {
			return row.get(index).getIntValue();
		}
	}

	/**
	 * 获取排序后只保留前N个记录的检查器
	 * 
	 * @param comparator 排序比较器
	 * @return 如果需要只保留前N个记录，那么返回检查器，否则返回 null
	 */
	private TopNChecker getTopNChecker(Comparator comparator) {

		// A topN attribute above 0 turns givenTopN on, and an absent, empty or non-numeric value
		// turns it off. Because givenTopN is a field, a topN of 0 or below keeps the value left by
		// the previous call.
		if (!sortValue || comparator == null) {
			return null;
		}
		String topNStr = chart.getAttributes() != null && chart.getAttributes().get("topN") != null ? chart.getAttributes().get("topN")
				: "";
		if (topNStr.equals("")) {
			givenTopN = false;
		}
		int topN = 0;
		try {
			topN = Integer.parseInt(topNStr);
			if (topN > 0) {
				givenTopN = true;
			}
		} catch (NumberFormatException e) {
			givenTopN = false;
		}
		return givenTopN ? new TopNChecker(topN, comparator) : null;
	}

	/**
	 * 判断图表是否支持排序
	 * 
	 * @param type
	 * @return
	 */
	private boolean isSortableChart(ChartType type) {
		// Covers the column, line, area, bar, combination and dual-Y combination types, which are
		// also the types that receive the label step attribute in queryData.
		Set<ChartType> set = new HashSet<ChartType>();
		set.add(ChartType.Column_Chart);
		set.add(ChartType.Line_Chart);
		set.add(ChartType.Area_Chart);
		set.add(ChartType.Bar_Chart);
		set.add(ChartType.Combination_Chart);
		set.add(ChartType.DualYCombination_Chart);
		return set.contains(type);
	}

	/**
	 * 判断是否是双轴二维堆积图，用于处理折线、面积的特殊情况
	 * 
	 * @return 
	 */
	private boolean isStacked2DDualY() {
		// True only for a dual-Y combination chart whose isStacked is "1" and whose is3D is not
		// "1".
		if (chart.getChartType() == ChartType.DualYCombination_Chart) {
			boolean is3D = chart.getAttributes() != null && chart.getAttributes().get("is3D") != null
					&& chart.getAttributes().get("is3D").equals("1");
			boolean isStacked = chart.getAttributes() != null && chart.getAttributes().get("isStacked") != null
					&& chart.getAttributes().get("isStacked").equals("1");
			return !is3D && isStacked;
		}
		return false;
	}
}
