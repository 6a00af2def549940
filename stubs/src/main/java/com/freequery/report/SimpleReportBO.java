// Stand-in for the host platform's SimpleReportBO: an open simple report on a business view (kept in the session
// under its client id). run() queries all output fields of the view and keeps the grid for export; close() drops it.
package com.freequery.report;

import com.freequery.expression.ParamValue;
import com.freequery.metadata.BusinessViewBO;
import com.freequery.metadata.BusinessViewOutputFieldBO;
import com.freequery.querydata.GridData;
import com.freequery.querydata.store.DBSQLResultStore;
import com.freequery.querydata.store.SQLResultStore;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleReportBO {

	private BusinessViewBO businessView;
	private String alias;
	private GridData gridData;
	private boolean autoCloseAfterExported;

	public BusinessViewBO getBusinessView() {
		return businessView;
	}

	public void setBusinessView(BusinessViewBO businessView) {
		this.businessView = businessView;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/** Runs the view with these parameter values; all output fields, in order, headed by alias (or name). */
	public void run(Map<String, ParamValue> paramValues) throws SQLException {
		List<ReportField> fields = new ArrayList<ReportField>();
		for (BusinessViewOutputFieldBO f : getBusinessView().getOutputFieldList()) {
			ReportField rf = new ReportField();
			rf.setId(f.getId());
			rf.setAlias(f.getAlias() == null || f.getAlias().trim().isEmpty() ? f.getName() : f.getAlias());
			rf.setFormat(f.getDataFormat());
			rf.setAggregateMethod(f.getAggregateMethod());
			fields.add(rf);
		}
		BusinessViewState state = new BusinessViewState();
		state.setOutputFields(fields);
		state.setParamValues(paramValues);
		SQLResultStore store = DBSQLResultStore.newInstance();
		store.execute(getBusinessView(), state);
		gridData = store.getGridData(0);
		store.close();
	}

	/** The result of the last run, null before the first run or after close. */
	public GridData getGridData() {
		return gridData;
	}

	public boolean isAutoCloseAfterExported() {
		return autoCloseAfterExported;
	}

	public void setAutoCloseAfterExported(boolean autoCloseAfterExported) {
		this.autoCloseAfterExported = autoCloseAfterExported;
	}

	public void close() {
		gridData = null;
	}
}
