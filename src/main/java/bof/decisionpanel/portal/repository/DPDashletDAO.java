/*
 * Singleton data-access object for DPDashlet rows keyed by a String id. It lists the dashlets of a
 * page. Its delete first runs a named bulk query with the dashlet id and then removes the dashlet
 * through the base DAO.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.DecisionPanelModule;
import bof.repository.AbstractDAO;

import java.util.List;

public class DPDashletDAO extends AbstractDAO<DPDashlet, String> {
	public static String ElementType = "PORTAL";

	protected DPDashletDAO() {
		super(DecisionPanelModule.getInstance().getDaoModule());
	}

	/**
	 * Built while the class initialises, so DecisionPanelModule must already hand out its DAO
	 * module the first time this class is touched.
	 */
	private static DPDashletDAO instance = new DPDashletDAO();

	public static DPDashletDAO getInstance() {
		return instance;
	}

	public List<DPDashlet> findByPageId(String pageId) {
		return findByNamedQuery("DPDashlet.getByPageId", new Object[] { pageId });
	}

	@Override
	public void deleteById(String dashletId) {
		// Runs before the base delete, so the bulk statement keyed by this dashlet id is done
		// before the dashlet row itself goes.
		executeNamedQuery("DPDashlet.deleteDashletLayout", new Object[] { dashletId });
		super.deleteById(dashletId);
	}

}
