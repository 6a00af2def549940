// Stand-in for the free-report engine's session info: the report kept under a report session id.
package bof.complexreport.web.core;

import bof.complexreport.report.Report;

public class SessionIDInfor {

	private final Report report;

	private final Report executedReport;

	private final boolean generateReportPageFromExecutedReport;

	public SessionIDInfor(Report report, Report executedReport, boolean generateReportPageFromExecutedReport) {
		this.report = report;
		this.executedReport = executedReport;
		this.generateReportPageFromExecutedReport = generateReportPageFromExecutedReport;
	}

	public Report getReport() {
		return report;
	}

	public Report getExecutedReport() {
		return executedReport;
	}

	public boolean isGenerateReportPageFromExecutedReport() {
		return generateReportPageFromExecutedReport;
	}
}
