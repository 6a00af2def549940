/*
 * Start-up tests on the shared test host. The first test checks that a fresh repository reaches
 * the last upgrade version. It also checks that activation registered the entities, DAOs,
 * importers, exporters, folder types, reference and parameter providers. The second test checks
 * that initSelf creates the personal root only once and requires a signed-in user. parameterOf
 * builds a stub parameter that carries only its type, and the panel is asked for a provider by
 * that type.
 */
package bof.decisionpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bof.BOFException;
import bof.catalogtree.CatalogTreeModule;
import bof.decisionpanel.chart.ChartObjectDAO;
import bof.decisionpanel.dashboard.DashboardExporter;
import bof.decisionpanel.dashboard.DashboardImporter;
import bof.decisionpanel.dashboard.GetRelyResource;
import bof.decisionpanel.parameter.DPParamValueProvider;
import bof.decisionpanel.parameter.PageParamValueProvider;
import bof.decisionpanel.portal.PageExporter;
import bof.decisionpanel.portal.PageImporter;
import bof.decisionpanel.portal.repository.PageDAO;
import bof.decisionpanel.portal.repository.PageInteractDAO;
import bof.decisionpanel.reference.DecisionPanelReference;
import bof.metadata.MetadataModule;
import bof.param.IParameter;
import bof.param.ParamType;
import bof.param.ParameterPanel;
import bof.repository.DAOModule;
import bof.util.CommonErrorCode;

import com.freequery.client.simplereport.ClientReportService;
import com.freequery.expression.ParamValue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartUpTest {

	@BeforeClass
	public static void start() throws Exception {
		TestHost.start();
	}

	@Test
	public void freshRepositoryUpgradesToTheLastVersionAndActivateRegisters() throws Exception {
		// The module's recorded version must be 0.0.33 once every upgrade task has run.
		assertEquals("0.0.33", TestHost.query("select c_version from t_moduleversion where c_module = ?", "bof.decisionpanel.upgrade"));
		DAOModule dao = (DAOModule) DecisionPanelModule.getInstance().getDaoModule();
		for (String entity : new String[] { "DPDashlet", "Page", "Layout", "UserPageLayout", "Style", "UserStyleConfig",
				"Favorites", "UserDashletLayout", "ChartObject", "PageInteract", "ParameterMapping", "PageRules", "DpMapArea" }) {
			// Each query only has to run without error. An unknown entity name makes the Hibernate
			// query fail.
			dao.getSession().createQuery("from " + entity).list();
		}
		// Nine layouts are expected once all upgrades have run.
		assertEquals(9, dao.getSession().createQuery("from Layout").list().size());

		CatalogTreeModule tree = (CatalogTreeModule) DecisionPanelModule.getInstance().getCatalogTreeModule();
		assertSame(PageDAO.getInstance(), tree.getDAO("PAGE"));
		assertSame(ChartObjectDAO.getInstance(), tree.getDAO("Dashboard"));
		assertSame(PageInteractDAO.getInstance(), tree.getDAO("PAGE_INTERACT"));
		// Order matters: the dashboard importer and exporter sit at index 0, before the page ones
		// at index 1.
		assertTrue(tree.getImporters().get(0) instanceof DashboardImporter);
		assertTrue(tree.getExporters().get(0) instanceof DashboardExporter);
		assertTrue(tree.getImporters().get(1) instanceof PageImporter);
		assertTrue(tree.getExporters().get(1) instanceof PageExporter);
		assertTrue(tree.getGetRelyResource("Dashboard") instanceof GetRelyResource);
		assertEquals(Arrays.asList("Dashboard", "PAGE_INTERACT", "DashboardMap"), tree.getNonChildElementTypes());
		assertEquals(Arrays.asList("PORTAL_PAGE", "PAGE_INTERACTS"), tree.getFolderTypes());
		MetadataModule metadata = (MetadataModule) DecisionPanelModule.getInstance().getMetadataModule();
		assertTrue(metadata.getReferences().get(0) instanceof DecisionPanelReference);

		// The panel resolves a provider per parameter type, and PAGE and DP each map to a decision
		// panel provider. The panel is closed afterwards.
		ParameterPanel panel = (ParameterPanel) ClientReportService.getInstance().getParameterPanelService().openParameterPanel();
		assertTrue(panel.getProvider(parameterOf(ParamType.PAGE)) instanceof PageParamValueProvider);
		assertTrue(panel.getProvider(parameterOf(ParamType.DP)) instanceof DPParamValueProvider);
		panel.close();
	}

	@Test
	public void initSelfCreatesThePersonalRootOnceAndNeedsAUser() throws Exception {
		DecisionPanelModule module = DecisionPanelModule.getInstance();
		// The first call creates SELFPAGES_admin with alias 个人页面. The second call leaves the
		// renamed node as it is, so initSelf creates the node only when it is missing.
		module.initSelf();
		assertEquals("个人页面", module.getCatalogTreeModule().getCatalogElementById("SELFPAGES_admin").getAlias());
		TestHost.update("update t_restree set c_resalias = ? where c_resid = ?", "renamed", "SELFPAGES_admin");
		module.initSelf();
		assertEquals("renamed", module.getCatalogTreeModule().getCatalogElementById("SELFPAGES_admin").getAlias());

		// Without a signed-in user initSelf fails with SESSION_INVALID, and admin is signed in
		// again in finally.
		TestHost.state().signOut();
		try {
			module.initSelf();
			fail();
		} catch (BOFException e) {
			assertEquals(CommonErrorCode.SESSION_INVALID, e.getErrorCode());
		} finally {
			TestHost.signIn("admin");
		}
	}

	/**
	 * In the stub, the id, name and alias are all the type name, there is no value, and setValue
	 * does nothing.
	 */
	private static IParameter parameterOf(final ParamType type) {
		return new IParameter() {
			public String getId() { return type.name(); }
			public String getName() { return type.name(); }
			public String getAlias() { return type.name(); }
			public ParamValue getParamValue() { return null; }
			public ParamType getParamType() { return type; }
			public void setValue(String value, String displayValue) { }
		};
	}
}
