/*
 * Integration tests of the catalog round trip for pages, interactions and dashboards. The builders
 * create a wizard page with one interaction, or a dashboard, directly through the services. Each
 * resource is exported by every exporter that accepts its node, and the XML is fed back to every
 * importer that accepts each item. dump flattens all rows of a resource's tables into text so that
 * a whole round trip can be compared. Around imports over existing resources, auditing is switched
 * on through the RESOURCES_AUDIT system setting, and all tests share one repository set up once in
 * start.
 */
package bof.decisionpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bof.BOFException;
import bof.catalogtree.CatalogTreeModule;
import bof.catalogtree.ICatalogElement;
import bof.catalogtree.ImportResourceItem;
import bof.decisionpanel.chart.ChartObject;
import bof.decisionpanel.dashboard.DashboardService;
import bof.decisionpanel.dashboard.GetRelyResource;
import bof.decisionpanel.portal.IDashlet;
import bof.decisionpanel.portal.IParameterMapping;
import bof.decisionpanel.portal.IUserDashletLayout;
import bof.decisionpanel.portal.PortalModule;
import bof.decisionpanel.portal.repository.DPDashlet;
import bof.decisionpanel.portal.repository.Page;
import bof.decisionpanel.portal.repository.PageInteract;
import bof.decisionpanel.portal.repository.ParameterMapping;
import bof.decisionpanel.portal.repository.UserDashletLayout;
import bof.decisionpanel.portal.repository.UserPageLayout;
import bof.metadata.IReference;
import bof.metadata.MetadataModule;
import bof.metadata.assist.RefResource;
import bof.oltp.FreeQueryExporter;
import bof.oltp.FreeQueryImporter;
import bof.util.XmlUtility;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Pages, interactions and dashboards written by the catalog's exporters and read back by its importers; the
 * dependency and reference lookups on them.
 */
public class ImportExportTest {

	/** Tables of a resource, with the column holding its id; its catalog node without order and times. */
	private static final String[][] PAGE = { { "t_dp_page", "c_id" }, { "t_dp_dashlet", "c_pageid" },
			{ "t_dp_usr_pg_lyt", "c_pageid" }, { "t_dp_usr_dashlet", "c_pageid" }, { "t_dp_pagerules", "c_pageid" },
			{ "t_restree", "c_resid" } };
	/**
	 * Interaction tables are the interaction row, its parameter mappings keyed by the interaction
	 * id, and its catalog node.
	 */
	private static final String[][] INTERACT = { { "t_dp_pageinteract", "c_id" },
			{ "t_dp_parammapping", "c_pageinteractid" }, { "t_restree", "c_resid" } };
	/**
	 * Dashboard tables are the chart row keyed by c_chartid and its catalog node.
	 */
	private static final String[][] CHART = { { "t_dp_chart", "c_chartid" }, { "t_restree", "c_resid" } };

	/**
	 * Minimal chart on business view BV1. The exporter writes that view as the dsID attribute,
	 * which the dashboard test checks.
	 */
	private static final String CHART_XML = "<chart><dataSource>BV1</dataSource><width>400</width><height>300</height>"
			+ "<chartType>Column_Chart</chartType><params/><attributes caption=\"S\"/><fields/></chart>";

	/**
	 * Catalog tree of the wired module; every helper uses it for node lookups and for its
	 * exporters and importers.
	 */
	private static CatalogTreeModule tree;

	@BeforeClass
	public static void start() throws Exception {
		TestHost.start();
		tree = (CatalogTreeModule) DecisionPanelModule.getInstance().getCatalogTreeModule();
		// Folder CHARTS holds the dashboards. Its alias 看板 becomes the first part of a dashboard's
		// path in the reference test.
		TestHost.update("insert into t_restree(c_resid, c_resname, c_resalias, c_restype, c_perm) values(?, ?, ?, ?, ?)",
				"CHARTS", "CHARTS", "看板", "FOLDER", "<Permissions/>");
		TestHost.update("insert into t_businessview(c_id, c_alias) values(?, ?)", "BV1", "bv");
		// A second user with role NOBODY, signed in by the reference test to check what a user
		// without rights sees.
		TestHost.addUser("nobody", "nobody", "NOBODY");
	}

	/** A page made by the wizard: layout 002, one dashlet on REP_<n>, a rule to a new interaction with a mapping. */
	private static String[] page(String n) throws Exception {
		PortalModule portal = PortalModule.getInstance();
		PageInteract pi = new PageInteract();
		// The id is left empty here, and the id returned by savePageInteract is the one used for
		// the mapping, the page rule and the tests.
		pi.setId("");
		pi.setName(n + "i");
		pi.setAlias(n + "i alias");
		pi.setDesc(n + "i desc");
		pi.setSrcReport("REP_" + n);
		pi.setColumnName("F1");
		pi.setTarReport("TAR_" + n);
		pi.setOpenMode("NEW");
		pi.setTriggerValue("v");
		pi.setOnlyHead("0");
		pi.setSrcType("SimpleReport");
		pi.setTarType("SimpleReport");
		pi.setCondition("c>1");
		pi.setConditionHtml("<b>c&gt;1</b>");
		String interactId = portal.savePageInteract(pi, "PAGE_INTERACTS");
		ParameterMapping pm = new ParameterMapping();
		pm.setPageInteractId(interactId);
		pm.setParameterId("P_TAR");
		pm.setMappingId("P_SRC");
		portal.saveParameterMapping(Collections.<IParameterMapping>singletonList(pm));
		// The trigger condition is written with SQL after saving. The reference test reads it back
		// as the interaction's content "1".
		TestHost.update("update t_dp_pageinteract set c_triggercondition = '1' where c_id = ?", interactId);

		Page page = new Page();
		page.setName(n);
		page.setAlias(n + " alias");
		page.setDesc(n + " desc");
		page.setIconpath("img/catalogtree/PAGE.gif");
		page.setParamLayout("[]");
		page.setParamConfig("<paramConfigs/>");
		UserPageLayout layout = new UserPageLayout();
		layout.setLayoutId("002");
		DPDashlet dashlet = new DPDashlet();
		// The placement below refers to the dashlet by this same id, so the two ids must match.
		dashlet.setId("tempId1");
		dashlet.setType("SimpleReport");
		// REP_<n> is the report the dependency lookups report for the page. The name contains an
		// escaped > to test escaping.
		dashlet.setContent("<dashlet><portlet id=\"REP_" + n + "\" name=\"F &gt; R\"/></dashlet>");
		UserDashletLayout place = new UserDashletLayout();
		place.setDashletId("tempId1");
		place.setLayoutPosition(1);
		// Commits the page under PUBLIC_PAGES together with its layout, dashlet and placement. The
		// interaction id is passed in both trailing lists, and the result is a rule row in
		// t_dp_pagerules for this page.
		String pageId = portal.pageWizardCommit("PUBLIC_PAGES", page, layout, true, Arrays.<IDashlet>asList(dashlet),
				Arrays.<IUserDashletLayout>asList(place), null, Arrays.asList(interactId), Arrays.asList(interactId));
		return new String[] { pageId, interactId };
	}

	/** A dashboard on BV1 in the CHARTS folder at order 3 with an image. */
	private static String chart(String n) {
		ChartObject co = new ChartObject();
		co.setId("CH_" + n);
		co.setName(n);
		co.setAlias(n + " alias");
		co.setDesc(n + " desc");
		co.setContent(CHART_XML);
		co.setConfigCont("{\"c\":\"" + n + "\"}");
		DashboardService.getInstance().saveChartObject(co);
		// The node is created at order 3, and the dashboard test checks that this order survives
		// an import.
		tree.createResourceNode("CHARTS", co, "Dashboard", 3);
		// The image is set after the node exists. The export carries it, and the update test
		// replaces it.
		tree.updateCatalogElementImage(co.getId(), "img/" + n + ".png");
		return co.getId();
	}

	private static String sql(String[] table, String what) {
		// Builds "<what> from <table> where <id column> = ?". For example, CHART's first entry
		// with "delete" gives delete from t_dp_chart where c_chartid = ?.
		return what + " from " + table[0] + " where " + table[1] + " = ?";
	}

	/** Every row of the resource's tables as text. */
	private static String dump(String[][] tables, String id) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String[] t : tables) {
			// For the catalog node only fixed columns are read, leaving out order, status and
			// times. A reimported node therefore compares equal on content alone.
			String columns = t[0].equals("t_restree") ? "select c_resid, c_resname, c_resalias, c_pid, c_restype,"
					+ " c_resdesc, c_image, c_perm" : "select *";
			try (Connection c = TestHost.repository().getConnection();
					PreparedStatement ps = c.prepareStatement(sql(t, columns) + " order by 1")) {
				ps.setString(1, id);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					// Each value is followed by |, and a null value appears as the text null. Each
					// row ends with a newline, so the number of lines is the number of rows.
					for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
						sb.append(rs.getString(i)).append('|');
					}
					sb.append('\n');
				}
			}
		}
		return sb.toString();
	}

	private static void remove(String[][] tables, String id) throws Exception {
		for (String[] t : tables) {
			TestHost.update(sql(t, "delete"), id);
		}
	}

	/** The catalog nodes written by the exporter that accepts each, in one document. */
	private static String export(String... ids) throws Exception {
		StringWriter out = new StringWriter();
		// The SAX events the exporters send are serialised straight into the string writer.
		TransformerHandler h = ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
		h.setResult(new StreamResult(out));
		h.startDocument();
		// All exported nodes share one resources root, so the output stays a single document.
		h.startElement("", "", "resources", new AttributesImpl());
		for (String id : ids) {
			ICatalogElement element = tree.getCatalogElementById(id);
			// Every exporter that accepts the element writes it, so an element accepted by two
			// exporters would appear twice.
			for (FreeQueryExporter exporter : tree.getExporters()) {
				if (exporter.accept(element)) {
					exporter.export(element, h);
				}
			}
		}
		h.endElement("", "", "resources");
		h.endDocument();
		return out.toString();
	}

	/** Each item of the document given to the importer that accepts it, under the parent node. */
	private static void importInto(String parentId, String xml) {
		// Walks the root's direct children and casts each one to Element, so a text node between
		// items would fail the cast.
		for (Node n = XmlUtility.parse(xml).getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			ImportResourceItem item = new ImportResourceItem((Element) n);
			for (FreeQueryImporter importer : tree.getImporters()) {
				if (importer.accept(item)) {
					// The parent node is looked up again for every item that is imported.
					importer.importResource(item, tree.getCatalogElementById(parentId));
				}
			}
		}
	}

	/** A text (or CLOB) value of the first row. */
	private static String text(String sql, String id) throws Exception {
		try (Connection c = TestHost.repository().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			ps.setString(1, id);
			ResultSet rs = ps.executeQuery();
			// Returns null when no row matches; otherwise it returns the first column of the first
			// row read as a string.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private static void audited(boolean on) throws Exception {
		// Inserting RESOURCES_AUDIT=true turns auditing of resources on, and deleting the row
		// turns it off. Callers therefore pair true and false in try/finally so that later tests
		// run without audit.
		TestHost.update(on ? "insert into t_sysconfig(c_name, c_value) values('RESOURCES_AUDIT', 'true')"
				: "delete from t_sysconfig where c_name = 'RESOURCES_AUDIT'");
	}

	private static Object node(String column, String id) throws Exception {
		// Reads one column of a catalog node through TestHost.query, giving null when the node is
		// missing.
		return TestHost.query("select " + column + " from t_restree where c_resid = ?", id);
	}

	@Test
	public void pageAndInteractionComeBackFieldByFieldInEmptyTables() throws Exception {
		String[] ids = page("rt");
		UserPageLayout own = new UserPageLayout();
		own.setPageId(ids[0]);
		own.setLayoutId("003");
		PortalModule.getInstance().saveUserPageLayout(own, false);
		String page = dump(PAGE, ids[0]);
		String interact = dump(INTERACT, ids[1]);
		// The personal layout 003 adds a second row to t_dp_usr_pg_lyt. The page therefore dumps
		// to 7 lines: page, dashlet, two layouts, placement, rule and node.
		assertEquals(7, page.split("\n").length);
		// Three lines: the interaction row, its one mapping and its node.
		assertEquals(3, interact.split("\n").length);
		String pageXml = export(ids[0]);
		String interactXml = export(ids[1]);
		// deleted through the catalog tree, then imported on the same thread
		tree.deleteElement(ids[0]);
		tree.deleteElement(ids[1]);
		assertEquals("", dump(PAGE, ids[0]) + dump(INTERACT, ids[1]));

		// The interaction is imported before the page whose rule names it.
		importInto("PAGE_INTERACTS", interactXml);
		importInto("PUBLIC_PAGES", pageXml);
		// Identical dumps under the old ids show that the import kept the ids and every dumped
		// column.
		assertEquals(page, dump(PAGE, ids[0]));
		assertEquals(interact, dump(INTERACT, ids[1]));
		assertEquals("NORMAL", node("c_status", ids[0]));
		// Without the audit setting the page stays NORMAL and no audit rows are written.
		assertEquals(0L, TestHost.query("select count(*) from t_resaudit where c_resid in (?, ?)", ids[0], ids[1]));
	}

	@Test
	public void importOverAnExistingPageAndInteractionUpdatesThemAndWaitsForAudit() throws Exception {
		String[] ids = page("up");
		// The edits change the alias, the dashlet's report, the placement, the layout and the
		// rule's executeDefault flag, and each change is asserted below.
		String pageXml = export(ids[0]).replace("up alias", "up new").replace("REP_up", "REP_new")
				.replace("layoutPosition=\"1\"", "layoutPosition=\"2\"").replace("\"002\"", "\"003\"")
				.replace("executeDefault=\"1\"", "executeDefault=\"0\"");
		// The condition element is removed and mapping P_SRC is renamed. This checks that a
		// missing element clears its column, while conditionHtml keeps its value.
		String interactXml = export(ids[1]).replace("upi desc", "upi new").replaceAll("<condition>.*?</condition>", "")
				.replace("\"P_SRC\"", "\"P_NEW\"");
		audited(true);
		try {
			importInto("PAGE_INTERACTS", interactXml);
			importInto("PUBLIC_PAGES", pageXml);
		} finally {
			audited(false);
		}
		assertEquals("up new", TestHost.query("select c_alias from t_dp_page where c_id = ?", ids[0]));
		assertEquals("up new", node("c_resalias", ids[0]));
		assertEquals("PUBLIC_PAGES", node("c_pid", ids[0]));
		// There is still exactly one dashlet, so importing over the page replaces the dashlet
		// rather than adding a second one.
		assertEquals(1L, TestHost.query("select count(*) from t_dp_dashlet where c_pageid = ?", ids[0]));
		assertTrue(text("select c_content from t_dp_dashlet where c_pageid = ?", ids[0]).contains("REP_new"));
		assertEquals(2, TestHost.query("select c_layout_pos from t_dp_usr_dashlet where c_pageid = ?", ids[0]));
		assertEquals("003", TestHost.query("select c_layoutid from t_dp_usr_pg_lyt where c_pageid = ?", ids[0]));
		assertEquals("0", TestHost.query("select c_execdefault from t_dp_pagerules where c_pageid = ?", ids[0]));

		assertEquals("upi new", TestHost.query("select c_desc from t_dp_pageinteract where c_id = ?", ids[1]));
		assertEquals("upi new", node("c_resdesc", ids[1]));
		assertNull(TestHost.query("select c_condition from t_dp_pageinteract where c_id = ?", ids[1]));
		assertEquals("<b>c&gt;1</b>", text("select c_conditionhtml from t_dp_pageinteract where c_id = ?", ids[1]));
		assertEquals("P_NEW", TestHost.query("select c_mappingid from t_dp_parammapping where c_pageinteractid = ?", ids[1]));
		assertEquals(1L, TestHost.query("select count(*) from t_dp_parammapping where c_pageinteractid = ?", ids[1]));
		// With audit on, each imported resource is set to IMPORTWAITING and gets exactly one audit
		// row.
		for (String id : ids) {
			assertEquals("IMPORTWAITING", node("c_status", id));
			assertEquals(1L, TestHost.query("select count(*) from t_resaudit where c_resid = ?", id));
		}
	}

	@Test
	public void dashboardComesBackInEmptyTablesAndAnImportOverItUpdatesItAndWaitsForAudit() throws Exception {
		String id = chart("rt");
		String before = dump(CHART, id);
		// Two lines: the chart row and its catalog node.
		assertEquals(2, before.split("\n").length);
		String xml = export(id);
		assertTrue(xml, xml.contains("dsID=\"BV1\""));
		// The rows are deleted directly with SQL here, whereas the page test deletes through the
		// catalog tree.
		remove(CHART, id);
		assertEquals("", dump(CHART, id));
		importInto("CHARTS", xml);
		assertEquals(before, dump(CHART, id));
		assertEquals(3, node("c_order", id));
		assertEquals("NORMAL", node("c_status", id));

		audited(true);
		try {
			// Re-imports with a changed alias, description and image and with no configcont
			// element, while the chart content stays the same.
			importInto("CHARTS", xml.replace("rt alias", "rt new").replace("rt desc", "rt new desc")
					.replaceAll("<configcont>.*?</configcont>", "").replace("img/rt.png", "img/new.png"));
		} finally {
			audited(false);
		}
		assertEquals("rt new", TestHost.query("select c_alias from t_dp_chart where c_chartid = ?", id));
		assertEquals("rt new desc", TestHost.query("select c_desc from t_dp_chart where c_chartid = ?", id));
		// The missing configcont element clears that column, while the content comes back
		// unchanged and the node keeps order 3.
		assertNull(TestHost.query("select c_configcont from t_dp_chart where c_chartid = ?", id));
		assertEquals(CHART_XML, text("select c_content from t_dp_chart where c_chartid = ?", id));
		assertEquals("rt new", node("c_resalias", id));
		assertEquals("rt new desc", node("c_resdesc", id));
		assertEquals("img/new.png", node("c_image", id));
		assertEquals(3, node("c_order", id));
		assertEquals("IMPORTWAITING", node("c_status", id));
		assertEquals(1L, TestHost.query("select count(*) from t_resaudit where c_resid = ?", id));
	}

	@Test
	public void dependenciesAndReferencesOfPagesInteractionsAndDashboards() throws Exception {
		String[] ids = page("ref");
		String chartId = chart("ref");
		// A single reference object accepts the four decision panel types and rejects the others
		// that are tried.
		GetRelyResource rely = (GetRelyResource) tree.getGetRelyResource("Dashboard");
		IReference ref = ((MetadataModule) DecisionPanelModule.getInstance().getMetadataModule()).getReferences().get(0);
		for (String type : new String[] { "Dashboard", "DashboardMap", "PAGE", "PAGE_INTERACT" }) {
			assertTrue(type, ref.accept(type));
		}
		assertFalse(ref.accept("SIMPLE_REPORT"));
		assertFalse(ref.accept("FOLDER"));

		// BV1 is read from the dataSource element of CHART_XML.
		assertEquals("BV1", rely.getBusinessViewId(chartId));
		RefResource r = ref.getResource(tree.getCatalogElementById(chartId));
		assertEquals(Arrays.asList("BV1"), r.getRefIds());
		// A dashboard refers only to its business view and has no content. Its path is the CHARTS
		// alias followed by its own alias.
		assertNull(r.getContent());
		assertEquals("看板/ref alias", r.getPath());

		r = ref.getResource(tree.getCatalogElementById(ids[1]));
		// An interaction refers to its source and target reports, and its content is the trigger
		// condition set in page().
		assertEquals(Arrays.asList("REP_ref", "TAR_ref"), r.getRefIds());
		assertEquals("1", r.getContent());
		assertEquals("互动规则/refi alias", r.getPath());

		assertEquals(Arrays.asList("REP_ref"), rely.getAllResIdInPage(ids[0]));
		assertEquals(Arrays.asList(ids[1]), rely.getAllInteractByPageId(ids[0]));
		// For a page, getReferencedIdsById returns null.
		assertNull(rely.getReferencedIdsById("PAGE", ids[0]));
		r = ref.getResource(tree.getCatalogElementById(ids[0]));
		// A page refers to the reports in its dashlets first and then to its interactions.
		assertEquals(Arrays.asList("REP_ref", ids[1]), r.getRefIds());
		assertNull(r.getContent());
		assertEquals("公共页面/ref alias", r.getPath());

		// Signed in as nobody, the page's references drop the interaction while
		// getAllInteractByPageId still lists it. The dashboard lookup is refused with
		// NO_PERMISSION.
		TestHost.signIn("nobody");
		try {
			assertEquals(Arrays.asList("REP_ref"), ref.getResource(tree.getCatalogElementById(ids[0])).getRefIds());
			assertEquals(Arrays.asList(ids[1]), rely.getAllInteractByPageId(ids[0]));
			rely.getBusinessViewId(chartId);
			fail();
		} catch (BOFException e) {
			assertEquals(CatalogTreeModule.ErrorCode.NO_PERMISSION, e.getErrorCode());
		} finally {
			// admin is signed in again so that later tests run with full rights.
			TestHost.signIn("admin");
		}
	}

	@Test
	public void dashboardWithoutADataSourceTagIsExportedAndComesBack() throws Exception {
		// An empty dataSource element produces no dsID attribute in the export, and the content
		// still comes back exactly as it was.
		String id = chart("nods");
		TestHost.update("update t_dp_chart set c_content = ? where c_chartid = ?", "<chart><dataSource/></chart>", id);
		String xml = export(id);
		assertFalse(xml, xml.contains("dsID"));
		remove(CHART, id);
		importInto("CHARTS", xml);
		assertEquals("<chart><dataSource/></chart>", text("select c_content from t_dp_chart where c_chartid = ?", id));
	}
}
