/*
 * Singleton data-access object for Layout rows with String ids. It gives lookups of a single
 * layout by name or by id through named queries, and a full listing that delegates to the base
 * findAll.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.DecisionPanelModule;
import bof.repository.AbstractDAO;

import java.util.List;

public class LayoutDAO extends AbstractDAO<Layout, String> {
	public static String ElementType = "LAYOUT";

	protected LayoutDAO() {
		super(DecisionPanelModule.getInstance().getDaoModule());
	}

	/**
	 * Built at class load from DecisionPanelModule's DAO module.
	 */
	private static LayoutDAO instance = new LayoutDAO();

	public static LayoutDAO getInstance() {
		return instance;
	}

	public Layout getByName(String name) {
		return findByNamedQueryUnique("Layout.getByName", new Object[] { name });
	}
	
	public Layout getById(String id) {
		return findByNamedQueryUnique("Layout.getById", new Object[] { id });
	}
	
	/**
	 * Returns every stored layout, with no filter.
	 */
	public List<Layout> getAllLayout() {
		return findAll();
	}

}
