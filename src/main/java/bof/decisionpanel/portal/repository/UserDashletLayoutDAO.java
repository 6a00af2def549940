/*
 * Singleton data-access object for UserDashletLayout rows, keyed by the composite
 * UserDashletLayoutPK. Its methods work per page: one reads a user's ordered dashlet layout, one
 * deletes that user's layout for the page, and one reads every user's layout for a page.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.DecisionPanelModule;
import bof.repository.AbstractDAO;

import java.util.List;

public class UserDashletLayoutDAO extends  AbstractDAO<UserDashletLayout, UserDashletLayoutPK>{
	private static UserDashletLayoutDAO instance = new UserDashletLayoutDAO();

	public static UserDashletLayoutDAO getInstance()
	{
		return instance;
	}
	
	protected UserDashletLayoutDAO() {
		super(DecisionPanelModule.getInstance().getDaoModule());
	}
	
	/**
	 * The arguments are bound as userId and then pageId, the order the query's placeholders
	 * expect.
	 */
	public List<UserDashletLayout> findByPageId(String userId, String pageId) {
		return findByNamedQuery("UserDashletLayout.getByPageId", new Object[] { userId, pageId });
	}
	
	public void deleteByPageId(String userId, String pageId) {
		// This is a bulk statement, so UserDashletLayout objects already loaded in a session keep
		// their old state.
		executeNamedQuery("UserDashletLayout.deleteByPageId", new Object[] { userId, pageId });
	}
	
	public List<UserDashletLayout> findByOnlyPageId(String pageId) {
		// Filters on the page alone, so rows from every user are returned.
		return findByNamedQuery("UserDashletLayout.getByOnlyPageId", new Object[] { pageId});
	}
	
}
