/*
 * Singleton data-access object for PageRules rows with String ids. It adds a lookup of all rules
 * that belong to one page id.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.DecisionPanelModule;
import bof.repository.AbstractDAO;

import java.util.List;

public class PageRulesDAO extends AbstractDAO<PageRules, String>{
	private PageRulesDAO() {
		super(DecisionPanelModule.getInstance().getDaoModule());
	}

	private static PageRulesDAO instance = new PageRulesDAO();

	public static PageRulesDAO getInstance() {
		return instance;
	}
	
	public List<PageRules> getRulesByPageId(String id){
		// getInstance() returns this same singleton, so the call is the same as calling
		// findByNamedQuery directly.
		return getInstance().findByNamedQuery("PageRules.getRulesByPageId", new Object[]{id});
	}
}
