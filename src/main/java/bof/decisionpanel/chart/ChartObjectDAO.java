/*
 * Singleton DAO for ChartObject records, registered under the "Dashboard" element type; getById
 * uses the unique-result form of its named query.
 */
package bof.decisionpanel.chart;

import bof.decisionpanel.DecisionPanelModule;
import bof.repository.AbstractDAO;

public class ChartObjectDAO extends AbstractDAO<ChartObject, String>{

	public static String ElementType = "Dashboard";
	
	protected ChartObjectDAO() {
		super(DecisionPanelModule.getInstance().getDaoModule());
	}
	private static ChartObjectDAO instance = new ChartObjectDAO();
	public static ChartObjectDAO getInstance(){
		return instance;
	}
	
	public ChartObject getById(String id) {
			return findByNamedQueryUnique("ChartObject.getById", id);
	}
}
