/*
 * Exercises PortalModule's page operations on the host that TestHost.start brings up, covering the
 * page tree, page records, the page wizard and opening a page. Each test checks its results in two
 * ways: through PortalModule getters, and through direct SQL on tables such as t_restree,
 * t_dp_page, t_dp_dashlet, t_dp_usr_dashlet, t_dp_pagerules and t_operationlog. The static
 * builders make pages, dashlets, dashlet layouts and page params, and PortalSettingsTest reuses
 * page and dashletLayout. All tests share one static portal and one database, and each test uses
 * its own page names. Tests that switch user sign admin back in inside finally blocks.
 */
package bof.decisionpanel.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bof.catalogtree.CatalogTreeModule;
import bof.catalogtree.ICatalogElement;
import bof.decisionpanel.DecisionPanelModule;
import bof.decisionpanel.TestHost;
import bof.decisionpanel.dashboard.DashboardBO;
import bof.decisionpanel.parameter.PageParam;
import bof.decisionpanel.portal.repository.DPDashlet;
import bof.decisionpanel.portal.repository.Page;
import bof.decisionpanel.portal.repository.PageInteract;
import bof.decisionpanel.portal.repository.PageInteractDAO;
import bof.decisionpanel.portal.repository.UserDashletLayout;
import bof.decisionpanel.portal.repository.UserPageLayout;
import bof.param.ParameterPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;

/** Page tree, page records, the page wizard and opening a page, through PortalModule as the start wires it. */
public class PortalPagesTest {

	/**
	 * Set once in start and shared by every test of the class.
	 */
	private static PortalModule portal;

	@BeforeClass
	public static void start() throws Exception {
		// The host has to be running before the module is fetched, because getInstance returns the
		// module that the start wired.
		TestHost.start();
		portal = PortalModule.getInstance();
	}

	/**
	 * Alias and desc are derived from the name, so page("rec1") has alias "rec1-alias" and desc
	 * "rec1-desc". The record test reads that alias back from t_restree.c_resalias.
	 */
	static Page page(String name) {
		Page p = new Page();
		p.setName(name);
		p.setAlias(name + "-alias");
		p.setDesc(name + "-desc");
		return p;
	}

	/**
	 * The portlet id in the content is what ties a dashlet to a resource. dashlet("x",
	 * "SimpleReport", "R1") gives <dashlet><portlet id="R1" dashletName="x"/></dashlet>. The
	 * wizard test finds its R1 dashlet by searching the content for "R1", and the opening test
	 * expects R1 and U1 back from getAllResIdInPage.
	 */
	static DPDashlet dashlet(String id, String type, String portletId) {
		DPDashlet d = new DPDashlet();
		d.setId(id);
		d.setType(type);
		d.setContent("<dashlet><portlet id=\"" + portletId + "\" dashletName=\"" + id + "\"/></dashlet>");
		return d;
	}

	/**
	 * Only the dashlet id and the position and index are set here; callers add the page id and
	 * user id where a test needs them.
	 */
	static UserDashletLayout dashletLayout(String dashletId, int position, int index) {
		UserDashletLayout l = new UserDashletLayout();
		l.setDashletId(dashletId);
		l.setLayoutPosition(position);
		l.setIndexInLayout(index);
		return l;
	}

	/**
	 * Builds a visible, public param whose name equals its id. In the wizard test, dashletId is
	 * matched against dashlet portlets: p1 with R1 is kept, while p2 with R9, which no dashlet
	 * carries, is expected to be dropped.
	 */
	static PageParam param(String type, String id, String dashletId) {
		PageParam p = new PageParam();
		p.setType(type);
		p.setId(id);
		p.setName(id);
		p.setDashletId(dashletId);
		p.setHidden(false);
		p.setPublic2(true);
		return p;
	}

	/**
	 * Counts operation-log rows of the given type whose c_detail contains the page id as a
	 * substring (LIKE '%id%'). Tests use it both as "at least one" and as "exactly one".
	 */
	static long logs(String type, String pageId) throws Exception {
		return ((Number) TestHost.query("select count(*) from t_operationlog where c_type = ? and c_detail like ?", type,
				"%" + pageId + "%")).longValue();
	}

	/**
	 * Keeps the element order, so comparing the result with Arrays.asList also checks the order.
	 */
	static List<String> ids(List<? extends ICatalogElement> elements) {
		List<String> ids = new ArrayList<String>();
		for (ICatalogElement e : elements) {
			ids.add(e.getId());
		}
		return ids;
	}

	@Test
	public void pageTreeShowsTheRootsAndOnlyPages() throws Exception {
		// Re-initialises the module so the root list reflects its start state; the expected roots
		// and their order are fixed here.
		portal.init();
		assertEquals(Arrays.asList("PUBLIC_PAGES", "PAGE_INTERACTS", "SELFPAGES_admin"), ids(portal.getRootElement()));
		// Folder 'tree' goes under PUBLIC_PAGES and folder 'treeSub' under 'tree'.
		// getSubPages("tree") must then list tree1 and tree2 but not the subfolder.
		TestHost.update("insert into t_restree(c_resid, c_resname, c_pid, c_restype, c_order) values('tree', 't', 'PUBLIC_PAGES', 'FOLDER', 9)");
		TestHost.update("insert into t_restree(c_resid, c_resname, c_pid, c_restype, c_order) values('treeSub', 's', 'tree', 'FOLDER', 9)");
		Page icon = page("tree1");
		icon.setIconpath("img/own.gif");
		String tree1 = portal.createPage("tree", icon);
		String tree2 = portal.createPage("tree", page("tree2"));
		String mine = portal.createPage("SELFPAGES_admin", page("mine"));

		assertEquals(Arrays.asList(tree1, tree2), ids(portal.getSubPages("tree")));
		assertEquals(Arrays.asList(mine), ids(portal.getMyPages()));
		// getNodeIcon gives one icon per page under the folder, in order: tree1's own iconpath,
		// then the default page icon for tree2, which set none.
		assertEquals(Arrays.asList("img/own.gif", "img/catalogtree/PAGE.gif"), portal.getNodeIcon("tree"));
	}

	@Test
	public void pageRecordsAreCreatedUpdatedReadAndDeletedWithTheirParts() throws Exception {
		// createPage writes both a t_dp_page row and a PAGE node in t_restree, while createPageEx
		// writes only the row. The next two assertions check exactly that difference.
		String withNode = portal.createPage("PUBLIC_PAGES", page("rec1"));
		String rowOnly = portal.createPageEx("PUBLIC_PAGES", page("rec2"));
		assertEquals("rec1-alias", TestHost.query("select c_resalias from t_restree where c_resid = ? and c_restype = 'PAGE'", withNode));
		assertNull(TestHost.query("select c_resid from t_restree where c_resid = ?", rowOnly));
		// A page stored without an iconpath reads back with the default page icon.
		assertEquals("img/catalogtree/PAGE.gif", portal.getPageById(rowOnly).getIconpath());

		Page change = page("rec1b");
		change.setId(withNode);
		// updatePage returns the page id and also updates the tree node's alias; updatePageEx
		// below changes only t_dp_page, leaving the node alias at "rec1b-alias".
		assertEquals(withNode, portal.updatePage("PUBLIC_PAGES", change));
		assertEquals("rec1b-alias", TestHost.query("select c_resalias from t_restree where c_resid = ?", withNode));
		change.setAlias("other");
		portal.updatePageEx("PUBLIC_PAGES", change);
		assertEquals("other", TestHost.query("select c_alias from t_dp_page where c_id = ?", withNode));
		assertEquals("rec1b-alias", TestHost.query("select c_resalias from t_restree where c_resid = ?", withNode));
		// Lookups by name and by alias use the t_dp_page values, so the alias "other" finds the
		// page even though its tree node still says "rec1b-alias".
		assertEquals(withNode, portal.getPageByName("rec1b").getId());
		assertEquals(withNode, portal.getPageByAlias("other").getId());

		// Builds one dashlet, a public page layout, a dashlet layout and a favourite for the page,
		// so that the node deletion below has every dependent table populated.
		String dashletId = portal.creatDashletInfo("<dashlet/>", "URL", withNode);
		UserPageLayout layout = new UserPageLayout();
		layout.setPageId(withNode);
		layout.setLayoutId("1");
		portal.saveUserPageLayout(layout, true);
		UserDashletLayout dl = dashletLayout(dashletId, 0, 0);
		dl.setPageId(withNode);
		portal.saveDashletLayoutInfo(new ArrayList<IUserDashletLayout>(Arrays.asList(dl)));
		portal.addResourceToFavorites(withNode, "PAGE", "0", "fav");

		((CatalogTreeModule) DecisionPanelModule.getInstance().getCatalogTreeModule()).deleteElement(withNode);
		// Deleting the node through CatalogTreeModule goes through the DAO registered for the PAGE
		// type, and that DAO is expected to clear every dependent table. Each entry is completed
		// with " = ?" into a count query, for example "select count(*) from t_dp_page where c_id =
		// ?". The entry is also the assertion message, so a failure names the table that still has
		// rows.
		for (String table : new String[] { "t_dp_page where c_id", "t_dp_dashlet where c_pageid", "t_dp_usr_pg_lyt where c_pageid",
				"t_dp_usr_dashlet where c_pageid", "t_myfavorite where c_realresid" }) {
			assertEquals(table, 0L, ((Number) TestHost.query("select count(*) from " + table + " = ?", withNode)).longValue());
		}
	}

	@Test
	public void pageWizardSavesAWholePageAndThenUpdatesIt() throws Exception {
		UserPageLayout layout = new UserPageLayout();
		layout.setLayoutId("2");
		List<IPageParam> params = new ArrayList<IPageParam>(Arrays.asList(param("PARAMGROUP", "G1", null),
				param("PARAM", "p1", "R1"), param("PARAM", "p2", "R9"), param("PARAMGROUP", "G2", null)));
		// Arguments are: parent, page, layout, public flag, dashlets with temporary ids, layouts
		// that refer to those ids, params, interact ids, and the interact ids to run by default.
		// The commit must swap the temporary ids for generated ones in both the dashlets and the
		// layouts.
		String pageId = portal.pageWizardCommit("PUBLIC_PAGES", page("wiz"), layout, true,
				new ArrayList<IDashlet>(Arrays.asList(dashlet("tempId1", "SimpleReport", "R1"), dashlet("tempId2", "URL", "U1"))),
				new ArrayList<IUserDashletLayout>(Arrays.asList(dashletLayout("tempId1", 0, 0), dashletLayout("tempId2", 1, 0))),
				params, Arrays.asList("I1", "I2"), Arrays.asList("I2"));

		Page saved = (Page) portal.getPageById(pageId);
		// The param layout is stored as a JSON array of rows of cells. Only group G1 is expected,
		// in one row with colspan "1"; the trailing group G2 is not expected.
		JSONArray rows = new JSONArray(saved.getParamLayout());
		assertEquals(1, rows.length());
		assertEquals("G1", rows.getJSONArray(0).getJSONObject(0).getString("id"));
		assertEquals("1", rows.getJSONArray(0).getJSONObject(0).getString("colspan"));
		assertEquals(Arrays.asList("G1", "p1"), paramIds(portal.getParamConfigByPageId(pageId)));
		// Because the commit was public, layout "2" becomes the page's default (public) layout.
		assertEquals("2", portal.getDefaultLayoutByPageId(pageId).getLayoutId());
		List<? extends IDashlet> dashlets = portal.getDashletInPage(pageId);
		assertEquals(2, dashlets.size());
		String r1 = null;
		for (IDashlet d : dashlets) {
			assertFalse(d.getId().startsWith("tempId"));
			if (d.getContent().contains("R1")) {
				r1 = d.getId();
			}
		}
		// Public layouts come back with user id "Public", ordered so that r1, saved at position 0,
		// is first.
		List<? extends IUserDashletLayout> publicLayouts = portal.getDashletLayoutInfo(pageId, true);
		assertEquals(r1, publicLayouts.get(0).getDashletId());
		assertEquals("Public", publicLayouts.get(0).getUserId());
		assertEquals(2, publicLayouts.size());
		// Interacts named in the last commit argument get c_execdefault "1"; the others get "0".
		assertEquals("1", TestHost.query("select c_execdefault from t_dp_pagerules where c_pageid = ? and c_pageinteractid = 'I2'", pageId));
		assertEquals("0", TestHost.query("select c_execdefault from t_dp_pagerules where c_pageid = ? and c_pageinteractid = 'I1'", pageId));
		assertEquals("PUBLIC_PAGES", TestHost.query("select c_pid from t_restree where c_resid = ? and c_restype = 'PAGE'", pageId));
		// The commit is expected to log each of these four operation types for the page.
		for (String type : new String[] { "新建页面", "更新页面布局信息", "更新页面资源信息", "更新页面参数信息" }) {
			assertTrue(type, logs(type, pageId) > 0);
		}

		Page change = page("wiz");
		change.setId(pageId);
		change.setAlias("wiz-renamed");
		DPDashlet kept = dashlet(r1, "SimpleReport", "R1");
		kept.setContent(kept.getContent().replace("dashletName", "title"));
		// A non-public commit that passes only r1, with changed content and a new position. The
		// test expects the dropped dashlet to be removed, r1's content replaced, the user's own
		// layout set, the tree alias renamed and exactly one page-update log written. Null params
		// and interacts are passed here.
		portal.pageWizardCommit("PUBLIC_PAGES", change, layout, false, new ArrayList<IDashlet>(Arrays.asList(kept)),
				new ArrayList<IUserDashletLayout>(Arrays.asList(dashletLayout(r1, 2, 3))), null, null, null);
		assertEquals(1, portal.getDashletInPage(pageId).size());
		assertEquals(kept.getContent(), portal.getDashletContent(r1));
		assertEquals("2", portal.getLayoutByPageId(pageId).getLayoutId());
		assertEquals(2, portal.getDashletLayoutInfo(pageId, false).get(0).getLayoutPosition());
		assertEquals("wiz-renamed", TestHost.query("select c_resalias from t_restree where c_resid = ?", pageId));
		assertEquals(1L, logs("更新页面信息", pageId));

		// With null dashlets and a param tied to R1, the test expects the page to end up with no
		// dashlets and no param config.
		portal.pageWizardCommit("PUBLIC_PAGES", change, null, false, null, null,
				new ArrayList<IPageParam>(Arrays.asList(param("PARAM", "p1", "R1"))), null, null);
		assertTrue(portal.getDashletInPage(pageId).isEmpty());
		assertNull(portal.getParamConfigByPageId(pageId));
	}

	@Test
	public void openingAPageGathersItsPartsAndOpensThePublicParameterPanel() throws Exception {
		// Seeds two resources with different roles (R1 readable by USERS, U1 only by ADMINS),
		// interact I1 targeting R1, and parameter P.city with alias "City". The viewer check
		// further down relies on these roles.
		TestHost.update("insert into t_restree(c_resid, c_resname, c_pid, c_restype, c_perm) values('R1', 'r1', null, 'SIMPLE_REPORT', '<Permissions role=\"USERS\"/>')");
		TestHost.update("insert into t_restree(c_resid, c_resname, c_pid, c_restype, c_perm) values('U1', 'u1', null, 'URL', '<Permissions role=\"ADMINS\"/>')");
		TestHost.update("insert into t_restree(c_resid, c_resname, c_pid, c_restype) values('I1', 'i1', 'PAGE_INTERACTS', 'PAGE_INTERACT')");
		TestHost.update("insert into t_parameter(c_id, c_name, c_alias, c_datatype, c_componentdefine) values('P.city', 'city', 'City', 'STRING', '{}')");
		Page open = page("open");
		open.setParamConfig("<paramConfigs><paramConfig type=\"PARAMGROUP\" id=\"P.city\" name=\"city\" hidden=\"false\" public2=\"true\"/></paramConfigs>");
		String pageId = portal.createPage("PUBLIC_PAGES", open);
		String d1 = portal.creatDashletInfo(dashlet("x", "SimpleReport", "R1").getContent(), "SimpleReport", pageId);
		String d2 = portal.creatDashletInfo(dashlet("y", "URL", "U1").getContent(), "URL", pageId);
		PageInteract interact = new PageInteract();
		interact.setId("I1");
		interact.setTarReport("R1");
		PageInteractDAO.getInstance().save(interact);
		portal.savePageRules(pageId, new String[] { "I1" }, null);
		UserPageLayout layout = new UserPageLayout();
		layout.setPageId(pageId);
		layout.setLayoutId("001");
		// Saves public layout "001" and then the admin's own "003", but a dashlet layout only for
		// the public side, so the private dashlet layout list stays empty.
		portal.saveUserPageLayout(layout, true);
		layout.setLayoutId("003");
		portal.saveUserPageLayout(layout, false);
		UserDashletLayout dl = dashletLayout(d1, 0, 0);
		dl.setPageId(pageId);
		dl.setUserId("Public");
		portal.saveDashletLayoutInfo(new ArrayList<IUserDashletLayout>(Arrays.asList(dl)));

		// getPageBO is the viewing path: it gathers the parts, opens a parameter panel and writes
		// one browse log.
		PageBO bo = portal.getPageBO(pageId);
		assertEquals(pageId, bo.getPageInfo().getId());
		assertEquals(2, bo.getDashletInfo().size());
		assertEquals("I1", bo.getInteractList().get(0).getId());
		assertEquals("1列", bo.getPublicLayout().getName());
		assertEquals("003", bo.getPrivateLayout().getId());
		assertEquals(d1, bo.getPublicDashletLayout().get(0).getDashletId());
		assertTrue(bo.getPrivateDashletLayout().isEmpty());
		assertEquals(Arrays.asList("R1"), ids(bo.getResList()));
		// Readable entries have the form "resourceId:flag"; admin may read both resources.
		assertEquals(new HashSet<String>(Arrays.asList("R1:true", "U1:true")), new HashSet<String>(bo.getReadable()));
		assertEquals(Arrays.asList("P.city"), paramIds(bo.getParamList()));
		// The public param's alias comes from the seeded t_parameter row, not from the page's
		// param XML.
		assertEquals("City", bo.getPublicParamList().get(0).getAlias());
		// The BO carries only the panel id; the panel itself is looked up in the parameter panel
		// service, where the P.city parameter must exist.
		ParameterPanel panel = (ParameterPanel) portal.getParameterPanelService().getParameterPanel(bo.getParameterPanelId());
		assertNotNull(panel.getParameter("P.city"));
		assertEquals(1L, logs("浏览页面", pageId));

		// The setting path gathers the same parts but opens no parameter panel and writes no
		// browse log, so the count stays 1.
		PageBO setting = portal.getPageBOForSetting(pageId);
		assertEquals(2, setting.getDashletInfo().size());
		assertEquals("003", setting.getPrivateLayout().getId());
		assertEquals(Arrays.asList("P.city"), paramIds(setting.getParamList()));
		assertNull(setting.getParameterPanelId());
		assertEquals(1L, logs("浏览页面", pageId));

		assertEquals(new HashSet<String>(Arrays.asList("R1", "U1")), new HashSet<String>(portal.getAllResIdInPage(pageId)));
		assertEquals(dashlet("y", "URL", "U1").getContent(), portal.getDashletContent(d2));
		assertNull(portal.getDashletContent("none"));
		TestHost.addUser("viewer", "viewer", "USERS");
		TestHost.signIn("viewer");
		try {
			// As a USERS member, R1 is readable through the role on its Permissions element, while
			// U1, granted only to ADMINS, is not.
			assertEquals(new HashSet<String>(Arrays.asList("R1:true", "U1:false")), new HashSet<String>(portal.getReadableInfo(pageId)));
		} finally {
			// Signs admin back in even if the assertion fails, so later tests keep running as
			// admin.
			TestHost.signIn("admin");
		}

		// Removing the panel id deletes the panel from the service, so the lookup gives null.
		portal.removeParameterPanelId(bo.getParameterPanelId());
		assertNull(portal.getParameterPanelService().getParameterPanel(bo.getParameterPanelId()));
		DashboardBO dashboard = new DashboardBO();
		dashboard.setParameterPanel(portal.getParameterPanelService().openParameterPanel());
		TestHost.state().setSessionAttribute("dash1", dashboard);
		// removeFromSession takes a JSON array of session attribute names. Removing a DashboardBO
		// is expected to close its parameter panel as well.
		portal.removeFromSession("[\"dash1\"]");
		assertNull(TestHost.state().getSessionAttribute("dash1"));
		assertNull(portal.getParameterPanelService().getParameterPanel(dashboard.getParameterPanel().getClientId()));
	}

	@Test
	public void anUnknownPageOpensEmpty() {
		// An unknown id gives a BO with null parts, not an exception, on both the viewing path and
		// the setting path.
		PageBO bo = portal.getPageBO("nothing");
		assertNull(bo.getPageInfo());
		assertNull(bo.getDashletInfo());
		assertNull(portal.getPageBOForSetting("nothing").getPageInfo());
	}

	/**
	 * Same as ids, but for page params; it keeps their order.
	 */
	static List<String> paramIds(List<? extends IPageParam> params) {
		List<String> ids = new ArrayList<String>();
		for (IPageParam p : params) {
			ids.add(p.getId());
		}
		return ids;
	}
}
