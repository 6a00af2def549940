/*
 * Singleton data-access object for PageInteract rows. It lists them all through a named query with
 * no parameters. Its delete removes the interact row and then runs bulk deletes on
 * ParameterMapping and PageRules rows keyed by the same interact id.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.DecisionPanelModule;
import bof.repository.AbstractDAO;

import java.util.List;

public class PageInteractDAO extends AbstractDAO<PageInteract, String> {

    public static String ElementType = "PAGE_INTERACT";

    private static PageInteractDAO instance = new PageInteractDAO();

    private PageInteractDAO() {
        super(DecisionPanelModule.getInstance().getDaoModule());
    }

    public static PageInteractDAO getInstance() {
        return instance;
    }

	public List<PageInteract> getAllPageInteract() {
		// The empty array matches a query that takes no positional parameters.
		return findByNamedQuery("PageInteract.getAll", new Object[] {});
	}
	
	@Override
	public void deleteById(String interactId) {
		// Unlike the page and dashlet deletes, the row itself goes first here and the dependent
		// rows follow. Both named queries are then bound to the same interact id.
		super.deleteById(interactId);
		executeNamedQuery("ParameterMapping.delByPageInteractId", new Object[] {interactId});
		executeNamedQuery("PageRules.delByPageinteractid", new Object[] {interactId});
	}
}
