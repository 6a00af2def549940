package bof.decisionpanel.dashboard;

import com.freequery.report.SimpleReportBO;

/**
 * Evaluates a template function, by name (case ignored), against the current dashboard, seen as a
 * simple report through SimpleReportBOProxy: "currentreportname" gives its alias. Other names have
 * no value here (null).
 */
public class TemplateFunction {
	private SimpleReportBO currentReport;

	public TemplateFunction() {
	}

	public void setCurrentReport(DashboardBO report) {
		currentReport = new SimpleReportBOProxy(report);
	}

	public String execute(String func) {
		if ("currentreportname".equalsIgnoreCase(func)) {
			return currentReport.getAlias();
		}
		return null;
	}
}
