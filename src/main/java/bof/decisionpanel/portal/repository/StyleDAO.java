/*
 * Singleton data-access object for Style rows with String ids. It gives lookups of one style by
 * name or by id through named queries, and a full listing through the base findAll.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.DecisionPanelModule;
import bof.repository.AbstractDAO;

import java.util.List;

public class StyleDAO extends AbstractDAO<Style, String> {
	public static String ElementType = "Style";

	protected StyleDAO() {
		super(DecisionPanelModule.getInstance().getDaoModule());
	}

	/**
	 * Built eagerly at class load from DecisionPanelModule's DAO module.
	 */
	private static StyleDAO instance = new StyleDAO();

	public static StyleDAO getInstance() {
		return instance;
	}

	public Style getByName(String name) {
		return findByNamedQueryUnique("Style.getByName", new Object[] { name });
	}
	
	public Style getById(String id) {
		return findByNamedQueryUnique("Style.getById", new Object[] { id });
	}
	
	public List<Style> getAllStyle() {
		return findAll();
	}

}
