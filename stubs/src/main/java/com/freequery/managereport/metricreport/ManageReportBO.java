// Stand-in for the host platform's metric-report ManageReportBO: an open metric report in the session (the
// metric engine is not rebuilt); only its alias is known.
package com.freequery.managereport.metricreport;

public class ManageReportBO {

	private final String alias;

	public ManageReportBO(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}
}
