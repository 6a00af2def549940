/*
 * Singleton data-access object for Favorites rows, with String ids, reached through the eagerly
 * built instance. It looks rows up by owner, by id, by page and user together, and by page alone.
 * PageDAO.deleteById uses the by-page list to remove a page's favorites before the page itself.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.DecisionPanelModule;
import bof.repository.AbstractDAO;

import java.util.List;

public class FavoritesDAO extends AbstractDAO<Favorites, String> {

	/**
	 * Created during class initialisation, which needs DecisionPanelModule ready to supply the DAO
	 * module.
	 */
	private static FavoritesDAO favoritesDAO = new FavoritesDAO();

	private FavoritesDAO() {
		super(DecisionPanelModule.getInstance().getDaoModule());
	}

	public static FavoritesDAO getInstance() {
		return favoritesDAO;
	}

	public List<Favorites> findByOwner(String owner) {
		return findByNamedQuery("Favorites.getByOwner", new Object[] { owner });
	}
	
	public Favorites getByPageId(String pageId,String userId) {
		// Binds pageId and then userId to the query's positional parameters, in that order, and
		// expects at most one match.
		return findByNamedQueryUnique("Favorites.getByPageAndUser", new String[]{pageId,userId});
	}
	public Favorites getById(String id) {
		return findByNamedQueryUnique("Favorites.getById", new Object[] { id });
	}
	
	/**
	 * Returns every favorite that points at the page, whatever the owner.
	 */
	public List<Favorites> getAllPagesById(String pageId){
		return findByNamedQuery("Favorites.getAllPagesById", new Object[] { pageId });
	}
}
