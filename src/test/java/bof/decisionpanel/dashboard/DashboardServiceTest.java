/*
 * Exercises the dashboard service end to end against a TestHost database. setUp seeds three things
 * once for the class: a business view BV1 over a one-row sales table, two BV1 parameters that
 * share one alias, and a RAWSQL view RAW. Most tests build a design session through designAndSave,
 * which drives a session keyed by client id through parameter, chart and config setters and then
 * persists it. They then reopen the result with getDashboard and check the slots of the returned
 * array. The service is one shared singleton, so each test creates its own dashboard instead of
 * reusing another test's.
 */
package bof.decisionpanel.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bof.BOFException;
import bof.catalogtree.CatalogTreeModule;
import bof.decisionpanel.DecisionPanelErrorCode;
import bof.decisionpanel.DecisionPanelModule;
import bof.decisionpanel.TestHost;
import bof.decisionpanel.chart.ChartDefine;
import bof.decisionpanel.chart.ChartField;
import bof.decisionpanel.chart.ChartObject;
import bof.decisionpanel.chart.ChartType;
import bof.decisionpanel.chart.ColorRange;
import bof.decisionpanel.chart.DpMapArea;
import bof.decisionpanel.operationlog.OperationType;
import bof.decisionpanel.parameter.DPParameterBO;

import com.freequery.FreeQueryErrorCode;
import com.freequery.metadata.AbstractFieldBO;
import com.freequery.repository.Parameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class DashboardServiceTest {
	/**
	 * These are the ids the setUp loop inserts: "OutputParameter.BV1.P" plus the loop index.
	 */
	private static final String P1 = "OutputParameter.BV1.P1", P2 = "OutputParameter.BV1.P2";
	/**
	 * Stored as c_paramlayout of every view setUp creates; the service must hand it back verbatim,
	 * as both initFromBizView and getDashboard are compared to it.
	 */
	private static final String LAYOUT = "[[{\"id\":\"" + P1 + "\",\"name\":\"P1\",\"colspan\":\"1\"}]]";
	private static final DashboardService svc = DashboardService.getInstance();

	static {
		// H2 hands out one String instance for equal values; like most drivers, give a fresh one per row
		System.setProperty("h2.objectCache", "false");
	}

	@BeforeClass
	public static void setUp() throws Exception {
		// The host must be running before dataSource or update, which both go through it.
		TestHost.start();
		String ds = TestHost.dataSource("dash", "create table sales(region varchar(20), amount int)",
				"insert into sales values('East', 5)");
		// With the view helper this gives BV1.F0 region as STRING and BV1.F1 amount as INTEGER.
		view("BV1", ds, "SQL", "region", "amount");
		// two parameters of the view share one alias; both default to West
		for (int i = 1; i <= 2; i++) {
			// c_order follows the index, so P1 lists before P2; designSessionSavedThenOpened later
			// expects P1's saved value East back instead of this default.
			TestHost.update("insert into t_parameter(c_id, c_bvid, c_name, c_alias, c_datatype, c_datasourceid, c_order,"
					+ " c_componenttype, c_componentdefine, c_defaulttype, c_defaultvalue)"
					+ " values(?, 'BV1', ?, '区域', 'STRING', ?, ?, 'COMBOBOX', '{}', 'CONSTLIST', 'West,West')",
					"OutputParameter.BV1.P" + i, "P" + i, ds, i);
		}
		// A single empty field name; errorPaths expects initFromBizView on this view to fail with
		// RAWSQL_NOT_DETECT.
		view("RAW", ds, "RAWSQL", "");
	}

	/**
	 * Inserts one view row plus one field row per name, with field ids as the view id plus ".F"
	 * and the index; only the first field is STRING. For example, view("BV1", ds, "SQL", "region",
	 * "amount") yields BV1.F0 STRING and BV1.F1 INTEGER, and the alias "BV1 view".
	 */
	private static void view(String id, String ds, String type, String... fields) throws Exception {
		TestHost.update("insert into t_businessview(c_id, c_name, c_alias, c_datasourceid, c_sql, c_viewtype, c_paramlayout)"
				+ " values(?, ?, ?, ?, 'select * from sales', ?, ?)", id, id, id + " view", ds, type, LAYOUT);
		for (int i = 0; i < fields.length; i++) {
			TestHost.update("insert into t_bv_field(c_id, c_bvid, c_name, c_alias, c_datatype, c_order) values(?, ?, ?, ?, ?, ?)",
					id + ".F" + i, id, fields[i], fields[i], i == 0 ? "STRING" : "INTEGER", i);
		}
	}

	/**
	 * The id doubles as alias; type carries the role string the service expects, such as
	 * categories, yAxis, mapAreaId or areaColor.
	 */
	private static ChartField field(String id, String type, boolean checked) {
		ChartField f = new ChartField();
		f.setId(id);
		f.setAlias(id);
		f.setType(type);
		f.setChecked(checked);
		return f;
	}

	/** A design session on BV1 with a Column chart, saved as a dashboard; returns its id. */
	private static String designAndSave(String alias) throws Exception {
		// This client id keys every later session call in the design.
		String cid = svc.createDashboard().getClientId();
		Object[] init = svc.initFromBizView(cid, "BV1");
		assertEquals(Arrays.asList(P1, P2), ids((List<?>) init[0]));
		assertEquals(LAYOUT, init[1]);
		assertTrue(svc.addNewParam(cid, P1, "区域"));
		// Sets P1 by value and text; getParamValueFromDashboard returns both, here East twice.
		assertTrue(svc.setParamValue(cid, P1, "East", "East"));
		assertEquals(Arrays.asList("East", "East"), svc.getParamValueFromDashboard(cid, P1));
		ChartDefine chart = new ChartDefine();
		// Pie is replaced by setChartType below, so the stored type is Column_Chart, which shows
		// the setter overrides the saved define.
		chart.setChartType(ChartType.Pie_Chart);
		chart.setChartFields(new ArrayList<ChartField>(Arrays.asList(field("BV1.F0", "categories", false),
				field("BV1.F1", "yAxis", false))));
		Map<String, String> attrs = new LinkedHashMap<String, String>();
		attrs.put("caption", "Sales");
		chart.setAttributes(attrs);
		svc.saveChartDefine(cid, chart);
		svc.setChartType(cid, "Column_Chart");
		// getDashboard later reports height 300 and width 400, so the arguments go height first,
		// then width.
		svc.setChartDefineSize(cid, "300", "400");
		svc.setYAxisName(cid, "Amount");
		// Only F1 ends up checked; F0 keeps the false it was built with.
		svc.setChartFieldChecked(cid, "BV1.F1");
		svc.setConfigCont(cid, "{cfg:1}");
		// Persists with name sales, the given alias, description d and folder FOLDER1 as resource
		// type Dashboard, and returns the new resource id.
		return svc.createChartDefine(cid, "sales", alias, "d", "FOLDER1", "Dashboard");
	}

	/**
	 * Accepts Parameter, DPParameterBO or AbstractFieldBO, because the service calls hand back
	 * different element types; any other type fails with ClassCastException.
	 */
	private static List<String> ids(List<?> params) {
		List<String> ids = new ArrayList<String>();
		for (Object p : params) {
			ids.add(p instanceof Parameter ? ((Parameter) p).getId()
					: p instanceof DPParameterBO ? ((DPParameterBO) p).getId() : ((AbstractFieldBO) p).getId());
		}
		return ids;
	}

	@Test
	public void designSessionSavedThenOpened() throws Exception {
		String id = designAndSave("销售");
		assertEquals("Dashboard", TestHost.query("select c_restype from t_restree where c_resid = ?", id));

		// Opening starts a fresh session; slot 0 is its client id, then the view id, the
		// alias-deduplicated parameters, config, chart define, chart object, all parameters and
		// the layout.
		Object[] open = svc.getDashboard(id);
		String cid = (String) open[0];
		assertEquals("BV1", open[1]);
		assertEquals("{cfg:1}", open[3]);
		ChartDefine chart = (ChartDefine) open[4];
		assertEquals(ChartType.Column_Chart, chart.getChartType());
		assertEquals("400", chart.getWidth());
		assertEquals("300", chart.getHeight());
		assertEquals("Sales", chart.getAttributes().get("caption"));
		assertEquals("Amount", chart.getAttributes().get("yAxisName"));
		assertEquals(2, chart.getChartFields().size());
		assertEquals("categories", chart.getChartFields().get(0).getType());
		assertTrue(chart.getChartFields().get(1).isChecked());
		assertEquals("销售", ((ChartObject) open[5]).getAlias());
		assertEquals(Arrays.asList(P1, P2), ids((List<?>) open[6]));
		// The stored content carries P1's saved value.
		assertTrue(((ChartObject) open[5]).getContent().contains("value=\"East\""));
		// the saved value comes back, not the default
		assertEquals(Arrays.asList("East", "East"), svc.getParamValueFromDashboard(cid, P1));
		// P1 and P2 share the alias 区域: listed once
		assertEquals(Arrays.asList(P1), ids((List<?>) open[2]));
		assertEquals(LAYOUT, open[7]);
		assertEquals("BV1", svc.getBusinessViewId(id));
		assertEquals(Arrays.asList(P1, P2), ids(svc.getAllParamsById(id)));
		assertEquals(Arrays.asList("BV1.F0", "BV1.F1"), ids(svc.getOutputFieldList(cid)));
		// Output fields come back both through the session and straight from the stored id.
		assertEquals(Arrays.asList("BV1.F0", "BV1.F1"), ids(svc.getOutputFieldListByDashletId(id)));
		svc.removeFromSession(cid);
		// Once removed, the client id no longer resolves to a session.
		expect(FreeQueryErrorCode.REPORT_CLIENT_ERROR, () -> svc.getChartDefine(cid));
	}

	@Test
	public void overwriteAliasChangeAndDelete() throws Exception {
		String id = designAndSave("old");
		// Reopening gives a session bound to the stored dashboard, whose edits are then written
		// back over it.
		String cid = (String) svc.getDashboard(id)[0];
		svc.setChartType(cid, "Line_Chart");
		svc.setConfigCont(cid, "{cfg:2}");
		// This writes the session's chart and config over the stored id; updateAlias then changes
		// the alias and description on the catalog node.
		svc.overwriteChartDefine(cid, id, "new desc");
		svc.updateAlias(id, "new alias", "new desc");

		Object[] open = svc.getDashboard(id);
		assertEquals(ChartType.Line_Chart, ((ChartDefine) open[4]).getChartType());
		assertEquals("{cfg:2}", open[3]);
		assertEquals("new alias", svc.getChartObjectById(id).getAlias());
		assertEquals("new desc", TestHost.query("select c_resdesc from t_restree where c_resid = ?", id));

		svc.setChartType(cid, "Bar_Chart");
		// This also saves the session's chart, without taking a description.
		svc.updateChartDefine(cid, id);
		assertEquals(ChartType.Bar_Chart, ((ChartDefine) svc.getDashboard(id)[4]).getChartType());

		// Both the chart object and its t_dp_chart row must be gone afterwards.
		svc.deleteDashboard(id);
		assertNull(svc.getChartObjectById(id));
		assertNull(TestHost.query("select c_chartid from t_dp_chart where c_chartid = ?", id));
	}

	@Test
	public void changingADashboardNeedsWriteAccess() throws Exception {
		String id = designAndSave("w");
		TestHost.addUser("u2", "reader", "USERS");
		String sql = "update t_restree set c_perm = ? where c_resid = ?";
		// With READ only for USERS, updateAlias must fail with NO_PERMISSION.
		TestHost.update(sql, "<Permissions role=\"USERS\"><Permission perm=\"READ\"/></Permissions>", id);
		TestHost.signIn("reader");
		try {
			svc.updateAlias(id, "x", "y");
			fail();
		} catch (BOFException e) {
			assertEquals("NO_PERMISSION", e.getErrorCode().name());
		}
		TestHost.update(sql, "<Permissions role=\"USERS\"><Permission perm=\"WRITE\"/></Permissions>", id);
		svc.updateAlias(id, "x", "y");
		// Signing back in as admin reads the alias and restores the user the other tests run as.
		TestHost.signIn("admin");
		assertEquals("x", svc.getChartObjectById(id).getAlias());
	}

	@Test
	public void mapAreas() throws Exception {
		String sql = "insert into t_maparea(c_id, c_title, c_swf, c_parentid, c_width, c_height) values(?, ?, ?, ?, 400, 300)";
		// china is the only row with parent _root; east and west hang under it with an empty and a
		// null swf.
		TestHost.update(sql, "china", "China", "china.swf", "_root");
		TestHost.update(sql, "east", "East", "", "china");
		TestHost.update(sql, "west", "West", null, "china");
		// Only the root row comes back from getAllMapAreas, yet getMapAreaByID still reaches the
		// child east, and an unknown id gives null.
		List<DpMapArea> areas = svc.getAllMapAreas();
		assertEquals(1, areas.size());
		assertEquals("china.swf", areas.get(0).getSwf());
		assertEquals("East", svc.getMapAreaByID("east").getTitle());
		assertNull(svc.getMapAreaByID("nowhere"));
	}

	@Test
	public void mapChartSavedAsDashboardMap() throws Exception {
		String cid = svc.createDashboard().getClientId();
		svc.initFromBizView(cid, "BV1");
		ChartDefine chart = new ChartDefine();
		chart.setChartType(ChartType.Map_Chart);
		chart.setMapId("china");
		chart.setMapSwf("china.swf");
		ChartField area = field("BV1.F0", "mapAreaId", false);
		ColorRange range = new ColorRange();
		range.setMaxValue("10");
		range.setColor("FF0000");
		area.setMapColorRanges(new ArrayList<ColorRange>(Arrays.asList(range)));
		chart.setChartFields(new ArrayList<ChartField>(Arrays.asList(area, field("BV1.F1", "areaColor", false))));
		chart.setAttributes(new LinkedHashMap<String, String>());
		svc.saveChartDefine(cid, chart);
		// Saving with type DashboardMap files the node under that resource type.
		String id = svc.createChartDefine(cid, "map", "地图", "", "FOLDER1", "DashboardMap");
		assertEquals("DashboardMap", TestHost.query("select c_restype from t_restree where c_resid = ?", id));

		ChartDefine back = (ChartDefine) svc.getDashboard(id)[4];
		assertEquals("china", back.getMapId());
		assertEquals("china.swf", back.getMapSwf());
		assertEquals("FF0000", back.getChartFields().get(0).getMapColorRanges().get(0).getColor());
		// Creating and then opening the map each log one entry of the matching type, found by the
		// type's message text and the id in the detail.
		for (OperationType t : new OperationType[] { OperationType.ADDMAP, OperationType.BROWMAP }) {
			assertEquals(1L, TestHost.query("select count(*) from t_operationlog where c_type = ? and c_detail like ?",
					t.getMsg(), "%" + id + "%"));
		}
		// the catalog's delete takes the chart row with the node
		((CatalogTreeModule) DecisionPanelModule.getInstance().getCatalogTreeModule()).deleteElement(id);
		assertNull(TestHost.query("select c_chartid from t_dp_chart where c_chartid = ?", id));
	}

	@Test
	public void functionValue() throws Exception {
		// The dashboard's alias is what CurrentReportName resolves to in the reopened session.
		String cid = (String) svc.getDashboard(designAndSave("函数"))[0];
		assertEquals("函数", svc.getFunctionValue(cid, "CurrentReportName"));
		// An empty client id finds no report; the function name is given in lower case here.
		expect(FreeQueryErrorCode.REPORT_NOT_EXIST, () -> svc.getFunctionValue("", "currentreportname"));
	}

	@Test
	public void errorPaths() throws Exception {
		expect(FreeQueryErrorCode.REPORT_CLIENT_ERROR, () -> svc.initFromBizView("no-such-client", "BV1"));
		String cid = svc.createDashboard().getClientId();
		expect(DecisionPanelErrorCode.RAWSQL_NOT_DETECT, () -> svc.initFromBizView(cid, "RAW"));
	}

	@Test
	public void aSaveWhoseXmlCannotBeWrittenFailsAndKeepsTheStoredDashboard() throws Exception {
		String id = designAndSave("kept");
		String content = svc.getChartObjectById(id).getContent();
		String cid = (String) svc.getDashboard(id)[0];
		// An empty define without a chart type is accepted into the session; only writing it out
		// fails.
		svc.saveChartDefine(cid, new ChartDefine()); // no chart type
		// Both save paths must throw and leave the stored content exactly as before.
		for (Call save : new Call[] { () -> svc.overwriteChartDefine(cid, id, "d"), () -> svc.updateChartDefine(cid, id) }) {
			try {
				save.run();
				fail();
			} catch (Exception e) {
				assertEquals(content, svc.getChartObjectById(id).getContent());
			}
		}
	}

	/**
	 * Lets the lambdas passed to expect and to the save loop throw checked exceptions.
	 */
	interface Call {
		void run() throws Exception;
	}

	/**
	 * Passes only on a BOFException with exactly this code; any other exception propagates and
	 * fails the test, and a normal return fails with the expected code in the message.
	 */
	private static void expect(Enum<?> code, Call call) throws Exception {
		try {
			call.run();
			fail("expected " + code);
		} catch (BOFException e) {
			assertEquals(code, e.getErrorCode());
		}
	}
}
