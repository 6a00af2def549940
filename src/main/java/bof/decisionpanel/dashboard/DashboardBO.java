/*
 * Holds one decision-panel chart as a DOM document that is paired with a typed ChartDefine, a
 * parameter list and a list of report fields. The parameter list and report fields are resolved
 * against a business view from the metadata runtime context. getChartDefineFromXML parses saved
 * XML into a ChartDefine, builds the instance on that same Document, and then attaches the
 * definition. toXML later writes the definition back into that shared Document and serializes it,
 * so chartDefine must be set before toXML is called. getParamValues turns the stored parameter
 * strings into typed expression values keyed by parameter id.
 */
package bof.decisionpanel.dashboard;

import bof.BOFException;
import bof.catalogtree.PurviewType;
import bof.decisionpanel.chart.ChartDataSeries;
import bof.decisionpanel.chart.ChartDefine;
import bof.decisionpanel.chart.ChartField;
import bof.decisionpanel.chart.ChartObject;
import bof.decisionpanel.chart.ChartTrendLine;
import bof.decisionpanel.chart.ChartType;
import bof.decisionpanel.chart.ColorRange;
import bof.decisionpanel.chart.GetTpDataXML;
import bof.decisionpanel.export.ExportBO;
import bof.decisionpanel.parameter.DPParamList;
import bof.decisionpanel.parameter.DPParameterBO;
import bof.net.sf.json.JSONObject;
import bof.oltp.FreeQueryModule;
import bof.param.IParameterPanel;
import bof.util.DBType;
import bof.util.StringUtil;
import bof.util.ValueType;
import bof.util.XmlUtility;

import com.freequery.FreeQueryErrorCode;
import com.freequery.expression.DateValue;
import com.freequery.expression.MultiValue;
import com.freequery.expression.NumValue;
import com.freequery.expression.ParamValue;
import com.freequery.expression.StrValue;
import com.freequery.metadata.AbstractFieldBO;
import com.freequery.metadata.BusinessViewBO;
import com.freequery.metadata.BusinessViewOutputFieldBO;
import com.freequery.metadata.OutputParameter;
import com.freequery.report.ReportField;
import com.freequery.report.ReportFieldList;
import com.freequery.statemanager.MetaDataRuntimeContext;

import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Most state lives in the shared doc field: the parameter list wraps its params element, and toXML
 * rewrites its children in place. Getters and setters only store references; none of them copies
 * anything.
 */
public class DashboardBO implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(DashboardBO.class);
	/**
	 * Wraps the params element of doc and keeps a reference back to this instance, so parameter
	 * edits made through it show up when toXML appends params.toElement().
	 */
	private DPParamList params;
	/**
	 * Set only by the Document constructor or by setBusinessView. The no-argument constructor
	 * leaves it null, so getParamById, firstGetAllParams, getParamValues and
	 * createReportFieldByBizView need it assigned first.
	 */
	private BusinessViewBO businessView;
	private String businessViewId;
	private ChartDefine chartDefine;
	private ReportFieldList outputFields;
	private String id;
	private Document doc;
	private String configInfo;
	/**
	 * The target that setAlias and getAlias delegate to. It stays null until setDashboard is
	 * called, and the alias accessors fail while it is null.
	 */
	private ChartObject dashboard;
	private String exportType;
	private ExportBO exportBo;
	private ArrayList<GetTpDataXML.AngularCacheDto> angularDataList;
	
	public ArrayList<GetTpDataXML.AngularCacheDto> getAngularDataList() {
		return angularDataList;
	}

	public void setAngularDataList(ArrayList<GetTpDataXML.AngularCacheDto> angularDataList) {
		this.angularDataList = angularDataList;
	}

	/**
	 * Builds an empty chart shell whose child elements are those that toXML later finds by tag
	 * name. Any exception is logged and swallowed, so a failed parse leaves doc, params and
	 * outputFields null. chartDefine is never set here.
	 */
	public DashboardBO() {
		try {
			String emptyShellXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<chart> "
					+ "<dataSource> </dataSource>"
					+ "<width></width> "
					+ "<height></height> "
					+ "<chartType></chartType>"
					+ "<fields/>"
					+ "<params/> "
					+ "<attributes/> "
					+ "<trendLines/>  "
					+ "<vTrendlines/> "
					+ "<colorRanges/> "
					+ "</chart>";
			doc = XmlUtility.parse(emptyShellXml);
			// The params element is the one inside the shell, so the parameter list and the
			// document share the same node.
			Element paramsElem = (Element) doc.getElementsByTagName("params").item(0);
			params = new DPParamList(paramsElem, this);
			// The output-fields element is created by doc but never attached to it, so report
			// fields created through outputFields are not part of the XML written by toXML.
			Element outputFieldsElem = doc.createElement("output-fields");
			outputFields = new ReportFieldList(outputFieldsElem);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	
	public ChartObject getDashboard() {
		return dashboard;
	}

	public void setDashboard(ChartObject dashboard) {
		this.dashboard = dashboard;
	}

	/**
	 * Uses the text of the first dataSource element as the business view id, looks the view up,
	 * and calls assertAudit on it before storing it. It then wraps the document's params element
	 * and creates one report field per business view output field. businessView must be assigned
	 * before createReportFieldByBizView runs, because that method reads it.
	 */
	public DashboardBO(Document doc) {
		this.doc = doc;
		String bizViewId = XmlUtility.getTextContent(doc.getElementsByTagName("dataSource").item(0));
		this.setBusinessViewId(bizViewId);

		BusinessViewBO bizViewBO =

		MetaDataRuntimeContext.getMetaDataRuntimeContext().searchBusinessView(bizViewId);

		bizViewBO.assertAudit();

		this.businessView = bizViewBO;
		Element paramsElem = (Element) doc.getElementsByTagName("params").item(0);

		this.params = new DPParamList(paramsElem, this);

		Element outputFieldsElem = doc.createElement("output-fields");

		outputFields = new ReportFieldList(outputFieldsElem);

		createReportFieldByBizView();

	}

	/**
	 * Copies scalar settings into the existing dataSource, width, height and chartType elements.
	 * It then removes the fields, trendLines, vTrendlines, dataSeries and colorRanges elements and
	 * appends freshly built replacements to the end of chart. Because doc is edited in place, a
	 * second call finds the elements added by the first call. The old elements must be direct
	 * children of chart, otherwise removeChild fails.
	 */
	public String toXML() throws Exception{

		try {
			Element chart = (Element) doc.getElementsByTagName("chart").item(0);

			Element dataSource = (Element) doc.getElementsByTagName("dataSource").item(0);// 获取chart节点下的dataSource节点
			XmlUtility.setTextContent(dataSource, chartDefine.getDataSourceId());

			Element width = (Element) doc.getElementsByTagName("width").item(0);
			XmlUtility.setTextContent(width, chartDefine.getWidth());

			Element height = (Element) doc.getElementsByTagName("height").item(0);
			XmlUtility.setTextContent(height, chartDefine.getHeight());

			Element chartType = (Element) doc.getElementsByTagName("chartType").item(0);
			XmlUtility.setTextContent(chartType, chartDefine.getChartType().name());
			
			// Map-only elements are created and appended on first use, so a document parsed from a
			// non-map chart gains them when its type is switched to Map_Chart.
			if(chartDefine.getChartType()==ChartType.Map_Chart){
				Element mapId = (Element) doc.getElementsByTagName("mapId").item(0);
				if(mapId==null){
					mapId = doc.createElement("mapId");
					chart.appendChild(mapId);
				}
				XmlUtility.setTextContent(mapId, chartDefine.getMapId());
				
				Element mapParentId = (Element) doc.getElementsByTagName("mapParentId").item(0);
				if(mapParentId==null){
					mapParentId = doc.createElement("mapParentId");
					chart.appendChild(mapParentId);
				}
				XmlUtility.setTextContent(mapParentId, chartDefine.getMapParentId());
				
				Element mapSwf = (Element) doc.getElementsByTagName("mapSwf").item(0);
				if(mapSwf==null){
					mapSwf = doc.createElement("mapSwf");
					chart.appendChild(mapSwf);
				}
				XmlUtility.setTextContent(mapSwf, chartDefine.getMapSwf());
				
				Element mapDrilldown = (Element) doc.getElementsByTagName("mapDrillDown").item(0);
				if(mapDrilldown==null){
					mapDrilldown = doc.createElement("mapDrillDown");
					chart.appendChild(mapDrilldown);
				}
				XmlUtility.setTextContent(mapDrilldown, chartDefine.getMapDrillDown());
				
				Element mapTitle = (Element) doc.getElementsByTagName("mapTitle").item(0);
				if(mapTitle==null){
					mapTitle = doc.createElement("mapTitle");
					chart.appendChild(mapTitle);
				}
				XmlUtility.setTextContent(mapTitle, chartDefine.getMapTitle());
				
				Element mapSelectType = (Element) doc.getElementsByTagName("mapSelectType").item(0);
				if(mapSelectType==null){
					mapSelectType = doc.createElement("mapSelectType");
					chart.appendChild(mapSelectType);
				}
				XmlUtility.setTextContent(mapSelectType, chartDefine.getMapSelectType());
				
				Element mapParams = (Element) doc.getElementsByTagName("mapParams").item(0);
				if(mapParams==null){
					mapParams = doc.createElement("mapParams");
					chart.appendChild(mapParams);
				}
				XmlUtility.setTextContent(mapParams, chartDefine.getMapParams());
			}

			// *************params*********//
			chart.appendChild(params.toElement());

			// *************fields*********//
			Element oldFields = (Element) doc.getElementsByTagName("fields").item(0);
			chart.removeChild(oldFields);

			Element fields = doc.createElement("fields");

			for (ChartField chartField : chartDefine.getChartFields()) {
				Element field = doc.createElement("field");
				field.setAttribute("id", chartField.getId());
				field.setAttribute("alias", chartField.getAlias());
				field.setAttribute("type", chartField.getType());
				field.setAttribute("subChartType", chartField.getSubChartType());
				field.setAttribute("parentYAxis", chartField.getParentYAxis());
				if (chartField.isChecked()) {
					field.setAttribute("checked", "1");
				} else {
					field.setAttribute("checked", "0");
				}
				// For map charts every field gets a flagId attribute and a mapColorRanges child,
				// which is left empty when the field's range list is null.
				if(chartDefine.getChartType()==ChartType.Map_Chart){
					field.setAttribute("flagId", chartField.getFlagId());
					Element colorRanges = doc.createElement("mapColorRanges");
					if(chartField.getMapColorRanges()!=null){
						for(ColorRange cl:chartField.getMapColorRanges()){
							Element range = doc.createElement("mapColorRange");
							range.setAttribute("minValue", cl.getMinValue());
							range.setAttribute("maxValue", cl.getMaxValue());
							range.setAttribute("displayValue", cl.getDisplayValue());
							range.setAttribute("color", cl.getColor());
							
							colorRanges.appendChild(range);
						}
					}
					field.appendChild(colorRanges);
				}
				fields.appendChild(field);
			}
			chart.appendChild(fields);

			// *************trendlines***************//
			Element oldTrendLines = (Element) doc.getElementsByTagName("trendLines").item(0);
			chart.removeChild(oldTrendLines);

			Element trendLines = doc.createElement("trendLines");
			// On horizontal trend lines, displayValue, endValue and parentYAxis are written only
			// when they are non-null, while value and color are always set. A line parsed from XML
			// carries "" rather than null for a missing attribute, so after a parse and save it
			// gains displayValue="".
			if (chartDefine.getTrendLines() != null) {
				for (ChartTrendLine tl : chartDefine.getTrendLines()) {
					Element trendLine = doc.createElement("trendLine");
					if (tl.getDisplayValue() != null) {
						trendLine.setAttribute("displayValue", tl.getDisplayValue());
					}
					trendLine.setAttribute("value", tl.getValue());
					if (tl.getEndvalue() != null) {
						trendLine.setAttribute("endValue", tl.getEndvalue());
					}
					if(tl.getParentYAxis()!=null){
						trendLine.setAttribute("parentYAxis", tl.getParentYAxis());
					}
					trendLine.setAttribute("color", tl.getColor());
					trendLines.appendChild(trendLine);
				}
			}
			chart.appendChild(trendLines);

			// *************vtrendlines***************//
			Element oldVtrendLines = (Element) doc.getElementsByTagName("vTrendlines").item(0);
			chart.removeChild(oldVtrendLines);

			Element vtrendLines = doc.createElement("vTrendlines");
			// Vertical trend lines always write alpha and never write parentYAxis, which mirrors
			// what getChartDefineFromXML reads back for vTrendLine elements.
			if (chartDefine.getVtrendLines() != null) {
				for (ChartTrendLine tl : chartDefine.getVtrendLines()) {
					Element trendLine = doc.createElement("vTrendLine");

					if (tl.getDisplayValue() != null) {
						trendLine.setAttribute("displayValue", tl.getDisplayValue());
					}
					trendLine.setAttribute("value", tl.getValue());
					if (tl.getEndvalue() != null) {
						trendLine.setAttribute("endValue", tl.getEndvalue());
					}
					trendLine.setAttribute("color", tl.getColor());
					trendLine.setAttribute("alpha", tl.getAlpha());
					vtrendLines.appendChild(trendLine);
				}
			}
			chart.appendChild(vtrendLines);
			// *************dataSeries***************//
			this.appendDataSeriesToXMLDoc(chart);
			// *************colorRanges***************//
			Element oldColorRanges = (Element) doc.getElementsByTagName("colorRanges").item(0);
			chart.removeChild(oldColorRanges);

			Element colorRanges = doc.createElement("colorRanges");
			if (chartDefine.getColorRanges() != null) {
				for (ColorRange cl : chartDefine.getColorRanges()) {
					Element range = doc.createElement("colorRange");
					range.setAttribute("minValue", cl.getMinValue());
					range.setAttribute("maxValue", cl.getMaxValue());
					range.setAttribute("displayValue", cl.getDisplayValue());
					range.setAttribute("color", cl.getColor());
					colorRanges.appendChild(range);
				}
			}
			chart.appendChild(colorRanges);
			// *************attributes***************//

			Element attributes = (Element) doc.getElementsByTagName("attributes").item(0);
			if (chartDefine.getAttributes() != null) {
				for (Map.Entry<String, String> e : chartDefine.getAttributes().entrySet()) {
					attributes.setAttribute(e.getKey(), e.getValue());
				}
			}

			StringWriter sw = new StringWriter();
			// A default Transformer is used with no output properties set, so the string uses that
			// transformer's default formatting.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(sw));
			return sw.toString();
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Writes straight into chartDefine, which must already be set.
	 */
	public void setChartHW(String height, String width) {
		chartDefine.setHeight(height);
		chartDefine.setWidth(width);
	}

	/**
	 * Builds a ChartDefine from chart XML, then wraps the same parsed Document in a new
	 * DashboardBO via the Document constructor, which also resolves the business view and its
	 * fields. getAttribute returns "" for an absent attribute, so an unset value comes back as ""
	 * and never as null. A missing checked attribute reads as unchecked.
	 */
	public static DashboardBO getChartDefineFromXML(String xml)throws Exception {

		ChartDefine chart = new ChartDefine();
		Document doc;
		try {
			// external entities are not resolved
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			doc = factory.newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
			
			chart.setDataSourceId(XmlUtility.getTextContent(doc.getElementsByTagName("dataSource").item(0)));
			chart.setWidth(XmlUtility.getTextContent(doc.getElementsByTagName("width").item(0)));
			chart.setHeight(XmlUtility.getTextContent(doc.getElementsByTagName("height").item(0)));
			String charttype = XmlUtility.getTextContent(doc.getElementsByTagName("chartType").item(0));
			// valueOf needs the exact enum constant name. Any other text, including an empty
			// chartType element, throws and ends the parse.
			ChartType chartType = ChartType.valueOf(charttype);
			chart.setChartType(chartType);
			if(chartType==ChartType.Map_Chart){
				chart.setMapId(XmlUtility.getTextContent(doc.getElementsByTagName("mapId").item(0)));
				chart.setMapParentId(XmlUtility.getTextContent(doc.getElementsByTagName("mapParentId").item(0)));
				chart.setMapSwf(XmlUtility.getTextContent(doc.getElementsByTagName("mapSwf").item(0)));
				chart.setMapDrillDown(XmlUtility.getTextContent(doc.getElementsByTagName("mapDrillDown").item(0)));
				chart.setMapTitle(XmlUtility.getTextContent(doc.getElementsByTagName("mapTitle").item(0)));
				chart.setMapSelectType(XmlUtility.getTextContent(doc.getElementsByTagName("mapSelectType").item(0)));
				chart.setMapParams(XmlUtility.getTextContent(doc.getElementsByTagName("mapParams").item(0)));
			}
			// getElementsByTagName searches the whole document, so every field element is
			// collected wherever it sits. Tag names are case-sensitive, which keeps trendLine
			// separate from vTrendLine and colorRange separate from mapColorRange.
			NodeList fds = doc.getElementsByTagName("field");
			ArrayList<ChartField> fieldlist = new ArrayList<ChartField>();
			for (int i = 0; i < fds.getLength(); i++) {
				ChartField fd = new ChartField();
				Element fieldElem = (Element) fds.item(i);
				fd.setId(fieldElem.getAttribute("id"));
				fd.setAlias(fieldElem.getAttribute("alias"));
				fd.setType(fieldElem.getAttribute("type"));
				fd.setSubChartType(fieldElem.getAttribute("subChartType"));
				fd.setParentYAxis(fieldElem.getAttribute("parentYAxis"));
				if (fieldElem.getAttribute("checked").equals("1")) {
					fd.setChecked(true);
				} else {
					fd.setChecked(false);
				}
				if(chartType==ChartType.Map_Chart){
					fd.setFlagId(fieldElem.getAttribute("flagId"));
					
					// Only mapColorRange elements under this field are read, so each map field
					// keeps its own colour ranges.
					NodeList mapcolorRanges = fieldElem.getElementsByTagName("mapColorRange");
					ArrayList<ColorRange> mapRangeList = new ArrayList<ColorRange>();
					for (int n = 0; n < mapcolorRanges.getLength(); n++) {
						ColorRange cl = new ColorRange();
						Element el = (Element) mapcolorRanges.item(n);
						cl.setColor(el.getAttribute("color"));
						cl.setMaxValue(el.getAttribute("maxValue"));
						cl.setMinValue(el.getAttribute("minValue"));
						cl.setDisplayValue(el.getAttribute("displayValue"));
						mapRangeList.add(cl);
					}
					fd.setMapColorRanges(mapRangeList);
				}
				
				fieldlist.add(fd);
			}
			chart.setChartFields(fieldlist);

			// ******Attributes*******//

			Element attr = (Element) doc.getElementsByTagName("attributes").item(0);
			NamedNodeMap attrs = attr.getAttributes();
			LinkedHashMap<String, String> attrmap = new LinkedHashMap<String, String>();

			for (int i = 0; i < attrs.getLength(); i++) {
				Attr attribute = (Attr) attrs.item(i);
				attrmap.put(attribute.getName(), attribute.getValue());
			}
			chart.setAttributes(attrmap);

			// ********trendlines*********//

			NodeList trendLines = doc.getElementsByTagName("trendLine");
			ArrayList<ChartTrendLine> tllist = new ArrayList<ChartTrendLine>();
			for (int i = 0; i < trendLines.getLength(); i++) {
				ChartTrendLine tl = new ChartTrendLine();
				Element trendLineElem = (Element) trendLines.item(i);
				tl.setColor(trendLineElem.getAttribute("color"));
				tl.setDisplayValue(trendLineElem.getAttribute("displayValue"));
				tl.setValue(trendLineElem.getAttribute("value"));
				tl.setEndvalue(trendLineElem.getAttribute("endValue"));
				tl.setParentYAxis(trendLineElem.getAttribute("parentYAxis"));
				tllist.add(tl);
			}
			chart.setTrendLines(tllist);

			// ********vertical trendlines*********//
			NodeList vtrendLines = doc.getElementsByTagName("vTrendLine");
			ArrayList<ChartTrendLine> vtlist = new ArrayList<ChartTrendLine>();
			for (int i = 0; i < vtrendLines.getLength(); i++) {
				ChartTrendLine tl = new ChartTrendLine();
				Element trendLineElem = (Element) vtrendLines.item(i);
				tl.setColor(trendLineElem.getAttribute("color"));
				tl.setDisplayValue(trendLineElem.getAttribute("displayValue"));
				tl.setValue(trendLineElem.getAttribute("value"));
				tl.setEndvalue(trendLineElem.getAttribute("endValue"));
				tl.setAlpha(trendLineElem.getAttribute("alpha"));
				vtlist.add(tl);
			}
			chart.setVtrendLines(vtlist);

			chart.setDataSeries(parseDataSeries(doc));

			// ********colorranges*********//
			NodeList colorRanges = doc.getElementsByTagName("colorRange");
			ArrayList<ColorRange> rangelist = new ArrayList<ColorRange>();
			for (int i = 0; i < colorRanges.getLength(); i++) {
				ColorRange cl = new ColorRange();
				Element rangeElem = (Element) colorRanges.item(i);
				cl.setColor(rangeElem.getAttribute("color"));
				cl.setMaxValue(rangeElem.getAttribute("maxValue"));
				cl.setMinValue(rangeElem.getAttribute("minValue"));
				cl.setDisplayValue(rangeElem.getAttribute("displayValue"));
				rangelist.add(cl);
			}
			chart.setColorRanges(rangelist);

			
		} catch (Exception e) {
			throw e;
		}
		
		// The definition is attached after construction, so the constructor itself must not read
		// chartDefine.
		DashboardBO dashboard = new DashboardBO(doc);
		dashboard.setChartDefine(chart);

		return dashboard;
	}

	/**
	 * Runs createReportField for each business view output field in list order. Access checks
	 * happen per field, so one inaccessible field stops the loop with the earlier fields already
	 * created.
	 */
	public void createReportFieldByBizView() {
		List<BusinessViewOutputFieldBO> fields = businessView.getOutputFieldList();
		for (BusinessViewOutputFieldBO fieldElem : fields) {
			createReportField(fieldElem.getId());
		}
	}

	public DPParameterBO createReportParam() {
		return params.createReportParam();
	}

	/**
	 * Returns the stored parameter only when paramId is also the id of an output parameter of the
	 * business view. For any other id it returns null without consulting the list.
	 */
	public DPParameterBO getParamById(String paramId) {
		List<OutputParameter> bizViewParams = businessView.getOutputParameters();
		for (OutputParameter outputParam : bizViewParams) {
			if (outputParam.getId().equals(paramId))
				return params.getReportParam(paramId);
		}
		return null;
	}
	
	public DPParameterBO getOutputParameter(String paramId){
		return params.getReportParam(paramId);
	}

	public void setParamValue(DPParameterBO p, String value, String dispValue) {
		p.setValue(value);
		p.setDisplayValue(dispValue);
	}

	/**
	 * Converts only the parameters kept by getAllParams, so parameters without a referenced
	 * parameter never get a value entry.
	 */
	public Map<String, ParamValue> getParamValues() {
		return getParamValues(getAllParams());
	}

	/**
	 * Keeps only parameters that have a referenced parameter, and drops later ones whose alias
	 * matches an alias already kept. Objects.equals treats two null aliases as equal. For example,
	 * A(alias x, referenced), B(alias x, referenced) and C(alias y, unreferenced) give [A].
	 */
	public List<DPParameterBO> getAllParams() {
		List<DPParameterBO> reportParams = new ArrayList<DPParameterBO>();

		List<DPParameterBO> paramList = params.toList();
		for (DPParameterBO param : paramList) {
			boolean hasParam = false;
			if (null != param.getReferencedParameter()) {
				for (DPParameterBO reportParam : reportParams) {
					if (Objects.equals(reportParam.getAlias(), param.getAlias())) {
						hasParam = true;
						break;
					}
				}
				if (!hasParam) {
					reportParams.add(param);
				}
			}

		}
		return reportParams;
	}

	/**
	 * Returns one entry per business view output parameter, in the view's order. It reuses the
	 * parameter that references it, or else makes a new one through params.createReportParam. A
	 * new entry's id is built from the view id and parameter name; for view v1 and parameter
	 * region that is OutputParameter.v1.region, and its alias comes from the output parameter.
	 */
	public List<DPParameterBO> firstGetAllParams() {
		List<DPParameterBO> rtn = new ArrayList<DPParameterBO>();
		List<OutputParameter> bizViewParams = businessView.getOutputParameters();
		List<DPParameterBO> reportParams = params.toList();
		for (OutputParameter outputParam : bizViewParams) {
			DPParameterBO reportParam = getReportParamByReferencedParam(reportParams, outputParam);
			if (reportParam == null) {
				reportParam = createReportParam();
				reportParam.setId("OutputParameter." + businessView.getId() + "." + outputParam.getName());
				reportParam.setAlias(outputParam.getAlias());
			}
			rtn.add(reportParam);
		}
		return rtn;

	}

	/**
	 * Matches with the output parameter's equals against each referenced parameter and returns the
	 * first hit. It returns null when none match.
	 */
	private DPParameterBO getReportParamByReferencedParam(List<DPParameterBO> reportParams, OutputParameter outputParam) {
		for (DPParameterBO reportParam : reportParams) {
			if (outputParam.equals(reportParam.getReferencedParameter()))
				return reportParam;
		}
		return null;
	}

	/**
	 * Produces an ordered map from parameter id to typed value. A parameter with an empty value
	 * still gets an entry, normally null. The exception is a procedure view STRING parameter whose
	 * component-define JSON has noNull set to true, which gets the quoted empty string ''. A
	 * repeated id overwrites the earlier value but keeps its first position.
	 */
	private Map<String, ParamValue> getParamValues(List<DPParameterBO> tmpParams) {
		Map<String, ParamValue> paramValues = new LinkedHashMap<String, ParamValue>();
		for (DPParameterBO tmpParam : tmpParams) {
			ParamValue o = null;
			ParamValue v = null;
			if (StringUtil.isNullOrEmpty(tmpParam.getValue())) {
				if (this.getBusinessView().isProcedureView() && ValueType.STRING.equals(tmpParam.getType())) {
					JSONObject json = new JSONObject(tmpParam.getComponentDefine());
					if (json.has("noNull") && "true".equalsIgnoreCase(json.getString("noNull")))
						v = new StrValue("''");
				}
				paramValues.put(tmpParam.getId(), v);
				continue;
			}

			switch (tmpParam.getType()) {
			case STRING:
				if (StringUtil.isNullOrEmpty(tmpParam.getValue())) {
					throw new BOFException(FreeQueryErrorCode.REPORT_STRING_PARAM_NO_VALUE);
				}
				if (tmpParam.isMultSelect()) {
					o = new MultiValue(tmpParam.getValue(), tmpParam.getType());
				} else {
					// A single string value is wrapped in quotes unless, after trimming, it
					// already starts with one. For example, abc becomes 'abc', while 'abc' is
					// passed through unchanged.
					if (tmpParam.getValue().trim().startsWith("'")) {
						o = new StrValue(tmpParam.getValue());
					} else {
						o = new StrValue("'" + tmpParam.getValue() + "'");
					}
				}
				break;
			case INTEGER:
			case DOUBLE:
				if (StringUtil.isNullOrEmpty(tmpParam.getValue())) {
					throw new BOFException(FreeQueryErrorCode.REPORT_NUMBER_PARAM_NO_VALUE);
				}
				if (tmpParam.isMultSelect()) {
					o = new MultiValue(tmpParam.getValue(), tmpParam.getType());
				} else {
					try {
						// Numbers are parsed as double for both INTEGER and DOUBLE. Text such as
						// 12a raises PARAM_TYPE_ERROR with the detail INTEGER:12a.
						o = new NumValue(Double.valueOf(tmpParam.getValue()), tmpParam.getType());
					} catch (NumberFormatException e) {
						throw new BOFException(FreeQueryErrorCode.PARAM_TYPE_ERROR)
								.setDetail(tmpParam.getType().name() + ":" + tmpParam.getValue());
					}
				}
				break;
			case DATE:
			case TIME:
			case DATETIME:
				// Dates are formatted for the business view's data source driver, except for the
				// two fixed parameter names below, which use the repository database type instead.
				DBType dbType = getBusinessView().getDataSource().getDriverType();
				if(tmpParam.getName().equals("SYSTEM操作日志开始时间") || tmpParam.getName().equals("SYSTEM操作日志结束时间")) {
					dbType = FreeQueryModule.getInstance().getDaoModule().getRepository().getDatabaseType();
				}
				o = new DateValue(tmpParam.getValue(), tmpParam.getType(), dbType);
				break;
			default:
				// Any other type is passed through raw, without the quoting applied to STRING
				// values.
				o = new StrValue(tmpParam.getValue());
			}

			paramValues.put(tmpParam.getId(), o);

		}
		return paramValues;

	}

	public BusinessViewBO getBusinessView() {
		return businessView;
	}

	/**
	 * Checks REF access to the field before anything is created. The new report field takes the
	 * field's alias, falling back to its name when the alias is null or blank, along with its data
	 * format.
	 */
	public ReportField createReportField(String fieldId) {

		FreeQueryModule.getInstance().getCatalogTreeModule().assertAccessible(fieldId, PurviewType.REF);

		ReportField ret = outputFields.createReportField();
		AbstractFieldBO field = MetaDataRuntimeContext.getMetaDataRuntimeContext().searchAbstractFieldBO(fieldId);
		ret.setId(fieldId);
		String alias = field.getAlias();
		if (alias == null || alias.trim().equals(""))
			alias = field.getName();
		ret.setAlias(alias);
		ret.setFormat(field.getDataFormat());
		return ret;

	}

	/**
	 * Does nothing for a null parent. Otherwise it replaces the first dataSeries element with a
	 * new one holding one series per ChartDataSeries, and the old element must be a child of
	 * parent. A null series list still leaves an empty dataSeries element, and color and alpha are
	 * written only when non-null.
	 */
	public void appendDataSeriesToXMLDoc(Element parent) {
		if (null == parent) {
			return;
		}
		Element oldDataSeries = (Element) doc.getElementsByTagName("dataSeries").item(0);
		if (null != oldDataSeries) {
			parent.removeChild(oldDataSeries);
		}
		Element newDataSeries = doc.createElement("dataSeries");
		if (null != newDataSeries && null != chartDefine.getDataSeries()) {
			for (ChartDataSeries tds : chartDefine.getDataSeries()) {
				Element series = doc.createElement("series");
				if (null != tds.getColor()) {
					series.setAttribute("color", tds.getColor());
				}
				if (null != tds.getAlpha()) {
					series.setAttribute("alpha", tds.getAlpha());
				}
				newDataSeries.appendChild(series);
			}
		}
		parent.appendChild(newDataSeries);
	}

	/**
	 * Reads every series element in the document. Because getAttribute yields "" for missing
	 * attributes, parsed series always carry non-null color and alpha, and toXML writes both back
	 * even when they are empty. A null document gives null, not an empty list.
	 */
	public static ArrayList<ChartDataSeries> parseDataSeries(org.w3c.dom.Document doc) {
		if (null == doc) {
			return null;
		}
		ArrayList<ChartDataSeries> dsList = new ArrayList<ChartDataSeries>();
		NodeList dataSeriesNodeList = doc.getElementsByTagName("series");
		if (null != dataSeriesNodeList) {
			for (int i = 0; i < dataSeriesNodeList.getLength(); i++) {
				ChartDataSeries series = new ChartDataSeries();
				Element seriesElem = (Element) dataSeriesNodeList.item(i);
				series.setColor(seriesElem.getAttribute("color"));
				series.setAlpha(seriesElem.getAttribute("alpha"));
				dsList.add(series);
			}
		}
		return dsList;
	}

	/**
	 * Re-parses the parameter list's string form as XML and finds the first param element whose id
	 * equals paramId. It returns a two-element list holding value and then display-value. Both are
	 * "" when no param matches or the attribute is absent.
	 */
	public ArrayList<String> getParamValueFromDashboard(String paramId) throws Exception {
		ArrayList<String> data = new ArrayList<String>();
		org.w3c.dom.Document doc;
		doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(params.toString())));
		String displayValue = "";
		String value = "";
		NodeList fds = doc.getElementsByTagName("param");
		for (int i = 0; i < fds.getLength(); i++) {
			Element paramElem = (Element) fds.item(i);
			String id = paramElem.getAttribute("id");
			if (id.equals(paramId)) {
				displayValue = paramElem.getAttribute("display-value");
				value = paramElem.getAttribute("value");
				break;
			}
		}
		data.add(value);
		data.add(displayValue);
		return data;
	}

	public List<ReportField> getAllFields() {
		return outputFields.toList();
	}

	public void setBusinessView(BusinessViewBO businessView) {
		this.businessView = businessView;
	}

	public ChartDefine getChartDefine() {
		return chartDefine;
	}

	public void setChartDefine(ChartDefine chartDefine) {
		this.chartDefine = chartDefine;
	}

	public ReportFieldList getOutputFields() {
		return outputFields;
	}

	public void setParams(DPParamList params) {
		this.params = params;
	}

	public DPParamList getParams() {
		return params;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBusinessViewId() {
		return businessViewId;
	}

	public void setBusinessViewId(String businessViewId) {
		this.businessViewId = businessViewId;
	}

	public Document getDoc() {
		return doc;
	}

	public void setDoc(Document doc) {
		this.doc = doc;
	}

	public String getConfigInfo() {
		return configInfo;
	}

	public void setConfigInfo(String configInfo) {
		this.configInfo = configInfo;
	}

	/**
	 * Delegates to the dashboard object, so setDashboard must be called first.
	 */
	public void setAlias(String alias) {
		dashboard.setAlias(alias);
	}

	public String getAlias() {
		return dashboard.getAlias();
	}

	public String getExportType() {
		return exportType;
	}

	public void setExportType(String exportType) {
		this.exportType = exportType;
	}

	public ExportBO getExportBo() {
		return exportBo;
	}

	public void setExportBo(ExportBO exportBo) {
		this.exportBo = exportBo;
	}
	
	/**
	 * Needs the exact ChartType constant name and an existing chartDefine. The change reaches the
	 * XML only on the next toXML.
	 */
	public void setChartType(String charttype) {
		ChartType chartType = ChartType.valueOf(charttype);
		chartDefine.setChartType(chartType);
	}

	 /*
	  * 原生Angular专用错误
	 */
	private Exception angularDataException = null;
	public Exception getAngularDataException() {
		return angularDataException;
	}

	public void setAngularDataException(Exception angularDataException) {
		this.angularDataException = angularDataException;
	}
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private IParameterPanel parameterPanel;
	
	public IParameterPanel getParameterPanel() {
		return parameterPanel;
	}

	public void setParameterPanel(IParameterPanel parameterPanel) {
		this.parameterPanel = parameterPanel;
	}
	
}
