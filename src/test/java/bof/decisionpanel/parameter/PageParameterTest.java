/*
 * Checks how page and dashboard parameters are stored, listed and filled, against an H2 data
 * source that start builds once for the whole class. That setup holds a four-row region hierarchy,
 * parameter rows fed by SQL, constant lists and a function, department rows, a business view,
 * report-to-parameter links and a chart. Each test makes its own page with a distinct id, or opens
 * the chart as a dashboard, and reads the result back through PortalModule, the parameter panel
 * and its value provider. The provider is asked for default, standby, root and child rows and for
 * which parameters depend on which. Because every test reads the rows inserted by start, changing
 * that data changes the expected values in several tests at once.
 */
package bof.decisionpanel.parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bof.BOFException;
import bof.catalogtree.ICatalogElement;
import bof.decisionpanel.TestHost;
import bof.decisionpanel.dashboard.DashboardService;
import bof.decisionpanel.portal.IPageParam;
import bof.decisionpanel.portal.PageBO;
import bof.decisionpanel.portal.PortalModule;
import bof.decisionpanel.portal.repository.Page;
import bof.param.IParamValueProvider;
import bof.param.IParameter;
import bof.param.ParameterPanel;

import com.freequery.FreeQueryErrorCode;
import com.freequery.client.simplereport.ClientReportService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Page parameters (J11), the OLAP provider the start registers (J2) and the parameter value providers for pages and
 * dashboards (J12), through PortalModule, DashboardService and the parameter panel service as the start wires them;
 * values come from SQL run on the test's own H2 data source.
 */
public class PageParameterTest {
	/**
	 * Business-view parameter ids share the BV prefix, and param() stores the part after the last
	 * dot as c_name. AREA is therefore named "AREA", which is the name the catalog descriptions
	 * end with. YEAR and DICE carry no business view and are inserted with a null view and data
	 * source. LEAF belongs to BV_ERR, like the failing BAD parameter.
	 */
	private static final String BV = "OutputParameter.BV_H5.", AREA = BV + "AREA", CITY = BV + "CITY", KIND = BV + "KIND",
			TREE = BV + "TREE", DEPT = BV + "DEPT", YEAR = "APPARAM.H5.YEAR", DICE = "_BOF_Dice_CustomerMember_H5",
			LEAF = "OutputParameter.BV_ERR.LEAF";
	/**
	 * Shared by every test, so pages, rules and configurations written by one test stay visible to
	 * the others.
	 */
	private static final PortalModule portal = PortalModule.getInstance();
	/**
	 * Data source id returned by TestHost; it is stored as c_datasourceid and appears again in the
	 * expected public-parameter output.
	 */
	private static String ds;

	@BeforeClass
	public static void start() throws Exception {
		// Has to run before dataSource and update, which both work on the started host.
		TestHost.start();
		// Rows 1 and 4 have no parent and are the tree roots; 2 is a child of 1 and 3 is a child
		// of 2. The root and child expectations below rest on this shape.
		ds = TestHost.dataSource("h5", "create table region(id int, name varchar(20), parent int)",
				"insert into region values(1, '华东', null), (2, '上海', 1), (3, '浦东', 2), (4, '华北', null)");
		// The {param:AREA} placeholder makes CITY's SQL depend on AREA's current panel value. With
		// AREA = 1 it selects 上海 (id 2); after AREA is set to 2 it selects 浦东 (id 3).
		String byArea = " from region where parent = {param:" + AREA + "} order by id";
		// The default SQL picks row 1, so AREA starts as 1|华东.
		param(AREA, "BV_H5", "区域", "INTEGER", ds, "COMBOBOX", "{default_value:'id',default_alias:'name'}",
				"SQL", "select id, name from region where id = 1", null, null, null, null, 1);
		// CITY's default SQL returns only the name column, so its default value and its display
		// value are both 上海.
		param(CITY, "BV_H5", "城市", "STRING", ds, "COMBOBOX", "{standby_value:'id',standby_alias:'name'}",
				"SQL", "select name" + byArea, "SQL", "select id, name" + byArea, null, null, 2);
		// Constant lists are written as value,alias pairs separated by ';'. Here they give A|甲 and
		// B|乙.
		param(KIND, "BV_H5", "类别", "STRING", ds, "COMBOBOX", "{default_value:'value',default_alias:'alias',"
				+ "standby_value:'value',standby_alias:'alias'}", "CONSTLIST", "A,甲;B,乙", "CONSTLIST", "A,甲;B,乙", null, null, 3);
		// TREE has a constant default of "1" and a standby SQL that returns the parent column. Its
		// root SQL returns the two parentless rows, 1 and 4.
		param(TREE, "BV_H5", "地区树", "INTEGER", ds, "DROPDOWNTREE", "{standby_value:'id',standby_alias:'name',"
				+ "root_value:'id',root_alias:'name',standby_parent:'parent',checkChild:'true'}", "CONSTLIST", "1",
				"SQL", "select id, name, parent from region", "SQL", "select id, name from region where parent is null order by id", 4);
		// DEPT takes its default, standby and root values all from GetSubDepartments. Those values
		// are the t_department rows inserted below.
		param(DEPT, "BV_H5", "部门", "STRING", ds, "DROPDOWNTREE", "{standby_value:'id',standby_alias:'name',"
				+ "root_value:'id',root_alias:'name',standby_parent:'c_parentid',checkChild:'true'}", "FUNC", "GetSubDepartments",
				"FUNC", "GetSubDepartments", "FUNC", "GetSubDepartments", 5);
		// The default list puts 2021 first and the standby list puts 2020 first. The tests expect
		// each order to be kept as written.
		param(YEAR, null, "年度", "STRING", null, "COMBOBOX", "{}", "CONSTLIST", "2021,2021年;2020,2020年",
				"CONSTLIST", "2020,2020年;2021,2021年", null, null, 0);
		param(DICE, null, "客户", "STRING", null, "COMBOBOX", "{}", "CONSTLIST", "C1,客户一", null, null, null, null, 0);
		// Selects from a table that does not exist; the error test expects loading a page that
		// uses it to fail with DATABASE_ERROR.
		param("OutputParameter.BV_ERR.BAD", "BV_ERR", "坏", "STRING", ds, "COMBOBOX", "{}", "SQL", "select x from nowhere",
				null, null, null, null, 0);
		// The define names no alias columns. The tests expect the value to stand in for the alias
		// here, giving A|A and 1|1.
		param(LEAF, "BV_ERR", "叶", "STRING", ds, "DROPDOWNTREE", "{standby_value:'value',root_value:'id',standby_parent:'parent',"
				+ "checkChild:'true'}", "CONSTLIST", "1", "CONSTLIST", "A,甲", "SQL",
				"select id from region where parent is null order by id", 0);
		// param() set DICE's c_name to the whole id, because the id has no dot. The page
		// configuration is expected to read back the name "Member".
		TestHost.update("update t_parameter set c_name = 'Member' where c_id = ?", DICE);
		// D11 is the only child of D1, so D1 is reported as having children and D11 as a leaf.
		TestHost.update("insert into t_department(c_id, c_name, c_parentid) values('D1', '总部', null), ('D11', '财务部', 'D1')");
		TestHost.update("insert into t_businessview(c_id, c_name, c_alias, c_datasourceid, c_sql, c_viewtype)"
				+ " values('BV_H5', 'BV_H5', '地区', ?, 'select * from region', 'SQL')", ds);
		// The loop index becomes c_order, so each report lists its parameters in array order.
		// REP_S gives AREA then CITY, and OLAPREP gives DICE then AREA; the catalog assertions
		// depend on this.
		String[][] reportParams = { { "REP_S", AREA }, { "REP_S", CITY }, { "REP_F", AREA }, { "REP_M", KIND },
				{ "OLAPREP", DICE }, { "OLAPREP", AREA } };
		for (int i = 0; i < reportParams.length; i++) {
			TestHost.update("insert into t_report_param(c_reportid, c_paramid, c_order) values(?, ?, ?)",
					reportParams[i][0], reportParams[i][1], i);
		}
		// The chart's data source is BV_H5. The dashboard and catalog tests expect all five BV_H5
		// parameters for it, in c_order.
		TestHost.update("insert into t_dp_chart(c_chartid, c_name, c_alias, c_content) values('CHART_H5', 'c', 'c', ?)",
				"<chart><dataSource>BV_H5</dataSource><width>400</width><height>300</height><chartType>Column_Chart</chartType>"
						+ "<params/><attributes/><fields/><trendLines/><vTrendlines/><dataSeries/><colorRanges/></chart>");
	}

	/**
	 * Inserts one t_parameter row and derives c_name from the id after its last dot.
	 * "OutputParameter.BV_H5.AREA" gives "AREA"; an id with no dot gives lastIndexOf -1, so the
	 * whole id is used.
	 */
	private static void param(String id, String bv, String alias, String type, String ds, String component, String define,
			String dType, String dValue, String sType, String sValue, String rType, String rValue, int order) throws Exception {
		TestHost.update("insert into t_parameter(c_id, c_bvid, c_name, c_alias, c_datatype, c_datasourceid, c_componenttype,"
				+ " c_componentdefine, c_defaulttype, c_defaultvalue, c_standbytype, c_standbyvalue, c_roottype, c_rootvalue,"
				+ " c_order) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id, bv, id.substring(id.lastIndexOf('.') + 1),
				alias, type, ds, component, define, dType, dValue, sType, sValue, rType, rValue, order);
	}

	/**
	 * The name is set equal to the id. public2 and hidden are passed straight through, so one
	 * helper covers both PARAMGROUP and PARAM entries.
	 */
	private static PageParam pageParam(String type, String id, String dashletId, boolean hidden, boolean public2) {
		PageParam p = new PageParam();
		p.setType(type);
		p.setId(id);
		p.setName(id);
		p.setDashletId(dashletId);
		p.setHidden(hidden);
		p.setPublic2(public2);
		return p;
	}

	/** A page (row only) whose parameter configuration holds a public group for each id. */
	private static String page(String id, String... groups) {
		Page page = new Page();
		page.setId(id);
		page.setName(id);
		portal.createPageEx(null, page);
		// Every group is added as visible and public with no dashlet. updatePageParam then stores
		// the list as the page's configuration.
		List<IPageParam> config = new ArrayList<IPageParam>();
		for (String g : groups) {
			config.add(pageParam("PARAMGROUP", g, null, false, true));
		}
		portal.updatePageParam(id, config);
		return id;
	}

	/**
	 * Splits each string on '|' into columns, so "2|上海|true" becomes [2, 上海, true], the row shape
	 * the provider returns.
	 */
	private static List<List<String>> rows(String... rows) {
		List<List<String>> list = new ArrayList<List<String>>();
		for (String r : rows) {
			list.add(Arrays.asList(r.split("\\|")));
		}
		return list;
	}

	/**
	 * With names set, each element gives name:type, as used for dashlets. Otherwise it gives
	 * id:desc, as used for parameter catalogs.
	 */
	private static List<String> ids(List<? extends ICatalogElement> elements, boolean names) {
		List<String> ids = new ArrayList<String>();
		for (ICatalogElement e : elements) {
			ids.add(names ? e.getName() + ":" + e.getType() : e.getId() + ":" + e.getDesc());
		}
		return ids;
	}

	/**
	 * fail throws AssertionError, not BOFException, so a call that does not throw cannot pass
	 * through the catch. Exceptions of any other type propagate and fail the test.
	 */
	private static void assertError(Enum<?> code, String detail, Runnable call) {
		try {
			call.run();
			fail("no " + code);
		} catch (BOFException e) {
			assertEquals(code, e.getErrorCode());
			assertEquals(detail, e.getDetail());
		}
	}

	@Test
	public void paramConfigRoundTripsAndGivesThePublicParameters() throws Exception {
		String id = page("P_CFG");
		// The last PARAM entry's id is not linked to OLAPREP in t_report_param, so it is expected
		// to be dropped on reading.
		portal.updatePageParam(id, Arrays.<IPageParam>asList(pageParam("PARAMGROUP", AREA, null, false, true),
				pageParam("PARAMGROUP", CITY, null, true, true), pageParam("PARAMGROUP", YEAR, null, false, true),
				pageParam("PARAMGROUP", DICE, null, true, true), pageParam("PARAM", DICE, "OLAPREP", false, true),
				pageParam("PARAM", "_BOF_Dice_CustomerMember_X", "OLAPREP", false, true)));
		// Reads the stored XML straight from the table to check how each attribute is written.
		String xml = (String) TestHost.query("select cast(c_paramconfig as varchar) from t_dp_page where c_id = ?", id);
		assertTrue(xml, xml.contains("<paramConfig dashletId=\"OLAPREP\" hidden=\"false\" id=\"" + DICE + "\" name=\"" + DICE
				+ "\" public2=\"true\" type=\"PARAM\"/>"));

		// the member parameter the OLAP report does not list is dropped; the listed one takes its OLAP name
		List<? extends IPageParam> config = portal.getParamConfigByPageId(id);
		List<String> read = new ArrayList<String>();
		for (IPageParam p : config) {
			read.add(p.getType() + ":" + p.getId() + ":" + p.getName() + ":" + p.getHidden());
		}
		assertEquals(Arrays.asList("PARAMGROUP:" + AREA + ":" + AREA + ":false", "PARAMGROUP:" + CITY + ":" + CITY + ":true",
				"PARAMGROUP:" + YEAR + ":" + YEAR + ":false", "PARAMGROUP:" + DICE + ":" + DICE + ":true",
				"PARAM:" + DICE + ":Member:false"), read);

		// query groups come from t_parameter, APPARAM from the OLAP provider, the member group makes its PARAM public
		List<String> pub = new ArrayList<String>();
		// Hidden groups come out with isDisplay false. Only the member group carries a report id,
		// OLAPREP, taken from its PARAM entry. The PARAM entry itself is not listed as a separate
		// public parameter.
		for (OutputPageParameter p : portal.getPublicParamInPage(id)) {
			pub.add(p.getId() + ":" + p.isDisplay() + ":" + p.getPageId() + ":" + p.getReportId() + ":"
					+ (p.getDataSource() == null ? null : p.getDataSource().getId()) + ":" + p.getAlias());
		}
		assertEquals(Arrays.asList(AREA + ":true:P_CFG:null:" + ds + ":区域", CITY + ":false:P_CFG:null:" + ds + ":城市",
				YEAR + ":true:P_CFG:null:null:年度", DICE + ":false:P_CFG:OLAPREP:null:客户"), pub);
	}

	@Test
	public void dashletAndParameterCatalogsPerReportType() throws Exception {
		String id = page("P_CAT");
		// The first dashlet takes its title from a name attribute holding an escaped '>'. The
		// expected catalog name is 销售, the part after it. The others use dashletName.
		String[][] dashlets = { { "SimpleReport", "REP_S", "name=\"报表 &gt; 销售\"" }, { "FreeReport", "REP_F", "dashletName=\"自由\"" },
				{ "MetricReport", "REP_M", "dashletName=\"指标\"" }, { "OlapReport", "OLAPREP", "dashletName=\"分析\"" },
				{ "Dashboard", "CHART_H5", "dashletName=\"仪表\"" } };
		List<String> dashletIds = new ArrayList<String>();
		for (String[] d : dashlets) {
			dashletIds.add(portal.creatDashletInfo("<dashlet><portlet id=\"" + d[1] + "\" " + d[2] + "/></dashlet>", d[0], id));
		}
		List<ICatalogElement> info = portal.getDashletInfoInPage(id);
		assertEquals(Arrays.asList("销售:SIMPLE_REPORT", "自由:FREE_REPORT", "指标:METRIC_REPORT", "分析:OLAP_REPORT",
				"仪表:Dashboard"), ids(info, true));
		// Compared as sets so that only the ids, not their order, are checked against the ones
		// creatDashletInfo returned.
		assertEquals(new HashSet<String>(dashletIds), new HashSet<String>(Arrays.asList(info.get(0).getId(), info.get(1).getId(),
				info.get(2).getId(), info.get(3).getId(), info.get(4).getId())));
		List<ICatalogElement> catalog = portal.getDashletCataolgInfoInPage(id);
		assertEquals(ids(info, true), ids(catalog, true));
		assertEquals("REP_S:null", ids(catalog, false).get(0));

		// Descriptions of business-view parameters end with ":PARAM.h5." plus the parameter name;
		// ids join the report id and parameter id with '&'.
		String h5 = ":PARAM.h5.";
		assertEquals(Arrays.asList("REP_S&" + AREA + h5 + "AREA", "REP_S&" + CITY + h5 + "CITY"),
				ids(portal.getParamCataolgInfoByDashletId(info.get(0).getId()), false));
		assertEquals(Arrays.asList("REP_F&" + AREA + h5 + "AREA"), ids(portal.getParamCataolgInfoByReportId("REP_F", "FREE_REPORT"), false));
		// The report type is given here as "MetricReport", while the other calls use FREE_REPORT
		// and OLAP_REPORT. KIND's description is expected to be its own id rather than the
		// PARAM.h5 form.
		List<ICatalogElement> metric = portal.getParamCataolgInfoByReportId("REP_M", "MetricReport");
		assertEquals(Arrays.asList("REP_M&" + KIND + ":" + KIND), ids(metric, false));
		assertEquals("类别", metric.get(0).getName());
		assertEquals(Arrays.asList("OLAPREP&" + DICE + ":" + DICE, "OLAPREP&" + AREA + h5 + "AREA"),
				ids(portal.getParamCataolgInfoByReportId("OLAPREP", "OLAP_REPORT"), false));
		assertEquals(Arrays.asList("CHART_H5&" + AREA + h5 + "AREA", "CHART_H5&" + CITY + h5 + "CITY", "CHART_H5&" + KIND + h5 + "KIND",
				"CHART_H5&" + TREE + h5 + "TREE", "CHART_H5&" + DEPT + h5 + "DEPT"),
				ids(portal.getParamCataolgInfoByDashletId(info.get(4).getId()), false));

		// one parameter per alias over all dashlets
		List<String> aliases = new ArrayList<String>();
		// AREA is linked to several reports and also belongs to the chart's view, yet it must
		// appear once. The size check below rules out duplicates that the set comparison would
		// hide.
		for (IParameter p : portal.getAllParamsInPage(id)) {
			aliases.add(p.getAlias());
		}
		assertEquals(new HashSet<String>(Arrays.asList("区域", "城市", "类别", "客户", "地区树", "部门")), new HashSet<String>(aliases));
		assertEquals(6, aliases.size());
	}

	@Test
	public void pagePanelValuesFromSqlConstantListsAndTheOlapProvider() throws Exception {
		PageBO bo = portal.getPageBO(page("P_VAL", AREA, CITY, KIND, YEAR));
		ParameterPanel panel = (ParameterPanel) ClientReportService.getInstance().getParameterPanelService()
				.getParameterPanel(bo.getParameterPanelId());
		List<String> values = new ArrayList<String>();
		for (OutputPageParameter p : bo.getPublicParamList()) {
			// Identity check: the page's public parameters must be the panel's own objects, so
			// values set through the panel show up in the page parameters.
			assertTrue(panel.getParameter(p.getId()) == p);
			values.add(p.getPvalue() + "|" + p.getPdisplayValue());
		}
		// CITY's default SQL is filled with AREA's value from the panel
		assertEquals(Arrays.asList("1|华东", "上海|上海", "A|甲", "2021|2021年"), values);

		IParamValueProvider provider = panel.getProvider(panel.getParameter(CITY));
		assertTrue(provider instanceof PageParamValueProvider);
		assertEquals(rows("2|上海"), provider.getParamStandbyValue(panel.getParameter(CITY)));
		assertEquals(rows("A|甲", "B|乙"), provider.getParamStandbyValue(panel.getParameter(KIND)));
		assertEquals(rows("2020|2020年", "2021|2021年"), provider.getParamStandbyValue(panel.getParameter(YEAR)));
		// Unlike the standby list, the OLAP default keeps the default list's order, with 2021
		// first.
		assertEquals(rows("2021|2021年", "2020|2020年"), provider.getOlapParamDefaultValue(panel.getParameter(YEAR)));
		// CITY is related to AREA because CITY's SQL holds AREA's placeholder. Neither CITY nor
		// YEAR has dependents.
		assertEquals(Arrays.asList(CITY), provider.getRelatedOutputParameterIdList(panel.getParameter(AREA)));
		assertEquals(Arrays.asList(), provider.getRelatedOutputParameterIdList(panel.getParameter(CITY)));
		assertEquals(Arrays.asList(), provider.getRelatedOutputParameterIdList(panel.getParameter(YEAR)));

		// a new AREA value reaches CITY's standby SQL
		panel.getParameter(AREA).setValue("2", "上海");
		// The provider reads AREA's current panel value each time it builds CITY's standby SQL, so
		// the new value 2 selects 浦东.
		assertEquals(rows("3|浦东"), provider.getParamStandbyValue(panel.getParameter(CITY)));
	}

	@Test
	public void treeRootAndChildValuesFromSqlAndFunctions() throws Exception {
		PageBO bo = portal.getPageBO(page("P_TREE", TREE, DEPT, AREA));
		ParameterPanel panel = (ParameterPanel) bo.getParameterPanel();
		IParameter tree = panel.getParameter(TREE), dept = panel.getParameter(DEPT);
		// TREE's constant default "1" has no alias, so both value and display are "1".
		assertEquals("1|1", ((OutputPageParameter) tree).getPvalue() + "|" + ((OutputPageParameter) tree).getPdisplayValue());
		assertEquals("D1|D1", ((OutputPageParameter) dept).getPvalue() + "|" + ((OutputPageParameter) dept).getPdisplayValue());
		IParamValueProvider provider = panel.getProvider(tree);
		// The third column tells whether a node has children: row 1 has child 2, and row 4 has
		// none.
		assertEquals(rows("1|华东|true", "4|华北|false"), provider.getParamRootValue(tree));
		// The parent column is matched without regard to case, so "PARENT" and "parent" both work.
		assertEquals(rows("2|上海|true"), provider.getParamChildValue(tree, "PARENT", "1"));
		assertEquals(rows("3|浦东|false"), provider.getParamChildValue(tree, "parent", "2"));
		assertEquals(rows("D1|总部|true"), provider.getParamRootValue(dept));
		assertEquals(rows("D11|财务部|false"), provider.getParamChildValue(dept, "c_parentid", "D1"));
		assertEquals(rows("D1|总部"), provider.getParamStandbyValue(dept));

		// A child request on a column other than the tree's parent column fails, and so does a
		// root request on a combobox parameter; both give PARAM_TYPE_ERROR with no detail.
		assertError(FreeQueryErrorCode.PARAM_TYPE_ERROR, null, () -> provider.getParamChildValue(tree, "name", "1"));
		assertError(FreeQueryErrorCode.PARAM_TYPE_ERROR, null, () -> provider.getParamRootValue(panel.getParameter(AREA)));
	}

	@Test
	public void valueRequestsCloseTheBusinessViewsTheyOpen() throws Exception {
		ParameterPanel panel = (ParameterPanel) portal.getPageBO(page("P_BV", AREA, CITY, TREE)).getParameterPanel();
		IParamValueProvider provider = panel.getProvider(panel.getParameter(AREA));
		// Counts session attributes before and after the four value requests. Equal counts mean
		// each request removes what it adds.
		int open = Collections.list(TestHost.state().getSession().getAttributeNames()).size();
		provider.getParamDefaultValue(panel.getParameter(AREA));
		provider.getParamStandbyValue(panel.getParameter(CITY));
		provider.getParamRootValue(panel.getParameter(TREE));
		provider.getParamChildValue(panel.getParameter(TREE), "parent", "1");
		assertEquals(open, Collections.list(TestHost.state().getSession().getAttributeNames()).size());
	}

	@Test
	public void missingAliasColumnsTakeTheValueColumnAndConstantListsHaveNoChildren() throws Exception {
		ParameterPanel panel = (ParameterPanel) portal.getPageBO(page("P_LEAF", LEAF)).getParameterPanel();
		IParameter leaf = panel.getParameter(LEAF);
		assertEquals(rows("A|A"), panel.getProvider(leaf).getParamStandbyValue(leaf));
		// A constant-list tree has no parent data, so both roots are reported without children.
		assertEquals(rows("1|1|false", "4|4|false"), panel.getProvider(leaf).getParamRootValue(leaf));
	}

	@Test
	public void defaultReferringToAParameterWithoutValueAsksToMakeItPublic() throws Exception {
		String city = page("P_ERR", CITY);
		// CITY's default needs AREA's value. With AREA missing from the page, loading fails with a
		// message naming AREA.
		assertError(FreeQueryErrorCode.EXPR_PARAME_NULL_VALUE, "关联的参数(AREA)也必须设置为公共参数", () -> portal.getPageBO(city));
		// other failures come out as their cause
		String bad = page("P_BAD", "OutputParameter.BV_ERR.BAD");
		// The BAD parameter's SQL fails, and the error is expected to surface as DATABASE_ERROR
		// rather than the null-value error above.
		try {
			portal.getPageBO(bad);
			fail();
		} catch (BOFException e) {
			assertEquals(FreeQueryErrorCode.DATABASE_ERROR, e.getErrorCode());
		}
	}

	@Test
	public void dashboardPanelValuesThroughTheDpProvider() throws Exception {
		// The test reads the panel id from index 8 of the returned array and the parameter list
		// from index 6.
		Object[] open = DashboardService.getInstance().getDashboard("CHART_H5");
		ParameterPanel panel = (ParameterPanel) ClientReportService.getInstance().getParameterPanelService()
				.getParameterPanel((String) open[8]);
		List<String> values = new ArrayList<String>();
		for (Object o : (List<?>) open[6]) {
			DPParameterBO p = (DPParameterBO) o;
			assertTrue(panel.getParameter(p.getId()) == p);
			values.add(p.getValue() + "|" + p.getDisplayValue());
		}
		// Values follow c_order for the chart's view. TREE and DEPT show their defaults with the
		// value repeated as display.
		assertEquals(Arrays.asList("1|华东", "上海|上海", "A|甲", "1|1", "D1|D1"), values);

		IParameter area = panel.getParameter(AREA), city = panel.getParameter(CITY), tree = panel.getParameter(TREE);
		IParamValueProvider provider = panel.getProvider(city);
		assertTrue(provider instanceof DPParamValueProvider);
		assertEquals(rows("2|上海"), provider.getParamStandbyValue(city));
		assertEquals(rows("1|华东|true", "4|华北|false"), provider.getParamRootValue(tree));
		assertEquals(rows("3|浦东|false"), provider.getParamChildValue(tree, "parent", "2"));
		assertEquals(Arrays.asList(CITY), provider.getRelatedOutputParameterIdList(area));
		// As on pages, the dashboard provider rebuilds CITY's standby SQL from AREA's current
		// value.
		area.setValue("2", "上海");
		assertEquals(rows("3|浦东"), provider.getParamStandbyValue(city));
	}
}
