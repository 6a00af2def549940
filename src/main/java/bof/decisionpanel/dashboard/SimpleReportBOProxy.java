/*
 * Lets a DashboardBO be used where a SimpleReportBO is expected. The business view and alias are
 * read from the wrapped dashboard on each call, and all other behavior comes from SimpleReportBO.
 */
package bof.decisionpanel.dashboard;

import com.freequery.metadata.BusinessViewBO;
import com.freequery.report.SimpleReportBO;

class SimpleReportBOProxy extends SimpleReportBO {
	/**
	 * Set once by the constructor; the two overriding getters read the dashboard's current values
	 * through it.
	 */
	DashboardBO bo;

	SimpleReportBOProxy(DashboardBO bo) {
		this.bo = bo;
	}

	public BusinessViewBO getBusinessView() {
		return bo.getBusinessView();
	}

	public String getAlias() {
		return bo.getAlias();
	}
}
