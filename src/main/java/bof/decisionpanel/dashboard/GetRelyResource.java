/*
 * Answers catalog-tree dependency queries for decision-panel resources. It finds the business view
 * behind a stored chart object, the resource ids placed on a portal page, and the interaction rule
 * ids of a page. It reads from the chart object DAO, the portal module and the page-rules DAO.
 */
package bof.decisionpanel.dashboard;

import bof.catalogtree.IGetRelyResource;
import bof.catalogtree.PurviewType;
import bof.decisionpanel.DecisionPanelModule;
import bof.decisionpanel.chart.ChartObject;
import bof.decisionpanel.chart.ChartObjectDAO;
import bof.decisionpanel.portal.PortalModule;
import bof.decisionpanel.portal.repository.PageRules;
import bof.decisionpanel.portal.repository.PageRulesDAO;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class GetRelyResource implements IGetRelyResource {
	 private final static Logger log = Logger.getLogger(GetRelyResource.class);
	public String getBusinessViewId(String id) {
		// Requires REF access. A missing object gives null, and a definition that fails to parse
		// is logged and also gives null.
		DecisionPanelModule.getInstance().getCatalogTreeModule()
				.assertAccessible(id, PurviewType.REF);
		ChartObjectDAO pdao = ChartObjectDAO.getInstance();
		ChartObject obj = pdao.getById(id);
		if (null != obj) {// 根据id找到portalobject
			String cont = obj.getContent();
			try {
				DashboardBO dashboard = DashboardBO.getChartDefineFromXML(cont);
				return dashboard.getBusinessViewId();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				return null;
			}
		}
		return null;
	}

	/*
	 * 获取某一个page里面的所有portlet组件信息
	 */
	@Override
	public List<String> getAllResIdInPage(String pageId) {
		return PortalModule.getInstance().getAllResIdInPage(pageId);
	}
	/*
	 * 获取某一个page里面的所有交互规则ID
	 */
	@Override
	public List<String> getAllInteractByPageId(String pageId) {
	List<PageRules> rules = 	PageRulesDAO.getInstance().getRulesByPageId(pageId);
		List<String> listInteractId = new ArrayList<String>();
		// Gives one interaction id per rule, in the order the DAO returns them; duplicate ids are
		// kept.
		for(PageRules pr:rules){
			listInteractId.add(pr.getPageinteractid());
		}
		return listInteractId;
	}

	@Override
	public List<String> getReferencedIdsById(String type, String id) {
		return null;
	}

}
