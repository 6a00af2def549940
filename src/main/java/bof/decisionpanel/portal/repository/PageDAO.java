/*
 * Singleton data-access object for Page rows. Besides lookups by name, alias and id, it deletes a
 * page in cascade order. It runs three bulk deletes keyed by the page id, removes the page's
 * favorites one by one, and only then deletes the page. It also rewrites a page's paramConfig in
 * place through a bulk update.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.DecisionPanelModule;
import bof.repository.AbstractDAO;

import java.util.List;

public class PageDAO extends AbstractDAO<Page, String> {
	public static String ElementType = "PAGE";

	protected PageDAO() {
		super(DecisionPanelModule.getInstance().getDaoModule());
	}

	private static PageDAO instance = new PageDAO();

	public static PageDAO getInstance() {
		return instance;
	}

	@Override
	public void deleteById(String pageId) {
		executeNamedQuery("Page.deleteDashlet", new Object[] { pageId });
		executeNamedQuery("Page.deletePageLayout", new Object[] { pageId });
		executeNamedQuery("Page.deleteDashletLayout", new Object[] { pageId });
		// Each favorite is loaded and deleted as an entity, not through a bulk statement.
		List<Favorites> list = FavoritesDAO.getInstance().getAllPagesById(pageId);
		// A null or empty list skips the loop, and the page delete still runs.
		if(list != null && list.size() > 0) {
			for(Favorites fav : list) {
				FavoritesDAO.getInstance().delete(fav);
			}
		}
		super.deleteById(pageId);
	}

	public Page getByName(String name) {
		return findByNamedQueryUnique("Page.getByName", new Object[] { name });
	}
	
	public Page getByAlias(String alias) {
		return findByNamedQueryUnique("Page.getByAlias", new Object[] { alias });
	}
	
	public Page getById(String id) {
		return findByNamedQueryUnique("Page.getById", new Object[] { id });
	}

	public void updateParamConfig(final String pageId,final String paramConfig){
		// The array order is paramConfig, then pageId, which matches the query's placeholders.
		// Page objects already loaded in a session are not refreshed by this bulk update.
		executeNamedQuery("Page.updateParamConfig", new Object[]{paramConfig,pageId});
	}
}
