/*
 * Tests the chart XML that GetDpFusionChartXml writes for each kind of chart. start creates an H2
 * data source with four sales rows, a business view BVC over it and a Dollar format on amount.
 * design builds a chart definition in a new dashboard session, render calls the servlet through
 * proxy request and response objects, and XPath helpers read the results. Row numbers in click
 * links refer to the rows in insertion order, from 0 for East/Tea to 3 for North/M&M.
 */
package bof.decisionpanel.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bof.decisionpanel.TestHost;
import bof.decisionpanel.dashboard.DashboardBO;
import bof.decisionpanel.dashboard.DashboardService;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** Chart XML per render path through the servlet, computed from rows of an H2 data source. */
public class ChartXmlTest {

	private static final DashboardService service = DashboardService.getInstance();

	@BeforeClass
	public static void start() throws Exception {
		TestHost.start();
		// Rows 0 to 3 are East Tea 30 1.5, West Tea 10 2.5, East M&M 20 3.0 and North M&M 40 0.5.
		// The M&M values check how & is escaped in labels.
		String ds = TestHost.dataSource("chartsales", "create table sales(region varchar(20), product varchar(20), amount int, price double)",
				"insert into sales values('East', 'Tea', 30, 1.5), ('West', 'Tea', 10, 2.5), ('East', 'M&M', 20, 3.0), ('North', 'M&M', 40, 0.5)");
		TestHost.update("insert into t_businessview(c_id, c_alias, c_datasourceid, c_sql, c_viewtype) values('BVC', 'Sales', ?, 'select * from sales', 'SQL')", ds);
		String[][] fields = { { "region", "Region", "STRING", null }, { "product", "Product", "STRING", null },
				{ "amount", "Amount", "INTEGER", "Dollar" }, { "price", "Price", "DOUBLE", null } };
		for (int i = 0; i < fields.length; i++) {
			// Field ids are BVC.<column>, names are upper-case, and the array index gives the
			// order. Only amount has the Dollar format.
			TestHost.update("insert into t_bv_field(c_id, c_bvid, c_name, c_alias, c_datatype, c_dataformat, c_order) values(?, 'BVC', ?, ?, ?, ?, ?)",
					"BVC." + fields[i][0], fields[i][0].toUpperCase(), fields[i][1], fields[i][2], fields[i][3], i);
		}
		// Dollar has no decimals, a $ prefix and scale 1, which turns 10 into $10 and gives charts
		// the numberPrefix $.
		TestHost.update("insert into t_dataformat(c_name, c_type, c_decimal, c_prefix, c_suffix, c_scale) values('Dollar', 'INTEGER', 0, '$', '', 1)");
	}

	/** A dashboard designed in the session on view BVC with the chart define of section 3.4. */
	private static String design(String type, String attributes, String... fields) throws Exception {
		// Each field spec is id:role[:subChartType[:inner XML]]. For example, amount:yAxis:COLUMN
		// is a Y field drawn as columns, and a fourth part becomes the field's content, such as
		// map colour ranges.
		StringBuilder xml = new StringBuilder("<chart><dataSource>BVC</dataSource><width>400</width><height>300</height><chartType>")
				.append(type).append("</chartType><params/><attributes ").append(attributes).append("/><fields>");
		for (String f : fields) {
			String[] p = f.split(":");
			xml.append("<field id='BVC.").append(p[0]).append("' alias='' type='").append(p[1]).append("' subChartType='")
					.append(p.length > 2 ? p[2] : "").append("' parentYAxis='P' checked='0'>")
					.append(p.length > 3 ? p[3] : "").append("</field>");
		}
		xml.append("</fields><trendLines/><vTrendlines/><dataSeries/><colorRanges/></chart>");
		// The session is initialised from BVC before the parsed define is saved into it.
		String clientId = service.createDashboard().getClientId();
		service.initFromBizView(clientId, "BVC");
		service.saveChartDefine(clientId, DashboardBO.getChartDefineFromXML(xml.toString()).getChartDefine());
		return clientId;
	}

	/** The servlet's answer, decoded from "Unicode" and parsed. */
	private static Document render(String clientId, String angularIndex) throws Exception {
		// Parameter values are looked up by name, so only clientId, chartId and angularIndex may
		// be asked for; chartId is always C1.
		String[] params = { clientId, "C1", angularIndex };
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(ChartXmlTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> m.getName().equals("getSession") ? TestHost.state().getSession()
						: m.getName().equals("getParameter") ? params[Arrays.asList("clientId", "chartId", "angularIndex").indexOf(a[0])] : null);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) { bytes.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener l) { }
		};
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(ChartXmlTest.class.getClassLoader(), new Class<?>[] { HttpServletResponse.class },
				(p, m, a) -> m.getName().equals("getOutputStream") ? out : null);
		new GetDpFusionChartXml().service(request, response);
		// The bytes are decoded with Java's "Unicode" charset, which is UTF-16 with a byte order
		// mark.
		String xml = bytes.toString("Unicode");
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** Values of the nodes an XPath selects. */
	private static List<String> values(Document doc, String xpath) throws Exception {
		NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, doc, XPathConstants.NODESET);
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < nodes.getLength(); i++) {
			ret.add(nodes.item(i).getTextContent());
		}
		return ret;
	}

	private static String value(Document doc, String xpath) throws Exception {
		return XPathFactory.newInstance().newXPath().evaluate(xpath, doc);
	}

	/** The rowNum of each click event link. */
	private static List<String> rowNums(Document doc) throws Exception {
		List<String> ret = new ArrayList<String>();
		for (String link : values(doc, "//@link")) {
			// Keeps the digits after "rowNum": in each link, while a link without that part stays
			// whole.
			ret.add(link.replaceAll(".*\"rowNum\":(\\d+),.*", "$1"));
		}
		return ret;
	}

	private static List<String> list(String... s) {
		return Arrays.asList(s);
	}

	@Test
	public void gaugesShowTheRowChosenByAngularIndexOfTheCachedData() throws Exception {
		String clientId = design("Angular_Chart", "autoLimit='1' clickEvent='1'", "region:categories", "amount:yAxis");
		// Angular data is cached as each row's category in row order, so index 3 picks North with
		// amount 40.
		assertEquals(list("East", "West", "East", "North"), service.getAngularData(clientId));
		Map<String, String> attributes = service.getChartDefine(clientId).getAttributes();
		// An empty angle is the default 270 in every style.
		attributes.put("gaugeScaleAngle", "");
		for (String style : new String[] { "1", "2", "3" }) {
			attributes.put("gaugeStyle", style);
			attributes.remove("valueBelowPivot");
			Document doc = render(clientId, "3");
			assertEquals(list("40"), values(doc, "//dial/@value"));
			// With autoLimit, the limits come out as 5.0 and 60.0 for amounts between 10 and 40.
			assertEquals("5.0", value(doc, "/chart/@lowerLimit"));
			assertEquals("60.0", value(doc, "/chart/@upperLimit"));
			assertEquals(list("3"), rowNums(doc));
			// The style's fixed valueBelowPivot, or the chart's own one in its place.
			assertEquals("1", value(doc, "/chart/@valueBelowPivot"));
			attributes.put("valueBelowPivot", "20");
			assertEquals("20", value(render(clientId, "3"), "/chart/@valueBelowPivot"));
		}
		attributes.put("bgColor", "FF0000");
		// Angular data is read again after each type change. Index 1 is West with 10, and the
		// chart's bgColor is the start of the written colour.
		for (String type : new String[] { "Thermometer_Chart", "Cylinder_Chart" }) {
			service.setChartType(clientId, type);
			service.getAngularData(clientId);
			Document doc = render(clientId, "1");
			assertEquals("10", value(doc, "/chart/value"));
			assertTrue(value(doc, "/chart/@bgColor").startsWith("FF0000"));
		}
	}

	@Test
	public void mapWritesOneEntityPerAreaWithItsColourRanges() throws Exception {
		// Region names the map areas, and amount colours them through a single range from 0 to 25
		// labelled low.
		String clientId = design("Map_Chart", "", "region:mapAreaId",
				"amount:areaColor::<mapColorRanges><mapColorRange minValue='0' maxValue='25' displayValue='low' color='00FF00'/></mapColorRanges>");
		service.getChartDefine(clientId).setMapDrillDown("1");
		Document doc = render(clientId, null);
		// There is one entity per distinct area in first-seen order. East keeps row 0 and its
		// value 30, and row 2 does not add to it.
		assertEquals(list("East", "West", "North"), values(doc, "/map/data/entity/@id"));
		assertEquals(list("30", "10", "40"), values(doc, "/map/data/entity/@value"));
		assertEquals(list("0", "1", "3"), rowNums(doc));
		assertEquals("Amount", value(doc, "/map/colorRange/@name"));
		assertEquals("low", value(doc, "/map/colorRange/color/@displayValue"));
	}

	@Test
	public void pieAndFunnelWriteOneSetPerRowEscapedOnceAndFunnelClicksLeadToTheirRow() throws Exception {
		String clientId = design("Pie_Chart", "", "region:categories", "product:categories", "amount:yAxis");
		Document doc = render(clientId, null);
		// Each label joins the row's two category values with _. M&M reads back as plain text, so
		// it was escaped only once.
		assertEquals(list("East_Tea", "West_Tea", "East_M&M", "North_M&M"), values(doc, "//set/@label"));
		assertEquals(list("30", "10", "20", "40"), values(doc, "//set/@value"));
		assertEquals("$", value(doc, "/chart/@numberPrefix"));

		clientId = design("Funnel_Chart", "clickEvent='1'", "region:categories", "amount:yAxis");
		doc = render(clientId, null);
		// The funnel orders its sets by descending value (40, 30, 20, 10), and each set's link
		// keeps the original row number.
		assertEquals(list("North", "East", "East", "West"), values(doc, "//set/@label"));
		assertEquals("1", value(doc, "/chart/@is2D"));
		List<String> rows = rowNums(doc);
		assertEquals(list("3", "0", "2", "1"), rows);
		// Row 1 read back gives West, with amount 10 displayed as $10 through the Dollar format.
		List<ChartRowDataDTO> row = service.getRowDataByNum(clientId, Integer.parseInt(rows.get(3)));
		assertEquals("West", row.get(0).getValue());
		assertEquals("10", row.get(2).getValue());
		assertEquals("$10", row.get(2).getDisplayValue());
		assertEquals("Amount", row.get(2).getAlias());
	}

	@Test
	public void theSystemSettingLimitsTheRowsOfAChart() throws Exception {
		// FUSION_CHART_MAXROW=2 keeps only the first two rows, 30 and 10. The setting is deleted
		// in finally so that other tests see all rows.
		TestHost.update("insert into t_sysconfig(c_name, c_value) values('FUSION_CHART_MAXROW', '2')");
		try {
			Document doc = render(design("Doughnut_Chart", "", "region:categories", "amount:yAxis"), null);
			assertEquals(list("30", "10"), values(doc, "//set/@value"));
		} finally {
			TestHost.update("delete from t_sysconfig where c_name = 'FUSION_CHART_MAXROW'");
		}
	}

	@Test
	public void scatterAndBubblePlotEachRowAndABubbleNeedsAZField() throws Exception {
		// Each row becomes one point, with amount as x and price as y. With adjustDiv the X
		// maximum is 50.0 for a largest x of 40, and adjustDiv itself is written as 0.
		Document doc = render(design("Scatter_Chart", "adjustDiv='1'", "amount:x", "price:y", "region:name"), null);
		assertEquals(list("30", "10", "20", "40"), values(doc, "//set/@x"));
		assertEquals(list("1.5", "2.5", "3.0", "0.5"), values(doc, "//set/@y"));
		assertEquals("0", value(doc, "/chart/@adjustDiv"));
		assertEquals("50.0", value(doc, "/chart/@xAxisMaxValue"));
		// An explicit xAxisMaxValue of 100 with xadjustDiv is kept as it is.
		doc = render(design("Scatter_Chart", "xadjustDiv='1' xAxisMaxValue='100'", "amount:x", "price:y"), null);
		assertEquals("100.0", value(doc, "/chart/@xAxisMaxValue"));

		doc = render(design("Bubble_Chart", "", "amount:x", "price:y", "amount:z", "region:name"), null);
		assertEquals(list("East", "West", "East", "North"), values(doc, "//set/@name"));
		assertEquals(list("30", "10", "20", "40"), values(doc, "//set/@z"));

		// Without a z field the bubble chart turns into an error chart whose caption contains
		// z轴没定义.
		doc = render(design("Bubble_Chart", "", "amount:x", "price:y", "region:name"), null);
		assertTrue(value(doc, "/chart/@caption").contains("z轴没定义"));
	}

	@Test
	public void multiSeriesShapes() throws Exception {
		// categories with series: one dataset per product, values summed per region
		Document doc = render(design("Column_Chart", "", "region:categories", "product:series", "amount:yAxis"), null);
		// Regions come out in sorted order. Each product's dataset then holds one value per
		// region, empty where that pair has no row; for example, Tea gives 30.0, empty for North,
		// and 10.0.
		assertEquals(list("East", "North", "West"), values(doc, "//category/@label"));
		assertEquals(list("Tea", "M&M"), values(doc, "//dataset/@seriesName"));
		assertEquals(list("30.0", "", "10.0", "20.0", "40.0", ""), values(doc, "//set/@value"));
		// series only: the Y fields are the categories, one dataset per row
		doc = render(design("Line_Chart", "", "region:series", "amount:yAxis", "price:yAxis"), null);
		assertEquals(list("Amount", "Price"), values(doc, "//category/@label"));
		assertEquals(list("East", "West", "East", "North"), values(doc, "//dataset/@seriesName"));
		// The first dataset is row 0, East: amount 30 followed by price 1.5.
		assertEquals(list("30", "1.5"), values(doc, "//dataset[1]/set/@value"));
		// categories only: one dataset per Y field, renderAs from the field's sub chart type
		// and a trend line above the data lifts the Y axis maximum
		String clientId = design("Combination_Chart", "", "region:categories", "amount:yAxis:COLUMN", "price:yAxis:LINE");
		ChartTrendLine line = new ChartTrendLine();
		line.setValue("100");
		line.setColor("FF0000");
		line.setDisplayValue("goal");
		// The trend line is added to the live define after design and before render.
		service.getChartDefine(clientId).getTrendLines().add(line);
		doc = render(clientId, null);
		assertEquals(list("East", "West", "East", "North"), values(doc, "//category/@label"));
		assertEquals(list("COLUMN", "LINE"), values(doc, "//dataset/@renderAs"));
		assertEquals(list("1.5", "2.5", "3.0", "0.5"), values(doc, "//dataset[2]/set/@value"));
		assertEquals(list("100"), values(doc, "/chart/trendLines/line/@startValue"));
		assertEquals("100.0", value(doc, "/chart/@yAxisMaxValue"));
	}

	@Test
	public void stacked2DDualYWritesSecondaryAxisFieldsAsLinesetsWithTheirOwnFormat() throws Exception {
		String clientId = design("DualYCombination_Chart", "isStacked='1'", "region:categories", "amount:yAxis", "price:yAxis");
		// Field index 2, price, is moved to the secondary axis. It is written as a lineset with 2
		// decimals, while amount keeps the $ prefix.
		service.getChartDefine(clientId).getChartFields().get(2).setParentYAxis("S");
		Document doc = render(clientId, null);
		assertEquals(list("30", "10", "20", "40"), values(doc, "/chart/dataset/dataset[@seriesName='Amount']/set/@value"));
		assertEquals(list("1.5", "2.5", "3.0", "0.5"), values(doc, "/chart/lineset[@seriesName='Price']/set/@value"));
		assertEquals("$", value(doc, "/chart/@numberPrefix"));
		assertEquals("2", value(doc, "/chart/@sDecimals"));
		// With series the chart plots the first Y field only.
		doc = render(design("DualYCombination_Chart", "", "region:categories", "product:series", "amount:yAxis", "price:yAxis"), null);
		assertEquals(list("30.0", "", "10.0", "20.0", "40.0", ""), values(doc, "//set/@value"));
	}

	@Test
	public void sortingWithTopNKeepsTheFirstRowsAndClicksCarryTheOriginalRow() throws Exception {
		// Sorts by amount in descending order and keeps the top 2, North 40 and East 30, whose
		// links still carry rows 3 and 0.
		String clientId = design("Bar_Chart", "sortValue='1' sortingAxis='Y' sortingField='BVC.amount' sortingType='DESC' topN='2' clickEvent='1'",
				"region:categories", "amount:yAxis");
		Document doc = render(clientId, null);
		assertEquals(list("North", "East"), values(doc, "//category/@label"));
		assertEquals(list("40", "30"), values(doc, "//set/@value"));
		assertEquals(list("3", "0"), rowNums(doc));
		// triggerCol holds the alias Amount as Base64 over its "Unicode" bytes.
		String trigger = values(doc, "//@link").get(0).replaceAll(".*\"triggerCol\":\"([^\"]*)\".*", "$1");
		assertEquals("Amount", new String(Base64.getDecoder().decode(trigger), "Unicode"));
		assertEquals("North", service.getRowDataByNum(clientId, 3).get(0).getValue());
	}

	@Test
	public void rejectedDefineUnknownClientAndNoUserGiveTheErrorChart() throws Exception {
		// A pie with no categories field is rejected, and the servlet answers with an error chart
		// that has its caption shown as a message and a single category.
		String clientId = design("Pie_Chart", "", "product:series", "amount:yAxis");
		Document doc = render(clientId, null);
		assertEquals("错误：java.lang.Exception\r分类没定义", value(doc, "/chart/@caption"));
		assertEquals("1", value(doc, "/chart/@showCaptionAsMessage"));
		assertEquals("错误", value(doc, "//category/@label"));
		// An unknown client id, and later a signed-out user, produce error captions that end in
		// the name of the error code.
		assertTrue(value(render("unknown", null), "/chart/@caption").endsWith("REPORT_CLIENT_ERROR"));
		TestHost.state().signOut();
		try {
			assertTrue(value(render(clientId, null), "/chart/@caption").endsWith("CLIENT_USER_NOT_LOGIN"));
		} finally {
			TestHost.signIn("admin");
		}
	}
}
