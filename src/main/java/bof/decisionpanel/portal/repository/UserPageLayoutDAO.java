/*
 * Singleton data-access object for UserPageLayout rows, keyed by the composite UserPageLayoutPK.
 * It reads one user's layout choice for a page from a key object, and it lists every user's layout
 * choice for a page.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.DecisionPanelModule;
import bof.repository.AbstractDAO;

import java.util.List;

/**
 * DAO of user page layout
 */
public class UserPageLayoutDAO extends AbstractDAO<UserPageLayout, UserPageLayoutPK> {

	private static UserPageLayoutDAO instance = new UserPageLayoutDAO();

	public static UserPageLayoutDAO getInstance()
	{
		return instance;
	}
	
	protected UserPageLayoutDAO() {
		super(DecisionPanelModule.getInstance().getDaoModule());
	}
	
	public UserPageLayout getByPk(UserPageLayoutPK pk) {
		// Unpacks the key into userId and then pageId to fit the query's placeholder order. A null
		// pk throws before the query runs.
		return findByNamedQueryUnique("UserPageLayout.getByPK", new Object[] { pk.getUserId(), pk.getPageId() });
	}
	public List<UserPageLayout> getByPageId(String pageId){
		// Returns the rows of all users for this page.
		return findByNamedQuery("UserPageLayout.getByPageId", new Object[]{pageId});
	}
	
}
