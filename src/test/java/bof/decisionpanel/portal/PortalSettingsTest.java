/*
 * Exercises PortalModule's per-user settings on the host that TestHost.start brings up: page and
 * dashlet layouts, styles, preferences, the home page, favourites and the signed-out case. Pages
 * are made with createPageEx, so they have no tree node, and results are checked through getters
 * and through single-value SQL. All tests share one static portal and one database. Tests that
 * switch user sign admin back in inside finally blocks.
 */
package bof.decisionpanel.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bof.BOFException;
import bof.decisionpanel.TestHost;
import bof.decisionpanel.portal.repository.UserDashletLayout;
import bof.decisionpanel.portal.repository.UserPageLayout;
import bof.decisionpanel.portal.repository.UserStyleConfig;
import bof.util.CommonErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Layouts, dashlets, styles, preferences, the home page and favourites, through PortalModule as the start wires it. */
public class PortalSettingsTest {

	private static PortalModule portal;

	@BeforeClass
	public static void start() throws Exception {
		TestHost.start();
		portal = PortalModule.getInstance();
	}

	/**
	 * A null parent with createPageEx gives a t_dp_page row only, which is enough for layouts,
	 * dashlets, favourites and a home page.
	 */
	static String newPage(String name) {
		return portal.createPageEx(null, PortalPagesTest.page(name));
	}

	/**
	 * TestHost.query returns one value. It is read here as a Number, which fits counts and also
	 * numeric columns such as c_layout_pos.
	 */
	static long count(String sql, Object... args) throws Exception {
		return ((Number) TestHost.query(sql, args)).longValue();
	}

	static UserStyleConfig config(String key, String value) {
		UserStyleConfig c = new UserStyleConfig();
		c.setKey(key);
		c.setValue(value);
		return c;
	}

	@Test
	public void pageLayoutsArePublicOrTheUsersAndFallBackToPublic() throws Exception {
		// Nine layout definitions are expected to be available from the start.
		assertEquals(9, portal.getAllLayout().size());
		String pageId = newPage("lay");
		UserPageLayout layout = new UserPageLayout();
		layout.setPageId(pageId);
		layout.setLayoutId("001");
		String publicRow = portal.saveUserPageLayout(layout, true);
		layout.setLayoutId("002");
		// Saving the public layout a second time returns the same row id, so it updates the row
		// instead of adding another.
		assertEquals(publicRow, portal.saveUserPageLayout(layout, true));
		layout.setLayoutId("003");
		portal.saveUserPageLayout(layout, false);

		// The default layout is the public row, while getLayoutByPageId gives the signed-in user's
		// own row; getPageLayout picks the layout definition for either side.
		assertEquals("002", portal.getDefaultLayoutByPageId(pageId).getLayoutId());
		assertEquals("003", portal.getLayoutByPageId(pageId).getLayoutId());
		assertEquals("002", portal.getPageLayout(pageId, true).getId());
		assertEquals("003", portal.getPageLayout(pageId, false).getId());
		assertEquals(2, portal.getPageLayoutByPageId(pageId).size());

		String dashletId = portal.creatDashletInfo("<dashlet/>", "URL", pageId);
		UserDashletLayout own = PortalPagesTest.dashletLayout(dashletId, 0, 0);
		own.setPageId(pageId);
		portal.saveDashletLayoutInfo(new ArrayList<IUserDashletLayout>(Arrays.asList(own)));
		assertEquals(1, portal.getDashletLayoutInfo(pageId, false).size());
		// Removing the user's page layout also deletes that user's dashlet layout rows, and the
		// private lookup then falls back to the public "002".
		portal.removeUserPageLayout(pageId);
		assertNull(portal.getLayoutByPageId(pageId));
		assertEquals("002", portal.getPageLayout(pageId, false).getId());
		assertEquals(0L, count("select count(*) from t_dp_usr_dashlet where c_pageid = ?", pageId));
	}

	@Test
	public void dashletsAndTheirPerUserLayouts() throws Exception {
		String pageId = newPage("dash");
		String d1 = portal.creatDashletInfo("<a/>", "URL", pageId);
		String d2 = portal.creatDashletInfo("<b/>", "URL", pageId);
		// Content is replaced, but the test expects the stored type to stay URL even though
		// "Dashboard" is passed.
		portal.updateDashletInfo(d1, "<c/>", "Dashboard");
		assertEquals("<c/>", portal.getDashletContent(d1));
		assertEquals("URL", portal.getDashletInPage(pageId).get(0).getType());

		List<IUserDashletLayout> list = new ArrayList<IUserDashletLayout>();
		for (String id : new String[] { d2, d1 }) {
			// Both entries share position 1; list.size() gives d2 index 0 and d1 index 1, and that
			// order is what the shown list must follow.
			UserDashletLayout l = PortalPagesTest.dashletLayout(id, 1, list.size());
			l.setPageId(pageId);
			l.setUserId("Public");
			l.setContent("public " + id);
			list.add(l);
		}
		assertTrue(portal.saveDashletLayoutInfo(list));
		// With no private rows, the private query returns the public ones, with user id "Public".
		List<? extends IUserDashletLayout> shown = portal.getDashletLayoutInfo(pageId, false);
		assertEquals(Arrays.asList(d2, d1), Arrays.asList(shown.get(0).getDashletId(), shown.get(1).getDashletId()));
		assertEquals("Public", shown.get(0).getUserId());

		// Editing one dashlet for the user gives admin rows as well, so the page then has four
		// rows: two public and two admin.
		portal.updateMyDashletInfo(d1, "mine", pageId);
		assertEquals("mine", portal.getMyDashletInfo(d1).getContent());
		assertEquals("admin", portal.getDashletLayoutInfo(pageId, false).get(0).getUserId());
		assertEquals(4, portal.getDashletLayoutByPageId(pageId).size());

		list.get(0).setLayoutPosition(5);
		portal.saveDashletLayoutInfo(list.subList(0, 1));
		// Saving a one-item sublist changes only d2's public row; the count helper here reads the
		// position column itself.
		assertEquals(5, count("select c_layout_pos from t_dp_usr_dashlet where c_dashletid = ? and c_userid = 'Public'", d2));

		// Deleting a dashlet also removes every layout row that points at it.
		portal.delteDashlet(d1);
		assertNull(portal.getDashletContent(d1));
		assertEquals(0L, count("select count(*) from t_dp_usr_dashlet where c_dashletid = ?", d1));
	}

	@Test
	public void stylesPreferencesAndTheHomePage() throws Exception {
		// The style the upgrade seeds.
		assertEquals(1, portal.getAllStyle().size());
		// No style is chosen yet, so the current user style is null until saveUserConfig stores
		// "001".
		assertNull(portal.getCurrentUserStyle());
		assertEquals("001", portal.saveUserConfig(config("style", "001")));
		assertEquals("001", portal.getStyleByUserId().getValue());
		assertEquals("默认", portal.getCurrentUserStyle().getName());

		// One call stores three preferences: the config's own key, "PreferencePage" with the page
		// id, and "ShowMyFolder" with the third config's value.
		portal.saveUserPreference(config("view", "catalog"), "pg1", config("any", "true"));
		assertEquals("catalog", portal.getUserPreference("view").getValue());
		assertEquals("pg1", portal.getUserPreference("PreferencePage").getValue());
		assertEquals("true", portal.getUserPreference("ShowMyFolder").getValue());
		// The second call returns the new value, but the test expects PreferencePage to stay
		// "pg1".
		assertEquals("list", portal.saveUserPreference(config("view", "list"), "pg2", null));
		assertEquals("pg1", portal.getUserPreference("PreferencePage").getValue());

		// The first request creates a page named HomePage without a tree node; the second request
		// must return the same page.
		IPage home = portal.getCurrentUserHomePage();
		assertEquals("HomePage", TestHost.query("select c_name from t_dp_page where c_id = ?", home.getId()));
		assertNull(TestHost.query("select c_resid from t_restree where c_resid = ?", home.getId()));
		assertEquals(home.getId(), portal.getCurrentUserHomePage().getId());
		String chosen = newPage("chosen");
		// Setting the home page records its id under the "HomePage" preference.
		assertEquals(chosen, portal.setCurrentUserHomePage(chosen).getId());
		assertEquals(chosen, portal.getCurrentUserHomePage().getId());
		assertEquals(chosen, portal.getUserPreference("HomePage").getValue());
	}

	@Test
	public void favouritesOfTheSignedInUser() throws Exception {
		TestHost.addUser("u7", "Seven", "USERS");
		String pageId = newPage("fav");
		portal.addResourceToFavorites(pageId, "PAGE", "0", "admin's");
		TestHost.signIn("Seven");
		try {
			// Adding the same page twice for one user keeps a single favourite with the latest
			// description, "second". The admin's favourite made earlier stays separate.
			assertTrue(portal.addResourceToFavorites(pageId, "PAGE", "1", "first"));
			assertTrue(portal.addResourceToFavorites(pageId, "PAGE", "1", "second"));
			List<? extends IFavorites> mine = portal.getFavoritesByOwner();
			assertEquals(1, mine.size());
			IFavorites fav = mine.get(0);
			assertEquals("页面", fav.getRestype());
			// The owner list shows the user name "Seven", while the lookup by id shows the user id
			// "u7".
			assertEquals("Seven", fav.getResowner());
			assertEquals("second", fav.getDesc());
			assertEquals(fav.getId(), portal.getFavoritesByPageId(pageId).getId());
			assertEquals(pageId, portal.getFavoritesById(fav.getId()).getResid());
			assertEquals("u7", portal.getFavoritesById(fav.getId()).getResowner());

			IPage page = portal.getPageById(pageId);
			page.setAlias("renamed");
			portal.updatePageEx(null, page);
			// Copies the page's current alias "renamed" into the favourite row.
			portal.updateFavoritesById(pageId, fav.getId());
			assertTrue(portal.updateFavoritesRemark(fav.getId(), "note"));
			assertEquals("renamed", TestHost.query("select c_alias from t_myfavorite where c_id = ?", fav.getId()));
			assertEquals("note", TestHost.query("select c_desc from t_myfavorite where c_id = ?", fav.getId()));
			portal.deleteFavorites(fav.getId());
			assertNull(portal.getFavoritesById(fav.getId()));
			assertTrue(portal.getFavoritesByOwner().isEmpty());
		} finally {
			TestHost.signIn("admin");
		}
		assertEquals("admin's", portal.getFavoritesByPageId(pageId).getDesc());
	}

	@Test
	public void withoutASignedInUserTheSessionIsInvalid() {
		// With nobody signed in, the module is expected to throw BOFException with SESSION_INVALID
		// instead of returning data; admin is signed back in afterwards.
		TestHost.state().signOut();
		try {
			portal.getMyPages();
			fail();
		} catch (BOFException e) {
			assertEquals(CommonErrorCode.SESSION_INVALID, e.getErrorCode());
		} finally {
			TestHost.signIn("admin");
		}
	}
}
