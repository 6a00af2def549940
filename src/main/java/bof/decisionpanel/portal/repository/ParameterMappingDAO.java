/*
 * Singleton data-access object for ParameterMapping rows with String ids. It lists the mappings of
 * one page-interact id and bulk-deletes them by that id.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.DecisionPanelModule;
import bof.repository.AbstractDAO;

import java.util.List;

public class ParameterMappingDAO extends AbstractDAO<ParameterMapping, String> {

	private static ParameterMappingDAO instance = new ParameterMappingDAO();

	private ParameterMappingDAO() {
		super(DecisionPanelModule.getInstance().getDaoModule());
	}

	public static ParameterMappingDAO getInstance() {
		return instance;
	}

	public List<ParameterMapping> getParameterMappingList(String id) {
		// Goes through the singleton, which is this same object, and binds the interact id to the
		// single placeholder.
		return getInstance().findByNamedQuery("ParameterMapping.getByPageInteractId", new Object[] { id });
	}
	
	public boolean deleteByInteractId(String interactId) {
		executeNamedQuery("ParameterMapping.delByPageInteractId", new Object[] { interactId });
		// Returns true after the statement runs, even when it removed zero rows.
		return true;
	}
	
}
