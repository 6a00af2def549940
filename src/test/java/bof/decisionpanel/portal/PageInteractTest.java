/*
 * Checks page interaction rules through PortalModule against the host that start launches once.
 * Saving an interaction with an empty id creates a row, a PAGE_INTERACT catalog node under the
 * given parent and one log entry. Saving again with that id updates the same record and clears its
 * parameter mappings. Page rules link interactions to a page, with a default-execution flag that
 * also shows up as the trigger condition. Lookups filter by page, source report and column.
 * Permission rows on interactions and target reports decide what a plain user sees. Each test uses
 * its own interaction names and page ids, since all share one database.
 */
package bof.decisionpanel.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bof.catalogtree.CatalogTreeModule;
import bof.catalogtree.ICatalogElement;
import bof.decisionpanel.DecisionPanelModule;
import bof.decisionpanel.TestHost;
import bof.decisionpanel.portal.repository.PageInteract;
import bof.decisionpanel.portal.repository.ParameterMapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class PageInteractTest {

	private static final PortalModule portal = PortalModule.getInstance();

	@BeforeClass
	public static void start() throws Exception {
		TestHost.start();
	}

	/** Saves a new interaction under PAGE_INTERACTS: a click on column in src opens tar. */
	private static String interact(String name, String src, String column, String tar) {
		PageInteract pi = new PageInteract();
		// An empty id makes savePageInteract create a new interaction and return its generated id.
		// The update test passes an existing id instead and gets that id back.
		pi.setId("");
		pi.setName(name);
		pi.setAlias(name + " alias");
		pi.setDesc(name + " desc");
		pi.setSrcReport(src);
		pi.setColumnName(column);
		pi.setTarReport(tar);
		return portal.savePageInteract(pi, "PAGE_INTERACTS");
	}

	private static ParameterMapping mapping(String interactId, String parameterId, String mappingId) {
		ParameterMapping pm = new ParameterMapping();
		pm.setPageInteractId(interactId);
		pm.setParameterId(parameterId);
		pm.setMappingId(mappingId);
		return pm;
	}

	private static List<String> ids(List<? extends IPageInteract> list) {
		List<String> ids = new ArrayList<String>();
		for (IPageInteract pi : list) {
			ids.add(pi.getId());
		}
		return ids;
	}

	@Test
	public void savePageInteractCreatesThenUpdatesRowNodeAndMappings() throws Exception {
		String id = interact("create", "REP_A", "F1", "REP_B");
		ICatalogElement node = DecisionPanelModule.getInstance().getCatalogTreeModule().getCatalogElementById(id);
		assertEquals("PAGE_INTERACT", node.getType());
		assertEquals("PAGE_INTERACTS", ((CatalogTreeModule.Node) node).getParentId());
		assertEquals("create alias", node.getAlias());
		// Exactly one "新建互动规则" log entry is expected for the new id.
		assertEquals(1L, PortalPagesTest.logs("新建互动规则", id));
		// A mapping is saved here so the update below can show that saving an interaction removes
		// its mappings.
		portal.saveParameterMapping(Collections.<IParameterMapping>singletonList(mapping(id, "P_SRC", "P_TAR")));

		PageInteract changed = new PageInteract();
		changed.setId(id);
		changed.setName("create");
		changed.setAlias("new alias");
		changed.setDesc("new desc");
		changed.setSrcReport("REP_A");
		changed.setColumnName("F2");
		changed.setTarReport("REP_C");
		assertEquals(id, portal.savePageInteract(changed, "PAGE_INTERACTS"));
		IPageInteract read = portal.getPageInteractById(id);
		assertEquals("F2", read.getColumnName());
		assertEquals("REP_C", read.getTarReport());
		// After the update the mapping saved above is gone.
		assertTrue(portal.getParameterMappingList(id).isEmpty());
		node = DecisionPanelModule.getInstance().getCatalogTreeModule().getCatalogElementById(id);
		assertEquals("new alias", node.getAlias());
		assertEquals("new desc", node.getDesc());
		assertEquals(1L, PortalPagesTest.logs("更新互动规则", id));
	}

	@Test
	public void mappingsAreKeptPerInteractionAndGoWithItWhenTheHostDeletesIt() throws Exception {
		String id = interact("mapped", "REP_A", "F1", "REP_B");
		String other = interact("other", "REP_A", "F1", "REP_B");
		// The mapping list holds entries for two interactions; each interaction must get back only
		// its own mappings.
		portal.saveParameterMapping(Arrays.<IParameterMapping>asList(mapping(id, "P1", "Q1"), mapping(id, "P2", "Q2"),
				mapping(other, "P3", "Q3")));
		List<String> pairs = new ArrayList<String>();
		for (IParameterMapping pm : portal.getParameterMappingList(id)) {
			pairs.add(pm.getParameterId() + ">" + pm.getMappingId());
		}
		// Sorted because the assertion checks which pairs come back, not their order.
		Collections.sort(pairs);
		assertEquals(Arrays.asList("P1>Q1", "P2>Q2"), pairs);
		// Linking both interactions to PG_DEL lets the deletion check that only the deleted
		// interaction's page rule goes.
		portal.savePageRules("PG_DEL", new String[] { id, other }, null);

		((CatalogTreeModule) DecisionPanelModule.getInstance().getCatalogTreeModule()).deleteElement(id);
		assertNull(portal.getPageInteractById(id));
		assertTrue(portal.getParameterMappingList(id).isEmpty());
		assertEquals(1, portal.getParameterMappingList(other).size());
		List<? extends IPageRules> rules = portal.getPageRulesByPageId("PG_DEL");
		assertEquals(1, rules.size());
		assertEquals(other, rules.get(0).getPageinteractid());
	}

	@Test
	public void pageRulesAreReplacedAndDefaultsDriveTheTriggerCondition() throws Exception {
		String a = interact("ruleA", "REP_A", "F1", "REP_B");
		String b = interact("ruleB", "REP_A", "F2", "REP_B");
		portal.savePageRules("PG_RULES", new String[] { a }, null);
		// The second save replaces the first, so a is not listed twice. Only ids in the defaults
		// list get executeDefault "1".
		portal.savePageRules("PG_RULES", new String[] { a, b }, Arrays.asList(b));
		List<? extends IPageRules> rules = portal.getPageRulesByPageId("PG_RULES");
		assertEquals(2, rules.size());
		for (IPageRules r : rules) {
			assertEquals(r.getPageinteractid().equals(b) ? "1" : "0", r.getExecuteDefault());
		}
		List<? extends IPageInteract> onPage = portal.getAllInteractByPageId("PG_RULES");
		assertEquals(2, onPage.size());
		for (IPageInteract pi : onPage) {
			// The trigger condition read back for each interaction on the page matches its page
			// rule's default flag.
			assertEquals(pi.getId().equals(b) ? "1" : "0", pi.getTriggerCondition());
		}
		assertTrue(ids(portal.getAllPageInteract()).containsAll(Arrays.asList(a, b)));
		assertEquals("ruleB alias", portal.getPageInteractById(b).getAlias());
	}

	@Test
	public void lookupsByColumnAndByDashboardMatchSourceReportAndColumn() throws Exception {
		String byField = interact("byField", "REP_COL", "FLD_REGION", "REP_B");
		String otherField = interact("otherField", "REP_COL", "FLD_AMOUNT", "REP_B");
		String otherReport = interact("otherReport", "REP_X", "FLD_REGION", "REP_B");
		portal.savePageRules("PG_COL", new String[] { byField, otherField, otherReport }, null);
		// Report fields map the alias Region to FLD_REGION and Amount to FLD_AMOUNT on REP_COL.
		TestHost.update("insert into t_report_field(c_reportid, c_id, c_alias, c_order) values(?, ?, ?, ?)", "REP_COL", "FLD_REGION", "Region", 0);
		TestHost.update("insert into t_report_field(c_reportid, c_id, c_alias, c_order) values(?, ?, ?, ?)", "REP_COL", "FLD_AMOUNT", "Amount", 1);

		// getPageInteractByColumn is given the column alias, while hasInteractRules below is given
		// the field id.
		assertEquals(Arrays.asList(byField), ids(portal.getPageInteractByColumn("PG_COL", "REP_COL", "Region")));
		assertTrue(portal.hasInteractRules("PG_COL", "REP_COL", "FLD_AMOUNT"));
		assertFalse(portal.hasInteractRules("PG_COL", "REP_COL", "FLD_OTHER"));
		assertFalse(portal.hasInteractRules("PG_OTHER", "REP_COL", "FLD_AMOUNT"));
		// Both REP_COL interactions come back whatever the last argument is; the REP_X one is left
		// out.
		List<String> dash = ids(portal.getPageInteractByDashboard("PG_COL", "REP_COL", "ignored"));
		assertEquals(2, dash.size());
		assertTrue(dash.containsAll(Arrays.asList(byField, otherField)));
	}

	@Test
	public void interactionsOrTargetsTheUserCannotReachAreLeftOut() throws Exception {
		String open = interact("open", "REP_SEC", "F1", "REP_OPEN");
		String closed = interact("closed", "REP_SEC", "F2", "REP_OPEN");
		String closedTarget = interact("closedTarget", "REP_SEC", "F3", "REP_HIDDEN");
		// `closed` is restricted to MANAGERS, so the USERS-only user cannot see it.
		TestHost.update("update t_restree set c_perm = ? where c_resid = ?", "<Permissions role=\"MANAGERS\"/>", closed);
		// REP_OPEN is open to USERS while REP_HIDDEN is limited to MANAGERS. `closedTarget` is
		// hidden because its target cannot be reached, even though the interaction itself is open
		// to USERS.
		TestHost.update("insert into t_restree(c_resid, c_resname, c_restype, c_perm) values(?, ?, ?, ?)", "REP_OPEN", "open", "SimpleReport", "<Permissions role=\"USERS\"/>");
		TestHost.update("insert into t_restree(c_resid, c_resname, c_restype, c_perm) values(?, ?, ?, ?)", "REP_HIDDEN", "hidden", "SimpleReport", "<Permissions role=\"MANAGERS\"/>");
		TestHost.update("update t_restree set c_perm = ? where c_resid in (?, ?)", "<Permissions role=\"USERS\"/>", open, closedTarget);
		portal.savePageRules("PG_SEC", new String[] { open, closed, closedTarget }, null);
		TestHost.addUser("u_plain", "plain", "USERS");
		TestHost.signIn("plain");
		try {
			assertEquals(Arrays.asList(open), ids(portal.getAllInteractByPageId("PG_SEC")));
			assertTrue(portal.hasInteractRules("PG_SEC", "REP_SEC", "F1"));
			assertFalse(portal.hasInteractRules("PG_SEC", "REP_SEC", "F2"));
			assertFalse(portal.hasInteractRules("PG_SEC", "REP_SEC", "F3"));
		} finally {
			// Signs back in as admin even when an assertion fails, so later tests run with full
			// access.
			TestHost.signIn("admin");
		}
	}
}
