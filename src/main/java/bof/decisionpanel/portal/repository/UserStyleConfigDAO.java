/*
 * Singleton data-access object for UserStyleConfig rows, keyed by the composite UserStyleConfigPK.
 * It reads one row through a named query built from the key's user id and key.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.DecisionPanelModule;
import bof.repository.AbstractDAO;

public class UserStyleConfigDAO extends AbstractDAO<UserStyleConfig, UserStyleConfigPK>{
	public static String ElementType = "UserStyleConfig";

	private static UserStyleConfigDAO instance = new UserStyleConfigDAO();

	public static UserStyleConfigDAO getInstance() {
		return instance;
	}

	protected UserStyleConfigDAO() {
		super(DecisionPanelModule.getInstance().getDaoModule());
	}

	public UserStyleConfig getByPk(UserStyleConfigPK pk) {
		// Binds pk.getUserId() and then pk.getKey() to the positional parameters, in that order. A
		// null pk throws before the query runs.
		return findByNamedQueryUnique("UserStyleConfig.getByPK", new Object[] { pk.getUserId(), pk.getKey() });
	}
}
